/*
 * Stand-in for VLC's Util (org.videolan.vlc): hands out the one LibVLC player, set up on first use.
 */
package org.videolan.vlc;

import android.content.Context;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;

public class Util
{
	public static LibVLC getLibVlcInstance(Context context) throws LibVlcException
	{
		LibVLC instance = LibVLC.getInstance();
		if (!instance.isInitialized())
		{
			instance.init(context);
		}
		return instance;
	}
}
