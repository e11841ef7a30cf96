/*
 * Builds and drives the settings overlay inside the current activity: iniAlertDialog inflates
 * pages for remote login, an optional hotel room, local IDs, registration, push and either
 * serial-port or video settings, then the ini methods bind widgets and listeners. ShowConfig runs
 * that setup and then copies Config.CurrentConfig and Global values into the fields. Save handlers
 * write edits back to Config.CurrentConfig, SharedPreferences or Global, queue bus or serial
 * commands, and mostly hide the overlay through Exit. The machine-code flow spans sendData or
 * sendData11, which queue a read, and Read1MachineCodeACK, which derives the code from the reply
 * and hands it back through shared fields. State is shared through the static instance
 * CurrentConfigMangager, a few static fields and the widget fields filled during setup.
 */
package com.ObteTra.obtetra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ObteTra.Util.SPDataSet;
import com.ObteTra.jpush.JpushClass;
import sendData.Commands;
import com.ObteTra.obtetra.Manager.Config;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.LReceiveAndSend;
import com.ObteTra.obtetra.Manager.Net;
import com.ObteTra.obtetra.Manager.Room;
import com.ObteTra.obtetra.Manager.SendDatas;
import com.ObteTra.obtetra.Manager.ServerBackup;
import com.ObteTra.obtetra.ftp.Defaults;
import com.ObteTra.widget.DoorbellListDialog;

import java.util.Calendar;
import java.util.List;

public class ConfigManager {
	/**
	 * Shared instance used by callers and by setMachineCode; creating it at class load runs the
	 * string field initializers below, so MainActivity.CurrentMainActivity must already be set
	 * when this class is first used.
	 */
	public static ConfigManager CurrentConfigMangager = new ConfigManager();
	/**
	 * Spinner entries: index 0 is "Default" and index 1 is "6000", the order that showRemote
	 * relies on when it picks a selection.
	 */
	private static String[] serverPortOptions = {"Default","6000"};
	/**
	 * Set by the spinner listener and read by showRemote and saveRemote; being static, the last
	 * choice survives a rebuild of the pages.
	 */
	private static String slectServer_Port = "";//选中的服务器的端口
	private static ArrayAdapter<String> adapter;
	private Spinner Server_Port;
	private LinearLayout PortIpLinearLayout;
	private LinearLayout PortPortLinearLayout;
	private LinearLayout ServerIPLinearLayout;
	private LinearLayout ServerPortLinearLayout;
	
	
	private RadioGroup RegRadioGroup;
	private RadioGroup LoginRadioGroup;
	private RelativeLayout RegistInfoLayout;
	private RadioButton LocalRegRadioButton;
	private RadioButton ERegRadioButton;
	
	private Button RegistButton;
	
	private EditText RemoteRemark;
	private EditText RemoteName;
	private EditText Password;
	private EditText ServerIP;
	
	private RadioButton remoteRadioButton;
	private RadioButton IsP2PRadioButton;
	private RadioButton LocalRadioButton;
	private EditText OnePortSwitchIP;
	private EditText OnePortSwitchPort;
	/**
	 * Set to 4 whenever Read1MachineCodeACK handles a reply from the stored subnet.
	 */
	public int sendDataNumber;
	
	private EditText SubnetID;
	private EditText DeviceID;
	private Button SaveLocalButton;
	private TextView IPAddress;
	
	private EditText RoomNameEditText;
	 private TextView PasswordTipTextView;
	 private EditText PasswordEditText;
	 
	 private TextView Version;
	 public static String MachineCodeFlag = "";
	 
	 private Button get1Button;
	 private TextView RegistTextView1;
	 private TextView RegistMachineCode;
	 private EditText RegistCode;
	 private EditText SubnetIDEditText;
	 private EditText DeviceIDEditText;
	 
	 private EditText mUserNmaeEdit,mPasswordEdit;
	 private Button mLoginBtn;
	 private EditText xwSubnetEditText,xwDeviceEditText;
	 private CheckBox xwCheckBox;
	 private LinearLayout xwLinearLayout;
	 private Button xwSaveBtn;
	 //串口设置
	 private Button SensorButton,LockScreenButton;
	 private EditText LockScreenEdit;
	 private TextView tipTextView;
	 public int isTimingFlag = 0;
	 /**
	  * Set by sendData before it queues the read; Read1MachineCodeACK uses it to choose where the
	  * derived code goes.
	  */
	 public boolean isClick = false;
	 /**
	  * Set when a reply arrives while isClick is true; setMachineCode only shows the code once
	  * this is set.
	  */
	 public boolean isClickSussess = false;
	 
	 
	 /**
	  * Each message is a localized string plus CRLF, read from MainActivity.CurrentMainActivity
	  * when the instance is built.
	  */
	 public String tryConnectServer = MainActivity.CurrentMainActivity.getString(R.string.tryConnectServer)+"\r\n";
	 public String tryConnect_1 = MainActivity.CurrentMainActivity.getString(R.string.tryConnect_1)+"\r\n";
	 public String EnOrChine = MainActivity.CurrentMainActivity.getString(R.string.tryFailure)+"\r\n";
	 public String EnOrChine1 = MainActivity.CurrentMainActivity.getString(R.string.inexistence)+"\r\n";;//用户名不存在
	 public String EnOrChine2 = MainActivity.CurrentMainActivity.getString(R.string.NoOnLine)+"\r\n";
	 public String EnOrChine3 = MainActivity.CurrentMainActivity.getString(R.string.Succeed)+"\r\n";// 登录成功
	 public String EnOrChine4 = MainActivity.CurrentMainActivity.getString(R.string.connectError)+"\r\n";//连接服务器失败
	 public String EnOrChine5 = MainActivity.CurrentMainActivity.getString(R.string.connectSucceed)+"\r\n"; //连接服务器成功
	 public String EnOrChine6 = MainActivity.CurrentMainActivity.getString(R.string.PasswordError)+"\r\n";//密码错误
	 /**
	  * Text for the login tip dialog; saveRemote resets it to a single space and UpdateTip shows
	  * it trimmed.
	  */
	 public static String tip = " ";
	
	 
	 private LinearLayout leftLinearLayout ;//远程密码 ，地址
	 private LinearLayout rightLinearLayout ;//代理 端口
	 private CheckBox mCheckBox_SerialPort;
	 /**
	  * Static so other code can reach the sensor field; SerialConfig replaces it each time the
	  * serial page is rebuilt.
	  */
	 public static EditText SensorEdit;
	 private LinearLayout Temp_LinearLayout;
	 private EditText TempEditText;
	 private TextView TempTextView;
	 private Button TempSaveButton;
	 
	 /**
	  * Root of the settings overlay, looked up in iniAlertDialog; every widget lookup in this
	  * class searches inside it, and it stays null until the first successful setup.
	  */
	 private LinearLayout BaseMainTopLinearLayout = null;
	
