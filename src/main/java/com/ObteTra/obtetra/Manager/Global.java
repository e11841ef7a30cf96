/*
 * Holds app-wide static state (the current Activity, serial-port and call flags, local subnet and
 * device IDs, storage paths) plus static conversion and validation helpers. Most helpers catch
 * their own exceptions and return a default such as 0, "" or false instead of failing. GetVersion
 * reads the Activity stored by SetCurrentActivity, so it only gives the real version after that
 * setter has been called.
 */
package com.ObteTra.obtetra.Manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Base64;
import android.widget.Button;

import com.ObteTra.obtetra.MainActivity;
import com.ObteTra.obtetra.R;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.List;

public class Global
{
	/**
	 * Written only by SetCurrentActivity; GetVersion falls back to a fixed English message while
	 * it is still null.
	 */
	private static Activity currentActivity;

	public static boolean IsLogin;

	public static boolean Test = false;

	public static boolean IsMonitor = false;
	public static int SerialPortSensor = 0;
	public static boolean Enable_SerialPort = false;
	// 串口数据解析所属子网ID不变
	public static int SerialSubNetID = 250;
	// 默认区域ID
	public static int SerialDeviceID = 0xFA;
	// 当前屏幕锁定状态，false是未锁，true是锁定
	public static boolean CurrentScreenState = false;

	// 串口的温度值
	public static int SerialPortTempValue_C = 0;
	public static int SerialPortTempValue_F = 0;
	// Screen界面 串口温度校准
	public static int AdjustTempValue = 0;
	public static boolean IsExecute_startAlarm = true;
	public static boolean IsSerialPort;
	public static boolean IsAnswer_Enable1 = false;
	public static boolean IsDoorBell = false;
	public static boolean IsCallDoDo = false;
	public static boolean IsCalling = false;
	public static boolean IsVideoCall = false;

	// 保存超级按键时候的局域网信息
	public static int LoginInfo = 0;
	public static int LocalSubnetID = 3;
	public static int LocalDeviceID = 0xFC;
	public static int DeviceType = 0xfffd;

	/**
	 * The old and new paths differ only by the leading dot on the folder name; RootPath is the dot
	 * form with a trailing slash, so callers such as LampSceneStruct can append a file name
	 * directly.
	 */
	public static final String oldRootPath = Environment.getExternalStorageDirectory().getPath() + "/ObteTra";
	public static final String newRootPath = Environment.getExternalStorageDirectory().getPath() + "/.ObteTra";
	public static final String RootPath = Environment.getExternalStorageDirectory().getPath() + "/.ObteTra/";
	public static String ImagesRootPath = "";
	public static boolean IsLive = true;
	/* 4G、RJ45、Wifi网络 */
	public static String InternetType = "";

	public static boolean IsCanRead1;

	/** 设置当前的Activity */
	public static void SetCurrentActivity(Activity currentActivity)
	{
		Global.currentActivity = currentActivity;
	}

	/** 获取当前的Activity */
	public static Activity GetCurrentActivity()
	{
		return Global.currentActivity;
	}

	/**
	 * 字符串转整型。
	 * 
	 * @param tmpStr
	 *            输入的数值
	 * @return 返回值
	 */
	public static int GetStringToInteger(String tmpStr)
	{
		// Stays 0 when parsing fails (null, "", "12a", or out of int range), so a real "0" and a
		// failed parse return the same value.
		int tmpInt = 0;
		try
		{
			tmpInt = Integer.parseInt(tmpStr);
		}
		catch (Exception e)
		{

		}
		return tmpInt;
	}

	/**
	 * 整型转字符串。
	 * 
	 * @param tmpInt
	 *            输入的数值
	 * @return 返回值
	 */
	public static String GetIntegerToString(int tmpInt)
	{
		String tmpStr = "";
		try
		{
			tmpStr = Integer.toString(tmpInt);
		}
		catch (Exception e)
		{

		}
		return tmpStr;
	}

	/**
	 * 负数转正数。
	 * 
	 * @param tmpVal
	 *            输入的值
	 * @return 返回值
	 */
	public static int GetNegativeToPositive(int tmpVal)
	{
		try
		{
			if (tmpVal >= 0)
			{
				return tmpVal;
			}
			// 0 - Integer.MIN_VALUE overflows back to Integer.MIN_VALUE, so that one input comes
			// back negative.
			tmpVal = 0 - tmpVal;
		}
		catch (Exception ex)
		{

		}
		return tmpVal;
	}

	/**
	 * String保留两位小数。
	 * 
	 * @param tmpVal
	 *            输入的值
	 * @return
	 */
	public static String GetTwoXiaoshu(double tmpVal)
	{
		String str1;
		// Exactly 0 (and -0.0) returns "0" rather than "0.00"; other values are rounded to two
		// places with DecimalFormat's default half-even rounding, e.g. 3.14159 -> "3.14", 2.5 ->
		// "2.50".
		if (tmpVal == 0)
		{
			str1 = Integer.toString(0);
		}
		else
		{
			DecimalFormat df = new DecimalFormat("#0.00");
			str1 = df.format(tmpVal);
		}

		return str1;
	}

