package com.ObteTra.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Message;

/**
 * POSTs a form body to a web service and hands the answer to the handler: what is the caller's
 * code, obj the body as one string with its lines joined, or null when the request failed.
 */
public class HttpPostThread extends Thread
{
	private Handler handler;
	private String url;
	private String params;
	private int what;

	public HttpPostThread(Handler handler, String url, String params, int what)
	{
		this.handler = handler;
		this.url = url;
		this.params = params;
		this.what = what;
	}

	@Override
	public void run()
	{
		String result = null;
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			try
			{
				out.write(params.getBytes("UTF-8"));
			}
			finally
			{
				out.close();
			}
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				StringBuilder body = new StringBuilder();
				String line;
				try
				{
					while ((line = reader.readLine()) != null)
						body.append(line);
				}
				finally
				{
					reader.close();
				}
				result = body.toString();
			}
		}
		catch (Exception e)
		{
			result = null;
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
		handler.sendMessage(Message.obtain(handler, what, result));
	}
}
