/*
 * Decodes replies and pushes from smart electricity meters into SmartMeters objects, and shows
 * their alarms. Each static handler walks every room's meters of the smart-meter type. It matches
 * the first ControlData's subnet and device IDs against the sender, then reads payload bytes into
 * the matching meter's fields. The byte offsets depend on metersType and phaseFalg. The alarm
 * handlers also fill str, post the meter to MainActivity.showState with code 123456, and queue a
 * reply either on the serial-port list or through SendDatas with the room's address and port.
 * ReElectricQuantity fills upYear, upMonth, upDay and the year, month and day arrays according to
 * which of isYear, isMonth or isDay is set, comparing date bytes with
 * SmartMetersManager.smartMeter_Manager.
 */
package com.ObteTra.obtetra.Manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ObteTra.obtetra.MainActivity;
import com.ObteTra.obtetra.R;
import com.ObteTra.obtetra.SendDatas1;
import com.ObteTra.obtetra.SerialPortClass;
import com.ObteTra.obtetra.SmartMetersManager;

import java.util.ArrayList;
import sendData.Commands;

/**
 * 智能计量表
 */
public class SmartMeters extends Common {
	// 智能计量表版本
	public int metersType;// 1:新版本
	// 相位标志
	public int phaseFalg;// 1:A相；2：B相；3：C相
	// 电压
	public float Voltage;
	// 电流
	public float Current;
	// 电功率
	public int Power;
	// 最大电功率
	public int MaxPower;
	// 报警信息
	public String str;
	// 某户某号计量表
	public int meterId;
	// 区域给的日月年的数据
	public float upDay;
	/**
	 * Like upDay, set only by ReElectricQuantity when a record falls on the period just before the
	 * current one (previous month or year); all other records go into the arrays below.
	 */
	public float upMonth;
	public float upYear;
	// 每一年的月的数据
	public float[] yearArray;
	// 每一月中天的数据
	public float[] monthArray;
	// 每一天24小时的数据
	public float[] dayArray;
	// 年
	public boolean isYear = true;
	// 月
	public boolean isMonth = false;
	// 日
	public boolean isDay = false;
	// 是初次登陆
	public boolean isFirst = true;

	/**
	 * Tags the instance with the same device type value that every handler below passes to
	 * GetCommonByTypes.
	 */
	public SmartMeters() {
		this.DeviceType = DeviceTypes.智能电表;

	}

	/**
	 * 获取最大电功率
	 *
	 * @param SubnetID
	 * @param DeviceID
	 * @param datas
	 */
	public static void ReadMaxPowerACK(int SubnetID, int DeviceID,byte[] datas) {
		// Every room is scanned, so a sender that matches meters in several rooms updates each of
		// them.
		Room[] rooms = Room.GetAllRoomInfo();
		for (int i = 0; i < rooms.length; i++) {
			Room room = rooms[i];
			ArrayList<Common> smartMetersList = room
					.GetCommonByTypes(DeviceTypes.智能电表);
			for (int j = 0; j < smartMetersList.size(); j++) {
				Common common = smartMetersList.get(j);
				// The cast assumes every entry returned for the smart-meter type is a SmartMeters
				// instance.
				SmartMeters smartMeters = (SmartMeters) common;
				
				// Only the first ControlData identifies the meter; a meter with an empty
				// ControlDataList makes get(0) throw.
				ControlData controlData = common.ControlDataList.get(0);
				
				if (controlData.SubnetID == SubnetID
						&& controlData.DeviceID == DeviceID) {
					// Only meters whose metersType is not 1 take a value here; a meter with
					// metersType 1 keeps its previous MaxPower.
					if(smartMeters.metersType!=1){
						if (smartMeters.phaseFalg == 1) {
							// Each phase has a two-byte little-endian field, at bytes 7-8, 10-11
							// or 13-14. For example 0xE8,0x03 gives 232 + 3*256 = 1000.
							smartMeters.MaxPower = Global.GetByteToUbyte(datas[7])+ Global.GetByteToUbyte(datas[8]) * 256;
						} else if (smartMeters.phaseFalg == 2) {
							smartMeters.MaxPower = Global.GetByteToUbyte(datas[10])+ Global.GetByteToUbyte(datas[11]) * 256;
						} else if (smartMeters.phaseFalg == 3) {
							smartMeters.MaxPower = Global.GetByteToUbyte(datas[13])+ Global.GetByteToUbyte(datas[14]) * 256;
						}					
					}
				}
			}
		}
	}
	
	
	
