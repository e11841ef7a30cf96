/*
 * Finds the room's 温度显示 entries and binds them to the indoor and outdoor buttons of the room
 * temperature panel. It then queues 读取温度传感器 requests for them and shows the values held on them.
 * showTemper picks the entry and calls iniAllControls, which tags the buttons, sets
 * DeviceManager.CurrentDevice and starts a background thread that calls sendData every minute. The
 * button tags are the shared state: sendData reads them to decide what to request, and
 * UpdateTemperature, through showState and getTemperature, reads the same tagged objects to fill
 * in the text. iniAllControls has to run before the other methods find anything to send or show.
 */
package com.ObteTra.obtetra;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import sendData.Commands;
import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Room;
import com.ObteTra.obtetra.Manager.RoomTemperature;
import com.ObteTra.obtetra.Manager.SendDatas;

import java.util.ArrayList;

public class RoomTemperatureManager {
	public RoomTemperature roomTemperature;
	/**
	 * One shared instance, created by the first showTemper call that finds a 温度显示 entry and
	 * retargeted by later calls. While it is null, the static entry points do nothing or fail
	 * quietly.
	 */
	private static RoomTemperatureManager roomTemperatureManager;
	private TextView RoomIndoorView,RoomOutdoorView;
	private Room currentRoom;
	private LinearLayout linearLayout = null;
	private RoomTemperatureManager(RoomTemperature roomTemperature)
	{
		currentRoom = roomTemperature.MyRoom;
		this.roomTemperature = roomTemperature;
	}
	public static void showTemper(Room room)
	{
		if(room != null)
		{
			// When several entries match, each one overwrites the previous one, so the last 温度显示
			// in GetAllCommon wins. For example, matches at index 2 and 5 leave the one at 5 in
			// use.
			for (int i = 0; i < room.GetAllCommon().size(); i++) {
					Common common = room.GetAllCommon().get(i);
					if(common.DeviceType.equals(DeviceTypes.温度显示))
					{
						RoomTemperature roomTemperature = ((RoomTemperature)common);
						if(roomTemperatureManager == null)
							roomTemperatureManager = new RoomTemperatureManager(roomTemperature);
						else {
							roomTemperatureManager.currentRoom = roomTemperature.MyRoom;
							roomTemperatureManager.roomTemperature = roomTemperature;
						}
						
					}
				
			 }
			// If this call finds no match but an instance is left from an earlier call, the steps
			// below still run against that earlier room.
			if(roomTemperatureManager == null)
				return;
			roomTemperatureManager.iniAllControls();
			roomTemperatureManager.sendData();
		}
	}
	
	public static void UpdateTemperature() {
		// Refreshes only while the current device is a 温度显示 entry, which iniAllControls arranges
		// by making the last tagged entry current.
		if ((DeviceManager.CurrentDevice) != null
				&& DeviceTypes.温度显示.equals((DeviceManager.CurrentDevice).DeviceType)) {
			
			// Any exception, including one from a null shared instance, is dropped, so a failed
			// refresh leaves the labels as they were.
			try {
				roomTemperatureManager.showState();
			} catch (Exception ex) {

			}
		}
	}
	private void showState() {
		if (roomTemperature != null)
		{
				
				getTemperature();
		}
	}
	
	public static void LightUpReadRoomTemperature() {

		if(roomTemperatureManager != null)
			roomTemperatureManager.sendData();
	}
	private void getTemperature()
	{
		// Both labels and both buttons are assigned in the same pass of iniAllControls, so
		// checking the labels also covers the buttons.
		if(RoomIndoorView == null || RoomOutdoorView == null)
			return;
		RoomTemperature indoorRoomtemp =(RoomTemperature) IndoorButton.getTag(R.string.Common);
		RoomTemperature outdoorRoomtemp =(RoomTemperature) OutdoorButton.getTag(R.string.Common);
		// A side is shown only when its IsShow flag and IsSussess are both 1. For an IndoorTemp of
		// 23 the button reads "23℃", and the label stays visible afterwards.
		if(indoorRoomtemp != null && indoorRoomtemp.IndoorIsShow == 1 && indoorRoomtemp.IsSussess == 1)
		{
			IndoorButton.setText(indoorRoomtemp.IndoorTemp + "℃");
			RoomIndoorView.setVisibility(View.VISIBLE);
		}
		if(outdoorRoomtemp != null && outdoorRoomtemp.OutdoorIsShow == 1 && outdoorRoomtemp.IsSussess == 1)
		{
			OutdoorButton.setText(outdoorRoomtemp.OutdoorTemp + "℃");
			RoomOutdoorView.setVisibility(View.VISIBLE);
		}
			
		
	}

