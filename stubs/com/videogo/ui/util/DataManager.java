/*
 * Stand-in for the EZVIZ demo's DataManager (com.videogo.ui.util): the verify codes the user
 * entered for encrypted devices. Codes are entered in the cloud sign-in screens, which are not
 * rebuilt here, so none is stored.
 */
package com.videogo.ui.util;

import java.util.HashMap;
import java.util.Map;

public class DataManager
{
	private static DataManager sInstance;

	private final Map<String, String> mDeviceSerialVerifyCodeMap = new HashMap<String, String>();

	private DataManager()
	{
	}

	public static synchronized DataManager getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new DataManager();
		}
		return sInstance;
	}

	/** The stored verify code of a device, or null. */
	public synchronized String getDeviceSerialVerifyCode(String deviceSerial)
	{
		return mDeviceSerialVerifyCodeMap.get(deviceSerial);
	}
}
