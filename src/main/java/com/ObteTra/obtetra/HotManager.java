/*
 * Drives the floor-heating control screen: it inflates a layout into the main activity's middle
 * panel, wires the power, temperature up/down and mode buttons, and redraws them from the shared
 * static Hot record. Button handlers edit fields of Hot and then call sendData, which packs the
 * record into a control command and queues it on the serial list or the network sender, depending
 * on Global.Enable_SerialPort. Reading the device state uses a separate read command carrying only
 * the loop ID. The handlers never call showState themselves; the display is redrawn through
 * UpdateState. Show must run before UpdateState or any handler, because they all use Hot and the
 * bound buttons.
 */
package com.ObteTra.obtetra;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import sendData.Commands;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Hot;
import com.ObteTra.obtetra.Manager.SendDatas;

/**
 * Power state lives in the low nibble of Hot.ModeAndPower and the high nibble selects display and
 * limit rules. Most handlers act only when the low nibble is exactly 0x01.
 */
public class HotManager {

	/**
	 * Single instance created lazily by Show and reused by UpdateState.
	 */
	public static HotManager currentHot_Manager = null;
	/**
	 * Static, so it is shared by every HotManager instance, including one built with the Context
	 * constructor. Show replaces it without creating a new manager.
	 */
	public static Hot Hot = null;
	private Context context;

	/**
	 * Only Show calls this constructor, so at most one manager comes from it.
	 */
	private HotManager(Hot hot) {
		Hot = hot;
	}

	/**
	 * The first call builds the manager. Later calls only swap Hot, so the earlier screen's
	 * listeners now act on the new record. The layout is cleared and re-inflated on every call, so
	 * the button fields always point at the freshly inflated views.
	 */
	public static void Show(Hot hot) {
		if (currentHot_Manager == null) {
			currentHot_Manager = new HotManager(hot);
		} else {
			Hot = hot;
		}
		currentHot_Manager.iniAllControls();
	}

	/**
	 * Any exception is swallowed, including the NullPointerException thrown when Show has never
	 * run. In that case the call does nothing.
	 */
	public static void UpdateState() {
		try {
			currentHot_Manager.showState();
		} catch (Exception ex) {

		}
	}

