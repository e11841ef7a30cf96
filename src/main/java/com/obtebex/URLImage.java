/*
 * Shows a repeatedly refreshed image from the current monitor's URL. A background task sends
 * authenticated HTTP GETs in a loop and decodes each response into a bitmap. It then hands the
 * bitmap to the UI thread, which sets it as the Image view's background. The loop runs while the
 * task is not stopped, the current device is of type 监控, and the monitor type is URL类型一. Leaving
 * the screen stops the task and finishes the activity.
 */
package com.obtebex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ObteTra.obtetra.DeviceManager;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Monitor;
import com.ObteTra.obtetra.MonitorManager;
import com.ObteTra.obtetra.R;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class URLImage extends Activity {

	View imageView;
	GetMonitorTask task=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_monitor_url);
		imageView=findViewById(R.id.Image);
		Button button=(Button)findViewById(R.id.Return);
		DrawableManager.SetControlBackground(button, "Monitor/Back.png");
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exit();
			}
		});
		task=new GetMonitorTask();
		// The credentials are passed as "Name:Password" and Base64-encoded later for an HTTP Basic
		// Authorization header.
		task.execute(MonitorManager.currentMonitor.URL, MonitorManager.currentMonitor.Name+":"+MonitorManager.currentMonitor.Password);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 退出视频监视层
	 */
	private void exit(){
		// stop() clears the loop flag and closes the open stream, so the loop ends after its
		// current pass.
		if(task!=null){
			task.cancel(true);
			task.stop();
		}
		finish();
	}
	class GetMonitorTask extends AsyncTask<String, Integer, Bitmap> {

		private boolean isRunning = true;
		private Bitmap tempBitmap=null;
		InputStream input=null;

		@Override
		protected void onPreExecute() {

		}

		
		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				// Each pass makes a new request. Any failure, including a non-200 status, is
				// caught by the inner catch and the loop tries again at once.
				while (isRunning && DeviceTypes.监控.equals(DeviceManager.CurrentDevice.DeviceType) && Monitor.Types.URL类型一.equals(MonitorManager.currentMonitor.Type)) {
					DefaultHttpClient httpClient = null;
					try {
				        String path = params[0];
				        String codeString = params[1];
				        // NO_WRAP keeps a trailing newline out of the header value.
				        String codel = Base64.encodeToString(codeString.getBytes(), Base64.NO_WRAP);
				        HttpGet get = new HttpGet(path);
				        get.addHeader("Content-Type", "image/webp,*/*;q=0.8");
				        get.addHeader("Accept-Encoding", " gzip,deflate,sdch");
				        get.addHeader("Authorization", "Basic "+codel);
				        httpClient = new DefaultHttpClient();
				        HttpResponse response = httpClient.execute(get);
				        int code = response.getStatusLine().getStatusCode();
				        if (code == 200) {
				          HttpEntity entity = response.getEntity();
				          input = entity.getContent();
				          Header enc = entity.getContentEncoding();
				          // The body is unwrapped according to Content-Encoding. Any other or
				          // absent encoding is read as is.
				          if (enc != null && enc.getValue().toLowerCase().contains("gzip")) {
				            input = new GZIPInputStream(input);
				          } else if (enc != null && enc.getValue().toLowerCase().contains("deflate")) {
				            input = new InflaterInputStream(input);
				          }
				         // The frame goes into a shared field. onProgressUpdate reads that field,
				         // not the progress value, so it may draw a newer frame than the one that
				         // triggered it.
				         tempBitmap = BitmapFactory.decodeStream(input);
				         publishProgress(0);
				        } else {
				          System.out.println(code);
				          throw new RuntimeException("请求url失败");
				        }
				      }catch (Exception e) {
					}finally {
						if (input != null) {
							try {
								input.close();
							} catch (Exception ex) {
							}
						}
						if (httpClient != null) {
							// A new client is made on each pass, so its connection manager is shut
							// down here every time.
							httpClient.getConnectionManager().shutdown();
						}
					}
				}
			} catch (Exception e) {
			}
			// The last decoded frame is returned, but onPostExecute ignores it.
			return tempBitmap;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			try{
				// Any error while setting the frame is swallowed, so a bad frame just leaves the
				// previous image in place.
				imageView.setBackgroundDrawable(new BitmapDrawable(tempBitmap));
			}catch(Exception ex){
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
		}

		@Override
		protected void onCancelled() {
			// This runs on the UI thread after cancel(). It clears the loop flag in the same way
			// as stop().
			isRunning = false;
			try {
				input.close();
			} catch (Exception e) {
			}
		}

		public void stop() {
			isRunning = false;
			try {
				if(input!=null){
					input.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
