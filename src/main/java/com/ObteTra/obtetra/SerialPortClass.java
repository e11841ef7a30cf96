/*
 * Reads framed replies from a serial port, dispatches them to the device managers, and drives a
 * shared send queue that retransmits each request on a timer. `ReadThread` collects raw bytes,
 * splits them into frames that start with 0xAA 0xAA, and passes each frame first to
 * `ReceiveBytes`, which marks matching queued requests as answered, and then to
 * `updateDestinationInfo`, which updates the shared state in `Global` and the manager classes.
 * `sendDatasArrayList` is shared by every producer (`SendThread`, `ReadLocation`,
 * `ReadSensorState`, `SetTempCorrectionValue`) and by `mSendSerialThread`, which writes the head
 * entry to the port. `initSerialPort` must succeed before `Start` so that the streams are set. The
 * last three methods build temperature replies that are sent over the network rather than over the
 * port.
 */
package com.ObteTra.obtetra;

import android.os.Message;
import android.serialport.api.SerialPort;
import android.serialport.api.sample.Application;
import android.util.Log;

import com.ObteTra.obtetra.Manager.AC;
import com.ObteTra.obtetra.Manager.AQI;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.Curtain;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Hot;
import com.ObteTra.obtetra.Manager.LReceiveAndSend;
import com.ObteTra.obtetra.Manager.Lamp;
import com.ObteTra.obtetra.Manager.Music;
import com.ObteTra.obtetra.Manager.Net;
import com.ObteTra.obtetra.Manager.PowerSetting;
import com.ObteTra.obtetra.Manager.RoomTemperature;
import com.ObteTra.obtetra.Manager.Security;
import com.ObteTra.obtetra.Manager.SendDatas;
import com.ObteTra.obtetra.Manager.SmartMeters;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import sendData.Commands;

/**
 * 串口收发处理
 */
public class SerialPortClass {
	private static String TAG = "Serial";
	public static int DeviceID;
	public static int SubNetID;
	protected static Application mApplication;
	protected static SerialPort mSerialPort;			// 串口
	protected static OutputStream mOutputStream;		// 发送数据流
	private static InputStream mInputStream;			// 接收数据流
	public static ReadThread ReadThread;				// 读取数据流
	// *************结构体***************************
	public static class Datas {
		/**
		 * Filled in by none of the methods shown here; queue entries carry their command only
		 * inside `sendDatas`.
		 */
		public int Command;
		/**
		 * Retry state read by `mSendSerialThread`: 0 means not yet sent and restarts the send
		 * timer, 1 to 3 count the writes made, and `ReceiveBytes` sets it to 4 once a matching
		 * reply arrives, which blocks any further write.
		 */
		public int SendCount;
		// 如果这个不为null说明,是点对点指令
		public ControlData mControlData;

		/**
		 * The complete frame written to the port; bytes 7 and 8 hold the command.
		 */
		public byte[] sendDatas;

	}

	/**
	 * Parser loop: serial reads can split or merge frames, so bytes are stored in a list until a
	 * whole frame is present.
	 */
	private static class ReadThread extends Thread {

