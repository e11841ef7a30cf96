package com.widget.time;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the screen the activity is shown on.
 */
public class ScreenInfo
{
	private final Activity activity;

	public ScreenInfo(Activity activity)
	{
		this.activity = activity;
	}

	//屏幕高度，单位像素
	public int getHeight()
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
