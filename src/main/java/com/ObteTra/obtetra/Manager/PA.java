/*
 * Common subclass whose only behavior is setting DeviceType to DeviceTypes.功放.
 */
package com.ObteTra.obtetra.Manager;

public class PA extends Common
{
	public PA()
	{
		this.DeviceType = DeviceTypes.功放;
	}
}
