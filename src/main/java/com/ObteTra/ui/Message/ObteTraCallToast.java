/*
 * Builds a vertically centered toast whose content is a custom inflated layout showing the given
 * text, instead of the platform's default toast view.
 */
package com.ObteTra.ui.Message;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ObteTra.obtetra.R;

/**
 *
 * Toast 数据显示类
 */
public class ObteTraCallToast extends Toast {

	public ObteTraCallToast(Context context) {
		super(context);
	}

	public static Toast makeText(Context context, CharSequence text,
			int duration) {
		Toast result = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because setView hands the view to the toast; the text goes
		// into the user_number TextView.
		View v = inflater.inflate(R.layout.touch_life_call_toast, null);
		TextView tv = (TextView) v.findViewById(R.id.user_number);
		tv.setText(text);
		result.setView(v);
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(duration);
		return result;
	}

}
