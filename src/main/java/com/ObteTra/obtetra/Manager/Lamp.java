/*
 * Models a dimmable light and provides static methods that apply brightness feedback to light
 * entries across rooms. Each method inspects only the first ControlData of an entry, where Object1
 * holds the loop ID and Object2 the brightness from 0 to 255. Most updates then queue a UI refresh
 * through MainActivity.AddRefreshCommand(6, entry); the four-int UpdataLampState changes values
 * without queueing one.
 */
package com.ObteTra.obtetra.Manager;

import com.ObteTra.obtetra.MainActivity;

import java.net.InetAddress;
import java.util.ArrayList;
import sendData.Commands;

public class Lamp extends Common
{
	public int DimmingOrSwitch;

	public Lamp()
	{
		DeviceType = DeviceTypes.灯光调节;
	}

	public static void UpdateLight(InetAddress ipaddress, int loopId, int value)
	{
		Room[] tmpRooms = Room.GetAllRoomInfo();
		for (int i = 0; i < tmpRooms.length; ++i)
		{
			Room tmpRoom = tmpRooms[i];
			// Only hotel rooms whose address equals the sender are searched; a null ipaddress
			// throws here.
			if (tmpRoom.IsHotel == true && ipaddress.equals(tmpRoom.InetAddress))
			{
				ArrayList<Common> lampList = tmpRoom.GetCommonByTypes(DeviceTypes.灯光调节);
				for (int j = 0; j < lampList.size(); ++j)
				{
					Common tmpCommon = lampList.get(j);
					ControlData reData = tmpCommon.ControlDataList.get(0);
					if (reData.Commmand == Commands.调节控制 && reData.Object1 == loopId)
					{
						// 用来更新亮度,取值:0~255
						reData.Object2 = value;
						MainActivity.AddRefreshCommand(6, tmpCommon);
					}
				}
			}
		}
	}

	public static ArrayList<ControlData> GetAllLightData(Room room)
	{
		ArrayList<ControlData> lampContrlList = new ArrayList<ControlData>();
		ArrayList<Common> lampList = room.GetCommonByTypes(DeviceTypes.灯光调节);
		for (int i = 0; i < lampList.size(); ++i)
		{
			Common common = lampList.get(i);
			ControlData con = common.ControlDataList.get(0);
			// Only dimming-command entries are collected, and the list holds the rooms' own
			// ControlData objects, so changes made through it alter room state.
			if (con.Commmand == Commands.调节控制) lampContrlList.add(con);
		}
		return lampContrlList;
	}

	public static void ReNewLightInfo(int subnetID, int deviceID, int loopId, int lineness)
	{
		Room[] tmpRoom = Room.GetAllRoomInfo();
		for (int i = 0; i < tmpRoom.length; ++i)
		{
			Room tmpRoomss = tmpRoom[i];
			ArrayList<Common> lampList = tmpRoomss.GetCommonByTypes(DeviceTypes.灯光调节);
			for (int j = 0; j < lampList.size(); ++j)
			{
				Common tmpCommon = lampList.get(j);
				ControlData reData = tmpCommon.ControlDataList.get(0);
				// Unlike UpdateLight, this searches every room, hotel or not, and matches on
				// module address plus loop.
				if (reData.Commmand == Commands.调节控制 && reData.SubnetID == subnetID && reData.DeviceID == deviceID && reData.Object1 == loopId)
				{
					// 用来更新亮度,取值:0~255
					reData.Object2 = lineness;
					// 更新列表中的状态
					MainActivity.AddRefreshCommand(6, tmpCommon);
				}
			}
		}
	}

	public static void UpdataLampState(int subnetID, int deviceID, int loopId, int lampState)
	{
		Room[] tmpRoom = Room.GetAllRoomInfo();
		for (int i = 0; i < tmpRoom.length; ++i)
		{
			Room tmpRoomss = tmpRoom[i];
			ArrayList<Common> lampList = tmpRoomss.GetCommonByTypes(DeviceTypes.灯光调节);
			for (int j = 0; j < lampList.size(); ++j)
			{
				Common tmpCommon = lampList.get(j);
				ControlData reData = tmpCommon.ControlDataList.get(0);
				// No command check is made here; any nonzero state is stored as full brightness
				// 255, e.g. state 1 becomes 255, while 0 stays 0.
				if (reData.SubnetID == subnetID && reData.DeviceID == deviceID && reData.Object1 == loopId)
				{
					if (lampState == 0)
					{
						reData.Object2 = lampState;
					}
					else
					{
						reData.Object2 = 255;
					}
				}
			}
		}
	}

	/**
	 * 根据控制返回的信息更新指定亮灯的状态
	 * 
	 * @param subnetIDBuf
	 * @param deviceIDBuf
	 * @param backData
	 */
	public static void UpdataLampState(int subnetIDBuf, int deviceIDBuf, byte[] backData)
	{
		// Byte 2, read unsigned, is written as Object2 to every dimming entry on the module,
		// whatever its loop.
		int lampId = backData[2] & 0xff;
		Room[] tmpRoom = Room.GetAllRoomInfo();
		for (int i = 0; i < tmpRoom.length; ++i)
		{
			Room tmpRoomss = tmpRoom[i];
			ArrayList<Common> lampList = tmpRoomss.GetCommonByTypes(DeviceTypes.灯光调节);
			for (int j = 0; j < lampList.size(); ++j)
			{
				Common tmpCommon = lampList.get(j);
				ControlData reData = tmpCommon.ControlDataList.get(0);
				if (reData.Commmand == Commands.调节控制 && reData.SubnetID == subnetIDBuf && reData.DeviceID == deviceIDBuf)
				{
					reData.Object2 = lampId;
					MainActivity.AddRefreshCommand(6, tmpCommon);
				}
			}
		}
	}
}
