/*
 * A room device line marked with the DVD device type.
 */
package com.ObteTra.obtetra.Manager;

public class DVD extends Common
{
	public DVD()
	{
		DeviceType = DeviceTypes.DVD;
	}
}
