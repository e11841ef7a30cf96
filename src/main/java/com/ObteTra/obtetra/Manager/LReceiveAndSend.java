/*
 * Runs the app's UDP link on port 6000: Start binds one shared socket and starts a receive thread,
 * a housekeeping thread and a send-queue thread, all of which read and write the static fields
 * below. Incoming datagrams are copied to local port 6001, filtered by the subnet/device IDs in a
 * fixed header, and dispatched by command to device-model updates. Outgoing frames go either
 * through the timed retry queue in SendDatas or straight onto the socket. For remote control it
 * asks a server on port 9999 for a target, registers with an encoded password, and sends
 * heartbeats while the registered device keeps answering, falling back to reconnecting after five
 * minutes of silence.
 */
package com.ObteTra.obtetra.Manager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Message;

import com.ObteTra.obtetra.ConfigManager;
import com.ObteTra.obtetra.MainActivity;
import com.ObteTra.obtetra.PlayerService;
import com.ObteTra.obtetra.SerialPortClass;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import sendData.Commands;

public class LReceiveAndSend {

	/**
	 * socket工具处理
	 */
	public static DatagramSocket datagramSocket = null;

	/** 接受信息的线程
	 * 
	 */
	public static Thread receiveThread = null;

	private static Thread sendThread = null;

	private static MyThread2 receiveMyThread2;

	/**
	 * Six bytes copied from a successful server reply in remoteInfoACK (reply bytes 29 to 34),
	 * then sent back unchanged as the first six payload bytes of requestForward.
	 */
	private static byte[] targetIPAndPort = new byte[6];

	/**
	 * Registration state shared between registRemote, updateLogion and reRegistRemote: 0 means the
	 * last registration was accepted, and any other value means it is still pending or was
	 * refused.
	 */
	private static int registRemoteFalg = 1;

	/**
	 * 远程遥控是否需要发送1端口;
	 */
	private static boolean isNeedSend_1 = true;

	/**
	 * Acquired by the receive thread for the whole of its loop and released when the loop ends, so
	 * broadcast datagrams reach the socket while it runs.
	 */
	private static WifiManager.MulticastLock lock;

	public static void Start() {
		// Stop runs first, so a second Start closes the previous socket before port 6000 is bound
		// again.
		Stop();
		WifiManager manager = (WifiManager) Global.GetCurrentActivity()
				.getSystemService(Context.WIFI_SERVICE);
		lock = manager.createMulticastLock("UDPwifi");
		try {
			datagramSocket = new DatagramSocket(6000);
			datagramSocket.setBroadcast(true);
			datagramSocket.setReceiveBufferSize(1024 * 20);
			datagramSocket.setReuseAddress(true);
		} catch (Exception e) {
			// If binding fails the socket stays null; the threads still start, and the send thread
			// skips its work while the socket is null.
			datagramSocket = null;
		}
		receiveThread = new myReceiveThread();
		receiveThread.start();
		receiveMyThread2 = new MyThread2();
		receiveMyThread2.start();
		sendThread = new mySendThread();
		sendThread.start();
		SocketHotel.CurrentSocketHotel = new SocketHotel();
		SocketHotel.CurrentSocketHotel.Start();
	}

	/**
	 * Housekeeping loop ticking about every 200 ms. The counter time runs from 0 to 49, so the
	 * connection step at time 0 runs about once every 10 seconds, and showInternetType runs on
	 * ticks 6 to 49.
	 */
	private static class MyThread2 extends Thread {

		@Override
		public void run() {
			while (Global.IsLive)
				try {
					Thread.sleep(200);
					if (time == 0) {
						if (isBack) {
							// This continue skips the increment below, so while isBack is true
							// time stays at 0 and the loop only keeps polling every 200 ms.
							continue;
						} else {
							Long currentDate = Calendar.getInstance()
									.getTimeInMillis();
							if (startDate == null) {
								startDate = Calendar.getInstance()
										.getTimeInMillis();
							}
							// Heartbeat branch: startDate is refreshed by each reply from the
							// registered device, so heartbeats go on while such a reply arrived
							// within the last 300000 ms (five minutes). If immediately is set, or
							// the window has passed, the else branch reconnects instead.
							if ((currentDate - startDate) <= 300000 && !immediately) {
								SendDatas.AddSendData(14,
										sendOneSubnetID, sendOneDeviceID,
										new byte[0], 1000, Config.CurrentConfig
												.GetIPAddress(),
										Config.CurrentConfig.GetPort());
								Room.Register();
							} else {
								// Clearing immediately makes a reconnect requested by SendReg
								// happen only once; after it, the time window alone decides.
								immediately = false;
								if (!Global.IsLogin) {
									getRemoteFromServer();
								}
							}
						}
					}
					time = time + 1;
					if (50 <= time) {
						time = 0;
					}
					// showInternetType
					if (5 < time) {
						showInternetType();
					}
				} catch (Exception e) {

				}
		}

	}

	/**
	 * Receives frames for as long as Global.IsLive holds. Each frame is forwarded locally, ignored
	 * if this app sent it, and otherwise handled only when addressed to the local IDs or to the
	 * 255/255 broadcast IDs.
	 */
	private static class myReceiveThread extends Thread {

