package com.ObteTra.obtetra.Manager;

import java.util.ArrayList;

/**
 * A device line of a room: its type, name, the room it belongs to and the bus commands it sends.
 */
public class Common
{
	public DeviceTypes DeviceType;
	//自定义名称
	public String Remark = "";
	//在房间中的序号，由Room.AddCommon设置
	public int ID;
	public Room MyRoom;
	public ArrayList<ControlData> ControlDataList = new ArrayList<ControlData>();

	/**
	 * The first control data whose Remark is exactly name, or null when there is none.
	 */
	public ControlData GetControlData(String name)
	{
		for (ControlData data : ControlDataList)
		{
			if (data.Remark.equals(name))
				return data;
		}
		return null;
	}
}