	/**
	 * When the low nibble is 0, only the backgrounds are reset and the temperature text is left as
	 * it was. Otherwise the work mode picks the highlighted button and which stored temperature is
	 * shown.
	 */
	private void showHotModel() {
		if (0 == (Hot.ModeAndPower & 0x0F)) {
			DrawableManager.SetControlBackground(PowerButton, "Hot/PowerUnSelected.png");
			DrawableManager.SetControlBackground(NormalButton, "Hot/ItemUnSelected.png");
			DrawableManager.SetControlBackground(DayButton, "Hot/ItemUnSelected.png");
			DrawableManager.SetControlBackground(NightButton, "Hot/ItemUnSelected.png");
			DrawableManager.SetControlBackground(AwayButton, "Hot/ItemUnSelected.png");
		} else {
			DrawableManager.SetControlBackground(PowerButton, "Hot/PowerSelected.png");
			int temperature = 0;
			// Work modes 1 to 4 map to Normal, Day, Night and Away. Any other value except 5
			// highlights nothing and leaves temperature at 0.
			switch (Hot.WorkMode) {
			case 1:
				DrawableManager.SetControlBackground(NormalButton, "Hot/ItemSelected.png");
				DrawableManager.SetControlBackground(DayButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(NightButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(AwayButton, "Hot/ItemUnSelected.png");
				temperature = Hot.NormalTemperature;
				break;
			case 2:
				DrawableManager.SetControlBackground(NormalButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(DayButton, "Hot/ItemSelected.png");
				DrawableManager.SetControlBackground(NightButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(AwayButton, "Hot/ItemUnSelected.png");
				temperature = Hot.DayTemperature;
				break;
			case 3:
				DrawableManager.SetControlBackground(NormalButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(DayButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(NightButton, "Hot/ItemSelected.png");
				DrawableManager.SetControlBackground(AwayButton, "Hot/ItemUnSelected.png");
				temperature = Hot.NightTemperature;
				break;
			case 4:
				DrawableManager.SetControlBackground(NormalButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(DayButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(NightButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(AwayButton, "Hot/ItemSelected.png");
				temperature = Hot.AwayTemperatrue;
				break;
			// Mode 5 has no button of its own. It reuses the Day highlight and temperature when
			// TemperatureMode is 0, and the Night ones otherwise.
			case 5:
				if (0 == Hot.TemperatureMode) {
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
			default:
				DrawableManager.SetControlBackground(NormalButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(DayButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(NightButton, "Hot/ItemUnSelected.png");
				DrawableManager.SetControlBackground(AwayButton, "Hot/ItemUnSelected.png");
				break;
			}

			// The unit suffix appears only when the high nibble is 0 or 1. For example,
			// ModeAndPower 0x01, WorkMode 2, TemperatureMode 0 and DayTemperature 22 give "22 °C".
			// With 0x21 the text is just "22".
			String flag="";
			if(0==(Hot.ModeAndPower>>4) || 1==(Hot.ModeAndPower>>4))
			{
				if (0 == Hot.TemperatureMode) {
					flag=" \u00b0C";				
				} else {
					flag=" \u00b0F";
				}
			}
			TemperatureButton.setText(Integer.toString(temperature)+flag);			
		}
	}

	private Button PowerButton;
	private Button TemperatureAddButton;
	private Button TemperatureButton;
	private Button TemperatureReduceButton;
	private Button NormalButton;
	private Button DayButton;
	private Button NightButton;
	private Button AwayButton;
	private Button TimerButton;

	/**
	 * Shared by the four mode buttons and TimerButton. Each button's tag becomes the new WorkMode,
	 * so every one of them needs an integer tag.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (0x01 == (Hot.ModeAndPower & 0x0F)) {
				// A null tag becomes "null" here, and parseInt then throws NumberFormatException.
				int value = Integer.parseInt("" + v.getTag());
				Hot.WorkMode = value;
				sendData();
			}
		}
	};

	/**
	 * Gives pressed feedback only. Releasing always restores the unselected image, whatever the
	 * real mode is, until the next redraw.
	 */
	private View.OnTouchListener onTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (MotionEvent.ACTION_DOWN == event.getAction()) {
				DrawableManager.SetControlBackground(v, "Hot/ItemSelected.png");
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				DrawableManager.SetControlBackground(v, "Hot/ItemUnSelected.png");
			}
			// Returning false leaves the event unconsumed, so the click listener still fires.
			return false;
		}
	};

	private LinearLayout linearLayout = null;

	/**
	 * Raises the temperature of the current work mode by one, within an upper limit that depends
	 * on the unit and on the high nibble.
	 */
	private View.OnClickListener onClickAdd = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (0x01 == (Hot.ModeAndPower & 0x0F)) {
				// tempValue1 is the cap when TemperatureMode is non-zero and tempValue2 when it is
				// 0. Both drop to 10 when the high nibble is 2 or 3.
				int tempValue1=95;
				int tempValue2=35;
				if(0x02 == (Hot.ModeAndPower>>4 )||0x03 == (Hot.ModeAndPower>>4))
				{
					tempValue1=10;
					tempValue2=10;
				}
				
				byte temB;
				// WorkMode is matched against the mode buttons' tags as strings. If no tag
				// matches, for example with WorkMode 5, no temperature changes but the command is
				// still sent.
				if (new StringBuilder(String.valueOf(Hot.WorkMode)).toString().equals("" + NormalButton.getTag())) {
					temB = (byte) (Hot.NormalTemperature + 1);
					if (0 == Hot.TemperatureMode) {
						if (temB <= tempValue2)
							Hot.NormalTemperature = temB;
					} else {
						if (temB <= tempValue1)
							Hot.NormalTemperature = temB;
					}
				} else if (new StringBuilder(String.valueOf(Hot.WorkMode)).toString().equals("" + DayButton.getTag())) {
					temB = (byte) (Hot.DayTemperature + 1);
					if (0 == Hot.TemperatureMode) {
						if (temB <= tempValue2)
							Hot.DayTemperature = temB;
					} else {
						if (temB <= tempValue1)
							Hot.DayTemperature = temB;
					}
				} else if (new StringBuilder(String.valueOf(Hot.WorkMode)).toString().equals("" + NightButton.getTag())) {
					temB = (byte) (Hot.NightTemperature + 1);
					if (0 == Hot.TemperatureMode) {
						if (temB <= tempValue2)
							Hot.NightTemperature = temB;
					} else {
						if (temB <= tempValue1)
							Hot.NightTemperature = temB;
					}
				} else if (new StringBuilder(String.valueOf(Hot.WorkMode)).toString().equals("" + AwayButton.getTag())) {
					temB = (byte) (Hot.AwayTemperatrue + 1);
					if (0 == Hot.TemperatureMode) {
						if (temB <= tempValue2)
							Hot.AwayTemperatrue = temB;
					} else {
						if (temB <= tempValue1)
							Hot.AwayTemperatrue = temB;
					}
				}
				// Sent even when the cap blocked the change. With °C at 35, pressing + keeps 35
				// and resends the unchanged state.
				sendData();
			}
		}
	};

	/**
	 * Same pressed feedback as onTouch, plus a yellow text colour while the button is held.
	 */
	private View.OnTouchListener onTouchAdd = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Button tempBtn=(Button)v;
			
			if (MotionEvent.ACTION_DOWN == event.getAction()) {
				tempBtn.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.Yellow));
                DrawableManager.SetControlBackground(v, "Hot/TempAddSelected.png");
			
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				tempBtn.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
				DrawableManager.SetControlBackground(v, "Hot/TempAddUnSelected.png");
			}
			return false;
		}
	};

	/**
	 * Toggles power and keeps the high nibble. 0x20 becomes 0x21, and 0x21 becomes 0x20. Any
	 * non-zero low nibble, such as 0x02, is treated as on and cleared.
	 */
	private View.OnClickListener onClickPower = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Unlike the other handlers, this one sends regardless of the current power state.
			int value1 = Hot.ModeAndPower & 0xF0;
			int value2 = Hot.ModeAndPower & 0x0F;

			if (0 == value2) {
				Hot.ModeAndPower = (value1 | 0x01);
			} else {
				Hot.ModeAndPower = value1;
			}
			sendData();
		}
	};

	/**
	 * Swaps between the power selected and unselected images while the button is held. The images
	 * follow the touch, not the real power state.
	 */
	private View.OnTouchListener onTouchPower = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Button tempBtn=(Button)v;
			if (MotionEvent.ACTION_DOWN == event.getAction()) {
				tempBtn.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.Yellow));
                DrawableManager.SetControlBackground(v, "Hot/PowerSelected.png");
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				tempBtn.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
				DrawableManager.SetControlBackground(v, "Hot/PowerUnSelected.png");
			}
			return false;
		}
	};

	/**
	 * Mirrors onClickAdd with lower bounds instead of upper ones, and it also sends even when
	 * nothing changed.
	 */
	private View.OnClickListener onClickReduce = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (0x01 == (Hot.ModeAndPower & 0x0F)) {
				// The floor is 5 when TemperatureMode is 0 and 41 otherwise. Both drop to 0 when
				// the high nibble is 2 or 3, so 1 can go to 0 but 0 stays at 0.
				int tempValue1=41;
				int tempValue2=5;
				if(2 == (Hot.ModeAndPower>>4) ||3 == (Hot.ModeAndPower>>4))
				{
					tempValue1=0;
					tempValue2=0;
				}
				
				
				byte temB;
				// The same tag matching as onClickAdd decides which stored temperature is lowered.
				if (new StringBuilder(String.valueOf(Hot.WorkMode)).toString().equals("" + NormalButton.getTag())) {
					temB = (byte) (Hot.NormalTemperature - 1);
					if (0 == Hot.TemperatureMode) {
						if (temB >= tempValue2)
							Hot.NormalTemperature = temB;
					} else {
						if (temB >= tempValue1)
							Hot.NormalTemperature = temB;
					}
				} else if (new StringBuilder(String.valueOf(Hot.WorkMode)).toString().equals("" + DayButton.getTag())) {
					temB = (byte) (Hot.DayTemperature - 1);
					if (0 == Hot.TemperatureMode) {
						if (temB >= tempValue2)
							Hot.DayTemperature = temB;
					} else {
						if (temB >= tempValue1)
							Hot.DayTemperature = temB;
					}
				} else if (new StringBuilder(String.valueOf(Hot.WorkMode)).toString().equals("" + NightButton.getTag())) {
					temB = (byte) (Hot.NightTemperature - 1);
					if (0 == Hot.TemperatureMode) {
						if (temB >= tempValue2)
							Hot.NightTemperature = temB;
					} else {
						if (temB >= tempValue1)
							Hot.NightTemperature = temB;
					}
				} else if (new StringBuilder(String.valueOf(Hot.WorkMode)).toString().equals("" + AwayButton.getTag())) {
					temB = (byte) (Hot.AwayTemperatrue - 1);
					if (0 == Hot.TemperatureMode) {
						if (temB >= tempValue2)
							Hot.AwayTemperatrue = temB;
					} else {
						if (temB >= tempValue1)
							Hot.AwayTemperatrue = temB;
					}
				}

				sendData();
			}
		}
	};

	/**
	 * Gives pressed feedback for the minus button with its own images and text colours.
	 */
	private View.OnTouchListener onTouchReduce = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Button tempBtn=(Button)v;
			
			if (MotionEvent.ACTION_DOWN == event.getAction()) {
				tempBtn.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.Yellow));
                DrawableManager.SetControlBackground(v, "Hot/TempReduceSelected.png");
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				tempBtn.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
				DrawableManager.SetControlBackground(v, "Hot/TempReduceUnSelected.png");
			}
			return false;
		}
	};

	/**
	 * Queues a network read of the loop's state for the first control-data entry. It returns
	 * quietly when no Hot is set or the list is empty.
	 */
	public static void LightUpReadHot() {
		if (Hot == null || Hot.ControlDataList.size()==0) {
			return;
		}
		SendDatas.AddSendData(Commands.地热模块读取.getCommand(), Hot.ControlDataList.get(0).SubnetID, Hot.ControlDataList.get(0).DeviceID,new byte[] { (byte) Hot.LoopID }, 0,Hot.MyRoom.InetAddress, Hot.MyRoom.Port);
	}
	/**
	 * Does the same as LightUpReadHot over the serial path. The framed bytes are paired with their
	 * control-data entry before being appended to the serial queue.
	 */
	public static void LightUpReadHot_Serial() {
		if (Hot == null || Hot.ControlDataList.size()==0) {
			return;
		}

		byte[] sendBytes=SendDatas1.AddSendData(Commands.地热模块读取.getCommand(), Hot.ControlDataList.get(0).SubnetID, Hot.ControlDataList.get(0).DeviceID,new byte[] { (byte) Hot.LoopID });
		SerialPortClass.Datas _data=new SerialPortClass.Datas();
		_data.sendDatas=sendBytes;
		_data.mControlData=Hot.ControlDataList.get(0);
		SerialPortClass.sendDatasArrayList.add(_data);
	}

	
	
	
	/**
	 * Draws only records whose Type is 1. Other types leave the screen as Show left it.
	 */
	private void showState() {
		if (Hot != null) {
			if (Hot.Type == 1) {
				this.showHotModel();
			}
		}
	}

	/**
	 * Stores a context that nothing in this class reads. It does not set Hot.
	 */
	public HotManager(Context context) {
		this.context = context;
	}

    /**
     * Sends the whole record as a 10-byte payload in a fixed order: loop ID, ModeAndPower,
     * TemperatureMode, WorkMode, the four mode temperatures, ChongXiFlag and ChongXiTime. Each
     * value is truncated to a byte. The call needs at least one entry in ControlDataList, because
     * get(0) has no guard here.
     */
    private void sendData()
	{
    	if(Global.Enable_SerialPort)
		{
    		// On the serial path the frame is built first and queued with its target entry. The
    		// network path passes the room address and port instead.
    		byte[] sendBytes=SendDatas1.AddSendData(Commands.地热模块控制.getCommand(), Hot.ControlDataList.get(0).SubnetID, Hot.ControlDataList.get(0).DeviceID,new byte[] { (byte) Hot.LoopID, (byte) Hot.ModeAndPower, (byte) Hot.TemperatureMode, (byte) Hot.WorkMode, (byte) Hot.NormalTemperature, (byte) Hot.DayTemperature, (byte) Hot.NightTemperature, (byte) Hot.AwayTemperatrue, (byte) Hot.ChongXiFlag, (byte) Hot.ChongXiTime });
    		SerialPortClass.Datas _data=new SerialPortClass.Datas();
    		_data.sendDatas=sendBytes;
    		_data.mControlData=Hot.ControlDataList.get(0);
    		SerialPortClass.sendDatasArrayList.add(_data);
		}
    	else
    	{
    		SendDatas.AddSendData(Commands.地热模块控制.getCommand(), Hot.ControlDataList.get(0).SubnetID, Hot.ControlDataList.get(0).DeviceID,new byte[] { (byte) Hot.LoopID, (byte) Hot.ModeAndPower, (byte) Hot.TemperatureMode, (byte) Hot.WorkMode, (byte) Hot.NormalTemperature, (byte) Hot.DayTemperature, (byte) Hot.NightTemperature, (byte) Hot.AwayTemperatrue, (byte) Hot.ChongXiFlag, (byte) Hot.ChongXiTime }, 0,Hot.MyRoom.InetAddress, Hot.MyRoom.Port);
    	}
		
		
	}

	/**
	 * Rebuilds the screen from scratch and resets every button to its unselected image. After that
	 * it requests the current state, so the real values arrive later through UpdateState.
	 */
	public void iniAllControls() {
		linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
		DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout,
                "Hot/Background.png", true); 
		
		// 清空当前所有子view
		linearLayout.removeAllViews();

		// 加载地热控制页面
		Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.hot, linearLayout);


		// Each button is bound to both a touch listener for pressed images and a click listener
		// for its action.
		PowerButton = (Button) linearLayout.findViewById(R.id.PowerButton);
		PowerButton.setOnTouchListener(onTouchPower);
		DrawableManager.SetControlBackground(PowerButton, "Hot/PowerUnSelected.png");
		PowerButton.setOnClickListener(onClickPower);

		TemperatureAddButton =(Button) linearLayout.findViewById(R.id.TemperatureAddButton);
		TemperatureAddButton.setOnTouchListener(onTouchAdd);
		DrawableManager.SetControlBackground(TemperatureAddButton, "Hot/TempAddUnSelected.png");
		TemperatureAddButton.setOnClickListener(onClickAdd);
		
		// Display only. It gets no listeners and is filled in by showHotModel.
		TemperatureButton =(Button) linearLayout.findViewById(R.id.TemperatureButton);
		

		TemperatureReduceButton = (Button) linearLayout.findViewById(R.id.TemperatureReduceButton);
		TemperatureReduceButton.setOnTouchListener(onTouchReduce);
		DrawableManager.SetControlBackground(TemperatureReduceButton, "Hot/TempReduceUnSelected.png");
		TemperatureReduceButton.setOnClickListener(onClickReduce);

		// 设置为正常
		NormalButton = (Button) linearLayout.findViewById(R.id.NormalButton);
		NormalButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(NormalButton, "Hot/ItemUnSelected.png");
		NormalButton.setOnClickListener(onClick);
		String s = NormalButton.getText() + "";

		// 设置为白天
		DayButton = (Button) linearLayout.findViewById(R.id.DayButton);
		DayButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(DayButton, "Hot/ItemUnSelected.png");
		DayButton.setOnClickListener(onClick);

		// 设置为晚上
		NightButton = (Button) linearLayout.findViewById(R.id.NightButton);
		NightButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(NightButton, "Hot/ItemUnSelected.png");
		NightButton.setOnClickListener(onClick);

		// 设置为离开
		AwayButton =(Button) linearLayout.findViewById(R.id.AwayButton);
		AwayButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(AwayButton, "Hot/ItemUnSelected.png");
		AwayButton.setOnClickListener(onClick);

		// 设置定时
		TimerButton =(Button) linearLayout.findViewById(R.id.TimerButton);
		TimerButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(TimerButton, "Hot/ItemUnSelected.png");
		TimerButton.setOnClickListener(onClick);

		// 读取地热
		if (Hot.ControlDataList.size() == 0)
			return;
		// The read uses the same transport choice as sendData. The early return above skips it
		// when there is no control-data entry, but the buttons stay wired.
		if(Global.Enable_SerialPort)
		{
			byte[] sendBytes=SendDatas1.AddSendData(Commands.地热模块读取.getCommand(), Hot.ControlDataList.get(0).SubnetID, Hot.ControlDataList.get(0).DeviceID,new byte[] { (byte) Hot.LoopID });
			SerialPortClass.Datas _data=new SerialPortClass.Datas();
			_data.sendDatas=sendBytes;
			_data.mControlData=Hot.ControlDataList.get(0);
			SerialPortClass.sendDatasArrayList.add(_data);
		}
		else
		{
			SendDatas.AddSendData(Commands.地热模块读取.getCommand(), Hot.ControlDataList.get(0).SubnetID, Hot.ControlDataList.get(0).DeviceID,new byte[] { (byte) Hot.LoopID }, 0,Hot.MyRoom.InetAddress, Hot.MyRoom.Port);
		}
		
	}
}
