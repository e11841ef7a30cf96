/*
 * Holds the app's connection and registration settings in one process-wide instance,
 * CurrentConfig, which UnSerial builds at startup and Serial writes back. The settings can come
 * from a serialized BaseConfig file, an ini file, or a SQLite row that holds the registration
 * fields. GetIPAddress and GetPort read CurrentConfig's IsLocal, IsRemote and IsP2P flags in that
 * order to pick where to connect. ShowRegistInfo and isLocalRegS compare a registration code with
 * a code derived from a dash-separated device id. Dialogs and toasts go through
 * MainActivity.CurrentMainActivity or Global.GetCurrentActivity, so an activity must be live
 * before those methods run.
 */
package com.ObteTra.obtetra.Manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import com.ObteTra.obtetra.ConfigManager;
import com.ObteTra.obtetra.MainActivity;
import com.ObteTra.obtetra.R;
import com.other.ConfigToString;
import com.other.MD5;
import com.other.ReadIni;
import com.other.SqliteHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 当前设备或环境的配置信息。
 * 
 */
public class Config implements Serializable
{

	/**
	 * Assigned only by UnSerial. GetIPAddress, GetPort, show1PortTip and getMd5MachineCode read
	 * this field rather than this, so UnSerial must run before any of them.
	 */
	static public Config CurrentConfig;// 系统配置

	public static boolean isHaveCompetence11 = true;// 是否还有权限

	/**
	 * Static, so it is not part of the serialized object. UnSerial fills it from the ini key
	 * RemoteIPAddress, and GetIPAddress and GetPort use it when IsRemote is set.
	 */
	public static String RemoteIPAddress = "";// 远程IP地址

	public static String TempMachineCode = "";// 临时机器码

	/**
	 * GetIPAddress and GetPort test these flags in the order Local, Remote, P2P, and only the
	 * first true flag counts.
	 */
	public boolean IsRemote = false;// 是否使用远程连接
	public boolean IsP2P = false;// 是否使用远程点对点连接
	public boolean IsLocal = true;// 是否使用局域网连接

	public String ServerIP = "203.0.113.24";// 服务器的IP地址

	public String UserName = "";// 用户名称
	public String ProjectName = "" ;// 用户所选定的项目名称

	public int RemotePort = 6000;// 远程的端口

	public boolean IsSame = false;

	public boolean IsLoding = false;// 是否记住密码

	public String Passwords = "";// 用户密码

	public String RegistCode;// 注册码

	public String RegistCode_1;// 注册码（电信）

	/**
	 * Six decimal fields joined by dashes, e.g. "58-17-90-34-170-183". Set from
	 * getLocalMacAddress, or in UnSerial from the ini or the SQLite row.
	 */
	private String mac = "";

	/**
	 * Static, so every Config built in one process gets the same generated id. It is filled only
	 * on the first call to getLocalMacAddress.
	 */
	private static String tempMac = "";// 临时存储

	public String GetMAC()
	{
		return mac;
	}

	public int RunTime;// 试用时间

	public String OnePortSwitchIP;// 交换机IP地址

	public String OnePortSwitchPort;// 交换机端口

	/**
	 * IsLocalRegist selects the RegistCode-against-mac check. IsERegist selects the
	 * RegistCode_1-against-MachineCode check in ShowRegistInfo.
	 */
	public boolean IsLocalRegist;// 是否中国移动网络注册过
	public boolean IsERegist;// 已经是否通过中国电信网络注册过

	public String MachineCode;// 界面显示的机器码

	public String GetMachineCode()
	{
		return MachineCode;
	}

	public String subnetId;// 自己手机的subnetId
	public String deviceId;// 自己手机的deviceId

	/**
	 * Each new Config takes the shared generated id, so default-built instances agree on mac until
	 * UnSerial overwrites it from storage.
	 */
	public Config()
	{

		mac = getLocalMacAddress();
		RegistCode = "";
		RegistCode_1 = "";
		RunTime = 60;
		OnePortSwitchIP = "";
		// Kept as a string; GetPort converts it with Global.GetStringToInteger only when P2P mode
		// is chosen.
		OnePortSwitchPort = "0";
		IsLocalRegist = true;
		IsERegist = false;// 默认电信注册为false
		MachineCode = "";
		subnetId = "";
		deviceId = "";
	}

