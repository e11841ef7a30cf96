/*
 * Common subclass whose only behavior is setting DeviceType to DeviceTypes.投影机.
 */
package com.ObteTra.obtetra.Manager;

public class Projector extends Common
{
	public Projector()
	{
		this.DeviceType = DeviceTypes.投影机;
	}
}
