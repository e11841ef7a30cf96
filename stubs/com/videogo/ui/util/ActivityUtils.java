/*
 * Stand-in for the EZVIZ demo's ActivityUtils (com.videogo.ui.util). goToLoginAgain opens the
 * cloud sign-in page in the SDK; that service is not rebuilt here, so the user is told instead.
 */
package com.videogo.ui.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class ActivityUtils
{
	private static final String TAG = "ActivityUtils";

	public static void goToLoginAgain(Activity activity)
	{
		Log.i(TAG, "camera cloud sign-in is not available on this panel");
		if (activity != null)
		{
			Toast.makeText(activity, "Camera cloud sign-in is not available", Toast.LENGTH_SHORT).show();
		}
	}
}