	/**
	 * 强制转换为int类型
	 * 
	 * @param tmpVal
	 *            输入的值
	 * @return
	 */
	public static int GetInteger(double tmpVal)
	{
		// floor rounds toward negative infinity, so -2.5 becomes -3, whereas a plain cast would
		// give -2.
		double str1 = Math.floor(tmpVal);
		return (int) str1;
	}

	/**
	 * 强制将string转换为Boolean
	 * 
	 * @param tmpVal
	 *            输入的值
	 * @return
	 */
	public static boolean GetStringToBoolean(String tmpVal)
	{
		Boolean b = false;
		try
		{
			// Boolean.valueOf is true only for "true" in any letter case; null or any other text
			// gives false without throwing.
			b = Boolean.valueOf(tmpVal);
		}
		catch (Exception ex)
		{

		}

		return b;
	}

	/**
	 * 判断是否为IP地址。
	 * 
	 * @param s
	 *            输入的字符串
	 * @return 返回true表示是IP地址，返回false表示不是IP地址。
	 */
	public static boolean IsIpAddress(String s)
	{
		int len = s.length();
		int st = 0;
		int num = 0;
		int block = 0;

		while (st < len) // 循环初始时的状态。
		{
			// Each pass takes the text from st up to the next dot, or to the end when there is
			// none, as one block.
			int slen = s.indexOf('.', st);
			slen = (slen < 0) ? len : slen;
			try
			{
				// An empty block, as in "1..2.3", makes parseInt throw, which rejects the string.
				block = Integer.parseInt(s.substring(st, slen));
			}
			catch (NumberFormatException e)
			{
				return false;
			}

			if (block > 255 || block < 0)
			{
				return false;
			}

			st = slen + 1;
			num++;
		}
		return num == 4 && st > len;
	}

	/**
	 * 判断是否为整数。
	 * 
	 * @param s
	 * @return 整数返回true。
	 */
	public static boolean IsInteger(String s)
	{
		try
		{
			// Only values within int range pass, so "3000000000" returns false.
			Integer.parseInt(s);
			return true; // 返回真。
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	/**
	 * 设置按钮文字，使用英文文字。
	 * 
	 * @param b
	 *            输入的值
	 * @return
	 */
	public static void SetButtonText(Button b, String CN, String EN)
	{
		if (b != null)
		{
			// Only the EN text is applied; a null button is skipped.
			b.setText(EN);
		}
	}

	/**
	 * char基本数据类型 -127到+127转换为0到255
	 * 
	 * @param tmpVal
	 *            输入值
	 * @return
	 */
	public static int GetByteToUbyte(byte tmpVal)
	{
		// Masking keeps the low 8 bits as an unsigned value: byte -1 (0xFF) gives 255 and -128
		// gives 128.
		return tmpVal & 0x000000ff;
	}

	/**
	 * 温度单独计算
	 * 
	 * @param tmpVal
	 * @return
	 */
	public static int GetTempByteToUbyte(byte tmpVal)
	{
		// Reads the byte as sign and magnitude: bit 7 is the sign and the low 7 bits the value.
		// The shift gives 0 for 0..127 and -1 for negative bytes, so 0x19 returns 25 and 0x85
		// returns -5.
		int tmpParam = tmpVal >> 7;
		if (tmpParam == 0)
		{
			return tmpVal & 0x7f;
		}
		return -(tmpVal & 0x7f);
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public static String GetVersion()
	{
		String version;

		if (currentActivity == null)
		{
			version = "can not find version name";
		}
		else
		{
			try
			{
				PackageManager manager = currentActivity.getPackageManager();
				PackageInfo info = manager.getPackageInfo(currentActivity.getPackageName(), 0);
				version = info.versionName;
				// The result is the localized R.string.version_name prefix followed by the
				// package's versionName.
				version = currentActivity.getString(R.string.version_name) + version;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				version = currentActivity.getString(R.string.can_not_find_version_name);
			}
		}

		return version;
	}

	/**
	 * 程序处于后台的时候显示在前台。
	 * 
	 * @param context
	 */
	public static void isApplicationBroughtToBackground(final Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most the top task. When its top activity belongs to
		// another package, MainActivity is started as a launcher intent with
		// FLAG_ACTIVITY_NEW_TASK, which a non-Activity context needs, and RESET_TASK_IF_NEEDED so
		// the app's existing task comes forward.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty())
		{
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName()))
			{
				try
				{
					Intent intent1 = new Intent(context, MainActivity.class);
					intent1.addCategory(Intent.CATEGORY_LAUNCHER);
					intent1.setAction(Intent.ACTION_MAIN);
					// 设置启动模式
					intent1.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent1);
				}
				catch (Exception ex)
				{
					ex.getStackTrace();
				}
			}
		}
	}

	/**
	 * 把String转成Base64字符串。
	 * 
	 * @param str
	 *            输入的字符串。
	 * @return
	 */
	public static String getBase64(String str)
	{
		String result = "";
		if (str != null)
		{
			try
			{
				// NO_WRAP keeps the encoded text on one line; null input returns "".
				result = new String(Base64.encode(str.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 把Base64字符串转为String。
	 * 
	 * @param str
	 *            输入的Base64字符串。
	 * @return
	 */
	public static String getFromBase64(String str)
	{
		String result = "";
		if (str != null)
		{
			try
			{
				// Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is
				// not caught here and reaches the caller.
				result = new String(Base64.decode(str, Base64.NO_WRAP), "utf-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}
}
