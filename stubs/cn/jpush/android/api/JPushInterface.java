/*
 * Stand-in for the JPush client SDK's JPushInterface (cn.jpush.android.api), the push service
 * client. There is no push server here, so this device is registered only when a registration id
 * is given as the Java system property obtetra.jpush.regid; otherwise the id is "" as for an
 * unregistered device. Alias and tags are kept for this device only.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface
{
	public static final String REGISTRATION_ID_PROPERTY = "obtetra.jpush.regid";

	private static boolean sInitialized = false;
	private static boolean sStopped = true;
	private static String sAlias = "";
	private static Set<String> sTags = Collections.emptySet();

	public static synchronized void init(Context context)
	{
		if (!sInitialized)
		{
			sInitialized = true;
			sStopped = false;
		}
	}

	public static synchronized void resumePush(Context context)
	{
		if (sInitialized)
		{
			sStopped = false;
		}
	}

	public static synchronized void stopPush(Context context)
	{
		sStopped = true;
	}

	public static synchronized boolean isPushStopped(Context context)
	{
		return sStopped;
	}

	/** This device's registration id, or "" while it is not registered. */
	public static synchronized String getRegistrationID(Context context)
	{
		if (!sInitialized)
		{
			return "";
		}
		return System.getProperty(REGISTRATION_ID_PROPERTY, "").trim();
	}

	/** Binds this device to one alias (a user name), replacing the previous one. */
	public static synchronized void setAlias(Context context, int sequence, String alias)
	{
		sAlias = alias == null ? "" : alias;
	}

	/** The alias this device is bound to ("" for none). */
	public static synchronized String alias()
	{
		return sAlias;
	}

	/** Replaces this device's tags. */
	public static synchronized void setTags(Context context, int sequence, Set<String> tags)
	{
		sTags = tags == null ? Collections.<String> emptySet()
				: Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
	}
}
