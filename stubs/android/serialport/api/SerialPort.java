/*
 * Stand-in for android_serialport_api's SerialPort (the panel's serial port, opened through a
 * native library on the device). Here the device file is opened with plain Java streams, so a
 * pseudo-terminal on this machine can stand in for the panel's port.
 */
package android.serialport.api;

import com.ObteTra.obtetra.Manager.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort
{
	private FileInputStream mFileInputStream;
	private FileOutputStream mFileOutputStream;

	/**
	 * Opens the device for reading and writing at the given rate.
	 * 
	 * @throws IOException
	 *             the device is missing or opening failed
	 */
	public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException
	{
		setRaw(device, baudrate);
		mFileInputStream = new FileInputStream(device);
		mFileOutputStream = new FileOutputStream(device);
	}

	public InputStream getInputStream()
	{
		return mFileInputStream;
	}

	public OutputStream getOutputStream()
	{
		return mFileOutputStream;
	}

	/** Closes the port. */
	public void close()
	{
		try
		{
			mFileInputStream.close();
			mFileOutputStream.close();
		}
		catch (IOException e)
		{
		}
	}

	/** Switches the screen backlight on: here only the panel's screen state is recorded. */
	public static void BackLightON()
	{
		Global.CurrentScreenState = true;
	}

	/** Switches the screen backlight off: here only the panel's screen state is recorded. */
	public static void BackLightOFF()
	{
		Global.CurrentScreenState = false;
	}

	/**
	 * The native open puts the line in raw mode (no echo, no line editing, 8 bits) at the given
	 * rate. Here stty does that where it exists; a device that refuses it is used as it is.
	 */
	private static void setRaw(File device, int baudrate)
	{
		try
		{
			Process p = new ProcessBuilder("stty", "-F", device.getPath(), String.valueOf(baudrate), "raw", "-echo")
					.redirectErrorStream(true).start();
			p.getInputStream().readAllBytes();
			p.waitFor();
		}
		catch (IOException e)
		{
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