	/**
	 * 获取目标主机的IP地址
	 * 
	 */
	public static InetAddress GetIPAddress(String Ip)
	{
		// A host name that cannot be resolved falls back to the limited broadcast address. Any
		// other exception leaves ip null, so callers must handle null.
		InetAddress ip = null;
		try
		{
			try
			{
				ip = InetAddress.getByName(Ip);
			}
			catch (UnknownHostException ex)
			{
				ip = InetAddress.getByName("255.255.255.255");
			}
		}
		catch (Exception e)
		{

		}
		return ip;
	}

	/**
	 * 获取目标主机的IP地址。
	 * 
	 */
	public InetAddress GetIPAddress()
	{
		InetAddress ip = null;
		try
		{
			// Reads the flags of CurrentConfig, not of this instance.
			if (CurrentConfig.IsLocal)
			{
				try
				{
					ip = InetAddress.getByName(Net.CurrentNet.GetWifiBroadAddress());
				}
				catch (Exception e)
				{
					ip = InetAddress.getByName("255.255.255.255");
				}
			}
			else if (CurrentConfig.IsRemote)
			{
				// In remote and P2P mode, a value that fails Global.IsIpAddress returns null at
				// once, without a host-name lookup.
				if (!Global.IsIpAddress(Config.RemoteIPAddress))
				{
					return null;
				}
				ip = InetAddress.getByName(RemoteIPAddress);
			}
			else if (CurrentConfig.IsP2P)
			{
				if (!Global.IsIpAddress(CurrentConfig.OnePortSwitchIP))
				{
					return null;
				}
				ip = InetAddress.getByName(CurrentConfig.OnePortSwitchIP);
			}
		}
		catch (Exception ee)
		{
		}
		// Null when no mode flag is set, when the address check fails, or when resolution throws.
		return ip;
	}

	public int GetPort()
	{
		// 6000 is also the result when none of the three flags is set.
		int port = 6000;

		if (CurrentConfig.IsLocal)
		{
			port = 6000;
		}
		else if (CurrentConfig.IsRemote)
		{
			// A remote address equal to this instance's ServerIP gets the fixed port 9999. Any
			// other remote address uses CurrentConfig.RemotePort.
			if (Config.RemoteIPAddress.equals(ServerIP))// 9999
			{
				port = 9999;
			}
			else
			{
				port = CurrentConfig.RemotePort;
			}
		}
		else if (CurrentConfig.IsP2P)
		{
			port = Global.GetStringToInteger(CurrentConfig.OnePortSwitchPort);
		}

		return port;
	}

	public void Serial()
	{
		// The whole config goes to the ini first. The registration fields are then mirrored into
		// SQLite row 1, which UnSerial's last branch reads back.
		ReadIni.addAllValue(ConfigToString.configtoString(this, mac));// 存储到ini

		SqliteHelper sqlite = new SqliteHelper(MainActivity.CurrentMainActivity);
		ContentValues cv = new ContentValues();
		cv.put("mac", this.GetMAC());
		cv.put("RegistCode", this.RegistCode);
		cv.put("RegistCode_1", this.RegistCode_1);
		cv.put("MachineCode", this.MachineCode);
		// Row 1 is updated if it exists and inserted otherwise; the helper is closed on either
		// path.
		if (sqlite.HaveRegInfo(1))
		{
			sqlite.update(cv);
			sqlite.close();
		}
		else
		{
			sqlite.insert(cv);
			sqlite.close();
		}
	}

