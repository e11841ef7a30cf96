/*
 * Stand-in for the Glnk SDK's DateUtil (glnk.utils): date text parsing.
 */
package glnk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil
{
	/** The date that text gives in the SimpleDateFormat pattern, or null if it does not parse. */
	public static Date getDateFromString(String text, String pattern)
	{
		if (text == null || pattern == null)
		{
			return null;
		}
		try
		{
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			return format.parse(text.trim());
		}
		catch (ParseException e)
		{
			return null;
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}
}