		@Override
		public void run() {

			super.run();
			int size = 0;
			// Carries partial frames from one read to the next; only this thread touches it.
			List<Byte> arraylist = new ArrayList<Byte>();

			int command = 0;
			int subNetID = 0;
			int deviceID = 0;

			// On an exception the loop logs it and goes on, so a single bad frame does not stop
			// reception.
			while (!isInterrupted()) {
				try {
					// A null stream means `initSerialPort` did not run or failed; the thread then
					// ends for good.
					if (mInputStream == null)
						return;

					// Up to 64 bytes per read; any longer frame is put together over several
					// reads.
					byte[] buffer = new byte[64];
					size = mInputStream.read(buffer);
					Log.i("SerialPort", "size:" + size);
					
					String strs = "";
					
					for (int i = 0; i < size; i++) {
						strs += " " + Integer.toHexString(buffer[i] & 0xFF);
					}
					Log.i("SerialPort", "buffer:" + strs);

					for (int i = 0; i < size; i++) {

						arraylist.add(buffer[i]);
						
					}

					// Extracts as many complete frames as the buffered bytes hold before reading
					// again.
					while (arraylist.size() > 0) {
						int Datalen = -1;// 总长度
						int index = -1;

						Log.i("SerialPort", "arraylist.size():" + arraylist.size());

						// Finds the first 0xAA 0xAA header; bytes ahead of it are dropped below
						// once a full frame follows.
						for (index = 0; index < arraylist.size(); index++) {
							if ((arraylist.get(index) & 0xFF) == 0xAA
									&& (arraylist.get(index + 1) & 0xFF) == 0xAA) {
								// The third byte counts the bytes after the two header bytes, so a
								// length byte of 13 gives a 15-byte frame.
								Datalen = (arraylist.get(index + 2) & 0xFF) + 2;// 加了前2个字节
								break;
							}
						}

						// Either no header yet or the frame is not complete, so wait for more
						// input and keep the bytes.
						if (Datalen == -1 || arraylist.size() - index < Datalen) {

							break;
						}

						// Drops the junk ahead of the header so that the frame starts at position
						// 0.
						for (int i = 0; i < index; i++) {
							arraylist.remove(0);
						}

						// Moves the frame out of the buffer; any bytes after it stay there for the
						// next pass of the inner loop.
						byte[] tempBytes = new byte[Datalen];

						for (int i = 0; i < tempBytes.length; i++) {
							tempBytes[i] = arraylist.get(0);
							arraylist.remove(0);
						}
						
						
						String frameHex = "";
						for (int i = 0; i < tempBytes.length; i++) {
							frameHex += " " + Integer.toHexString(tempBytes[i] & 0xFF);
						}
						Log.i("SerialPort", "tempBytes:" + frameHex);

						// Frame layout used by both handlers: subnet at byte 3, device at byte 4,
						// big-endian command at bytes 7 and 8, payload from byte 11.
						command = (tempBytes[7] & 0xff) * 256
								+ (tempBytes[8] & 0xff);
						subNetID = tempBytes[3] & 0xFF;
						deviceID = tempBytes[4] & 0xFF;

						Log.i("SerialPort", "command222:"
								+ Integer.toHexString(command)
								+ "---Data.length:" + (tempBytes[2] & 0xff));
						// 串口未启用时只处理温度、传感器和地址回复
						if (!Global.Enable_SerialPort) {
							// While `Global.Enable_SerialPort` is false, only temperature,
							// compensation, sensor and address replies are handled; every other
							// frame is read and dropped.
							if ((command == Commands.READ_TEMP_WITH_DRY1_ACK
									.getCommand())
									|| (command == Commands.SET_TEMP_COMPENSATE_VALUE_ACK
											.getCommand())
									|| (command == Commands.SensorBack
											.getCommand())
									|| (command == Commands.ReadID_ACK
											.getCommand())) {

								// The ack step runs before the state update, so the queued request
								// stops retrying even if the handler throws.
								ReceiveBytes(command, tempBytes, size,
										subNetID, deviceID);

								updateDestinationInfo(command, tempBytes, size,
										subNetID, deviceID);

							}
						} else {
							ReceiveBytes(command, tempBytes, size,
									subNetID, deviceID);

							updateDestinationInfo(command, tempBytes, size,
									subNetID, deviceID);
						}

					}

				} catch (Exception e) {
					// Bytes already moved into `tempBytes` are lost, but the buffer keeps the
					// rest.
					e.printStackTrace();
					Log.i("SerialPort", "error:" + e.getMessage());

					continue;
				}
			}

		}
	}

	/**
	 * 发送队列
	 */
	public static List<Datas> sendDatasArrayList = Collections.synchronizedList(new ArrayList<SerialPortClass.Datas>(
			100));

