package com.ObteTra.obtetra;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The panel's button class named by the layouts (common_button, middle_main_top_button and the
 * remote screens). It behaves exactly like a Button.
 */
public class MyButton extends Button
{
	public MyButton(Context context)
	{
		super(context);
	}

	public MyButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyButton(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
}
