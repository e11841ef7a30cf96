/*
 * Drives the smart-meter screen: it shows live voltage, current and power, lets the user set a
 * maximum power, and draws a year, month or day usage chart for a chosen date. Show keeps one
 * shared manager, points it at a SmartMeters object, inflates the layout and queues requests. Each
 * request either goes into SerialPortClass.sendDatasArrayList or is passed to SendDatas with the
 * room's address and port; Global.Enable_SerialPort decides which. Picking a date starts a
 * background thread that requests one reading per chart slot, with retries, and reports progress
 * to a Handler. When the thread finishes, the chart is redrawn from the arrays held on the
 * SmartMeters object. iniAllControls must run before UpdateState or the chart helpers, because
 * they use the views it binds.
 */
package com.ObteTra.obtetra;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import sendData.Commands;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.SendDatas;
import com.ObteTra.obtetra.Manager.SmartMeters;
import com.other.ChartView;
import com.widget.time.JudgeDate;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SmartMetersManager
{
	public static boolean abc;
	/**
	 * The single manager created by Show and used by the static UpdateState.
	 */
	public static SmartMetersManager smartMeter_Manager;
	private Context context;
	private RadioGroup modelRadioGroup;
	private RadioButton yearRadioButton, monthRadioButton, dayRadioButton;
	private TextView timeTextView;
	private Button CheckButton, DotButton, DotButton1, DotButton2,
			VoltageButton, CurrentButton, PowerButton, SetMaxPowerButton,
			selectTimeButton;
	/**
	 * The meter shown on screen. It is static so that the static request helpers and the listeners
	 * share it; Show replaces it.
	 */
	public static SmartMeters smartMeters;
	private LinearLayout linearLayout = null;
	/**
	 * year is stored minus 2000, and month and day are one-based; setData sets all three.
	 * dayNumber and upMonthDayNumber are filled by getLength.
	 */
	public int year, month, day, dayNumber, upMonthDayNumber;
	/**
	 * Written by the send thread and read by the Handler when it updates the progress bar.
	 */
	private int progress;
	private WheelMain wheelMain;
	@SuppressLint("SimpleDateFormat")
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * One flag per mode, true once the baseline request for index 0 has gone out in the current
	 * run. The flags are reset when a run starts and again when it reaches its last index.
	 */
	public boolean isSendUpMonth = false, isSendUpDay = false,
			isSendUpHour = false;
	/**
	 * Created lazily by dialog and shared with the send thread, which sets its range.
	 */
	private ProgressDialog mpDialog;

	/**
	 * Only stores the context. Show never uses this constructor and builds the shared instance
	 * through the private one, so a manager made here has no meter and no bound views.
	 */
	public SmartMetersManager(Context context)
	{
		this.context = context;
	}

	/**
	 * Used only by Show. It stores the meter in the static field shared by all static request
	 * helpers and leaves context unset.
	 */
	private SmartMetersManager(SmartMeters smartMeter)
	{
		SmartMetersManager.smartMeters = smartMeter;
	}

	/**
	 * Later calls reuse the single shared manager and swap in the new meter. Each call then
	 * rebuilds the whole screen and queues a maximum-power read. iniAllControls indexes
	 * ControlDataList.get(0), so the meter passed here needs at least one control entry.
	 */
	public static void Show(SmartMeters smartMeter)
	{
		if (smartMeter_Manager == null)
			smartMeter_Manager = new SmartMetersManager(smartMeter);
		else
			SmartMetersManager.smartMeters = smartMeter;
		smartMeter_Manager.iniAllControls();
		// 读取最大功率
		ReadMaxPower();
	}

	/**
	 * Queues one 电表大功率读取 request for the first control entry, with a one-byte zero payload. The
	 * serial path builds the frame now with SendDatas1 and appends it, tagged with its control
	 * data, to the shared serial queue. The network path hands the same fields to
	 * SendDatas.AddSendData2 with the room's address and port.
	 */
	private static void ReadMaxPower()
	{
		if (Global.Enable_SerialPort)
		{
			byte[] sendDatas1 = SendDatas1.AddSendData(
					Commands.电表大功率读取.getCommand(),
					smartMeters.ControlDataList.get(0).SubnetID,
					smartMeters.ControlDataList.get(0).DeviceID, new byte[1]);
			SerialPortClass.Datas _data = new SerialPortClass.Datas();
			_data.sendDatas = sendDatas1;
			_data.mControlData = SmartMetersManager.smartMeters.ControlDataList
					.get(0);
			SerialPortClass.sendDatasArrayList.add(_data);
		} else
		{
			SendDatas.AddSendData2(
					Commands.电表大功率读取.getCommand(),
					smartMeters.ControlDataList.get(0).SubnetID,
					smartMeters.ControlDataList.get(0).DeviceID, new byte[1], 0,
					smartMeters.MyRoom.InetAddress, smartMeters.MyRoom.Port);
		}
	}

	// 更新状态
	public static void UpdateState()
	{
		// Exceptions are swallowed. Calling this before Show has created the manager, or before
		// the buttons are bound, therefore does nothing.
		try
		{
			smartMeter_Manager.showState();
		} catch (Exception e)
		{
		}
	}

	// 显示状态
	private void showMetersModel()
	{
		// Refreshes the three readout buttons from the meter fields. Voltage goes through
		// Global.GetTwoXiaoshu, while current and power are shown as stored; V, A and W are
		// appended.
		VoltageButton.setText(Global.GetTwoXiaoshu(smartMeters.Voltage) + "V");
		CurrentButton.setText(smartMeters.Current + "A");
		PowerButton.setText(smartMeters.Power + "W");
	}

	// 界面状态显示
	private void showState()
	{
		// Skips the refresh while no meter has been assigned.
		if (smartMeters != null)
			showMetersModel();
	}

	// 发送数据请求实时数据
	static public void LightUpReadSmartMeters()
	{
		// Unlike ReadMaxPower, this returns early when there is no meter or the control list is
		// empty, so it does not fail in either case.
		if (smartMeters == null
				|| smartMeters.ControlDataList.size() == 0)
			return;
		// Queues a voltage read, then a current read, both with empty payloads. The network path
		// uses AddSendData rather than AddSendData2.
		if (Global.Enable_SerialPort)
		{
			byte[] sendDatas1 = SendDatas1.AddSendData(
					Commands.读电表电压.getCommand(),
					smartMeters.ControlDataList.get(0).SubnetID,
					smartMeters.ControlDataList.get(0).DeviceID, new byte[0]);
			SerialPortClass.Datas _data = new SerialPortClass.Datas();
			_data.sendDatas = sendDatas1;
			_data.mControlData = SmartMetersManager.smartMeters.ControlDataList
					.get(0);
			SerialPortClass.sendDatasArrayList.add(_data);
			sendDatas1 = SendDatas1.AddSendData(
					Commands.读电表电流.getCommand(),
					smartMeters.ControlDataList.get(0).SubnetID,
					smartMeters.ControlDataList.get(0).DeviceID, new byte[0]);
			SerialPortClass.Datas _data1 = new SerialPortClass.Datas();
			_data1.sendDatas = sendDatas1;
			_data1.mControlData = SmartMetersManager.smartMeters.ControlDataList
					.get(0);
			SerialPortClass.sendDatasArrayList.add(_data1);
		} else
		{
			SendDatas.AddSendData(Commands.读电表电压.getCommand(),
					smartMeters.ControlDataList.get(0).SubnetID,
					smartMeters.ControlDataList.get(0).DeviceID, new byte[0],
					0, smartMeters.MyRoom.InetAddress, smartMeters.MyRoom.Port);
			SendDatas.AddSendData(Commands.读电表电流.getCommand(),
					smartMeters.ControlDataList.get(0).SubnetID,
					smartMeters.ControlDataList.get(0).DeviceID, new byte[0],
					0, smartMeters.MyRoom.InetAddress, smartMeters.MyRoom.Port);
		}
	}

	// 初始化
	public void iniAllControls()
	{
		// Replaces whatever the middle area shows with the smart_meters layout. Every view field
		// below refers into this fresh inflation, so the fields go stale once another screen
		// inflates into the same container.
		linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
		DrawableManager.SetControlBackground(
				MainActivity.CurrentMainActivity.Middle_Main_LinearLayout,
				"SmartMeter/Background.png", true);
		linearLayout.removeAllViews();
		Global.GetCurrentActivity().getLayoutInflater()
				.inflate(R.layout.smart_meters, linearLayout);
		DotButton = (Button) linearLayout.findViewById(R.id.DotButton);
		DrawableManager.SetControlBackground(DotButton, "SmartMeter/Dot.png");
		DotButton1 = (Button) linearLayout.findViewById(R.id.DotButton1);
		DrawableManager.SetControlBackground(DotButton1, "SmartMeter/Dot.png");
		DotButton2 = (Button) linearLayout.findViewById(R.id.DotButton2);
		DrawableManager.SetControlBackground(DotButton2, "SmartMeter/Dot.png");
		// 电压 电流 功率
		VoltageButton = (Button) linearLayout.findViewById(R.id.VoltageButton);
		CurrentButton = (Button) linearLayout.findViewById(R.id.CurrentButton);
		PowerButton = (Button) linearLayout.findViewById(R.id.Power_Button);
		// 设置大功率
		SetMaxPowerButton = (Button) linearLayout
				.findViewById(R.id.setMeterPower);
		// Opens a dialog with a single number field. On OK the text is parsed, stored as the
		// meter's MaxPower and sent as two frames: a 电表大功率设置 frame, then a 电表断电设置 frame.
		SetMaxPowerButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final View tempView = LayoutInflater
						.from(Global.GetCurrentActivity()).inflate(
								R.layout.meter_alerts, null);
				final EditText MaxValue = (EditText) tempView
						.findViewById(R.id.content);
				new AlertDialog.Builder(Global.GetCurrentActivity())
						.setView(tempView)
						.setPositiveButton("OK", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								try
								{
									// A non-integer entry, including empty text, throws here and
									// lands in the catch, which only shows a toast; nothing is
									// stored or sent.
									int powervalue = Integer
											.parseInt(MaxValue.getText()
													.toString());
									smartMeters.MaxPower = powervalue;
									// Splits the value into low and high bytes. Example: 1500
									// gives 1500 % 256 = 220 and 1500 / 256 = 5, since 5 × 256 +
									// 220 = 1500. Values above 65535 lose bits when the quotient
									// is cast to a byte.
									byte powerValueLow = (byte) (powervalue % 0x100);
									byte powerValueHeight = (byte) (powervalue / 0x100);
									// phaseFalg picks which of the three flag bytes in the power
									// payload is 1: positions 6, 9 and 12 for phases 1, 2 and 3.
									// Each flag is followed by the same low and high bytes. Any
									// other phaseFalg value still updates MaxPower but sends
									// nothing.
									if (smartMeters.phaseFalg == 1)
									{
										if (Global.Enable_SerialPort)
										{
											byte[] sendDatas1 = SendDatas1
													.AddSendData(
															Commands.电表大功率设置
																	.getCommand(),
															smartMeters.ControlDataList
																	.get(0).SubnetID,
															smartMeters.ControlDataList
																	.get(0).DeviceID,
															new byte[]
															{ 0, 3, 1,
																	0,
																	powerValueLow,
																	powerValueHeight,
																	1, powerValueLow,
																	powerValueHeight,
																	0,
																	powerValueLow,
																	powerValueHeight,
																	0,
																	powerValueLow,
																	powerValueHeight });
											SerialPortClass.Datas _data = new SerialPortClass.Datas();
											_data.sendDatas = sendDatas1;
											_data.mControlData = smartMeters.ControlDataList
													.get(0);
											SerialPortClass.sendDatasArrayList
													.add(_data);
											// Phase 1 follows with a three-byte 电表断电设置 payload of
											// 1, 0, 0, whereas phases 2 and 3 send the single byte
											// 2 or 3.
											sendDatas1 = SendDatas1
													.AddSendData(
															Commands.电表断电设置
																	.getCommand(),
															smartMeters.ControlDataList
																	.get(0).SubnetID,
															smartMeters.ControlDataList
																	.get(0).DeviceID,
															new byte[]
															{ 1, 0, 0 });
											SerialPortClass.Datas _data1 = new SerialPortClass.Datas();
											_data1.sendDatas = sendDatas1;
											_data1.mControlData = smartMeters.ControlDataList
													.get(0);
											SerialPortClass.sendDatasArrayList
													.add(_data1);
										} else
										{
											// The network path sends the same two payloads,
											// passing 1000 where the read requests in this class
											// pass 0.
											SendDatas
													.AddSendData(
															Commands.电表大功率设置
																	.getCommand(),
															smartMeters.ControlDataList
																	.get(0).SubnetID,
															smartMeters.ControlDataList
																	.get(0).DeviceID,
															new byte[]
															{ 0, 3, 1,
																	0,
																	powerValueLow,
																	powerValueHeight,
																	1, powerValueLow,
																	powerValueHeight,
																	0,
																	powerValueLow,
																	powerValueHeight,
																	0,
																	powerValueLow,
																	powerValueHeight },
															1000,
															smartMeters.MyRoom.InetAddress,
															smartMeters.MyRoom.Port);
											SendDatas
													.AddSendData(
															Commands.电表断电设置
																	.getCommand(),
															smartMeters.ControlDataList
																	.get(0).SubnetID,
															smartMeters.ControlDataList
																	.get(0).DeviceID,
															new byte[]
															{ 1, 0, 0 },
															1000,
															smartMeters.MyRoom.InetAddress,
															smartMeters.MyRoom.Port);
										}
									} else if (smartMeters.phaseFalg == 2)
									{
										if (Global.Enable_SerialPort)
										{
											byte[] sendDatas1 = SendDatas1
													.AddSendData(
															Commands.电表大功率设置
																	.getCommand(),
															smartMeters.ControlDataList
																	.get(0).SubnetID,
															smartMeters.ControlDataList
																	.get(0).DeviceID,
															new byte[]
															{ 0, 3, 1,
																	0,
																	powerValueLow,
																	powerValueHeight,
																	0, powerValueLow,
																	powerValueHeight,
																	1,
																	powerValueLow,
																	powerValueHeight,
																	0,
																	powerValueLow,
																	powerValueHeight });
											SerialPortClass.Datas _data = new SerialPortClass.Datas();
											_data.sendDatas = sendDatas1;
											_data.mControlData = smartMeters.ControlDataList
													.get(0);
											SerialPortClass.sendDatasArrayList
													.add(_data);
											sendDatas1 = SendDatas1
													.AddSendData(
															Commands.电表断电设置
																	.getCommand(),
															smartMeters.ControlDataList
																	.get(0).SubnetID,
															smartMeters.ControlDataList
																	.get(0).DeviceID,
															new byte[]
															{ 2 });
											SerialPortClass.Datas _data1 = new SerialPortClass.Datas();
											_data1.sendDatas = sendDatas1;
											_data1.mControlData = smartMeters.ControlDataList
													.get(0);
											SerialPortClass.sendDatasArrayList
													.add(_data1);
										} else
										{
											SendDatas
													.AddSendData(
															Commands.电表大功率设置
																	.getCommand(),
															smartMeters.ControlDataList
																	.get(0).SubnetID,
															smartMeters.ControlDataList
																	.get(0).DeviceID,
															new byte[]
															{ 0, 3, 1,
																	0,
																	powerValueLow,
																	powerValueHeight,
																	0, powerValueLow,
																	powerValueHeight,
																	1,
																	powerValueLow,
																	powerValueHeight,
																	0,
																	powerValueLow,
																	powerValueHeight },
															1000,
															smartMeters.MyRoom.InetAddress,
															smartMeters.MyRoom.Port);
											SendDatas
													.AddSendData(
															Commands.电表断电设置
																	.getCommand(),
															smartMeters.ControlDataList
																	.get(0).SubnetID,
															smartMeters.ControlDataList
																	.get(0).DeviceID,
															new byte[]
															{ 2 },
															1000,
															smartMeters.MyRoom.InetAddress,
															smartMeters.MyRoom.Port);
										}
									} else if (smartMeters.phaseFalg == 3)
									{
										if (Global.Enable_SerialPort)
										{
											byte[] sendDatas1 = SendDatas1
													.AddSendData(
															Commands.电表大功率设置
																	.getCommand(),
															smartMeters.ControlDataList
																	.get(0).SubnetID,
															smartMeters.ControlDataList
																	.get(0).DeviceID,
															new byte[]
															{ 0, 3, 1,
																	0,
																	powerValueLow,
																	powerValueHeight,
																	0, powerValueLow,
																	powerValueHeight,
																	0,
																	powerValueLow,
																	powerValueHeight,
																	1,
																	powerValueLow,
																	powerValueHeight });
											SerialPortClass.Datas _data = new SerialPortClass.Datas();
											_data.sendDatas = sendDatas1;
											_data.mControlData = smartMeters.ControlDataList
													.get(0);
											SerialPortClass.sendDatasArrayList
													.add(_data);
											sendDatas1 = SendDatas1
													.AddSendData(
															Commands.电表断电设置
																	.getCommand(),
															smartMeters.ControlDataList
																	.get(0).SubnetID,
															smartMeters.ControlDataList
																	.get(0).DeviceID,
															new byte[]
															{ 3 });
											SerialPortClass.Datas _data1 = new SerialPortClass.Datas();
											_data1.sendDatas = sendDatas1;
											_data1.mControlData = smartMeters.ControlDataList
													.get(0);
											SerialPortClass.sendDatasArrayList
													.add(_data1);
										} else
										{
											SendDatas
													.AddSendData(
															Commands.电表大功率设置
																	.getCommand(),
															smartMeters.ControlDataList
																	.get(0).SubnetID,
															smartMeters.ControlDataList
																	.get(0).DeviceID,
															new byte[]
															{ 0, 3, 1,
																	0,
																	powerValueLow,
																	powerValueHeight,
																	0, powerValueLow,
																	powerValueHeight,
																	0,
																	powerValueLow,
																	powerValueHeight,
																	1,
																	powerValueLow,
																	powerValueHeight },
															1000,
															smartMeters.MyRoom.InetAddress,
															smartMeters.MyRoom.Port);
											SendDatas
													.AddSendData(
															Commands.电表断电设置
																	.getCommand(),
															smartMeters.ControlDataList
																	.get(0).SubnetID,
															smartMeters.ControlDataList
																	.get(0).DeviceID,
															new byte[]
															{ 3 },
															1000,
															smartMeters.MyRoom.InetAddress,
															smartMeters.MyRoom.Port);
										}
									}
								} catch (Exception e2)
								{
									Toast.makeText(
											Global.GetCurrentActivity(),
											"请输入纯数字", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}).show();
			}
		});
		// 设置最大功率
		SetMaxPowerButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Any action other than a press, including a move, restores the unselected image.
				// Returning false leaves the event to the button, so its click listener still
				// fires.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					DrawableManager.SetControlBackground(v,
							"Music/TopSelected.png");
				} else
					DrawableManager.SetControlBackground(v,
							"Music/TopUnSelected.png");
				return false;
			}
		});
		// Starts with the unselected image so the button looks the same before it is ever touched.
		DrawableManager.SetControlBackground(SetMaxPowerButton,
				"Music/TopUnSelected.png");
		// 年/月/日 模式选择
		modelRadioGroup = (RadioGroup) linearLayout
				.findViewById(R.id.modelRadioGroup);
		yearRadioButton = (RadioButton) linearLayout
				.findViewById(R.id.yearRadioButton);
		monthRadioButton = (RadioButton) linearLayout
				.findViewById(R.id.monthRadioButton);
		dayRadioButton = (RadioButton) linearLayout
				.findViewById(R.id.dayRadioButton);
		// The radio buttons are restored from the flags stored on the meter, so the chosen mode
		// survives a rebuild of the screen.
		yearRadioButton.setChecked(smartMeters.isYear);
		monthRadioButton.setChecked(smartMeters.isMonth);
		dayRadioButton.setChecked(smartMeters.isDay);
		// Changing the mode only updates the meter's flags. The chart is not redrawn until the
		// next date selection completes a fetch.
		modelRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId)
					{
						if (checkedId == R.id.yearRadioButton)
						{
							smartMeters.isYear = true;
							smartMeters.isMonth = false;
							smartMeters.isDay = false;
						}
						if (checkedId == R.id.monthRadioButton)
						{
							smartMeters.isYear = false;
							smartMeters.isMonth = true;
							smartMeters.isDay = false;
						}
						if (checkedId == R.id.dayRadioButton)
						{
							smartMeters.isYear = false;
							smartMeters.isMonth = false;
							smartMeters.isDay = true;
						}
					}
				});
		// 选择时间
		timeTextView = (TextView) linearLayout.findViewById(R.id.timeEditText);
		// Shows today's date without zero padding, for example 2024-3-5; the zero-based Calendar
		// month is shifted by one. setData later splits this form on dashes.
		Calendar calendar = Calendar.getInstance();
		timeTextView.setText(calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH));
		// 确定按钮
		CheckButton = (Button) linearLayout.findViewById(R.id.CheckButton);
		DrawableManager.SetControlBackground(CheckButton,
				"SmartMeter/CheckUnSelected.png");
		// The click opens the date picker; the touch listener only swaps images.
		CheckButton.setOnClickListener(checkOnClick);
		CheckButton.setOnTouchListener(checkOnTouch);

		// 电表通信
		if (Global.Enable_SerialPort)
		{
			// Sends the same voltage-then-current requests as LightUpReadSmartMeters, so live
			// values are requested each time the screen is built.
			byte[] sendDatas1 = SendDatas1.AddSendData(
					Commands.读电表电压.getCommand(),
					smartMeters.ControlDataList.get(0).SubnetID,
					smartMeters.ControlDataList.get(0).DeviceID, new byte[0]);
			SerialPortClass.Datas _data = new SerialPortClass.Datas();
			_data.sendDatas = sendDatas1;
			_data.mControlData = SmartMetersManager.smartMeters.ControlDataList
					.get(0);
			SerialPortClass.sendDatasArrayList.add(_data);
			sendDatas1 = SendDatas1.AddSendData(
					Commands.读电表电流.getCommand(),
					smartMeters.ControlDataList.get(0).SubnetID,
					smartMeters.ControlDataList.get(0).DeviceID, new byte[0]);
			SerialPortClass.Datas _data1 = new SerialPortClass.Datas();
			_data1.sendDatas = sendDatas1;
			_data1.mControlData = SmartMetersManager.smartMeters.ControlDataList
					.get(0);
			SerialPortClass.sendDatasArrayList.add(_data1);
		} else
		{
			SendDatas.AddSendData(Commands.读电表电压.getCommand(),
					smartMeters.ControlDataList.get(0).SubnetID,
					smartMeters.ControlDataList.get(0).DeviceID, new byte[0],
					0, smartMeters.MyRoom.InetAddress, smartMeters.MyRoom.Port);
			SendDatas.AddSendData(Commands.读电表电流.getCommand(),
					smartMeters.ControlDataList.get(0).SubnetID,
					smartMeters.ControlDataList.get(0).DeviceID, new byte[0],
					0, smartMeters.MyRoom.InetAddress, smartMeters.MyRoom.Port);
		}
		// isFirst marks the first draw, so setCharView below does not warn about missing data
		// before the user has picked a date.
		smartMeters.isFirst = true;
		this.setCharView();
	}

	// 初始化图表
	private void setCharView()
	{
		// Each helper branches on the same mode buttons, so the data, labels, title and unit built
		// here all follow whichever mode is checked at this moment.
		String failure = MainActivity.CurrentMainActivity.getString(R.string.ReadFailure);
		float[] data = processingData();
		String[] xAxis = processingXAxis();
		String[] yScale = getYScale();
		String title = getTitle();
		String xUnit = getXUnit();

		DisplayMetrics dm = new DisplayMetrics();
		Global.GetCurrentActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// 创建图表
		ChartView myView = (ChartView) linearLayout.findViewById(R.id.myView);
		myView.setVisibility(View.VISIBLE);
		myView.invalidate(); // 刷新曲线
		// The layout values come from the screen size. Example on 1280 × 800 in year mode: 0.6 ×
		// 1280 = 768, 768 / 12 = 64 per x slot, 800 / 2 = 400, 400 - 10 = 390, and 400 / 12 = 33
		// in integer division.
		myView.SetHeight(100, screenHeight / 2, (float) (screenWidth * 0.6),
				screenHeight / 2 - 10, (float) (screenWidth * 0.6 / xAxis.length),
				screenHeight / 2 / 12);
		myView.SetInfo(xAxis, yScale, data, title, xUnit);
		// A toast appears only when data is missing after the user has picked a date, not on the
		// first draw.
		if ((data == null) && !smartMeters.isFirst)
			Toast.makeText(Global.GetCurrentActivity(), failure,
					Toast.LENGTH_SHORT).show();
	}

	// 获取图标中的最大值
	private float getDataMax(float[] dataList)
	{
		// Returns 10 for null, which puts the y scale in the 5 to 50 bracket. A non-null array
		// needs at least one element, because its first value seeds the search.
		float dataMax;
		if (dataList == null)
			dataMax = 10;
		else
		{
			dataMax = dataList[0];
			for (int i = 0; i < dataList.length; i++)
			{
				if (dataList[i] > dataMax)
					dataMax = dataList[i];
			}
		}
		return dataMax;
	}

	// 获取图标中的最小值
	@SuppressWarnings("unused")
	private float getDataMin(float[] dataList)
	{
		// Mirrors getDataMax with the comparison reversed, including the 10 returned for null.
		float dataMin;
		if (dataList == null)
			dataMin = 10;
		else
		{
			dataMin = dataList[0];
			for (int i = 0; i < dataList.length; i++)
			{
				if (dataList[i] < dataMin)
					dataMin = dataList[i];
			}
		}
		return dataMin;
	}

	// 获得Y轴刻度
	private String[] getYScale()
	{
		// Picks one of ten fixed label sets from the largest value: an empty origin label, then
		// ten equal steps ending at the bracket's upper bound. Example: a maximum of 37.5 lies in
		// [10, 50) and gives 5, 10 … 50, while exactly 50 moves up to 10 … 100. A maximum of 10000
		// or more, or a negative one, takes the final 5000 … 50000 set.
		String[] yScale;
		float[] data = processingData();
		float dataMax = getDataMax(data);
		if (dataMax >= 0.0f && dataMax < 0.10)
			yScale = new String[]
			{ "", "0.01", "0.02", "0.03", "0.04", "0.05", "0.06", "0.07",
					"0.08", "0.09", "0.1" };
		else if (dataMax >= 0.10 && dataMax < 1.0)
			yScale = new String[]
			{ "", "0.1", "0.2", "0.3", "0.4", "0.5", "0.6", "0.7", "0.8",
					"0.9", "1" };
		else if (dataMax >= 1.0 && dataMax < 10.0)
			yScale = new String[]
			{ "", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };
		else if (dataMax >= 10.0 && dataMax < 50.0)
			yScale = new String[]
			{ "", "5", "10", "15", "20", "25", "30", "35", "40", "45", "50" };
		else if (dataMax >= 50.0 && dataMax < 100.0)
			yScale = new String[]
			{ "", "10", "20", "30", "40", "50", "60", "70", "80", "90", "100" };
		else if (dataMax >= 100.0 && dataMax < 500.0)
			yScale = new String[]
			{ "", "50", "100", "150", "200", "250", "300", "350", "400", "450",
					"500" };
		else if (dataMax >= 500.0 && dataMax < 1000.0)
			yScale = new String[]
			{ "", "100", "200", "300", "400", "500", "600", "700", "800",
					"900", "1000" };
		else if (dataMax >= 1000.0 && dataMax < 5000.0)
			yScale = new String[]
			{ "", "500", "1000", "1500", "2000", "2500", "3000", "3500", "4000",
					"4500", "5000" };
		else if (dataMax >= 5000.0 && dataMax < 10000.0)
			yScale = new String[]
			{ "", "1000", "2000", "3000", "4000", "5000", "6000", "7000",
					"8000", "9000", "10000" };
		else
			yScale = new String[]
			{ "", "5000", "10000", "15000", "20000", "25000", "30000", "35000",
					"40000", "45000", "50000" };
		return yScale;
	}

	// 获得title
	private String getTitle()
	{
		// year holds an offset from 2000, so 24 is passed on as 2024. Dots join the year with the
		// month, and with the day when the mode needs it; two spaces and the figure string follow.
		// The result is empty when no mode button is checked.
		String figure = MainActivity.CurrentMainActivity
				.getString(R.string.figure);
		String title = "";
		if (yearRadioButton.isChecked())
			title = Global.GetIntegerToString(year + 2000) + "  " + figure;
		else if (monthRadioButton.isChecked())
			title = Global.GetIntegerToString(year + 2000) + "."
					+ Global.GetIntegerToString(month) + "  " + figure;
		else if (dayRadioButton.isChecked())
			title = Global.GetIntegerToString(year + 2000) + "."
					+ Global.GetIntegerToString(month) + "."
					+ Global.GetIntegerToString(day) + "  " + figure;
		return title;
	}

	// 获得x轴的说明
	private String getXUnit()
	{
		// month
		String months = MainActivity.CurrentMainActivity
				.getString(R.string.month);
		// perDay
		String perDay = MainActivity.CurrentMainActivity
				.getString(R.string.day);
		// Hour
		String Hour = MainActivity.CurrentMainActivity.getString(R.string.hour);
		// The unit is empty when no mode button is checked.
		String xUnit = "";
		if (yearRadioButton.isChecked())
			xUnit = months;
		else if (monthRadioButton.isChecked())
			xUnit = perDay;
		else if (dayRadioButton.isChecked())
			xUnit = Hour;
		return xUnit;
	}

	// 处理x轴数据
	private String[] processingXAxis()
	{
		// Year mode has 12 month labels, 1 to 12, and day mode has 24 hour labels, 0 to 23. Month
		// mode has dayNumber labels starting at 1, so it depends on getLength having set dayNumber
		// for the selected month. With no mode checked the result is null.
		String[] xAxis = null;
		if (yearRadioButton.isChecked())
		{
			xAxis = new String[12];
			xAxis[0] = "1";
			xAxis[1] = "2";
			xAxis[2] = "3";
			xAxis[3] = "4";
			xAxis[4] = "5";
			xAxis[5] = "6";
			xAxis[6] = "7";
			xAxis[7] = "8";
			xAxis[8] = "9";
			xAxis[9] = "10";
			xAxis[10] = "11";
			xAxis[11] = "12";
		} else if (monthRadioButton.isChecked())
		{
			xAxis = new String[dayNumber];
			for (int i = 0; i < dayNumber; i++)
				xAxis[i] = Global.GetIntegerToString(i + 1);
		} else if (dayRadioButton.isChecked())
		{
			xAxis = new String[24];
			for (int i = 0; i < 24; i++)
				xAxis[i] = Global.GetIntegerToString(i);
		}
		return xAxis;
	}

	// 处理 y轴 数据
	private float[] processingData()
	{
		// Treats the meter arrays as running totals and turns them into per-slot amounts: each
		// slot is a value minus the one before it. The first slot subtracts the previous-period
		// baseline: upYear, upMonth or upDay. Negative differences become 0. Example: upDay 100
		// with dayArray 102, 105, 105 gives 2, 3, 0. Slots beyond the array's length stay 0, and a
		// missing array returns null, so the chart shows no data.
		float[] data = null;
		if (yearRadioButton.isChecked())
		{
			data = new float[12];
			if (smartMeters.yearArray == null)
				return null;
			for (int i = 0; i < smartMeters.yearArray.length; i++)
			{
				if (i == 0)
				{
					data[0] = smartMeters.yearArray[i] - smartMeters.upYear;
					if (data[0] < 0)
						data[0] = 0;
				} else
				{
					data[i] = smartMeters.yearArray[i]
							- smartMeters.yearArray[i - 1];
					if (data[i] < 0)
						data[i] = 0;
				}
			}
		} else if (monthRadioButton.isChecked())
		{
			data = new float[dayNumber];
			if (smartMeters.monthArray == null)
				return null;
			for (int i = 0; i < smartMeters.monthArray.length; i++)
			{
				if (i == 0)
				{
					data[0] = smartMeters.monthArray[i] - smartMeters.upMonth;
					if (data[0] < 0)
						data[0] = 0;
				} else
				{
					data[i] = smartMeters.monthArray[i]
							- smartMeters.monthArray[i - 1];
					if (data[i] < 0)
						data[i] = 0;
				}
			}
		} else if (dayRadioButton.isChecked())
		{
			data = new float[24];
			if (smartMeters.dayArray == null)
				return null;
			for (int i = 0; i < smartMeters.dayArray.length; i++)
			{
				if (i == 0)
				{
					data[0] = smartMeters.dayArray[i] - smartMeters.upDay;
					if (data[0] < 0)
						data[0] = 0;
				} else
				{
					data[i] = smartMeters.dayArray[i]
							- smartMeters.dayArray[i - 1];
					if (data[i] < 0)
						data[i] = 0;
				}
			}
		}
		return data;
	}

	/**
	 * 选择时间
	 */
	private void selectTime()
	{
		// Opens a wheel date picker. It is seeded from the text view's date when that date passes
		// the yyyy-MM-dd check, and from today otherwise. OK copies the picked time into the text
		// view and starts the fetch through setData; Cancel does nothing.
		String timeSelect = Global.GetCurrentActivity().getString(
				R.string.timeSelect);
		String okText = Global.GetCurrentActivity().getString(R.string.ok);
		String cancel = Global.GetCurrentActivity().getString(R.string.Cancel);
		View timepickerview = LayoutInflater.from(
				Global.GetCurrentActivity()).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(Global.GetCurrentActivity());
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = timeTextView.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd"))
		{
			try
			{
				// A parse failure is only printed, which leaves the calendar at today.
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, unlike the one-based month shown in the text view.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		wheelMain.initDateTimePicker(year, month, day);

		new AlertDialog.Builder(Global.GetCurrentActivity())
				.setTitle(timeSelect)
				.setView(timepickerview)
				.setPositiveButton(okText,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
								timeTextView.setText(wheelMain.getTime());
								setData();
							}
						})
				.setNegativeButton(cancel,
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
									int which)
							{
							}
						}).show();

	}

	// 设置数据
	private void setData()
	{
		// Expects at least three dash-separated parts. Example: 2024-3-5 sets year 24, month 3 and
		// day 5. A year below 2000 leaves the year field unchanged, while month and day still
		// update.
		String[] dateString = timeTextView.getText().toString().trim()
				.split("\\-");
		if (Global.GetStringToInteger(dateString[0]) >= 2000)
			year = Global.GetStringToInteger(dateString[0]) - 2000;
		month = Global.GetStringToInteger(dateString[1]);
		day = Global.GetStringToInteger(dateString[2]);
		setDateThread();
	}

	// 获得保存数据数组长度
	private int getLength()
	{
		// Returns how many requests a fetch needs: one for the baseline of the previous period
		// plus one per slot. In year mode, the current year stops at the current month (March
		// gives 3 + 1 = 4) and any other year gives 12 + 1 = 13. In month mode, the current month
		// stops at today and any other month uses its full length; February 2024 gives 29 + 1 =
		// 30. Day mode always gives 24 + 1 = 25.
		int length = 0;
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		if (yearRadioButton.isChecked())
		{
			if (this.year + 2000 == year)
				length = month + 1;
			else
				length = 13;
		} else if (monthRadioButton.isChecked())
		{
			if (this.year + 2000 == year && this.month == month)
				length = day + 1;
			else
				length = monthDay(this.year + 2000, this.month) + 1;
			// upMonthDayNumber is the length of the month before the selected one, which gives the
			// last day to ask for as the baseline. For January the code asks for month 12, which
			// has 31 days in any year. Day mode sets it only when the selected day is the 1st,
			// because only then is the baseline hour in the previous month.
			if (this.month == 1) // 一月
				upMonthDayNumber = monthDay(this.year - 1, 12);
			else
				upMonthDayNumber = monthDay(this.year, this.month - 1);
			// dayNumber fixes the month-mode slot count used by processingXAxis and
			// processingData.
			dayNumber = monthDay(this.year + 2000, this.month);
		} else if (dayRadioButton.isChecked())
		{
			length = 25;
			if (this.month == 1 && this.day == 1)
				upMonthDayNumber = monthDay(this.year - 1, 12);
			else if (this.day == 1)
				upMonthDayNumber = monthDay(this.year, this.month - 1);
		}
		return length;
	}

	/**
	 * Counts fetch runs. A loop keeps going only while its own id is still the latest, so starting
	 * a new fetch ends the older loop at its next check.
	 */
	private volatile int sendRun = 0;
	private Thread sendThread;

	// 发送数据线程
	private void setDateThread()
	{
		// Shows the progress dialog, then runs the request loop on a new thread. Index 0 asks for
		// the baseline reading just before the chosen period, and later indexes ask for each slot
		// in order. After the phase byte, the payload carries 5 for year mode, 2 for month mode or
		// 4 for day mode.
		dialog(true);
		final int runId = ++sendRun;
		final Thread previous = sendThread;
		sendThread = new Thread()
		{
			public void run()
			{
				// A newer run stops the earlier one and waits for it to end before sending.
				try
				{
					if (previous != null)
						previous.join();
				} catch (InterruptedException e)
				{
					return;
				}
				// Clearing these at the start means index 0 of every run sends its baseline
				// request again.
				isSendUpMonth = false;
				isSendUpDay = false;
				isSendUpHour = false;
				isSendSucess = false;
				int retryNumber = 0;
				int index = 0;
				int setDateLength = getLength();
				// mpDialog is the one shown by dialog(true) just before this thread started. Its
				// max is length - 1, while progress can reach the full length.
				mpDialog.setMax(setDateLength - 1);
				mpDialog.setProgress(0);
				while (index < setDateLength && runId == sendRun)
				{
					try
					{
						if (yearRadioButton.isChecked())
						{
							// Index 0, and any retry of index 0, takes the else branch and sends
							// the baseline request again. Example for year 24: index 0 requests
							// year 23, month 12, and indexes 1 to 12 request months 1 to 12 of
							// year 24.
							if (isSendUpMonth && index != 0)
							{
								if (Global.Enable_SerialPort)
								{
									byte[] sendDatas1 = SendDatas1
											.AddSendData(
													Commands.读电表用电量.getCommand(),
													smartMeters.ControlDataList
															.get(0).SubnetID,
													smartMeters.ControlDataList
															.get(0).DeviceID,
													new byte[]
													{ (byte) smartMeters.phaseFalg,
															5, (byte) year,
															(byte) index, 0, 0, 0 });
									SerialPortClass.Datas _data = new SerialPortClass.Datas();
									_data.sendDatas = sendDatas1;
									_data.mControlData = smartMeters.ControlDataList
											.get(0);
									SerialPortClass.sendDatasArrayList
											.add(_data);
								} else
									SendDatas
											.AddSendData2(
													Commands.读电表用电量.getCommand(),
													smartMeters.ControlDataList
															.get(0).SubnetID,
													smartMeters.ControlDataList
															.get(0).DeviceID,
													new byte[]
													{ (byte) smartMeters.phaseFalg,
															5, (byte) year,
															(byte) index, 0, 0, 0 },
													0,
													smartMeters.MyRoom.InetAddress,
													smartMeters.MyRoom.Port);
							} else
							{
								if (Global.Enable_SerialPort)
								{
									byte[] sendDatas1 = SendDatas1
											.AddSendData(
													Commands.读电表用电量.getCommand(),
													smartMeters.ControlDataList
															.get(0).SubnetID,
													smartMeters.ControlDataList
															.get(0).DeviceID,
													new byte[]
													{ (byte) smartMeters.phaseFalg,
															5,
															(byte) (year - 1),
															12, 0, 0, 0 });
									SerialPortClass.Datas _data = new SerialPortClass.Datas();
									_data.sendDatas = sendDatas1;
									_data.mControlData = smartMeters.ControlDataList
											.get(0);
									SerialPortClass.sendDatasArrayList
											.add(_data);
								} else
									SendDatas
											.AddSendData2(
													Commands.读电表用电量.getCommand(),
													smartMeters.ControlDataList
															.get(0).SubnetID,
													smartMeters.ControlDataList
															.get(0).DeviceID,
													new byte[]
													{ (byte) smartMeters.phaseFalg,
															5,
															(byte) (year - 1),
															12, 0, 0, 0 },
													0,
													smartMeters.MyRoom.InetAddress,
													smartMeters.MyRoom.Port);
								isSendUpMonth = true;
							}
						} else if (monthRadioButton.isChecked())
						{
							// Month mode requests day number index of the selected month. Its
							// baseline is the last day of the previous month, which is month 12 of
							// the previous year when the selected month is January.
							if (isSendUpDay && index != 0)
							{
								if (Global.Enable_SerialPort)
								{
									byte[] sendDatas1 = SendDatas1
											.AddSendData(
													Commands.读电表用电量.getCommand(),
													smartMeters.ControlDataList
															.get(0).SubnetID,
													smartMeters.ControlDataList
															.get(0).DeviceID,
													new byte[]
													{ (byte) smartMeters.phaseFalg,
															2, (byte) year,
															(byte) month,
															(byte) index, 0, 0 });
									SerialPortClass.Datas _data = new SerialPortClass.Datas();
									_data.sendDatas = sendDatas1;
									_data.mControlData = smartMeters.ControlDataList
											.get(0);
									SerialPortClass.sendDatasArrayList
											.add(_data);
								} else
									SendDatas
											.AddSendData2(
													Commands.读电表用电量.getCommand(),
													smartMeters.ControlDataList
															.get(0).SubnetID,
													smartMeters.ControlDataList
															.get(0).DeviceID,
													new byte[]
													{ (byte) smartMeters.phaseFalg,
															2, (byte) year,
															(byte) month,
															(byte) index, 0, 0 },
													0,
													smartMeters.MyRoom.InetAddress,
													smartMeters.MyRoom.Port);
							} else
							{
								if (month == 1)
								{
									if (Global.Enable_SerialPort)
									{
										byte[] sendDatas1 = SendDatas1
												.AddSendData(
														Commands.读电表用电量.getCommand(),
														smartMeters.ControlDataList
																.get(0).SubnetID,
														smartMeters.ControlDataList
																.get(0).DeviceID,
														new byte[]
														{
																(byte) smartMeters.phaseFalg,
																2,
																(byte) (year - 1),
																12,
																(byte) upMonthDayNumber,
																0, 0 });
										SerialPortClass.Datas _data = new SerialPortClass.Datas();
										_data.sendDatas = sendDatas1;
										_data.mControlData = smartMeters.ControlDataList
												.get(0);
										SerialPortClass.sendDatasArrayList
												.add(_data);
									} else
										SendDatas
												.AddSendData2(
														Commands.读电表用电量.getCommand(),
														smartMeters.ControlDataList
																.get(0).SubnetID,
														smartMeters.ControlDataList
																.get(0).DeviceID,
														new byte[]
														{
																(byte) smartMeters.phaseFalg,
																2,
																(byte) (year - 1),
																12,
																(byte) upMonthDayNumber,
																0, 0 },
														0,
														smartMeters.MyRoom.InetAddress,
														smartMeters.MyRoom.Port);
								} else
								{
									if (Global.Enable_SerialPort)
									{
										byte[] sendDatas1 = SendDatas1
												.AddSendData(
														Commands.读电表用电量.getCommand(),
														smartMeters.ControlDataList
																.get(0).SubnetID,
														smartMeters.ControlDataList
																.get(0).DeviceID,
														new byte[]
														{
																(byte) smartMeters.phaseFalg,
																2,
																(byte) year,
																(byte) (month - 1),
																(byte) upMonthDayNumber,
																0, 0 });
										SerialPortClass.Datas _data = new SerialPortClass.Datas();
										_data.sendDatas = sendDatas1;
										_data.mControlData = smartMeters.ControlDataList
												.get(0);
										SerialPortClass.sendDatasArrayList
												.add(_data);
									} else
										SendDatas
												.AddSendData2(
														Commands.读电表用电量.getCommand(),
														smartMeters.ControlDataList
																.get(0).SubnetID,
														smartMeters.ControlDataList
																.get(0).DeviceID,
														new byte[]
														{
																(byte) smartMeters.phaseFalg,
																2,
																(byte) year,
																(byte) (month - 1),
																(byte) upMonthDayNumber,
																0, 0 },
														0,
														smartMeters.MyRoom.InetAddress,
														smartMeters.MyRoom.Port);
								}
								isSendUpDay = true;
							}
						} else if (dayRadioButton.isChecked())
						{
							// Day mode sends index - 1 as the hour, so indexes 1 to 24 cover hours
							// 0 to 23. The baseline is hour 23 of the day before, which can fall
							// in the previous month or year.
							if (isSendUpHour && index != 0)
							{
								if (Global.Enable_SerialPort)
								{
									byte[] sendDatas1 = SendDatas1
											.AddSendData(
													Commands.读电表用电量.getCommand(),
													smartMeters.ControlDataList
															.get(0).SubnetID,
													smartMeters.ControlDataList
															.get(0).DeviceID,
													new byte[]
													{ (byte) smartMeters.phaseFalg,
															4, (byte) year,
															(byte) month,
															(byte) day,
															(byte) (index - 1), 0 });
									SerialPortClass.Datas _data = new SerialPortClass.Datas();
									_data.sendDatas = sendDatas1;
									_data.mControlData = smartMeters.ControlDataList
											.get(0);
									SerialPortClass.sendDatasArrayList
											.add(_data);
								} else
									SendDatas
											.AddSendData2(
													Commands.读电表用电量.getCommand(),
													smartMeters.ControlDataList
															.get(0).SubnetID,
													smartMeters.ControlDataList
															.get(0).DeviceID,
													new byte[]
													{ (byte) smartMeters.phaseFalg,
															4, (byte) year,
															(byte) month,
															(byte) day,
															(byte) (index - 1), 0 },
													0,
													smartMeters.MyRoom.InetAddress,
													smartMeters.MyRoom.Port);
							} else
							{
								if (month == 1 && day == 1)
								{
									if (Global.Enable_SerialPort)
									{
										byte[] sendDatas1 = SendDatas1
												.AddSendData(
														Commands.读电表用电量.getCommand(),
														smartMeters.ControlDataList
																.get(0).SubnetID,
														smartMeters.ControlDataList
																.get(0).DeviceID,
														new byte[]
														{
																(byte) smartMeters.phaseFalg,
																4,
																(byte) (year - 1),
																12,
																(byte) upMonthDayNumber,
																23, 0 });
										SerialPortClass.Datas _data = new SerialPortClass.Datas();
										_data.sendDatas = sendDatas1;
										_data.mControlData = smartMeters.ControlDataList
												.get(0);
										SerialPortClass.sendDatasArrayList
												.add(_data);
									} else
										SendDatas
												.AddSendData2(
														Commands.读电表用电量.getCommand(),
														smartMeters.ControlDataList
																.get(0).SubnetID,
														smartMeters.ControlDataList
																.get(0).DeviceID,
														new byte[]
														{
																(byte) smartMeters.phaseFalg,
																4,
																(byte) (year - 1),
																12,
																(byte) upMonthDayNumber,
																23, 0 },
														0,
														smartMeters.MyRoom.InetAddress,
														smartMeters.MyRoom.Port);
								} else if (day == 1)
								{
									if (Global.Enable_SerialPort)
									{
										byte[] sendDatas1 = SendDatas1
												.AddSendData(
														Commands.读电表用电量.getCommand(),
														smartMeters.ControlDataList
																.get(0).SubnetID,
														smartMeters.ControlDataList
																.get(0).DeviceID,
														new byte[]
														{
																(byte) smartMeters.phaseFalg,
																4,
																(byte) year,
																(byte) (month - 1),
																(byte) upMonthDayNumber,
																23, 0 });
										SerialPortClass.Datas _data = new SerialPortClass.Datas();
										_data.sendDatas = sendDatas1;
										_data.mControlData = smartMeters.ControlDataList
												.get(0);
										SerialPortClass.sendDatasArrayList
												.add(_data);
									} else
										SendDatas
												.AddSendData2(
														Commands.读电表用电量.getCommand(),
														smartMeters.ControlDataList
																.get(0).SubnetID,
														smartMeters.ControlDataList
																.get(0).DeviceID,
														new byte[]
														{
																(byte) smartMeters.phaseFalg,
																4,
																(byte) year,
																(byte) (month - 1),
																(byte) upMonthDayNumber,
																23, 0 },
														0,
														smartMeters.MyRoom.InetAddress,
														smartMeters.MyRoom.Port);
								} else
								{
									if (Global.Enable_SerialPort)
									{
										byte[] sendDatas1 = SendDatas1
												.AddSendData(
														Commands.读电表用电量.getCommand(),
														smartMeters.ControlDataList
																.get(0).SubnetID,
														smartMeters.ControlDataList
																.get(0).DeviceID,
														new byte[]
														{
																(byte) smartMeters.phaseFalg,
																4,
																(byte) year,
																(byte) month,
																(byte) (day - 1),
																23, 0 });
										SerialPortClass.Datas _data = new SerialPortClass.Datas();
										_data.sendDatas = sendDatas1;
										_data.mControlData = smartMeters.ControlDataList
												.get(0);
										SerialPortClass.sendDatasArrayList
												.add(_data);
									} else
										SendDatas
												.AddSendData2(
														Commands.读电表用电量.getCommand(),
														smartMeters.ControlDataList
																.get(0).SubnetID,
														smartMeters.ControlDataList
																.get(0).DeviceID,
														new byte[]
														{
																(byte) smartMeters.phaseFalg,
																4,
																(byte) year,
																(byte) month,
																(byte) (day - 1),
																23, 0 },
														0,
														smartMeters.MyRoom.InetAddress,
														smartMeters.MyRoom.Port);
								}
								isSendUpHour = true;
							}
						}
						// 保证延时
						Thread.sleep(20);
						// Each send waits 20 ms, plus 200 ms more while isSendSucess is still
						// false. With no reply the same index is sent again, up to three sends in
						// all, before the loop moves on anyway.
						if (!isSendSucess)
						{
							Thread.sleep(200);
						}
						// 未收到回复时最多重发两次
						if (!isSendSucess && retryNumber < 2)
							retryNumber++;
						else
						{
							// Reached after a reply or after the third unanswered send. The flag
							// is cleared so the next index waits for its own reply.
							index++;
							isSendSucess = false;
							progress = index;
							// Progress is posted to the Handler, which updates the bar on its own
							// thread.
							showState.sendEmptyMessage(2);
							retryNumber = 0;
						}
						// After the last index the Handler closes the dialog and redraws the
						// chart; the loop condition then ends the thread.
						if (index == setDateLength)
						{
							showState.sendEmptyMessage(1);
							isSendUpMonth = false;
							isSendUpDay = false;
							isSendUpHour = false;
						}
					} catch (Exception e)
					{
						// An exception in one pass is only printed. The loop then repeats the same
						// index without counting a retry.
						e.printStackTrace();
					}
				}
			}
		};
		sendThread.start();
	}

	/**
	 * Cleared at the start of each run and after each advance. The loop skips the retries for an
	 * index only when this becomes true before its check.
	 */
	public boolean isSendSucess = false;

	/**
	 * Built with the no-argument constructor, so it handles messages on the looper of the thread
	 * that creates the manager. Message 1 ends a fetch by closing the dialog and redrawing the
	 * chart; message 2 copies the shared progress value into the bar.
	 */
	@SuppressLint("HandlerLeak")
	private Handler showState = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				dialog(false);
				setCharView();
			} else if (msg.what == 2)
			{
				mpDialog.setProgress(progress);
			}
		}
	};

	// dialog
	private void dialog(boolean status)
	{
		// Created with the current activity and reused until that activity changes. Back can cancel
		// it, but a touch outside cannot. The later style call wins, so the bar is horizontal.
		if (mpDialog == null || mpDialog.getOwnerActivity() != Global.GetCurrentActivity())
		{
			mpDialog = new ProgressDialog(Global.GetCurrentActivity());
			mpDialog.setOwnerActivity(Global.GetCurrentActivity());
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			String pleaseWait = MainActivity.CurrentMainActivity
					.getString(R.string.wait);
			mpDialog.setCancelable(true);
			mpDialog.setCanceledOnTouchOutside(false);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}
		// Show and dismiss act on the same instance, so one dialog spans a whole fetch.
		if (status)
			mpDialog.show();
		else
			mpDialog.dismiss();
	}

	/**
	 * Returns the number of days in a month: 31 for months 1, 3, 5, 7, 8, 10 and 12, and 30 for 4,
	 * 6, 9 and 11. Any other value, including 0 or 13, gets the February count, which follows the
	 * Gregorian leap rule. Examples: (2024, 2) gives 29, (1900, 2) gives 28 because 1900 divides
	 * by 100 but not by 400, and (2000, 2) gives 29.
	 */
	public int monthDay(int year, int month)
	{
		int days = 0;
		String[] month_big =
		{ "1", "3", "5", "7", "8", "10", "12" };
		String[] month_little =
		{ "4", "6", "9", "11" };
		List<String> list_big = Arrays.asList(month_big);
		List<String> list_little = Arrays
				.asList(month_little);
		if (list_big.contains(String.valueOf(month)))
			days = 31;
		else if (list_little.contains(String.valueOf(month)))
			days = 30;
		else
		{
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				days = 29;
			else
				days = 28;
		}
		return days;
	}

	// 检查事件
	private View.OnClickListener checkOnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Clearing isFirst here makes later chart draws warn when no data arrives for the
			// picked date.
			selectTime();
			smartMeters.isFirst = false;
		}
	};

	// 选择时间事件
	private View.OnClickListener selectTimeOnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
		}
	};

	// touch事件
	private View.OnTouchListener checkOnTouch = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Swaps between the pressed and released images for whichever of the two buttons it is
			// attached to. Unlike the max-power listener, a move leaves the image unchanged.
			// Returning false lets the click go through.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				if (v.equals(CheckButton))
					DrawableManager.SetControlBackground(CheckButton,
							"SmartMeter/CheckSelected.png");
				else if (v.equals(selectTimeButton))
					DrawableManager.SetControlBackground(selectTimeButton,
							"SmartMeter/SelectedTime.png");
			} else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				if (v.equals(CheckButton))
					DrawableManager.SetControlBackground(CheckButton,
							"SmartMeter/CheckUnSelected.png");
				else if (v.equals(selectTimeButton))
					DrawableManager.SetControlBackground(selectTimeButton,
							"SmartMeter/UnSelectedTime.png");
			}
			return false;
		}
	};
}