	/**
	 * 接收数据
	 */
	protected static void ReceiveBytes(int command, byte[] Datas, int count,
			int SubNetID, int DeviceID) {
		// 处理接收到得数据
		byte[] temp = new byte[Datas.length];

		// `temp` holds the payload from byte 11 onward at index 0, followed by zero padding to the
		// frame length; the checks below index either `temp` or the raw frame.
		System.arraycopy(Datas, 11, temp, 0, Datas.length - 11);


		// 查看发送队列中是否是本次回复

		synchronized (sendDatasArrayList) {
		// Locks the list so that the send thread cannot remove entries during the scan; every
		// queued request whose address and command match this reply is marked.
		if (sendDatasArrayList.size() >= 1) {

			for (int i = 0; i < sendDatasArrayList.size(); i++) {
				currentSendBytesInfo = sendDatasArrayList.get(i);

				ControlData mControlData = currentSendBytesInfo.mControlData;

				// 集控，不需要对点，只需要回应命令就可以了
				if (mControlData == null)
					continue;

				// 如果不是当前回应,跳过
				if (mControlData.SubnetID != SubNetID
						|| mControlData.DeviceID != DeviceID)
					continue;

				// Request and reply commands differ by one, so a request sent with command N is
				// answered by N+1.
				if (command == mControlData.Commmand.getCommand() + 1) {

					if (command == Commands.READ_TEMP_WITH_DRY1_ACK
							.getCommand()) {

						currentSendBytesInfo.SendCount = 4;

					} else if (command == Commands.串口检测回复.getCommand()) {

						currentSendBytesInfo.SendCount = 4;

					} else if (command == Commands.SET_TEMP_COMPENSATE_VALUE_ACK
							.getCommand()) {

						currentSendBytesInfo.SendCount = 4;

					} else if (command == Commands.SensorBack.getCommand()) {

						currentSendBytesInfo.SendCount = 4;

					} else if (command == Commands.ReadID_ACK.getCommand()) {

						currentSendBytesInfo.SendCount = 4;

					} else if (command == Commands.调节读取反馈.getCommand()
							|| Commands.音乐播放二控制反馈.getCommand() == command
							|| Commands.背景音乐反馈.getCommand() == command
							|| Commands.彩屏空调总读取反馈.getCommand() == command
							|| Commands.空调总读取反馈.getCommand() == command
							|| Commands.安防模块传感器总区数读取反馈.getCommand() == command
							|| Commands.安防模块传感器状态读取反馈.getCommand() == command
							|| Commands.安防历史记录存储地址反馈.getCommand() == command
							|| Commands.安防历史具体信息反馈.getCommand() == command
							|| Commands.安防区模式控制反馈.getCommand() == command
							|| Commands.安防读取区模式状态反馈.getCommand() == command
							|| Commands.读取FM列表反馈.getCommand() == command
							|| Commands.旧地热模块读取反馈.getCommand() == command
			
							|| Commands.窗帘开关回复.getCommand() == command
							|| Commands.窗帘开关读取回复.getCommand() == command
							|| Commands.PA主从设置回应.getCommand() == command
							|| Commands.PA主从读取回应.getCommand() == command
							) {

						currentSendBytesInfo.SendCount = 4;

					} else if (Commands.空调控制反馈.getCommand() == command) {
						// Here the channel is checked at raw frame byte 13, which is `temp[2]`.
						if (mControlData.Object1 == (Datas[13] & 0xFF)) {
							currentSendBytesInfo.SendCount = 4;

						}

					} else if (Commands.模块空调读取反馈.getCommand() == command
							|| Commands.模块空调控制状态反馈.getCommand() == command
							|| command == Commands.调节控制反馈.getCommand()
							|| Commands.地热模块读取反馈.getCommand() == command
							|| Commands.地热模块控制反馈.getCommand() == command
							|| Commands.读取温度传感器反馈.getCommand() == command
							|| Commands.通用开关.getCommand() == command
							) {
						// These replies are matched per channel as well: `Object1` must equal the
						// first payload byte, so a reply for channel 3 does not ack a request for
						// channel 5.
						if (mControlData.Object1 == (temp[0] & 0xFF)) {
							currentSendBytesInfo.SendCount = 4;

						}

					}
					 else if (Commands.空气质量回复.getCommand() == command) {
							// For air-quality replies the channel sits in the second payload byte.
							if (mControlData.Object1 == (temp[1] & 0xFF)) {
								currentSendBytesInfo.SendCount = 4;

							}

					}

				}

			}

		}
		}
	}

	/**
	 * Static holder for the queue entry that `ReceiveBytes` is checking; after the scan it points
	 * at the last entry looked at.
	 */
	private static Datas currentSendBytesInfo = null;

