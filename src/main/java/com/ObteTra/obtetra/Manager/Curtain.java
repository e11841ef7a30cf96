package com.ObteTra.obtetra.Manager;

import java.util.ArrayList;

import com.ObteTra.obtetra.CurtainManager;

public class Curtain extends Common
{
	//窗帘类型
	public int CurtainType;
	//窗帘序号
	public int IndexID;
	//1表示窗帘有进度
	public int IsProgress;
	//窗帘进度（百分比），负数表示未读取
	public int CurtainProgress = -1;

	public Curtain(int type)
	{
		CurtainType = type;
		DeviceType = DeviceTypes.窗帘;
	}

	/**
	 * A curtain reply (switch or read): byte 0 is the channel 17 that the panel asks for, byte 1
	 * the position in percent. It is stored on every curtain of that module and shown.
	 */
	public static void ReadCurtain(int subnetID, int deviceID, byte[] data)
	{
		if (data == null || data.length < 2 || data[0] != 17)
			return;
		Room[] rooms = Room.GetAllRoomInfo();
		for (int i = 0; i < rooms.length; i++)
		{
			ArrayList<Common> curtains = rooms[i].GetCommonByTypes(DeviceTypes.窗帘);
			for (int j = 0; j < curtains.size(); j++)
			{
				Curtain curtain = (Curtain) curtains.get(j);
				for (ControlData controlData : curtain.ControlDataList)
				{
					if (controlData.SubnetID == subnetID && controlData.DeviceID == deviceID)
					{
						curtain.CurtainProgress = Global.GetByteToUbyte(data[1]);
						break;
					}
				}
			}
		}
		CurtainManager.UpdataCurtainProgress();
	}
}
