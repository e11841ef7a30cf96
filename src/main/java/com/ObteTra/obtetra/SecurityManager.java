/*
 * Drives the security pages shown in the main activity's middle panel, one page per value of
 * Security.currentType: sensor states, zone and mode control, password change, or history. Show
 * builds or reuses a single instance and rebuilds the page; requests go to the device over serial
 * or network depending on Global.Enable_SerialPort. When data comes back, UpdateState redraws it
 * from the lists and fields held on the static Security object. A mode change asks for the stored
 * password first, and the date picker writes into the instance that Show created, so Show must run
 * before any of these pages is used.
 */
package com.ObteTra.obtetra;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import sendData.Commands;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Security;
import com.ObteTra.obtetra.Manager.SendDatas;

import java.util.Calendar;

public class SecurityManager {
	/**
	 * Shared by every static and instance method and replaced on each Show call, so all requests
	 * and redraws use the Security passed most recently.
	 */
	public static Security Security;
	/**
	 * Created by the first Show call and reused afterwards; UpdateState and DatePickerFragment
	 * reach the page's controls only through this reference.
	 */
	private static SecurityManager currentSecurity_Manager;// 单例对象
	private LinearLayout linearLayout = null;
	private Button securityStateButton;// 传感器按钮
	private LinearLayout SecurityStateLinearLayout;
	private Button Zone01Button;// 区名按钮
	private Button Zone02Button;
	private Button Zone03Button;
	private Button Zone04Button;
	private Button Zone05Button;
	private Button Zone06Button;
	private Button Zone07Button;
	private Button Zone08Button;
	private Button Mode01Button;// 模式按钮
	private Button Mode02Button;
	private Button Mode03Button;
	private Button Mode04Button;
	private Button Mode05Button;
	private Button Mode06Button;
	private Button zoneButton;
	private Button timeButton;
	private Button typeButton;
	private EditText oldPassword;
	private EditText newPassword;
	private EditText enterPass;
	private Button okButton;
	private View contentView;
	private LinearLayout historyLinearLayout;
	private Button startTimeButton;
	private Button endTimeButton;
	private Button readButton;
	private Button cleanButton;
	private Button startTimeText;
	private Button endTimeText;
	private TextView securityStateTextView;
	/**
	 * Set to 1 by the start-date button and 2 by the end-date button, so onDateSet knows which
	 * text to fill.
	 */
	private int timeType;

	/**
	 * This constructor stores nothing and does not register the instance, so an object made here
	 * is never reached by UpdateState or the date picker.
	 */
	public SecurityManager(Context context) {
	}

	private SecurityManager(Security security) {
		Security = security;
	}

	/**
	 * Reusing the instance keeps the listener objects, but iniAllControls still re-inflates the
	 * page and rebinds every control to the new views.
	 */
	public static void Show(Security security) {
		if (currentSecurity_Manager == null) {
			currentSecurity_Manager = new SecurityManager(security);
		} else {
			Security = security;
		}
		currentSecurity_Manager.iniAllControls();
	}

	/**
	 * Asks the device for the current zone's mode state, the same request that showZoneMode sends.
	 * It needs CurrentZone to be set, as showZone and zoneTouch do; with no Security yet it
	 * returns without sending.
	 */
	public static void LightUpReadSecurity() {
		if (Security == null) {
			return;
		} else {
			if (Global.Enable_SerialPort) {
				// On the serial path the frame is built here and queued together with the first
				// ControlDataList entry, so that list must not be empty.
				byte[] sendBytes = SendDatas1.AddSendData(//
						Commands.安防读取区模式状态.getCommand(),//
						Security.SubnetID,//
						Security.DeviceID,//
						new byte[] { (byte) Security.CurrentZone.ZoneID });
				SerialPortClass.Datas _data = new SerialPortClass.Datas();
				_data.sendDatas = sendBytes;
				_data.mControlData = Security.ControlDataList.get(0);
				SerialPortClass.sendDatasArrayList.add(_data);
			} else {
				SendDatas.AddSendData(//
						Commands.安防读取区模式状态.getCommand(),//
						Security.SubnetID,//
						Security.DeviceID,//
						new byte[] { (byte) Security.CurrentZone.ZoneID },//
						1000, Security.MyRoom.InetAddress, Security.MyRoom.Port);
			}
		}
	}

