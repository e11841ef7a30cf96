/*
 * Stand-in for the EZVIZ SDK's ConnectionDetector (com.videogo.util): whether the device has a
 * network connection, asked of Android's ConnectivityManager.
 */
package com.videogo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector
{
	public static boolean isNetworkAvailable(Context context)
	{
		if (context == null)
		{
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
		{
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
