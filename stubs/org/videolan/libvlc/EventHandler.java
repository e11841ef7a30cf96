/*
 * Stand-in for libVLC's EventHandler (org.videolan.libvlc): the singleton that forwards player
 * events to the registered Handlers, each as a Message whose Bundle holds the int "event" and,
 * for some events, the int "data".
 */
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class EventHandler
{
	/* The event codes of libVLC (libvlc_event_e). */
	public static final int MediaPlayerPlaying = 0x104;
	public static final int MediaPlayerEndReached = 0x109;
	public static final int MediaPlayerEncounteredError = 0x10a;
	public static final int MediaPlayerVout = 0x274;

	private static EventHandler mInstance;

	private final ArrayList<Handler> mEventHandler = new ArrayList<Handler>();

	private EventHandler()
	{
	}

	public static synchronized EventHandler getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new EventHandler();
		}
		return mInstance;
	}

	public synchronized void addHandler(Handler handler)
	{
		if (!mEventHandler.contains(handler))
		{
			mEventHandler.add(handler);
		}
	}

	public synchronized void removeHandler(Handler handler)
	{
		mEventHandler.remove(handler);
	}

	/** Sends one event to every registered handler. */
	public synchronized void callback(int event, Bundle b)
	{
		for (Handler h : mEventHandler)
		{
			Bundle data = new Bundle(b);
			data.putInt("event", event);
			Message msg = Message.obtain();
			msg.setData(data);
			h.sendMessage(msg);
		}
	}
}