	/**
	 * 电表功率推送
	 * 
	 * @param SubnetID
	 * @param DeviceID
	 * @param datas
	 */
	public static void BigPowerPush(int SubnetID, int DeviceID, byte[] datas) {
		// Same room and meter walk as ReadMaxPowerACK, matched on the first ControlData's IDs.
		Room[] rooms = Room.GetAllRoomInfo();
		for (int i = 0; i < rooms.length; i++) {
			Room room = rooms[i];
			ArrayList<Common> smartMetersList = room
					.GetCommonByTypes(DeviceTypes.智能电表);
			for (int j = 0; j < smartMetersList.size(); j++) {
				Common common = smartMetersList.get(j);
				SmartMeters smartMeters = (SmartMeters) common;
				ControlData controlData = common.ControlDataList.get(0);

				if (controlData.SubnetID == SubnetID
						&& controlData.DeviceID == DeviceID) {
					// Meters with metersType 1 neither reply nor raise an alarm here.
					if (smartMeters.metersType != 1) {
						int Command = Commands.电表大功率推送回复.getCommand();
						int subnetID = smartMeters.ControlDataList.get(0).SubnetID;
						int deviceID = smartMeters.ControlDataList.get(0).DeviceID;
						// The reply payload leaves byte 0 as zero and echoes payload bytes 1 and
						// 2. It is queued before the alarm check, so every matching push is
						// answered whatever byte 2 holds.
						byte[] temp = new byte[3];
						temp[1] = (byte) (datas[1] & 0xff);
						temp[2] = (byte) (datas[2] & 0xff);
						SendDatas.AddSendData(Command, subnetID, deviceID,
								temp, 1000, smartMeters.MyRoom.InetAddress,
								smartMeters.MyRoom.Port);
						// 获取报警信息
						if ((datas[2] & 0xff) == 1) {
							// Actual power P and the new MaxPower are both little-endian pairs.
							// For example bytes 3-4 of 0xDC,0x05 give P = 220 + 5*256 = 1500, and
							// bytes 5-6 of 0xE8,0x03 give MaxPower = 1000.
							int P = (datas[3] & 0xff) + (datas[4] & 0xff) * 256;
							smartMeters.MaxPower = (datas[5] & 0xff) + (datas[6] & 0xff) * 256;
							smartMeters.str = "温馨提示：您当前设置的" + smartMeters.Remark
									+ "的最大电功率为" + smartMeters.MaxPower
									+ "w，当前实际功率为" + P + "w";
							// str is filled before sending because the meter object itself is the
							// message payload.
							Message msgg = new Message();
							msgg.what = 123456;
							msgg.obj = smartMeters;
							MainActivity.showState.sendMessage(msgg);
						}
					}
				}
			}
		}
	}

