package com.widget.time;

import android.view.View;
import android.widget.DatePicker;

import com.ObteTra.obtetra.R;

/**
 * The date part of the time picker dialog (layout timepicker). It drives the Android DatePicker
 * with the id timePicker1 in that layout: the picker is set to a date with a 0-based month, and
 * the chosen date is read back as "year-month-day" with a 1-based month and no padding, e.g.
 * "2024-3-5".
 */
public class WheelMain
{
	// Screen height in pixels, set by the caller before initDateTimePicker. The Android picker
	// sizes its own text, so it is only kept for the caller.
	public int screenheight;

	private final DatePicker datePicker;

	public WheelMain(View timepickerview)
	{
		datePicker = (DatePicker) timepickerview.findViewById(R.id.timePicker1);
	}

	/**
	 * Shows the given date; month is 0-based as in Calendar. The picker's day range follows the
	 * month shown, leap years included.
	 */
	public void initDateTimePicker(int year, int month, int day)
	{
		datePicker.updateDate(year, month, day);
	}

	public String getTime()
	{
		// Commits a value still being typed into one of the picker's fields.
		datePicker.clearFocus();
		return datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
	}
}
