/*
 * Drives the air-conditioner control page: it binds the page's buttons to one shared AC model,
 * sends control and read frames for that unit, and repaints the buttons from the model's state.
 * SetLinearLayout must run first, with AC already assigned; it looks up every view, adapts the
 * visible modes to the unit and queues an initial read. Each click is routed by
 * Global.Enable_SerialPort either to frames built by SendDatas1 and appended to
 * SerialPortClass.sendDatasArrayList, or through SendDatas to the room's address and port.
 * AC.ACType picks the frame style: 1 sends 空调控制 function frames, 2 sends preset 通用开关 scenes from
 * ControlDataList, and 4 sends full 模块空调控制状态 snapshots. For types 1 and 4, network sends in hotel
 * rooms use a patched copy of AC.ControlBytes instead.
 */
package com.ObteTra.obtetra;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ObteTra.obtetra.Manager.AC;
import sendData.Commands;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.SendDatas;

/**
 * Everything here is static, so there is only one AC page at a time. All listeners and helpers
 * share the view fields and the AC model, and they dereference them without null checks. None of
 * them may run before SetLinearLayout has filled those fields.
 */
public class ACManager
{
	/**
	 * Root of the inflated AC page. Every findViewById in SetLinearLayout searches under this
	 * view.
	 */
	private static LinearLayout linearLayout;

	/**
	 * MyButton fields are cast from findViewById, so the layout must hold MyButton views under
	 * these ids or the cast throws.
	 */
	private static MyButton PowerButton;
	/**
	 * Only displays the measured temperature. It gets no listeners, so the touch handler's Button
	 * cast never sees it.
	 */
	private static Button RealTemperatureButton;

	/**
	 * Shows WorkModeSetTemp. showACMode hides it, together with the add and reduce buttons, in
	 * mode 2.
	 */
	private static Button TemperatureButton;
	private static MyButton TemperatureAddButton;
	private static MyButton TemperatureReduceButton;

	/**
	 * Wind buttons map to the codes 1 HIGH, 2 MED, 3 LOW and 0 AUTO, both in onClick and in
	 * showACWindSpeed.
	 */
	private static MyButton WindSpeedHIGHButton;
	private static MyButton WindSpeedMEDButton;
	private static MyButton WindSpeedLOWButton;
	private static MyButton WindSpeedAUTOButton;

	/**
	 * Mode buttons map to the AC.Mode codes 0 COLL, 1 HEAT, 2 FAN, 3 AUTO and 4 DRY. The matching
	 * Layout fields wrap them so that whole rows can be hidden.
	 */
	private static MyButton ModeCOLLButton;
	private static MyButton ModeHEATButton;
	private static MyButton ModeFANButton;
	private static MyButton ModeAUTOButton;
	private static MyButton ModeDRYButton;
	private static LinearLayout ModeCOLLLayout;
	private static LinearLayout ModeHEATLayout;
	/**
	 * This field is looked up with the same id as ModeFANLinearLayout, so both fields point at one
	 * view. Hiding either one hides the fan row.
	 */
	private static LinearLayout ModeFANLayout;
	private static LinearLayout ModeAUTOLayout;
	private static LinearLayout ModeDRYLayout;
	private static LinearLayout ModeFANLinearLayout;


	/**
	 * Made INVISIBLE, which keeps its space, for ACType 2 units.
	 */
	private static LinearLayout InDoorLinearLayout;

	/**
	 * Shared model of the unit on screen. Callers assign it before SetLinearLayout, and every send
	 * and show method reads and writes its fields directly, with no locking.
	 */
	public static AC AC;

