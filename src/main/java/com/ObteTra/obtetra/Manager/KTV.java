/*
 * Holds a karaoke entry, which only sets its device type tag.
 */
package com.ObteTra.obtetra.Manager;

public class KTV extends Common
{
	public KTV()
	{
		DeviceType = DeviceTypes.卡拉OK;
	}
}