	static public Config UnSerial()
	{
		Config config = null;
		ObjectInputStream oi = null;
		FileUtils util = new FileUtils();
		// Opened before the branches because their conditions call HaveRegInfo(1).
		SqliteHelper sh1 = new SqliteHelper(MainActivity.CurrentMainActivity);

		// The branch depends on which stores exist: BaseConfig only, neither store, the ini
		// without a registration row, or the ini with a registration row.
		try
		{
			// 从基础文件中读取数据
			if (util.isExist(Global.RootPath + "BaseConfig") && !util.isExist(ReadIni.fileUrl))
			{
				// The resolveClass override rejects any class descriptor other than Config. The
				// resulting InvalidClassException reaches the outer catch, which substitutes a
				// default Config.
				oi = new ObjectInputStream(new FileInputStream(Global.RootPath + "BaseConfig"))
				{
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
					{
						if (!Config.class.getName().equals(desc.getName()))
						{
							throw new InvalidClassException(desc.getName(), "Unexpected class in BaseConfig");
						}
						return super.resolveClass(desc);
					}
				};
				config = new Config();
				config = (Config) oi.readObject();

				// The loaded BaseConfig is copied into the ini. The finally block then deletes
				// BaseConfig, so later starts take one of the ini branches.
				String list = ConfigToString.configtoString(config, config.mac);
				new ReadIni();
				ReadIni.addAllValue(list);
			}
			// 两者都无信息
			else if (!util.isExist(Global.RootPath + "BaseConfig") && !util.isExist(ReadIni.fileUrl))
			{
				// First run: constructor defaults, including the freshly generated id, are written
				// to the ini. Nothing is written to SQLite here.
				config = new Config();
				String list = ConfigToString.configtoString(config, config.mac);
				new ReadIni();
				ReadIni.addAllValue(list);
			}
			// 从ini中读取全部数据，并把注册信息写入sqlite
			else if (!util.isExist(Global.RootPath + "BaseConfig") && util.isExist(ReadIni.fileUrl) && !sh1.HaveRegInfo(1))
			{
				// With an ini but no registration row, every field comes from the ini. The ini is
				// then rewritten, and the registration fields are inserted as row 1.
				ReadIni readIni = new ReadIni();
				config = new Config();

				config.subnetId = readIni.getValue("config", "subnetId");
				config.deviceId = readIni.getValue("config", "deviceId");
				RemoteIPAddress = readIni.getValue("config", "RemoteIPAddress");
				config.IsRemote = Global.GetStringToBoolean(readIni.getValue("config", "IsRemote"));
				config.ServerIP = readIni.getValue("config", "ServerIP");
				config.UserName = readIni.getValue("config", "UserName");
				config.ProjectName = readIni.getValue("config", "ProjectName");
				config.RemotePort = Global.GetStringToInteger(readIni.getValue("config", "RemotePort"));
				config.IsSame = Global.GetStringToBoolean(readIni.getValue("config", "IsSame"));
				config.IsLoding = Global.GetStringToBoolean(readIni.getValue("config", "IsLoding"));
				config.Passwords = readIni.getValue("config", "Passwords");
				// A missing or empty mac in the ini falls back to the shared generated id.
				if (readIni.getValue("config", "mac") != null && !readIni.getValue("config", "mac").equals(""))
				{
					config.mac = readIni.getValue("config", "mac");
				}
				else
				{
					config.mac = config.getLocalMacAddress();
				}
				config.RegistCode = readIni.getValue("config", "RegistCode");
				config.RegistCode_1 = readIni.getValue("config", "RegistCode_1");
				config.RunTime = Global.GetStringToInteger(readIni.getValue("config", "RunTime"));
				config.OnePortSwitchIP = readIni.getValue("config", "OnePortSwitchIP");
				config.OnePortSwitchPort = readIni.getValue("config", "OnePortSwitchPort");
				config.IsP2P = Global.GetStringToBoolean(readIni.getValue("config", "IsP2P"));
				config.IsLocal = Global.GetStringToBoolean(readIni.getValue("config", "IsLocal"));
				config.IsLocalRegist = Global.GetStringToBoolean(readIni.getValue("config", "IsLocalRegist"));
				config.IsERegist = Global.GetStringToBoolean(readIni.getValue("config", "IsERegist"));
				config.MachineCode = readIni.getValue("config", "MachineCode");

				TempMachineCode = readIni.getValue("config", "TempMachineCode");

				ReadIni.addAllValue(ConfigToString.configtoString(config, config.mac));

				ContentValues cv = new ContentValues();
				cv.put("mac", config.GetMAC());
				cv.put("RegistCode", config.RegistCode);
				cv.put("RegistCode_1", config.RegistCode_1);
				cv.put("MachineCode", config.MachineCode);
				sh1.insert(cv);
				sh1.close();
			}
			// 从ini中读取数据，注册信息MachineCode RegisCode从sqlite中读取
			else if (!util.isExist(Global.RootPath + "BaseConfig") && util.isExist(ReadIni.fileUrl) && sh1.HaveRegInfo(1))
			{
				// With a registration row, mac and the three codes come from SQLite, and all other
				// fields come from the ini.
				ReadIni readIni = null;
				readIni = new ReadIni();

				Config cf = new Config();

				try
				{
					cf.subnetId = readIni.getValue("config", "subnetId");
					cf.deviceId = readIni.getValue("config", "deviceId");
					RemoteIPAddress = readIni.getValue("config", "RemoteIPAddress");
					cf.IsRemote = Global.GetStringToBoolean(readIni.getValue("config", "IsRemote"));
					cf.ServerIP = readIni.getValue("config", "ServerIP");
					cf.UserName = readIni.getValue("config", "UserName");
					cf.ProjectName = readIni.getValue("config", "ProjectName");
					cf.RemotePort = Global.GetStringToInteger(readIni.getValue("config", "RemotePort"));
					cf.IsSame = Global.GetStringToBoolean(readIni.getValue("config", "IsSame"));
					cf.IsLoding = Global.GetStringToBoolean(readIni.getValue("config", "IsLoding"));
					cf.Passwords = readIni.getValue("config", "Passwords");
					cf.RunTime = Global.GetStringToInteger(readIni.getValue("config", "RunTime"));
					cf.OnePortSwitchIP = readIni.getValue("config", "OnePortSwitchIP");
					cf.OnePortSwitchPort = readIni.getValue("config", "OnePortSwitchPort");
					cf.IsP2P = Global.GetStringToBoolean(readIni.getValue("config", "IsP2P"));
					cf.IsLocal = Global.GetStringToBoolean(readIni.getValue("config", "IsLocal"));
					cf.IsLocalRegist = Global.GetStringToBoolean(readIni.getValue("config", "IsLocalRegist"));// 默认认中国移动注册
					cf.IsERegist = Global.GetStringToBoolean(readIni.getValue("config", "IsERegist"));

					TempMachineCode = readIni.getValue("config", "TempMachineCode");

					// Columns 1 to 4 are read as mac, RegistCode, RegistCode_1 and MachineCode. A
					// null mac gives the generated id; null codes become "".
					Cursor cursor = sh1.queryFirst(1);
					cursor.getCount();
					// If the query does not return exactly one row, the four fields keep their
					// constructor defaults.
					if (cursor.getCount() == 1)
					{
						cursor.getString(0);
						cursor.getString(1);

						if (cursor.getString(1) == null)
						{
							cf.mac = cf.getLocalMacAddress();
						}
						else
						{
							cf.mac = cursor.getString(1);
						}

						if (cursor.getString(2) == null)
						{
							cf.RegistCode = "";
						}
						else
						{
							cf.RegistCode = cursor.getString(2);
						}

						if (cursor.getString(3) == null)
						{
							cf.RegistCode_1 = "";
						}
						else
						{
							cf.RegistCode_1 = cursor.getString(3);
						}

						if (cursor.getString(4) == null)
						{
							cf.MachineCode = "";
						}
						else
						{
							cf.MachineCode = cursor.getString(4);
						}

						cursor.moveToNext();

						cursor.close();

					}

					sh1.close();

				}
				catch (Exception ex)
				{
					// The exception is swallowed, and cf is still returned even if only partly
					// filled.
					ex.printStackTrace();
				}

				config = cf;
			}

		}

		catch (Exception e)
		{
			e.printStackTrace();
			if (config == null)
			{
				config = new Config();
			}
		}
		finally
		{
			try
			{
				// oi is non-null only in the BaseConfig branch, so BaseConfig is deleted only
				// after it has been read.
				if (oi != null)
				{
					oi.close();
					util.deleteFile(Global.RootPath + "BaseConfig");
				}
			}
			catch (IOException ex)
			{
			}
		}

		// When both BaseConfig and the ini exist, no branch matches, so config and CurrentConfig
		// become null. When an exception escapes a branch before config is set, a default Config is used.
		CurrentConfig = config;
		return config;
	}


