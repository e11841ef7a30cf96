package com.ObteTra.jpush;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ObteTra.obtetra.Manager.Global;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/**
 * Push notifications for this panel (settings page set_jpush): switching push on and off, the
 * device's registration id, and binding the device to the user's email.
 */
public class JpushClass
{
	private static final String TAG = "JpushClass";

	/** Counts alias/tag requests; the push client matches its answers by this number. */
	private static int sequence = 0;

	private static Context GetContext()
	{
		Activity activity = Global.GetCurrentActivity();
		return activity == null ? null : activity.getApplicationContext();
	}

	/** Switches push on: sets up the push client, and resumes it if it was stopped. */
	public static void Start()
	{
		Context context = GetContext();
		if (context == null)
		{
			return;
		}
		JPushInterface.init(context);
		if (JPushInterface.isPushStopped(context))
		{
			JPushInterface.resumePush(context);
		}
	}

	/** Switches push off. */
	public static void StopPush()
	{
		Context context = GetContext();
		if (context == null)
		{
			return;
		}
		JPushInterface.stopPush(context);
	}

	/** This device's registration id, or "" while it is not registered. Never null. */
	public static String getRegId()
	{
		Context context = GetContext();
		if (context == null)
		{
			return "";
		}
		String regId = JPushInterface.getRegistrationID(context);
		return regId == null ? "" : regId;
	}

	/**
	 * Registers this device under the user's email, so pushes for that user reach it: the email
	 * becomes the device's alias and the type its tag. Does nothing while the device has no
	 * registration id. Runs on a background thread (ConfigManager).
	 */
	public static void AddRegId(String email, String type)
	{
		Context context = GetContext();
		if (context == null || email == null || email.trim().length() == 0)
		{
			return;
		}
		String regId = getRegId();
		if (regId.length() == 0)
		{
			Log.i(TAG, "not registered for push yet, " + email + " not added");
			return;
		}
		int seq;
		synchronized (JpushClass.class)
		{
			seq = ++sequence;
		}
		JPushInterface.setAlias(context, seq, email.trim());
		if (type != null && type.length() > 0)
		{
			JPushInterface.setTags(context, seq, Collections.singleton(type));
		}
		Log.i(TAG, "registration id " + regId + " added for " + email.trim() + " (type " + type + ")");
	}
}