	private Button OutdoorButton, IndoorButton;
	private void sendData()
	{
		// Each side queues one 读取温度传感器 request per ControlData entry, carrying Object1 cut to one
		// byte (300 becomes 44). No reply is read here.
		if(IndoorButton != null )
		{
			Common common = (Common) IndoorButton.getTag(R.string.Common);
			RoomTemperature indoorRoomtemp = ((RoomTemperature)common);
			if(indoorRoomtemp != null && indoorRoomtemp.IndoorIsShow == 1)
			{
				 for (int i = 0; i < common.ControlDataList.size(); i++) {
					ControlData controlData = common.ControlDataList.get(i);
					// Global.Enable_SerialPort picks the serial queue, or else the network sender
					// to the room's address and port.
					if (Global.Enable_SerialPort) {
	
						byte[] sendDatas = SendDatas1.AddSendData(Commands.读取温度传感器.getCommand(), controlData.SubnetID,
								controlData.DeviceID, new byte[] { (byte) controlData.Object1 });
						SerialPortClass.Datas _data = new SerialPortClass.Datas();
						_data.sendDatas = sendDatas;
						_data.mControlData = controlData;
						SerialPortClass.sendDatasArrayList.add(_data);
	
					} else {
						SendDatas.AddSendData(Commands.读取温度传感器.getCommand(), controlData.SubnetID, controlData.DeviceID,
								new byte[] { (byte) controlData.Object1 }, 500, common.MyRoom.InetAddress, common.MyRoom.Port);
					}
	
				}
			}
			
		}
		if(OutdoorButton != null )
		{
			Common common = (Common) OutdoorButton.getTag(R.string.Common);
			RoomTemperature outdoorRoomtemp = ((RoomTemperature)common);
			if(outdoorRoomtemp != null && outdoorRoomtemp.OutdoorIsShow == 1)
			{
				 for (int i = 0; i < common.ControlDataList.size(); i++) {
					ControlData controlData = common.ControlDataList.get(i);
					if (Global.Enable_SerialPort) {
	
						byte[] sendDatas = SendDatas1.AddSendData(Commands.读取温度传感器.getCommand(), controlData.SubnetID,
								controlData.DeviceID, new byte[] { (byte) controlData.Object1 });
						SerialPortClass.Datas _data = new SerialPortClass.Datas();
						_data.sendDatas = sendDatas;
						_data.mControlData = controlData;
						SerialPortClass.sendDatasArrayList.add(_data);
	
					} else {
						SendDatas.AddSendData(Commands.读取温度传感器.getCommand(), controlData.SubnetID, controlData.DeviceID,
								new byte[] { (byte) controlData.Object1 }, 500, common.MyRoom.InetAddress, common.MyRoom.Port);
					}
	
				}
			}
			
		}
		
	}
	public void iniAllControls() {
		 
		linearLayout = MainActivity.CurrentMainActivity.RoomTempLinearLayout;
		ArrayList<Common>  commonlist = currentRoom.GetCommonByTypes(DeviceTypes.温度显示);
		for (int i = 0; i < commonlist.size(); i++) {
			Common common = commonlist.get(i);
			RoomTemperature roomtemp = (RoomTemperature)common;
			View view = linearLayout.findViewById(R.id.RoomTempLinearLayout);
			OutdoorButton = (Button)view.findViewById(R.id.Outdoor);
			IndoorButton = (Button)view.findViewById(R.id.Indoor);
			
			RoomIndoorView = (TextView)view.findViewById(R.id.InoorTextView);
			RoomOutdoorView =(TextView)view.findViewById(R.id.OutdoorTextView);
			// IndoorOrOutdoor 1 binds the indoor button and 2 binds the outdoor one; any other
			// value leaves both tags as they were. A later entry for the same side replaces an
			// earlier one.
			if(roomtemp.IndoorOrOutdoor == 1)
			{
				IndoorButton.setTag(R.string.Common, common);
				DeviceManager.CurrentDevice = common;
			}
			else if(roomtemp.IndoorOrOutdoor == 2)
			{
				OutdoorButton.setTag(R.string.Common, common);
				DeviceManager.CurrentDevice = common;
			}
			
		}
		
		// Starts the polling thread unless one is already running; it keeps running until
		// Global.IsLive turns false.
		ReadTemperatureThread();
		
	}
	private Thread tempThread;
	private void ReadTemperatureThread()
	{
		if(tempThread != null && tempThread.isAlive())
			return;
		tempThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Poll the sensors once a minute while the app is alive
				while(Global.IsLive)
				{
					sendData();
					
					try {
						Thread.sleep(60*1000);
					} catch (InterruptedException e) {
						// An interrupt only cuts the current wait short; the loop keeps polling.
						e.printStackTrace();
					}
				}
			}
		});
		if(!tempThread.isAlive())
			tempThread.start();
	}
}
