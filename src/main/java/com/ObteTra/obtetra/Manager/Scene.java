/*
 * Common subclass for scenes that adds a row number, a custom image name and an enable flag.
 */
package com.ObteTra.obtetra.Manager;

public class Scene extends Common 
{
	//场景行号
	public int RowID;
	//用于记录场景的自定义图片名称，默认为空
	public String ImageName = "";
	public int Enable = 0;	
	
	public Scene()
	{
		this.DeviceType = DeviceTypes.场景;
	}
}
