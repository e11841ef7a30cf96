/*
 * Runs the main landscape screen of a room-control app. onCreate sets the locale and fullscreen
 * mode, opens the serial port and calls iniAll. iniAll installs the static showState handler and
 * queues the numbered RefreshCommands that load data, build the controls and later pick the room
 * to show. A static timer handler reschedules itself to refresh each device manager's state. Hotel
 * rooms get laundry, disturb and clean toggles that flip bits of the room's DoorBell byte and send
 * it over the serial port or the network. The lifecycle callbacks switch the flags the timer
 * reads, and onResume calls each manager's read methods.
 */
package com.ObteTra.obtetra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.serialport.api.SerialPort;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ObteTra.Util.SPDataSet;
import com.ObteTra.obtetra.Manager.AccessControl;
import sendData.Commands;
import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.Config;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.LReceiveAndSend;
import com.ObteTra.obtetra.Manager.LService;
import com.ObteTra.obtetra.Manager.Net;
import com.ObteTra.obtetra.Manager.Room;
import com.ObteTra.obtetra.Manager.SendDatas;
import com.ObteTra.obtetra.Manager.SmartMeters;
import com.ObteTra.obtetra.ftp.Defaults;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity
{
	/**
	 * 判断应用是否处于前台
	 */
	public static boolean isForeground = false;
	static String mTag = "MainActivity";
	/**
	 * “读取中”提示框页面
	 */
	View view2;
	/**
	 * “读取中”提示框
	 */
	private AlertDialog readAlertDialog;

	/**
	 * 主页面帧布局控件
	 */
	FrameLayout MainFrameLayout;
	/**
	 * Container that iniTypeButton fills with one inflated button per listed room; it sits inside
	 * GroupsMainTopLinearLayout.
	 */
	private LinearLayout RoomsLinearLayout;
	/**
	 * Room picker overlay. GroupOnClickListener shows it; a click on the overlay, a room choice or
	 * the back key hides it.
	 */
	private View GroupsMainTopLinearLayout;

	/**
	 * 设备控制界面
	 */
	public LinearLayout Middle_Main_Top_LinearLayout;
	/**
	 * 设备控制界面
	 */
	public LinearLayout Middle_Main_LinearLayout;

	/**
	 * 温度控制界面
	 */
	public LinearLayout RoomTempLinearLayout;

	/**
	 * 主界面按钮控件
	 */
	public Button Set, VideoButton, setLanguage;
	/**
	 * Assigned in iniAllControl, so these stay null until the 开始加载基本数据 command has been handled.
	 */
	private Button Logo, CurrentGroup, ControlMode, Disturb, Clean, Laundry;

	/**
	 * 设备管理器类,控制所有普通设备
	 */
	private DeviceManager BottomDeviceManager;
	/**
	 * 蓝光管理器类,控制所有蓝光设备
	 */
	public BlueRayManager BlueRayManager;
	/**
	 * 场景管理器类,控制所有场景
	 */
	public SceneManager SceneManager;
	/**
	 * KTV管理器，用于控制ktv和ktv模式
	 */
	public KTVManager KTVManager;

	/**
	 * 用于判断“读取中”图片显示
	 */
	private static boolean dialogFlag;

	List<String> neighborsList;

	/**
	 * 用于判断是否启动
	 */
	private static boolean IsStartHandler = false;
	/**
	 * Replaced with a fresh instance on every touch-down when a serial port is present, and shared
	 * statically.
	 */
	public static Calendar calendar = Calendar.getInstance();
	/**
	 * Self-rescheduling refresh loop, started by iniAll with an immediate message 0. Each pass
	 * ends by posting message 0 again after time milliseconds.
	 */
	public final static Handler timer = new Handler()
	{
		// Delay before the next pass, recomputed on every pass.
		int time = 500;

		public void handleMessage(Message MSG)
		{

			try
			{
				// The reset is needed because time is a field that persists between passes, so
				// without it a 2000 ms delay from a smart meter would stick after switching
				// devices. The default is 500 ms, 200 ms for a background-music device and 2000 ms
				// for a smart meter.
				time = 500;
				if (DeviceManager.CurrentDevice != null && DeviceTypes.背景音乐.equals(DeviceManager.CurrentDevice.DeviceType))
				{
					time = 200;
				}

				// Screen blanking runs only between onResume, which sets IsStartHandler, and
				// onPause, which clears it.
				if (IsStartHandler)
				{

					// Passes the stored lock-screen time, which is 60 when nothing has been saved.
					SerialPortClass.Blank_screen(ReadLockScreenTime("Time"));

				}

				LampManager.UpdateState();// 更新灯光状态
				Music_Types_Manager.UpdateState();
				AQIManager.UpdateState();
				ACManager.ShowState(null);
				Security_Types_Manager.UpdateState(null);// 显示安防状态
				HotListManager.UpdateState();// 显示热水器状态
				HotListManager.UpdateState1();
				RoomTemperatureManager.UpdateTemperature();// 更新房间温度状态
				PowerSettingManager.UpdatePowerSettingState();// 显示电源状态
				// Checked after all the refresh calls, so a smart meter overrides the default
				// delay for this pass.
				if (DeviceManager.CurrentDevice != null && DeviceTypes.智能电表.equals(DeviceManager.CurrentDevice.DeviceType))
				{
					time = 2000;

				}
				SmartMetersListManager.UpdateState();
				MusicManager.UpdatePAstate();

			} catch (Exception e)
			{

			}
			// This sits outside the try, so the loop keeps running even when a refresh call
			// throws.
			timer.sendEmptyMessageDelayed(0, time); // 每隔 time 毫秒刷新一次

		}
	};

	/**
	 * 读取锁屏时间
	 */
	private static int ReadLockScreenTime(String Jsonkey)
	{
		// Reads from the "LockScreenTime" preferences of whichever activity Global reports as
		// current; an absent key yields 60.
		SharedPreferences sharedPreferences = Global.GetCurrentActivity().getSharedPreferences("LockScreenTime", Global.GetCurrentActivity().MODE_PRIVATE);
		int Time = sharedPreferences.getInt(Jsonkey, 60);
		return Time;
	}

	/**
	 * 全屏显示
	 */
	private void hideVirtualButtons()
	{
		// Below API 19 the window's UI flags are left unchanged.
		if (Build.VERSION.SDK_INT >= 19)
		{
			this.getWindow().getDecorView().setSystemUiVisibility(0x00001506 | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 全屏显示
		hideVirtualButtons();
		// 转换语言
		LanguageChange();
		/**
		 * 设置横屏显示
		 */
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// LanguageChange runs before this inflation, so the layout's strings resolve in the chosen
		// locale.
		this.setContentView(R.layout.activity_main);
		// Records whether serial init succeeded. The backlight case of showState and the
		// touch-down calendar reset check this flag.
		Global.IsSerialPort = SerialPortClass.initSerialPort();

		// iniAll only queues the data loading, so the preference read on the next step happens
		// before lodingBaseInfo runs.
		iniAll();
		// Chooses between the serial and network paths in sendDoorBell and onResume.
		Global.Enable_SerialPort = SPDataSet.ReadSPData_boolean("Setting", "Enable_SerialPort");
		SerialPort.BackLightON();
		// Delayed by 3 s and handled by case 1324 in showState, which turns the backlight on again
		// only if a serial port was opened.
		Message message = new Message();
		message.what = 1324;
		showState.sendMessageDelayed(message, 3000);

	}

	/**
	 * Re-applies the fullscreen flags whenever this window regains focus, for example after the
	 * loading or exit dialog closes.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// 当前Activity获取焦点时需要隐藏虚拟按键
		if (hasFocus)
			hideVirtualButtons();
	}

	/**
	 * Message codes posted through AddRefreshCommand. showState has cases only for 1, 2, 3, 4, 5,
	 * 10, 11, 12 and 13; the other codes reach no case there and do nothing.
	 */
	public class RefreshCommands
	{
		public static final int 无效 = 0;
		public static final int 网络信息状态改变 = 1;
		public static final int 开始加载基本数据 = 2;
		public static final int 初始所有背景图片 = 3;
		public static final int 显示基本数据 = 4;
		public static final int 酒店门铃状态 = 5;
		public static final int 显示更新灯光状态 = 6;
		public static final int 显示空调信息 = 7;
		public static final int 安防布防撒防信息 = 8;
		public static final int 背景音乐 = 9;
		public static final int 显示登录状态 = 10;
		public static final int 显示1端口提示信息 = 11;
		public static final int 初始化语言 = 12;
		public static final int 门禁推送 = 13;
		public static final int 智能电表 = 14;
		public static final int 结束通话 = 15;

	}

	/**
	 * Turns the backlight on, clears IsLive and stops LService and PlayerService.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		SerialPort.BackLightON();
		Global.IsLive = false;
		LService.Stop();
		stopService(new Intent(this, PlayerService.class));
		// Killing the process discards every static, including showState, timer and
		// CurrentMainActivity. Any cleanup must therefore come before this call, because nothing
		// after it runs.
		android.os.Process.killProcess(android.os.Process.myPid()); // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前

	}

	/**
	 * Stops the timer's blank-screen calls and marks the app as not in the foreground.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		IsStartHandler = false;
		isForeground = false;
		SerialPort.BackLightON();
	}

	/**
	 * Marks LReceiveAndSend as backgrounded; onResume sets isBack back to false.
	 */
	public void onStop()
	{
		super.onStop();
		LReceiveAndSend.isBack = true;
		LReceiveAndSend.requestForward(0);
	};

	/**
	 * The AC and hot-water reads use their serial variants when Enable_SerialPort is set and their
	 * network variants otherwise. The other reads always run.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// 主动读取灯光状态
		LampManager.LightUpReadLamp();

		if (Global.Enable_SerialPort)

		{
			ACManager.LightUpReadAc_Serail();
			HotManager.LightUpReadHot_Serial();
		}
		else
		{
			ACManager.LightUpReadAc();

			HotManager.LightUpReadHot();
		}
		OldHotManager.LightUpReadOldHot();
		// 主动读取房间温度
		RoomTemperatureManager.LightUpReadRoomTemperature();

		SecurityManager.LightUpReadSecurity();

		SmartMetersManager.LightUpReadSmartMeters();
		PowerSettingManager.LightUpReadPowerSetting();
		// The flags are set last, so the timer starts blanking the screen only after every read
		// request above has been issued.
		LReceiveAndSend.SendReg();
		LReceiveAndSend.isBack = false;
		IsStartHandler = true;
		isForeground = true;
	}

	@Override
	protected void onStart()
	{
		super.onStart();

	}

	/**
	 * Masks the size bits of screenLayout. Since the size constants rise with size, both LARGE and
	 * XLARGE count as a tablet.
	 */
	public static boolean isTablet(Context context)
	{
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 转换语言
	 */
	private void LanguageChange()
	{
		// Any system language not ending in "zh" becomes English. For example, "fr" becomes
		// ENGLISH and "zh" becomes CHINESE.
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();

		if (!config.locale.getLanguage().endsWith("zh"))
		{
			config.locale = Locale.ENGLISH;
		}
		else
		{
			config.locale = Locale.CHINESE;
		}
		resources.updateConfiguration(config, dm);
	}

	/**
	 * Publishes this activity through the static fields before anything reads them. showState must
	 * exist before AddRefreshCommand is called, because AddRefreshCommand drops commands while
	 * showState is null.
	 */
	private void iniAll()
	{
		Global.IsLive = true;
		CurrentMainActivity = this;
		Global.SetCurrentActivity(this);
		Net.CurrentNet = new Net(this);
		MainFrameLayout = (FrameLayout) findViewById(R.id.MainFrameLayout11111111);
		inishowState();

		// Queued rather than called directly, so the loading runs on a later looper pass after
		// onCreate returns.
		AddRefreshCommand(RefreshCommands.开始加载基本数据, null);
		timer.sendEmptyMessage(0);

	}

	/**
	 * Returns true only when the stored "Int" value equals the current version. When nothing has
	 * been saved the stored value is null, and String.equals(null) is false.
	 */
	public boolean IsHaveINT()
	{
		SharedPreferences setting = getSharedPreferences(Defaults.getSettingsName(), Defaults.getSettingsMode());
		String value = setting.getString("Int", null);
		if (Global.GetVersion().equals(value))
		{
			return true;
		}
		return false;
	}

	/**
	 * Counterpart of IsHaveINT. commit writes synchronously, so a following IsHaveINT call sees
	 * the new value.
	 */
	public void SaveINT()
	{
		SharedPreferences settings = getSharedPreferences(Defaults.getSettingsName(), Defaults.getSettingsMode());
		Editor editor = settings.edit();
		editor.putString("Int", Global.GetVersion());
		editor.commit();
	}

	/**
	 * Stores the room ID as a decimal string, which showBaseInfo parses back when choosing the
	 * room to show.
	 */
	public void SaveCurrentRoom(Room tempRoom)
	{
		SharedPreferences settings = getSharedPreferences(Defaults.getSettingsName(), Defaults.getSettingsMode());
		Editor editor = settings.edit();
		editor.putString("RoomID", new StringBuilder().append(tempRoom.ID).toString());
		editor.commit();
	}

	/**
	 * Launches another installed app. If the package is missing, getPackageInfo throws and the
	 * exception text appears in a toast; other exceptions are ignored.
	 */
	private OnClickListener setOnVideo = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			try
			{
				OpenApp(MainActivity.this, "com.freeview.mindcloud");
			} catch (NameNotFoundException ne)
			{

				Toast.makeText(MainActivity.this, ne.toString(), Toast.LENGTH_SHORT).show();

			} catch (Exception e)
			{
				e.getMessage();
			}

		}
	};

	/**
	 * 创建房间按钮
	 * 
	 * @param tempRoomType 房间类型
	 * @param ChineseTitle 中文标题
	 * @param EnglishTitle 英文标题
	 * @param tempRoom 按钮对应的房间
	 * @param IsSame 是否为当前房间
	 */

	private Button iniTypeButton(String tempRoomType, String ChineseTitle, String EnglishTitle, Room tempRoom, boolean IsSame)
	{
		// inflate with a parent appends the new button as the last child of RoomsLinearLayout, so
		// the child at count-1 is the button just added.
		MyButton tempButton;
		getLayoutInflater().inflate(R.layout.common_button, RoomsLinearLayout);
		tempButton = (MyButton) RoomsLinearLayout.getChildAt(RoomsLinearLayout.getChildCount() - 1);
		Global.SetButtonText(tempButton, ChineseTitle, EnglishTitle);
		tempButton.setTag(R.string.CurrentRoom, tempRoom);
		if (IsSame)
		{
			// The asset name is padded to three digits: type "3" gives "RoomTypes/003-02.png" and
			// type "12" gives "RoomTypes/012-02.png". Suffix -02 marks the current room and -01
			// every other room.
			if (Global.GetStringToInteger(tempRoomType) < 10)
			{
				DrawableManager.SetControlBackground(tempButton, "RoomTypes/00" + tempRoomType + "-02.png");
			}
			else
			{
				DrawableManager.SetControlBackground(tempButton, "RoomTypes/0" + tempRoomType + "-02.png");
			}
			// A null background means the typed image could not be set, so the generic 000 image
			// is used instead.
			if (tempButton.getBackground() == null)
			{
				DrawableManager.SetControlBackground(tempButton, "RoomTypes/000-02.png");
			}
		}
		else
		{
			if (Global.GetStringToInteger(tempRoomType) < 10)
			{
				DrawableManager.SetControlBackground(tempButton, "RoomTypes/00" + tempRoomType + "-01.png");
			}
			else
			{
				DrawableManager.SetControlBackground(tempButton, "RoomTypes/0" + tempRoomType + "-01.png");
			}
			if (tempButton.getBackground() == null)
			{
				DrawableManager.SetControlBackground(tempButton, "RoomTypes/000-01.png");
			}
		}
		tempButton.setOnClickListener(SelectedGroupOnClickListener);

		return tempButton;
	}

	/**
	 * Handles 初始所有背景图片. It styles views assigned in iniAllControl, so it needs the loading step to
	 * have run first.
	 */
	private void iniAllControlImages()
	{

		DrawableManager.SetControlBackground(findViewById(R.id.Top_LinearLayout), "Main/Top_Background.png", true);
		DrawableManager.SetControlBackground(findViewById(R.id.Middle_Main_Top_Horizontal), "Main/Middle_Main_Top_Background.png", true);
		DrawableManager.SetControlBackground(Middle_Main_LinearLayout, "Main/Middle_Main_Background.png", true);
		DrawableManager.SetControlBackground(findViewById(R.id.Bottom_Main_HorizontalScrollView), "Main/Bottom_Background.png", true);
		DrawableManager.SetControlBackground(Logo, "Main/Logo.png");
		DrawableManager.SetControlBackground(ControlMode, "Main/ControlModeLocal.png");
		DrawableManager.SetControlBackground(Laundry, "Main/LaundryUnSelected.png");
		DrawableManager.SetControlBackground(Disturb, "Main/DisturbUnSelected.png");
		DrawableManager.SetControlBackground(Clean, "Main/CleanUnSelected.png");
		DrawableManager.SetControlBackground(Set, "Main/SetUnSelected.png");
		DrawableManager.SetControlBackground(VideoButton, "Main/Video_up.png");
	}

	/**
	 * 初始化控件
	 */
	private void iniAllControl()
	{

		// Each manager is built with this activity. BottomDeviceManager then receives the bottom
		// strip as its container further down.
		BottomDeviceManager = new DeviceManager(this);
		BlueRayManager = new BlueRayManager(this);
		SceneManager = new SceneManager(this);
		KTVManager = new KTVManager(this);

		Middle_Main_Top_LinearLayout = (LinearLayout) findViewById(R.id.Middle_Main_Top_LinearLayout);
		Middle_Main_LinearLayout = (LinearLayout) findViewById(R.id.Middle_Main_LinearLayout);
		RoomTempLinearLayout = (LinearLayout) findViewById(R.id.RoomTempLinearLayout);
		Logo = (Button) findViewById(R.id.Logo);
		CurrentGroup = (Button) findViewById(R.id.CurrentGroup);
		CurrentGroup.setOnClickListener(GroupOnClickListener);
		ControlMode = (Button) findViewById(R.id.ControlMode);
		Laundry = (Button) findViewById(R.id.Laundry);
		Laundry.setOnTouchListener(LaundryOnTouch);
		Disturb = (Button) findViewById(R.id.Disturb);
		Disturb.setOnTouchListener(DisturbOnTouch);
		Clean = (Button) findViewById(R.id.Clean);
		Clean.setOnTouchListener(cleanOnTouch);
		Set = (Button) findViewById(R.id.Set);
		Set.setOnTouchListener(setOnTouch);
		// Set has both listeners: the touch listener swaps in the pressed image, and the click
		// listener opens the configuration.
		Set.setOnClickListener(setOnTouch1);
		GroupsMainTopLinearLayout = findViewById(R.id.GroupsMainTopLinearLayout);
		GroupsMainTopLinearLayout.setOnClickListener(GroupsMainTopLinearLayoutOnClickListener);
		RoomsLinearLayout = (LinearLayout) GroupsMainTopLinearLayout.findViewById(R.id.RoomsLinearLayout);
		BottomDeviceManager.SetLinearLayout((LinearLayout) findViewById(R.id.Bottom_Main_LinearLayout));
		VideoButton = (Button) findViewById(R.id.VideoButton);
		VideoButton.setOnClickListener(setOnVideo);
	}

	/**
	 * getPackageInfo throws NameNotFoundException before any intent is built when the package is
	 * absent. The launcher-category query is limited to that package, and the first match is
	 * started in a new task.
	 */
	private void OpenApp(Context context, String packName) throws NameNotFoundException
	{
		PackageInfo pi = context.getPackageManager().getPackageInfo(packName, 0);
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pi.packageName);

		List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

		ResolveInfo ri = apps.iterator().next();
		if (ri != null)
		{
			String packageName = ri.activityInfo.packageName;
			String className = ri.activityInfo.name;

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
			flags |= Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
			intent.setFlags(flags);
			// The explicit component set below picks the target activity whatever the action is.
			intent.setAction(Intent.ACTION_VIEW);

			ComponentName cn = new ComponentName(packageName, className);

			intent.setComponent(cn);
			context.startActivity(intent);
		}
	}

	/**
	 * 控制“加载中”界面的展示或者隐藏
	 */

	private void showOrHide()
	{
		// Builds the non-cancelable loading dialog once and reuses it. dialogFlag then decides
		// whether to show or hide it, and hide keeps the dialog for the next call.
		if (this.readAlertDialog == null)
		{
			this.view2 = LayoutInflater.from(this).inflate(R.layout.read_music, null);
			this.readAlertDialog = new AlertDialog.Builder(this).setView(this.view2).create();
			this.readAlertDialog.setCanceledOnTouchOutside(false);
			this.readAlertDialog.setCancelable(false);
		}
		if (dialogFlag)
		{
			this.readAlertDialog.show();
		}
		else
		{
			this.readAlertDialog.hide();
		}
	}

	/**
	 * Set in iniAll to the activity that most recently ran it.
	 */
	public static MainActivity CurrentMainActivity;

	/**
	 * Acts only on touch-down, and only for a hotel room whose ReadFinished is true. It toggles
	 * bit 0 of DoorBell; for example, 0x05 has bit 0 set, so 0x05 & 0xFE = 0x04 is sent and the
	 * unselected image is shown.
	 */
	private OnTouchListener LaundryOnTouch = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				Room tempRoom = Room.CurrentRoom;
				if (tempRoom != null)
				{
					if (tempRoom.IsHotel && tempRoom.ReadFinished)
					{
						int value = tempRoom.DoorBell & 0x01;

						if (value > 0)
						{
							value = (tempRoom.DoorBell & 0xFE);
							DrawableManager.SetControlBackground(v, "Main/LaundryUnSelected.png");
						}
						else
						{
							value = (tempRoom.DoorBell | 0x01);
							DrawableManager.SetControlBackground(v, "Main/LaundrySelected.png");
						}

						// DoorBell itself is not assigned here. showHotelStatu redraws all three
						// buttons from DoorBell when 酒店门铃状态 arrives.
						sendDoorBell(tempRoom, value);
					}
				}
			}
			// Returning false leaves the event unconsumed, so the view still handles it normally.
			return false;
		}
	};

	/** Sends a hotel room's door-bell byte: laundry, do-not-disturb and clean. */
	private static void sendDoorBell(Room tempRoom, int value)
	{
		if (Global.Enable_SerialPort)
		{
			byte[] Serialdatas = SendDatas1.AddSendData(Commands.门铃命令控制.getCommand(), 255, 255, new byte[] { (byte) value });

			ControlData mControlData = new ControlData();
			mControlData.SubnetID = 255;
			mControlData.DeviceID = 255;
			SerialPortClass.Datas datas = new SerialPortClass.Datas();
			datas.sendDatas = Serialdatas;
			datas.mControlData = mControlData;

			SerialPortClass.sendDatasArrayList.add(datas);

		}
		else
		{
			SendDatas.AddSendData(Commands.门铃命令控制.getCommand(), 255, 255, new byte[] { (byte) value }, 0, tempRoom.InetAddress, tempRoom.Port);
		}
	}

	/**
	 * Same pattern as LaundryOnTouch but for bit 1. For example, DoorBell 0x02 has the bit set, so
	 * 0x02 & 0xFD = 0x00 is sent.
	 */
	private OnTouchListener DisturbOnTouch = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				Room tempRoom = Room.CurrentRoom;
				if (tempRoom != null)
				{
					if (tempRoom.IsHotel && tempRoom.ReadFinished)
					{
						int value = tempRoom.DoorBell & 0x02;

						if (value > 0)
						{
							value = (tempRoom.DoorBell & 0xFD);
							DrawableManager.SetControlBackground(v, "Main/DisturbUnSelected.png");
						}
						else
						{
							value = (tempRoom.DoorBell | 0x02);
							DrawableManager.SetControlBackground(v, "Main/DisturbSelected.png");
						}
						sendDoorBell(tempRoom, value);
					}
				}
			}
			return false;
		}
	};
	/**
	 * Same pattern but for bit 2. For example, DoorBell 0x03 lacks the bit, so 0x03 | 0x04 = 0x07
	 * is sent with the selected image.
	 */
	private OnTouchListener cleanOnTouch = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				Room tempRoom = Room.CurrentRoom;
				if (tempRoom != null)
				{
					if (tempRoom.IsHotel && tempRoom.ReadFinished)
					{
						int value = tempRoom.DoorBell & 0x04;

						if (value > 0)
						{
							value = (tempRoom.DoorBell & 0xFB);
							DrawableManager.SetControlBackground(v, "Main/CleanUnSelected.png");
						}
						else
						{
							value = (tempRoom.DoorBell | 0x04);
							DrawableManager.SetControlBackground(v, "Main/CleanSelected.png");
						}

						sendDoorBell(tempRoom, value);
					}
				}
			}
			return false;
		}
	};

	/**
	 * On touch-down, picks the pressed image according to which button was touched. It returns
	 * false so the click listener still fires.
	 */
	private OnTouchListener setOnTouch = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				if (v.equals(VideoButton))
				{
					DrawableManager.SetControlBackground(v, "Main/Video_down.png");
				}
				else if (v.equals(setLanguage))
				{
					DrawableManager.SetControlBackground(v, "Main/Language_down.png");
				}
				else if (v.equals(Set))
				{
					DrawableManager.SetControlBackground(v, "Main/SetSelected.png");
				}
			}
			return false;
		}

	};
	/**
	 * Click handler of Set; it opens the configuration screen.
	 */
	private OnClickListener setOnTouch1 = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			ConfigManager.CurrentConfigMangager.ShowConfig();

		}

	};

	/**
	 * Counts the rooms that are either not hotel rooms or have IsCanShow set, and opens the picker
	 * only when there are at least two. For example, a single non-hotel room plus hidden hotel
	 * rooms gives a count of 1, so nothing happens.
	 */
	private OnClickListener GroupOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Room[] rooms = Room.GetAllRoomInfo();
			int RoomCount = 0;
			for (int i = 0; i < rooms.length; i++)
			{
				Room tempRoom = rooms[i];
				if ((!tempRoom.IsHotel) || (tempRoom.IsCanShow))
				{
					RoomCount++;
				}
			}
			if (RoomCount > 1)
			{
				// This listener is attached to CurrentGroup, whose tag holds the room last shown
				// by showRoom. That room's -04 image marks the picker as open.
				if (v.getTag(R.string.CurrentRoom) != null)
				{
					Room oldRoom = (Room) v.getTag(R.string.CurrentRoom);
					DrawableManager.SetControlBackground(CurrentGroup, "RoomTypes/" + (Global.GetStringToInteger(oldRoom.Type) < 10 ? "00" : "0") + oldRoom.Type + "-04.png");
					if (v.getBackground() == null)
					{
						DrawableManager.SetControlBackground(CurrentGroup, "RoomTypes/000-04.png");
					}
					v.refreshDrawableState();
				}

				// The buttons are rebuilt on every open. The one whose room equals CurrentGroup's
				// tag is drawn with the current-room image.
				RoomsLinearLayout.removeAllViews();
				for (int i = 0; i < rooms.length; i++)
				{
					Room tempRoom = rooms[i];
					if ((!tempRoom.IsHotel) || (tempRoom.IsCanShow))
					{
						iniTypeButton(tempRoom.Type, tempRoom.Name, tempRoom.Name, tempRoom, tempRoom.equals(v.getTag(R.string.CurrentRoom)));
					}
				}
				GroupsMainTopLinearLayout.setVisibility(View.VISIBLE);
			}
		}

	};

	/**
	 * A tap on the overlay closes it and restores the current room's image.
	 */
	private OnClickListener GroupsMainTopLinearLayoutOnClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			showCurrentRoom(v);
		}

	};
	/**
	 * Hides the picker before switching rooms. Buttons without a room tag just close it.
	 */
	private OnClickListener SelectedGroupOnClickListener = new OnClickListener()

	{
		@Override
		public void onClick(View v)
		{
			GroupsMainTopLinearLayout.setVisibility(View.GONE);
			if (v.getTag(R.string.CurrentRoom) != null)
			{
				Room tempRoom = (Room) v.getTag(R.string.CurrentRoom);
				showRoom(tempRoom);

			}
		}
	};

	/**
	 * The laundry, disturb and clean buttons are shown only for hotel rooms. IsCanShow moves from
	 * the previous current room to this one, so a hotel room left behind drops out of the picker.
	 */
	public void showRoom(Room tempRoom)
	{
		if (tempRoom != null)
		{
			if (tempRoom.IsHotel)
			{
				Laundry.setVisibility(View.VISIBLE);
				Disturb.setVisibility(View.VISIBLE);
				Clean.setVisibility(View.VISIBLE);
			}
			else
			{
				Laundry.setVisibility(View.GONE);
				Disturb.setVisibility(View.GONE);
				Clean.setVisibility(View.GONE);
			}
			DrawableManager.SetControlBackground(CurrentGroup, "RoomTypes/" + (Global.GetStringToInteger(tempRoom.Type) < 10 ? "00" : "0") + tempRoom.Type + "-03.png");
			if (CurrentGroup.getBackground() == null)
			{
				DrawableManager.SetControlBackground(CurrentGroup, "RoomTypes/000-03.png");
			}
			if (Room.CurrentRoom != null)
			{
				Room.CurrentRoom.IsCanShow = false;
			}
			tempRoom.IsCanShow = true;
			Room.CurrentRoom = tempRoom;
			Middle_Main_Top_LinearLayout.removeAllViews();
			Middle_Main_LinearLayout.removeAllViews();
			DrawableManager.SetControlBackground(Middle_Main_LinearLayout, "Main/Middle_Main_Background.png");
			// Cleared so the door-bell toggles ignore taps until this room's data has been read
			// again.
			tempRoom.ReadFinished = false;
			Room.Register();// 房间订阅
			CurrentGroup.setTag(R.string.CurrentRoom, tempRoom);
			CurrentGroup.setText(tempRoom.Name);
			BottomDeviceManager.ShowCurrentRoomDevicePhone(tempRoom);
		}
	}

	/**
	 * Hides v, which is the picker overlay, and gives CurrentGroup the -03 image of its tagged
	 * room, falling back to 000 when that image is absent.
	 */
	private void showCurrentRoom(View v)
	{
		v.setVisibility(View.GONE);
		Object objRoom = CurrentGroup.getTag(R.string.CurrentRoom);
		if (objRoom != null)
		{
			Room tempRoom = (Room) objRoom;
			DrawableManager.SetControlBackground(CurrentGroup, "RoomTypes/" + (Global.GetStringToInteger(tempRoom.Type) < 10 ? "00" : "0") + tempRoom.Type + "-03.png");
			if (CurrentGroup.getBackground() == null)
			{
				DrawableManager.SetControlBackground(CurrentGroup, "RoomTypes/000-03.png");
			}
		}
	}

	private void exit()
	{
		// onDestroy ends by killing the process, so nothing runs after this.
		this.onDestroy();
	}

	/**
	 * Static so any code can post a command. Commands are dropped while showState is null, that
	 * is, before iniAll has run in this process.
	 */
	public static void AddRefreshCommand(int what, Common obj)
	{
		if (showState != null)
		{
			Message message = new Message();
			message.what = what;
			message.obj = obj;
			showState.sendMessage(message);
		}
	}

	private void showNetworkState()
	{
		// Maps InternetType "1" to "5" onto mode images. Any other value, null included, gets the
		// local-mode image.
		if ("1".equals(Global.InternetType))
		{
			DrawableManager.SetControlBackground(ControlMode, "Main/ControlModeLocal.png");
		}
		else
		{
			if ("2".equals(Global.InternetType))
			{
				DrawableManager.SetControlBackground(ControlMode, "Main/ControlModeRemote.png");

			}
			else
			{
				if ("3".equals(Global.InternetType))
				{
					DrawableManager.SetControlBackground(ControlMode, "Main/ControlModeRemoteNoPass.png");
				}
				else
				{
					if ("4".equals(Global.InternetType))
					{
						DrawableManager.SetControlBackground(ControlMode, "Main/ControlP2P.png");
					}
					else
					{
						if ("5".equals(Global.InternetType))
						{
							DrawableManager.SetControlBackground(ControlMode, "Main/ControlP2PNoPass.png");
						}
						else
						{
							DrawableManager.SetControlBackground(ControlMode, "Main/ControlModeLocal.png");

						}
					}
				}
			}
		}
	}

	/**
	 * Loads the configuration, binds the controls, starts LService and then shows the loading
	 * dialog. The dialog stays up until 显示基本数据 runs showBaseInfo.
	 */
	private void lodingBaseInfo()
	{
		ConfigManager.CurrentConfigMangager.IniLocalBaseInfo();
		iniAllControl();
		LService.Start();
		dialogFlag = true;
		showOrHide();
	}

	/**
	 * Created in inishowState and replaced each time that runs.
	 */
	public static Handler showState;

	private void inishowState()
	{
		showState = new Handler()
		{
			public void handleMessage(Message msg)
			{
				// Exceptions are swallowed so that one failing command does not affect later
				// messages.
				try
				{
					switch (msg.what)
					{

					case RefreshCommands.显示基本数据:
						Config.UnSerial().ShowRegistInfo();
						MainActivity.this.showBaseInfo();
						LReceiveAndSend.SendReg();
						break;
					case RefreshCommands.酒店门铃状态:
						MainActivity.this.showHotelStatu();
						break;
					case RefreshCommands.开始加载基本数据:
						MainActivity.this.lodingBaseInfo();
						break;
					case RefreshCommands.网络信息状态改变:
						MainActivity.this.showNetworkState();
						break;
					case RefreshCommands.初始所有背景图片:
						MainActivity.this.iniAllControlImages();
						break;
					case RefreshCommands.显示1端口提示信息:
						Config.CurrentConfig.show1PortTip();
						break;

					case RefreshCommands.显示登录状态:
						ConfigManager.CurrentConfigMangager.UpdateTip();
						break;
					case RefreshCommands.初始化语言:
						refresh();
						break;
					case RefreshCommands.门禁推送:
						/**
						 * 弹出tip
						 */
						new AccessControl().ShowAccessContorl((AccessControl) msg.obj);
						break;

					// Codes outside RefreshCommands: 123456 opens an alert for the SmartMeters
					// object carried in obj, and 8888 and 5555 show a fixed success or failure
					// toast.
					case 123456:
						SmartMeters tempSmartMeters = (SmartMeters) msg.obj;

						SmartMeters.AlertDialog(tempSmartMeters);
						break;

					case 8888:
						Toast.makeText(Global.GetCurrentActivity(), "电表大功率设置成功！", Toast.LENGTH_SHORT).show();
						break;
					case 5555:
						Toast.makeText(Global.GetCurrentActivity(), "电表大功率设置失败！", Toast.LENGTH_SHORT).show();
						break;

					// Posted by onCreate three seconds after start.
					case 1324:
						if (Global.IsSerialPort)
						{
							SerialPort.BackLightON();
						}

						break;

					}

				} catch (Exception e)
				{

				}
			};
		};
	}

	/**
	 * Handles 初始化语言 by re-running room selection and redisplay.
	 */
	private void refresh()
	{
		showBaseInfo();
	}

	/**
	 * 初始化房间和基本信息，如果没有本地房间，找默认房间“aa”
	 */

	private void showBaseInfo()
	{
		dialogFlag = false;
		showOrHide();
		Room tempRoom = null;
		int tempRoomID = -1;
		SharedPreferences setting = getSharedPreferences(Defaults.getSettingsName(), Defaults.getSettingsMode());
		String tempid = setting.getString("RoomID", null);
		if (tempid != null)
		{
			try
			{
				tempRoomID = Integer.parseInt(tempid);
			} catch (Exception e)
			{
			}
		}
		tempRoom = Room.GetRoomInfoByRoomID(tempRoomID);
		if (tempRoom == null)
		{
			Room[] rooms = Room.GetAllRoomInfo();
			boolean IsTure = false;
			for (int i = 0; i < rooms.length; i++)
			{
				Room AA_Room = rooms[i];
				if (AA_Room.Password[0] == 'a' && AA_Room.Password[1] == 'a')
				{
					tempRoom = AA_Room;
					IsTure = true;
					break;
				}
			}
			if (!IsTure)
			{
				DrawableManager.SetControlBackground(CurrentGroup, "RoomTypes/000-03.png");
				return;
			}
		}
		showRoom(tempRoom);
	}

	/**
	 * 主界面返回键监听
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// The back key is consumed on both down and up but acts only on down. If the configuration
		// layout is visible, config exit is called; if the picker is visible, it is closed;
		// otherwise the exit confirmation is shown.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if (findViewById(R.id.BaseMainTopLinearLayout).getVisibility() == View.VISIBLE)
				{
					ConfigManager.CurrentConfigMangager.Exit();
				}
				else
				{
					if (GroupsMainTopLinearLayout.getVisibility() == View.VISIBLE)
					{
						showCurrentRoom(GroupsMainTopLinearLayout);
					}
					else
					{
						dialog();
					}
				}

			}
			return true;
		}
		else
		{
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Confirming dismisses the dialog and then calls exit, which ends the process.
	 */
	protected void dialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String Message = getString(R.string.SureExit);
		String Title = getString(R.string.Tip);
		String OK = getString(R.string.ok);
		String Cancel = getString(R.string.Cancel);
		builder.setMessage(Message);
		builder.setTitle(Title);
		builder.setPositiveButton(OK, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				exit();

			}
		});
		builder.setNegativeButton(Cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	/**
	 * Bit 1 drives disturb, bit 2 clean and bit 0 laundry. For example, DoorBell 6 marks disturb
	 * and clean as selected and laundry as unselected.
	 */
	private void showHotelStatu()
	{
		Room tempRoom = Room.CurrentRoom;
		if (tempRoom != null)
		{
			if (tempRoom.IsHotel)
			{
				if ((tempRoom.DoorBell & 2) > 0)
				{
					DrawableManager.SetControlBackground(Disturb, "Main/DisturbSelected.png");
				}
				else
				{
					DrawableManager.SetControlBackground(Disturb, "Main/DisturbUnSelected.png");
				}

				if ((tempRoom.DoorBell & 4) > 0)
				{
					DrawableManager.SetControlBackground(Clean, "Main/CleanSelected.png");
				}
				else
				{
					DrawableManager.SetControlBackground(Clean, "Main/CleanUnSelected.png");
				}
				if ((tempRoom.DoorBell & 1) > 0)
				{
					DrawableManager.SetControlBackground(Laundry, "Main/LaundrySelected.png");
				}
				else
				{
					DrawableManager.SetControlBackground(Laundry, "Main/LaundryUnSelected.png");
				}
			}
		}
	}

	/**
	 * 屏幕触摸
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// With a serial port present, each touch-down stores a fresh Calendar. The event is still
		// passed on to super, so touch handling is unchanged.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (Global.IsSerialPort)
			{
				this.calendar = Calendar.getInstance();
			}
		}

		return super.dispatchTouchEvent(ev);

	}
}
