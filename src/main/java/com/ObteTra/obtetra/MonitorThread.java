/*
 * Streams still images from URL in a loop and paints each one as the background of imageView on
 * the main activity's UI thread. The loop runs only while the static DoorMonitor.MonitorThread is
 * non-null, so clearing it stops both the loop and the watchdog. A watchdog thread checks every
 * 100 ms how long ago the last good frame arrived. If that is more than 5000 ms, it calls
 * DoorMonitor.Start with the same URL and view once and then exits. closeThread sends message 15
 * to MainActivity.showState and clears the view's background.
 */
package com.ObteTra.obtetra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MonitorThread extends Thread{
	public String URL;
	public LinearLayout imageView;
	/**
	 * Time of the last 200 reply, written by the polling loop and read by the watchdog thread,
	 * hence volatile.
	 */
	volatile Calendar tempCalendar;
	/**
	 * Runs on the UI thread and does nothing when imageView was never set.
	 */
	public void closeThread()
	{
		MainActivity.CurrentMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(imageView!=null)
				{
					Message i = new Message();
					i.what = 15;
					MainActivity.showState.sendMessage(i);
					imageView.setBackgroundDrawable(null);
				}
			
			}
		});
	}
	public MonitorThread()
	{
		// Set at construction, so the watchdog's 5 s allowance also covers the wait for the first
		// frame.
		tempCalendar = Calendar.getInstance();
	}
	@Override
	public void run() {
		//定时检测图像是否更新，超过5秒关闭当前视频流，重新联网
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while(DoorMonitor.MonitorThread!=null)
				{
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
					}
					// For example, with the last frame at 1000 ms, a check at 6100 ms sees 5100 >
					// 5000 and restarts, while a check at exactly 6000 ms does not.
					if(5000<Calendar.getInstance().getTimeInMillis()-tempCalendar.getTimeInMillis())
					{
						if(DoorMonitor.MonitorThread!=null)
						{
							DoorMonitor.Start(URL,imageView);
						}
						// Breaks after one restart attempt, so each MonitorThread's watchdog
						// restarts the stream at most once.
						break;
					}
				}
			}
		});
		thread.start();
		while (true) {
			if(DoorMonitor.MonitorThread==null)
			{
				break;
			}
			InputStream input = null;
			DefaultHttpClient httpClient = null;
			try {
				// The 50 ms pause spaces out requests when the server answers instantly.
				Thread.sleep(50);
				// The credentials are fixed in code, and NO_WRAP keeps the Base64 header value on
				// one line.
				String USERNAME = "admin";
				String PASSWORD = "admin";
				String strdib = USERNAME + ":" + PASSWORD;
				String encoded = Base64.encodeToString(strdib.getBytes(), Base64.NO_WRAP);
				HttpGet httpget = new HttpGet(URL);
				httpget.addHeader("Content-Type", "image/webp,*/*;q=0.8");
				httpget.addHeader("Accept-Encoding", " gzip,deflate,sdch");
				httpget.addHeader("Authorization", "Basic "
						+ encoded);
				httpClient = new DefaultHttpClient();
				// Both the connect and read timeouts are 5000 ms, so a single stalled request can
				// reach the watchdog's 5 s limit.
				httpClient.getParams().setParameter(
						"http.connection.timeout", 5000);
				httpClient.getParams().setParameter(
						"http.socket.timeout", 5000);
				HttpResponse response = httpClient.execute(httpget);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					input = entity.getContent();
					final Bitmap bitmap = BitmapFactory.decodeStream(input);
					MainActivity.CurrentMainActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// Checked again on the UI thread because the runnable may run
								// after the stream has been stopped.
								if(DoorMonitor.MonitorThread!=null)
								{
									imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
								}
							} catch(Exception ex) {
								
							}
						}
					});
					// Only 200 replies refresh the timestamp. Other status codes just loop again,
					// so a run of them lets the watchdog restart the stream.
					tempCalendar = Calendar.getInstance();
					
				}
			} catch (Exception e) {
				Log.i("JPG测试", String.valueOf(e.getMessage()));
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
				}
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (Exception e) {
					}
				}
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
			// Checked after cleanup, so a stop that arrives during a request ends the loop before
			// another request is made.
			if(DoorMonitor.MonitorThread==null)
			{
				break;
			}
		}
	}
}
