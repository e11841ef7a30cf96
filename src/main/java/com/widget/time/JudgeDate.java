package com.widget.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Tells whether a text is a date in a given SimpleDateFormat pattern.
 */
public class JudgeDate
{
	/**
	 * True when the whole of date parses with pattern as a real calendar date. Unpadded numbers
	 * such as "2024-3-5" pass "yyyy-MM-dd"; "2024-13-40", trailing text, null and "" do not.
	 */
	public static boolean isDate(String date, String pattern)
	{
		if (date == null || date.length() == 0 || pattern == null)
			return false;
		try
		{
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			return format.parse(date, position) != null && position.getIndex() == date.length();
		}
		catch (IllegalArgumentException e)
		{
			// An invalid pattern.
			return false;
		}
	}
}