	/**
	 * 接收之后,对信息处理
	 * 
	 * @param command
	 * @param Datas
	 * @param count
	 */
	protected static void updateDestinationInfo(int command, byte[] Datas,
			int count, int SubNetID, int DeviceID) {
		
		// Same payload copy as in `ReceiveBytes`; each branch below picks the handler for one
		// reply command, and any exception, such as a payload shorter than a branch expects, is
		// swallowed so that the reading loop goes on.
		byte[] temp = new byte[Datas.length];

		System.arraycopy(Datas, 11, temp, 0, Datas.length - 11);


		try {
			String commandHex = Integer.toHexString(command);
			Log.i("SerialPort_sendDatasArrayList","command:"+commandHex);
			if (command == Commands.READ_TEMP_WITH_DRY1_ACK.getCommand()) {

				// 获取温度信息

				if ((Datas[13] & 0xFF) == 0x00) {
					// 摄氏度

					Global.SerialPortTempValue_C = Datas[11];

				} else {
					// 华氏度
					Global.SerialPortTempValue_F = Datas[11];

				}

				// Compensation is stored offset by 10 in the frame: a raw byte of 12 gives -2, and
				// 10 gives 0.
				Global.AdjustTempValue = 10 - (Datas[14] & 0xFF);
				// Marks that at least one temperature reading has come in.
				IsHaveTem = true;

			} else if (command == Commands.串口检测回复.getCommand()) {

			} else if (command == Commands.SET_TEMP_COMPENSATE_VALUE_ACK
					.getCommand()) {

			} else if (command == Commands.SensorBack.getCommand()) {
				Global.SerialPortSensor = (Datas[12] & 0xFF);

			} else if (command == Commands.ReadID_ACK.getCommand()) {
				// Stores the panel's own address, which `SendThread` and `ReadSensorState` use as
				// the target of later requests.
				Global.SerialSubNetID = (Datas[11] & 0xFF);
				Global.SerialDeviceID = (Datas[12] & 0xFF);

			} else if (Commands.调节控制反馈.getCommand() == command) {

				// A first payload byte of 0xFF means a full-state reply, handed over whole;
				// otherwise byte 0 is the channel and byte 2 the level.
				if ((temp[0] & 0xFF) == 0xFF) {

					Lamp.UpdataLampState(SubNetID, DeviceID, temp);

				} else {
					Lamp.ReNewLightInfo(SubNetID, DeviceID,
							Global.GetByteToUbyte(temp[0]),
							Global.GetByteToUbyte(temp[2]));

					PowerSetting.ReNewPowerSettingInfo(SubNetID, DeviceID,
							Global.GetByteToUbyte(temp[0]),
							Global.GetByteToUbyte(temp[2]));

				}

			} else if (Commands.调节读取反馈.getCommand() == command) {

				// The first payload byte is the channel count and the levels follow it: a count of
				// 3 updates channels 1 to 3 from `temp[1]` to `temp[3]`.
				for (int i = 1; i <= Global.GetByteToUbyte(temp[0]); i++) {

					Lamp.ReNewLightInfo(SubNetID, DeviceID, i,
							Global.GetByteToUbyte(temp[i]));
					PowerSetting.ReNewPowerSettingInfo(SubNetID, DeviceID, i,
							Global.GetByteToUbyte(temp[i]));

				}

			} else if (Commands.空调控制反馈.getCommand() == command) {

				// A 15-byte frame takes the two-value update; any other length passes three
				// payload bytes.
				if (Datas.length - 13 == 2) {
					AC.ReNewAC1(SubNetID, DeviceID,
							Global.GetByteToUbyte(temp[0]),
							Global.GetByteToUbyte(temp[1]));

				} else {
					AC.ReNewAC(SubNetID, DeviceID, Global.GetByteToUbyte(temp[0]),
							Global.GetByteToUbyte(temp[1]),
							Global.GetByteToUbyte(temp[2]));
				}

			} else if (Commands.音乐播放二控制反馈.getCommand() == command) {
				// 音乐 回复
				Music.ListInfomations(SubNetID, DeviceID, temp);

			} else if (Commands.背景音乐反馈.getCommand() == command) {// 背景音乐

				Music.ReNewBackgroundMusicInfo(SubNetID, DeviceID, temp,
						command);

			} else if (Commands.彩屏空调总读取反馈.getCommand() == command) {

				AC.ReColorScreenAC(SubNetID, DeviceID, temp);

			} else if (Commands.空调总读取反馈.getCommand() == command) {
				// 总读取
				AC.ReNewAC(SubNetID, DeviceID, 9, Global.GetByteToUbyte(temp[0]), 1);
				// Each payload byte feeds a numbered AC item; `temp[2]` packs two values, so 0x23
				// gives 2 for item 15 and 3 for item 16, while `temp[3]` and `temp[6]` are not
				// read.
				AC.ReNewAC(SubNetID, DeviceID, 14,
						Global.GetByteToUbyte(temp[1]), 1);

				AC.ReNewAC(SubNetID, DeviceID, 15,
						Global.GetByteToUbyte((byte) ((temp[2] & 0xFF) >> 4)), 1);
				AC.ReNewAC(SubNetID, DeviceID, 16,
						Global.GetByteToUbyte((byte) (temp[2] & 0x0F)),
						1);

				AC.ReNewAC(SubNetID, DeviceID, 11, Global.GetByteToUbyte(temp[4]),
						1);

				AC.ReNewAC(SubNetID, DeviceID, 10, Global.GetByteToUbyte(temp[5]),
						1);

				AC.ReNewAC(SubNetID, DeviceID, 12, Global.GetByteToUbyte(temp[7]),
						1);

				AC.ReNewAC(SubNetID, DeviceID, 13, Global.GetByteToUbyte(temp[8]),
						1);

			} else if (Commands.模块空调读取反馈.getCommand() == command) {				
				
				AC.ReModuleAC(SubNetID, DeviceID, temp);
				
			}

			else if (Commands.模块空调控制状态反馈.getCommand() == command) {
				AC.ReModuleAC(SubNetID, DeviceID, temp);

			}

			else if (Commands.安防模块传感器总区数读取反馈.getCommand() == command) {// 安防
				Security.ReadSecurityGallery(SubNetID, DeviceID, temp);

			} else if (Commands.安防模块传感器状态读取反馈.getCommand() == command) {// 安防
				// 传感器
				Security.ReadSecurityGalleryState(SubNetID, DeviceID, temp);

			} else if (Commands.安防历史记录存储地址反馈.getCommand() == command) {// 安防
				// 历史记录
				Security.readSecurityHistory(SubNetID, DeviceID, temp);

			} else if (Commands.安防历史具体信息反馈.getCommand() == command) {// 安防
				// 历史记录
				Security.readSecurityHistoryInfo(SubNetID, DeviceID, temp);

			} else if (Commands.空气质量回复.getCommand() == command) {

				AQI.ReNewAQI(SubNetID, DeviceID, temp);

			} else if (Commands.安防区模式控制反馈.getCommand() == command
					|| Commands.安防读取区模式状态反馈.getCommand() == command) {// 安防

				Security.ReNewSecurity(SubNetID, DeviceID, Global.GetByteToUbyte(temp[0]),
						Global.GetByteToUbyte(temp[1]));

			}

			else if (Commands.读取FM列表反馈.getCommand() == command) {
				// FM 回复列表情况返回

				Music.FMListInfomations(SubNetID, DeviceID, temp, command);
				
			} else if (Commands.地热模块读取反馈.getCommand() == command) {

				Hot.ReNewHot(SubNetID, DeviceID, temp);

			} else if (Commands.地热模块控制反馈.getCommand() == command) {

				Hot.ReNewHot(SubNetID, DeviceID, temp);

			} else if (Commands.旧地热模块控制反馈.getCommand() == command) {
				Hot.OldSetReNewHot(SubNetID, DeviceID, temp);

			} else if (Commands.旧地热模块读取反馈.getCommand() == command) {
				Hot.OldReadReNewHot(SubNetID, DeviceID, temp);

			} else if (Commands.窗帘开关回复.getCommand() == command) {
				Curtain.ReadCurtain(SubNetID, DeviceID, temp);

			} else if (Commands.窗帘开关读取回复.getCommand() == command) {
				Curtain.ReadCurtain(SubNetID, DeviceID, temp);

			} else if (Commands.读取温度传感器反馈.getCommand() == command) {// 读取温度
				// 传感器
				RoomTemperature.ReadRoomTemperature(SubNetID, DeviceID, temp);

			} else if (Commands.读1端口反馈.getCommand() == command) {// 读一端口
				ConfigManager.CurrentConfigMangager.Read1MachineCodeACK(
						SubNetID, DeviceID, temp);

			} else if (Commands.读电表电压反馈.getCommand() == command) {// 电表
				SmartMeters.ReSmartMetersVoltageACK(SubNetID, DeviceID, temp);

			} else if (Commands.读电表电流反馈.getCommand() == command) {
				SmartMeters.ReSmartMetersCurrentACK(SubNetID, DeviceID, temp);

			} else if (Commands.读电表用电量反馈.getCommand() == command) {// 电表
				SmartMeters.ReElectricQuantity(SubNetID, DeviceID, temp);

			} else if (Commands.电表大功率读取回复.getCommand() == command) {
				SmartMeters.ReadMaxPowerACK(SubNetID, DeviceID, temp);

			} else if (Commands.电表大功率设置回复.getCommand() == command) {

				// The status byte picks which code is posted to the UI handler: 0xF8 gives 8888
				// and 0xF5 gives 5555; other values post nothing.
				if ((temp[2] & 0xFF) == 0xF8) {

					Message msg = new Message();
					msg.what = 8888;
					MainActivity.showState.sendMessage(msg);

				} else if ((temp[2] & 0xFF) == 0xF5) {

					Message msg = new Message();
					msg.what = 5555;
					MainActivity.showState.sendMessage(msg);

				}

			} else if (Commands.电表大功率推送.getCommand() == command) {
				SmartMeters.BigPowerPush(SubNetID, DeviceID, temp);

			} else if (Commands.电表断电设置回复.getCommand() == command) {

			} else if (Commands.通用开关.getCommand() == command) {// 电表
				// Also passes raw frame bytes 9 and 10, which lie between the command and the
				// payload.
				SmartMeters.PowerFailure(SubNetID, DeviceID, temp,
						Datas[9] & 0xFF, Datas[10] & 0xFF);
			} else if (Commands.PA主从设置回应.getCommand() == command) {
				Music.ReNewBackgroundMusicInfo(SubNetID, DeviceID, temp, command);

				
			} else if (Commands.PA主从读取回应.getCommand() == command) {
				Music.ReNewBackgroundMusicInfo(SubNetID, DeviceID, temp, command);

			} else if (Commands.场景控制回复.getCommand() == command) {

				// Payload byte 2 is the channel count and a bitmap starts at `temp[3]`, one bit
				// per channel, least significant bit first; the byte count is the count divided by
				// 8, rounded up.
				int totalChannel = temp[2] & 0xff;
				
				int num = 0;
				
				if (totalChannel % 8 == 0) {
					num = totalChannel / 8;
				} else {
					num = totalChannel / 8 + 1;
				}
				
				for (int i = 0; i < num; i++) {
					
					// With 10 channels `num` is 2: `temp[3]` covers channels 1 to 8 and `temp[4]`
					// covers 9 to 16, so all eight bits of the last byte are still pushed.
					byte kk = temp[3+i];
					
					for (int j = 0; j != 8; ++j, kk >>= 1) {
						

						
						// The j == 0 case makes the same call as the general case below, with
						// channel i*8+1.
						if(j==0){
							int length = i * 8 + j + 1;
							Lamp.UpdataLampState(SubNetID, DeviceID,
									length, kk & 0x01);
							continue;
						}
						
						
						Lamp.UpdataLampState(SubNetID, DeviceID, i * 8 + j + 1,
								kk & 0x01);
					}

				}
			}



		} catch (Exception e) {

		}

		// Kept in its own try block so that a failure above cannot skip it; an inductor report
		// resets the activity time that `Blank_screen` measures from.
		try {

			if (command == Commands.InductorState.getCommand()) {
				MainActivity.calendar = Calendar.getInstance();
			}

		} catch (Exception e) {

		}

	}

