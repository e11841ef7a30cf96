/*
 * Builds and drives a panel for a temperature controller with a power switch, work modes and a
 * setpoint per mode, all held in one shared static Hot object. Show keeps a single instance,
 * inflates the layout and wires every button, then queues a read request for the device. Click
 * handlers change Hot in place and call sendData, which queues a control frame over the serial
 * port or the network depending on Global.Enable_SerialPort. UpdateState redraws buttons and the
 * temperature text from Hot, so it should run after Show and after device data refreshes Hot.
 */
package com.ObteTra.obtetra;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;

import sendData.Commands;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Hot;
import com.ObteTra.obtetra.Manager.SendDatas;

public class OldHotManager {
	/**
	 * Single instance reused by Show and UpdateState; stays null until Show first runs.
	 */
	public static OldHotManager new_currentHot_Manager;
	/**
	 * Shared state read and written by every handler; the private constructor and Show both
	 * replace it.
	 */
	public static Hot Hot;

	/**
	 * The first call builds the instance, which stores hot; later calls only swap the shared Hot.
	 * Either way the controls are rebuilt and a fresh read is queued.
	 */
	public static void Show(Hot hot) {
		if (new_currentHot_Manager == null) {
			new_currentHot_Manager = new OldHotManager(hot);
		} else {
			Hot = hot;
		}
		new_currentHot_Manager.iniAllControls();
	}

	/**
	 * Any exception is swallowed, including a null instance when Show has never run, so calling
	 * this early does nothing.
	 */
	public static void UpdateState() {
		try {
			new_currentHot_Manager.showState();
		} catch (Exception e) {
		}
	}

