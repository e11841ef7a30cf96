/*
 * Builds a panel of power buttons for every 电源总控 device in one room, four cells per inflated row
 * inside the main activity's middle layout, and keeps their on/off images in step with each
 * device's first ControlData. Show records the room and device, then rebuilds the whole panel.
 * Building the panel and LightUpReadPowerSetting queue 调节读取 requests, either to the serial port
 * queue when Global.Enable_SerialPort is set or through SendDatas with the room's address and
 * port. Taps send the device's command, and UpdatePowerSettingState repaints visible buttons from
 * Object2. UpdatePowerSettingState walks the static MatrixLinearLayout, so iniAllControls must
 * have run first.
 */
package com.ObteTra.obtetra;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import sendData.Commands;
import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.PowerSetting;
import com.ObteTra.obtetra.Manager.Room;
import com.ObteTra.obtetra.Manager.SendDatas;

import java.util.ArrayList;

public class PowerSettingManager {

	/**
	 * Static so LightUpReadPowerSetting can reach the last shown room without an instance; null
	 * until the first Show with a non-null device.
	 */
	private static Room currentRoom;
	public PowerSetting powerSetting;
	public static PowerSettingManager powerSettingManager;
	private LinearLayout linearLayout = null;
	/**
	 * Static because UpdatePowerSettingState walks its rows; reassigned on every rebuild.
	 */
	private static LinearLayout MatrixLinearLayout;
	
	/**
	 * Both fields only hold the views of the last cell built by iniAllControls, as each loop pass
	 * overwrites them.
	 */
	private MyButton PowerSettingButton;
	private TextView PowerNameTextView;
	
	/**
	 * A null device is ignored. The single instance is created once, and later calls only swap the
	 * room and device before the full rebuild.
	 */
	public static void Show(PowerSetting device) {
		if (device != null) {
			if (powerSettingManager == null) {
				powerSettingManager = new PowerSettingManager(device);
			} else {
				currentRoom = device.MyRoom;
				powerSettingManager.powerSetting = device;
			}
	
			powerSettingManager.iniAllControls();
		}
	}

	private PowerSettingManager(PowerSetting device) {
		currentRoom = device.MyRoom;
		this.powerSetting = device;
	}

	@SuppressLint("ClickableViewAccessibility")
	public void iniAllControls() {

		linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;

		// Clearing first stops a rebuild from stacking a second copy of the panel under the first.
		linearLayout.removeAllViews();
		Global.GetCurrentActivity().getLayoutInflater()
				.inflate(R.layout.power_setting, linearLayout);
		DrawableManager.SetControlBackground(
				MainActivity.CurrentMainActivity.Middle_Main_LinearLayout,
				"Curtain/Background.png", true);
	
		MatrixLinearLayout = (LinearLayout)linearLayout.findViewById(R.id.PowerLinearLayout);
		// Lists every device of this type in the room, not just the one passed to Show, so each
		// gets a cell.
		ArrayList<Common> powerSettingList = currentRoom.GetCommonByTypes(DeviceTypes.电源总控);
		for (int i = 0; i < powerSettingList.size(); i++) {
			Common common = powerSettingList.get(i);
			PowerSetting  powerSetting = (PowerSetting)common;

			// The first device inflates the first row; later rows are added only when the last row
			// is full.
			if (MatrixLinearLayout.getChildCount() == 0) {
				Global.GetCurrentActivity().getLayoutInflater()
						.inflate(R.layout.matrix_powersetting_one, MatrixLinearLayout);
			}

			// A cell still INVISIBLE counts as free, so the first such cell of the last row is
			// used. For the fifth device, cells 01 to 04 of row one are visible, so a new row is
			// inflated and its cell 01 taken.
			View thisControlsLinearLayout = MatrixLinearLayout.getChildAt(MatrixLinearLayout.getChildCount() - 1);
			if (thisControlsLinearLayout.findViewById(R.id.Matrix01LinearLayout)
					.getVisibility() == View.INVISIBLE) {
				thisControlsLinearLayout = thisControlsLinearLayout.findViewById(R.id.Matrix01LinearLayout);
			} else if (thisControlsLinearLayout.findViewById(
					R.id.Matrix02LinearLayout).getVisibility() == View.INVISIBLE) {
				thisControlsLinearLayout = thisControlsLinearLayout.findViewById(R.id.Matrix02LinearLayout);
			} else if (thisControlsLinearLayout.findViewById(
					R.id.Matrix03LinearLayout).getVisibility() == View.INVISIBLE) {
				thisControlsLinearLayout = thisControlsLinearLayout.findViewById(R.id.Matrix03LinearLayout);
			} else if (thisControlsLinearLayout.findViewById(
					R.id.Matrix04LinearLayout).getVisibility() == View.INVISIBLE) {
				thisControlsLinearLayout = thisControlsLinearLayout.findViewById(R.id.Matrix04LinearLayout);
			} else {
				Global.GetCurrentActivity().getLayoutInflater()
						.inflate(R.layout.matrix_powersetting_one,
								MatrixLinearLayout); // 添加一行
				thisControlsLinearLayout = MatrixLinearLayout.getChildAt(
						MatrixLinearLayout.getChildCount() - 1)
						.findViewById(R.id.Matrix01LinearLayout); // 移动到新增行
			}

			PowerSettingButton = (MyButton)thisControlsLinearLayout.findViewById(R.id.MatrixButton);
			
			// The listeners and UpdatePowerSettingState read the device back from this tag, so it
			// must be set on the button itself.
			PowerSettingButton.setTag(R.string.Common, common);
			
			PowerNameTextView = (TextView)thisControlsLinearLayout.findViewById(R.id.MatrixNameButton);
			PowerNameTextView.setText(powerSetting.powerName);
			
			// Only the first ControlData drives the image and the read request.
			ControlData controlData = powerSetting.ControlDataList.get(0);
			// Object2 equal to 100 shows the on image; any other value shows the off image.
			if(controlData.Object2 == 100){
				DrawableManager.SetControlBackgroundDB(PowerSettingButton, "DB/" + powerSetting.powerOnImageName + ".png");
			}else{
				DrawableManager.SetControlBackgroundDB(PowerSettingButton, "DB/" + powerSetting.powerOffImageName + ".png");
			}
			PowerSettingButton.getBackground();
			
			// Marking the cell visible also claims it for the slot search and makes
			// UpdatePowerSettingState repaint it.
			thisControlsLinearLayout.setVisibility(View.VISIBLE);
			
			thisControlsLinearLayout.setTag(R.string.Common, common);
			PowerSettingButton.setOnClickListener(onClick);
			PowerSettingButton.setOnTouchListener(onTouch);
			
			// On the serial path a read is queued for every device whatever its command; on the
			// network path only 调节控制 devices get one.
			if(Global.Enable_SerialPort){
				byte[] sendDatas = SendDatas1.AddSendData(Commands.调节读取.getCommand(), controlData.SubnetID,
						controlData.DeviceID, new byte[]{});
				SerialPortClass.Datas _data = new SerialPortClass.Datas();
				_data.sendDatas = sendDatas;
				_data.mControlData = controlData;
				SerialPortClass.sendDatasArrayList.add(_data);
			}else{
				if (controlData.Commmand == Commands.调节控制) {
					SendDatas.AddSendData(Commands.调节读取.getCommand(), controlData.SubnetID,
							controlData.DeviceID, new byte[] {}, 1000, currentRoom.InetAddress,currentRoom.Port);
					}
			}
		
		}

		
	}
	