	/**
	 * Binds the page, adapts it to the unit and queues a first state read. Every view is looked up
	 * before HV_ACShow and the Remark override change visibility, and the override runs after
	 * HV_ACShow so its hiding wins. AC must be non-null, since AC.Remark and AC.ACType are read
	 * without a check.
	 */
	public static void SetLinearLayout( LinearLayout l_layout )
	{
		linearLayout = l_layout;

		// The background goes on the main activity's middle layout, not on l_layout. The trailing
		// true is passed through to DrawableManager unchanged.
		DrawableManager.SetControlBackground( MainActivity.CurrentMainActivity.Middle_Main_LinearLayout , "AC/Background.png" , true );

		// Every control button gets the same setup: the touch listener for the pressed look, the
		// unselected image, and the shared click listener. The click listener tells buttons apart
		// by reference, not by tag.
		PowerButton = (MyButton) linearLayout.findViewById( R.id.PowerButton );
		PowerButton.setOnTouchListener( onTouch );
		DrawableManager.SetControlBackground( PowerButton , "AC/PowerUnSelected.png" );
		PowerButton.setTag( "Power" );
		PowerButton.setOnClickListener( onClick );

		TemperatureAddButton = (MyButton) linearLayout.findViewById( R.id.TemperatureAddButton );
		TemperatureAddButton.setOnTouchListener( onTouch );
		DrawableManager.SetControlBackground( TemperatureAddButton , "AC/TempAddUnSelected.png" );
		TemperatureAddButton.setTag( "TemperatureAdd" );
		TemperatureAddButton.setOnClickListener( onClick );

		// Display only, so no listeners are attached.
		RealTemperatureButton = (Button) linearLayout.findViewById( R.id.RealTemperatureButton );
		TemperatureButton = (Button) linearLayout.findViewById( R.id.TemperatureButton );
		// TemperatureButton takes the touch listener only for the text colour flash. No background
		// branch in onTouch and no branch in onClick matches it.
		TemperatureButton.setOnTouchListener( onTouch );
		TemperatureButton.setTag( "Temperature" );
		TemperatureButton.setOnClickListener( onClick );

		TemperatureReduceButton = (MyButton) linearLayout.findViewById( R.id.TemperatureReduceButton );
		TemperatureReduceButton.setOnTouchListener( onTouch );
		DrawableManager.SetControlBackground( TemperatureReduceButton , "AC/TempReduceUnSelected.png" );
		TemperatureReduceButton.setTag( "TemperatureReduce" );
		TemperatureReduceButton.setOnClickListener( onClick );

		WindSpeedHIGHButton = (MyButton) linearLayout.findViewById( R.id.WindSpeedHIGHButton );
		WindSpeedHIGHButton.setOnTouchListener( onTouch );
		DrawableManager.SetControlBackground( WindSpeedHIGHButton , "AC/ControlUnSelected.png" );
		WindSpeedHIGHButton.setOnClickListener( onClick );

		WindSpeedMEDButton = (MyButton) linearLayout.findViewById( R.id.WindSpeedMEDButton );
		WindSpeedMEDButton.setOnTouchListener( onTouch );
		DrawableManager.SetControlBackground( WindSpeedMEDButton , "AC/ControlUnSelected.png" );
		WindSpeedMEDButton.setOnClickListener( onClick );

		WindSpeedLOWButton = (MyButton) linearLayout.findViewById( R.id.WindSpeedLOWButton );
		WindSpeedLOWButton.setOnTouchListener( onTouch );
		DrawableManager.SetControlBackground( WindSpeedLOWButton , "AC/ControlUnSelected.png" );
		WindSpeedLOWButton.setOnClickListener( onClick );

		WindSpeedAUTOButton = (MyButton) linearLayout.findViewById( R.id.WindSpeedAUTOButton );
		WindSpeedAUTOButton.setOnTouchListener( onTouch );
		DrawableManager.SetControlBackground( WindSpeedAUTOButton , "AC/ControlUnSelected.png" );
		WindSpeedAUTOButton.setOnClickListener( onClick );

		// The mode rows are fetched before HV_ACShow runs, because that method toggles them.
		// ModeFANLayout uses the id of the fan row's outer layout.
		ModeCOLLLayout = (LinearLayout) linearLayout.findViewById( R.id.ModeCOLLLayout );
		ModeHEATLayout = (LinearLayout) linearLayout.findViewById( R.id.ModeHEATLayout );
		ModeFANLayout = (LinearLayout) linearLayout.findViewById( R.id.ModeFANLinearLayout );
		ModeAUTOLayout = (LinearLayout) linearLayout.findViewById( R.id.ModeAUTOLayout );
		ModeDRYLayout = (LinearLayout) linearLayout.findViewById( R.id.ModeDRYLayout );


		ModeCOLLButton = (MyButton) linearLayout.findViewById( R.id.ModeCOLLButton );
		ModeCOLLButton.setOnTouchListener( onTouch );
		DrawableManager.SetControlBackground( ModeCOLLButton , "AC/ControlUnSelected.png" );
		ModeCOLLButton.setOnClickListener( onClick );

		ModeHEATButton = (MyButton) linearLayout.findViewById( R.id.ModeHEATButton );
		ModeHEATButton.setOnTouchListener( onTouch );
		DrawableManager.SetControlBackground( ModeHEATButton , "AC/ControlUnSelected.png" );
		ModeHEATButton.setOnClickListener( onClick );

		ModeFANButton = (MyButton) linearLayout.findViewById( R.id.ModeFANButton );
		ModeFANButton.setOnTouchListener( onTouch );
		DrawableManager.SetControlBackground( ModeFANButton , "AC/ControlUnSelected.png" );
		ModeFANButton.setOnClickListener( onClick );

		ModeAUTOButton = (MyButton) linearLayout.findViewById( R.id.ModeAUTOButton );
		ModeAUTOButton.setOnTouchListener( onTouch );
		DrawableManager.SetControlBackground( ModeAUTOButton , "AC/ControlUnSelected.png" );
		ModeAUTOButton.setOnClickListener( onClick );

		ModeDRYButton = (MyButton) linearLayout.findViewById( R.id.ModeDRYButton );
		ModeDRYButton.setOnTouchListener( onTouch );
		DrawableManager.SetControlBackground( ModeDRYButton , "AC/ControlUnSelected.png" );
		ModeDRYButton.setOnClickListener( onClick );


		InDoorLinearLayout = (LinearLayout) linearLayout.findViewById( R.id.InDoorLinearLayout );
		ModeFANLinearLayout = (LinearLayout) linearLayout.findViewById( R.id.ModeFANLinearLayout );

		//按配置显示模式按钮
		HV_ACShow();

		//新风设备只保留手动/定时模式
		if ( AC.Remark.endsWith( "兰舍新风" ) )
		{
			// When Remark ends with the checked suffix, the fan, auto and dry rows become GONE (no
			// space kept) and three buttons are relabelled. The codes they send stay 0 for wind
			// and 0 and 1 for mode, so only the text changes.
			ModeFANLinearLayout.setVisibility( View.GONE );
			ModeAUTOLayout.setVisibility( View.GONE );
			ModeDRYLayout.setVisibility( View.GONE );
			WindSpeedAUTOButton.setText( "停风" );
			ModeCOLLButton.setText( "手动模式" );
			ModeHEATButton.setText( "定时模式" );

		}

		// Only the first ControlDataList entry addresses the unit for reads. It stays null when
		// the list is empty, which skips the type 1 and 4 reads below.
		ControlData controlData = null;
		if ( AC.ControlDataList.size() != 0 )
		{
			controlData = AC.ControlDataList.get( 0 );
		}


		// Serial mode queues each frame as a SerialPortClass.Datas that pairs the built bytes with
		// the ControlData it targets.
		if ( Global.Enable_SerialPort )
		{
			if ( AC.ACType == 1 && controlData != null )
			{
				// Type 1 queues two reads: the general read with an empty payload, then the
				// 彩屏空调总读取 read whose one byte is Object1 - 1. So Object1 = 1 sends 0, and Object1
				// = 3 sends 2.
				byte[] sendData = SendDatas1.AddSendData( Commands.空调总读取.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {} );
				SerialPortClass.Datas data = new SerialPortClass.Datas();
				data.sendDatas = sendData;
				data.mControlData  = controlData;
				SerialPortClass.sendDatasArrayList.add ( data );
				sendData = SendDatas1.AddSendData( Commands.彩屏空调总读取.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) ( controlData.Object1 - 1 ) } );
				data = new SerialPortClass.Datas();
				data.sendDatas = sendData;
				data.mControlData  = controlData;
				SerialPortClass.sendDatasArrayList.add ( data );
			}
			else if ( AC.ACType == 2 )
			{
				// Type 2 units work through preset scenes, so no state read is sent. The fan row
				// is removed and the indoor panel hidden instead, in both transport branches.
				ModeFANLinearLayout.setVisibility( View.GONE );
				InDoorLinearLayout.setVisibility( View.INVISIBLE );
			}
			else if ( AC.ACType == 3 )
			{
			}
			else if ( AC.ACType == 4 && controlData != null )
			{
				// The type 4 read sends Object1 unchanged, unlike the colour-screen read above,
				// which subtracts one.
				byte[] sendData = SendDatas1.AddSendData( Commands.模块空调读取.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1  } );
				SerialPortClass.Datas data = new SerialPortClass.Datas();
				data.sendDatas = sendData;
				data.mControlData  = controlData;
				SerialPortClass.sendDatasArrayList.add ( data );
			}
		}
		else
		{
			// Hotel rooms read with subnet and device both 255 and the first ControlBytes byte,
			// whatever the ACType. They do not use controlData, so an empty list does not block
			// this read, but ControlBytes must be set.
			if ( AC.MyRoom.IsHotel )
			{
				SendDatas.AddSendData( Commands.酒店模块空调读取.getCommand() , 255 , 255 , new byte[] { (byte) AC.ControlBytes[0]  } , 1000 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
			}
			else
			{
				// Network reads mirror the serial ones. They pass 1100 for the two type 1 reads
				// and 1000 for type 4 as the numeric argument of SendDatas.AddSendData, plus the
				// room's address and port.
				if ( AC.ACType == 1 && controlData != null )
				{
					SendDatas.AddSendData( Commands.空调总读取.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { } , 1100 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
					SendDatas.AddSendData( Commands.彩屏空调总读取.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) ( controlData.Object1 - 1 ) } , 1100 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
				}
				else if ( AC.ACType == 2 )
				{
					ModeFANLinearLayout.setVisibility( View.GONE );
					InDoorLinearLayout.setVisibility( View.INVISIBLE );
				}
				else if ( AC.ACType == 3 )
				{
				}
				else if ( AC.ACType == 4 && controlData != null )
				{
					SendDatas.AddSendData( Commands.模块空调读取.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1  } , 1000 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
				}
			}
		}
	}

	/**
	 * Routes each button by reference equality to the serial or network variant, checking
	 * Global.Enable_SerialPort at click time. The numbers passed are the same wind and mode codes
	 * the show methods draw, so changing one side means changing both. A view matching no branch
	 * does nothing.
	 */
	private static View.OnClickListener onClick = new View.OnClickListener()
	{

		@Override
		public void onClick( View v )
		{
			if ( v.equals( PowerButton ) )
			{
				if ( Global.Enable_SerialPort )
				{
					sendACSwitchData_Serial( );
				}
				else
				{
					sendACSwitchData( );
				}
			}
			else if ( v.equals( TemperatureAddButton ) )
			{
				if ( Global.Enable_SerialPort )
				{
					controlACTemUpAndDown_Serial( "UP" );
				}
				else
				{
					controlACTemUpAndDown( "UP" );
				}
			}
			else if ( v.equals( TemperatureReduceButton ) )
			{
				if ( Global.Enable_SerialPort )
				{
					controlACTemUpAndDown_Serial( "DOWN" );
				}
				else
				{
					controlACTemUpAndDown( "DOWN" );
				}
			}
			else if ( v.equals( WindSpeedHIGHButton ) )
			{
				if ( Global.Enable_SerialPort )
				{
					sendACWindSpeedFont_Serial( 1 );
				}
				else
				{
					sendACWindSpeedFont( 1 );
				}
			}
			else if ( v.equals( WindSpeedMEDButton ) )
			{
				if ( Global.Enable_SerialPort )
				{
					sendACWindSpeedFont_Serial( 2 );
				}
				else
				{
					sendACWindSpeedFont( 2 );
				}
			}
			else if ( v.equals( WindSpeedLOWButton ) )
			{
				if ( Global.Enable_SerialPort )
				{
					sendACWindSpeedFont_Serial( 3 );
				}
				else
				{
					sendACWindSpeedFont( 3 );
				}
			}
			else if ( v.equals( WindSpeedAUTOButton ) )
			{
				if ( Global.Enable_SerialPort )
				{
					sendACWindSpeedFont_Serial( 0 );
				}
				else
				{
					sendACWindSpeedFont( 0 );
				}
			}
			else if ( v.equals( ModeCOLLButton ) )
			{
				if ( Global.Enable_SerialPort )
				{
					sendACMode_Serial( 0 );
				}
				else
				{
					sendACMode( 0 );
				}
			}
			else if ( v.equals( ModeHEATButton ) )
			{
				if ( Global.Enable_SerialPort )
				{
					sendACMode_Serial( 1 );
				}
				else
				{
					sendACMode( 1 );
				}
			}
			else if ( v.equals( ModeFANButton ) )
			{
				if ( Global.Enable_SerialPort )
				{
					sendACMode_Serial( 2 );
				}
				else
				{
					sendACMode( 2 );
				}
			}
			else if ( v.equals( ModeAUTOButton ) )
			{
				if ( Global.Enable_SerialPort )
				{
					sendACMode_Serial( 3 );
				}
				else
				{
					sendACMode( 3 );
				}
			}
			else if ( v.equals( ModeDRYButton ) )
			{
				if ( Global.Enable_SerialPort )
				{
					sendACMode_Serial( 4 );
				}
				else
				{
					sendACMode( 4 );
				}
			}
		}
	};


	/**
	 * Swaps text colour and background on press and release, for looks only. Returning false
	 * leaves the event unconsumed, so the button's normal click handling still runs and onClick
	 * fires. Returning true here would stop every click.
	 */
	private static View.OnTouchListener onTouch = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch( View v , MotionEvent event )
		{
			// The cast holds only because every view given this listener is a Button or a
			// MyButton.
			Button tempBtn = (Button) v;
			if ( event.getAction() == MotionEvent.ACTION_DOWN )
			{
				// Yellow marks the pressed state, and the ACTION_UP branch restores DefaultColor.
				// Other actions, such as a move, change nothing.
				tempBtn.setTextColor( Global.GetCurrentActivity().getResources().getColor( R.color.Yellow ) );
				// Power and the two temperature buttons have their own pressed images. All wind
				// and mode buttons share ControlSelected.png.
				if ( v.equals( PowerButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/PowerSelected.png" );
				}
				else if ( v.equals( TemperatureAddButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/TempAddSelected.png" );
				}
				else if ( v.equals( TemperatureReduceButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/TempReduceSelected.png" );
				}
				else if ( v.equals( WindSpeedHIGHButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/ControlSelected.png" );
				}
				else if ( v.equals( WindSpeedMEDButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/ControlSelected.png" );
				}
				else if ( v.equals( WindSpeedLOWButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/ControlSelected.png" );
				}
				else if ( v.equals( WindSpeedAUTOButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/ControlSelected.png" );
				}
				else if ( v.equals( ModeCOLLButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/ControlSelected.png" );
				}
				else if ( v.equals( ModeHEATButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/ControlSelected.png" );
				}
				else if ( v.equals( ModeFANButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/ControlSelected.png" );
				}
				else if ( v.equals( ModeAUTOButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/ControlSelected.png" );
				}
				else if ( v.equals( ModeDRYButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/ControlSelected.png" );
				}
			}
			else if ( event.getAction() == MotionEvent.ACTION_UP )
			{
				// Release resets the background to the unselected image even when the button
				// stands for the current mode or speed. The highlight returns only when showACMode
				// or showACWindSpeed repaints it.
				tempBtn.setTextColor( Global.GetCurrentActivity().getResources().getColor( R.color.DefaultColor ) );
				if ( v.equals( PowerButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/PowerUnSelected.png" );
				}
				else if ( v.equals( TemperatureAddButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/TempAddUnSelected.png" );
				}
				else if ( v.equals( TemperatureReduceButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/TempReduceUnSelected.png" );
				}
				else if ( v.equals( WindSpeedHIGHButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/ControlUnSelected.png" );
				}
				else if ( v.equals( WindSpeedMEDButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/ControlUnSelected.png" );
				}
				else if ( v.equals( WindSpeedLOWButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/ControlUnSelected.png" );
				}
				else if ( v.equals( WindSpeedAUTOButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/ControlUnSelected.png" );
				}
				else if ( v.equals( ModeCOLLButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/ControlUnSelected.png" );
				}
				else if ( v.equals( ModeHEATButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/ControlUnSelected.png" );
				}
				else if ( v.equals( ModeFANButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/ControlUnSelected.png" );
				}
				else if ( v.equals( ModeAUTOButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/ControlUnSelected.png" );
				}
				else if ( v.equals( ModeDRYButton ) )
				{
					DrawableManager.SetControlBackground( v , "AC/ControlUnSelected.png" );
				}
			}
			return false;
		}
	};

	/**
	 * Switches the unit to curretACMode (0 COLL to 4 DRY). Types 1 and 4 need Power != 0 and store
	 * the new mode in AC.Mode before sending. Type 2 only looks up a preset scene and leaves
	 * AC.Mode as it is. Any exception restores the saved mode and is logged, so a failed build
	 * does not leave the new mode in the model.
	 */
	private static void sendACMode( int curretACMode )
	{
		// Saved before the try so the catch can roll AC.Mode back.
		int previousMode = AC.Mode;
		try
		{
			if ( Global.Enable_SerialPort )
			{
				if ( AC.ACType == 1 )
				{
					if ( AC.Power != 0 )
					{
						ControlData controlData = AC.ControlDataList.get( 0 );

						AC.Mode = curretACMode;
						// Type 1 frames are three bytes: a function code, the value and Object1.
						// Function 6 sets the mode, so mode 3 on Object1 2 sends {6, 3, 2}.
						byte[] sendData = SendDatas1.AddSendData( Commands.空调控制.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) 6 , (byte) AC.Mode , (byte) controlData.Object1 } );
						SerialPortClass.Datas data = new SerialPortClass.Datas();
						data.sendDatas = sendData;
						data.mControlData  = controlData;
						SerialPortClass.sendDatasArrayList.add ( data );
					}
				}
				else if ( AC.ACType == 2 )
				{
					ControlData controlData = null;

					// Type 2 picks the first scene whose Mode and Temperature text both match.
					// Mode codes 0, 1 and 2 map to scene Mode 1, 2 and 3, code 3 maps to 5, and
					// code 4 maps to 4. If nothing matches, no frame is built.
					for ( int i = 0 ; i < AC.ControlDataList.size() ; i++ )
					{
						ControlData tempControlData = AC.ControlDataList.get( i );
						// The text uses ℃, while the display uses °C, so a scene's Temperature
						// must read like "26℃" for WorkModeSetTemp 26.
						String newTemp = String.valueOf( AC.WorkModeSetTemp ) + "℃";
						if ( curretACMode < 3 )
						{
							if ( tempControlData.Mode == curretACMode + 1 && tempControlData.Temperature.equals( newTemp ) )
							{
								controlData = tempControlData;
								break;
							}
						}
						else
						{
							if ( curretACMode == 4 )
							{
								if ( tempControlData.Mode == curretACMode && tempControlData.Temperature.equals( newTemp ) )
								{
									controlData = tempControlData;
									break;
								}
							}
							else if ( curretACMode == 3 )
							{
								if ( tempControlData.Mode == curretACMode + 2 && tempControlData.Temperature.equals( newTemp ) )
								{
									controlData = tempControlData;
									break;
								}
							}
							else break;
						}
					}

					if ( controlData != null )
					{
						// A 通用开关 frame carries only the scene's Object1 and Object2. The stored
						// scene, not this code, decides what mode and temperature the unit gets.
						byte[] sendData = SendDatas1.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } );
						SerialPortClass.Datas data = new SerialPortClass.Datas();
						data.sendDatas = sendData;
						data.mControlData  = controlData;
						SerialPortClass.sendDatasArrayList.add ( data );
					}
				}
				else if ( AC.ACType == 4 )
				{
					if ( AC.Power != 0 )
					{
						ControlData controlData = AC.ControlDataList.get( 0 );

						AC.Mode = curretACMode;
						if ( AC.MyRoom.IsHotel )
						{
							byte[] d = AC.ControlBytes.clone();
							// The clone leaves the model's ControlBytes untouched. The mode goes
							// into the high nibble of byte 3 and the wind nibble is kept, so d[3]
							// = 0x21 with mode 1 gives (0x21 & 0x0F) | 0x10 = 0x11. Hotel frames
							// address subnet and device 255.
							d[3] = (byte) ( ( d[3] & 0x0F ) | ( curretACMode << 4 ) );
							SendDatas.AddSendData( Commands.酒店模块空调控制.getCommand() , 255 , 255 , d , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
						}
						else
						{
							// Type 4 sends a 13-byte snapshot: Object1, TempMode, real
							// temperature, the cold, hot, auto and ChuShi set points,
							// ModeWindSpeed, Power, mode, wind speed, WorkModeSetTemp and
							// WindsweeperMode. Whatever the model holds for the other fields is
							// written back along with the new mode.
							SendDatas.AddSendData( Commands.模块空调控制状态.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1 , (byte) AC.TempMode , (byte) AC.ACRealTempValue , (byte) AC.ACSetColdTemValue , (byte) AC.ACSetHotTempValue , (byte) AC.ACSetAutoTempValue , (byte) AC.ACSetChuShiTempValue , (byte) AC.ModeWindSpeed , (byte) AC.Power , (byte) curretACMode , (byte) AC.ACWindSpeedValue , (byte) AC.WorkModeSetTemp , (byte) AC.WindsweeperMode } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
						}
					}
				}
			}
			else
			{
				// The network type 1 path differs from the serial one only for hotel rooms, which
				// patch ControlBytes instead of sending 空调控制.
				if ( AC.ACType == 1 )
				{
					if ( AC.Power != 0 )
					{
						ControlData controlData = AC.ControlDataList.get( 0 );

						AC.Mode = curretACMode;
						if ( AC.MyRoom.IsHotel )
						{
							byte[] d = AC.ControlBytes.clone();
							d[3] = (byte) ( ( d[3] & 0x0F ) | ( curretACMode << 4 ) );
							SendDatas.AddSendData( Commands.酒店模块空调控制.getCommand() , 255 , 255 , d , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
						}
						else
						{
							SendDatas.AddSendData( Commands.空调控制.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) 6 , (byte) AC.Mode , (byte) controlData.Object1 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
						}
					}
				}
				else if ( AC.ACType == 2 )
				{
					// Same scene search and mapping as the serial branch above. Only the transport
					// differs.
					ControlData controlData = null;

					for ( int i = 0 ; i < AC.ControlDataList.size() ; i++ )
					{
						ControlData tempControlData = AC.ControlDataList.get( i );
						String newTemp = String.valueOf( AC.WorkModeSetTemp ) + "℃";
						if ( curretACMode < 3 )
						{
							if ( tempControlData.Mode == curretACMode + 1 && tempControlData.Temperature.equals( newTemp ) )
							{
								controlData = tempControlData;
								break;
							}
						}
						else
						{
							if ( curretACMode == 4 )
							{
								if ( tempControlData.Mode == curretACMode && tempControlData.Temperature.equals( newTemp ) )
								{
									controlData = tempControlData;
									break;
								}
							}
							else if ( curretACMode == 3 )
							{
								if ( tempControlData.Mode == curretACMode + 2 && tempControlData.Temperature.equals( newTemp ) )
								{
									controlData = tempControlData;
									break;
								}
							}
							else break;
						}
					}

					if ( controlData != null )
					{
						SendDatas.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
					}
				}
				else if ( AC.ACType == 4 )
				{
					// With power off, type 4 neither changes AC.Mode nor sends anything.
					if ( AC.Power != 0 )
					{
						ControlData controlData = AC.ControlDataList.get( 0 );

						AC.Mode = curretACMode;
						if ( AC.MyRoom.IsHotel )
						{
							byte[] d = AC.ControlBytes.clone();
							d[3] = (byte) ( ( d[3] & 0x0F ) | ( curretACMode << 4 ) );
							SendDatas.AddSendData( Commands.酒店模块空调控制.getCommand() , 255 , 255 , d , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
						}
						else
						{
							SendDatas.AddSendData( Commands.模块空调控制状态.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1 , (byte) AC.TempMode , (byte) AC.ACRealTempValue , (byte) AC.ACSetColdTemValue , (byte) AC.ACSetHotTempValue , (byte) AC.ACSetAutoTempValue , (byte) AC.ACSetChuShiTempValue , (byte) AC.ModeWindSpeed , (byte) AC.Power , (byte) curretACMode , (byte) AC.ACWindSpeedValue , (byte) AC.WorkModeSetTemp , (byte) AC.WindsweeperMode } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
						}
					}
				}
			}
		}
		catch ( Exception ex )
		{
			// The restore runs only on exceptions. The Power == 0 exits never changed AC.Mode, so
			// they need no rollback.
			AC.Mode = previousMode;
			Log.e( "ACManager" , "sendACMode failed" , ex );
		}

	}

	/**
	 * Serial counterpart of sendACMode, called when Global.Enable_SerialPort is set. Types 1 and 2
	 * queue frames on sendDatasArrayList. The type 4 branch sends through SendDatas to the room
	 * address, exactly as the network path does.
	 */
	private static void sendACMode_Serial( int curretACMode )
	{
		int previousMode = AC.Mode;
		try
		{
			if ( AC.ACType == 1 )
			{
				if ( AC.Power != 0 )
				{
					// get(0) throws on an empty ControlDataList before AC.Mode changes, and the
					// catch logs it.
					ControlData controlData = AC.ControlDataList.get( 0 );

					AC.Mode = curretACMode;
					byte[] sendData = SendDatas1.AddSendData( Commands.空调控制.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) 6 , (byte) AC.Mode , (byte) controlData.Object1 } );
					SerialPortClass.Datas data = new SerialPortClass.Datas();
					data.sendDatas = sendData;
					data.mControlData  = controlData;
					SerialPortClass.sendDatasArrayList.add ( data );
				}
			}
			else if ( AC.ACType == 2 )
			{
				ControlData controlData = null;

				// Scene mapping as in sendACMode: 0→1, 1→2, 2→3, 3→5, 4→4, with the temperature
				// written as WorkModeSetTemp plus ℃.
				for ( int i = 0 ; i < AC.ControlDataList.size() ; i++ )
				{
					ControlData tempControlData = AC.ControlDataList.get( i );
					String newTemp = String.valueOf( AC.WorkModeSetTemp ) + "℃";
					if ( curretACMode < 3 )
					{
						if ( tempControlData.Mode == curretACMode + 1 && tempControlData.Temperature.equals( newTemp ) )
						{
							controlData = tempControlData;
							break;
						}
					}
					else
					{
						if ( curretACMode == 4 )
						{
							if ( tempControlData.Mode == curretACMode && tempControlData.Temperature.equals( newTemp ) )
							{
								controlData = tempControlData;
								break;
							}
						}
						else if ( curretACMode == 3 )
						{
							if ( tempControlData.Mode == curretACMode + 2 && tempControlData.Temperature.equals( newTemp ) )
							{
								controlData = tempControlData;
								break;
							}
						}
						else break;
					}
				}

				if ( controlData != null )
				{
					byte[] sendData = SendDatas1.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } );
					SerialPortClass.Datas data = new SerialPortClass.Datas();
					data.sendDatas = sendData;
					data.mControlData  = controlData;
					SerialPortClass.sendDatasArrayList.add ( data );
				}
			}
			else if ( AC.ACType == 4 )
			{
				if ( AC.Power != 0 )
				{
					ControlData controlData = AC.ControlDataList.get( 0 );

					AC.Mode = curretACMode;
					if ( AC.MyRoom.IsHotel )
					{
						// Same nibble patch as in sendACMode: the low nibble of byte 3 is kept,
						// and the mode is shifted into the high nibble.
						byte[] d = AC.ControlBytes.clone();
						d[3] = (byte) ( ( d[3] & 0x0F ) | ( curretACMode << 4 ) );
						SendDatas.AddSendData( Commands.酒店模块空调控制.getCommand() , 255 , 255 , d , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
					}
					else
					{
						SendDatas.AddSendData( Commands.模块空调控制状态.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1 , (byte) AC.TempMode , (byte) AC.ACRealTempValue , (byte) AC.ACSetColdTemValue , (byte) AC.ACSetHotTempValue , (byte) AC.ACSetAutoTempValue , (byte) AC.ACSetChuShiTempValue , (byte) AC.ModeWindSpeed , (byte) AC.Power , (byte) curretACMode , (byte) AC.ACWindSpeedValue , (byte) AC.WorkModeSetTemp , (byte) AC.WindsweeperMode } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
					}
				}
			}
		}
		catch ( Exception ex )
		{
			AC.Mode = previousMode;
			Log.e( "ACManager" , "sendACMode_Serial failed" , ex );
		}

	}

	/**
	 * Toggles power. Types 1 and 4 flip AC.Power before building the frame, so the frame carries
	 * the new state. Type 2 sends the first scene with Mode 6 to switch on, or Mode 7 to switch
	 * off. Nothing here catches exceptions, so an empty ControlDataList makes get(0) throw out of
	 * the click handler before Power changes.
	 */
	private static void sendACSwitchData()
	{
		if ( Global.Enable_SerialPort )
		{
			if ( AC.ACType == 1 )
			{
				ControlData controlData = AC.ControlDataList.get( 0 );

				// 0 becomes 1, and any other value becomes 0, so a Power of 2 also counts as on.
				AC.Power = AC.Power == 0 ? 1 : 0;
				// Function 3 sets power. Switching on Object1 2 sends {3, 1, 2}.
				byte[] sendData = SendDatas1.AddSendData( Commands.空调控制.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) 3 , (byte) AC.Power , (byte) controlData.Object1 } );
				SerialPortClass.Datas data = new SerialPortClass.Datas();
				data.sendDatas = sendData;
				data.mControlData  = controlData;
				SerialPortClass.sendDatasArrayList.add ( data );
			}
			else if ( AC.ACType == 2 )
			{
				//发送
				for ( int i = 0 ; i < AC.ControlDataList.size() ; i++ )
				{
					// AC.Power is changed inside the loop, but the loop breaks at once, so the new
					// value cannot make a later entry match. If Power is neither 0 nor 1, no entry
					// matches and nothing is sent.
					ControlData tempControlData = AC.ControlDataList.get( i );
					if ( AC.Power == 0 && tempControlData.Mode == 6 )
					{
						AC.Power = 1;

						byte[] sendData = SendDatas1.AddSendData( Commands.通用开关.getCommand() , tempControlData.SubnetID , tempControlData.DeviceID , new byte[] { (byte) tempControlData.Object1 , (byte) tempControlData.Object2 } );
						SerialPortClass.Datas data = new SerialPortClass.Datas();
						data.sendDatas = sendData;
						data.mControlData  = tempControlData;
						SerialPortClass.sendDatasArrayList.add ( data );
						break;
					}
					else if ( AC.Power == 1 && tempControlData.Mode == 7 )
					{
						AC.Power = 0;

						byte[] sendData = SendDatas1.AddSendData( Commands.通用开关.getCommand() , tempControlData.SubnetID , tempControlData.DeviceID , new byte[] { (byte) tempControlData.Object1 , (byte) tempControlData.Object2 } );
						SerialPortClass.Datas data = new SerialPortClass.Datas();
						data.sendDatas = sendData;
						data.mControlData  = tempControlData;
						SerialPortClass.sendDatasArrayList.add ( data );
						break;
					}
				}

			}
			else if ( AC.ACType == 4 )
			{
				ControlData controlData = AC.ControlDataList.get( 0 );

				AC.Power = AC.Power == 0 ? 1 : 0;
				// The snapshot is built after the flip, so its Power byte already holds the new
				// state, while mode and wind keep their current values.
				byte[] sendData = SendDatas1.AddSendData( Commands.模块空调控制状态.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1 , (byte) AC.TempMode , (byte) AC.ACRealTempValue , (byte) AC.ACSetColdTemValue , (byte) AC.ACSetHotTempValue , (byte) AC.ACSetAutoTempValue , (byte) AC.ACSetChuShiTempValue , (byte) AC.ModeWindSpeed , (byte) AC.Power , (byte) AC.Mode , (byte) AC.ACWindSpeedValue , (byte) AC.WorkModeSetTemp , (byte) AC.WindsweeperMode } );
				SerialPortClass.Datas data = new SerialPortClass.Datas();
				data.sendDatas = sendData;
				data.mControlData  = controlData;
				SerialPortClass.sendDatasArrayList.add ( data );
			}
		}
		else
		{
			if ( AC.ACType == 1 )
			{
				ControlData controlData = AC.ControlDataList.get( 0 );
				// The model flips here even for hotel rooms, where the frame below flips its own
				// byte instead.
				AC.Power = AC.Power == 0 ? 1 : 0;

				if ( AC.MyRoom.IsHotel )
				{
					byte[] d = AC.ControlBytes.clone();
					// Byte 1 of the clone flips on its own, separate from AC.Power: 0 becomes 1
					// and any other value becomes 0.
					d[1] = (byte) ( d[1] == 0 ? 1 : 0 );
					SendDatas.AddSendData( Commands.酒店模块空调控制.getCommand() , 255 , 255 , d , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
				}
				else
				{
					SendDatas.AddSendData( Commands.空调控制.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) 3 , (byte) AC.Power , (byte) controlData.Object1 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
				}
			}
			else if ( AC.ACType == 2 )
			{
				//发送
				for ( int i = 0 ; i < AC.ControlDataList.size() ; i++ )
				{
					ControlData tempControlData = AC.ControlDataList.get( i );
					// Same on/off scene rule as the serial branch: the first Mode 6 entry when
					// off, or the first Mode 7 entry when on, then stop.
					if ( AC.Power == 0 && tempControlData.Mode == 6 )
					{
						AC.Power = 1;
						SendDatas.AddSendData( Commands.通用开关.getCommand() , tempControlData.SubnetID , tempControlData.DeviceID , new byte[] {  (byte) tempControlData.Object1 , (byte ) tempControlData.Object2 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
						break;
					}
					else if ( AC.Power == 1 && tempControlData.Mode == 7 )
					{
						AC.Power = 0;
						SendDatas.AddSendData( Commands.通用开关.getCommand() , tempControlData.SubnetID , tempControlData.DeviceID , new byte[] {  (byte) tempControlData.Object1 , (byte ) tempControlData.Object2 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
						break;
					}
				}

			}
			else if ( AC.ACType == 4 )
			{
				ControlData controlData = AC.ControlDataList.get( 0 );
				AC.Power = AC.Power == 0 ? 1 : 0;

				if ( AC.MyRoom.IsHotel )
				{
					byte[] d = AC.ControlBytes.clone();
					d[1] = (byte) ( d[1] == 0 ? 1 : 0 );
					SendDatas.AddSendData( Commands.酒店模块空调控制.getCommand() , 255 , 255 , d , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
				}
				else
				{
					SendDatas.AddSendData( Commands.模块空调控制状态.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1 , (byte) AC.TempMode , (byte) AC.ACRealTempValue , (byte) AC.ACSetColdTemValue , (byte) AC.ACSetHotTempValue , (byte) AC.ACSetAutoTempValue , (byte) AC.ACSetChuShiTempValue , (byte) AC.ModeWindSpeed , (byte) AC.Power , (byte) AC.Mode , (byte) AC.ACWindSpeedValue , (byte) AC.WorkModeSetTemp , (byte) AC.WindsweeperMode } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
				}
			}
		}

	}


	/**
	 * Serial counterpart of sendACSwitchData. It has the same flip and scene rules but no hotel
	 * branch, so every frame, hotel room or not, goes to sendDatasArrayList.
	 */
	private static void sendACSwitchData_Serial()
	{
		if ( AC.ACType == 1 )
		{
			ControlData controlData = AC.ControlDataList.get( 0 );

			AC.Power = AC.Power == 0 ? 1 : 0;
			byte[] sendData = SendDatas1.AddSendData( Commands.空调控制.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) 3 , (byte) AC.Power , (byte) controlData.Object1 } );
			SerialPortClass.Datas data = new SerialPortClass.Datas();
			data.sendDatas = sendData;
			data.mControlData  = controlData;
			SerialPortClass.sendDatasArrayList.add ( data );
		}
		else if ( AC.ACType == 2 )
		{
			//发送
			for ( int i = 0 ; i < AC.ControlDataList.size() ; i++ )
			{
				ControlData tempControlData = AC.ControlDataList.get( i );
				// Power 0 looks for a Mode 6 scene and Power 1 looks for a Mode 7 scene. If
				// neither exists, power stays unchanged.
				if ( AC.Power == 0 && tempControlData.Mode == 6 )
				{
					AC.Power = 1;
					byte[] sendData = SendDatas1.AddSendData( Commands.通用开关.getCommand() , tempControlData.SubnetID , tempControlData.DeviceID , new byte[] { (byte) tempControlData.Object1 , (byte) tempControlData.Object2 } );
					SerialPortClass.Datas data = new SerialPortClass.Datas();
					data.sendDatas = sendData;
					data.mControlData  = tempControlData;
					SerialPortClass.sendDatasArrayList.add ( data );
					break;
				}
				else if ( AC.Power == 1 && tempControlData.Mode == 7 )
				{
					AC.Power = 0;

					byte[] sendData = SendDatas1.AddSendData( Commands.通用开关.getCommand() , tempControlData.SubnetID , tempControlData.DeviceID , new byte[] { (byte) tempControlData.Object1 , (byte) tempControlData.Object2 } );
					SerialPortClass.Datas data = new SerialPortClass.Datas();
					data.sendDatas = sendData;
					data.mControlData  = tempControlData;
					SerialPortClass.sendDatasArrayList.add ( data );
					break;
				}
			}
		}
		else if ( AC.ACType == 4 )
		{
			ControlData controlData = AC.ControlDataList.get( 0 );

			AC.Power = AC.Power == 0 ? 1 : 0;
			byte[] sendData = SendDatas1.AddSendData( Commands.模块空调控制状态.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1 , (byte) AC.TempMode , (byte) AC.ACRealTempValue , (byte) AC.ACSetColdTemValue , (byte) AC.ACSetHotTempValue , (byte) AC.ACSetAutoTempValue , (byte) AC.ACSetChuShiTempValue , (byte) AC.ModeWindSpeed , (byte) AC.Power , (byte) AC.Mode , (byte) AC.ACWindSpeedValue , (byte) AC.WorkModeSetTemp , (byte) AC.WindsweeperMode } );
			SerialPortClass.Datas data = new SerialPortClass.Datas();
			data.sendDatas = sendData;
			data.mControlData  = controlData;
			SerialPortClass.sendDatasArrayList.add ( data );
		}
	}


	/**
	 * Sets fan speed: 0 auto, 1 high, 2 medium, 3 low. Types 1 and 4 need power on and store the
	 * value in AC.ACWindSpeedValue before sending. Type 2 ignores power and sends the first Mode 3
	 * scene whose Windvelocity label matches the speed, in Chinese or English.
	 */
	private static void sendACWindSpeedFont( int windSpeed )
	{
		if ( AC.ACType == 1 )
		{
			if ( AC.Power != 0 )
			{
				ControlData controlData = AC.ControlDataList.get( 0 );

				AC.ACWindSpeedValue = windSpeed;

				if ( AC.MyRoom.IsHotel )
				{
					byte[] d = AC.ControlBytes.clone();
					// Wind goes into the low nibble of byte 3 and the mode nibble is kept. d[3] =
					// 0x11 with windSpeed 3 gives 0x10 | 0x03 = 0x13. Only the low four bits of
					// windSpeed survive.
					d[3] = (byte) ( ( d[3] & 0xF0 ) | ( windSpeed & 0x0F ) );
					SendDatas.AddSendData( Commands.酒店模块空调控制.getCommand() , 255 , 255 , d , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
				}
				else
				{
					// Function 5 sets wind speed. Low speed on Object1 1 sends {5, 3, 1}.
					SendDatas.AddSendData( Commands.空调控制.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) 5 , (byte) AC.ACWindSpeedValue , (byte) controlData.Object1 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
				}
			}
		}
		else if ( AC.ACType == 2 )
		{
			ControlData controlData = null;
			//控制状态组合
			for ( int i = 0 ; i < AC.ControlDataList.size() ; i++ )
			{
				ControlData tempControlData = AC.ControlDataList.get( i );
				// Matching goes by label text, so only the two spellings listed per speed are
				// picked. Windvelocity is read only on Mode 3 entries, thanks to the
				// short-circuit, and there it must be non-null. A windSpeed outside 0 to 3 sends
				// nothing.
				if ( windSpeed == 0 )
				{
					if ( tempControlData.Mode == 3 && ( tempControlData.Windvelocity.equals( "自动" ) || tempControlData.Windvelocity.equals( "Auto" ) ) )
					{
						controlData = tempControlData;

						//发送
						SendDatas.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
						break;
					}
				}
				else if ( windSpeed == 1 )
				{
					if ( tempControlData.Mode == 3 && ( tempControlData.Windvelocity.equals( "高风" ) || tempControlData.Windvelocity.equals( "High-wind" ) ) )
					{
						controlData = tempControlData;

						//发送
						SendDatas.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
						break;
					}
				}
				else if ( windSpeed == 2 )
				{
					if ( tempControlData.Mode == 3 && ( tempControlData.Windvelocity.equals( "中风" ) || tempControlData.Windvelocity.equals( "Medium-wind" ) ) )
					{
						controlData = tempControlData;

						//发送
						SendDatas.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
						break;
					}
				}
				else if ( windSpeed == 3 )
				{
					if ( tempControlData.Mode == 3 && ( tempControlData.Windvelocity.equals( "低风" ) || tempControlData.Windvelocity.equals( "Low-wind" ) ) )
					{
						controlData = tempControlData;

						//发送
						SendDatas.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
						break;
					}
				}
			}
		}
		else if ( AC.ACType == 4 )
		{
			if ( AC.Power != 0 )
			{
				ControlData controlData = AC.ControlDataList.get( 0 );

				// Stored before the hotel check, so the model holds the new speed whichever frame
				// is sent.
				AC.ACWindSpeedValue = windSpeed;

				if ( AC.MyRoom.IsHotel )
				{
					byte[] d = AC.ControlBytes.clone();
					d[3] = (byte) ( ( d[3] & 0xF0 ) | ( windSpeed & 0x0F ) );
					SendDatas.AddSendData( Commands.酒店模块空调控制.getCommand() , 255 , 255 , d , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
				}
				else
				{
					SendDatas.AddSendData( Commands.模块空调控制状态.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1 , (byte) AC.TempMode , (byte) AC.ACRealTempValue , (byte) AC.ACSetColdTemValue , (byte) AC.ACSetHotTempValue , (byte) AC.ACSetAutoTempValue , (byte) AC.ACSetChuShiTempValue , (byte) AC.ModeWindSpeed , (byte) AC.Power , (byte) AC.Mode , (byte) AC.ACWindSpeedValue , (byte) AC.WorkModeSetTemp , (byte) AC.WindsweeperMode } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
				}
			}
		}
	}


	/**
	 * Serial counterpart of sendACWindSpeedFont with the same rules and no hotel branch. Types 1
	 * and 4 keep their power check, while type 2 does not.
	 */
	private static void sendACWindSpeedFont_Serial( int windSpeed )
	{
		if ( AC.ACType == 1 )
		{
			if ( AC.Power != 0 )
			{
				ControlData controlData = AC.ControlDataList.get( 0 );

				// As on the network path, the model changes before the frame is built and is not
				// rolled back if the build throws.
				AC.ACWindSpeedValue = windSpeed;
				byte[] sendData = SendDatas1.AddSendData( Commands.空调控制.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) 5 , (byte) AC.ACWindSpeedValue , (byte) controlData.Object1 } );
				SerialPortClass.Datas data = new SerialPortClass.Datas();
				data.sendDatas = sendData;
				data.mControlData  = controlData;
				SerialPortClass.sendDatasArrayList.add ( data );
			}
		}
		else if ( AC.ACType == 2 )
		{
			ControlData controlData = null;
			//控制状态组合
			for ( int i = 0 ; i < AC.ControlDataList.size() ; i++ )
			{
				ControlData tempControlData = AC.ControlDataList.get( i );
				// Same label matching as the network version. Each hit queues one 通用开关 frame and
				// stops the search.
				if ( windSpeed == 0 )
				{
					if ( tempControlData.Mode == 3 && ( tempControlData.Windvelocity.equals( "自动" ) || tempControlData.Windvelocity.equals( "Auto" ) ) )
					{
						controlData = tempControlData;

						//发送
						byte[] sendData = SendDatas1.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } );
						SerialPortClass.Datas data = new SerialPortClass.Datas();
						data.sendDatas = sendData;
						data.mControlData  = controlData;
						SerialPortClass.sendDatasArrayList.add ( data );
						break;
					}
				}
				else if ( windSpeed == 1 )
				{
					if ( tempControlData.Mode == 3 && ( tempControlData.Windvelocity.equals( "高风" ) || tempControlData.Windvelocity.equals( "High-wind" ) ) )
					{
						controlData = tempControlData;

						//发送
						byte[] sendData = SendDatas1.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } );
						SerialPortClass.Datas data = new SerialPortClass.Datas();
						data.sendDatas = sendData;
						data.mControlData  = controlData;
						SerialPortClass.sendDatasArrayList.add ( data );
						break;
					}
				}
				else if ( windSpeed == 2 )
				{
					if ( tempControlData.Mode == 3 && ( tempControlData.Windvelocity.equals( "中风" ) || tempControlData.Windvelocity.equals( "Medium-wind" ) ) )
					{
						controlData = tempControlData;

						//发送
						byte[] sendData = SendDatas1.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } );
						SerialPortClass.Datas data = new SerialPortClass.Datas();
						data.sendDatas = sendData;
						data.mControlData  = controlData;
						SerialPortClass.sendDatasArrayList.add ( data );
						break;
					}
				}
				else if ( windSpeed == 3 )
				{
					if ( tempControlData.Mode == 3 && ( tempControlData.Windvelocity.equals( "低风" ) || tempControlData.Windvelocity.equals( "Low-wind" ) ) )
					{
						controlData = tempControlData;

						//发送
						byte[] sendData = SendDatas1.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } );
						SerialPortClass.Datas data = new SerialPortClass.Datas();
						data.sendDatas = sendData;
						data.mControlData  = controlData;
						SerialPortClass.sendDatasArrayList.add ( data );
						break;
					}
				}
			}
		}
		else if ( AC.ACType == 4 )
		{
			if ( AC.Power != 0 )
			{
				ControlData controlData = AC.ControlDataList.get( 0 );

				AC.ACWindSpeedValue = windSpeed;
				byte[] sendData = SendDatas1.AddSendData( Commands.模块空调控制状态.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1 , (byte) AC.TempMode , (byte) AC.ACRealTempValue , (byte) AC.ACSetColdTemValue , (byte) AC.ACSetHotTempValue , (byte) AC.ACSetAutoTempValue , (byte) AC.ACSetChuShiTempValue , (byte) AC.ModeWindSpeed , (byte) AC.Power , (byte) AC.Mode , (byte) AC.ACWindSpeedValue , (byte) AC.WorkModeSetTemp , (byte) AC.WindsweeperMode } );
				SerialPortClass.Datas data = new SerialPortClass.Datas();
				data.sendDatas = sendData;
				data.mControlData  = controlData;
				SerialPortClass.sendDatasArrayList.add ( data );
			}
		}
	}

	/**
	 * Steps the target temperature by one. For types 1 and 4 it computes WorkModeSetTemp, then
	 * sends only when weatherToSendCommand or AC.WeatherNeedReadLimitTmperature is set and the
	 * value lies in 1 to 30. Type 2 steps WorkModeSetTemp and sends the scene for that
	 * temperature. Any string other than "UP" counts as down.
	 */
	private static void controlACTemUpAndDown( String upOrDown )
	{
		// Set when the new value passes its limit check. AC.WeatherNeedReadLimitTmperature can
		// force a send even while this stays false.
		boolean weatherToSendCommand = false;

		if ( AC.ACType == 1 || AC.ACType == 4 )
		{
			// With power off, types 1 and 4 return before anything changes. Type 2 has no such
			// check.
			if ( AC.Power == 0 ) return;

			ControlData controlData = AC.ControlDataList.get( 0 );

			if ( upOrDown.equals( "UP" ) )
			{
				if ( AC.ACType == 1 )
				{
					// Type 1 steps from the mode's stored set point, not from WorkModeSetTemp, and
					// leaves that set point unchanged, so repeated clicks start from the same
					// value until something else updates it. Cool mode with ACSetColdTemValue 25
					// and ColdHightestTemperature 30 gives 26 and a send. At 30 it gives 31, which
					// fails both the limit and the 1-to-30 guard.
					if ( AC.Mode == 0 )
					{
						AC.WorkModeSetTemp = (byte) ( AC.ACSetColdTemValue + 1 );
						if ( AC.WorkModeSetTemp <= AC.ColdHightestTemperature ) weatherToSendCommand = true;
					}
					else if ( AC.Mode == 1 )
					{
						AC.WorkModeSetTemp = (byte) ( AC.ACSetHotTempValue + 1 );
						if ( AC.WorkModeSetTemp <= AC.HeatHightestTemperature ) weatherToSendCommand = true;
					}
					else if ( AC.Mode == 2 )
					{
						// Mode 2 (fan) uses the cool set point and the cool limits.
						AC.WorkModeSetTemp = (byte) ( AC.ACSetColdTemValue + 1 );
						if ( AC.WorkModeSetTemp <= AC.ColdHightestTemperature ) weatherToSendCommand = true;
					}
					else if ( AC.Mode == 3 )
					{
						AC.WorkModeSetTemp = (byte) ( AC.ACSetAutoTempValue + 1 );
						if ( AC.WorkModeSetTemp <= AC.AutoHightestTemperature ) weatherToSendCommand = true;
					}
					else if ( AC.Mode == 4 )
					{
						AC.WorkModeSetTemp = (byte) ( AC.ACSetChuShiTempValue + 1 );
						if ( AC.WorkModeSetTemp <= AC.ChuShiHightestTemperature ) weatherToSendCommand = true;
					}
				}
				else
				{
					// Type 4 steps WorkModeSetTemp itself, clamps to 16 to 30 and always asks for
					// a send. 29 becomes 30 and is sent; 30 becomes 31, is clamped to 30 and sent
					// again; 10 becomes 11 and is raised to 16.
					AC.WorkModeSetTemp++;
					if ( AC.WorkModeSetTemp > 30 )
					{
						AC.WorkModeSetTemp = 30;
						weatherToSendCommand = true;
					}
					else if ( AC.WorkModeSetTemp < 16 )
					{
						AC.WorkModeSetTemp = 16;
						weatherToSendCommand = true;
					}
					else
					{
						weatherToSendCommand = true;
					}
				}
			}
			else
			{
				if ( AC.ACType == 1 )
				{
					if ( AC.Mode == 0 )
					{
						// The step down is skipped when it would reach 0 or below, which leaves
						// WorkModeSetTemp as it was. ACSetColdTemValue 17 with
						// ColdLowestTemperature 17 gives 16, which fails the limit, so nothing is
						// sent unless WeatherNeedReadLimitTmperature forces it.
						if ( AC.ACSetColdTemValue - 1 > 0 ) AC.WorkModeSetTemp = (byte) ( AC.ACSetColdTemValue - 1 );
						if ( AC.ColdLowestTemperature <= AC.WorkModeSetTemp ) weatherToSendCommand = true;
					}
					else if ( AC.Mode == 1 )
					{
						if ( AC.ACSetHotTempValue - 1 > 0 ) AC.WorkModeSetTemp = (byte) ( AC.ACSetHotTempValue - 1 );
						if ( AC.HeatLowestTemperature <= AC.WorkModeSetTemp ) weatherToSendCommand = true;
					}
					else if ( AC.Mode == 2 )
					{
						if ( AC.ACSetColdTemValue - 1 > 0 ) AC.WorkModeSetTemp = (byte) ( AC.ACSetColdTemValue - 1 );
						if ( AC.ColdLowestTemperature <= AC.WorkModeSetTemp ) weatherToSendCommand = true;
					}
					else if ( AC.Mode == 3 )
					{
						if ( AC.ACSetAutoTempValue - 1 > 0 ) AC.WorkModeSetTemp = (byte) ( AC.ACSetAutoTempValue - 1 );
						if ( AC.AutoLowestTemperature <= AC.WorkModeSetTemp ) weatherToSendCommand = true;
					}
					else if ( AC.Mode == 4 )
					{
						if ( AC.ACSetChuShiTempValue - 1 > 0 ) AC.WorkModeSetTemp = (byte) ( AC.ACSetChuShiTempValue - 1 );
						if ( AC.ChuShiLowestTemperature <= AC.WorkModeSetTemp ) weatherToSendCommand = true;
					}
				}
				else
				{
					// Type 4 down: 17 becomes 16 and is sent; 16 becomes 15, is raised to 16 and
					// sent again; 40 becomes 39 and is cut to 30 without setting the flag.
					AC.WorkModeSetTemp--;
					if ( AC.WorkModeSetTemp < 16 )
					{
						AC.WorkModeSetTemp = 16;
						weatherToSendCommand = true;
					}
					else if ( AC.WorkModeSetTemp > 30 )
					{
						AC.WorkModeSetTemp = 30;
					}
					else
					{
						weatherToSendCommand = true;
					}
				}
			}

			// Either condition is enough. The range check below still applies.
			if ( AC.WeatherNeedReadLimitTmperature || weatherToSendCommand )
			{
				// This final 1-to-30 guard covers every type 1 and 4 send, hotel ones included,
				// whatever the flags say.
				if ( AC.WorkModeSetTemp > 0 && AC.WorkModeSetTemp <= 30 )
				{
					if ( AC.MyRoom.IsHotel )
					{
						byte[] d = AC.ControlBytes.clone();

						// Hotel frames keep one temperature byte per mode: byte 2 for cool and
						// fan, 5 for heat, 6 for auto and 7 for dry. Every other byte comes from
						// ControlBytes unchanged.
						if ( AC.Mode == 0 )
						{
							d[2] = (byte) AC.WorkModeSetTemp;
						}
						else if ( AC.Mode == 1 )
						{
							d[5] = (byte) AC.WorkModeSetTemp;
						}
						else if ( AC.Mode == 2 )
						{
							d[2] = (byte) AC.WorkModeSetTemp;
						}
						else if ( AC.Mode == 3 )
						{
							d[6] = (byte) AC.WorkModeSetTemp;
						}
						else if ( AC.Mode == 4 )
						{
							d[7] = (byte) AC.WorkModeSetTemp;
						}

						SendDatas.AddSendData( Commands.酒店模块空调控制.getCommand() , 255 , 255 , d , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
					}
					else
					{
						if ( AC.ACType == 1 )
						{
							// Type 1 function codes by mode: 4 for cool and fan, 7 for heat, 8 for
							// auto, 19 for dry, each followed by the value and Object1. Cool 26 on
							// Object1 1 sends {4, 26, 1}.
							if ( AC.Mode == 0 )
							{
								SendDatas.AddSendData( Commands.空调控制.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) 4 , (byte) AC.WorkModeSetTemp , (byte) controlData.Object1 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
							}
							else if ( AC.Mode == 1 )
							{
								SendDatas.AddSendData( Commands.空调控制.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) 7 , (byte) AC.WorkModeSetTemp , (byte) controlData.Object1 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
							}
							else if ( AC.Mode == 3 )
							{
								SendDatas.AddSendData( Commands.空调控制.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) 8 , (byte) AC.WorkModeSetTemp , (byte) controlData.Object1 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
							}
							else if ( AC.Mode == 2 )
							{
								SendDatas.AddSendData( Commands.空调控制.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) 4 , (byte) AC.WorkModeSetTemp , (byte) controlData.Object1 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
							}
							else if ( AC.Mode == 4 )
							{
								SendDatas.AddSendData( Commands.空调控制.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) 19 , (byte) AC.WorkModeSetTemp , (byte) controlData.Object1 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
							}
						}
						else if ( AC.ACType == 4 )
						{
							// Type 4 writes the new value into all four set points before sending.
							// Every set-point slot in the snapshot then carries that value, and a
							// later mode switch starts from it. Mode 2 sends no frame but still
							// updates them.
							AC.ACSetColdTemValue = AC.WorkModeSetTemp;
							AC.ACSetHotTempValue = AC.WorkModeSetTemp;
							AC.ACSetAutoTempValue = AC.WorkModeSetTemp;
							AC.ACSetChuShiTempValue = AC.WorkModeSetTemp;

							if ( AC.Mode == 0 )
							{
								SendDatas.AddSendData( Commands.模块空调控制状态.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1 , (byte) AC.TempMode , (byte) AC.ACRealTempValue , (byte) AC.ACSetColdTemValue , (byte) AC.ACSetHotTempValue , (byte) AC.ACSetAutoTempValue , (byte) AC.ACSetChuShiTempValue , (byte) AC.ModeWindSpeed , (byte) AC.Power , (byte) AC.Mode , (byte) AC.ACWindSpeedValue , (byte) AC.WorkModeSetTemp , (byte) AC.WindsweeperMode } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
							}
							else if ( AC.Mode == 1 )
							{
								SendDatas.AddSendData( Commands.模块空调控制状态.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1 , (byte) AC.TempMode , (byte) AC.ACRealTempValue , (byte) AC.ACSetColdTemValue , (byte) AC.WorkModeSetTemp , (byte) AC.ACSetAutoTempValue , (byte) AC.ACSetChuShiTempValue , (byte) AC.ModeWindSpeed , (byte) AC.Power , (byte) AC.Mode , (byte) AC.ACWindSpeedValue , (byte) AC.WorkModeSetTemp , (byte) AC.WindsweeperMode } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
							}
							else if ( AC.Mode == 3 )
							{
								SendDatas.AddSendData( Commands.模块空调控制状态.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1 , (byte) AC.TempMode , (byte) AC.ACRealTempValue , (byte) AC.ACSetColdTemValue , (byte) AC.ACSetHotTempValue , (byte) AC.WorkModeSetTemp , (byte) AC.ACSetChuShiTempValue , (byte) AC.ModeWindSpeed , (byte) AC.Power , (byte) AC.Mode , (byte) AC.ACWindSpeedValue , (byte) AC.WorkModeSetTemp , (byte) AC.WindsweeperMode } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
							}
							else if ( AC.Mode == 2 )
							{
							}
							else if ( AC.Mode == 4 )
							{
								SendDatas.AddSendData( Commands.模块空调控制状态.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1 , (byte) AC.TempMode , (byte) AC.ACRealTempValue , (byte) AC.ACSetColdTemValue , (byte) AC.ACSetHotTempValue , (byte) AC.WorkModeSetTemp , (byte) AC.ACSetChuShiTempValue , (byte) AC.ModeWindSpeed , (byte) AC.Power , (byte) AC.Mode , (byte) AC.ACWindSpeedValue , (byte) AC.WorkModeSetTemp , (byte) AC.WindsweeperMode } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
							}
						}
					}
				}
			}
		}
		else if ( AC.ACType == 2 )
		{
			ControlData controlData = null;
			//控制状态组合
			if ( upOrDown.equals( "UP" ) )
			{
				// Type 2 caps the step at 30 going up and at 0 going down. It sends only if a
				// scene exists for the new temperature. In Mode 2 no branch matches and nothing is
				// sent, yet WorkModeSetTemp still changes.
				if ( AC.WorkModeSetTemp + 1 <= 30 ) AC.WorkModeSetTemp++;

				for ( int i = 0 ; i < AC.ControlDataList.size() ; i++ )
				{
					ControlData tempControlData = AC.ControlDataList.get( i );
					String newTemp = String.valueOf( AC.WorkModeSetTemp ) + "℃";
					// For the current mode, codes 0 and 1 map to scene Mode 1 and 2, code 3 to 5,
					// and code 4 to 4. The text built from the stepped value must match the
					// scene's Temperature exactly, e.g. "27℃".
					if ( AC.Mode < 2 )
					{
						if ( tempControlData.Mode == AC.Mode + 1 && tempControlData.Temperature.equals( newTemp ) )
						{
							controlData = tempControlData;
							//发送
							SendDatas.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
							break;
						}
					}
					else if ( AC.Mode == 3 )
					{
						if ( tempControlData.Mode == AC.Mode + 2 && tempControlData.Temperature.equals( newTemp ) )
						{
							controlData = tempControlData;

							//发送
							SendDatas.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
							break;
						}
					}
					else if ( AC.Mode == 4 )
					{
						if ( tempControlData.Mode == AC.Mode && tempControlData.Temperature.equals( newTemp ) )
						{
							controlData = tempControlData;

							//发送
							SendDatas.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
							break;
						}
					}
				}
			}
			else
			{
				// Going down, the value stops at 0 rather than 16, so the search simply finds no
				// scene below the lowest stored one.
				if ( AC.WorkModeSetTemp - 1 >= 0 ) AC.WorkModeSetTemp--;

				for ( int i = 0 ; i < AC.ControlDataList.size() ; i++ )
				{
					ControlData tempControlData = AC.ControlDataList.get( i );
					String newTemp = String.valueOf( AC.WorkModeSetTemp ) + "℃";
					if ( AC.Mode < 2 )
					{
						if ( tempControlData.Mode == AC.Mode + 1 && tempControlData.Temperature.equals( newTemp ) )
						{
							controlData = tempControlData;
							//发送
							SendDatas.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
							break;
						}
					}
					else if ( AC.Mode == 3 )
					{
						if ( tempControlData.Mode == AC.Mode + 2 && tempControlData.Temperature.equals( newTemp ) )
						{
							controlData = tempControlData;

							//发送
							SendDatas.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
							break;
						}
					}
					else if ( AC.Mode == 4 )
					{
						if ( tempControlData.Mode == AC.Mode && tempControlData.Temperature.equals( newTemp ) )
						{
							controlData = tempControlData;

							//发送
							SendDatas.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } , 0 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Serial counterpart of controlACTemUpAndDown, with the same step, limit and range rules.
	 * There is no hotel branch, so every type 1 and 4 frame is queued on sendDatasArrayList.
	 */
	private static void controlACTemUpAndDown_Serial( String upOrDown )
	{
		boolean weatherToSendCommand = false;

		if ( AC.ACType == 1 || AC.ACType == 4 )
		{
			if ( AC.Power == 0 ) return;

			ControlData controlData = AC.ControlDataList.get( 0 );

			if ( upOrDown.equals( "UP" ) )
			{
				if ( AC.ACType == 1 )
				{
					if ( AC.Mode == 0 )
					{
						// Same set-point stepping as the network version. The set point itself is
						// left unchanged.
						AC.WorkModeSetTemp = (byte) ( AC.ACSetColdTemValue + 1 );
						if ( AC.WorkModeSetTemp <= AC.ColdHightestTemperature ) weatherToSendCommand = true;
					}
					else if ( AC.Mode == 1 )
					{
						AC.WorkModeSetTemp = (byte) ( AC.ACSetHotTempValue + 1 );
						if ( AC.WorkModeSetTemp <= AC.HeatHightestTemperature ) weatherToSendCommand = true;
					}
					else if ( AC.Mode == 2 )
					{
						AC.WorkModeSetTemp = (byte) ( AC.ACSetColdTemValue + 1 );
						if ( AC.WorkModeSetTemp <= AC.ColdHightestTemperature ) weatherToSendCommand = true;
					}
					else if ( AC.Mode == 3 )
					{
						AC.WorkModeSetTemp = (byte) ( AC.ACSetAutoTempValue + 1 );
						if ( AC.WorkModeSetTemp <= AC.AutoHightestTemperature ) weatherToSendCommand = true;
					}
					else if ( AC.Mode == 4 )
					{
						AC.WorkModeSetTemp = (byte) ( AC.ACSetChuShiTempValue + 1 );
						if ( AC.WorkModeSetTemp <= AC.ChuShiHightestTemperature ) weatherToSendCommand = true;
					}
				}
				else
				{
					AC.WorkModeSetTemp++;
					if ( AC.WorkModeSetTemp > 30 )
					{
						AC.WorkModeSetTemp = 30;
						weatherToSendCommand = true;
					}
					else if ( AC.WorkModeSetTemp < 16 )
					{
						AC.WorkModeSetTemp = 16;
						weatherToSendCommand = true;
					}
					else
					{
						weatherToSendCommand = true;
					}
				}
			}
			else
			{
				if ( AC.ACType == 1 )
				{
					if ( AC.Mode == 0 )
					{
						if ( AC.ACSetColdTemValue - 1 > 0 ) AC.WorkModeSetTemp = (byte) ( AC.ACSetColdTemValue - 1 );
						if ( AC.ColdLowestTemperature <= AC.WorkModeSetTemp ) weatherToSendCommand = true;
					}
					else if ( AC.Mode == 1 )
					{
						if ( AC.ACSetHotTempValue - 1 > 0 ) AC.WorkModeSetTemp = (byte) ( AC.ACSetHotTempValue - 1 );
						if ( AC.HeatLowestTemperature <= AC.WorkModeSetTemp ) weatherToSendCommand = true;
					}
					else if ( AC.Mode == 2 )
					{
						if ( AC.ACSetColdTemValue - 1 > 0 ) AC.WorkModeSetTemp = (byte) ( AC.ACSetColdTemValue - 1 );
						if ( AC.ColdLowestTemperature <= AC.WorkModeSetTemp ) weatherToSendCommand = true;
					}
					else if ( AC.Mode == 3 )
					{
						if ( AC.ACSetAutoTempValue - 1 > 0 ) AC.WorkModeSetTemp = (byte) ( AC.ACSetAutoTempValue - 1 );
						if ( AC.AutoLowestTemperature <= AC.WorkModeSetTemp ) weatherToSendCommand = true;
					}
					else if ( AC.Mode == 4 )
					{
						if ( AC.ACSetChuShiTempValue - 1 > 0 ) AC.WorkModeSetTemp = (byte) ( AC.ACSetChuShiTempValue - 1 );
						if ( AC.ChuShiLowestTemperature <= AC.WorkModeSetTemp ) weatherToSendCommand = true;
					}
				}
				else
				{
					AC.WorkModeSetTemp--;
					if ( AC.WorkModeSetTemp < 16 )
					{
						AC.WorkModeSetTemp = 16;
						weatherToSendCommand = true;
					}
					else if ( AC.WorkModeSetTemp > 30 )
					{
						AC.WorkModeSetTemp = 30;
					}
					else
					{
						weatherToSendCommand = true;
					}
				}
			}

			if ( AC.WeatherNeedReadLimitTmperature || weatherToSendCommand )
			{
				// Same 1-to-30 guard as the network version before any frame is queued.
				if ( AC.WorkModeSetTemp > 0 && AC.WorkModeSetTemp <= 30 )
				{
					if ( AC.ACType == 1 )
					{
						if ( AC.Mode == 0 )
						{
							byte[] sendData = SendDatas1.AddSendData( Commands.空调控制.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) 4 , (byte) AC.WorkModeSetTemp , (byte) controlData.Object1 } );
							SerialPortClass.Datas data = new SerialPortClass.Datas();
							data.sendDatas = sendData;
							data.mControlData  = controlData;
							SerialPortClass.sendDatasArrayList.add ( data );
						}
						else if ( AC.Mode == 1 )
						{
							byte[] sendData = SendDatas1.AddSendData( Commands.空调控制.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) 7 , (byte) AC.WorkModeSetTemp , (byte) controlData.Object1 } );
							SerialPortClass.Datas data = new SerialPortClass.Datas();
							data.sendDatas = sendData;
							data.mControlData  = controlData;
							SerialPortClass.sendDatasArrayList.add ( data );
						}
						else if ( AC.Mode == 3 )
						{
							byte[] sendData = SendDatas1.AddSendData( Commands.空调控制.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) 8 , (byte) AC.WorkModeSetTemp , (byte) controlData.Object1 } );
							SerialPortClass.Datas data = new SerialPortClass.Datas();
							data.sendDatas = sendData;
							data.mControlData  = controlData;
							SerialPortClass.sendDatasArrayList.add ( data );
						}
						else if ( AC.Mode == 2 )
						{
							byte[] sendData = SendDatas1.AddSendData( Commands.空调控制.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) 4 , (byte) AC.WorkModeSetTemp , (byte) controlData.Object1 } );
							SerialPortClass.Datas data = new SerialPortClass.Datas();
							data.sendDatas = sendData;
							data.mControlData  = controlData;
							SerialPortClass.sendDatasArrayList.add ( data );
						}
						else if ( AC.Mode == 4 )
						{
							byte[] sendData = SendDatas1.AddSendData( Commands.空调控制.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) 19 , (byte) AC.WorkModeSetTemp , (byte) controlData.Object1 } );
							SerialPortClass.Datas data = new SerialPortClass.Datas();
							data.sendDatas = sendData;
							data.mControlData  = controlData;
							SerialPortClass.sendDatasArrayList.add ( data );
						}
					}
					else if ( AC.ACType == 4 )
					{
						// As on the network path, all four set points take the new value before
						// the snapshot is built.
						AC.ACSetColdTemValue = AC.WorkModeSetTemp;
						AC.ACSetHotTempValue = AC.WorkModeSetTemp;
						AC.ACSetAutoTempValue = AC.WorkModeSetTemp;
						AC.ACSetChuShiTempValue = AC.WorkModeSetTemp;

						if ( AC.Mode == 0 )
						{
							byte[] sendData = SendDatas1.AddSendData( Commands.模块空调控制状态.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1 , (byte) AC.TempMode , (byte) AC.ACRealTempValue , (byte) AC.ACSetColdTemValue , (byte) AC.ACSetHotTempValue , (byte) AC.ACSetAutoTempValue , (byte) AC.ACSetChuShiTempValue , (byte) AC.ModeWindSpeed , (byte) AC.Power , (byte) AC.Mode , (byte) AC.ACWindSpeedValue , (byte) AC.WorkModeSetTemp , (byte) AC.WindsweeperMode } );
							SerialPortClass.Datas data = new SerialPortClass.Datas();
							data.sendDatas = sendData;
							data.mControlData  = controlData;
							SerialPortClass.sendDatasArrayList.add ( data );
						}
						else if ( AC.Mode == 1 )
						{
							byte[] sendData = SendDatas1.AddSendData( Commands.模块空调控制状态.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1 , (byte) AC.TempMode , (byte) AC.ACRealTempValue , (byte) AC.ACSetColdTemValue , (byte) AC.WorkModeSetTemp , (byte) AC.ACSetAutoTempValue , (byte) AC.ACSetChuShiTempValue , (byte) AC.ModeWindSpeed , (byte) AC.Power , (byte) AC.Mode , (byte) AC.ACWindSpeedValue , (byte) AC.WorkModeSetTemp , (byte) AC.WindsweeperMode } );
							SerialPortClass.Datas data = new SerialPortClass.Datas();
							data.sendDatas = sendData;
							data.mControlData  = controlData;
							SerialPortClass.sendDatasArrayList.add ( data );
						}
						else if ( AC.Mode == 3 )
						{
							byte[] sendData = SendDatas1.AddSendData( Commands.模块空调控制状态.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1 , (byte) AC.TempMode , (byte) AC.ACRealTempValue , (byte) AC.ACSetColdTemValue , (byte) AC.ACSetHotTempValue , (byte) AC.WorkModeSetTemp , (byte) AC.ACSetChuShiTempValue , (byte) AC.ModeWindSpeed , (byte) AC.Power , (byte) AC.Mode , (byte) AC.ACWindSpeedValue , (byte) AC.WorkModeSetTemp , (byte) AC.WindsweeperMode } );
							SerialPortClass.Datas data = new SerialPortClass.Datas();
							data.sendDatas = sendData;
							data.mControlData  = controlData;
							SerialPortClass.sendDatasArrayList.add ( data );
						}
						else if ( AC.Mode == 2 )
						{
						}
						else if ( AC.Mode == 4 )
						{
							byte[] sendData = SendDatas1.AddSendData( Commands.模块空调控制状态.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1 , (byte) AC.TempMode , (byte) AC.ACRealTempValue , (byte) AC.ACSetColdTemValue , (byte) AC.ACSetHotTempValue , (byte) AC.WorkModeSetTemp , (byte) AC.ACSetChuShiTempValue , (byte) AC.ModeWindSpeed , (byte) AC.Power , (byte) AC.Mode , (byte) AC.ACWindSpeedValue , (byte) AC.WorkModeSetTemp , (byte) AC.WindsweeperMode } );
							SerialPortClass.Datas data = new SerialPortClass.Datas();
							data.sendDatas = sendData;
							data.mControlData  = controlData;
							SerialPortClass.sendDatasArrayList.add ( data );
						}
					}
				}
			}
		}
		else if ( AC.ACType == 2 )
		{
			ControlData controlData = null;
			//控制状态组合
			if ( upOrDown.equals( "UP" ) )
			{
				// Type 2 serial stepping and scene search match the network version, and again
				// nothing is sent in Mode 2.
				if ( AC.WorkModeSetTemp + 1 <= 30 ) AC.WorkModeSetTemp++;

				for ( int i = 0 ; i < AC.ControlDataList.size() ; i++ )
				{
					ControlData tempControlData = AC.ControlDataList.get( i );
					String newTemp = String.valueOf( AC.WorkModeSetTemp ) + "℃";
					if ( AC.Mode < 2 )
					{
						if ( tempControlData.Mode == AC.Mode + 1 && tempControlData.Temperature.equals( newTemp ) )
						{
							controlData = tempControlData;
							//发送
							byte[] sendData = SendDatas1.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } );
							SerialPortClass.Datas data = new SerialPortClass.Datas();
							data.sendDatas = sendData;
							data.mControlData  = controlData;
							SerialPortClass.sendDatasArrayList.add ( data );
							break;
						}
					}
					else if ( AC.Mode == 3 )
					{
						if ( tempControlData.Mode == AC.Mode + 2 && tempControlData.Temperature.equals( newTemp ) )
						{
							controlData = tempControlData;

							//发送
							byte[] sendData = SendDatas1.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } );
							SerialPortClass.Datas data = new SerialPortClass.Datas();
							data.sendDatas = sendData;
							data.mControlData  = controlData;
							SerialPortClass.sendDatasArrayList.add ( data );
							break;
						}
					}
					else if ( AC.Mode == 4 )
					{
						if ( tempControlData.Mode == AC.Mode && tempControlData.Temperature.equals( newTemp ) )
						{
							controlData = tempControlData;

							//发送
							byte[] sendData = SendDatas1.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } );
							SerialPortClass.Datas data = new SerialPortClass.Datas();
							data.sendDatas = sendData;
							data.mControlData  = controlData;
							SerialPortClass.sendDatasArrayList.add ( data );
							break;
						}
					}
				}
			}
			else
			{
				if ( AC.WorkModeSetTemp - 1 >= 0 ) AC.WorkModeSetTemp--;

				for ( int i = 0 ; i < AC.ControlDataList.size() ; i++ )
				{
					ControlData tempControlData = AC.ControlDataList.get( i );
					String newTemp = String.valueOf( AC.WorkModeSetTemp ) + "℃";
					if ( AC.Mode < 2 )
					{
						if ( tempControlData.Mode == AC.Mode + 1 && tempControlData.Temperature.equals( newTemp ) )
						{
							controlData = tempControlData;
							//发送
							byte[] sendData = SendDatas1.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } );
							SerialPortClass.Datas data = new SerialPortClass.Datas();
							data.sendDatas = sendData;
							data.mControlData  = controlData;
							SerialPortClass.sendDatasArrayList.add ( data );
							break;
						}
					}
					else if ( AC.Mode == 3 )
					{
						if ( tempControlData.Mode == AC.Mode + 2 && tempControlData.Temperature.equals( newTemp ) )
						{
							controlData = tempControlData;

							//发送
							byte[] sendData = SendDatas1.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } );
							SerialPortClass.Datas data = new SerialPortClass.Datas();
							data.sendDatas = sendData;
							data.mControlData  = controlData;
							SerialPortClass.sendDatasArrayList.add ( data );
							break;
						}
					}
					else if ( AC.Mode == 4 )
					{
						if ( tempControlData.Mode == AC.Mode && tempControlData.Temperature.equals( newTemp ) )
						{
							controlData = tempControlData;

							//发送
							byte[] sendData = SendDatas1.AddSendData( Commands.通用开关.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 , (byte ) controlData.Object2 } );
							SerialPortClass.Datas data = new SerialPortClass.Datas();
							data.sendDatas = sendData;
							data.mControlData  = controlData;
							SerialPortClass.sendDatasArrayList.add ( data );
							break;
						}
					}
				}
			}
		}
	}


	/**
	 * Repaints the mode buttons by clearing all five and then selecting the one for mode. Mode 2
	 * hides the temperature display and its buttons (INVISIBLE, space kept). Any value outside 0
	 * to 4, such as the 5 used when power is off, shows the temperature controls and selects
	 * nothing.
	 */
	private static void showACMode( int mode )
	{
		if ( mode == 2 )
		{
			TemperatureButton.setVisibility( View.INVISIBLE );
			TemperatureAddButton.setVisibility( View.INVISIBLE );
			TemperatureReduceButton.setVisibility( View.INVISIBLE );
		}
		else
		{
			TemperatureButton.setVisibility( View.VISIBLE );
			TemperatureAddButton.setVisibility( View.VISIBLE );
			TemperatureReduceButton.setVisibility( View.VISIBLE );
		}

		DrawableManager.SetControlBackground( ModeCOLLButton , "AC/ControlUnSelected.png" );
		DrawableManager.SetControlBackground( ModeHEATButton , "AC/ControlUnSelected.png" );
		DrawableManager.SetControlBackground( ModeFANButton , "AC/ControlUnSelected.png" );
		DrawableManager.SetControlBackground( ModeAUTOButton , "AC/ControlUnSelected.png" );
		DrawableManager.SetControlBackground( ModeDRYButton , "AC/ControlUnSelected.png" );
		switch ( mode )
		{
		case 0:
			DrawableManager.SetControlBackground( ModeCOLLButton , "AC/ControlSelected.png" );
			break;
		case 1:
			DrawableManager.SetControlBackground( ModeHEATButton , "AC/ControlSelected.png" );
			break;
		case 2:
			DrawableManager.SetControlBackground( ModeFANButton , "AC/ControlSelected.png" );
			break;
		case 3:
			DrawableManager.SetControlBackground( ModeAUTOButton , "AC/ControlSelected.png" );
			break;
		case 4:
			DrawableManager.SetControlBackground( ModeDRYButton , "AC/ControlSelected.png" );
			break;
		default:
			break;
		}

	}

	/**
	 * Queues a network state read for the current unit. It returns at once if AC is null or has no
	 * ControlDataList entries, so it can be called before any unit is loaded. Type 1 sends 空调总读取
	 * with Object1 as the payload, whereas SetLinearLayout sends that read empty.
	 */
	public static void LightUpReadAc( )
	{
		if ( AC == null || AC.ControlDataList.size() == 0 ) return;

		ControlData controlData = AC.ControlDataList.get( 0 );

		if ( AC.MyRoom.IsHotel )
		{
			// Hotel rooms read by the first ControlBytes byte with subnet and device 255, whatever
			// the type.
			SendDatas.AddSendData( Commands.酒店模块空调读取.getCommand() , 255 , 255 , new byte[] { (byte) AC.ControlBytes[0]  } , 1000 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
		}
		else
		{
			if ( AC.ACType == 1 )
			{
				SendDatas.AddSendData( Commands.空调总读取.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1 } , 1000 , AC.MyRoom.InetAddress , AC.MyRoom.Port );


			}
			else if ( AC.ACType == 2 )
			{
				// Type 2 sends no read. It hides the fan button itself, not its row, and the
				// indoor panel.
				ModeFANButton.setVisibility( View.INVISIBLE );
				InDoorLinearLayout.setVisibility( View.INVISIBLE );
			}
			else if ( AC.ACType == 4 )
			{
				SendDatas.AddSendData( Commands.模块空调读取.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1  } , 1000 , AC.MyRoom.InetAddress , AC.MyRoom.Port );
			}
		}
	}

	/**
	 * Serial counterpart of LightUpReadAc. It has the same guard and branches, but no hotel case.
	 */
	public static void LightUpReadAc_Serail( )
	{
		if ( AC == null || AC.ControlDataList.size() == 0 ) return;

		ControlData controlData = AC.ControlDataList.get( 0 );

		if ( AC.ACType == 1 )
		{
			byte[] sendData = SendDatas1.AddSendData( Commands.空调总读取.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] {  (byte) controlData.Object1 } );
			SerialPortClass.Datas data = new SerialPortClass.Datas();
			data.sendDatas = sendData;
			data.mControlData  = controlData;
			SerialPortClass.sendDatasArrayList.add ( data );
		}
		else if ( AC.ACType == 2 )
		{
			ModeFANButton.setVisibility( View.INVISIBLE );
			InDoorLinearLayout.setVisibility( View.INVISIBLE );
		}
		else if ( AC.ACType == 4 )
		{
			byte[] sendData = SendDatas1.AddSendData( Commands.模块空调读取.getCommand() , controlData.SubnetID , controlData.DeviceID , new byte[] { (byte) controlData.Object1  } );
			SerialPortClass.Datas data = new SerialPortClass.Datas();
			data.sendDatas = sendData;
			data.mControlData  = controlData;
			SerialPortClass.sendDatasArrayList.add ( data );
		}
	}

	/**
	 * Repaints the page from the static AC model. It returns unless the current device's type is
	 * 空调, because these views belong to that page. For types 1 and 4, WorkModeSetTemp is first
	 * loaded from the current mode's set point, so type 4's next step starts from the displayed
	 * value. Any exception inside the try is caught and ignored.
	 */
	public static void ShowState( AC ac )
	{
		if ( DeviceManager.CurrentDevice == null || !DeviceTypes.空调.equals( DeviceManager.CurrentDevice.DeviceType ) ) return;

		// Set before the try, so it is written even if later drawing throws. It is shown with °C.
		RealTemperatureButton.setText( String.valueOf( AC.ACRealTempValue ) + "°C" );

		try
		{
			if ( AC.ACType == 1 || AC.ACType == 4 )
			{
				switch ( AC.Mode )
				{
				case 0:
					// Mode 2 shows the cool set point, matching how the stepping code treats fan
					// mode. Any other mode leaves WorkModeSetTemp unchanged.
					AC.WorkModeSetTemp = AC.ACSetColdTemValue;
					break;
				case 1:
					AC.WorkModeSetTemp = AC.ACSetHotTempValue;
					break;
				case 2:
					AC.WorkModeSetTemp = AC.ACSetColdTemValue;
					break;
				case 3:
					AC.WorkModeSetTemp = AC.ACSetAutoTempValue;
					break;
				case 4:
					AC.WorkModeSetTemp = AC.ACSetChuShiTempValue;
					break;
				default:
					break;
				}
			}

			TemperatureButton.setText( String.valueOf( AC.WorkModeSetTemp ) + "°C" );

			showACWindSpeed( AC.ACWindSpeedValue );

			// showACSwitchInfo runs last, so with power off its cleared wind and mode highlights
			// replace what was just drawn.
			showACMode( AC.Mode );

			showACSwitchInfo( AC.Power );
		}
		catch ( Exception ex )
		{
		}

	}

	/**
	 * Only types 1 and 4 react. Power 0 clears all wind and mode highlights by passing the
	 * out-of-range codes 4 and 5, which also makes the temperature controls visible. Any non-zero
	 * power shows the selected power image.
	 */
	private static void showACSwitchInfo( int aCSwitchValue )
	{
		if ( AC.ACType == 1 || AC.ACType == 4 )
		{
			if ( aCSwitchValue == 0 )
			{
				showACWindSpeed( 4 );
				showACMode( 5 );
				DrawableManager.SetControlBackground( PowerButton , "AC/PowerUnSelected.png" );
			}
			else
			{
				DrawableManager.SetControlBackground( PowerButton , "AC/PowerSelected.png" );
			}
		}

	}

	/**
	 * Clears all four wind buttons, then highlights the one for the code: 0 AUTO, 1 HIGH, 2 MED, 3
	 * LOW. Any other value leaves them all cleared, which is how power-off is shown.
	 */
	private static void showACWindSpeed( int acWindSpeedValue )
	{
		DrawableManager.SetControlBackground( WindSpeedHIGHButton , "AC/ControlUnSelected.png" );
		DrawableManager.SetControlBackground( WindSpeedMEDButton , "AC/ControlUnSelected.png" );
		DrawableManager.SetControlBackground( WindSpeedLOWButton , "AC/ControlUnSelected.png" );
		DrawableManager.SetControlBackground( WindSpeedAUTOButton , "AC/ControlUnSelected.png" );

		switch ( acWindSpeedValue )
		{
		case 0:
			DrawableManager.SetControlBackground( WindSpeedAUTOButton , "AC/ControlSelected.png" );
			break;
		case 1:
			DrawableManager.SetControlBackground( WindSpeedHIGHButton , "AC/ControlSelected.png" );
			break;
		case 2:
			DrawableManager.SetControlBackground( WindSpeedMEDButton , "AC/ControlSelected.png" );
			break;
		case 3:
			DrawableManager.SetControlBackground( WindSpeedLOWButton , "AC/ControlSelected.png" );
			break;
		default:
			break;

		}

	}

	//HV空调设置显示项目
	private static void HV_ACShow()
	{
		// Only type 4 units are filtered. The fan, auto and dry rows are hidden first and shown
		// again only when their IsShow flag is exactly 1. The cool and heat rows are only ever
		// made visible, so they keep their inflated visibility when their flag is not 1.
		if ( AC.ACType == 4 )
		{
			ModeFANLayout.setVisibility( View.GONE );
			ModeAUTOLayout.setVisibility( View.GONE );
			ModeDRYLayout.setVisibility( View.GONE );

			if ( AC.IsShowCool == 1 )
			{
				ModeCOLLLayout.setVisibility( View.VISIBLE );
			}
			if ( AC.IsShowHeat == 1 )
			{
				ModeHEATLayout.setVisibility( View.VISIBLE );
			}
			if ( AC.IsShowAir == 1 )
			{
				ModeFANLayout.setVisibility( View.VISIBLE );
			}
			if ( AC.IsShowAuto == 1 )
			{
				ModeAUTOLayout.setVisibility( View.VISIBLE );
			}
			if ( AC.IsShowDehumidifiers == 1 )
			{
				ModeDRYLayout.setVisibility( View.VISIBLE );
			}
		}
	}
}
