/*
 * Record holding Name, SubNetID, DeviceID and Pwd, kept in a shared static list; the constructor
 * tags it with DeviceTypes.场景.
 */
package com.ObteTra.obtetra.Manager;

import java.util.ArrayList;

public class VideoDoorLock extends Common {
	public String Name;
	public int SubNetID;
	public int DeviceID;
	public String Pwd;
	 public static ArrayList<VideoDoorLock> list=new ArrayList<VideoDoorLock>();
	public VideoDoorLock(){
		DeviceType=DeviceTypes.场景;
	}
}