	/**
	 * The address and sensor requests are queued before any thread starts, so they sit at the head
	 * of the queue; the sensor request uses whatever address `Global` holds at that moment,
	 * because no `ReadID` reply has been handled yet.
	 */
	public static void Start() {
		// 初始串口数据
		ReadLocation();
		ReadSensorState();

		new SendThread().start();

		ReadThread = new ReadThread();
		ReadThread.start();

		new mSendSerialThread().start();

	}

	/**
	 * 每5秒把读取温度指令加入发送队列
	 */
	public static class SendThread extends Thread {

		/**
		 * Loops with no exit condition, queuing a temperature read every 5 seconds; with no
		 * `mControlData` set, these entries are never acked and always run the full retry cycle.
		 */
		@Override
		public void run() {

			super.run();

			while (true) {

				try {

					Thread.sleep(5000);

					byte[] sendBytes = SendDatas1.AddSendData(
							Commands.READ_TEMP_WITH_DRY1.getCommand(),
							Global.SerialSubNetID, Global.SerialDeviceID, new byte[0]);
					Datas _data = new Datas();
					_data.sendDatas = sendBytes;
					sendDatasArrayList.add(_data);

				} catch (Exception e) {

				}

			}
		}
	}

	// 发送队列处理线程

	public static class mSendSerialThread extends Thread {

