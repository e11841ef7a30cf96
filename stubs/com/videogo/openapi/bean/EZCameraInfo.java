/*
 * Stand-in for the EZVIZ Open SDK's EZCameraInfo (com.videogo.openapi.bean): one camera of a
 * cloud device.
 */
package com.videogo.openapi.bean;

public class EZCameraInfo
{
	private final String deviceSerial;
	private final int cameraNo;

	public EZCameraInfo(String deviceSerial, int cameraNo)
	{
		this.deviceSerial = deviceSerial;
		this.cameraNo = cameraNo;
	}

	public String getDeviceSerial()
	{
		return deviceSerial;
	}

	public int getCameraNo()
	{
		return cameraNo;
	}
}