		@Override
		public void run() {
			lock.acquire();
			while (Global.IsLive)
				try {
					// A new 512-byte buffer per packet, because the forwarded copy and the payload
					// arrays are built from it.
					byte[] receiveBytes = new byte[512];
					DatagramPacket dataPacket = new DatagramPacket(
							receiveBytes, receiveBytes.length);
					datagramSocket.receive(dataPacket);

					/**
					 * 转发收到的数据到本地6001端口
					 */
					try {
						DatagramPacket udpPacket = new DatagramPacket(
								receiveBytes, dataPacket.getLength(), InetAddress
										.getByName("127.0.0.1"), 6001);
						datagramSocket.send(udpPacket);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Header layout read here: bytes 21 and 22 hold the command high byte first,
					// bytes 17 and 18 the source subnet and device, and bytes 23 and 24 the target
					// subnet and device.
					int command = Global.GetByteToUbyte(receiveBytes[21]) * 256
							+ Global.GetByteToUbyte(receiveBytes[22]);
					int subnetID = Global.GetByteToUbyte(receiveBytes[17]);
					int deviceID = Global.GetByteToUbyte(receiveBytes[18]);
					// 不接收自己的消息
					if (subnetID == Global.LocalSubnetID
							&& deviceID == Global.LocalDeviceID) {
						continue;
					}
					// 目标子网号
					int desSubnetID = receiveBytes[23] & 0xff;
					// 目标设备号
					int desDeviceID = receiveBytes[24] & 0xff;

					if (desSubnetID == Global.LocalSubnetID
							&& desDeviceID == Global.LocalDeviceID
							|| desSubnetID == 255 && desDeviceID == 255) {
						// 有效数据长度
						int addDataLenght = Global.GetByteToUbyte(receiveBytes[16]) - 11;
						byte[] usefulBytes = new byte[addDataLenght];
						System.arraycopy(receiveBytes, 25, usefulBytes, 0,
								addDataLenght);
						// 反馈
						SendDatas.ReceiveBytes(command, subnetID, deviceID,
								usefulBytes);
						// 更新推送和反馈数据
						updateDestinationInfo(command, subnetID, deviceID,
								usefulBytes, receiveBytes, dataPacket
										.getAddress(), datagramSocket,
								desSubnetID, desDeviceID);

						// 更新添加设备中的只有0/1状态的设备状态
						// 通用开关0xFC
						updateSpecificSwitchInfo(command, desSubnetID,
								desDeviceID, subnetID, deviceID, usefulBytes);
						// Only a frame from the registered remote device, arriving from the
						// configured remote address, extends the heartbeat window. Both sides use
						// InetAddress.toString, so the same text form is compared.
						if (subnetID == sendOneSubnetID
								&& deviceID == sendOneDeviceID
								&& Config.CurrentConfig.IsRemote) {
							String ip = dataPacket.getAddress().toString();
							String RomoteIPAddress = Config.CurrentConfig
									.GetIPAddress().toString();
							if (ip.equals(RomoteIPAddress)) {
								startDate = Calendar.getInstance()
										.getTimeInMillis();
							}
						}
					}
				} catch (Exception e) {
					// Any failure, such as a short payload or a failed receive, is printed and the
					// loop goes on to the next packet.
					e.printStackTrace();
				}
			lock.release();
		}

	}

	/**
	 * Attempts left in the server-query thread of getRemoteFromServer; remoteInfoACK sets it to 0
	 * on the receive thread to stop the retries, which is why it is volatile.
	 */
	private static volatile int Count = 0;

	/**
	 * Time in milliseconds of the last login or matching reply; MyThread2 measures its five-minute
	 * heartbeat window from it, and null means no window has started yet.
	 */
	private static Long startDate;

	/** 更新指定开关信息
	 * 
	 * @param command
	 *            命令
	 * @param dessubnetID
	 *            目标子网id
	 * @param desdeviceID
	 *            目标设备id
	 * @param subnetID
	 *            源子网id
	 * @param deviceID
	 *            源设备id
	 * @param usefulBytes
	 *            有效数据
	 */
	private static void updateSpecificSwitchInfo(int command, int dessubnetID,
			int desdeviceID, int subnetID, int deviceID, byte[] usefulBytes) {
		// Acts only on frames addressed to the local IDs exactly, not on broadcasts. It answers
		// the sender with the switch number and 0xff, updates each AccessControl entry whose
		// SwitchNo equals payload byte 0 with payload byte 1, posts message 13 for it to the UI,
		// and starts PlayerService with the switch number.
		if (Commands.通用开关.getCommand() == command
				&& dessubnetID == Global.LocalSubnetID
				&& desdeviceID == Global.LocalDeviceID) {
			byte[] SendBytes = new byte[2];
			SendBytes[0] = usefulBytes[0];
			SendBytes[1] = (byte) 0xff;
			SendDatas.AddSendData2(Commands.通用开关回复.getCommand(), subnetID,
					deviceID, SendBytes, 0, Room.CurrentRoom.InetAddress, 6000);

			for (AccessControl mAccessControl : AccessControl.list) {
				if ((usefulBytes[0] & 0xff) == mAccessControl.SwitchNo) {
					mAccessControl.Values = usefulBytes[1] & 0xff;
					Message msg = new Message();
					msg.what = 13;
					msg.obj = mAccessControl;
					MainActivity.showState.sendMessage(msg);
				}
			}

			Intent intent = new Intent(Global.GetCurrentActivity(),
					PlayerService.class);
			intent.putExtra("current", usefulBytes[0] & 0xff);
			Global.GetCurrentActivity().startService(intent);
		}
	}