		/**
		 * Polls every 100 ms and serves only the queue head, so one request at a time is active.
		 * With no reply, writes fall near 0 ms, about 600 ms and about 1100 ms, and the third
		 * write also removes the entry; an acked entry (`SendCount` 4) gets no more writes and is
		 * removed after one second.
		 */
		@Override
		public void run() {

			Calendar CL = null;

			while (Global.IsLive) {

				try {

					Thread.sleep(100);

					if (mOutputStream != null) {

						synchronized (sendDatasArrayList) {
						if (sendDatasArrayList.size() > 0) {

							Datas datas = sendDatasArrayList.get(0);

							int _SubNetID = Global.GetByteToUbyte(datas.sendDatas[7]) * 256
									+ Global.GetByteToUbyte(datas.sendDatas[8]);

							// `CL` is shared across entries and restarts whenever a fresh head
							// with `SendCount` 0 is seen.
							if (datas.SendCount == 0) {
								CL = Calendar.getInstance();
							}
							long mm = Calendar.getInstance().getTimeInMillis()
									- CL.getTimeInMillis();

							if (mm <= 500) {

								if (1 > datas.SendCount) {
									datas.SendCount++;
									mOutputStream.write(datas.sendDatas);
									mOutputStream.flush();
								}

							} else if (mm <= 1000) {
								if (2 > datas.SendCount) {
									datas.SendCount++;
									mOutputStream.write(datas.sendDatas);
									mOutputStream.flush();
								}

							} else if (mm < 1500) {

								// An entry that has already been written three times or acked is
								// removed here without another write.
								if (3 <= datas.SendCount) {
									sendDatasArrayList.remove(datas);
								} else {
									if ((3 > datas.SendCount)) {
										datas.SendCount++;
									}
									mOutputStream.write(datas.sendDatas);
									mOutputStream.flush();
									sendDatasArrayList.remove(datas);
								}

							} else {
								// Past 1.5 s the head is dropped whatever its state.
								sendDatasArrayList.remove(datas);
								datas = null;
							}

						}
						}

					}
				} catch (Exception e) {

				}

			}

		}
	}

