/*
 * Keeps single string, boolean and int settings in private SharedPreferences files named by the
 * caller, opened afresh on each call through the current activity's application context. Each save
 * commits at once; a missing key reads as an empty string, false or 0.
 */
package com.ObteTra.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ObteTra.obtetra.Manager.Global;

/**
 * Small settings kept in SharedPreferences, by file name and key.
 */
public class SPDataSet
{
	private static SharedPreferences GetSP(String file)
	{
		// Needs a current activity whenever any save or read is called.
		return Global.GetCurrentActivity().getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static void SaveSPData(String file, String key, String value)
	{
		GetSP(file).edit().putString(key, value).commit();
	}

	public static void SaveSPData(String file, String key, boolean value)
	{
		GetSP(file).edit().putBoolean(key, value).commit();
	}

	public static void SaveSPData(String file, String key, int value)
	{
		GetSP(file).edit().putInt(key, value).commit();
	}

	public static String ReadSPData_String(String file, String key)
	{
		return GetSP(file).getString(key, "");
	}

	public static boolean ReadSPData_boolean(String file, String key)
	{
		return GetSP(file).getBoolean(key, false);
	}

	public static int ReadSPData_Int(String file, String key)
	{
		return GetSP(file).getInt(key, 0);
	}
}