	/**
	 * With power off, every button is drawn unselected and the temperature text is left as it was.
	 * With power on, WorkMode picks the highlighted button and which setpoint to show. Example:
	 * HotPower 1, WorkMode 3, NightTemperature 18, TemperatureMode 0 gives Night highlighted and
	 * "18 °C".
	 */
	private void showHotModel() {
		if (Hot.HotPower == 0) { // 如果关闭
			DrawableManager.SetControlBackground(PowerButton, "Hot/PowerUnSelected.png");
			DrawableManager.SetControlBackground(NormalButton, "Hot/ItemUnSelected.png");
			DrawableManager.SetControlBackground(DayButton, "Hot/ItemUnSelected.png");
			DrawableManager.SetControlBackground(NightButton, "Hot/ItemUnSelected.png");
			DrawableManager.SetControlBackground(AwayButton, "Hot/ItemUnSelected.png");

		} else { // 开启
			DrawableManager.SetControlBackground(PowerButton, "Hot/PowerSelected.png");
			int temperature = 0;

			switch (Hot.WorkMode) { // 0x02=日,0x03=夜,0x04=离家,0x05=定时
			case 1: // 正常
				DrawableManager.SetControlBackground(NormalButton, "Hot/ItemSelected.png");
				DrawableManager.SetControlBackground(DayButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(NightButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(AwayButton, "Hot/ItemUnSelected.png");
				temperature = Hot.NormalTemperature;
				break;
			case 2: // 日
				DrawableManager.SetControlBackground(NormalButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(DayButton, "Hot/ItemSelected.png");
				DrawableManager.SetControlBackground(NightButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(AwayButton, "Hot/ItemUnSelected.png");
				temperature = Hot.DayTemperature;
				break;
			case 3: // 夜
				DrawableManager.SetControlBackground(NormalButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(DayButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(NightButton, "Hot/ItemSelected.png");
				DrawableManager.SetControlBackground(AwayButton, "Hot/ItemUnSelected.png");
				temperature = Hot.NightTemperature;

				break;
			case 4: // 离家
				DrawableManager.SetControlBackground(NormalButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(DayButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(NightButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(AwayButton, "Hot/ItemSelected.png");
				temperature = Hot.AwayTemperatrue;

				break;
			// Mode 5 has no button of its own: TemperatureMode 0 highlights Day and shows
			// DayTemperature, any other value highlights Night and shows NightTemperature.
			case 5: // 定时
				if (Hot.TemperatureMode == 0) {
					DrawableManager.SetControlBackground(NormalButton, "Hot/ItemUnSelected.png");
					DrawableManager.SetControlBackground(DayButton, "Hot/ItemSelected.png");
					DrawableManager.SetControlBackground(NightButton, "Hot/ItemUnSelected.png");
					DrawableManager.SetControlBackground(AwayButton, "Hot/ItemUnSelected.png");
					temperature = Hot.DayTemperature;
				} else {
					DrawableManager.SetControlBackground(NormalButton, "Hot/ItemUnSelected.png");
					DrawableManager.SetControlBackground(DayButton, "Hot/ItemUnSelected.png");
					DrawableManager.SetControlBackground(NightButton, "Hot/ItemSelected.png");
					DrawableManager.SetControlBackground(AwayButton, "Hot/ItemUnSelected.png");
					temperature = Hot.NightTemperature;
				}
				break;
			// An unknown mode highlights nothing and leaves temperature at 0, so the text becomes
			// "0" plus the unit.
			default: // 默认
				DrawableManager.SetControlBackground(NormalButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(DayButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(NightButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(AwayButton, "Hot/ItemUnSelected.png");
				break;
			}
			// 温度显示
			String flag = "";
			// A unit is added only when HotPower is exactly 1; another non-zero power value shows
			// the bare number.
			if (Hot.HotPower == 0)
				flag = "";
			else if (1 == Hot.HotPower) {
				if (Hot.TemperatureMode == 0)
					flag = " °C";
				else
					flag = " °F";
			}
			TemperatureButton.setText(temperature + flag);
		}
	}

	/**
	 * Redraws only for Hot.Type 0; other types, or no Hot, leave the panel untouched.
	 */
	private void showState() {
		if (Hot != null && Hot.Type == 0) {
			showHotModel();
		}
	}

	/**
	 * Queues a read request whose single payload byte is LoopID, addressed with the subnet and
	 * device IDs of the first ControlData entry.
	 */
	public static void LightUpReadOldHot() {
		if (Hot == null) {
			return;
		}
		if (Hot.ControlDataList.size() == 0)
			return;
		
		// Serial mode builds the frame here and appends it, paired with its ControlData, to the
		// serial send list; otherwise SendDatas sends to the room's address and port.
		if(Global.Enable_SerialPort){
			 byte[] sendBytes = SendDatas1.AddSendData(Commands.旧地热模块读取.getCommand(),
					 Hot.ControlDataList.get(0).SubnetID,
					 Hot.ControlDataList.get(0).DeviceID,
					new byte[] { (byte) Hot.LoopID });
			 SerialPortClass.Datas _data=new SerialPortClass.Datas();
			 _data.sendDatas=sendBytes;
			 _data.mControlData=Hot.ControlDataList.get(0);
			 SerialPortClass.sendDatasArrayList.add(_data);
		 }else{ 
			SendDatas.AddSendData(Commands.旧地热模块读取.getCommand(), Hot.ControlDataList.get(0).SubnetID,
					Hot.ControlDataList.get(0).DeviceID, new byte[] { (byte) Hot.LoopID }, 0, Hot.MyRoom.InetAddress,
					Hot.MyRoom.Port);
		 }

	}

	/**
	 * Shared by the four mode buttons and TimerButton. Works only while power is 1; the view's tag
	 * must parse as an int, and it becomes WorkMode before the control frame goes out.
	 */
	private OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Hot.HotPower == 1) {
				int value = Integer.parseInt(v.getTag() + "");
				Hot.WorkMode = value;
				sendData();
			}

		}
	};
	
	/**
	 * Shows the pressed look on down and restores it on up. Returning false lets the click
	 * listener still fire. The view must be a Button because of the cast.
	 */
	private OnTouchListener onTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Button tempBtn=(Button) v;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v, "Hot/ItemSelected.png");
				tempBtn.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.Yellow));
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				DrawableManager.SetControlBackground(v, "Hot/ItemUnSelected.png");
				tempBtn.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
			}
			return false;
		}
	};

	private Context context;
	private Button PowerButton;
	private Button TemperatureButton;
	private LinearLayout linearLayout = null;
	private Button TemperatureAddButton;
	private Button TemperatureReduceButton;
	private Button NormalButton;
	private Button DayButton;
	private Button NightButton;
	private Button AwayButton;
	private Button TimerButton;
	
	/**
	 * Control payload of eight bytes in this order: TemperatureMode, HotPower, WorkMode, the
	 * Normal, Day, Night and Away setpoints, then LoopID. Each int keeps only its low 8 bits.
	 * ControlDataList must hold at least one entry, since get(0) is called unchecked.
	 */
	private void sendData() {
		
		if(Global.Enable_SerialPort){
			byte[] sendBytes = SendDatas1.AddSendData(
					Commands.旧地热模块控制.getCommand(),
					Hot.ControlDataList.get(0).SubnetID,
					Hot.ControlDataList.get(0).DeviceID,
					new byte[] { (byte) Hot.TemperatureMode, (byte) Hot.HotPower, (byte) Hot.WorkMode,
					(byte) Hot.NormalTemperature, (byte) Hot.DayTemperature, (byte) Hot.NightTemperature,
					(byte) Hot.AwayTemperatrue, (byte) Hot.LoopID });
			SerialPortClass.Datas _data=new SerialPortClass.Datas();
			_data.sendDatas=sendBytes;
			_data.mControlData=Hot.ControlDataList.get(0);
			SerialPortClass.sendDatasArrayList.add(_data);
		}else{
			SendDatas.AddSendData(Commands.旧地热模块控制.getCommand(), Hot.ControlDataList.get(0).SubnetID,
					Hot.ControlDataList.get(0).DeviceID, new byte[] { (byte) Hot.TemperatureMode, (byte) Hot.HotPower, (byte) Hot.WorkMode,
					(byte) Hot.NormalTemperature, (byte) Hot.DayTemperature, (byte) Hot.NightTemperature,
					(byte) Hot.AwayTemperatrue, (byte) Hot.LoopID }, 0, Hot.MyRoom.InetAddress, Hot.MyRoom.Port);
		}
		
	}
	
	/**
	 * Used only by Show; it sets the static Hot and leaves context and the buttons unset until
	 * iniAllControls runs.
	 */
	private OldHotManager(Hot tempHot) {
		Hot = tempHot;
	}
	
	/**
	 * Stores the context only; Hot and the singleton are not touched.
	 */
	public OldHotManager(Context context) {
		this.context = context; 
	}

	/**
	 * Raises the setpoint of the mode whose button tag matches WorkMode by one, up to 35 when
	 * TemperatureMode is 0 and up to 95 otherwise. Example: NormalTemperature 35 in mode 0 gives
	 * 36, which exceeds 35, so the value stays 35.
	 */
	private OnClickListener onClickAdd = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(Hot.HotPower==1){
				byte temB;
				int tempValue1=35;
				int tempValue2=95;
				// WorkMode is turned into a string so it can be compared with the button tags; a
				// mode that matches no tag changes nothing.
				if (new StringBuilder().append(Hot.WorkMode).toString().equals(NormalButton.getTag() + "")) {
					temB = (byte) (Hot.NormalTemperature + 1);
					if(Hot.TemperatureMode==0){
						if(temB<=tempValue1)
							Hot.NormalTemperature=temB;
					}else
					{
						if(temB<=tempValue2)
							Hot.NormalTemperature=temB;
					}
						
				} else if (new StringBuilder().append(Hot.WorkMode).toString().equals(DayButton.getTag() + "")) {
					temB = (byte) (Hot.DayTemperature + 1);
					if(Hot.TemperatureMode==0){
						if(temB<=tempValue1)
							Hot.DayTemperature=temB;
					}else
					{
						if(temB<=tempValue2)
							Hot.DayTemperature=temB;
					}
				} else if (new StringBuilder().append(Hot.WorkMode).toString().equals(NightButton.getTag() + "")) {
					temB = (byte) (Hot.NightTemperature + 1);
					if(Hot.TemperatureMode==0){
						if(temB<=tempValue1)
							Hot.NightTemperature=temB;
					}else
					{
						if(temB<=tempValue2)
							Hot.NightTemperature=temB;
					}
				}
				else if (new StringBuilder().append(Hot.WorkMode).toString().equals(AwayButton.getTag() + "")) {
					temB = (byte) (Hot.AwayTemperatrue + 1);
					if(Hot.TemperatureMode==0){
						if(temB<=tempValue1)
							Hot.AwayTemperatrue=temB;
					}else
					{
						if(temB<=tempValue2)
							Hot.AwayTemperatrue=temB;
					}
				}
				// Runs whether or not a setpoint changed, so pressing at the limit still resends
				// the current state.
				sendData();
			}
			
		}

	};
	
	/**
	 * Press feedback only; returning false leaves the click to onClickAdd.
	 */
	private OnTouchListener onTouchAdd = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v, "Hot/TempAddSelected.png");
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				DrawableManager.SetControlBackground(v, "Hot/TempAddUnSelected.png");
			}
			return false;
		}
	};
	
	/**
	 * Toggles power: 0 becomes 1 and any non-zero value becomes 0. The frame is sent right away,
	 * and the button image follows Hot only on the next redraw.
	 */
	private OnClickListener onClickPower = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int value = Hot.HotPower;
			if ( value == 0) {
				Hot.HotPower = 1;
			} else {
				Hot.HotPower = 0;
			}
			sendData();
		}

	};
	/**
	 * On release this always sets the unselected image, whatever the power state, until
	 * showHotModel redraws it.
	 */
	private OnTouchListener onTouchPower = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v, "Hot/PowerSelected.png");
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				DrawableManager.SetControlBackground(v, "Hot/PowerUnSelected.png");
			}
			return false;
		}
	};

	
	/**
	 * Mirror of onClickAdd with lower bounds of 5 when TemperatureMode is 0 and 41 otherwise.
	 * Example: DayTemperature 41 with TemperatureMode 1 gives 40, which is below 41, so 41 is kept
	 * but still sent.
	 */
	private OnClickListener onClickReduce = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			if(Hot.HotPower==1){
				byte temB;
				int tempValue1=5;
				int tempValue2=41;
				if (new StringBuilder().append(Hot.WorkMode).toString().equals(NormalButton.getTag() + "")) {
					temB = (byte) (Hot.NormalTemperature -1);
					if(Hot.TemperatureMode==0){
						if(temB>=tempValue1)
							Hot.NormalTemperature=temB;
					}else
					{
						if(temB>=tempValue2)
							Hot.NormalTemperature=temB;
					}
				} else if (new StringBuilder().append(Hot.WorkMode).toString().equals(DayButton.getTag() + "")) {
					temB = (byte) (Hot.DayTemperature -1);
					if(Hot.TemperatureMode==0){
						if(temB>=tempValue1)
							Hot.DayTemperature=temB;
					}else
					{
						if(temB>=tempValue2)
							Hot.DayTemperature=temB;
					}
				} else if (new StringBuilder().append(Hot.WorkMode).toString().equals(NightButton.getTag() + "")) {
					temB = (byte) (Hot.NightTemperature -1);
					if(Hot.TemperatureMode==0){
						if(temB>=tempValue1)
							Hot.NightTemperature=temB;
					}else
					{
						if(temB>=tempValue2)
							Hot.NightTemperature=temB;
					}
				}
				else if (new StringBuilder().append(Hot.WorkMode).toString().equals(AwayButton.getTag() + "")) {
					temB = (byte) (Hot.AwayTemperatrue -1);
					if(Hot.TemperatureMode==0){
						if(temB>=tempValue1)
							Hot.AwayTemperatrue=temB;
					}else
					{
						if(temB>=tempValue2)
							Hot.AwayTemperatrue=temB;
					}
				}
				sendData();
			}
		}

	};
	
	/**
	 * Press feedback only; returning false leaves the click to onClickReduce.
	 */
	private OnTouchListener onTouchReduce = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v, "Hot/TempReduceSelected.png");
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				DrawableManager.SetControlBackground(v, "Hot/TempReduceUnSelected.png");
			}
			return false;
		}
	}; 


	/**
	 * Uses the main activity's middle layout as the panel host. Views are cleared before the
	 * layout is inflated so earlier panels do not stay behind, and buttons are looked up only
	 * after inflation.
	 */
	public void iniAllControls() {
		linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
		DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout,
				"Hot/Background.png",true);

		// Without this, the inflate call would add the panel next to whatever was shown before.
		linearLayout.removeAllViews();
		Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.old_hot, linearLayout);

		PowerButton = (Button) linearLayout.findViewById(R.id.PowerButton);
		PowerButton.setOnTouchListener(onTouchPower);
		DrawableManager.SetControlBackground(PowerButton, "Hot/PowerUnSelected.png");
		PowerButton.setOnClickListener(onClickPower);
		
		TemperatureAddButton = (Button) linearLayout.findViewById(R.id.TemperatureAddButton);
		TemperatureAddButton.setOnTouchListener(onTouchAdd);
		DrawableManager.SetControlBackground(TemperatureAddButton, "Hot/TempAddUnSelected.png");
		TemperatureAddButton.setOnClickListener(onClickAdd);

		// The temperature button gets no listeners; it only shows the text set by showHotModel.
		TemperatureButton = (Button) linearLayout.findViewById(R.id.TemperatureButton);
		TemperatureReduceButton = (Button) linearLayout.findViewById(R.id.TemperatureReduceButton);
		TemperatureReduceButton.setOnTouchListener(onTouchReduce);
		DrawableManager.SetControlBackground(TemperatureReduceButton, "Hot/TempReduceUnSelected.png");
		TemperatureReduceButton.setOnClickListener(onClickReduce);
 
		NormalButton = (Button) linearLayout.findViewById(R.id.NormalButton);
		NormalButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(NormalButton, "Hot/ItemUnSelected.png");
		NormalButton.setOnClickListener(onClick);
		DayButton = (Button) linearLayout.findViewById(R.id.DayButton);
		DayButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(DayButton, "Hot/ItemUnSelected.png");
		DayButton.setOnClickListener(onClick);
		NightButton = (Button) linearLayout.findViewById(R.id.NightButton);
		NightButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(NightButton, "Hot/ItemUnSelected.png");
		NightButton.setOnClickListener(onClick);

		AwayButton = (Button) linearLayout.findViewById(R.id.AwayButton);
		AwayButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(AwayButton, "Hot/ItemUnSelected.png");
		AwayButton.setOnClickListener(onClick);

		// The timer button reuses the mode click handler, so its tag becomes WorkMode like the
		// others.
		TimerButton = (Button) linearLayout.findViewById(R.id.TimerButton);
		TimerButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(TimerButton, "Hot/ItemUnSelected.png");
		TimerButton.setOnClickListener(onClick);

		// Same read request as LightUpReadOldHot. It needs a non-null Hot and is skipped when
		// there is no ControlData entry.
		if (Hot.ControlDataList.size() == 0)
			return;
		if(Global.Enable_SerialPort){
			 byte[] sendBytes = SendDatas1.AddSendData(Commands.旧地热模块读取.getCommand(),
					 Hot.ControlDataList.get(0).SubnetID,
					 Hot.ControlDataList.get(0).DeviceID,
					new byte[] { (byte) Hot.LoopID });
			 SerialPortClass.Datas _data=new SerialPortClass.Datas();
			 _data.sendDatas=sendBytes;
			 _data.mControlData=Hot.ControlDataList.get(0);
			 SerialPortClass.sendDatasArrayList.add(_data);
		 }else{
			 SendDatas.AddSendData(Commands.旧地热模块读取.getCommand(), Hot.ControlDataList.get(0).SubnetID,
						Hot.ControlDataList.get(0).DeviceID,new byte[] { (byte) Hot.LoopID }, 0, Hot.MyRoom.InetAddress,
						Hot.MyRoom.Port);
		 }
		 

	}

}