	/**
	 * 初始化串口
	 */
	public static boolean initSerialPort() {

		// Opens the port through the sample `Application` and stores both streams; returns false
		// on a permission, I/O or parameter failure, leaving the streams unset.
		try {
			mApplication = new Application();
			mSerialPort = mApplication.getSerialPort();
			mOutputStream = mSerialPort.getOutputStream();
			mInputStream = mSerialPort.getInputStream();

			return true;

		} catch (SecurityException e) {
		} catch (IOException e) {
		} catch (InvalidParameterException e) {
		}
		return false;

	}

	/**
	 * 黑屏检查
	 */
	public static void Blank_screen(int time) {
		// Dims the screen once `time` seconds pass since the last activity mark, and wakes it
		// otherwise; a time of 0 turns the check off. For example, with a time of 30, 31 s of
		// idleness switches the backlight off.
		try {
			if (Global.IsSerialPort && time != 0) {

				if (MainActivity.calendar != null
						&& time * 1000 < Calendar.getInstance()
								.getTimeInMillis()
								- MainActivity.calendar.getTimeInMillis()) {

					// 进行亮屏灭屏
					if (Global.CurrentScreenState) {
						SerialPort.BackLightOFF();
					}

				} else {
					if (!Global.CurrentScreenState) {
						SerialPort.BackLightON();
					}
				}

			}
		} catch (Exception e) {
			e.getStackTrace();

		}

	}

	/**
	 * 关闭串口检测
	 */
	public static void CloseSerialDetection() {

		// Writes straight to the port, outside the queue and its retries, to address 250/250 with
		// a single zero byte, and sends the frame twice back to back.
		try {
			int Command = Commands.串口检测.getCommand();
			byte[] sendbytes = SendDatas1.AddSendData(Command, 250, 250, new byte[1]);

			mOutputStream.write(sendbytes);
			mOutputStream.flush();
			mOutputStream.write(sendbytes);
			mOutputStream.flush();
		} catch (Exception e) {

		}

	}

	/**
	 * Set by the first temperature reply, so callers can tell whether `SerialPortTempValue_C` or
	 * `_F` has been filled yet.
	 */
	public static boolean IsHaveTem = false;

	private static void ReadSensorState() {

		// A one-byte zero payload to the panel's own address; the `SensorBack` reply stores the
		// value in `Global.SerialPortSensor`.
		byte[] sendBytes = SendDatas1.AddSendData(
				Commands.Sensor.getCommand(), Global.SerialSubNetID, Global.SerialDeviceID,
				new byte[1]);
		Datas _data = new Datas();
		_data.sendDatas = sendBytes;
		sendDatasArrayList.add(_data);

	}