	/** 更新推送和反馈数据
	 * 
	 * @param command
	 *            命令
	 * @param subnetID
	 *            源子网id
	 * @param deviceID
	 *            源设备id
	 * @param usefulBytes
	 *            有效数据
	 * @param receiveBytes
	 *            收到的完整数据
	 * @param ip
	 *            源ip
	 * @param datagramSocket
	 *            当前socket
	 * @param desSubnetID
	 *            目标子网id
	 * @param desDeviceID
	 *            目标设备id
	 */
	private static void updateDestinationInfo(int command, int subnetID,
			int deviceID, byte[] usefulBytes, byte[] receiveBytes,
			InetAddress ip, DatagramSocket datagramSocket, int desSubnetID,
			int desDeviceID) {
		// Dispatches each feedback command to the model class that owns that device type. Each
		// branch reads fixed payload offsets, so a payload shorter than a branch expects throws,
		// and the receive loop catches it. Commands not listed are ignored.
		if (Commands.调节控制反馈.getCommand() == command) {
			// A first byte of 255 marks a full lamp-state payload passed through whole. Otherwise
			// byte 0 is the channel and byte 2 the level, and both lamp and power-setting models
			// are updated.
			if ((usefulBytes[0] & 0xff) == 255) {
				Lamp.UpdataLampState(subnetID, deviceID, usefulBytes);
			} else {
				Lamp.ReNewLightInfo(subnetID, deviceID,
						Global.GetByteToUbyte(usefulBytes[0]),
						Global.GetByteToUbyte(usefulBytes[2]));
				PowerSetting.ReNewPowerSettingInfo(subnetID, deviceID,
						Global.GetByteToUbyte(usefulBytes[0]),
						Global.GetByteToUbyte(usefulBytes[2]));
			}
		} else if (Commands.调节读取反馈.getCommand() == command) {
			// Byte 0 is the loop count and bytes 1 to n hold one level each. For example, a first
			// byte of 3 updates loops 1, 2 and 3 from bytes 1, 2 and 3.
			for (int loopID = 1; loopID <= Global
					.GetByteToUbyte(usefulBytes[0]); loopID++) {
				Lamp.ReNewLightInfo(subnetID, deviceID, loopID,
						Global.GetByteToUbyte(usefulBytes[loopID]));
				PowerSetting.ReNewPowerSettingInfo(subnetID, deviceID, loopID,
						Global.GetByteToUbyte(usefulBytes[loopID]));
			}
		} else if (Commands.空调控制反馈.getCommand() == command) {
			// A two-byte payload goes to ReNewAC1 and any longer one to the three-value ReNewAC,
			// so the payload length decides which form is used.
			if (usefulBytes.length == 2) {
				AC.ReNewAC1(subnetID, deviceID,
						Global.GetByteToUbyte(usefulBytes[0]),
						Global.GetByteToUbyte(usefulBytes[1]));
			} else {
				AC.ReNewAC(subnetID, deviceID,
						Global.GetByteToUbyte(usefulBytes[0]),
						Global.GetByteToUbyte(usefulBytes[1]),
						Global.GetByteToUbyte(usefulBytes[2]));
			}
		} else if (Commands.音乐播放二控制反馈.getCommand() == command) {
			Music.ListInfomations(subnetID, deviceID, usefulBytes);
		} else if (Commands.背景音乐反馈.getCommand() == command) {
			Music.ReNewBackgroundMusicInfo(subnetID, deviceID, usefulBytes,
					command);
		} else if (Commands.彩屏空调总读取反馈.getCommand() == command) {
			AC.ReColorScreenAC(subnetID, deviceID, usefulBytes);
		} else if (Commands.空调总读取反馈.getCommand() == command) {
			// Fixed mapping from payload bytes to AC item codes: byte 0 to 9, byte 1 to 14, the
			// high and low nibbles of byte 2 to 15 and 16, byte 4 to 11, byte 5 to 10, byte 7 to
			// 12 and byte 8 to 13. Bytes 3 and 6 are not read. For example, byte 2 = 0x35 gives 3
			// for item 15 and 5 for item 16.
			AC.ReNewAC(subnetID, deviceID, 9,
					Global.GetByteToUbyte(usefulBytes[0]), 1);
			AC.ReNewAC(subnetID, deviceID, 14,
					Global.GetByteToUbyte(usefulBytes[1]), 1);
			// 高4位
			AC.ReNewAC(subnetID, deviceID, 15,
					Global.GetByteToUbyte((byte) ((usefulBytes[2] & 0xff) >> 4)), 1);
			// 低4位
			AC.ReNewAC(subnetID, deviceID, 16, Global
					.GetByteToUbyte((byte) (usefulBytes[2] & 0x0F)), 1);
			AC.ReNewAC(subnetID, deviceID, 11,
					Global.GetByteToUbyte(usefulBytes[4]), 1);
			AC.ReNewAC(subnetID, deviceID, 10,
					Global.GetByteToUbyte(usefulBytes[5]), 1);
			AC.ReNewAC(subnetID, deviceID, 12,
					Global.GetByteToUbyte(usefulBytes[7]), 1);
			AC.ReNewAC(subnetID, deviceID, 13,
					Global.GetByteToUbyte(usefulBytes[8]), 1);
		} else if (Commands.模块空调读取反馈.getCommand() == command) {
			AC.ReModuleAC(subnetID, deviceID, usefulBytes);
		} else if (Commands.模块空调控制状态反馈.getCommand() == command) {
			AC.ReModuleAC(subnetID, deviceID, usefulBytes);
		} else if (Commands.安防模块传感器总区数读取反馈.getCommand() == command) {
			Security.ReadSecurityGallery(subnetID, deviceID, usefulBytes);
		} else if (Commands.安防模块传感器状态读取反馈.getCommand() == command) {
			Security.ReadSecurityGalleryState(subnetID, deviceID, usefulBytes);
		} else if (Commands.安防历史记录存储地址反馈.getCommand() == command) {
			Security.readSecurityHistory(subnetID, deviceID, usefulBytes);
		} else if (Commands.安防历史具体信息反馈.getCommand() == command) {
			Security.readSecurityHistoryInfo(subnetID, deviceID, usefulBytes);
		} else if (Commands.空气质量回复.getCommand() == command) {
			AQI.ReNewAQI(subnetID, deviceID, usefulBytes);
		} else if (Commands.安防区模式控制反馈.getCommand() == command
				|| Commands.安防读取区模式状态反馈.getCommand() == command) {
			Security.ReNewSecurity(subnetID, deviceID,
					Global.GetByteToUbyte(usefulBytes[0]),
					Global.GetByteToUbyte(usefulBytes[1]));
		} else if (Commands.向服务器请求远程设备的信息反馈.getCommand() == command) {
			// Server reply to the query sent by getRemoteFromServer; remoteInfoACK also ends that
			// query's retry loop.
			remoteInfoACK(usefulBytes);
		} else if (Commands.注册远程设备为了可以控制反馈.getCommand() == command) {
			// Reply to registRemote; updateLogion sets the flag that reRegistRemote polls.
			updateLogion(usefulBytes, subnetID, deviceID);
		} else if (Commands.要求服务器转发数据反馈.getCommand() == command) {
			requestForwardACK(usefulBytes);
		} else if (Commands.读取FM列表反馈.getCommand() == command) {
			Music.FMListInfomations(subnetID, deviceID, usefulBytes, command);
		} else if (Commands.地热模块读取反馈.getCommand() == command
				|| Commands.地热模块控制反馈.getCommand() == command) {
			Hot.ReNewHot(subnetID, deviceID, usefulBytes);
		} else if (Commands.旧地热模块控制反馈.getCommand() == command) {
			Hot.OldSetReNewHot(subnetID, deviceID, usefulBytes);
		} else if (Commands.旧地热模块读取反馈.getCommand() == command) {
			Hot.OldReadReNewHot(subnetID, deviceID, usefulBytes);
		} else if (Commands.窗帘开关回复.getCommand() == command) {
			Curtain.ReadCurtain(subnetID, deviceID, usefulBytes);
		} else if (Commands.窗帘开关读取回复.getCommand() == command) {
			Curtain.ReadCurtain(subnetID, deviceID, usefulBytes);
		} else if (Commands.读取温度传感器反馈.getCommand() == command) {
			RoomTemperature.ReadRoomTemperature(subnetID, deviceID,
					usefulBytes);
		} else if (Commands.读1端口反馈.getCommand() == command) {
			ConfigManager.CurrentConfigMangager.Read1MachineCodeACK(subnetID,
					deviceID, usefulBytes);
		} else if (Commands.读电表电压反馈.getCommand() == command) {
			SmartMeters.ReSmartMetersVoltageACK(subnetID, deviceID,
					usefulBytes);
		} else if (Commands.读电表电流反馈.getCommand() == command) {
			SmartMeters.ReSmartMetersCurrentACK(subnetID, deviceID,
					usefulBytes);
		} else if (Commands.读电表用电量反馈.getCommand() == command) {
			SmartMeters.ReElectricQuantity(subnetID, deviceID, usefulBytes);
		} else if (Commands.电表大功率读取回复.getCommand() == command) {
			SmartMeters.ReadMaxPowerACK(subnetID, deviceID, usefulBytes);
		} else if (Commands.电表大功率设置回复.getCommand() == command) {
			// Payload byte 2 picks the UI message: 248 posts 8888, 245 posts 5555, and any other
			// value posts nothing.
			if ((usefulBytes[2] & 0xff) == 248) {
				Message msg = new Message();
				msg.what = 8888;
				MainActivity.showState.sendMessage(msg);
			} else if ((usefulBytes[2] & 0xff) == 245) {
				Message msg = new Message();
				msg.what = 5555;
				MainActivity.showState.sendMessage(msg);
			}
		} else if (Commands.电表大功率推送.getCommand() == command) {
			SmartMeters.BigPowerPush(subnetID, deviceID, usefulBytes);
		} else if (Commands.电表断电设置回复.getCommand() == command) {
			// 电表断电设置回复不做处理
		} else if (Commands.通用开关.getCommand() == command) {
			SmartMeters.PowerFailure(subnetID, deviceID, usefulBytes,
					desSubnetID, desDeviceID);
		} else if (Commands.PA主从设置回应.getCommand() == command) {
			Music.ReNewBackgroundMusicInfo(subnetID, deviceID, usefulBytes,
					command);
		} else if (Commands.PA主从读取回应.getCommand() == command) {
			Music.ReNewBackgroundMusicInfo(subnetID, deviceID, usefulBytes,
					command);
		} else if (Commands.点对点温度读取.getCommand() == command) {
			// Both temperature-read requests are answered by SerialPortClass using the sender's
			// address and IDs, not by updating a model.
			SerialPortClass.SendE3E7Data(ip, subnetID, deviceID);
		} else if (Commands.新点对点温度读取.getCommand() == command) {
			SerialPortClass.Send1948Data(ip, subnetID, deviceID);
		} else if (Commands.场景控制回复.getCommand() == command) {
			// 每个字节按位表示8个回路的状态
			int totalChannel = usefulBytes[2] & 0xff;
			// Byte 2 is the channel count and each following byte holds eight channel bits, lowest
			// bit first, so the byte count is rounded up. For example, 10 channels gives 10 / 8 +
			// 1 = 2 bytes (bytes 3 and 4). All eight bits of each byte are applied, so here
			// channels 1 to 16 are updated.
			int totalChannelByte = totalChannel % 8 == 0 ? totalChannel / 8
					: totalChannel / 8 + 1;
			for (int j = 0; j < totalChannelByte; j++) {
				byte state = usefulBytes[j + 3];
				for (int k = 0; k < 8; k++) {
					Lamp.UpdataLampState(subnetID, deviceID, j * 8 + k + 1, state & 1);
					// Only the low bit is read after each shift, so the sign bits added when
					// shifting a negative byte never reach the eight bits read.
					state >>= 1;
				}
			}
		}
	}

