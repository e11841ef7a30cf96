/*
 * Stand-in for the Glnk SDK's RuntimeHelper (andjoy.nativehelper), which tells which native
 * libraries fit the processor. Here the processor family is read from the JVM's os.arch.
 */
package andjoy.nativehelper;

public class RuntimeHelper
{
	public enum MyChip
	{
		ARM, ARM64, X86, X86_64, MIPS, UNKNOWN
	}

	public static MyChip check()
	{
		String arch = System.getProperty("os.arch", "").toLowerCase();
		if (arch.equals("aarch64") || arch.equals("arm64"))
		{
			return MyChip.ARM64;
		}
		if (arch.startsWith("arm"))
		{
			return MyChip.ARM;
		}
		if (arch.equals("amd64") || arch.equals("x86_64"))
		{
			return MyChip.X86_64;
		}
		if (arch.equals("x86") || arch.equals("i386") || arch.equals("i686"))
		{
			return MyChip.X86;
		}
		if (arch.startsWith("mips"))
		{
			return MyChip.MIPS;
		}
		return MyChip.UNKNOWN;
	}
}