	public void ShowRegistInfo()
	{
		// A toast appears when the active code does not match. With neither registration flag set,
		// strCode stays "", which splits into one field, so the tip is shown.
		String tipReg = MainActivity.CurrentMainActivity.getString(R.string.tipReg);

		String strCode = "";
		String tempMAC = "";

		if (IsLocalRegist)// 检测注册信息中使用的是那个注册码
		{
			strCode = RegistCode;
			tempMAC = GetMAC();
		}
		else if (IsERegist)
		{
			strCode = RegistCode_1;
			tempMAC = GetMachineCode();
		}

		// The registration code must have exactly six dash-separated fields.
		if (6 != strCode.split("\\-").length)
		{
			showTestTip(tipReg);
		}
		else
		{

			String[] tempMac = tempMAC.split("\\-");
			String[] strcode = strCode.split("\\-");

			// When the id's last field is "84" or "85", code field i must satisfy (code - (12 +
			// i)) / 3 == id field i. For example, id field 10 at index 0 matches code 42, since
			// (42 - 12) / 3 = 10; because of integer division, 43 and 44 also match.
			if (("84".equals(tempMac[5]) || "85".equals(tempMac[5])))
			{
				int[] code = new int[6];
				code[0] = (Global.GetStringToInteger(strcode[0]) - 12) / 3;
				code[1] = (Global.GetStringToInteger(strcode[1]) - 13) / 3;
				code[2] = (Global.GetStringToInteger(strcode[2]) - 14) / 3;
				code[3] = (Global.GetStringToInteger(strcode[3]) - 15) / 3;
				code[4] = (Global.GetStringToInteger(strcode[4]) - 16) / 3;
				code[5] = (Global.GetStringToInteger(strcode[5]) - 17) / 3;

				int[] four = new int[6];
				four[0] = Integer.parseInt(tempMac[0]);
				four[1] = Integer.parseInt(tempMac[1]);
				four[2] = Integer.parseInt(tempMac[2]);
				four[3] = Integer.parseInt(tempMac[3]);
				four[4] = Integer.parseInt(tempMac[4]);
				four[5] = Integer.parseInt(tempMac[5]);

				if (6 != tempMac.length)
				{
					showTestTip(tipReg);
				}
				else if (code[0] != four[0] || code[1] != four[1] || code[2] != four[2] || code[3] != four[3] || code[4] != four[4] || code[5] != four[5])
				{
					showTestTip(tipReg);
				}
			}
			else
			{
				// For any other id, the code must equal getMd5MachineCode(id) exactly, character
				// for character.
				String machineCodeMD5 = getMd5MachineCode(tempMAC);
				if (!machineCodeMD5.equals(strCode))
				{

					showTestTip(tipReg);
				}

			}
		}

	}

