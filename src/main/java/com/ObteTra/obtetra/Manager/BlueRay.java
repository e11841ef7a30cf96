/*
 * Common subclass that only sets DeviceType to 蓝光.
 */
package com.ObteTra.obtetra.Manager;

public class BlueRay extends Common {
	public BlueRay() { super(); DeviceType = DeviceTypes.蓝光;}
}
