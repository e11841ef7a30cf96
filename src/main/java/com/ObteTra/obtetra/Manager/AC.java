/*
 * Holds the state of one air conditioner and updates it from incoming bus messages. The
 * constructor gives AC types 1, 2 and 4 a slot number in ControlBytes[0] from a shared static
 * counter. Each static handler walks every room from Room.GetAllRoomInfo() and picks the AC
 * devices of one ACType. It matches them by their first ControlData, or in hotel rooms by slot
 * number, and writes the decoded values into their public fields. Most handlers then queue
 * MainActivity.AddRefreshCommand(7, ac). Non-hotel rooms are handled by ReNewAC, ReNewAC1,
 * ReModuleAC and ReColorScreenAC; hotel rooms are handled only by UpdateAC.
 */
package com.ObteTra.obtetra.Manager;

import android.util.Log;

import com.ObteTra.obtetra.MainActivity;

import java.net.InetAddress;
import java.util.ArrayList;

public class AC extends Common {
	public int Power;
	public int WorkModeSetTemp = 26; 
	public byte ModeWindSpeed;
	public int ColdLowestTemperature;
	public int ColdHightestTemperature = 30;
	public int HeatLowestTemperature;
	public int HeatHightestTemperature = 30;
	public int AutoLowestTemperature;
	public int AutoHightestTemperature = 30;
	public int ChuShiLowestTemperature;
	public int ChuShiHightestTemperature = 30;
	public byte WindsweeperMode;
	public int Mode;
	public int ACWindSpeedValue;	//风速
	public int ACRealTempValue;	//空调返回实时温度值
	public int ACSetColdTemValue ;	//空调制冷温度值
	public boolean WeatherNeedReadLimitTmperature;	//必须读取到温度最低最高才能使用默认
	public int ACSetHotTempValue;	//空调制热温度值
	public int ACSetAutoTempValue;	//空调自动温度值
	public int ACSetChuShiTempValue;	//空调除湿温度值
	public int TempMode;	//温度模式
	
	public int AcCloseId  ;	//空调关闭
	public int AcOpenId   ;	//空调打开
	public int AcCoolingId ; //空调制冷
	public int AcHeatingId ;	//空调制热
	public int AcAutoId;	//自动
	public int AcDehumidifiersId ;	//除湿
	public int AcAirId ;	//送风
	public int ACID;
	
	public int IsShowCool = 0;
	public int IsShowHeat = 0;
	public int IsShowAir = 0;
	public int IsShowAuto = 0;
	public int IsShowDehumidifiers = 0;
	
	public int ACType;	//空调类型，4为模块
	
	/**
	 * Nine-byte image for type-4 modules. Index 0 is the slot number set in the constructor and
	 * compared by UpdateAC. Indices 1 to 8 hold the raw Key2 last received for key codes 1 to 8,
	 * and code 10 also writes index 3.
	 */
	public byte[] ControlBytes = new byte[9];
	
	/**
	 * Shared by all AC objects and never reset here, so slot numbers run 1, 2, 3 in construction
	 * order; the byte cast keeps only the low 8 bits of the counter.
	 */
	public static int ACCount = 1;
	/**
	 * Type 3 takes no slot, so ControlBytes[0] stays 0 and the counter does not advance; a type
	 * outside 1 to 4 behaves the same way.
	 */
	public AC(int acType) {
		super();
		DeviceType = DeviceTypes.空调;
		ACType = acType;
		if (acType == 1) {
			ControlBytes[0] = (byte)(ACCount ++);
		}else if (acType == 2) {
			ControlBytes[0] = (byte)(ACCount ++);
		}else if (acType == 3) {
			//类型3不分配编号
		}else if (acType == 4) {
			ControlBytes[0] = (byte)(ACCount ++);
		}
	}
	