	/**
	 * Left-pads to three characters: 7 gives "007", 45 gives "045", 183 stays "183". Values with
	 * four or more digits are unchanged.
	 */
	public String ToMeString(int i)
	{
		return String.valueOf(i).length() == 1 ? "00" + i : String.valueOf(i).length() == 2 ? "0" + i : String.valueOf(i);
	}

	/**
	 * 未通过注册时按连接方式弹出端口信息或连接错误的提示
	 */
	public void show1PortTip()
	{
		String portInfoError = MainActivity.CurrentMainActivity.getString(R.string.portInfoError);
		String LocalportInfoError = MainActivity.CurrentMainActivity.getString(R.string.LocalportInfoError);
		String portConnectError = MainActivity.CurrentMainActivity.getString(R.string.portConnectError);
		String LocalportConnectError = MainActivity.CurrentMainActivity.getString(R.string.LocalportConnectError);

		// Shown only when IsLocalRegist is false. isTimingFlag 1 picks the port-info text, 2 picks
		// the connect-error text, and any other value shows nothing; this instance's IsLocal
		// chooses between the two resources for each case.
		if (!CurrentConfig.IsLocalRegist)
		{
			if (ConfigManager.CurrentConfigMangager.isTimingFlag == 1)
			{
				if (IsLocal)
				{
					dialog(portInfoError);
				}
				else
				{
					dialog(LocalportInfoError);
				}
			}
			else if (ConfigManager.CurrentConfigMangager.isTimingFlag == 2)
			{
				if (IsLocal)
				{
					dialog(portConnectError);
				}
				else
				{
					dialog(LocalportConnectError);
				}
			}
		}
	}

