/*
 * Links a door-access switch to a monitor view and its scenes. ShowAccessContorl first makes the
 * given object the current monitor. It then reports the door state, through the serial port when
 * Global.Enable_SerialPort is set or else by UDP broadcast, and finally opens the viewer that
 * matches the monitor's Type. The static SceneList feeds GetScene.
 */
package com.ObteTra.obtetra.Manager;

import com.ObteTra.obtetra.MonitorManager;
import com.ObteTra.obtetra.SendDatas1;
import com.ObteTra.obtetra.SerialPortClass;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import sendData.Commands;

public class AccessControl extends Monitor {		//门禁开关监控场景
	public static ArrayList<Scene> SceneList = new ArrayList<Scene>();
	public static ArrayList<AccessControl> list = new ArrayList<AccessControl>();
	/**
	 * The scene whose RowID is the given scene button's tag, as the button shows it: the last such
	 * scene when several share the RowID, null when none has it.
	 */
	public static Scene GetScene(Object tag){
		// The tag is parsed again for each scene, so a non-numeric tag throws
		// NumberFormatException unless SceneList is empty.
		Scene found = null;
		for (Scene scene : SceneList)
			if (scene.RowID == Integer.parseInt(tag.toString()))
				found = scene;
		return found;
	}
	public int SubnetID;
	public int DeviceID;
	public int SwitchNo;
	public int SwitchValue;
	public int Values;
	public void ShowAccessContorl(AccessControl mAccessControl){
		InetAddress mUDPAddress = null;
		try {
			// If the broadcast address cannot be resolved, the exception is only printed and
			// mUDPAddress stays null for the UDP send below.
			mUDPAddress = InetAddress.getByName(Net.CurrentNet.GetWifiBroadAddress());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		MonitorManager.currentMonitor = mAccessControl;
		// Values 255 is sent as payload 0xdd, 0x01; any other value is sent as 0xdd, 0x00.
		if (mAccessControl.Values == 255) {		//门开
			if (Global.Enable_SerialPort) {
				// The serial frame is only queued on SerialPortClass.sendDatasArrayList together
				// with the first ControlData, so ControlDataList must not be empty.
				byte[] sendData = SendDatas1.AddSendData(Commands.通用开关回复.getCommand(), mAccessControl.SubnetID, mAccessControl.DeviceID, new byte[] {(byte)0xdd,0x01});
				SerialPortClass.Datas _mDatas = new SerialPortClass.Datas();
				_mDatas.sendDatas = sendData;
				_mDatas.mControlData = mAccessControl.ControlDataList.get(0);	//默认第1组
				SerialPortClass.sendDatasArrayList.add(_mDatas);
			}else{
				SendDatas.AddSendData2(Commands.通用开关回复.getCommand(), mAccessControl.SubnetID, mAccessControl.DeviceID, new byte[] {(byte)0xdd,0x01},0x00, mUDPAddress, 6000);
			}
		}else{									//门关
			if (Global.Enable_SerialPort) {
				byte[] sendData = SendDatas1.AddSendData(Commands.通用开关回复.getCommand(), mAccessControl.SubnetID, mAccessControl.DeviceID, new byte[] {(byte)0xdd,0x00});
				SerialPortClass.Datas _mDatas = new SerialPortClass.Datas();
				_mDatas.sendDatas = sendData;
				_mDatas.mControlData = mAccessControl.ControlDataList.get(0);	//默认第1组
				SerialPortClass.sendDatasArrayList.add(_mDatas);
			}else{
				SendDatas.AddSendData2(Commands.通用开关回复.getCommand(), mAccessControl.SubnetID, mAccessControl.DeviceID, new byte[] {(byte)0xdd,0x00},0x00, mUDPAddress, 6000);
			}
		}
		// The first Type is compared by reference and the rest with equals; a Type matching none
		// of them opens no viewer.
		if (mAccessControl.Type == Monitor.Types.海康类型一) {
			MonitorManager monitorManager=new MonitorManager();
			monitorManager.hikvisionMoniror();
		}else if (mAccessControl.Type.equals(Monitor.Types.URL类型一)) {
			MonitorManager monitorManager=new MonitorManager();
			monitorManager.URL_Monitor();
		}else if (mAccessControl.Type.equals(Monitor.Types.中科汇大)) {
			MonitorManager monitorManager=new MonitorManager();
			monitorManager.connectMonitor();;
		}else if (mAccessControl.Type.equals(Monitor.Types.IPC)) {
			MonitorManager monitorManager=new MonitorManager();
			monitorManager.IPC_Moniror();
		}else if (mAccessControl.Type.equals(Monitor.Types.萤石云)) {
			MonitorManager monitorManager=new MonitorManager();
			monitorManager.yingshiyunMonitor(mAccessControl.URL);
		}
	}
}
