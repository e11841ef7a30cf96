/*
 * Holds one air-quality or weather reading and updates it from sensor reports. Each AQI is
 * addressed by Subnet, Device and Loop, and its Type decides which single reading kind it accepts.
 * ReNewAQI scans the non-hotel rooms from Room.GetAllRoomInfo(), finds the addressed sensors and
 * decodes the report into value.
 */
package com.ObteTra.obtetra.Manager;

import java.util.ArrayList;

public class AQI extends Common {
	public int Subnet = 0;
	public int Device = 0;
	public int Loop = 0;	
	public String Remark = "";
	/**
	 * Selects the accepted kind code. Types 0, 1, 2, 4, 5 and 7 to 22 each have a branch in
	 * ReNewAQI; 3 and 6 have none, so sensors of those types are never updated.
	 */
	public int Type = 0;
	public int value;
	public AQI() {
		super();
		DeviceType = DeviceTypes.空气质量;
	}
	/**
	 * Expects at least 4 bytes: byte 0 holds the kind, byte 1 the loop, and bytes 2 and 3 the
	 * reading. Null or shorter data is ignored.
	 */
	public static void ReNewAQI(int Subnet,int Device,byte[] userfulBytes){
		if (userfulBytes == null || userfulBytes.length < 4) {
			return;
		}
		Room[] roomArray = Room.GetAllRoomInfo();
		for (int i = 0; i < roomArray.length; i++) {
			Room temRoom = roomArray[i];
			if (temRoom.IsHotel) {	//是就跳出
				continue;
			}
			ArrayList<Common> CommonList = temRoom.GetCommonByTypes(DeviceTypes.空气质量);
			for (int j = 0; j < CommonList.size(); j++) {
				Common temCommon = CommonList.get(j);
				AQI temAQI = (AQI) temCommon;
				if (temAQI.Subnet == Subnet && temAQI.Device == Device && temAQI.Loop == userfulBytes[1]) {	//只有一个回路
					// Masking with 63 drops the top two bits, so for example 0x49 and 0x09 both
					// give kind 9.
					int kind = (userfulBytes[0] & 63);
					if (kind == 9 && temAQI.Type == 0) {	//PM25
						// Unsigned big-endian 16-bit reading: bytes 0x01 and 0x2C give 1*256 + 44
						// = 300. Every kind below uses the same formula except kind 1.
						temAQI.value = (userfulBytes[2]&0xFF)*256 + (userfulBytes[3]&0xFF);
					}else if (kind == 19 && temAQI.Type == 1) {  //灰尘 
						temAQI.value = (userfulBytes[2]&0xFF)*256 + (userfulBytes[3]&0xFF);
					}else if (kind == 13 && temAQI.Type == 2) {	//甲醛 
						temAQI.value = (userfulBytes[2]&0xFF)*256 + (userfulBytes[3]&0xFF);
					}else if (kind == 7 && temAQI.Type == 4) {	//CO2	4
						temAQI.value = (userfulBytes[2]&0xFF)*256 + (userfulBytes[3]&0xFF);
					}else if (kind == 16 && temAQI.Type == 5) {	//H
						temAQI.value = (userfulBytes[2]&0xFF)*256 + (userfulBytes[3]&0xFF);
					}else if (kind == 5 && temAQI.Type == 7) {	//Temp5
						temAQI.value = (userfulBytes[2]&0xFF)*256 + (userfulBytes[3]&0xFF);
					}else if (kind == 1 && temAQI.Type == 8) {	//Temp6，第3字节最高位为符号
						// Shifting the signed byte right by 7 gives 0 for 0x00 to 0x7F and -1 for
						// 0x80 to 0xFF. Byte 3 alone carries the size, so 0x80, 0x05 gives -5 and
						// 0x00, 0x05 gives 5.
						if ((userfulBytes[2]>>7) == 0) {
							temAQI.value = (userfulBytes[3]&0xFF);
						}else{
							temAQI.value = -(userfulBytes[3]&0xFF);
						}
					}else if (kind == 12 && temAQI.Type == 9) {	//VOC	9
						temAQI.value = (userfulBytes[2]&0xFF)*256 + (userfulBytes[3]&0xFF);
					}else if (kind == 4 && temAQI.Type == 10) {	//CO 10
						temAQI.value = (userfulBytes[2]&0xFF)*256 + (userfulBytes[3]&0xFF);
					}else if (kind == 0 && temAQI.Type == 11) {	//O2
						temAQI.value = (userfulBytes[2]&0xFF)*256 + (userfulBytes[3]&0xFF);
					}else if (kind == 2 && temAQI.Type == 12) {	//O3
						temAQI.value = (userfulBytes[2]&0xFF)*256 + (userfulBytes[3]&0xFF);
					}else if (kind == 3 && temAQI.Type == 13) {	//NO2 13
						temAQI.value = (userfulBytes[2]&0xFF)*256 + (userfulBytes[3]&0xFF);
					}else if (kind == 8 && temAQI.Type == 14) {	//SO2
						temAQI.value = (userfulBytes[2]&0xFF)*256 + (userfulBytes[3]&0xFF);
					}else if (kind == 6 && temAQI.Type == 15) {	//气压
						temAQI.value = (userfulBytes[2]&0xFF)*256 + (userfulBytes[3]&0xFF);
					}else if (kind == 10 && temAQI.Type == 16) {	//噪音
						temAQI.value = (userfulBytes[2]&0xFF)*256 + (userfulBytes[3]&0xFF);
					}else if (kind == 11 && temAQI.Type == 17) {	//氮氧化合温
						temAQI.value = (userfulBytes[2]&0xFF)*256 + (userfulBytes[3]&0xFF);
					}else if (kind == 14 && temAQI.Type == 18) {	//湿度
						temAQI.value = (userfulBytes[2]&0xFF)*256 + (userfulBytes[3]&0xFF);
					}else if (kind == 15 && temAQI.Type == 19) {	//pH
						temAQI.value = (userfulBytes[2]&0xFF)*256 + (userfulBytes[3]&0xFF);
					}else if (kind == 17 && temAQI.Type == 20) {	//太阳辐射
						temAQI.value = (userfulBytes[2]&0xFF)*256 + (userfulBytes[3]&0xFF);
					}else if (kind == 18 && temAQI.Type == 21) {	//风向
						temAQI.value = (userfulBytes[2]&0xFF)*256 + (userfulBytes[3]&0xFF);
					}else if (kind == 20 && temAQI.Type == 22) {	//风速
						temAQI.value = (userfulBytes[2]&0xFF)*256 + (userfulBytes[3]&0xFF);
					}
					
					
				}
			}
		}
	}
}
