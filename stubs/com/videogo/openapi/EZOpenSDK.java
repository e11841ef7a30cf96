/*
 * Stand-in for the EZVIZ Open SDK's EZOpenSDK (com.videogo.openapi): the cloud camera account.
 * The cloud sign-in is not rebuilt here, so this panel never holds an access token and a call
 * that needs one fails with the SDK's token error.
 */
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

public class EZOpenSDK
{
	/* The SDK's error code for a missing or expired access token. */
	public static final int ERROR_ACCESS_TOKEN = 10002;

	private static EZOpenSDK sInstance;

	private EZOpenSDK()
	{
	}

	public static synchronized EZOpenSDK getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new EZOpenSDK();
		}
		return sInstance;
	}

	/** One page of the account's devices. */
	public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException
	{
		if (pageIndex < 0 || pageSize <= 0)
		{
			throw new BaseException("invalid page " + pageIndex + "/" + pageSize, 400001);
		}
		// No access token is ever held here: the cloud sign-in is not rebuilt.
		throw new BaseException("not signed in to the camera cloud", ERROR_ACCESS_TOKEN);
	}

	/** A player for one camera of a device, or null without a serial. */
	public EZPlayer createPlayer(String deviceSerial, int cameraNo)
	{
		if (deviceSerial == null || deviceSerial.length() == 0)
		{
			return null;
		}
		return new EZPlayer(deviceSerial, cameraNo);
	}
}