	public void ShowConfig()
	{
		// The fill must come after iniAlertDialog, because showRemote and showLocal use the widget
		// fields it assigns; with no current activity nothing happens at all.
		if (this.iniAlertDialog())
		{
			BaseMainTopLinearLayout.setVisibility(View.VISIBLE);
			this.showRemote();
			this.showLocal();			
		}
	}
	private void showRemote()
	{
		this.RemoteRemark.setText(Config.CurrentConfig.UserName);
		this.RemoteName.setText(Config.CurrentConfig.ProjectName);
		this.Password.setText(Config.CurrentConfig.Passwords);
		this.ServerIP.setText(Config.CurrentConfig.ServerIP);
		this.OnePortSwitchIP.setText(Config.CurrentConfig.OnePortSwitchIP);
		this.OnePortSwitchPort.setText(Config.CurrentConfig.OnePortSwitchPort);
		// Empty means the spinner listener has not stored a choice yet and is treated like
		// "Default"; any other value selects the "6000" entry.
		if (slectServer_Port.equals("Default") || slectServer_Port.equals(""))
		{
			this.Server_Port.setSelection(0);
		}
		else
		{
			this.Server_Port.setSelection(1);
		}
	}
	private void showLocal()
	{
		// Shows the local subnet and device IDs, the labelled address from
		// Net.CurrentNet.getPsdnIp() and the version text.
		String ipAddress = MainActivity.CurrentMainActivity.getString(R.string.IpAddress);
		this.SubnetID.setText(Global.LocalSubnetID+"");
		this.DeviceID.setText(Global.LocalDeviceID+"");		
		this.IPAddress.setText(ipAddress + Net.CurrentNet.getPsdnIp());
		this.Version.setText(Global.GetVersion());
	}

