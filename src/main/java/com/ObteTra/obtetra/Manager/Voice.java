/*
 * Stores a status integer and a keyword array, and tags the device with DeviceTypes.语音控制.
 */
package com.ObteTra.obtetra.Manager;

public class Voice extends Common {
	 public int IsSussess=0;
	 public String [] KeyWord;
	 public Voice(int IsSussess){
		this.IsSussess=IsSussess;
		DeviceType=DeviceTypes.语音控制;
	 }
}
