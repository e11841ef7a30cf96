/*
 * Stand-in for VLC's WeakHandler (org.videolan.vlc): a Handler that holds its owner weakly, so
 * queued messages do not keep a finished activity alive.
 */
package org.videolan.vlc;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler
{
	private final WeakReference<T> mOwner;

	public WeakHandler(T owner)
	{
		mOwner = new WeakReference<T>(owner);
	}

	public T getOwner()
	{
		return mOwner.get();
	}
}
