/*
 * Models an underfloor-heating zone and provides three static methods that copy a reply payload
 * into each matching Hot in every non-hotel room returned by Room.GetAllRoomInfo. Matching uses
 * the entry's first ControlData address. ReNewHot and OldSetReNewHot also compare LoopID, read
 * from byte 0 and byte 11 respectively. The byte layouts differ between the methods, and only
 * ReNewHot masks bytes to unsigned, so the method must fit the packet format received.
 */
package com.ObteTra.obtetra.Manager;

import java.util.ArrayList;

public class Hot extends Common
{
	public int Type;
	public int LoopID;

	public int SourceTemperature;
	public int HotPower;
	public int AwayTemperatrue;

	public int DayTemperature;
	public int NightTemperature;
	public int DayAndNightFlag;

	public int hotId;
	public int NormalTemperature;
	public int MODIFY_SUCCESS;
	// 模式和电源状态(电源开关|模式)
	public int ModeAndPower;
	public int TemperatureMode;
	public int WorkMode;
	public int FaPower;
	public int FaDaXiao;
	public int ChongXiFlag;
	public int ChongXiTime;

	public Hot()
	{
		DeviceType = DeviceTypes.地热;
	}

	/** 更新地热信息 */
	public static void ReNewHot(int subnetID, int deviceID, byte[] receiverByte)
	{
		Room[] tmpRoom = Room.GetAllRoomInfo();
		Room Rooming = null;
		for (int i = 0; i < tmpRoom.length; i++)
		{
			Rooming = tmpRoom[i];
			// Hotel rooms are skipped by all three update methods.
			if (Rooming.IsHotel) continue;
			// 获取本房间所有温度信息
			ArrayList<Common> AllHotList = Rooming.GetCommonByTypes(DeviceTypes.地热);
			for (int j = 0; j < AllHotList.size(); j++)
			{
				// 判断
				Common temp = AllHotList.get(j);
				Hot currentHot = (Hot) temp;
				// Each heating entry needs at least one ControlData; an empty list throws, and
				// because ReNewHot has no catch, the rest of the update is abandoned.
				ControlData temControlData = temp.ControlDataList.get(0);
				// Masked so that a loop byte of 0xFF compares as 255, not -1.
				int LoopID = (int) (receiverByte[0]) & 0xFF;
				if (currentHot.LoopID == LoopID)
				{
					// The same loop number on a different module is not a match.
					if (temControlData.SubnetID != subnetID || temControlData.DeviceID != deviceID)
					{
						continue;
					}
					// This layout reads bytes 0 to 13, so the payload must hold at least 14 bytes.
					currentHot.ModeAndPower = (int) (receiverByte[1]) & 0xFF;
					currentHot.TemperatureMode = (int) (receiverByte[2]) & 0xFF;
					currentHot.WorkMode = (int) (receiverByte[3]) & 0xFF;
					currentHot.NormalTemperature = (int) (receiverByte[4]) & 0xFF;
					currentHot.DayTemperature = (int) (receiverByte[5]) & 0xFF;
					currentHot.NightTemperature = (int) (receiverByte[6]) & 0xFF;
					currentHot.AwayTemperatrue = (int) (receiverByte[7]) & 0xFF;
					currentHot.DayAndNightFlag = (int) (receiverByte[8]) & 0xFF;
					currentHot.SourceTemperature = (int) (receiverByte[9]) & 0xFF;
					currentHot.FaPower = (int) (receiverByte[10]) & 0xFF;
					currentHot.FaDaXiao = (int) (receiverByte[11]) & 0xFF;
					currentHot.ChongXiFlag = (int) (receiverByte[12]) & 0xFF;
					currentHot.ChongXiTime = (int) (receiverByte[13]) & 0xFF;
				}
			}
		}
	}

	public static void OldSetReNewHot(int subnetID, int deviceID, byte[] receiverByte)
	{
		try
		{
			Room[] tmpRoom = Room.GetAllRoomInfo();
			Room Rooming = null;

			for (int i = 0; i < tmpRoom.length; i++)
			{
				// The per-room catch lets a failure in one room, such as a short payload, pass
				// silently and the next room still be processed.
				try
				{
					Rooming = tmpRoom[i];
					if (Rooming.IsHotel) continue;
					// 获取本房间所有温度信息
					ArrayList<Common> AllHotList = Rooming.GetCommonByTypes(DeviceTypes.地热);
					for (int j = 0; j < AllHotList.size(); j++)
					{
						Common temp = AllHotList.get(j);
						Hot currentHot = (Hot) temp;
						ControlData temControlData = temp.ControlDataList.get(0);
						// This layout keeps the loop ID at byte 11, so at least 12 bytes are
						// needed.
						int LoopID = (int) (receiverByte[11]) & 0xFF;
						if (temControlData.SubnetID == subnetID && temControlData.DeviceID == deviceID && currentHot.LoopID == LoopID)
						{
							// Bytes are stored unmasked here, so values of 0x80 and above become
							// negative, e.g. 0x90 is stored as -112.
							currentHot.MODIFY_SUCCESS = receiverByte[0];
							currentHot.HotPower = receiverByte[2];
							currentHot.TemperatureMode = receiverByte[1];
							currentHot.WorkMode = receiverByte[3];
							currentHot.NormalTemperature = receiverByte[4];
							currentHot.DayTemperature = receiverByte[5];
							currentHot.NightTemperature = receiverByte[6];
							currentHot.AwayTemperatrue = receiverByte[7];
						}
					}
				}
				catch (Exception e)
				{
					e.getMessage();
				}
			}
		}
		catch (Exception ez)
		{
			ez.getMessage();
		}
	}

	/** 更新在家中，中央温度信息 */
	public static void OldReadReNewHot(int subnetID, int deviceID, byte[] receiverByte)
	{
		Room[] tmpRoom = Room.GetAllRoomInfo();
		Room Rooming = null;
		for (int i = 0; i < tmpRoom.length; i++)
		{
			Rooming = tmpRoom[i];
			if (Rooming.IsHotel) continue;
			// 获取本房间所有温度信息
			ArrayList<Common> AllHotList = Rooming.GetCommonByTypes(DeviceTypes.地热);
			for (int j = 0; j < AllHotList.size(); j++)
			{
				// 判断
				Common temp = AllHotList.get(j);
				Hot currentHot = (Hot) temp;
				ControlData temControlData = temp.ControlDataList.get(0);
				// Matches on module address only, so every loop on that module receives the same
				// values.
				if (temControlData.SubnetID == subnetID && temControlData.DeviceID == deviceID)
				{
					// 返回 温度模式 温度源 地暖开关 工作模式 正常温度(9-32) 日间温度 夜间温度 离家温度
					currentHot.HotPower = receiverByte[2];
					currentHot.TemperatureMode = receiverByte[0];
					currentHot.SourceTemperature = receiverByte[1];
					currentHot.WorkMode = receiverByte[3];
					currentHot.NormalTemperature = receiverByte[4];
					currentHot.DayTemperature = receiverByte[5];
					currentHot.NightTemperature = receiverByte[6];
					currentHot.AwayTemperatrue = receiverByte[7];
					currentHot.DayAndNightFlag = receiverByte[8];
				}
			}
		}
	}
}
