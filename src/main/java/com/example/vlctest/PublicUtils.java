package com.example.vlctest;

import android.util.Log;

import com.ObteTra.obtetra.Manager.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the RTSP player.
 */
public class PublicUtils
{
	private static final String TAG = "PublicUtils";

	/** The player's log, in the panel's storage. */
	public static final String LOG_FILE_NAME = "vlc_log.txt";

	/**
	 * Appends one line, with the time in front, to the player's log. Never throws: a line that
	 * cannot be written is only reported to the Android log.
	 */
	public static synchronized void writeLogFile(String line)
	{
		Writer writer = null;
		try
		{
			File dir = new File(Global.RootPath);
			if (!dir.isDirectory())
			{
				dir.mkdirs();
			}
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			writer = new OutputStreamWriter(new FileOutputStream(new File(dir, LOG_FILE_NAME), true), "UTF-8");
			writer.write(time + " " + line + "\n");
		}
		catch (Throwable e)
		{
			try
			{
				Log.w(TAG, "cannot write log line: " + line, e);
			}
			catch (Throwable e1)
			{
			}
		}
		finally
		{
			if (writer != null)
			{
				try
				{
					writer.close();
				}
				catch (Throwable e)
				{
				}
			}
		}
	}
}
