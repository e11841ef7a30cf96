/*
 * Stand-in for the EZVIZ Open SDK's EZDeviceInfo (com.videogo.openapi.bean): one device of the
 * cloud account.
 */
package com.videogo.openapi.bean;

public class EZDeviceInfo
{
	private final String deviceSerial;
	/* 1 online, 2 offline */
	private final int status;
	/* 1 when the stream is encrypted with the device's verify code */
	private final int isEncrypt;
	private final int cameraNum;

	public EZDeviceInfo(String deviceSerial, int status, int isEncrypt, int cameraNum)
	{
		this.deviceSerial = deviceSerial;
		this.status = status;
		this.isEncrypt = isEncrypt;
		this.cameraNum = cameraNum;
	}

	public String getDeviceSerial()
	{
		return deviceSerial;
	}

	public int getStatus()
	{
		return status;
	}

	public int getIsEncrypt()
	{
		return isEncrypt;
	}

	public int getCameraNum()
	{
		return cameraNum;
	}
}
