/*
 * Polls one HTTP URL in a loop on an AsyncTask, decodes each reply as a Bitmap and paints it as
 * the background of imageView until Stop is called. params[0] is the URL and params[1] is the
 * "user:password" text for Basic authentication. Each pass uses a new client that is shut down
 * afterwards. A successful frame is published through progress, so onProgressUpdate applies it on
 * the UI thread, while errors and non-200 replies wait 100 ms before retrying.
 */
package com.ObteTra.obtetra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.LinearLayout;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class MonitorTask extends AsyncTask<String, Integer, Bitmap> {

	/**
	 * Volatile because Stop writes it on the calling thread while the background loop and
	 * onProgressUpdate read it.
	 */
	public volatile boolean isRunning = true;
	/**
	 * The newest frame is handed to the UI thread through this field, not through the progress
	 * values, so a later frame may replace it before it is drawn.
	 */
	private volatile Bitmap tempBitmap = null;
	public LinearLayout imageView;

	
	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Bitmap doInBackground(String... params1) {
		InputStream input = null;
		while (isRunning) {
			DefaultHttpClient httpClient = null;
			try {
				String URL = params1[0];
				String strdib = params1[1];
				// Base64.NO_WRAP keeps the encoded text on one line, with no trailing newline.
				String encoded = Base64.encodeToString(strdib.getBytes(), Base64.NO_WRAP);
				HttpGet httpget = new HttpGet(URL);
				httpget.addHeader("Content-Type", "image/webp,*/*;q=0.8");
				httpget.addHeader("Accept-Encoding", " gzip,deflate,sdch");
				httpget.addHeader("Authorization", "Basic "
						+ encoded);
				httpClient = new DefaultHttpClient();
				// Connecting may take up to 2000 ms and each read up to 5000 ms, so one dead pass
				// costs at most about 7 s before the loop checks isRunning again.
				httpClient.getParams().setParameter(
						"http.connection.timeout", 2000);
				httpClient.getParams().setParameter(
						"http.socket.timeout", 5000);
				
				HttpResponse response = httpClient.execute(httpget);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					input = entity.getContent();
					// decodeStream returns null when the body is not a readable image, and that
					// null is still published and drawn.
					tempBitmap = BitmapFactory.decodeStream(input);
					this.publishProgress(0);
				}
				else {
					Thread.sleep(100);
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
			// Checked after cleanup, so a Stop that arrives during a request ends the loop without
			// starting another one.
			if(isRunning==false)
			{
				break;
			}
		}
		return tempBitmap;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		try {
			if(isRunning)
			{
				// The isRunning check keeps a late progress update from repainting the view after
				// Stop has cleared it.
				imageView.setBackgroundDrawable(new BitmapDrawable(tempBitmap));
			}
		} catch(Exception ex) {
			
		}
	}
	

	

	@Override
	protected void onPostExecute(Bitmap result) {
	}
	
	/**
	 * Clears the flag first so the loop and pending updates stop drawing, then blanks the view.
	 * cancel(true) interrupts a sleep or a blocking request.
	 */
	public void Stop()
	{
		Log.i("JPG测试","Stop");
		isRunning = false;
		if (imageView!=null) {
			imageView.setBackground(null);
		}
		this.cancel(true);
	}
}