	/**
	 * 获取从服务器发送而来的远端IP地址和端口号
	 */
	public static void getRemoteFromServer() {
		// Chooses the connection step by mode. Local mode sends sendData11 once per run. P2P mode
		// re-registers directly. Server mode asks the server for the target, and then registers
		// from a new thread if the server confirms it.
		if (Config.CurrentConfig.IsLocal) {
			if (isNeedSend_1) {
				ConfigManager.CurrentConfigMangager.sendData11();
				isNeedSend_1 = false;
			}
		} else {
			if (Config.CurrentConfig.IsP2P) {
				// reRegistRemote blocks the calling thread for up to six 300 ms attempts before
				// this result is known.
				if (!reRegistRemote()) {
					if (ConfigManager.tip
							.endsWith(ConfigManager.CurrentConfigMangager.tryConnect_1)) {
						ConfigManager.tip += ConfigManager.CurrentConfigMangager.EnOrChine4;
						MainActivity.AddRefreshCommand(10, null);
					}
				}
			} else {
				// Both names must be non-empty. Payload layout: bytes 0 to 7 hold the project name
				// and bytes 8 to 27 the user name, in the platform default charset. A name longer
				// than its field is not truncated but left out, leaving that field zero.
				if (!"".equals(Config.CurrentConfig.ProjectName)
						&& !"".equals(Config.CurrentConfig.UserName)) {
					final SendDatas sendDatas = new SendDatas();
					sendDatas.Command = Commands.向服务器请求远程设备的信息.getCommand();
					sendDatas.DesSubnetID = 255;
					sendDatas.DesDeviceID = 255;
					sendDatas.AddBytes = new byte[28];
					byte[] tempByteName = Config.CurrentConfig.ProjectName
							.getBytes();
					if (tempByteName.length <= 8) {
						for (int i = 0; i < tempByteName.length; i++) {
							sendDatas.AddBytes[i] = tempByteName[i];
						}
					}

					byte[] tempByteRemark = Config.CurrentConfig.UserName
							.getBytes();
					if (tempByteRemark.length <= 20) {
						for (int i = 0; i < tempByteRemark.length; i++) {
							sendDatas.AddBytes[i + 8] = tempByteRemark[i];
						}
					}
					sendDatas.HaveSendTime = 0;
					if (ConfigManager.tip.endsWith(" ")) {
						ConfigManager.tip += ConfigManager.CurrentConfigMangager.tryConnectServer;
						ConfigManager.tip.trim();
					}
					MainActivity.AddRefreshCommand(10, null);
					new Thread() {
						public void run() {
							// Sends the query up to three times, 500 ms apart. count records the
							// completed attempts, so count == 3 means remoteInfoACK did not stop
							// the loop in time. A reply during the last sleep leaves count at 2
							// and skips the failure branch.
							Count = 3;
							// Reset before the first send, so only a confirming reply to this
							// query can start registration below.
							IsOnline = false;
							int count = 0;
							while (Count != 0) {
								try {
									DatagramPacket packet = new DatagramPacket(sendDatas
											.GetSendBytes(), sendDatas
											.GetSendBytes().length,
											InetAddress
													.getByName(Config.CurrentConfig.ServerIP),
											9999);
									datagramSocket.send(packet);
									Thread.sleep(500);
								} catch (Exception e) {
								}
								if (Count == 0)
									break;
								else {
									Count--;
									count = count + 1;
									continue;
								}
							}
							if (count == 3) {
								Global.IsLogin = false;
								if (ConfigManager.tip
										.endsWith(ConfigManager.CurrentConfigMangager.tryConnectServer)) {
									ConfigManager.tip += ConfigManager.CurrentConfigMangager.EnOrChine;
									MainActivity.AddRefreshCommand(10, null);
									ConfigManager.tip.trim();
								}
							}
							// IsOnline is set by remoteInfoACK on the receive thread. Registration
							// therefore starts only when the confirming reply arrived before this
							// thread finished.
							if (IsOnline) {
								myregRemoteThread = new registRemoteThread();
								myregRemoteThread.start();
							}
						}
					}.start();
				}
			}
		}

	}

