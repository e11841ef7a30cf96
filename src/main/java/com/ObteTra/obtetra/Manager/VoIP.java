/*
 * Adds no fields; the constructor only tags the device with DeviceTypes.网络电话.
 */
package com.ObteTra.obtetra.Manager;

public class VoIP extends Common {
	 
	 public VoIP(){
		 DeviceType=DeviceTypes.网络电话;
	 }
}