	/**
	 * 电表断电报警推送
	 * 
	 * @param SubnetID
	 * @param DeviceID
	 * @param datas
	 */
	public static void PowerFailure(int SubnetID, int DeviceID, byte[] datas,
			int desSubnetID, int desDeviceID) {
		// The destination IDs are not read; matching uses only SubnetID and DeviceID.
		Room[] rooms = Room.GetAllRoomInfo();
		for (int i = 0; i < rooms.length; i++) {
			Room room = rooms[i];
			ArrayList<Common> smartMetersList = room
					.GetCommonByTypes(DeviceTypes.智能电表);
			for (int j = 0; j < smartMetersList.size(); j++) {
				Common common = smartMetersList.get(j);
				SmartMeters smartMeters = (SmartMeters) common;
				ControlData controlData = common.ControlDataList.get(0);

				
				if (controlData.SubnetID == SubnetID
						&& controlData.DeviceID == DeviceID) {
					if(smartMeters.metersType!=1){
						// Each phase reacts to its own code in byte 0 (221 for phase 1, 222 for
						// phase 2, 223 for phase 3), and only when byte 1 is 0. A code for another
						// phase is ignored by this meter.
						if (smartMeters.phaseFalg == 1) {
							// 获取报警信息
							if ((datas[0] & 0xff) == 221 && datas[1] == 0) {
								smartMeters.str = "温馨提示：智能电表检测到" + smartMeters.Remark
										+ "出现断电情况，请及时处理！";
								Message msgg = new Message();
								msgg.what = 123456;
								msgg.obj = smartMeters;
								MainActivity.showState.sendMessage(msgg);
								// Global.Enable_SerialPort picks the transport. With a serial
								// port, the frame built by SendDatas1 is wrapped with the meter's
								// ControlData and appended to SerialPortClass.sendDatasArrayList.
								// Otherwise SendDatas.AddSendData2 sends it to the room's address
								// and port.
								if (Global.Enable_SerialPort) {
									int Command = Commands.通用开关回复
											.getCommand();
									int subnetID = smartMeters.ControlDataList
											.get(0).SubnetID;
									int deviceID = smartMeters.ControlDataList
											.get(0).DeviceID;
									byte[] values = new byte[2];
									// The reply echoes the same code that was received (0xdd is
									// 221), with the second value byte left at 0.
									values[0] = (byte) 0xdd;
									byte[] datas2 = SendDatas1.AddSendData(
											Command, subnetID, deviceID, values);
									SerialPortClass.Datas data2 = new SerialPortClass.Datas();
									data2.sendDatas = datas2;
									data2.mControlData = smartMeters.ControlDataList
											.get(0);
									SerialPortClass.sendDatasArrayList
											.add(data2);
								} else {
									int Command = Commands.通用开关回复
											.getCommand();
									int subnetID = smartMeters.ControlDataList
											.get(0).SubnetID;
									int deviceID = smartMeters.ControlDataList
											.get(0).DeviceID;
									byte[] values = new byte[2];
									values[0] = (byte) 0xdd;
									SendDatas.AddSendData2(Command, subnetID,
											deviceID, values, 0,
											smartMeters.MyRoom.InetAddress,
											smartMeters.MyRoom.Port);
								}
							}
						} else if (smartMeters.phaseFalg == 2) {
							// Phase 2 follows the phase 1 path with code 222, and its reply echoes
							// it as 0xde.
							if ((datas[0] & 0xff) == 222 && datas[1] == 0) {
								smartMeters.str = "温馨提示：智能电表检测到" + smartMeters.Remark
										+ "出现断电情况，请及时处理！";
								Message msgg = new Message();
								msgg.what = 123456;
								msgg.obj = smartMeters;
								MainActivity.showState.sendMessage(msgg);
								if (Global.Enable_SerialPort) {
									int Command = Commands.通用开关回复
											.getCommand();
									int subnetID = smartMeters.ControlDataList
											.get(0).SubnetID;
									int deviceID = smartMeters.ControlDataList
											.get(0).DeviceID;
									byte[] values = new byte[2];
									values[0] = (byte) 0xde;
									byte[] datas2 = SendDatas1.AddSendData(
											Command, subnetID, deviceID, values);
									SerialPortClass.Datas data2 = new SerialPortClass.Datas();
									data2.sendDatas = datas2;
									data2.mControlData = smartMeters.ControlDataList
											.get(0);
									SerialPortClass.sendDatasArrayList
											.add(data2);
								} else {
									int Command = Commands.通用开关回复
											.getCommand();
									int subnetID = smartMeters.ControlDataList
											.get(0).SubnetID;
									int deviceID = smartMeters.ControlDataList
											.get(0).DeviceID;
									byte[] values = new byte[2];
									values[0] = (byte) 0xde;
									SendDatas.AddSendData2(Command, subnetID,
											deviceID, values, 0,
											smartMeters.MyRoom.InetAddress,
											smartMeters.MyRoom.Port);
								}
							}
						} else if (smartMeters.phaseFalg == 3) {
							// Phase 3 follows the same path with code 223, and its reply echoes it
							// as 0xdf.
							if ((datas[0] & 0xff) == 223 && datas[1] == 0) {
								smartMeters.str = "温馨提示：智能电表检测到" + smartMeters.Remark
										+ "出现断电情况，请及时处理！";
								Message msgg = new Message();
								msgg.what = 123456;
								msgg.obj = smartMeters;
								MainActivity.showState.sendMessage(msgg);
								if (Global.Enable_SerialPort) {
									int Command = Commands.通用开关回复
											.getCommand();
									int subnetID = smartMeters.ControlDataList
											.get(0).SubnetID;
									int deviceID = smartMeters.ControlDataList
											.get(0).DeviceID;
									byte[] values = new byte[2];
									values[0] = (byte) 0xdf;
									byte[] datas2 = SendDatas1.AddSendData(
											Command, subnetID, deviceID, values);
									SerialPortClass.Datas data2 = new SerialPortClass.Datas();
									data2.sendDatas = datas2;
									data2.mControlData = smartMeters.ControlDataList
											.get(0);
									SerialPortClass.sendDatasArrayList
											.add(data2);
								} else {
									int Command = Commands.通用开关回复
											.getCommand();
									int subnetID = smartMeters.ControlDataList
											.get(0).SubnetID;
									int deviceID = smartMeters.ControlDataList
											.get(0).DeviceID;
									byte[] values = new byte[2];
									values[0] = (byte) 0xdf;
									SendDatas.AddSendData2(Command, subnetID,
											deviceID, values, 0,
											smartMeters.MyRoom.InetAddress,
											smartMeters.MyRoom.Port);

								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 电压查询返回
	 * 
	 * @param SubnetID
	 * @param DeviceID
	 * @param datas
	 */
	public static void ReSmartMetersVoltageACK(int SubnetID, int DeviceID,
			byte[] datas) {
		Room[] rooms = Room.GetAllRoomInfo();
		for (int i = 0; i < rooms.length; i++) {
			Room room = rooms[i];
			ArrayList<Common> smartMetersList = room
					.GetCommonByTypes(DeviceTypes.智能电表);
			for (int j = 0; j < smartMetersList.size(); j++) {
				Common common = smartMetersList.get(j);
				SmartMeters smartMeters = (SmartMeters) common;
				ControlData controlData = common.ControlDataList.get(0);
				
				if (controlData.SubnetID == SubnetID
						&& controlData.DeviceID == DeviceID) {
					// Meters with metersType 1 always read bytes 0-3 whatever their phase. Other
					// meters pick a four-byte block by phase: bytes 0-3, 4-7 or 8-11.
					if(smartMeters.metersType==1){
						// The volts are a big-endian pair plus two decimal digits scaled by 0.01.
						// For example 0,220,5,0 gives 220 + (50+0)*0.01 = 220.5.
						smartMeters.Voltage = (float) (Global.GetByteToUbyte(datas[0])*256+Global.GetByteToUbyte(datas[1])
								+ (Global.GetByteToUbyte(datas[2])*10+Global.GetByteToUbyte(datas[3])) * 0.01);
					}else{						
						if (smartMeters.phaseFalg == 1) {
							smartMeters.Voltage = (float) (Global.GetByteToUbyte(datas[0])*256+Global.GetByteToUbyte(datas[1])
									+ (Global.GetByteToUbyte(datas[2])*10+Global.GetByteToUbyte(datas[3])) * 0.01);
						} else if (smartMeters.phaseFalg == 2) {
							smartMeters.Voltage = (float) (Global.GetByteToUbyte(datas[4])*256+Global.GetByteToUbyte(datas[5])
									+ (Global.GetByteToUbyte(datas[6])*10+Global.GetByteToUbyte(datas[7])) * 0.01);
						} else if (smartMeters.phaseFalg == 3) {
							smartMeters.Voltage = (float) (Global.GetByteToUbyte(datas[8])*256+Global.GetByteToUbyte(datas[9])
									+ (Global.GetByteToUbyte(datas[10])*10+Global.GetByteToUbyte(datas[11])) * 0.01);
						}						
					}
				}
			}
		}
	}

	/**
	 * 电流查询返回
	 * 
	 * @param SubnetID
	 * @param DeviceID
	 * @param datas
	 */
	public static void ReSmartMetersCurrentACK(int SubnetID, int DeviceID,
			byte[] datas) {
		Room[] rooms = Room.GetAllRoomInfo();
		for (int i = 0; i < rooms.length; i++) {
			Room room = rooms[i];
			ArrayList<Common> smartMetersList = room
					.GetCommonByTypes(DeviceTypes.智能电表);
			for (int j = 0; j < smartMetersList.size(); j++) {
				Common common = smartMetersList.get(j);
				SmartMeters smartMeters = (SmartMeters) common;
				ControlData controlData = common.ControlDataList.get(0);

				if (controlData.SubnetID == SubnetID
						&& controlData.DeviceID == DeviceID) {
					if(smartMeters.metersType ==1){
						// Byte 0 holds whole amps and bytes 1-3 hold three decimal digits scaled
						// by 0.001. For example 5,2,3,4 gives 5 + 234*0.001 = 5.234.
						smartMeters.Current = (float) (Global.GetByteToUbyte(datas[0])+(Global.GetByteToUbyte(datas[1])*100
								+Global.GetByteToUbyte(datas[2])*10+Global.GetByteToUbyte(datas[3]))* 0.001);
						// Power is recomputed from the stored Voltage, so it reflects whichever
						// voltage reply arrived last. It is 0 if none has arrived yet. With 5.234
						// A and 220.5 V it is about 1154.
						smartMeters.Power = Global.GetInteger(smartMeters.Current* smartMeters.Voltage);;
					}else{						
						// For meters without metersType 1, the phase picks the four-byte block at
						// offset 0, 4 or 8.
						if (smartMeters.phaseFalg == 1) {
							smartMeters.Current = (float) (Global.GetByteToUbyte(datas[0])+(Global.GetByteToUbyte(datas[1])*100
									+Global.GetByteToUbyte(datas[2])*10+Global.GetByteToUbyte(datas[3]))* 0.001);
							smartMeters.Power = Global.GetInteger(smartMeters.Current* smartMeters.Voltage);
						} else if (smartMeters.phaseFalg == 2) {
							smartMeters.Current = (float) (Global.GetByteToUbyte(datas[4])+(Global.GetByteToUbyte(datas[5])*100
									+Global.GetByteToUbyte(datas[6])*10+Global.GetByteToUbyte(datas[7]))* 0.001);
							smartMeters.Power = Global.GetInteger(smartMeters.Current* smartMeters.Voltage);;
						} else if (smartMeters.phaseFalg == 3) {
							smartMeters.Current = (float) (Global.GetByteToUbyte(datas[8])+(Global.GetByteToUbyte(datas[9])*100
									+Global.GetByteToUbyte(datas[10])*10+datas[11])* 0.001);
							smartMeters.Power = Global.GetInteger(smartMeters.Current* smartMeters.Voltage);;
						}						
					}
				}
			}
		}
	}

	/**
	 * 功率返回
	 * 
	 * @param SubnetID
	 * @param DeviceID
	 * @param datas
	 */
	public static void ReSmartMetersPowerACK(int SubnetID, int DeviceID,
			byte[] datas) {
		Room[] rooms = Room.GetAllRoomInfo();
		for (int i = 0; i < rooms.length; i++) {
			Room room = rooms[i];
			ArrayList<Common> smartMetersList = room
					.GetCommonByTypes(DeviceTypes.智能电表);
			for (int j = 0; j < smartMetersList.size(); j++) {
				Common common = smartMetersList.get(j);
				SmartMeters smartMeters = (SmartMeters) common;
				ControlData controlData = common.ControlDataList.get(0);
				
				if (controlData.SubnetID == SubnetID
						&& controlData.DeviceID == DeviceID) {
					if(smartMeters.metersType == 1){
						// Power is a big-endian 16-bit value from bytes 0 and 1; for example
						// 0x01,0x2C gives 300.
						smartMeters.Power= ((datas[0] & 0xff) << 8 | (datas[1] & 0xff));
					}else{						
						// Each phase branch reads the same two bytes 0 and 1.
						if (smartMeters.phaseFalg == 1) {
							smartMeters.Power = ((datas[0] & 0xff) << 8 | (datas[1] & 0xff));
						} else if (smartMeters.phaseFalg == 2) {
							smartMeters.Power = ((datas[0] & 0xff) << 8 | (datas[1] & 0xff));
						} else if (smartMeters.phaseFalg == 3) {
							smartMeters.Power = ((datas[0] & 0xff) << 8 | (datas[1] & 0xff));
						}						
					}
				}
			}
		}
	}

	/**
	 * 电量回复
	 * 
	 * @param SubnetID
	 * @param DeviceID
	 * @param datas
	 */
	public static void ReElectricQuantity(int SubnetID, int DeviceID,
			byte[] datas) {
		Room[] rooms = Room.GetAllRoomInfo();
		for (int i = 0; i < rooms.length; i++) {
			Room room = rooms[i];
			ArrayList<Common> smartMetersList = room
					.GetCommonByTypes(DeviceTypes.智能电表);
			for (int j = 0; j < smartMetersList.size(); j++) {
				Common common = smartMetersList.get(j);
				SmartMeters smartMeters = (SmartMeters) common;
				ControlData controlData = common.ControlDataList.get(0);

				if (controlData.SubnetID == SubnetID
						&& controlData.DeviceID == DeviceID) {
					// Byte 0 carries the phase, so only the meter whose phaseFalg equals it is
					// updated.
					if (smartMeters.phaseFalg == (int) datas[0]) {
						// Bytes 7-10 form a big-endian 32-bit count, which is divided by 3200.0.
						// For example a count of 6400 gives 2.0.
						int value1 = (int) Global.GetByteToUbyte(datas[7]) * 256 * 256
								* 256;
						int value2 = (int) Global.GetByteToUbyte(datas[8]) * 256 * 256;
						int value3 = (int) Global.GetByteToUbyte(datas[9]) * 256;
						int value4 = (int) Global.GetByteToUbyte(datas[10]);
						float Power = (float) ((value1 + value2 + value3 + value4) / 3200.0);
						// The manager's flag is set for any reply that matches a meter's phase,
						// before the record kind is checked.
						SmartMetersManager.smartMeter_Manager.isSendSucess = true;
						// 年
						if (smartMeters.isYear && datas[1] == 5) {
							// 获取区域给的没一年每一天的数据
							if (datas[2] + 1 == SmartMetersManager.smartMeter_Manager.year
									&& datas[3] == 12) {
								smartMeters.upYear = Power;
							} else {
								// yearArray为空，就实例化
								if (smartMeters.yearArray == null) {
									// The year array is created on first use with one slot per
									// month.
									smartMeters.yearArray = new float[12];
								}
								// Month byte m goes to index m-1, so month 3 lands in
								// yearArray[2]; indexes outside 0-11 are dropped.
								int m = datas[3] - 1;
								if (m >= 0 && m < smartMeters.yearArray.length) {
									smartMeters.yearArray[m] = Power;
								}
							}
						}
						// 月
						else if (smartMeters.isMonth && datas[1] == 2) {
							// 获取区域给的上月每天的数据
							if (datas[2] + 1 == SmartMetersManager.smartMeter_Manager.year
									&& datas[3] == 12) {
								// 用upMonth保存获取的用电量
								smartMeters.upMonth = Power;
								// Month records (kind 2) for last December, or for the month
								// before the manager's month, become upMonth. Clearing monthArray
								// makes the next daily record allocate a fresh array sized by the
								// manager's dayNumber.
								smartMeters.monthArray = null;
							} else if (datas[3] + 1 == SmartMetersManager.smartMeter_Manager.month) {
								smartMeters.upMonth = Power;
								smartMeters.monthArray = null;
							} else {
								// monthArray为空，就实例化
								if (smartMeters.monthArray == null) {
									Log.i("dayNumber",SmartMetersManager.smartMeter_Manager.dayNumber+"");
									smartMeters.monthArray = new float[SmartMetersManager.smartMeter_Manager.dayNumber];
								}
								// The day byte d goes to index d-1, so day 1 lands in
								// monthArray[0]; days past dayNumber are dropped.
								int d = datas[4] - 1;
								if (d >= 0 && d < smartMeters.monthArray.length) {
									smartMeters.monthArray[d] = Power;
								}
							}

						}
						// 日
						else if (smartMeters.isDay && Global.GetByteToUbyte(datas[1]) == 4) {
							// 获取区域给的上月每天的数据
							if (datas[2] + 1 == SmartMetersManager.smartMeter_Manager.year
									&& datas[3] == 12
									&& datas[4] == SmartMetersManager.smartMeter_Manager.upMonthDayNumber
									&& datas[5] == 23) {
								// 用upDay保存获取的用电量
								smartMeters.upDay = Power;
							} else if (datas[3] == SmartMetersManager.smartMeter_Manager.month - 1
									&& datas[4] == SmartMetersManager.smartMeter_Manager.upMonthDayNumber
									&& datas[5] == 23) {
								// Hour records (kind 4, read unsigned) for hour 23 of the day
								// before the current one become upDay. That previous day can be
								// the last day of the previous month, including last December's,
								// measured by upMonthDayNumber.
								smartMeters.upDay = Power;
							} else if (datas[4] == SmartMetersManager.smartMeter_Manager.day - 1
									&& datas[5] == 23) {
								smartMeters.upDay = Power;
							} else {
								if (smartMeters.dayArray == null) {
									// The day array has one slot per hour, 0-23, and is created on
									// first use.
									smartMeters.dayArray = new float[24];
								}
								// The hour byte is read unsigned and used directly as the index,
								// so hour 0 lands in dayArray[0].
								int hour = Global.GetByteToUbyte(datas[5]);
								if (hour >= 0 && hour < smartMeters.dayArray.length) {
									smartMeters.dayArray[hour] = Power;
								}
							}
						}

					}
				}
			}
		}
	}

    /**
     * Shows the meter's pending alarm text in a dialog on whatever activity Global reports as
     * current. str must already be set, as the handlers above do before posting to
     * MainActivity.showState.
     */
    public static void AlertDialog(SmartMeters smartMeters){
        // Inflating with a null parent is required here because the view is handed to the dialog
        // builder rather than attached to a layout.
        LayoutInflater factory = LayoutInflater.from(Global.GetCurrentActivity());
        View textEntryView = factory.inflate(R.layout.meter_alerts_show, null);

        TextView tex_area = (TextView)textEntryView.findViewById(R.id.area_1);
        // The heading uses the name of the meter's own room.
        tex_area.setText(smartMeters.MyRoom.Name + "-" + smartMeters.Remark);

        // The body shows str as it was last written by BigPowerPush or PowerFailure.
        TextView tex_comment = (TextView)textEntryView.findViewById(R.id.content_1);
        tex_comment.setText(smartMeters.str);

        Dialog mAlertDialog = new AlertDialog
                .Builder(Global.GetCurrentActivity())
                .setTitle("警报！")
                .setView(textEntryView)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    // The click handler adds nothing, so pressing OK just dismisses the dialog as
                    // AlertDialog buttons do by default.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        // Cancelable lets the back key or an outside touch also dismiss the alarm.
        mAlertDialog.setCancelable(true);

        mAlertDialog.show();

    }

}