	/**
	 * 上次是否成功记录罗
	 */
	private static volatile boolean IsOnline;

	/**
	 * Byte 0 is the server's status: 0 and a status of 1 with byte 35 not equal to 1 both mark
	 * failure and clear the login. A status of 1 with byte 35 equal to 1 stores bytes 29 to 34 as
	 * the target and sets IsOnline. Any reply, whatever its status, sets Count to 0 and ends the
	 * query's retries.
	 */
	private static void remoteInfoACK(byte[] usefulBytes) {
		byte stateFlag = usefulBytes[0];
		// 服务器没有检测到数据本地帐号找不到
		if (0 == Global.GetByteToUbyte(stateFlag)) {
			if (ConfigManager.tip
					.endsWith(ConfigManager.CurrentConfigMangager.tryConnectServer)) {
				ConfigManager.tip += ConfigManager.CurrentConfigMangager.EnOrChine1;
			}
			Global.IsLogin = false;
			MainActivity.AddRefreshCommand(10, null);

		} else if (1 == Global.GetByteToUbyte(stateFlag)) {
			byte TargetCpuIDFlag = usefulBytes[35];
			if (1 != Global.GetByteToUbyte(TargetCpuIDFlag)) {
				if (ConfigManager.tip
						.endsWith(ConfigManager.CurrentConfigMangager.tryConnectServer)) {
					ConfigManager.tip += ConfigManager.CurrentConfigMangager.EnOrChine2;
				}
				Global.IsLogin = false;
				MainActivity.AddRefreshCommand(10, null);
			} else {
				if (ConfigManager.tip
						.endsWith(ConfigManager.CurrentConfigMangager.tryConnectServer)) {
					ConfigManager.tip += ConfigManager.CurrentConfigMangager.EnOrChine3;
				}

				if (isNeedSend_1) {
					ConfigManager.CurrentConfigMangager.sendData11();
					isNeedSend_1 = false;
				}
				MainActivity.AddRefreshCommand(10, null);
				IsOnline = true;
				targetIPAndPort[0] = usefulBytes[29];
				targetIPAndPort[1] = usefulBytes[30];
				targetIPAndPort[2] = usefulBytes[31];
				targetIPAndPort[3] = usefulBytes[32];
				targetIPAndPort[4] = usefulBytes[33];
				targetIPAndPort[5] = usefulBytes[34];
			}
		}
		Count = 0;
	}

	/**
	 * 注册远程设备返回
	 * 
	 * @param usefulBytes
	 *            有效数据
	 * @param subnetID
	 *            子网id
	 * @param deviceID
	 *            设备id
	 */
	private static void updateLogion(byte[] usefulBytes, int subnetID,
			int deviceID) {
		// Status 248 means accepted. It marks the login, records the sender as the device that
		// heartbeats go to and whose replies extend the window, and restarts the window. Any other
		// status sets a non-zero flag, so reRegistRemote reports failure.
		byte stateFlag = usefulBytes[0];
		if (248 == Global.GetByteToUbyte(stateFlag)) {
			registRemoteFalg = 0;
			Global.IsLogin = true;
			sendOneSubnetID = subnetID;
			sendOneDeviceID = deviceID;
			startDate = Calendar.getInstance().getTimeInMillis();
			if (ConfigManager.tip
					.endsWith(ConfigManager.CurrentConfigMangager.tryConnect_1)) {
				ConfigManager.tip += ConfigManager.CurrentConfigMangager.EnOrChine5;
			}

		} else {
			if (ConfigManager.tip
					.endsWith(ConfigManager.CurrentConfigMangager.tryConnect_1)) {
				ConfigManager.tip += ConfigManager.CurrentConfigMangager.EnOrChine6;
			}
			registRemoteFalg = 6;
		}
		MainActivity.AddRefreshCommand(10, null);
	}

	/**
	 * Subnet and device of the device that accepted registration; MyThread2 sends heartbeats to
	 * them and the receive thread matches replies against them.
	 */
	private static int sendOneSubnetID = 0;

	private static int sendOneDeviceID = 0;