	/**
	 * OK dismisses the dialog and, when this instance is in LAN mode, opens the system Wi-Fi
	 * settings. Cancel only dismisses.
	 */
	private void dialog(String text)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.CurrentMainActivity);
		String title = MainActivity.CurrentMainActivity.getString(R.string.Tip);
		String sure = MainActivity.CurrentMainActivity.getString(R.string.ok);
		String cancel = MainActivity.CurrentMainActivity.getString(R.string.Cancel);

		builder.setMessage(text);
		builder.setTitle(title);

		builder.setPositiveButton(sure, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// 局域网连接时打开WIFI设置
				if (Config.this.IsLocal)
				{
					MainActivity.CurrentMainActivity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
				}
			}
		});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}


	public void showTestTip(final String tipReg)
	{
		// Also called from the receive thread, so the toast is shown on the UI thread.
		final Activity activity = Global.GetCurrentActivity();
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(activity, tipReg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Maps a value in [0,1) to one hex digit by tenths: 0.05 gives "1" and 0.95 gives "a".
	 * Anything 1 or above gives "b".
	 */
	private static String getstring(double i)
	{
		String j = "";
		if (i < 0.1)
		{
			j = "1";
		}
		else if (i < 0.2)
		{
			j = "2";
		}
		else if (i < 0.3)
		{
			j = "3";
		}
		else if (i < 0.4)
		{
			j = "4";
		}
		else if (i < 0.5)
		{
			j = "5";
		}
		else if (i < 0.6)
		{
			j = "6";
		}
		else if (i < 0.7)
		{
			j = "7";
		}
		else if (i < 0.8)
		{
			j = "8";
		}
		else if (i < 0.9)
		{
			j = "9";
		}
		else if (i < 1)
		{
			j = "a";
		}
		else
		{
			j = "b";
		}

		return j;
	}

	public String getLocalMacAddress()
	{
		// 随机生成，最后一段固定为B7
		if (tempMac.equals(""))
		{
			// Each of the first five fields joins two getstring digits, parses them as hex and
			// writes the decimal value plus a dash. For example, "3" + "a" is 0x3a, written as 58,
			// so each such field lies between 17 and 170. The sixth field is "B7" parsed as hex,
			// which is 183.
			for (int i = 0; i < 6; i++)
			{
				if (i == 5)
				{
					tempMac += String.valueOf(Integer.valueOf("B7", 16));
				}
				else
				{
					tempMac += String.valueOf(Integer.valueOf((getstring(Math.random()) + getstring(Math.random())), 16)) + "-";
				}
			}
		}

		return tempMac;

	}

	public String getMd5MachineCode(String tempMAC)
	{
		String code = "";
		String[] tempMac = tempMAC.split("\\-");
		// When the first field is "201", the fields are joined in reverse order, each padded to
		// three digits.
		if (tempMac[0].equals("201"))
		{
			code = ToMeString(Integer.valueOf(tempMac[5]) + 0) + ToMeString(Integer.valueOf(tempMac[4]) + 0) + ToMeString(Integer.valueOf(tempMac[3]) + 0)
					+ ToMeString(Integer.valueOf(tempMac[2]) + 0) + ToMeString(Integer.valueOf(tempMac[1]) + 0) + ToMeString(Integer.valueOf(tempMac[0]) + 0);
		}
		else
		{
			int[] four = new int[6];

			// Otherwise each field gets an offset, and the digits are joined in the id's own
			// order. For example, "10-20-30-40-50-183" becomes "022033044055066200": 10+12, 20+13,
			// 30+14, 40+15, 50+16 and 183+17.
			four[0] = Integer.parseInt(tempMac[5]) + 17;
			four[1] = Integer.parseInt(tempMac[4]) + 16;
			four[2] = Integer.parseInt(tempMac[3]) + 15;
			four[3] = Integer.parseInt(tempMac[2]) + 14;
			four[4] = Integer.parseInt(tempMac[1]) + 13;
			four[5] = Integer.parseInt(tempMac[0]) + 12;

			code = ToMeString(four[5]) + ToMeString(four[4]) + ToMeString(four[3]) + ToMeString(four[2]) + ToMeString(four[1]) + ToMeString(four[0]);
		}

		String machineCodeMD5 = MD5.stringToMD5(code);


		// 每隔4个字符取2位16进制数，共6段
		String machineCode = "";
		// Takes the two-character hex pair at offsets 0, 4, 8, 12, 16 and 20 of the digest,
		// converts each to decimal and pads it with ToMeString, e.g. "3f" gives "063". The six
		// values are joined with dashes. This uses CurrentConfig, so it must be non-null.
		int start = 0;
		for (int i = 0; i < 6; i++)
		{
			Integer dd = 0;
			dd = Integer.valueOf(machineCodeMD5.substring(start, start + 2), 16);
			if (i < 5)
			{
				machineCode += CurrentConfig.ToMeString(dd) + "-";
			}
			else
			{
				machineCode += CurrentConfig.ToMeString(dd);
			}

			start += 4;
		}

		return machineCode;
	}


	public boolean isReg()
	{
		return true;

	}


	/**
	 * Applies the same two match rules as ShowRegistInfo to RegistCode and mac, but returns true
	 * on a match instead of showing a toast. It returns false when IsLocalRegist is off or the
	 * code does not have six fields.
	 */
	public boolean isLocalRegS()
	{
		boolean flag = false;
		if (IsLocalRegist)// 检测注册信息中使用的是那个注册码
		{

			String strCode = RegistCode;
			String tempMAC = GetMAC();
			if (6 != strCode.split("\\-").length)
			{
				return flag;
			}
			else
			{

				String[] tempMac = tempMAC.split("\\-");
				String[] strcode = strCode.split("\\-");

				if (("84".equals(tempMac[5]) || "85".equals(tempMac[5])))
				{
					int[] code = new int[6];
					code[0] = (Global.GetStringToInteger(strcode[0]) - 12) / 3;
					code[1] = (Global.GetStringToInteger(strcode[1]) - 13) / 3;
					code[2] = (Global.GetStringToInteger(strcode[2]) - 14) / 3;
					code[3] = (Global.GetStringToInteger(strcode[3]) - 15) / 3;
					code[4] = (Global.GetStringToInteger(strcode[4]) - 16) / 3;
					code[5] = (Global.GetStringToInteger(strcode[5]) - 17) / 3;

					int[] four = new int[6];
					four[0] = Integer.parseInt(tempMac[0]);
					four[1] = Integer.parseInt(tempMac[1]);
					four[2] = Integer.parseInt(tempMac[2]);
					four[3] = Integer.parseInt(tempMac[3]);
					four[4] = Integer.parseInt(tempMac[4]);
					four[5] = Integer.parseInt(tempMac[5]);

					if (6 != tempMac.length)
					{
					}
					if (code[0] == four[0] && code[1] == four[1] && code[2] == four[2] && code[3] == four[3] && code[4] == four[4] && code[5] == four[5])
					{
						flag = true;
					}
				}
				else
				{
					String machineCodeMD5 = getMd5MachineCode(tempMAC);
					if (!machineCodeMD5.equals(strCode))
					{

					}
					else
					{
						flag = true;
					}

				}
			}

		}
		return flag;

	}


	/**
	 * True only when IsERegist is set and ConfigManager's isTimingFlag is 0. RegistCode_1 itself
	 * is not checked here.
	 */
	public boolean isERegS()
	{
		boolean flag = false;
		if (IsERegist)
		{
			if (ConfigManager.CurrentConfigMangager.isTimingFlag == 0)
			{
				flag = true;
			}
			else
			{
				flag = false;
			}
		}

		return flag;

	}

	/**
	 * 显示注册提示
	 */
	public void showRegTip()
	{

		// Unlike showTestTip, this calls Toast directly, so it must be called on the UI thread.
		String tip = Global.GetCurrentActivity().getString(R.string.tipReg);
		Toast.makeText(Global.GetCurrentActivity(), tip, Toast.LENGTH_LONG).show();
	}
}
