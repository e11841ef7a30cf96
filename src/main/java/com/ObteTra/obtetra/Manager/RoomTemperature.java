/*
 * Temperature-display entry whose fields record whether it is an indoor or outdoor reading,
 * whether a value has arrived, and the latest values. A static hook spreads one reading to every
 * matching display in non-hotel rooms.
 */
package com.ObteTra.obtetra.Manager;

import java.util.ArrayList;

public class RoomTemperature extends Common
{
	//是否第一次读取成功
	public int IsSussess,IndoorOrOutdoor,IndoorIsShow,OutdoorIsShow;
	public int IndoorTemp,OutdoorTemp;

	
	public RoomTemperature()
	{
		this.DeviceType = DeviceTypes.温度显示;
	}
	
	
	//第一次读取数据时，对应赋值更新值
	public static void ReadRoomTemperature(int paramSubnetID,int paramDeviceID,byte[] paramValue)
	{
		Room[] rooms = Room.GetAllRoomInfo();
		for(int i = 0; i < rooms.length; i++)
		{
			Room room = rooms[i];
			// Hotel rooms are skipped entirely.
			if(!room.IsHotel)
			{
				ArrayList<Common> temperatures = room.GetCommonByTypes(DeviceTypes.温度显示);
				for(int ii = 0; ii < temperatures.size(); ii++)
				{
					Common common = temperatures.get(ii);
					RoomTemperature temperature = (RoomTemperature)common;
					if(common.ControlDataList.size() == 0)
					{
						continue;
					}
					else
					{
						// A null payload ends only this room's inner loop; the outer loop still
						// moves on to the next room.
						if(paramValue == null)
							break;
						ControlData controlData = common.ControlDataList.get(0);
						if(controlData.SubnetID == paramSubnetID)
						{
							if(controlData.DeviceID == paramDeviceID)
							{
								// paramValue[0] is compared with Object1 of the first ControlData,
								// and paramValue[1] is converted by Global.GetTempByteToUbyte. An
								// IndoorOrOutdoor of 1 sets IndoorTemp, 2 sets OutdoorTemp, and
								// any other value changes nothing, not even IsSussess.
								if(controlData.Object1 == paramValue[0])
								{
									if(temperature.IndoorOrOutdoor == 1)
									{
										temperature.IsSussess = 1;
										temperature.IndoorTemp = Global.GetTempByteToUbyte(paramValue[1]);
										continue;
									}
									if(temperature.IndoorOrOutdoor == 2)
									{
										temperature.IsSussess = 1;
										temperature.OutdoorTemp = Global.GetTempByteToUbyte(paramValue[1]);
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
