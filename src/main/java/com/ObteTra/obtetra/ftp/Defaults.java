package com.ObteTra.obtetra.ftp;

import android.content.Context;

/**
 * Where the panel's main settings are kept (SubnetID, DeviceID, Int, RoomID).
 */
public class Defaults
{
	public static String getSettingsName()
	{
		return "ObteTraSettings";
	}

	public static int getSettingsMode()
	{
		return Context.MODE_PRIVATE;
	}
}
