/*
 * Holds a light-scene entry with a RowID that starts empty, and sets its type tag.
 */
package com.ObteTra.obtetra.Manager;

public class LampScene extends Common
{
	public String RowID = "";

	public LampScene()
	{
		DeviceType = DeviceTypes.灯光场景;
	}

}
