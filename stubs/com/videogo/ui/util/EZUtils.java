/*
 * Stand-in for the EZVIZ demo's EZUtils (com.videogo.ui.util): helpers over device beans.
 */
package com.videogo.ui.util;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

public class EZUtils
{
	/** The camera at index camera of the device, or null if the device has no such camera. */
	public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int camera)
	{
		if (deviceInfo == null || camera < 0 || camera >= deviceInfo.getCameraNum())
		{
			return null;
		}
		return new EZCameraInfo(deviceInfo.getDeviceSerial(), camera + 1);
	}
}