	/**
	 * Applies one property report to every type-1 AC in a non-hotel room whose first ControlData
	 * matches subnet, device and loop Data19. myID picks the field, and each setting code shares a
	 * case with its read-back code. An unknown myID changes nothing but still queues the refresh.
	 * Because only ControlDataList.get(0) is read, each AC needs at least one entry.
	 */
	public static void ReNewAC(int subNetId,int deviceId,int myID,int myValue,int Data19){		
		Room[] roomArray = Room.GetAllRoomInfo();
		for (int i = 0; i < roomArray.length; i++) {
			Room temRoom = roomArray[i];
			if (!temRoom.IsHotel) {	//酒店房间不处理
				ArrayList<Common> CommonList = temRoom.GetCommonByTypes(DeviceTypes.空调);
				for (int j = 0; j < CommonList.size(); j++) {
					Common temCommon = CommonList.get(j);
					AC temAC = (AC) temCommon;
					if (temAC.ACType == 1) {
						ControlData temControlData = temCommon.ControlDataList.get(0);	//取第一个回路
						if (temControlData.SubnetID == subNetId && temControlData.DeviceID == deviceId &&temControlData.Object1 == Data19) {	//只有一个回路
							switch (myID) {	//传什么过来根据这个对应改变
							case 3:		//空调开关
							case 9:		//空调开关回读
								temAC.Power = myValue;
								break;
							case 4:		//空调制冷温度设置
							case 14:	//空调制冷温度回读
								temAC.ACSetColdTemValue = myValue;
								break;
							case 5:		//空调风速
							case 16:	//空调风速回读
								temAC.ACWindSpeedValue = myValue;
								break;
							case 6:		//空调模式
							case 15:	//空调模式回读
								temAC.Mode = myValue;
								break;
							case 7:		//空调制热设置
							case 10:	//空调制热回读
								temAC.ACSetHotTempValue = myValue;
								break;
							case 8:		//空调自动设置
							case 12:	//空调自动设置
								temAC.ACSetAutoTempValue = myValue;
								break;
							case 11:	//室温上报
								temAC.ACRealTempValue = myValue;
								break;
							case 13:	//除湿设置
							case 19:	//除湿设置回读
								temAC.ACSetChuShiTempValue = myValue;
								break;
							default:
								break;
							}
							MainActivity.AddRefreshCommand(7, temAC);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Copies a 13-byte status block into each matching type-4 AC; null or shorter data is ignored.
	 * Byte 0 is the loop and is compared with Object1, and bytes 1 to 12 go into the fields in the
	 * order below. Those twelve bytes are stored as signed Java bytes, so a raw 0xF0 becomes -16.
	 */
	public static void ReModuleAC(int subNetId,int deviceId,byte[] usefulDatas){
		if (usefulDatas == null || usefulDatas.length < 13) {
			return;
		}
		Room[] roomArray = Room.GetAllRoomInfo();
		for (int i = 0; i < roomArray.length; i++) {
			Room temRoom = roomArray[i];
			if (!temRoom.IsHotel) {	//酒店房间不处理
				ArrayList<Common> CommonList = temRoom.GetCommonByTypes(DeviceTypes.空调);
				for (int j = 0; j < CommonList.size(); j++) {
					Common temCommon = CommonList.get(j);
					AC temAC = (AC) temCommon;
					if (temAC.ACType == 4) {	//模块四制
						ControlData temControlData = temCommon.ControlDataList.get(0);	//取第一个回路
						
						if (temControlData.SubnetID == subNetId && temControlData.DeviceID == deviceId && 
								(Global.GetByteToUbyte(usefulDatas[0]) == temControlData.Object1)) {	//只有一个回路
							temAC.TempMode = usefulDatas[1];
							temAC.ACRealTempValue = usefulDatas[2];
							temAC.ACSetColdTemValue = usefulDatas[3];
							temAC.ACSetHotTempValue = usefulDatas[4];
							temAC.ACSetAutoTempValue = usefulDatas[5];
							temAC.ACSetChuShiTempValue = usefulDatas[6];
							temAC.ModeWindSpeed = usefulDatas[7];
							temAC.Power = usefulDatas[8];
							temAC.Mode = usefulDatas[9];
							temAC.ACWindSpeedValue = usefulDatas[10];
							temAC.WorkModeSetTemp = usefulDatas[11];
							temAC.WindsweeperMode = usefulDatas[12];
						
						}
					}
				}
			}
		}
	}

	/**
	 * Uses the same dispatch as ReNewAC but skips the loop check, so every type-1 AC on this
	 * subnet and device takes the value whatever its Object1.
	 */
	public static void ReNewAC1(int subNetId,int deviceId,int myID,int myValue){		
		Room[] roomArray = Room.GetAllRoomInfo();
		for (int i = 0; i < roomArray.length; i++) {
			Room temRoom = roomArray[i];
			if (!temRoom.IsHotel) {	//酒店房间不处理
				ArrayList<Common> CommonList = temRoom.GetCommonByTypes(DeviceTypes.空调);
				for (int j = 0; j < CommonList.size(); j++) {
					Common temCommon = CommonList.get(j);
					AC temAC = (AC) temCommon;
					if (temAC.ACType == 1) {
						ControlData temControlData = temCommon.ControlDataList.get(0);	//取第一个回路
						if (temControlData.SubnetID == subNetId && temControlData.DeviceID == deviceId) {	//只有一个回路
							switch (myID) {	//传什么过来根据这个对应改变
							case 3:		//空调开关
							case 9:		//空调开关回读
								temAC.Power = myValue;
								break;
							case 4:		//空调制冷温度设置
							case 14:	//空调制冷温度回读
								temAC.ACSetColdTemValue = myValue;
								break;
							case 5:		//空调风速
							case 16:	//空调风速回读
								temAC.ACWindSpeedValue = myValue;
								break;
							case 6:		//空调模式
							case 15:	//空调模式回读
								temAC.Mode = myValue;
								break;
							case 7:		//空调制热设置
							case 10:	//空调制热回读
								temAC.ACSetHotTempValue = myValue;
								break;
							case 8:		//空调自动设置
							case 12:	//空调自动设置回读
								temAC.ACSetAutoTempValue = myValue;
								break;
							case 11:	//室温上报
								temAC.ACRealTempValue = myValue;
								break;
							case 13:	//除湿设置
							case 19:	//除湿设置回读
								temAC.ACSetChuShiTempValue = myValue;
								break;
							default:
								break;
							}
							MainActivity.AddRefreshCommand(7, temAC);
						}
					}
				}
			}
		}
	}
	//	智能空调刷新状态
	public static void ReColorScreenAC(int subNetId,int deviceId,byte[] usefulDatas){		
		// At least 14 bytes are needed because room temperature comes from index 13; shorter data
		// is dropped before any room is scanned.
		if (usefulDatas == null || usefulDatas.length < 14) {
			return;
		}
		Room[] roomArray = Room.GetAllRoomInfo();
		// The frame counts loops from 0, so for example a loop byte of 0x02 is matched against
		// Object1 3.
		int loopID = Global.GetByteToUbyte(usefulDatas[0])+1;	//命令所在回路，回路从1开始，这里加+1
		int myID = Global.GetByteToUbyte(usefulDatas[10]);	//模式
		Log.i("AC", "_loopID:"+loopID+"_mode:"+myID);
		for (int i = 0; i < roomArray.length; i++) {
			Room temRoom = roomArray[i];
			if (!temRoom.IsHotel) {	//酒店房间不处理
				ArrayList<Common> CommonList = temRoom.GetCommonByTypes(DeviceTypes.空调);
				for (int j = 0; j < CommonList.size(); j++) {
					Common temCommon = CommonList.get(j);
					AC temAC = (AC) temCommon;
					if (temAC.ACType == 1) {
						ControlData temControlData = temCommon.ControlDataList.get(0);	//取第一个回路
						if (temControlData.SubnetID == subNetId && temControlData.DeviceID == deviceId && temControlData.Object1 == loopID) {	//只有一个回路
							temAC.Power = Global.GetByteToUbyte(usefulDatas[1]);	//开关
							temAC.Mode = myID;	//模式
							// Only the setpoint of the reported mode is read. Modes 0 and 2 both
							// read byte 2 into the cooling value, 1 reads byte 3, 3 reads byte 4
							// and 4 reads byte 5. Any other mode leaves every setpoint as it was,
							// while power, room temperature and wind speed are still updated.
							switch (temAC.Mode) {	//传什么过来根据这个对应改变
							case 0://制冷
								temAC.ACSetColdTemValue = Global.GetByteToUbyte(usefulDatas[2]);	//空调制冷温度设置
								Log.i("AC", "tem:"+temAC.ACSetColdTemValue);
								break;
							case 1://制热
								temAC.ACSetHotTempValue = Global.GetByteToUbyte(usefulDatas[3]);	//空调制热温度设置
								Log.i("AC", "tem:"+temAC.ACSetHotTempValue);
								break;
							case 2://送风(就是制冷一样)
								temAC.ACSetColdTemValue = Global.GetByteToUbyte(usefulDatas[2]);	//空调送风温度设置
								Log.i("AC", "tem:"+temAC.ACSetColdTemValue);
								break;
							case 3://自动
								temAC.ACSetAutoTempValue = Global.GetByteToUbyte(usefulDatas[4]);	//空调自动温度设置
								Log.i("AC", "tem:"+temAC.ACSetAutoTempValue);
								break;
							case 4://除湿
								temAC.ACSetChuShiTempValue = Global.GetByteToUbyte(usefulDatas[5]);	//空调除湿温度设置
								Log.i("AC", "tem:"+temAC.ACSetChuShiTempValue);
								break;
							default:
								break;
							}
							temAC.ACRealTempValue = Global.GetByteToUbyte(usefulDatas[13]);//上报室温
							temAC.ACWindSpeedValue = Global.GetByteToUbyte(usefulDatas[11]);	//风速
							Log.i("AC", "ACRealTempValue:"+temAC.ACRealTempValue+"ACWindSpeedValue:"+temAC.ACWindSpeedValue);
							MainActivity.AddRefreshCommand(7, temAC);
						}
					}
				}
			}
		}
	}
	//酒店
	public static void UpdateAC(InetAddress mSender,int Portindex,int key1,int Key2){		
		Room[] roomArray = Room.GetAllRoomInfo();
		for (int i = 0; i < roomArray.length; i++) {
			Room temRoom = roomArray[i];
			// equals is called on mSender for every hotel room, so mSender must not be null once
			// such a room exists.
			if (!temRoom.IsHotel || !mSender.equals(temRoom.InetAddress)) {	//不是就跳出
				continue;
			}
			
			ArrayList<Common> CommonList = temRoom.GetCommonByTypes(DeviceTypes.空调);
			for (int j = 0; j < CommonList.size(); j++) {
				Common temCommon = CommonList.get(j);
				AC temAC = (AC) temCommon;
				if (temAC.ACType == 4 && temAC.ControlBytes[0] == Portindex) {	//模块四制	+ 设备ID及回路已经包含在酒店里面了
					switch (key1) {	//传什么过来根据这个对应改变
					case 1://空调开关
						temAC.Power = Key2;
						temAC.ControlBytes[1] = (byte) Key2;
						break;
					case 2://空调制冷温度设置
						temAC.ACSetColdTemValue = Key2;
						temAC.ControlBytes[2] = (byte) Key2;
						break;
					case 3://低4位风速，高4位模式
						// Key2 packs two values: for example, 0x23 gives wind speed 3 from the low
						// nibble and mode 2 from the high nibble.
						temAC.ACWindSpeedValue = Key2&0xf;
						temAC.Mode = Key2>>4;
						temAC.ControlBytes[3] = (byte) Key2;
						break;
					// Code 10 is decoded exactly like code 3 and writes the same cached byte.
					case 10://低4位风速，高4位模式
						temAC.ACWindSpeedValue = Key2&0xf;
						temAC.Mode = Key2>>4;
						temAC.ControlBytes[3] = (byte) Key2;
						break;
					// Codes 4 and 8 only update the cached byte and change no named field.
					case 4:
						temAC.ControlBytes[4] = (byte) Key2;
						break;
					case 5://空调制热设置
						temAC.ACSetHotTempValue = Key2;
						temAC.ControlBytes[5] = (byte) Key2;
						break;
					case 6://空调自动设置
						temAC.ACSetAutoTempValue = Key2;
						temAC.ControlBytes[6] = (byte) Key2;
						break;		
					case 7://除湿设置回读
						temAC.ACSetChuShiTempValue = Key2;
						temAC.ControlBytes[7] = (byte) Key2;
						break;
					case 8:
						temAC.ControlBytes[8] = (byte) Key2;
						break;
					// Room temperature is kept only in the field; ControlBytes has no slot for it.
					case 9:
						temAC.ACRealTempValue = Key2;
						break;
					default:
						break;
					}
					// Queued for every matching AC, even when key1 hit no case.
					MainActivity.AddRefreshCommand(7, temAC);
				}
			}
		}
	}
}
