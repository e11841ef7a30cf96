/*
 * Stand-in for the EZVIZ demo's EzvizApplication (com.videogo): gives access to the Open SDK.
 */
package com.videogo;

import com.videogo.openapi.EZOpenSDK;

public class EzvizApplication
{
	public static EZOpenSDK getOpenSDK()
	{
		return EZOpenSDK.getInstance();
	}
}
