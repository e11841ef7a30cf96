/*
 * Declares native calls into the DataIO library, which is loaded when the class is first used,
 * plus static state that PlayerView sets: the live screen and a stop flag.
 */
package com.obtebex;

public class DataIOJni {
	static {
		System.loadLibrary("DataIO");
	}

	public static native int play(String pszIP, int nPort, int nChannel);

	public static native int play2(String url, int port, String userName,
			String password, int width, int height);

	public static native int test(String url, int port);

	public static native void stop();

	public static native int draw();

	public static native void size(int width, int height);

	public static int netType = -3;
	static PlayerView playerView = null;
	public static boolean bIsStop = false;

}