	/** 发送一次
	 * 
	 * @param sendDatas
	 *            需要发送的数据
	 */
	public static void SendOneCount(SendDatas sendDatas) {
		// Sends on the caller's thread to the configured address and port, with no retry; a null
		// address sends nothing.
		try {
			InetAddress ip = Config.CurrentConfig.GetIPAddress();
			if (ip == null) {
				return;
			}
			int port = Config.CurrentConfig.GetPort();

			DatagramPacket packet = new DatagramPacket(sendDatas
					.GetSendBytes(), sendDatas.GetSendBytes().length, ip, port);
			datagramSocket.send(packet);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 立即发送
	 * 
	 * @param sendData
	 *            需要发送的数据
	 */
	public static void SendNow(final SendDatas sendData) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					DatagramPacket packet = new DatagramPacket(sendData
							.GetSendBytes(), sendData.GetSendBytes().length,
							InetAddress.getByName("255.255.255.255"),
							6000);
					datagramSocket.send(packet);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void Send(final SendDatas sendData, final InetAddress ip) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Sends to the given address on port 6000 from a new thread; the packet is built
				// before the try, so only the send itself is caught.
				DatagramPacket packet = new DatagramPacket(sendData
						.GetSendBytes(), sendData.GetSendBytes().length, ip,
						6000);
				try {
					datagramSocket.send(packet);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 退出时销毁线程
	 * 
	 */
	public static void Stop() {
		// Closing the socket makes a blocked receive throw. The worker threads themselves keep
		// looping while Global.IsLive is true.
		if (datagramSocket != null) {
			datagramSocket.close();
			datagramSocket = null;
		}
		if (SocketHotel.CurrentSocketHotel != null) {
			SocketHotel.CurrentSocketHotel.Stop();
		}
	}

	/**
	 * Drains the shared SendDatas queue every 20 ms, handling only the first entry each time.
	 * Elapsed time is added to HaveSendTime between visits, giving one send in each of the 0 to
	 * 500, 500 to 1000 and 1000 to 1500 ms windows before the entry is dropped.
	 */
	private static class mySendThread extends Thread {

		DatagramPacket packet;

		/**
		 * 线程睡眠时间
		 */
		int sleepTime = 20;

		public void run() {
			while (Global.IsLive)
				try {
					Thread.sleep(sleepTime);
					if (datagramSocket != null) {

						// The bound is the smaller of the queue size and 1, so at most the head
						// entry is handled per tick and entries wait their turn.
						for (int i = 0; i < (SendDatas.sendDatasArrayList
								.size() > 1 ? 1
								: SendDatas.sendDatasArrayList.size()); i++) {
							SendDatas sendDatas = SendDatas.sendDatasArrayList
									.get(i);
							InetAddress ip = Config.CurrentConfig
									.GetIPAddress();
							// With no configured address the entry stays queued and untouched
							// until one exists.
							if (ip == null) {
								continue;
							}
							int port = Config.CurrentConfig.GetPort();
							// The first visit only starts the clock. Later visits add the time
							// since the last visit. For example, visits 20 ms apart add about 20
							// each, so the second window opens after roughly 25 visits.
							if (sendDatas.StartCalendar == null) {
								sendDatas.StartCalendar = Calendar
										.getInstance();
							} else {
								Calendar calendar = Calendar.getInstance();
								Long totalTime = calendar.getTimeInMillis()
										- sendDatas.StartCalendar
												.getTimeInMillis();
								sendDatas.HaveSendTime += totalTime
										.intValue();
								sendDatas.StartCalendar = calendar;
							}
							if (sendDatas.HaveSendTime < 500) {
								if (!sendDatas.HaveSend[0]) {
									// 这些命令只发送一次
									if (6446 == sendDatas.Command
											|| 61500 == sendDatas.Command
											|| 6446 == sendDatas.Command
											|| 300 == sendDatas.Command
											|| 5636 == sendDatas.Command
											|| 56064 == sendDatas.Command
											|| 6400 == sendDatas.Command
											|| 5668 == sendDatas.Command) {
										packet = new DatagramPacket(sendDatas
												.GetSendBytes(), sendDatas
												.GetSendBytes().length, ip,
												port);
										datagramSocket.send(packet);
										SendDatas.sendDatasArrayList.remove(i--);
									} else {
										sendDatas.HaveSend[0] = true;
										packet = new DatagramPacket(sendDatas
												.GetSendBytes(), sendDatas
												.GetSendBytes().length, ip,
												port);
										datagramSocket.send(packet);
									}
								}
							} else {
								if (sendDatas.HaveSendTime < 1000) {
									if (!sendDatas.HaveSend[1]) {
										sendDatas.HaveSend[1] = true;
										packet = new DatagramPacket(sendDatas
												.GetSendBytes(), sendDatas
												.GetSendBytes().length, ip,
												port);
										datagramSocket.send(packet);
									}
								} else if (sendDatas.HaveSendTime < 1500) {
									if (!sendDatas.HaveSend[2]) {
										sendDatas.HaveSend[2] = true;
										packet = new DatagramPacket(sendDatas
												.GetSendBytes(), sendDatas
												.GetSendBytes().length, ip,
												port);
										datagramSocket.send(packet);
									}
								} else {

									// 如果是定时发送，则设置ConfigManager的Flag标志位
									if ((sendDatas.Command == Commands.读1端口.getCommand())
											&& !ConfigManager.CurrentConfigMangager.isClick) {
										if (!Config.CurrentConfig.MachineCode
												.equals(ConfigManager.MachineCodeFlag)) {
											if (!Config.CurrentConfig.MachineCode
													.equals(ConfigManager.MachineCodeFlag)
													&& !"".equals(ConfigManager.MachineCodeFlag)) {
												ConfigManager.CurrentConfigMangager.isTimingFlag = 1;
											} else if (ConfigManager.MachineCodeFlag
													.equals("")) {
												ConfigManager.CurrentConfigMangager.isTimingFlag = 2;
											}
										}
										MainActivity.AddRefreshCommand(11,
												null);
									}
									// i-- keeps the index valid after the removal; the loop bound
									// is then checked again against the shorter queue.
									SendDatas.sendDatasArrayList.remove(i--);
									continue;
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	private static Thread myregRemoteThread;

	/**
	 * Asks the server to forward first, then registers, so registration goes out after the forward
	 * request.
	 */
	private static class registRemoteThread extends Thread {

		@Override
		public void run() {
			requestForward(1);
			reRegistRemote();
		}
	}

	/**
	 * Tick counter of MyThread2, from 0 to 49; SendReg resets it to force the connection step.
	 */
	private static int time = 0;

	/**
	 * True until the first connection step runs, so the first step reconnects instead of sending a
	 * heartbeat; SendReg sets it again.
	 */
	public static boolean immediately = true;

	private static void showInternetType() {
		// Maps mode and login to a code: "1" local, "2"/"3" remote logged in or not, "4"/"5" P2P
		// logged in or not. If no mode flag is set, the previous code stays.
		if (Config.CurrentConfig.IsLocal) {
			Global.InternetType = "1";
		} else if (Config.CurrentConfig.IsRemote) {
			if (Global.IsLogin) {
				Global.InternetType = "2";
			} else {
				Global.InternetType = "3";
			}
		} else if (Config.CurrentConfig.IsP2P) {
			if (Global.IsLogin) {
				Global.InternetType = "4";
			} else {
				Global.InternetType = "5";
			}
		}
		// Refresh command 1 is posted only when the code changes. The empty initial value makes
		// the first call always post it.
		if (!Global.InternetType.equals(beforeInternetType)) {
			beforeInternetType = Global.InternetType;
			MainActivity.AddRefreshCommand(1, null);
		}
	}

	private static String beforeInternetType = "";

	public static boolean isBack = false;

	/**
	 * 注册远程设备
	 */
	private static void registRemote() {
		// Builds a 66-byte payload: bytes 0 to 19 user name, 20 to 27 project name, 28 to 35 the
		// encoded password, 36 to 43 the session key, 44 to 49 the current time, and 50 to 65 a
		// fixed ASCII tag. Any name or password longer than its field is left out and stays zero.
		if (!Config.CurrentConfig.IsLocal) {
			if (ConfigManager.tip
					.endsWith(ConfigManager.CurrentConfigMangager.EnOrChine3)
					|| ConfigManager.tip.endsWith(" ")) {
				ConfigManager.tip += ConfigManager.CurrentConfigMangager.tryConnect_1;
			}
			MainActivity.AddRefreshCommand(10, null);
			Global.IsLogin = false;
			// Counts attempts; a rejection from updateLogion or an acceptance (0) overwrites it on
			// the receive thread.
			registRemoteFalg = registRemoteFalg + 1;
			SendDatas sendDatas = new SendDatas();
			sendDatas.Command = Commands.注册远程设备为了可以控制.getCommand();
			sendDatas.DesSubnetID = 255;
			sendDatas.DesDeviceID = 255;
			byte[] tempBytes = new byte[66];
			byte[] tempByteRemark = Config.CurrentConfig.UserName.getBytes();
			if (tempByteRemark.length <= 20) {
				for (int i = 0; i < tempByteRemark.length; i++) {
					tempBytes[i] = tempByteRemark[i];
				}
			}
			byte[] tempByteName = Config.CurrentConfig.ProjectName.getBytes();
			if (tempByteName.length <= 8) {
				for (int i = 0; i < tempByteName.length; i++) {
					tempBytes[i + 20] = tempByteName[i];
				}
			}
			// The password bytes in the default charset fill up to eight slots; encryption then
			// overwrites the slots in place with the encoded form.
			int[] KeyCode = new int[8];
			byte[] tempBytePassword = Config.CurrentConfig.Passwords.getBytes();
			if (tempBytePassword.length <= 8) {
				for (int i = 0; i < tempBytePassword.length; i++) {
					KeyCode[i] = tempBytePassword[i];
				}
			}
			int[] SessionKey = { 0, 0, 0, 0, 0, 0, 0, 0 };
			// 添加8个字节的验证码
			tempBytes[36] = (byte) SessionKey[0];
			tempBytes[37] = (byte) SessionKey[1];
			tempBytes[38] = (byte) SessionKey[2];
			tempBytes[39] = (byte) SessionKey[3];
			tempBytes[40] = (byte) SessionKey[4];
			tempBytes[41] = (byte) SessionKey[5];
			tempBytes[42] = (byte) SessionKey[6];
			tempBytes[43] = (byte) SessionKey[7];
			// 对密码和验证码及逆行加密，对加密部分，在请求远程服务器端的待验证码时需要 作其逆运算
			encryption(SessionKey, 8, KeyCode, 8);
			// KeyCode是为加密后的数据
			tempBytes[28] = (byte) KeyCode[0];
			tempBytes[29] = (byte) KeyCode[1];
			tempBytes[30] = (byte) KeyCode[2];
			tempBytes[31] = (byte) KeyCode[3];
			tempBytes[32] = (byte) KeyCode[4];
			tempBytes[33] = (byte) KeyCode[5];
			tempBytes[34] = (byte) KeyCode[6];
			tempBytes[35] = (byte) KeyCode[7];
			Calendar ca = Calendar.getInstance();
			int year = ca.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0. The time bytes are stored in the order year low byte,
			// month, day, minute, hour, second, with minute before hour.
			int month = ca.get(Calendar.MONTH);
			int day = ca.get(Calendar.DATE);
			int minute = ca.get(Calendar.MINUTE);
			int hour = ca.get(Calendar.HOUR_OF_DAY);
			int second = ca.get(Calendar.SECOND);

			tempBytes[44] = (byte) (year & 0xFF);
			tempBytes[45] = (byte) month;
			tempBytes[46] = (byte) day;
			tempBytes[47] = (byte) minute;
			tempBytes[48] = (byte) hour;
			tempBytes[49] = (byte) second;
			tempBytes[50] = (byte) 'a';
			tempBytes[51] = (byte) 't';
			tempBytes[52] = (byte) 'o';
			tempBytes[53] = (byte) 'u';
			tempBytes[54] = (byte) 'c';
			tempBytes[55] = (byte) 'h';
			tempBytes[56] = (byte) 'l';
			tempBytes[57] = (byte) 'i';
			tempBytes[58] = (byte) 'f';
			tempBytes[59] = (byte) 'e';
			tempBytes[60] = (byte) '1';
			tempBytes[61] = (byte) '.';
			tempBytes[62] = (byte) '0';
			tempBytes[63] = (byte) '.';
			tempBytes[64] = (byte) '0';
			tempBytes[65] = (byte) '0';
			sendDatas.AddBytes = tempBytes;
			DatagramPacket packet;
			try {
				// Sent directly, not queued, so retries come only from the reRegistRemote loop.
				InetAddress ip = Config.CurrentConfig.GetIPAddress();
				if (ip == null) {
					return;
				}
				int port = Config.CurrentConfig.GetPort();
				packet = new DatagramPacket(sendDatas.GetSendBytes(),
						sendDatas.GetSendBytes().length, ip, port);
				datagramSocket.send(packet);

			} catch (Exception e) {

			}
		}
	}

	/**
	 * 重复注册远程设备
	 * 
	 * @return flag 是否成功
	 */
	private static boolean reRegistRemote() {

		// Runs up to six attempts (i = 0 to 5), 300 ms apart. After each wait it checks the flag
		// that updateLogion sets on the receive thread, and returns true only if that flag reached
		// 0.
		boolean flag = true;
		int i = 0;
		registRemoteFalg = 1;
		while (i <= 5) {
			try {
				registRemote();
				Thread.sleep(300);
				i++;
				if (registRemoteFalg == 0) {
					break;
				}
			} catch (InterruptedException e) {
				// An interrupted sleep skips the increment, so that attempt is repeated.
				e.printStackTrace();
			}
		}
		if (registRemoteFalg != 0) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 得到本地的wifi的连接状态
	 * 
	 * @param context
	 *            主线程
	 * @return 是否连接成功
	 */
	public static boolean isWifiConnected(Context context) {
		// A null context gives false. The result is whether a Wi-Fi network is available, which is
		// not the same as being connected to it.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 得到本地的网络的状态
	 * 
	 * @param context
	 *            主线程
	 * @return 是否连接成功
	 */
	public static boolean isMobileConnected(Context context) {
		// Same check as isWifiConnected, for the mobile network type.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mMobileNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mMobileNetworkInfo != null) {
				return mMobileNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public static void requestForward(int isForward) {
		if (targetIPAndPort != null) {
			DatagramPacket packet;
			// Points the remote address and port at the server before sending, so later configured
			// sends go to the server as well.
			Config.RemoteIPAddress = Config.CurrentConfig.ServerIP;
			Config.CurrentConfig.RemotePort = 9999;
			SendDatas sendDatas = new SendDatas();
			sendDatas.Command = Commands.要求服务器是否要转发数据.getCommand();
			sendDatas.DesSubnetID = 255;
			sendDatas.DesDeviceID = 255;
			// Payload: the six stored target bytes followed by one flag byte taken from isForward.
			sendDatas.AddBytes = new byte[7];
			sendDatas.AddBytes[0] = targetIPAndPort[0];
			sendDatas.AddBytes[1] = targetIPAndPort[1];
			sendDatas.AddBytes[2] = targetIPAndPort[2];
			sendDatas.AddBytes[3] = targetIPAndPort[3];
			sendDatas.AddBytes[4] = targetIPAndPort[4];
			sendDatas.AddBytes[5] = targetIPAndPort[5];
			sendDatas.AddBytes[6] = (byte) isForward;
			try {
				packet = new DatagramPacket(sendDatas.GetSendBytes(),
						sendDatas.GetSendBytes().length, InetAddress
								.getByName(Config.CurrentConfig.ServerIP), 9999);
				datagramSocket.send(packet);
			} catch (Exception e) {

			}
		}
	}

	private static void requestForwardACK(byte[] usefulBytes) {
		String ip = Global.GetByteToUbyte(usefulBytes[0]) + "."
				+ Global.GetByteToUbyte(usefulBytes[1]) + "."
				+ Global.GetByteToUbyte(usefulBytes[2]) + "."
				+ Global.GetByteToUbyte(usefulBytes[3]);
		if (!"0.0.0.0".equals(ip)) {
			byte flag = usefulBytes[6];
		}
	}

	/**
	 * 
	 * @param SessionKey
	 *            待加密的8字节数据，其字节数为SessionLen
	 * @param SessionLen
	 *            有效长度
	 * @param KeyCode
	 *            密码，加密结果写回其中
	 * @param KeyCodeLen
	 *            密码长度
	 */
	private static void encryption(int[] SessionKey, int SessionLen,
			int[] KeyCode, int KeyCodeLen) {
		// Encodes KeyCode in place. First the session bytes are folded into one value mod 256,
		// alternately subtracted and added, starting with a subtraction. For example, {10, 20}
		// gives 0 - 10 = 246, then 246 + 20 = 266 & 0xff = 10.
		int i;
		int j;
		int temp1;
		int temp2;
		int calculate1;
		int temp = 0;
		int n = 0;
		j = SessionLen;
		i = 0;
		while (j > 0) {
			if (n > 0) {
				temp = temp + SessionKey[i++];
				temp = temp & 0xff;
				n = 0;
			} else {
				temp = temp - SessionKey[i++];
				temp = temp & 0xff;
				n++;
			}
			j--;
		}
		i = KeyCodeLen;
		j = 0;
		// temp is 0 to 255, so n is 0 to 14 and picks one rule used for every key byte.
		n = temp % 15 & 0xff;
		while (i > 0) {
			// For each key byte, i counts down from KeyCodeLen: add temp % i, negate mod 256,
			// split into high and low nibbles, then combine them by rule n. For example, temp = 17
			// (n = 2), i = 8, key 0x41: 1 + 0x41 = 0x42, negated 0xBE, nibbles 0xB0 and 0x0E, rule
			// 2 gives (0xB0 + 3) | (0x0E + 1) = 0xBF.
			temp1 = (temp % i + KeyCode[j]) & 0xff;
			temp1 = (~temp1) + 1 & 0xff;
			temp2 = temp1 & 0xF0 & 0xff;
			temp1 = temp1 & 0x0F & 0xff;
			switch (n) {
			case 0:
				calculate1 = temp2 >> 4 | temp1 << 4;
				calculate1 = calculate1 & 0xff;
				break;
			case 1:
				// + binds tighter than |, so each rule adjusts the two nibbles first and then ORs
				// them, and the result is masked to one byte.
				calculate1 = temp2 + i * 2 | temp1 + i % 4;
				calculate1 = calculate1 & 0xff;
				break;
			case 2:
				calculate1 = temp2 + i % 5 | temp1 + 1;
				calculate1 = calculate1 & 0xff;
				break;
			case 3:
				calculate1 = temp2 >> 2 | temp1 << 2;
				calculate1 = calculate1 & 0xff;
				break;
			case 4:
				calculate1 = temp2 - 5 | temp1 + 4;
				calculate1 = calculate1 & 0xff;
				break;
			case 5:
				calculate1 = temp2 % 7 | temp1 + 4;
				calculate1 = calculate1 & 0xff;
				break;
			case 6:
				calculate1 = temp2 + i | temp1 + 0;
				calculate1 = calculate1 & 0xff;
				break;
			case 7:
				calculate1 = temp2 - i | temp1 + i % 2;
				calculate1 = calculate1 & 0xff;
				break;
			case 8:
				calculate1 = ~temp2 | temp1 + i % 6;
				calculate1 = calculate1 & 0xff;
				break;
			case 9:
				calculate1 = temp2 + i % 3 | temp1 + i;
				calculate1 = calculate1 & 0xff;
				break;
			case 10:
				calculate1 = temp2 + 0 | temp1 + 1;
				calculate1 = calculate1 & 0xff;
				break;
			case 11:
				calculate1 = temp2 + 0 | temp1 + 0;
				calculate1 = calculate1 & 0xff;
				break;
			case 12:
				calculate1 = temp2 - i | temp1 + 4;
				calculate1 = calculate1 & 0xff;
				break;
			case 13:
				calculate1 = temp2 + 0 | temp1 + i;
				calculate1 = calculate1 & 0xff;
				break;
			case 14:
				calculate1 = temp2 - 2 | temp1 - 4;
				calculate1 = calculate1 & 0xff;
				break;
			default:
				calculate1 = temp2 >> 4 | temp1 << 4;
				calculate1 = calculate1 & 0xff;
				break;
			}
			KeyCode[j] = calculate1;
			j++;
			i--;
		}
		return;
	}

	public static void SendReg() {
		// Forces a reconnect at the next connection step: clearing the login and setting
		// immediately sends MyThread2 into getRemoteFromServer when time next reads 0. Resetting
		// startDate starts a new heartbeat window.
		time = 0;
		Global.IsLogin = false;
		immediately = true;
		startDate = Calendar.getInstance().getTimeInMillis();
	}

}