	private static void ReadLocation() {
		// 初始化读取地址
		byte[] sendBytes = SendDatas1.AddSendData(Commands.ReadID.getCommand(), 0xFF, 0xFF,
				new byte[0]);
		Datas _data = new Datas();
		_data.sendDatas = sendBytes;
		sendDatasArrayList.add(_data);

	}

	/**
	 * 设定温度补偿的值
	 */
	public static void SetTempCorrectionValue(final int _values) {

		// Queued from a new thread after a 1 s delay so that the caller does not block; the value
		// goes in as one byte of the payload `{1, 0, value}`, so only its low 8 bits are kept.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					Thread.sleep(1000);

					int Command = Commands.SET_TEMP_COMPENSATE_VALUE
							.getCommand();
					byte[] sendBytes = SendDatas1.AddSendData(Command, 250, 250,
							new byte[] { 0x01, 0, (byte) _values });
					Datas _data = new Datas();
					_data.sendDatas = sendBytes;
					sendDatasArrayList.add(_data);

				} catch (Exception e) {
					e.getStackTrace();
				}

			}
		}).start();

	}

	/**
	 * 发送E3E7数据
	 */
	public static void SendE3E7Data(InetAddress ip, int _SubnetID, int _DeviceID) {

		// Payload is 0x01, then one temperature byte, then the bytes of the text from
		// `getPsdnIp()`; it is sent to the given host as a point-to-point temperature reply.
		byte[] bs = Net.CurrentNet.getPsdnIp().getBytes();

		byte[] temp = new byte[bs.length + 2];
		temp[0] = 0x01;

		if (Global.SerialPortTempValue_C < 0) {
			// Negative temperatures are sent as sign and magnitude: -5 becomes 5 with the top bit
			// set, which is 0x85.
			temp[1] = (byte) (-Global.SerialPortTempValue_C | 0x80);
		} else {
			temp[1] = (byte) Global.SerialPortTempValue_C;
		}
		System.arraycopy(bs, 0, temp, 2, bs.length);

		SendDatas sendDatas = new SendDatas();
		sendDatas.Command = Commands.点对点温度读取回复.getCommand();
		sendDatas.DesSubnetID = _SubnetID;
		sendDatas.DesDeviceID = _DeviceID;
		sendDatas.AddBytes = temp;

		LReceiveAndSend.Send(sendDatas, ip);

		Log.i("SerialPort", "SendE3E7Data()----" + ip.toString());
	}

	/**
	 * 发送1948数据
	 */
	public static void Send1948Data(InetAddress ip, int _SubnetID, int _DeviceID) {

		// Same payload as `SendE3E7Data`, but under the newer point-to-point reply command.
		byte[] bs = Net.CurrentNet.getPsdnIp().getBytes();

		byte[] temp = new byte[bs.length + 2];
		temp[0] = 0x01;

		if (Global.SerialPortTempValue_C < 0) {
			temp[1] = (byte) (-Global.SerialPortTempValue_C | 0x80);
		} else {
			temp[1] = (byte) Global.SerialPortTempValue_C;
		}
		System.arraycopy(bs, 0, temp, 2, bs.length);

		SendDatas sendDatas = new SendDatas();
		sendDatas.Command = Commands.新点对点温度读取回复.getCommand();
		sendDatas.DesSubnetID = _SubnetID;
		sendDatas.DesDeviceID = _DeviceID;
		sendDatas.AddBytes = temp;

		LReceiveAndSend.Send(sendDatas, ip);

		Log.i("SerialPort", "Send1948Data()----" + ip.toString());

	}

	/**
	 * 广播发送数据
	 */
	public static void BroadcastSendData() {

		// Same payload again, sent to the 0xFF/0xFF broadcast address through `SendNow` instead of
		// to one host.
		byte[] bs = Net.CurrentNet.getPsdnIp().getBytes();

		byte[] temp = new byte[bs.length + 2];
		temp[0] = 0x01;

		if (Global.SerialPortTempValue_C < 0) {
			temp[1] = (byte) (-Global.SerialPortTempValue_C | 0x80);
		} else {
			temp[1] = (byte) Global.SerialPortTempValue_C;
		}
		System.arraycopy(bs, 0, temp, 2, bs.length);

		SendDatas sendDatas = new SendDatas();
		sendDatas.Command = Commands.广播温度.getCommand();
		sendDatas.DesSubnetID = 0xFF;
		sendDatas.DesDeviceID = 0xFF;
		sendDatas.AddBytes = temp;

		LReceiveAndSend.SendNow(sendDatas);

	}

}