	/**
	 * Any exception while redrawing is printed and swallowed, including the one thrown when Show
	 * has never created the instance.
	 */
	public static void UpdateState() {
		try {
			currentSecurity_Manager.showState();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Clears the middle panel and inflates only the layout that matches currentType; any other
	 * value leaves the panel empty, but the password is still loaded below.
	 */
	public void iniAllControls() {
		linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
		linearLayout.removeAllViews();
		if("CheckState".equals(Security.currentType)){
			Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.security_state, linearLayout);
			DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout,"Curtain/Background.png", true);
			SecurityStateLinearLayout = (LinearLayout) linearLayout.findViewById(R.id.SecurityLinearLayout);
			// The request is queued first and the old state list is emptied right after, so
			// setState later draws only entries that arrive after this point.
			setStateData();
			Security.securityStateList.removeAll(Security.securityStateList);
		}else if ("Security".equals(Security.currentType)) {
			Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.security, linearLayout);
			DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout,"Security/Background.png", true);
			// 区名按钮
			Zone01Button = (Button) linearLayout.findViewById(R.id.Zone01Button);
			Zone01Button.setOnTouchListener(zoneTouch);
			DrawableManager.SetControlBackground(Zone01Button, "Security/ZoneUnSelected.png");
			Zone02Button = (Button) linearLayout.findViewById(R.id.Zone02Button);
			Zone02Button.setOnTouchListener(zoneTouch);
			DrawableManager.SetControlBackground(Zone02Button, "Security/ZoneUnSelected.png");
			Zone03Button = (Button) linearLayout.findViewById(R.id.Zone03Button);
			Zone03Button.setOnTouchListener(zoneTouch);
			DrawableManager.SetControlBackground(Zone03Button, "Security/ZoneUnSelected.png");
			Zone04Button = (Button) linearLayout.findViewById(R.id.Zone04Button);
			Zone04Button.setOnTouchListener(zoneTouch);
			DrawableManager.SetControlBackground(Zone04Button, "Security/ZoneUnSelected.png");
			Zone05Button = (Button) linearLayout.findViewById(R.id.Zone05Button);
			Zone05Button.setOnTouchListener(zoneTouch);
			DrawableManager.SetControlBackground(Zone05Button, "Security/ZoneUnSelected.png");
			Zone06Button = (Button) linearLayout.findViewById(R.id.Zone06Button);
			Zone06Button.setOnTouchListener(zoneTouch);
			DrawableManager.SetControlBackground(Zone06Button, "Security/ZoneUnSelected.png");
			Zone07Button = (Button) linearLayout.findViewById(R.id.Zone07Button);
			Zone07Button.setOnTouchListener(zoneTouch);
			DrawableManager.SetControlBackground(Zone07Button, "Security/ZoneUnSelected.png");
			Zone08Button = (Button) linearLayout.findViewById(R.id.Zone08Button);
			Zone08Button.setOnTouchListener(zoneTouch);
			DrawableManager.SetControlBackground(Zone08Button, "Security/ZoneUnSelected.png");
			// 模式按钮
			Mode01Button = (Button) linearLayout.findViewById(R.id.Mode01Button);
			Mode01Button.setOnTouchListener(modeTouch);
			DrawableManager.SetControlBackground(Mode01Button, "Security/ModeUnSelected.png");
			Mode02Button = (Button) linearLayout.findViewById(R.id.Mode02Button);
			Mode02Button.setOnTouchListener(modeTouch);
			DrawableManager.SetControlBackground(Mode02Button, "Security/ModeUnSelected.png");
			Mode03Button = (Button) linearLayout.findViewById(R.id.Mode03Button);
			Mode03Button.setOnTouchListener(modeTouch);
			DrawableManager.SetControlBackground(Mode03Button, "Security/ModeUnSelected.png");
			Mode04Button = (Button) linearLayout.findViewById(R.id.Mode04Button);
			Mode04Button.setOnTouchListener(modeTouch);
			DrawableManager.SetControlBackground(Mode04Button, "Security/ModeUnSelected.png");
			Mode05Button = (Button) linearLayout.findViewById(R.id.Mode05Button);
			Mode05Button.setOnTouchListener(modeTouch);
			DrawableManager.SetControlBackground(Mode05Button, "Security/ModeUnSelected.png");
			Mode06Button = (Button) linearLayout.findViewById(R.id.Mode06Button);
			Mode06Button.setOnTouchListener(modeTouch);
			DrawableManager.SetControlBackground(Mode06Button, "Security/ModeUnSelected.png");
			// showZone picks the current zone, then showZoneMode labels the mode buttons for it;
			// showZoneMode does nothing if showZone found no usable zone.
			showZone();
			showZoneMode();
		} else if ("EditPassword".equals(Security.currentType)) {
			Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.security_editpassword, linearLayout);
			DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout,"Curtain/Background.png", true);
			oldPassword = (EditText) linearLayout.findViewById(R.id.oldPassword);
			newPassword = (EditText) linearLayout.findViewById(R.id.newPassword);
			DrawableManager.SetControlBackground(oldPassword,"Security/passwbackground.png");
			DrawableManager.SetControlBackground(newPassword,"Security/passwbackground.png");
			okButton = (Button) linearLayout.findViewById(R.id.okButton);
			DrawableManager.SetControlBackground(okButton,"Security/ModeUnSelected.png");
			okButton.setOnClickListener(editPasswordOnClick);
		} else if ("History".equals(Security.currentType)) {
			Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.security_history, linearLayout);
			DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout,"Curtain/Background.png", true);
			historyLinearLayout = (LinearLayout) linearLayout.findViewById(R.id.SecurityHistoryLinearLayout);

			startTimeButton = (Button) linearLayout.findViewById(R.id.startTimeButton);
			startTimeButton.setOnClickListener(timeOnClick);
			// timeOnClick reads these tags to choose which date field the picker fills.
			startTimeButton.setTag("1");//区分时间按钮
			DrawableManager.SetControlBackground(startTimeButton, "Security/securitybutton.png");
			endTimeButton = (Button) linearLayout.findViewById(R.id.endTimeButton);
			endTimeButton.setOnClickListener(timeOnClick);
			endTimeButton.setTag("2");//区分时间按钮
			DrawableManager.SetControlBackground(endTimeButton, "Security/securitybutton.png");
			readButton = (Button) linearLayout.findViewById(R.id.readButton);
			readButton.setOnClickListener(readHistoryOnClick);
			DrawableManager.SetControlBackground(readButton, "Security/securitybutton.png");
			cleanButton = (Button) linearLayout.findViewById(R.id.cleanHistoryButton);
			cleanButton.setOnClickListener(cleanHistoryOnClick);
			DrawableManager.SetControlBackground(cleanButton, "Security/securitybutton.png");
			// The two date texts are Buttons that get no listener here; only onDateSet writes
			// their text.
			startTimeText = (Button) linearLayout.findViewById(R.id.startTimeText);
			endTimeText = (Button) linearLayout.findViewById(R.id.endTimeText);
		}
		// 读取密码，未设置时写入默认密码
		SharedPreferences sp = MainActivity.CurrentMainActivity.getSharedPreferences("security",Context.MODE_PRIVATE);
		// A missing key and a stored empty string are treated alike: the built-in default is
		// written back and used.
		if (sp.getString("securityPassword", "").equals("")) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("securityPassword", "85521566");
			editor.commit();
			Security.securityPass = "85521566";
		} else {
			Security.securityPass = sp.getString("securityPassword", "");
		}
	}

	// 读取传感器总区数
	private void setStateData() {
		// Sends the request with an empty payload. On the serial path, the frame is queued with
		// the first ControlDataList entry.
		if (Global.Enable_SerialPort) {
			byte[] sendBytes = SendDatas1.AddSendData(
					Commands.安防模块传感器总区数读取.getCommand(), Security.SubnetID,
					Security.DeviceID, new byte[0]);
			SerialPortClass.Datas _data = new SerialPortClass.Datas();
			_data.sendDatas = sendBytes;
			_data.mControlData = Security.ControlDataList.get(0);
			SerialPortClass.sendDatasArrayList.add(_data);
		} else {
			SendDatas.AddSendData(Commands.安防模块传感器总区数读取.getCommand(),
					Security.SubnetID, Security.DeviceID, new byte[0], 1000,
					Security.MyRoom.InetAddress, Security.MyRoom.Port);
		}
	}

	// 设置传感器的状态显示
	private void setState() {
		// Lays the sensors out four to a row. The code takes an INVISIBLE slot in the last row as
		// free and makes it VISIBLE once it is filled.
		SecurityStateLinearLayout.removeAllViews();
		for (int index = 0; index < Security.securityStateList.size(); index++) {
			// The first entry needs a row to be inflated before any slot can be searched.
			if (SecurityStateLinearLayout.getChildCount() == 0) {
				Global.GetCurrentActivity().getLayoutInflater().inflate(
						R.layout.security_state_one, SecurityStateLinearLayout);
			}
			View view1 = SecurityStateLinearLayout
					.getChildAt(SecurityStateLinearLayout.getChildCount() - 1);
			if (view1.findViewById(R.id.Security01LinearLayout).getVisibility() == View.INVISIBLE) {
				view1 = view1.findViewById(R.id.Security01LinearLayout);
			} else if (view1.findViewById(R.id.Security02LinearLayout).getVisibility() == View.INVISIBLE) {
				view1 = view1.findViewById(R.id.Security02LinearLayout);
			} else if (view1.findViewById(R.id.Security03LinearLayout).getVisibility() == View.INVISIBLE) {
				view1 = view1.findViewById(R.id.Security03LinearLayout);
			} else if (view1.findViewById(R.id.Security04LinearLayout).getVisibility() == View.INVISIBLE) {
				view1 = view1.findViewById(R.id.Security04LinearLayout);
			} else {
				Global.GetCurrentActivity().getLayoutInflater().inflate(
						R.layout.security_state_one, SecurityStateLinearLayout);
				view1 = SecurityStateLinearLayout.getChildAt(SecurityStateLinearLayout
						.getChildCount() - 1);
				view1 = view1.findViewById(R.id.Security01LinearLayout);
			}
			securityStateButton = (MyButton) view1.findViewById(R.id.SecurityButton);
			// Each entry is a comma-separated string with at least six fields: field 4 picks the
			// image and field 5 is the label.
			String[] stateInfo = Security.securityStateList.get(index).split(",");
			// "0" and "2" both use the first image and "1" uses the second; any other value leaves
			// the button's current background.
			if (stateInfo[4].equals("0")) {
				DrawableManager.SetControlBackground(securityStateButton,"Security/security00.png");
			} else if (stateInfo[4].equals("1")) {
				DrawableManager.SetControlBackground(securityStateButton,"Security/security01.png");
			} else if (stateInfo[4].equals("2")) {
				DrawableManager.SetControlBackground(securityStateButton, "Security/security00.png");
			}
			securityStateButton.setText(stateInfo[5]);
			view1.setVisibility(View.VISIBLE);
		}
	}

	// 区域按钮初始化
	private void showZone() {
		// Cleared first so that a zone list with no usable first entry leaves CurrentZone null,
		// and showZoneMode then skips its request.
		Security.CurrentZone = null;
		for (int i = 0; i < Security.ZoneList.size(); i++) {
			Security.Zone zone = Security.ZoneList.get(i);
			Button tempButton = null;
			// Only ZoneIDs 1 to 8 have a button; entries with other IDs are skipped and their
			// zones are never shown.
			switch (zone.ZoneID) {
			case 1:
				tempButton = Zone01Button;
				break;
			case 2:
				tempButton = Zone02Button;
				break;
			case 3:
				tempButton = Zone03Button;
				break;
			case 4:
				tempButton = Zone04Button;
				break;
			case 5:
				tempButton = Zone05Button;
				break;
			case 6:
				tempButton = Zone06Button;
				break;
			case 7:
				tempButton = Zone07Button;
				break;
			case 8:
				tempButton = Zone08Button;
				break;
			}
			if (tempButton != null) {
				tempButton.setText(zone.Remark);
				// Only the list's first entry can become current, and only when its ID maps to a
				// button. If the first entry has ID 9, no zone is selected even if later entries
				// fit.
				if (i == 0) {
					Security.CurrentZone = zone;
					DrawableManager.SetControlBackground(tempButton,"Security/ZoneSelected.png");
				}
			}
		}
	}

	// 区域模式初始化
	private void showZoneMode() {
		if (Security.CurrentZone != null) {
			// Blanking all six first means a button with no mode in this zone keeps empty text,
			// and modeTouch ignores presses on it.
			Mode01Button.setText("");
			Mode02Button.setText("");
			Mode03Button.setText("");
			Mode04Button.setText("");
			Mode05Button.setText("");
			Mode06Button.setText("");

			for (int i = 0; i < Security.CurrentZone.ModeList.size(); i++) {
				Security.Mode mode = Security.CurrentZone.ModeList.get(i);
				Button tempButton = null;
				// mode.ID picks the button slot (1 to 6), while mode.ModeID goes into the tag and
				// is what sendSecurtityCommand sends to the device.
				switch (mode.ID) {
				case 1:
					tempButton = Mode01Button;
					break;
				case 2:
					tempButton = Mode02Button;
					break;
				case 3:
					tempButton = Mode03Button;
					break;
				case 4:
					tempButton = Mode04Button;
					break;
				case 5:
					tempButton = Mode05Button;
					break;
				case 6:
					tempButton = Mode06Button;
					break;
				}
				if (tempButton != null) {
					tempButton.setText(mode.Remark);
					tempButton.setTag(mode.ModeID);
				}
			}

			// Once the buttons are labelled, the device is asked for this zone's current mode.
			// showState highlights the button whose mode has CurrentMode.ModeID; with no such mode
			// all six stay unselected.
			if (Global.Enable_SerialPort) {
				byte[] sendBytes = SendDatas1.AddSendData(//
						Commands.安防读取区模式状态.getCommand(),//
						Security.SubnetID,//
						Security.DeviceID,//
						new byte[] { (byte) Security.CurrentZone.ZoneID });
				SerialPortClass.Datas _data = new SerialPortClass.Datas();
				_data.sendDatas = sendBytes;
				_data.mControlData = Security.ControlDataList.get(0);
				SerialPortClass.sendDatasArrayList.add(_data);
			} else {
				SendDatas.AddSendData(//
						Commands.安防读取区模式状态.getCommand(),//
						Security.SubnetID,//
						Security.DeviceID,//
						new byte[] { (byte) Security.CurrentZone.ZoneID },//
						1000, Security.MyRoom.InetAddress, Security.MyRoom.Port);
			}

			return;
		}
	}

	// 修改密码
	private View.OnClickListener editPasswordOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			editPassword();
		}
	};

	/**
	 * Checks run in order: empty old field, empty new field, old value not matching securityPass,
	 * then save. Only the first failing check shows a message. Both inputs are trimmed, so
	 * surrounding spaces are never stored.
	 */
	private void editPassword() {
		String oldPass=MainActivity.CurrentMainActivity.getString(R.string.oldPassword);
		String newPass=MainActivity.CurrentMainActivity.getString(R.string.newPassword);
		String oldPassNoCorrect=MainActivity.CurrentMainActivity.getString(R.string.oldPassNoCorrect);
		String changeSuccess=MainActivity.CurrentMainActivity.getString(R.string.passChangeSuccess);
		
		if (oldPassword.getText().toString().trim().equals("")) {
			Toast.makeText(Global.GetCurrentActivity(), oldPass,Toast.LENGTH_SHORT).show();
		} else if (newPassword.getText().toString().trim().equals("")) {
			Toast.makeText(Global.GetCurrentActivity(), newPass,Toast.LENGTH_SHORT).show();
		} else if (!oldPassword.getText().toString().trim().equals(Security.securityPass)) {			
			Toast.makeText(Global.GetCurrentActivity(), oldPassNoCorrect,
					Toast.LENGTH_SHORT).show();
		} else {
			// The new value is committed to the same preferences key that iniAllControls reads, so
			// it is also used after the page is rebuilt.
			SharedPreferences sp = MainActivity.CurrentMainActivity
					.getSharedPreferences("security", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("securityPassword", newPassword.getText()
					.toString().trim());
			editor.commit();
			Toast.makeText(Global.GetCurrentActivity(), changeSuccess,
					Toast.LENGTH_SHORT).show();
			// The in-memory copy is updated as well, so later mode changes take the new password
			// without reloading the page.
			Security.securityPass = newPassword.getText().toString().trim();
			oldPassword.setText(null);
			newPassword.setText(null);
		}
	}

	// 时间选择
	private View.OnClickListener timeOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Tags are compared as strings; buttons tagged other than "1" or "2" keep the previous
			// timeType but still open the picker.
			if (view.getTag().equals("1")) {
				timeType = 1;
			} else if (view.getTag().equals("2")) {
				timeType = 2;
			}
			DatePickerFragment datePicker = new DatePickerFragment();
			datePicker.show(MainActivity.CurrentMainActivity.getFragmentManager(),
			 "datePicker");
		}
	};

	// 读取历史
	private View.OnClickListener readHistoryOnClick =new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			readHistory();
		}
	};

	/**
	 * Both date texts must be non-empty. They are parsed from the year-month-day text that
	 * onDateSet writes, so a text in another form would fail here.
	 */
	private void readHistory() {
		
		String start=MainActivity.CurrentMainActivity.getString(R.string.selectStartTime);
		String end=MainActivity.CurrentMainActivity.getString(R.string.selectEndTime);
		
		if (startTimeText.getText().equals("")) {
			Toast.makeText(Global.GetCurrentActivity(), start,
					Toast.LENGTH_SHORT).show();
		} else if (endTimeText.getText().equals("")) {
			Toast.makeText(Global.GetCurrentActivity(), end,
					Toast.LENGTH_SHORT).show();
		} else {
			// Old codes and records are cleared before the request so that only the reply to this
			// range fills them.
			Security.timeCode.removeAll(Security.timeCode);
			Security.historyInfo.removeAll(Security.historyInfo);
			String[] startTime = startTimeText.getText().toString().split("-");
			String[] endTime = endTimeText.getText().toString().split("-");
			// Years are sent minus 2000 so they fit in a byte: a year of 2030 is sent as 30.
			// Months are already 1-based from onDateSet.
			Security.startYear = Integer.parseInt(startTime[0]) - 2000;
			Security.startMonth = Integer.parseInt(startTime[1]);
			Security.startDay = Integer.parseInt(startTime[2]);
			Security.endYear = Integer.parseInt(endTime[0]) - 2000;
			Security.endMonth = Integer.parseInt(endTime[1]);
			Security.endDay = Integer.parseInt(endTime[2]);

			if (Global.Enable_SerialPort) {
				// The payload is six bytes: start year, month and day, then end year, month and
				// day.
				byte[] sendBytes = SendDatas1.AddSendData(//
						Commands.安防历史记录存储地址读取.getCommand(),//
						Security.SubnetID,//
						Security.DeviceID,//
						new byte[] { (byte) Security.startYear,(byte) Security.startMonth,(byte) Security.startDay,(byte) Security.endYear,(byte) Security.endMonth,(byte) Security.endDay });
				SerialPortClass.Datas _data = new SerialPortClass.Datas();
				_data.sendDatas = sendBytes;
				_data.mControlData = Security.ControlDataList.get(0);
				SerialPortClass.sendDatasArrayList.add(_data);
			} else {
				SendDatas.AddSendData(//
						Commands.安防历史记录存储地址读取.getCommand(),//
						Security.SubnetID,//
						Security.DeviceID,//
						new byte[] { (byte) Security.startYear,(byte) Security.startMonth,(byte) Security.startDay,(byte) Security.endYear,(byte) Security.endMonth,(byte) Security.endDay },//
						1000, Security.MyRoom.InetAddress, Security.MyRoom.Port);
			}
		}
	}

	// 清除历史
	private View.OnClickListener cleanHistoryOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			cleanHistory();
		}
	};

	/**
	 * Asks for confirmation first. Cancel only closes the dialog, and nothing is cleared.
	 */
	private void cleanHistory() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MainActivity.CurrentMainActivity);
		
		String message=MainActivity.CurrentMainActivity.getString(R.string.deleteHistory);
		String title=MainActivity.CurrentMainActivity.getString(R.string.Tip);
		String sure=MainActivity.CurrentMainActivity.getString(R.string.ok);
		String cancel=MainActivity.CurrentMainActivity.getString(R.string.Cancel);
		
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setPositiveButton(sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// This empties the local lists and refreshes the shown rows; no command
						// is sent.
						Security.timeCode.removeAll(Security.timeCode);
						Security.historyInfo.removeAll(Security.historyInfo);
						// Redraws from the now-empty list, which removes every shown row.
						showHistory();
					}
				});
		builder.setNegativeButton(cancel,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog d = builder.create();
		d.show();
	}

	// 点击布防 弹框输入密码
	private void enterPassword(View v) {
		contentView = v;
		enterPass = new EditText(MainActivity.CurrentMainActivity);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MainActivity.CurrentMainActivity);
		
		String title=MainActivity.CurrentMainActivity.getString(R.string.pleaseEnter);
		String sure=MainActivity.CurrentMainActivity.getString(R.string.ok);
		String cancel=MainActivity.CurrentMainActivity.getString(R.string.Cancel);
		
		builder.setTitle(title);
		builder.setView(enterPass);
		// This empty listener only makes the positive button appear. Its real handler is set after
		// show(), since getButton returns a button only once the dialog is shown.
		builder.setPositiveButton(sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setNegativeButton(cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.show();
		// Replacing the button's own click listener stops the dialog closing by itself, so a wrong
		// password shows a message and keeps the dialog open for another try.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String password = enterPass.getText().toString().trim();
						if (!password.equals(Security.securityPass)) {
							String passNoCorrect=MainActivity.CurrentMainActivity.getString(R.string.passNoCorrect);
							Toast.makeText(MainActivity.CurrentMainActivity,
									passNoCorrect, Toast.LENGTH_SHORT).show();
						} else {
							// The command is sent before the dialog is dismissed, and only when
							// the trimmed input equals securityPass.
							sendSecurtityCommand(contentView);
							dialog.dismiss();
						}
					}
				});
	}

	// 安防区监听
	private View.OnTouchListener zoneTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Presses on buttons with empty text are ignored, which covers zone slots that
				// showZone never labelled.
				if (!((Button) v).getText().equals("")) {
					DrawableManager.SetControlBackground(Zone01Button,"Security/ZoneUnSelected.png");
					DrawableManager.SetControlBackground(Zone02Button,"Security/ZoneUnSelected.png");
					DrawableManager.SetControlBackground(Zone03Button,"Security/ZoneUnSelected.png");
					DrawableManager.SetControlBackground(Zone04Button,"Security/ZoneUnSelected.png");
					DrawableManager.SetControlBackground(Zone05Button,"Security/ZoneUnSelected.png");
					DrawableManager.SetControlBackground(Zone06Button,"Security/ZoneUnSelected.png");
					DrawableManager.SetControlBackground(Zone07Button,"Security/ZoneUnSelected.png");
					DrawableManager.SetControlBackground(Zone08Button,"Security/ZoneUnSelected.png");
					DrawableManager.SetControlBackground(v,"Security/ZoneSelected.png");
					
					for (int i = 0; i < Security.ZoneList.size(); i++) {
						Security.Zone zone = Security.ZoneList.get(i);
						// The zone is found by comparing ZoneID with the pressed button's tag from
						// the layout. If none matches, CurrentZone keeps its earlier zone, while
						// the pressed button still shows as selected.
						if (zone.ZoneID == Global.GetStringToInteger(v.getTag() + "")) {
							Security.CurrentZone = zone;
							break;
						}
					}
					showZoneMode();
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			// Returning false leaves the touch unconsumed, so the view's normal press handling
			// still runs.
			return false;
		}
	};

	// 安防模式监听
	private View.OnTouchListener modeTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only labelled mode buttons open the password dialog. The highlight set here is
				// cleared again on ACTION_UP, so it shows only while the finger is down.
				if (!((Button) v).getText().equals("")) {
					enterPassword(v);
					DrawableManager.SetControlBackground(v,"Security/ModeSelected.png");
				}
				break;
			case MotionEvent.ACTION_UP:
				DrawableManager.SetControlBackground(v,"Security/ModeUnSelected.png");
				break;
			}
			return false;
		}
	};

	// 发送安防区模式控制
	private void sendSecurtityCommand(View v) {
		// The tag holds the ModeID that showZoneMode stored on this button, so the payload is the
		// current zone ID followed by that mode.
		int modeID = Global.GetStringToInteger(v.getTag().toString());
		if (Global.Enable_SerialPort) {
			byte[] sendBytes = SendDatas1.AddSendData(//
					Commands.安防区模式控制.getCommand(), //
					Security.SubnetID,//
					Security.DeviceID,//
					new byte[] { (byte) Security.CurrentZone.ZoneID,
							(byte) modeID });
			SerialPortClass.Datas _data = new SerialPortClass.Datas();
			_data.sendDatas = sendBytes;
			_data.mControlData = Security.ControlDataList.get(0);
			SerialPortClass.sendDatasArrayList.add(_data);
		} else {
			// The network path passes 0 where the read requests pass 1000 in the same argument
			// position.
			SendDatas.AddSendData(//
					Commands.安防区模式控制.getCommand(), //
					Security.SubnetID,//
					Security.DeviceID,//
					new byte[] { (byte) Security.CurrentZone.ZoneID,
							(byte) modeID }, 0, Security.MyRoom.InetAddress,
					Security.MyRoom.Port);
		}
	}

	// 刷新安防状态显示
	private void showState() {
		// Dispatches on the same currentType that iniAllControls used, so it redraws only controls
		// that belong to the page on screen.
		if (Security.currentType.equals("CheckState")) {
			setState();
		} else if (Security.currentType.equals("Security")) {
			// All six buttons are reset before one is highlighted, so a previous selection never
			// remains.
			DrawableManager.SetControlBackground(Mode01Button,"Security/ModeUnSelected.png");
			DrawableManager.SetControlBackground(Mode02Button,"Security/ModeUnSelected.png");
			DrawableManager.SetControlBackground(Mode03Button,"Security/ModeUnSelected.png");
			DrawableManager.SetControlBackground(Mode04Button,"Security/ModeUnSelected.png");
			DrawableManager.SetControlBackground(Mode05Button,"Security/ModeUnSelected.png");
			DrawableManager.SetControlBackground(Mode06Button,"Security/ModeUnSelected.png");
			
			// Stays 0 when no mode has CurrentMode's ModeID, or when the matching ID is outside 1
			// to 6. In that case no button is highlighted.
			int modePos = 0;
			for (int i = 0; i < Security.CurrentZone.ModeList.size(); i++) {
				Security.Mode mode = Security.CurrentZone.ModeList.get(i);
				// The device's current ModeID is turned into the button slot (mode.ID) that
				// showZoneMode used when it labelled that button.
				if (mode.ModeID == Security.CurrentZone.CurrentMode.ModeID) {
					modePos = mode.ID;
					break;
				}
			}
			if (modePos == 1) {
				DrawableManager.SetControlBackground(Mode01Button,"Security/ModeSelected.png");
			} else if (modePos == 2) {
				DrawableManager.SetControlBackground(Mode02Button,"Security/ModeSelected.png");
			} else if (modePos == 3) {
				DrawableManager.SetControlBackground(Mode03Button,"Security/ModeSelected.png");
			} else if (modePos == 4) {
				DrawableManager.SetControlBackground(Mode04Button,"Security/ModeSelected.png");
			} else if (modePos == 5) {
				DrawableManager.SetControlBackground(Mode05Button,"Security/ModeSelected.png");
			} else if (modePos == 6) {
				DrawableManager.SetControlBackground(Mode06Button, "Security/ModeSelected.png");
			}
		} else if (!Security.currentType.equals("EditPassword") && Security.currentType.equals("History")) {
			showHistory();
		}
	}

	/**
	 * 展示历史记录
	 */
	private void showHistory() {
		historyLinearLayout.removeAllViews();
		for (int index = 0; index < Security.historyInfo.size(); index++) {
			Global.GetCurrentActivity().getLayoutInflater().inflate(
					R.layout.security_history_one, historyLinearLayout);
			final View view1 = historyLinearLayout
					.getChildAt(historyLinearLayout.getChildCount() - 1);

			// These fields are overwritten for each row, so after the loop they point at the last
			// row's buttons.
			zoneButton = (Button) view1.findViewById(R.id.zoneNameButton);
			timeButton = (Button) view1.findViewById(R.id.timeButton);
			typeButton = (Button) view1.findViewById(R.id.historyTypeButton);

			String[] stateInfo = Security.historyInfo.get(index).split(",");
			// A record must split into exactly three fields: zone, time and type. Any other count
			// still adds a row but leaves its labels unset.
			if (stateInfo.length == 3) {
				zoneButton.setText(stateInfo[0]);
				timeButton.setText(stateInfo[1]);
				typeButton.setText(stateInfo[2]);
			}
		}
	}

	/**
	 * 时间选择
	 */
	@SuppressLint("ValidFragment")
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// The picker opens on today's date.
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(Global.GetCurrentActivity(), this, year, month, day);
		}
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Log.d("OnDateSet", "select year:" + year + ";month:" + month + ";day:" + day);
			// DatePickerDialog gives months from 0 to 11, so one is added. The text is not
			// zero-padded, so month index 0 with day 5 ends in "-1-5", which readHistory splits on
			// '-'.
			month += 1;
			String time = year + "-" + month + "-" + day;
			// Writes through the static instance that Show created. With timeType still 0, no
			// field is updated.
			if (currentSecurity_Manager.timeType == 1) {
				currentSecurity_Manager.startTimeText.setText(time);
			} else if (currentSecurity_Manager.timeType == 2) {
				currentSecurity_Manager.endTimeText.setText(time);
			}
		}
	}
}
