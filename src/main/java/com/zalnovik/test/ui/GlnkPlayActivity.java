/*
 * Plays one camera channel, either live or a recorded file. start() stores the device id, account
 * and channel number in static fields before the activity is launched, and onCreate takes the id
 * from there unless the "_id" extra overrides it, while "_vodfile" picks a record instead of live
 * view. connect() opens a channel whose listener reports connection, disconnection and login; each
 * report reaches the screen through the handler. A passed login posts PLAY. close() releases the
 * channel before each connect, on Return, on a refused login and in onDestroy.
 */
package com.zalnovik.test.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ObteTra.obtetra.R;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;

/**
 * Plays one IPC camera channel through the Glnk SDK: live view (from MonitorManager), or one
 * record file when started from the record search with the extras "_id" (gid) and "_vodfile"
 * (file name). The screen is built in code: a Return button and the picture area, which shows the
 * state of the connection.
 */
public class GlnkPlayActivity extends Activity {
	// 显示文字信息
	private static final int SHOW_TEXT = 0x05;
	// 鉴权通过，开始播放
	private static final int PLAY = 0x06;
	// 停止播放
	private static final int CLOSE = 0x03;

	// 初始化参数
	private static String Gid;
	/**
	 * These are static, so every later instance reuses the last start() values; UserName, Pwd and
	 * ChannelNo have no intent override.
	 */
	private static String UserName;
	private static String Pwd;
	private static int ChannelNo;
	public static void start(String gid, String userName, String pwd, int channelNo) {
		Gid = gid;
		UserName = userName;
		Pwd = pwd;
		ChannelNo = channelNo;
	}

	private String gid;
	private String vodFile;
	private TextView stateTextView = null;
	private GlnkChannel channel = null;

	/**
	 * The handler is created in a field initializer on the thread that builds the activity, so
	 * messages run on that thread's looper; the listener posts here rather than touching the views
	 * or the channel itself.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_TEXT:
				stateTextView.setText("" + msg.obj);
				break;
			case PLAY:
				play();
				break;
			case CLOSE:
				close();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gid = Gid;
		vodFile = null;
		Intent intent = getIntent();
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras != null) {
			String id = extras.getString("_id");
			// An empty extra is ignored, which keeps the id from start().
			if (id != null && id.length() > 0) {
				gid = id;
			}
			String file = extras.getString("_vodfile");
			if (file != null && file.length() > 0) {
				vodFile = file;
			}
		}
		setContentView(buildContentView());
		connect();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		close();
	}

	private View buildContentView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		Button returnButton = new Button(this);
		returnButton.setId(R.id.return_button);
		returnButton.setText("Return");
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
				finish();
			}
		});
		root.addView(returnButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout videoWindow = new FrameLayout(this);
		videoWindow.setId(R.id.video_window0);
		stateTextView = new TextView(this);
		stateTextView.setTextColor(Color.WHITE);
		stateTextView.setGravity(Gravity.CENTER);
		videoWindow.addView(stateTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Height 0 with weight 1 makes the picture area fill all the space left below the Return
		// button.
		root.addView(videoWindow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	// 连接数据源
	private void connect() {
		// Closing any earlier channel first means only one channel is open at a time.
		close();
		showText("Connecting to " + gid + " ...");
		channel = new GlnkChannel(new MyGlnkPlayDataSource());
		// String concatenation turns a null field into the text "null" instead of passing null.
		channel.setMetaData("" + gid, "" + UserName, "" + Pwd, ChannelNo, 2, 0);
		channel.start();
	}

	// 鉴权通过后：回放录像文件或实时预览
	private void play() {
		// PLAY may be handled after Return or onDestroy has already closed the channel, and then
		// it does nothing.
		if (null == channel) {
			return;
		}
		if (vodFile != null) {
			// A negative result means the record could not be requested.
			if (channel.remoteFileRequest(vodFile) < 0) {
				showText("Record " + vodFile + " cannot be played");
			} else {
				showText("Playing record " + vodFile);
			}
		} else {
			showText("Live: " + gid + " channel " + ChannelNo);
		}
	}

	private void close() {
		if (null != channel) {
			channel.stop();
			// Nulling the field turns later calls into no-ops, for example onDestroy right after
			// Return.
			channel.release();
			channel = null;
		}
	}

	private void showText(String s) {
		Message m = handler.obtainMessage(SHOW_TEXT, 0, 0, s);
		handler.sendMessage(m);
	}

	class MyGlnkPlayDataSource extends DataSourceListener2 {
		@Override
		public void onConnected(int mode, String ip, int port) {
			// A failed connection is reported by onDisconnected with its error code.
			if (mode >= 0) {
				showText("Connected to " + ip + ":" + port);
			}
		}

		@Override
		public void onDisconnected(int errcode) {
			if (errcode == 0) {
				showText("Disconnected from " + gid);
			} else {
				showText("Cannot reach " + gid + " (" + errcode + ")");
			}
		}

		@Override
		public void onAuthorized(int result) {
			if (result == 1) {
				handler.sendEmptyMessage(PLAY);
			}
			// 鉴权失败，断开设备
			else {
				showText("Login to " + gid + " refused (" + result + ")");
				// Messages are handled in order, so the refusal text is shown before the channel
				// closes.
				handler.sendEmptyMessage(CLOSE);
			}
		}
	}
}