	private void iniReg()
	{
		// Binds the registration page and sets the two radio buttons from IsLocalRegist and
		// IsERegist; the get-code button and info block appear only in E mode, whose subnet and
		// device fields are prefilled from Config.CurrentConfig.
		this.RegistInfoLayout = ((RelativeLayout)this.BaseMainTopLinearLayout.findViewById(R.id.RegistInfoLayout));
		
		this.SubnetIDEditText = ((EditText)this.BaseMainTopLinearLayout.findViewById(R.id.SubnetID1));
		this.DeviceIDEditText = ((EditText)this.BaseMainTopLinearLayout.findViewById(R.id.DeviceID1));
		
		this.LocalRegRadioButton = ((RadioButton)this.BaseMainTopLinearLayout.findViewById(R.id.LocalRegist));
		this.ERegRadioButton = ((RadioButton)this.BaseMainTopLinearLayout.findViewById(R.id.ERegist));
		this.LocalRegRadioButton.setChecked(Config.CurrentConfig.IsLocalRegist);
		this.ERegRadioButton.setChecked(Config.CurrentConfig.IsERegist);
		this.get1Button = ((Button)this.BaseMainTopLinearLayout.findViewById(R.id.get1Button));
		this.RegistMachineCode = ((TextView)this.BaseMainTopLinearLayout.findViewById(R.id.RegistMachineCode));
		this.RegistTextView1 = ((TextView)this.BaseMainTopLinearLayout.findViewById(R.id.RegistTextView1));
		this.RegistCode = ((EditText)this.BaseMainTopLinearLayout.findViewById(R.id.RegistCode));
		this.RegistButton = ((Button)this.BaseMainTopLinearLayout.findViewById(R.id.SaveRegButton));
		
		// Visibility is only set here for the initial state; later switches go through the radio
		// group listener below.
		if (LocalRegRadioButton.isChecked()) {
			RegistInfoLayout.setVisibility(View.GONE);
			get1Button.setVisibility(View.GONE);
		}
		// Checked after the local case, so if both flags are true the info block ends up visible.
		if (ERegRadioButton.isChecked()) {
			RegistInfoLayout.setVisibility(View.VISIBLE);
			get1Button.setVisibility(View.VISIBLE);
			this.SubnetIDEditText.setText(Config.CurrentConfig.subnetId);
			this.DeviceIDEditText.setText(Config.CurrentConfig.deviceId);
		}
		// Reading the code runs through sendData, which takes the subnet and device typed on this
		// page.
		get1Button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				sendData();				
			}
			
		});
		
		this.RegRadioGroup = ((RadioGroup)this.BaseMainTopLinearLayout.findViewById(R.id.RegistRadioGroup));
		// Switching mode rebuilds the displayed machine code and the enabled state of the save
		// button for that mode.
		this.RegRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.LocalRegist)
                {
					selectLoaclRegist();
                }
                if (checkedId == R.id.ERegist)
                {
                    selectERegist();
                }

			}

	});
		
		this.RegistButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				saveReg();
				
			}
		
	});
	}
	
	/**
	 * Shows a code derived from the MAC: GetMAC() is split on '-', which needs six decimal parts
	 * or parsing throws out of the listener. The parts are reversed and offset, so "1-2-3-4-5-6"
	 * gives 6+17=23, 5+16=21, 4+15=19, 3+14=17, 2+13=15 and 1+12=13, each passed through
	 * ToMeString and joined with '-'.
	 */
	private void selectLoaclRegist(){
		this.RegistInfoLayout.setVisibility(View.GONE);
		get1Button.setVisibility(View.GONE);
		ERegRadioButton.setChecked(false);
		String[]str = Config.CurrentConfig.GetMAC().split("\\-");
		int[] four = {
				Integer.parseInt(str[5])+17,
				Integer.parseInt(str[4])+16,
				Integer.parseInt(str[3])+15,
				Integer.parseInt(str[2])+14,
				Integer.parseInt(str[1])+13,
				Integer.parseInt(str[0])+12
		};
		String sss = 
				Config.CurrentConfig.ToMeString(four[0])+"-"+
				Config.CurrentConfig.ToMeString(four[1])+"-"+
				Config.CurrentConfig.ToMeString(four[2])+"-"+
				Config.CurrentConfig.ToMeString(four[3])+"-"+
				Config.CurrentConfig.ToMeString(four[4])+"-"+
				Config.CurrentConfig.ToMeString(four[5])+"";
		this.RegistMachineCode.setText(sss);
		// The save button stays disabled once either mode is registered; only the unregistered
		// case enables it, and RegistCode is shown in every branch.
		if (Config.CurrentConfig.isLocalRegS())
		{
			RegistButton.setEnabled(false);
			this.RegistCode.setText(Config.CurrentConfig.RegistCode);
			RegistTextView1.setText(MainActivity.CurrentMainActivity.getString(R.string.AlreadyRegistered));
		}
		else if (Config.CurrentConfig.isERegS())
		{
			this.RegistCode.setText(Config.CurrentConfig.RegistCode);
			RegistButton.setEnabled(false);
		}
			
		else
		{
			RegistButton.setEnabled(true);
			this.RegistCode.setText(Config.CurrentConfig.RegistCode);
			RegistTextView1.setText(MainActivity.CurrentMainActivity.getString(R.string.Notregistered));
		}
	}
	
	/**
	 * Same reverse-and-offset transform as the local mode but applied to the stored MachineCode;
	 * when that is empty it is shown unchanged, and the code field shows RegistCode_1 rather than
	 * RegistCode.
	 */
	private void selectERegist(){
		this.RegistInfoLayout.setVisibility(View.VISIBLE);
		get1Button.setVisibility(View.VISIBLE);
		LocalRegRadioButton.setChecked(false);
		ERegRadioButton.setChecked(true);
		if(!Config.CurrentConfig.MachineCode.equals("")){
			String[]str = Config.CurrentConfig.MachineCode.split("\\-");
			int[] four = {
					Integer.parseInt(str[5])+17,
					Integer.parseInt(str[4])+16,
					Integer.parseInt(str[3])+15,
					Integer.parseInt(str[2])+14,
					Integer.parseInt(str[1])+13,
					Integer.parseInt(str[0])+12
			};
			String sss = 
					Config.CurrentConfig.ToMeString(four[0])+"-"+
					Config.CurrentConfig.ToMeString(four[1])+"-"+
					Config.CurrentConfig.ToMeString(four[2])+"-"+
					Config.CurrentConfig.ToMeString(four[3])+"-"+
					Config.CurrentConfig.ToMeString(four[4])+"-"+
					Config.CurrentConfig.ToMeString(four[5])+"";
			this.RegistMachineCode.setText(sss);
		}else{
			this.RegistMachineCode.setText(Config.CurrentConfig.MachineCode);
		}
		this.SubnetIDEditText.setText(Config.CurrentConfig.subnetId);
		this.DeviceIDEditText.setText(Config.CurrentConfig.deviceId);
		this.RegistCode.setText(Config.CurrentConfig.RegistCode_1);
		// Registration in either mode disables saving; here the AlreadyRegistered text is only set
		// for E mode.
		if (Config.CurrentConfig.isLocalRegS())
			RegistButton.setEnabled(false);
		else if (Config.CurrentConfig.isERegS()){
			RegistButton.setEnabled(false);
			RegistTextView1.setText(MainActivity.CurrentMainActivity.getString(R.string.AlreadyRegistered));
		}
		else
		{
			RegistButton.setEnabled(true);
			RegistTextView1.setText(MainActivity.CurrentMainActivity.getString(R.string.Notregistered));
		}

	}
	/**
	 * Clears the old machine code, stores the typed subnet and device IDs and queues a read
	 * command with a 16-byte zero payload. It then waits about 200 ms in 100 ms sleeps on the
	 * calling thread and calls setMachineCode, so a code appears only if Read1MachineCodeACK ran
	 * in that window; empty IDs only show the enterTip toast.
	 */
	public void sendData(){
		Config.CurrentConfig.MachineCode="";
		String enterTip = MainActivity.CurrentMainActivity.getString(R.string.enterTip);
		Config.CurrentConfig.subnetId = this.SubnetIDEditText.getText().toString().trim();
		Config.CurrentConfig.deviceId = this.DeviceIDEditText.getText().toString().trim();


		if (!"".equals(Config.CurrentConfig.subnetId) && !"".equals(Config.CurrentConfig.deviceId)) {
			isClick = true;
			int subnetId1 = Global.GetStringToInteger(Config.CurrentConfig.subnetId);
			int deviceId1 = Global.GetStringToInteger(Config.CurrentConfig.deviceId);

			SendDatas.AddSendData(Commands.读1端口.getCommand(), subnetId1, deviceId1, new byte[16], 0, null, 6000);
			Calendar tempCalendar = Calendar.getInstance();
			// Compares wall-clock time from Calendar against the start, so two 100 ms sleeps
			// normally cover the 200 ms.
			while (Calendar.getInstance().getTimeInMillis() - tempCalendar.getTimeInMillis() < 200) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			setMachineCode();
		} else {
			Toast.makeText(Global.GetCurrentActivity(), enterTip, Toast.LENGTH_SHORT).show();
		}
	}
	//将获得的机器码一步闪置到界面
    public void setMachineCode() {
    	// Writes through the static instance; it needs both a non-empty MachineCode and
    	// isClickSussess, otherwise the ReadFailure toast is shown.
    	String readFailure = MainActivity.CurrentMainActivity.getString(R.string.ReadFailure);
		if (!Config.CurrentConfig.MachineCode.equals("") && isClickSussess) {
			CurrentConfigMangager.RegistMachineCode.setText(Config.CurrentConfig.MachineCode);
		} else {
			Toast.makeText(Global.GetCurrentActivity(), readFailure, Toast.LENGTH_SHORT)
					.show();
		}
    }
     
	/**
	 * Re-queues the same read using the subnet and device IDs already stored, but only when a
	 * machine code already exists; it clears MachineCodeFlag first and leaves isClick alone, so
	 * while isClick is false the reply lands in MachineCodeFlag.
	 */
	public void sendData11(){
		if(!"".equals(Config.CurrentConfig.subnetId) && !"".equals(Config.CurrentConfig.deviceId) 
				&& !Config.CurrentConfig.MachineCode.equals("")){
			int subnetId1 = Global.GetStringToInteger(Config.CurrentConfig.subnetId);
			int deviceId1 = Global.GetStringToInteger(Config.CurrentConfig.deviceId);
            MachineCodeFlag = "";
            SendDatas.AddSendData(Commands.读1端口.getCommand(), subnetId1, deviceId1,new byte[16],0, null, 6000);
		}
	}
	
    /**
     * Handles the reply to the read command and ignores replies from any subnet or device other
     * than the stored ones. The first 16 bytes, each through Global.GetByteToUbyte, are summed in
     * groups of 3, 3, 3, 3 and 4, so the array must hold at least 16 bytes; bytes 1, 2 and 3 in
     * the first group give 6.
     */
    public void Read1MachineCodeACK(int subnetID, int deviceID,byte[] usefuleBytes){
    	sendDataNumber = 4;
    	if(subnetID==Global.GetStringToInteger(Config.CurrentConfig.subnetId)){
    		if(deviceID==Global.GetStringToInteger(Config.CurrentConfig.deviceId)){
    			int i;
    			int sum=0;
    			int sum1=0;
    			int sum2=0;
    			int sum3=0;
    			int sum4=0;
                for (i = 0; i < 3; i++) {
                    sum +=Global.GetByteToUbyte(usefuleBytes[i]);
                }
                for (i = 0; i < 3; i++) {
                    sum1 += Global.GetByteToUbyte(usefuleBytes[i + 3]);
                }
                for (i = 0; i < 3; i++) {
                    sum2 += Global.GetByteToUbyte(usefuleBytes[i + 6]);
                }
                for (i = 0; i < 3; i++) {
                    sum3 +=Global.GetByteToUbyte(usefuleBytes[i + 9]);
                }
                for (i = 0; i < 4; i++) {
                    sum4 +=Global.GetByteToUbyte(usefuleBytes[i + 12]);
                }
                // The code is "201" followed by the five sums, each through ToMeString, joined
                // with '-'.
                String md5newMacineCode =
                        "201"+"-"+
                        Config.CurrentConfig.ToMeString(sum)+"-"+
                        Config.CurrentConfig.ToMeString(sum1)+"-"+
                        Config.CurrentConfig.ToMeString(sum2)+"-"+
                        Config.CurrentConfig.ToMeString(sum3)+"-"+
                        Config.CurrentConfig.ToMeString(sum4);

                // A read started by sendData fills MachineCode and marks success for
                // setMachineCode; any other reply is parked in MachineCodeFlag.
                if (isClick) {
                	isClickSussess = true;
                    Config.CurrentConfig.MachineCode = md5newMacineCode;
                } else if (!isClick) {
                    MachineCodeFlag = md5newMacineCode;
                }
    		}
    	}
    }
    /**
     * Accepts the typed code only when it has six '-' parts and equals getMd5MachineCode of the
     * source string for the checked mode, GetMAC() for local and GetMachineCode() for E. Any
     * exception, including one from those calls, ends in the failure toast.
     */
    private void saveReg()
	{
    	String unSuccessTip = MainActivity.CurrentMainActivity.getString(R.string.RegistUnSuccess);
    	String successTip = MainActivity.CurrentMainActivity.getString(R.string.RegistSuccess);
        try {
            String[] strCode = this.RegistCode.getText().toString().trim().split("\\-");
            if (6 != strCode.length) {
                Toast.makeText(Global.GetCurrentActivity(),unSuccessTip, Toast.LENGTH_SHORT).show();
            } else {
                String tempMAC ="";
                if (LocalRegRadioButton.isChecked()) {
                    tempMAC = Config.CurrentConfig.GetMAC();
                } else if (ERegRadioButton.isChecked()) {
                    tempMAC = Config.CurrentConfig.GetMachineCode();
                }
                // The source must also split into six parts, otherwise the code is rejected before
                // hashing.
                String[] tempMac = tempMAC.split("\\-");
                if (6 != tempMac.length) {
                	Toast.makeText(Global.GetCurrentActivity(),unSuccessTip, Toast.LENGTH_SHORT).show();
                } else {
                    String finish = Config.CurrentConfig.getMd5MachineCode(tempMAC);
                    if (finish.equals(this.RegistCode.getText().toString().trim())) {
                    	Toast.makeText(Global.GetCurrentActivity(),successTip, Toast.LENGTH_SHORT).show();
                        // Success stores the code in the field for the checked mode, records both
                        // mode flags, persists through Serial(), hides the overlay and then
                        // broadcasts with SendReg.
                        RegistButton.setClickable(false);
                        MainActivity.AddRefreshCommand(4, null);
                        if (LocalRegRadioButton.isChecked()) {
                            Config.CurrentConfig.RegistCode = this.RegistCode.getText().toString().trim();
                        } else if (ERegRadioButton.isChecked()) {
                            Config.CurrentConfig.RegistCode_1 = this.RegistCode.getText().toString().trim();
                        }
                        Config.CurrentConfig.IsLocalRegist = LocalRegRadioButton.isChecked();
                        Config.CurrentConfig.IsERegist = ERegRadioButton.isChecked();
                        Config.CurrentConfig.Serial();
                        this.Exit();
                        //发送广播数据
                        LReceiveAndSend.SendReg();
                    } else {
                    	Toast.makeText(Global.GetCurrentActivity(),unSuccessTip, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
        	Toast.makeText(Global.GetCurrentActivity(),unSuccessTip, Toast.LENGTH_SHORT).show();
        }
	}
	public void Exit()
	{
		// The null check lets Exit run before any setup has found the overlay; it also resets the
		// Set control image.
		if (this.BaseMainTopLinearLayout != null)
		{
			this.BaseMainTopLinearLayout.setVisibility(View.GONE);
			DrawableManager.SetControlBackground(((MainActivity)Global.GetCurrentActivity()).Set, "Main/SetUnSelected.png");
		}
	}
	
	
	/*****从服务下载项目工程***************/
	private void ServerBackup(String userName, String password) {
		// Logs in with the given account; the listener receives the backup list and shows it in a
		// dialog, where confirming downloads the chosen entry by Name. Errors "-1" and "-2" map to
		// localized messages, any other error text is shown as is, and state updates are ignored.
		ServerBackup mServerBackup = new ServerBackup(userName, password);
		mServerBackup.setHDLServerUserBackupListener(new ServerBackup.HDLServerUserBackup() {

			@Override
			public void getUserBackupList(final ServerBackup serverBackup, final List<ServerBackup.UserBackup> userBackupList) {
				final DoorbellListDialog mDialog = new DoorbellListDialog(Global.GetCurrentActivity(), userBackupList);
				mDialog.setClickListener(new DoorbellListDialog.ClickListenerInterface() {

					@Override
					public void SureClick(int index) {
						serverBackup.DowndData(userBackupList.get(index).Name);
						mDialog.dismiss();
					}

					@Override
					public void CancelClick() {
						mDialog.dismiss();
					}

				});
				mDialog.show();
			}

			@Override
			public void Error(String err) {
				if (err.equals("-1")) {
					String str = Global.GetCurrentActivity().getResources().getString(R.string.mailbox_account_is_not_activated);
					Toast.makeText(Global.GetCurrentActivity(), str, Toast.LENGTH_LONG).show();
				} else if (err.equals("-2")) {
					String str = Global.GetCurrentActivity().getResources().getString(R.string.account_or_password_is_wrong);
					Toast.makeText(Global.GetCurrentActivity(), str, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(Global.GetCurrentActivity(), err, Toast.LENGTH_LONG).show();

				}
			}

			@Override
			public void State(ServerBackup.State state, String str) {
				
			}

		});
		mServerBackup.Login();
	}
	/**
	 * Binds the account login and the video device settings. Login needs non-empty trimmed name
	 * and password; a missing one shows a toast and makes that field focusable, otherwise the
	 * backup login starts and the overlay closes at once without waiting for the result.
	 */
	private void iniXiangWang(){
	    mUserNmaeEdit = (EditText) this.BaseMainTopLinearLayout.findViewById(R.id.edit_userName);
	    mPasswordEdit = (EditText) this.BaseMainTopLinearLayout.findViewById(R.id.edit_pwd);
	    mLoginBtn = (Button) this.BaseMainTopLinearLayout.findViewById(R.id.btn_login);
	    mLoginBtn.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	if(mUserNmaeEdit.getText().toString().trim().equals("")){
	        		String str = Global.GetCurrentActivity().getString(R.string.account_is_null);
			    	Toast.makeText(Global.GetCurrentActivity(), str, Toast.LENGTH_LONG).show();
			    	mUserNmaeEdit.setFocusable(true);
			    	mUserNmaeEdit.setFocusableInTouchMode(true);
	        	}else if(mPasswordEdit.getText().toString().trim().equals("")){
	        		String str = Global.GetCurrentActivity().getString(R.string.password_is_null);
			    	Toast.makeText(Global.GetCurrentActivity(), str, Toast.LENGTH_LONG).show();
			    	mPasswordEdit.setFocusable(true);
			    	mPasswordEdit.setFocusableInTouchMode(true);
	        	} else {
	        		ServerBackup(mUserNmaeEdit.getText().toString().trim(),mPasswordEdit.getText().toString().trim());
	        		Exit();
	        	}
	      	}
	    });
	    xwLinearLayout = (LinearLayout) this.BaseMainTopLinearLayout.findViewById(R.id.xwLinearLayout);
	    xwSubnetEditText = (EditText) this.BaseMainTopLinearLayout.findViewById(R.id.subnet_editText);
	    xwDeviceEditText = (EditText) this.BaseMainTopLinearLayout.findViewById(R.id.dev_editText);
	    xwCheckBox = (CheckBox) this.BaseMainTopLinearLayout.findViewById(R.id.xw_checkbox);
	    xwCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is saved under VideoEnabled/xwCheckBox; INVISIBLE hides the block
				// while keeping its space.
				if(xwCheckBox.isChecked()){
					xwLinearLayout.setVisibility(View.VISIBLE);
				}else {
					xwLinearLayout.setVisibility(View.INVISIBLE);
				}
				SPDataSet.SaveSPData("VideoEnabled","xwCheckBox", xwCheckBox.isChecked());
			}
		});
	    xwSaveBtn = (Button) this.BaseMainTopLinearLayout.findViewById(R.id.xw_saveBtn);
	    xwSaveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields must parse as integers; a bad device value leaves the subnet already
				// saved, and the exception is swallowed. Reading the values back shows what was
				// stored.
				try { 
					SPDataSet.SaveSPData("VideoEnabled","SubNetID", Integer.parseInt(xwSubnetEditText.getText().toString()));
					SPDataSet.SaveSPData("VideoEnabled","DeviceID", Integer.parseInt(xwDeviceEditText.getText().toString()));
					xwSubnetEditText.setText(SPDataSet.ReadSPData_Int("VideoEnabled","SubNetID")+"");
					xwDeviceEditText.setText(SPDataSet.ReadSPData_Int("VideoEnabled","DeviceID")+"");
				} catch (Exception e) {
				}
			}
		});
	    // Initial values come from the same VideoEnabled keys the handlers write.
	    xwSubnetEditText.setText(SPDataSet.ReadSPData_Int("VideoEnabled","SubNetID")+"");
	    xwDeviceEditText.setText(SPDataSet.ReadSPData_Int("VideoEnabled","DeviceID")+"");
	    xwCheckBox.setChecked(SPDataSet.ReadSPData_boolean("VideoEnabled","xwCheckBox"));
		if(xwCheckBox.isChecked()){
			xwLinearLayout.setVisibility(View.VISIBLE);
		}else {
			xwLinearLayout.setVisibility(View.INVISIBLE);
		}
	    
	}
	/**
	 * Binds the remote login page, the port spinner and the three connection modes. Initial
	 * visibility follows IsRemote, IsP2P and IsLocal; with none of them set, the blocks keep their
	 * layout-file visibility.
	 */
	private void iniRemote()
	{
		this.PortIpLinearLayout = ((LinearLayout)this.BaseMainTopLinearLayout.findViewById(R.id.PortIpLinearLayout));
		this.PortPortLinearLayout = ((LinearLayout)this.BaseMainTopLinearLayout.findViewById(R.id.PortPortLinearLayout));
		this.ServerIPLinearLayout = ((LinearLayout)this.BaseMainTopLinearLayout.findViewById(R.id.ServerIPLinearLayout));
		
		this.rightLinearLayout = ((LinearLayout)this.BaseMainTopLinearLayout.findViewById(R.id.rightLinearLayout));
		this.leftLinearLayout = ((LinearLayout)this.BaseMainTopLinearLayout.findViewById(R.id.leftLinearLayout));
		this.ServerPortLinearLayout = ((LinearLayout)this.BaseMainTopLinearLayout.findViewById(R.id.ServerPortLinearLayout));
		Server_Port = (Spinner) BaseMainTopLinearLayout.findViewById(R.id.Server_Port);
		adapter = new ArrayAdapter<String>(Global.GetCurrentActivity(), android.R.layout.simple_spinner_item,serverPortOptions);
		// 为适配器设置下拉列表下拉时的菜单样式。
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将适配器添加到下拉列表上
		Server_Port.setAdapter(adapter);
		Server_Port.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// Stores the text of the chosen entry, "Default" or "6000".
				slectServer_Port = adapter.getItem(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		this.RemoteRemark = ((EditText)this.BaseMainTopLinearLayout.findViewById(R.id.RemoteRemark));
		this.RemoteName = ((EditText)this.BaseMainTopLinearLayout.findViewById(R.id.RemoteName));//项目名称
		this.Password = ((EditText)this.BaseMainTopLinearLayout.findViewById(R.id.Password));//密码
		this.ServerIP = ((EditText)this.BaseMainTopLinearLayout.findViewById(R.id.ServerIP));//服务器地址
		((Button)this.BaseMainTopLinearLayout.findViewById(R.id.SaveRemoteButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveRemote();
			}
		});
		this.remoteRadioButton = ((RadioButton)this.BaseMainTopLinearLayout.findViewById(R.id.RemoteRadioButton));
		this.remoteRadioButton.setChecked(Config.CurrentConfig.IsRemote);;	 
		this.OnePortSwitchIP = ((EditText)this.BaseMainTopLinearLayout.findViewById(R.id.PortIP));
		this.OnePortSwitchPort = ((EditText)this.BaseMainTopLinearLayout.findViewById(R.id.Port_Port));
		this.IsP2PRadioButton = ((RadioButton)this.BaseMainTopLinearLayout.findViewById(R.id.p2pRadioButton));
		this.IsP2PRadioButton.setChecked(Config.CurrentConfig.IsP2P);
		this.LocalRadioButton = ((RadioButton)this.BaseMainTopLinearLayout.findViewById(R.id.LocalRadioButton));
		this.LocalRadioButton.setChecked(Config.CurrentConfig.IsLocal);
		
		//选择模式
        //选择显示登录方式
        if (remoteRadioButton.isChecked()) {
            PortIpLinearLayout.setVisibility(View.GONE);
            PortPortLinearLayout.setVisibility(View.GONE);
        	ServerIPLinearLayout.setVisibility(View.VISIBLE);
        	ServerPortLinearLayout.setVisibility(View.VISIBLE);
        }
        if (IsP2PRadioButton.isChecked()) {
        	ServerIPLinearLayout.setVisibility(View.GONE);
        	ServerPortLinearLayout.setVisibility(View.GONE);
        	PortIpLinearLayout.setVisibility(View.VISIBLE);
            PortPortLinearLayout.setVisibility(View.VISIBLE);
        }
        if (LocalRadioButton.isChecked()) {
        	rightLinearLayout.setVisibility(View.GONE);
        	leftLinearLayout.setVisibility(View.GONE);
		}
        
		
		this.LoginRadioGroup = ((RadioGroup)this.BaseMainTopLinearLayout.findViewById(R.id.LoginRadioGroup));
		// Each select method shows the blocks for its mode, hides the others and unchecks the
		// other two buttons.
		this.LoginRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.p2pRadioButton)
				{
					selectP2P();
				}
				if (checkedId == R.id.RemoteRadioButton)
                {
					selectRemote();
					Log.i("checkedId", Global.GetIntegerToString(checkedId));
                }
                if (checkedId == R.id.LocalRadioButton)
                {
                	selectLocal();
                	Log.i("checkedId", Global.GetIntegerToString(checkedId));
                }
			}
		});
	}
	
	/**
	 * Hides both side blocks, so the server and port fields are out of view in local mode.
	 */
	private void selectLocal(){
		rightLinearLayout.setVisibility(View.GONE);
		leftLinearLayout.setVisibility(View.GONE);		
		this.IsP2PRadioButton.setChecked(false);
		this.remoteRadioButton.setChecked(false);
		
	}
	
	/**
	 * Shows the server address and port blocks and hides the port-switch IP and port; selectP2P
	 * below is the mirror image.
	 */
	private void selectRemote(){
		rightLinearLayout.setVisibility(View.VISIBLE);
		leftLinearLayout.setVisibility(View.VISIBLE);		
		ServerIPLinearLayout.setVisibility(View.VISIBLE);
    	ServerPortLinearLayout.setVisibility(View.VISIBLE);
		this.PortIpLinearLayout.setVisibility(View.GONE);
		this.PortPortLinearLayout.setVisibility(View.GONE);
		this.IsP2PRadioButton.setChecked(false);
		this.LocalRadioButton.setChecked(false);
		
	}
	
	private void selectP2P()
	{
		rightLinearLayout.setVisibility(View.VISIBLE);
		leftLinearLayout.setVisibility(View.VISIBLE);
		this.PortIpLinearLayout.setVisibility(View.VISIBLE);
		this.PortPortLinearLayout.setVisibility(View.VISIBLE);
		this.ServerIPLinearLayout.setVisibility(View.GONE);
		this.ServerPortLinearLayout.setVisibility(View.GONE);
		this.remoteRadioButton.setChecked(false);
		this.LocalRadioButton.setChecked(false);
	}
	
	/**
	 * Copies account, project, password and server address into Config.CurrentConfig before
	 * checking the mode. In remote mode "Default" maps to port 0 and any other choice goes through
	 * Global.GetStringToInteger, "6000" giving 6000. P2P mode needs a non-empty address that
	 * passes Global.IsIpAddress; failing returns after a toast, leaving the fields above set in
	 * memory but not serialized.
	 */
	private void saveRemote()
	{
		String unSuccessTip = MainActivity.CurrentMainActivity.getString(R.string.RegistUnSuccess);
		String p2pIpNullTip = MainActivity.CurrentMainActivity.getString(R.string.p2pIpNullTip);
		String p2pIpErrorTip = MainActivity.CurrentMainActivity.getString(R.string.p2pIpErrorTip);
		try
		{
			Config.CurrentConfig.UserName = this.RemoteRemark.getText().toString().trim();
			Config.CurrentConfig.ProjectName = this.RemoteName.getText().toString().trim();
			Config.CurrentConfig.Passwords = this.Password.getText().toString().trim();
			Config.CurrentConfig.ServerIP = this.ServerIP.getText().toString().trim();			
			Config.CurrentConfig.IsRemote = this.remoteRadioButton.isChecked();
			if (this.remoteRadioButton.isChecked())
			{
				if (slectServer_Port.equals("Default"))
				{
					Config.CurrentConfig.RemotePort = 0;					
				}
				else {
					Config.CurrentConfig.RemotePort = Global.GetStringToInteger(slectServer_Port);
				}
			}
			else if (this.IsP2PRadioButton.isChecked())
			{
				String p2pIp = this.OnePortSwitchIP.getText().toString().trim();
				if (p2pIp.equals(""))
				{
					Toast.makeText(Global.GetCurrentActivity(), p2pIpNullTip, Toast.LENGTH_SHORT).show();
					return;
				}
				if (!Global.IsIpAddress(p2pIp))
				{
					Toast.makeText(Global.GetCurrentActivity(), p2pIpErrorTip, Toast.LENGTH_SHORT).show();
					return;
				}
				Config.CurrentConfig.OnePortSwitchIP = this.OnePortSwitchIP.getText().toString().trim();
				Config.CurrentConfig.OnePortSwitchPort = this.OnePortSwitchPort.getText().toString().trim();	
			}
			else if (this.LocalRadioButton.isChecked()) 
			{
				
			}
			// The mode flags are stored last, then Serial() persists, SendReg broadcasts, the tip
			// text is reset and the login tip dialog opens.
			Config.CurrentConfig.IsP2P = this.IsP2PRadioButton.isChecked();
			Config.CurrentConfig.IsLocal = this.LocalRadioButton.isChecked();
			Config.CurrentConfig.Serial();
			//发送广播
			
			LReceiveAndSend.SendReg();
			tip = " ";;
			this.Exit();
			LoginTip();
		}
		catch (Exception e)
		{
			Toast.makeText(Global.GetCurrentActivity(), unSuccessTip, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Builds a tip dialog from login_tip and keeps its text view in tipTextView for UpdateTip; the
	 * dialog is shown only outside local mode.
	 */
	public void LoginTip(){
		String t = Global.GetCurrentActivity().getString(R.string.Tip);
		final AlertDialog loginBuilder = new AlertDialog.Builder(Global.GetCurrentActivity()).create();
		loginBuilder.setTitle(t);
		LinearLayout loginLinear = (LinearLayout) MainActivity.CurrentMainActivity.getLayoutInflater().inflate(R.layout.login_tip, null); 
		loginBuilder.setView(loginLinear);
		tipTextView = (TextView) loginLinear.findViewById(R.id.tip);
		if(!Config.CurrentConfig.IsLocal){
			loginBuilder.show();
		}
		loginBuilder.setCanceledOnTouchOutside(true);//提示框外全屏点击取消对话框
	}
	public void UpdateTip(){
	    // Does nothing until LoginTip has created the view.
	    if(tipTextView!=null){
	    tipTextView.setText(tip.trim());
	    }
	}
	
	/**
	 * Looks up the overlay in Global.GetCurrentActivity(), returning false when there is none. The
	 * overlay consumes every touch and hides itself, so taps that reach it close the settings.
	 */
	private boolean iniAlertDialog()
	{
		if(Global.GetCurrentActivity() != null)
		{
			this.BaseMainTopLinearLayout = (LinearLayout)Global.GetCurrentActivity().findViewById(R.id.BaseMainTopLinearLayout);
			this.BaseMainTopLinearLayout.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent arg1)
				{
					v.setVisibility(View.GONE);
					DrawableManager.SetControlBackground(((MainActivity)Global.GetCurrentActivity()).Set, "Main/SetUnSelected.png");
					
					return true;
				}
			});
			ScrollLayout tempScrollLayout = (ScrollLayout)Global.GetCurrentActivity().findViewById(R.id.SetScrollLayout);
			// Old pages are removed so that repeated calls do not stack pages. The page order is
			// remote, at most one hotel page (the loop stops at the first hotel room), local,
			// registration, push, then serial port or xiangwang.
			tempScrollLayout.removeAllViews();
			PageControlView pageControlView = (PageControlView)Global.GetCurrentActivity().findViewById(R.id.pageControl);
			
			Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.set_remote, tempScrollLayout);
			
			Room[] rooms = Room.GetAllRoomInfo();
			for (int i = 0; i < rooms.length; i++)
			{
				if (rooms[i].IsHotel)
				{
					Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.set_hotel, tempScrollLayout);
					iniHotel();
					break;
				}
			}
			Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.set_local, tempScrollLayout);
			Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.set_reg, tempScrollLayout);
			Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.set_jpush, tempScrollLayout);
			if(Global.IsSerialPort){
				Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.set_serial_port, tempScrollLayout);
			}else {
				Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.set_xiangwang, tempScrollLayout);
			}

			// Binding comes after all inflation so the indicator sees every page; the ini calls
			// then find widgets in the inflated pages, and the SerialConfig or iniXiangWang choice
			// must match the page inflated above.
			pageControlView.bindScrollViewGroup(tempScrollLayout);
			
			this.iniRemote();			
			this.iniLocal();
			this.iniReg();
			this.jpushUI();
			
			if(Global.IsSerialPort){
				SerialConfig();
			}else {
				this.iniXiangWang();
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * Queues a Sensor command with a one-byte zero payload on SerialPortClass.sendDatasArrayList;
	 * SensorButton sends the same command with payload 0x01 and a value.
	 */
	private static  void ReadSensorState()
	{
		byte[] sendBytes = SendDatas1.AddSendData(sendData.Commands.Sensor.getCommand(), Global.SerialSubNetID, Global.SerialDeviceID, new byte[1]);

		SerialPortClass.Datas _data = new SerialPortClass.Datas();
		_data.sendDatas = sendBytes;
		SerialPortClass.sendDatasArrayList.add(_data);
	}
	
	/**
	 * Binds the serial-port page after queueing a sensor read. Lock screen time and temperature
	 * offset come from the LockScreenTime preferences, with defaults 60 and 0.
	 */
	private void SerialConfig()
	{
		ReadSensorState();
		LockScreenEdit = (EditText)this.BaseMainTopLinearLayout.findViewById(R.id.LockScreenEdit);
		LockScreenEdit.setText(ReadLockScreenTime("Time")+"");
		LockScreenButton = (Button)this.BaseMainTopLinearLayout.findViewById(R.id.LockScreenButton);
		LockScreenButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Non-numeric input is ignored and the overlay stays open; a valid number is saved
				// under Time before closing.
				try {
					int value = Integer.parseInt(LockScreenEdit.getText().toString());
					SaveLockScreenTime("Time", value);
					Exit();
				} catch (NumberFormatException e) {
				}
			}
		});
		
		Temp_LinearLayout = (LinearLayout)this.BaseMainTopLinearLayout.findViewById(R.id.temp_LinearLayout);
		if(SerialPortClass.IsHaveTem){
			Temp_LinearLayout.setVisibility(View.VISIBLE);
		}else{
			Temp_LinearLayout.setVisibility(View.GONE);
		}
		TempEditText = (EditText)this.BaseMainTopLinearLayout.findViewById(R.id.Temp_editText);
		TempEditText.setText(ReadLockScreenTime("Temp")+"");
		TempTextView = (TextView)this.BaseMainTopLinearLayout.findViewById(R.id.Temp_TextView);
		TempTextView.setText(Global.SerialPortTempValue_C+"");
		TempSaveButton = (Button)this.BaseMainTopLinearLayout.findViewById(R.id.Temp_Save);
		TempSaveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				// An empty or non-numeric value does nothing. Otherwise it is stored in
				// Global.AdjustTempValue and the preferences and sent as the third payload byte
				// after adding 10, so -3 is sent as 7.
				if(!TempEditText.getText().toString().equals(""))
				{
					int values;
					try {
						values = Integer.parseInt(TempEditText.getText().toString());
					} catch (NumberFormatException e) {
						return;
					}
					// 发送温度补偿值
					Global.AdjustTempValue = values;
					SaveLockScreenTime("Temp", values);
					byte[] sendBytes = sendData.SendDatas.AddSendData(Commands.串口温度补偿值设置.getCommand(), Global.SerialSubNetID, Global.SerialDeviceID,
							new byte[] {0x01,0x00,(byte) (values+10)});

					SerialPortClass.Datas _data = new SerialPortClass.Datas();
					_data.sendDatas = sendBytes;
					SerialPortClass.sendDatasArrayList.add(_data);
					Exit();
				}
			}
		});
		
		SensorEdit = (EditText)this.BaseMainTopLinearLayout.findViewById(R.id.sensor_edit);
		SensorEdit.setText(Global.SerialPortSensor+"");
		SensorButton = (Button)this.BaseMainTopLinearLayout.findViewById(R.id.sensor_button);
		SensorButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Values above 10 are clamped to 10, so 15 is sent as 10; there is no lower bound
				// before the byte cast. Any failure is swallowed and the overlay stays open.
				try {
					int value = Integer.parseInt(SensorEdit.getText().toString());
					if (value > 10) {
						value=10;
					}
					byte[] sendBytes = SendDatas1.AddSendData(sendData.Commands.Sensor.getCommand(), Global.SerialSubNetID, Global.SerialDeviceID, new byte[] { 0x01, (byte)value });
					
					SerialPortClass.Datas _data = new SerialPortClass.Datas();
					_data.sendDatas = sendBytes;
					SerialPortClass.sendDatasArrayList.add(_data);
					Exit();
				} catch (Exception err) {
					err.getMessage();
				}

			}
		});
		
		this.mCheckBox_SerialPort=(CheckBox)this.BaseMainTopLinearLayout.findViewById(R.id.check_serial_port);
		mCheckBox_SerialPort.setChecked(Global.Enable_SerialPort);
		mCheckBox_SerialPort.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// The saved value is read back into Global.Enable_SerialPort so the global matches
				// storage.
				boolean bol=((CheckBox)v).isChecked();
		    	SPDataSet.SaveSPData("Setting", "Enable_SerialPort", bol);
		    	
		    	Global.Enable_SerialPort=SPDataSet.ReadSPData_boolean("Setting", "Enable_SerialPort");
				
			}});
		
		   // Starts the temperature refresher, or keeps the running one.
		   UpdataTemp();
	}
	
	/**
	 * 推送功能的UI
	 */
	private CheckBox useJPushCheckBox;
	private Button jPushExecuteBtn;
	private EditText jPushEmailEText;
	private TextView jpushIdTextView;
	/**
	 * Shared by the checkbox and the button and dispatched by which view was clicked. The checkbox
	 * starts or stops push and saves its state; the button saves a non-empty trimmed email and
	 * registers it through JpushClass.AddRegId on a new thread, off the UI thread.
	 */
	private View.OnClickListener jpushOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.equals(useJPushCheckBox)) {
				if(useJPushCheckBox.isChecked()){
					JpushClass.Start();
				}else{
					JpushClass.StopPush();
				}
				
				SPDataSet.SaveSPData("JPush", "CheckBox", useJPushCheckBox.isChecked());
			}else if(v.equals(jPushExecuteBtn)){
				final String Email = jPushEmailEText.getText().toString().trim();
				if(!Email.equals("")){
					SPDataSet.SaveSPData("JPush", "Email", Email);
					
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							JpushClass.AddRegId(Email,"0");
						}
					}).start();
				}
			}
		}
	};
	/**
	 * Restores the checkbox and email from the JPush preferences and shows the registration ID
	 * from JpushClass.getRegId().
	 */
	private void jpushUI(){
		useJPushCheckBox = (CheckBox) BaseMainTopLinearLayout.findViewById(R.id.set_use_jpush);
		useJPushCheckBox.setOnClickListener(jpushOnClick);
		useJPushCheckBox.setChecked(SPDataSet.ReadSPData_boolean("JPush", "CheckBox"));
		jPushExecuteBtn = (Button) BaseMainTopLinearLayout.findViewById(R.id.set_jpush_execute);
		jPushExecuteBtn.setOnClickListener(jpushOnClick);
		jPushEmailEText= (EditText) BaseMainTopLinearLayout.findViewById(R.id.set_jpush_email);
		jPushEmailEText.setText(SPDataSet.ReadSPData_String("JPush", "Email"));
		jpushIdTextView = (TextView) BaseMainTopLinearLayout.findViewById(R.id.set_jpush_id);
		jpushIdTextView.setText(JpushClass.getRegId());
		
	}
	/**
	 * Called only when a hotel room exists, since the hotel page is inflated only then.
	 */
	private void iniHotel()
	{
		this.RoomNameEditText = ((EditText)this.BaseMainTopLinearLayout.findViewById(R.id.RoomNameEditText));
		this.PasswordTipTextView = ((TextView)this.BaseMainTopLinearLayout.findViewById(R.id.PasswordTipTextView));
		this.PasswordEditText = ((EditText)this.BaseMainTopLinearLayout.findViewById(R.id.PasswordEditText));
		
		((Button)this.BaseMainTopLinearLayout.findViewById(R.id.OKHotelButton)).setOnClickListener(this.okButtonOnClickListener);
	}
	/**
	 * Finds the first room whose Name equals the typed name exactly, without trimming. Rooms that
	 * are not hotel rooms open without a password; hotel rooms need the trimmed password's
	 * default-charset bytes to match room.Password byte for byte, and a length difference fails at
	 * once. A successful hotel login saves the room before showing it.
	 */
	private View.OnClickListener okButtonOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Room[] rooms = Room.GetAllRoomInfo();
			Room room = null;
			for (int i = 0; i < rooms.length; i++)
			{
				Room tempRoom = rooms[i];
				String roomName = RoomNameEditText.getText().toString();
				if(tempRoom.Name.equals(roomName))
				{
				room = tempRoom;
				break;
				}
			}
			if (room == null)
			PasswordTipTextView.setText("User name does not exist !!!");
			else
			{
			 if (!room.IsHotel)
			 {
			 DrawableManager.SetControlBackground(((MainActivity)Global.GetCurrentActivity()).Set, "Main/SetUnSelected.png");
			 BaseMainTopLinearLayout.setVisibility(View.GONE);
				((MainActivity)Global.GetCurrentActivity()).showRoom(room);
			 }
			 else
			 {
				 String password = PasswordEditText.getText().toString().trim();
				 byte[] bytes =  password.getBytes();
				 boolean isTure = true;
				 if(bytes.length == room.Password.length)
				 {
					 for (int j = 0; j < bytes.length; j++)
					 {
						 if(bytes[j] != room.Password[j])
						 {
							 isTure = false;
							 break;
						 }
					 }
				 }
				 else
				 {
					 isTure = false;
				 }
				 if(isTure)
				 {
					 ((MainActivity)Global.GetCurrentActivity()).SaveCurrentRoom(room);
					 DrawableManager.SetControlBackground(((MainActivity)Global.GetCurrentActivity()).Set, "Main/SetUnSelected.png");
					 BaseMainTopLinearLayout.setVisibility(View.GONE);
					 ((MainActivity)Global.GetCurrentActivity()).showRoom(room);
				 }
				 else
				 {
					 PasswordTipTextView.setText("Password is not correct !!!");
				 }
			}
			}
	}};
	
	/**
	 * Writes the typed IDs as strings, commits synchronously, then reparses them into Global
	 * through IniLocalBaseInfo before closing.
	 */
	private void saveLocal()
	{
		SharedPreferences settings = Global.GetCurrentActivity().getSharedPreferences(Defaults.getSettingsName(),
			      Defaults.getSettingsMode());
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("SubnetID", SubnetID.getText().toString());
		editor.putString("DeviceID", DeviceID.getText().toString());
		editor.commit();
			
		IniLocalBaseInfo();

		this.Exit();
	}
	
	/**
	 * Loads the stored IDs into Global.LocalSubnetID and Global.LocalDeviceID; a missing key or a
	 * value such as "abc" leaves the current global unchanged.
	 */
	public void IniLocalBaseInfo()
	{
		SharedPreferences settings = Global.GetCurrentActivity().getSharedPreferences(Defaults.getSettingsName(),
			      Defaults.getSettingsMode());
		String s = settings.getString("SubnetID", null);
		String d = settings.getString("DeviceID", null);
		if(s != null)
		{
			try
			{
				Global.LocalSubnetID = Integer.parseInt(s);
			}
			catch (Exception e)
			{
				
			}
		}
		if(d != null)
		{
			try
			{				
				Global.LocalDeviceID = Integer.parseInt(d);
			}
			catch (Exception e)
			{		
				
			}
		}
	}
	/**
	 * Binds the local page; showLocal fills these fields afterwards.
	 */
	private void iniLocal()
	{
		this.SubnetID = ((EditText)this.BaseMainTopLinearLayout.findViewById(R.id.SubnetID));
		this.DeviceID = ((EditText)this.BaseMainTopLinearLayout.findViewById(R.id.DeviceID));
		
		this.SaveLocalButton = ((Button)this.BaseMainTopLinearLayout.findViewById(R.id.SaveLocalButton));
		this.SaveLocalButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				saveLocal();
			}
		});
		
		this.IPAddress = ((TextView)this.BaseMainTopLinearLayout.findViewById(R.id.IPAddress));
		
		this.Version = ((TextView)this.BaseMainTopLinearLayout.findViewById(R.id.Version));
	}
	/**
	 * 开一个线程循环更新温度信息。
	 */
	private Thread tempThread;
	private void UpdataTemp(){
		// The first call starts a thread that loops forever, refreshing the temperature text every
		// 500 ms on the UI thread. Later calls reuse it while it is alive.
		if (tempThread != null && tempThread.isAlive()) return;
		tempThread = new Thread(new Runnable(){
			@Override
			public void run() {
				while(true){
					try {
						Thread.sleep(500);//每0.5秒更新屏幕一次
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The activity is fetched on every tick and TempTextView is read when the
					// runnable runs, so after a rebuild the newest view is the one updated.
					Global.GetCurrentActivity().runOnUiThread(new Runnable(){
						@Override
						public void run() {
							if (TempTextView!=null) {
								if (!TempTextView.equals(null)) {
									TempTextView.setText(Global.SerialPortTempValue_C+"℃");
								}
							}
						}
					});
				}
			}
		});
		tempThread.start();
	}
	
	/**
	 * Reads an int from the LockScreenTime preferences, which also hold the temperature offset;
	 * "Time" defaults to 60 and every other key to 0.
	 */
	public static int ReadLockScreenTime(String key)
	{
		SharedPreferences SP = Global.GetCurrentActivity().getSharedPreferences("LockScreenTime", Context.MODE_PRIVATE);
		int value = 0;
		if(key.equals("Time"))
		{
			value = SP.getInt(key, 60);
		}
		else if(key.equals("Temp"))
		{
			value = SP.getInt(key, 0);
		}
		else
		{
			value = SP.getInt(key, 0);
		}
		
		return value;
	}
	/**
	 * Writes one int and commits synchronously, so ReadLockScreenTime sees it at once.
	 */
	private void SaveLockScreenTime(String key, int value)
	{
		SharedPreferences SP = Global.GetCurrentActivity().getSharedPreferences("LockScreenTime", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = SP.edit();
		editor.putInt(key, value);
		editor.commit();
	}
}