	/**
	 * Re-queues reads for the last shown room; does nothing before any Show. Hotel rooms send
	 * nothing, and only 调节控制 devices are read.
	 */
	public static void LightUpReadPowerSetting(){
		if(currentRoom != null){
			currentRoom.GetCommonByTypes(DeviceTypes.电源总控);
			ArrayList<Common> powerSettingList = currentRoom.GetCommonByTypes(DeviceTypes.电源总控);
			for (int i = 0; i < powerSettingList.size(); i++) {
				Common common = powerSettingList.get(i);
				if(!currentRoom.IsHotel){
					ControlData controlData = common.ControlDataList.get(0);
						if (controlData.Commmand == Commands.调节控制) {
							if(Global.Enable_SerialPort){
								byte[] sendDatas = SendDatas1.AddSendData(Commands.调节读取.getCommand(), controlData.SubnetID,
										controlData.DeviceID, new byte[]{});
								SerialPortClass.Datas _data = new SerialPortClass.Datas();
								_data.sendDatas = sendDatas;
								_data.mControlData = controlData;
								SerialPortClass.sendDatasArrayList.add(_data);
							}else{
								SendDatas.AddSendData(
										Commands.调节读取.getCommand(),
										controlData.SubnetID,
										controlData.DeviceID,
										new byte[] {}, 1000, currentRoom.InetAddress,
										currentRoom.Port);
									
							}
							
						}
				}
			}
		}
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			sendPowerSettingData(view);
		}
	};
	
	/**
	 * Returns without sending when the device has no ControlData.
	 */
	private void sendPowerSettingData(View view){
		Common common = (Common)view.getTag(R.string.Common);
		PowerSetting powerSetting = (PowerSetting)common;
		
		if (common.ControlDataList.size() == 0) {
			return;
		}
		ControlData controlData = common.ControlDataList.get(0);
		
		// 当前为关时发送100，否则发送0
		int object3 = 0;
		
		// Object2 of 0 gives 100; any other value, such as 100 or 50, gives 0.
		if (controlData.Object2 == 0) {
			object3 = 100;
		}
		
	
		
		// For these four commands the stored Object1 and Object2 are sent unchanged, so this
		// branch does not toggle.
		if (controlData.Commmand == Commands.通用开关
				|| controlData.Commmand == Commands.场景控制
				|| controlData.Commmand == Commands.序列开关
				|| controlData.Commmand == Commands.窗帘开关 ) {
			if(Global.Enable_SerialPort){
				byte[] sendDatas = SendDatas1.AddSendData(controlData.Commmand
						.getCommand(), controlData.SubnetID,
						controlData.DeviceID, new byte[] {
								(byte) controlData.Object1,
								(byte) controlData.Object2 });
				SerialPortClass.Datas _data = new SerialPortClass.Datas();
				_data.sendDatas = sendDatas;
				_data.mControlData = controlData;
				SerialPortClass.sendDatasArrayList.add(_data);
			}else{
				// Uses the device's own room address and port rather than currentRoom.
				SendDatas.AddSendData(controlData.Commmand
						.getCommand(), controlData.SubnetID,
						controlData.DeviceID, new byte[] {
								(byte) controlData.Object1,
								(byte) controlData.Object2 }, 500, common.MyRoom.InetAddress,common.MyRoom.Port);
			}
		} else if (controlData.Commmand == Commands.调节控制) {
			// The payload is four bytes: Object1, the computed target 100 or 0, then two zeros.
			if (Global.Enable_SerialPort) {
				byte[] sendDatas = SendDatas1.AddSendData(Commands.调节控制.getCommand(),
						controlData.SubnetID, controlData.DeviceID,
						new byte[] { (byte) controlData.Object1, (byte) object3, 0, 0 });
				SerialPortClass.Datas _data = new SerialPortClass.Datas();
				_data.sendDatas = sendDatas;
				_data.mControlData = controlData;
				SerialPortClass.sendDatasArrayList.add(_data);
			} else {
				SendDatas.AddSendData(Commands.调节控制.getCommand(),
						controlData.SubnetID, controlData.DeviceID,
						new byte[] { (byte) controlData.Object1, (byte) object3, 0, 0 }, 500,
						common.MyRoom.InetAddress, common.MyRoom.Port);
			}

		}

	}
	
	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener onTouch = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {

			Common common = (Common)view.getTag(R.string.Common);
			PowerSetting powerSetting = (PowerSetting)common;
			
			// Unlike sendPowerSettingData, there is no check that ControlDataList has an entry.
			ControlData controlData = powerSetting.ControlDataList.get(0);
			
			// On press the button previews the opposite state's image; on release it goes back to
			// the image for the current Object2.
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				// 变为点击时的图片
				if (controlData.Object2 == 100){
					DrawableManager.SetControlBackgroundDB(view, "DB/"
							+ powerSetting.powerOffImageName + ".png");
				}else{					
					DrawableManager.SetControlBackgroundDB(view, "DB/"
							+ powerSetting.powerOnImageName + ".png");
				}	
			
			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				if (controlData.Object2 == 100){
					DrawableManager.SetControlBackgroundDB(view, "DB/"
							+ powerSetting.powerOnImageName + ".png");
				}else{					
					DrawableManager.SetControlBackgroundDB(view, "DB/"
							+ powerSetting.powerOffImageName + ".png");
				}

			}
			// Returning false leaves the event unconsumed, so the click listener still fires on
			// release.
			return false;
		}
	};
	

	// 更新状态
	public static void UpdatePowerSettingState() {
		// Runs only while the current device is of type 电源总控.
		if (DeviceManager.CurrentDevice != null
				&& DeviceTypes.电源总控
						.equals(DeviceManager.CurrentDevice.DeviceType)) {
			// index picks the cell within a row: 0 to 3 map to cells 01 to 04.
			int index = 0;
			// 每行四个位置，处理完第四个后再移动到下一行
			for (int i = 0; i < MatrixLinearLayout.getChildCount(); ) {
				View view = MatrixLinearLayout.getChildAt(i);
				if (index == 0) {
					index = 1;
					view = view.findViewById(R.id.Matrix01LinearLayout);
				} else if (index == 1) {
					index = 2;
					view = view.findViewById(R.id.Matrix02LinearLayout);
				} else if (index == 2) {
					index = 3;
					view = view.findViewById(R.id.Matrix03LinearLayout);
				} else {
					index = 0;
					i++;
					view = view.findViewById(R.id.Matrix04LinearLayout);
				}

				MyButton myButton  = (MyButton)view.findViewById(R.id.MatrixButton);

				// Invisible cells are unused slots with no device tag, so they are skipped.
				if (view.getVisibility() == View.VISIBLE) {
					Common common1 = (Common)myButton.getTag(R.string.Common);
					PowerSetting powerSetting1 = (PowerSetting)common1;
					ControlData controlData = powerSetting1.ControlDataList.get(0);
					
					// The same 100 rule as in iniAllControls picks the image.
					if(controlData.Object2 == 100)
					{
						DrawableManager.SetControlBackgroundDB(myButton, "DB/" + powerSetting1.powerOnImageName + ".png");
					}else{					
						DrawableManager.SetControlBackgroundDB(myButton, "DB/" + powerSetting1.powerOffImageName + ".png");
					}	
					
				}
			}
		}
	}

	/**
	 * Returns the middle panel set by the last iniAllControls, or null before the first build.
	 */
	public LinearLayout GetLinearLayout() {
		return linearLayout;
	}
	
}
