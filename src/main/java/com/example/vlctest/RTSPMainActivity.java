/*
 * Plays the RTSP address of MonitorManager.currentMonitor in a SurfaceView through LibVLC, and
 * shows scene buttons whose tags match rows in AccessControl.SceneList. Pressing a scene button
 * queues each of that scene's control records through SendDatas to the current room's address and
 * port. LibVLC events reach VideoPlayerEventHandler, which restarts the stream one second after it
 * ends, finishes on a lost video output and shows a dialog on error. Video size reports are stored
 * and posted to mHandler, which resizes the surface. The lifecycle order matters: onCreate
 * configures and registers, onResume plays, onPause cancels any restart and stops, and onDestroy
 * unregisters.
 */
package com.example.vlctest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.ObteTra.obtetra.Manager.AccessControl;
import sendData.Commands;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Room;
import com.ObteTra.obtetra.Manager.Scene;
import com.ObteTra.obtetra.Manager.SendDatas;
import com.ObteTra.obtetra.MonitorManager;
import com.ObteTra.obtetra.R;

import java.util.Calendar;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.vlc.Util;
import org.videolan.vlc.WeakHandler;

public class RTSPMainActivity extends Activity implements IVideoPlayer,SurfaceHolder.Callback {

	public final static String TAG = "VLC/VideoPlayerActivity";

	private Button ReturnButton;
	
	private Button Scene_11,Scene_12,Scene_13,Scene_14,Scene_15,Scene_16;
	private Button Scene_21,Scene_22,Scene_23,Scene_24,Scene_25,Scene_26;
	
	private SurfaceView surfaceView = null;
	private SurfaceHolder surfaceHolder = null;

	private String sLocation;
	private int mVideoHeight;
	private int mVideoWidth;

	/**
	 * The only message code mHandler acts on; it triggers changeSurfaceSize with the last size
	 * stored by setSurfaceSize.
	 */
	private static final int SURFACE_SIZE = 3;

	/**
	 * Set when the stream ends and cleared when it plays again, so a video output reported as 0
	 * during the end-and-restart gap does not finish the activity.
	 */
	private boolean mEndReached = false;
	private LibVLC mLibVLC;

	/**
	 * Relays SURFACE_SIZE messages to changeSurfaceSize and drops any message once getOwner
	 * returns null.
	 */
	private static class VideoPlayerHandler extends WeakHandler<RTSPMainActivity> {
		public VideoPlayerHandler(RTSPMainActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			RTSPMainActivity activity = getOwner();
			if(activity == null) // WeakReference could be GC'ed early
				return;

			switch (msg.what) {
			case SURFACE_SIZE:
				activity.changeSurfaceSize();
				break;
			}
		}
	};

	/**
	 * Reads the event type from the "event" int in the message bundle. It also carries the delayed
	 * restartStream posts, so removeCallbacks on it cancels them.
	 */
	private static class VideoPlayerEventHandler extends WeakHandler<RTSPMainActivity> {
		public VideoPlayerEventHandler(RTSPMainActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			RTSPMainActivity activity = getOwner();
			if(activity == null) // WeakReference could be GC'ed early
				return;

			Bundle b = msg.getData();
			switch(b.getInt("event")) {
			case EventHandler.MediaPlayerPlaying:
				activity.mEndReached = false;
				break;
			case EventHandler.MediaPlayerEndReached:
				activity.endReached();
				break;
			case EventHandler.MediaPlayerVout:
				activity.handleVout(msg);
				break;
			case EventHandler.MediaPlayerEncounteredError:
				// This case falls into default, which only breaks, so the dialog is its sole
				// effect.
				activity.encounteredError();
			default:
				break;
			}
		}
	};


	/**
	 * The dialog's only button finishes the activity, and onPause then stops playback.
	 */
	private void encounteredError() {
		/* Encountered Error, exit player with a message */
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				RTSPMainActivity.this.finish();
			}
		}).setTitle(R.string.encountered_error_title)
		.setMessage(R.string.encountered_error_message)
		.create();
		dialog.show();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.rtsp_activity_main);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.iniView();

		// Get URL of the current monitor
		sLocation = MonitorManager.currentMonitor.URL;
		surfaceView = (SurfaceView) findViewById(R.id.sv_play_view);
		surfaceHolder = surfaceView.getHolder();
		// Starting buffer size, replaced by the decoded video size once setSurfaceSize posts
		// SURFACE_SIZE.
		surfaceHolder.setFixedSize(400,400);
		surfaceHolder.setFormat(PixelFormat.RGBA_8888);
		surfaceHolder.addCallback(this);

		// If getting or configuring the instance throws, finish inside onCreate skips onResume, so
		// load never runs with a null mLibVLC.
		try {
			mLibVLC = Util.getLibVlcInstance(this);
			mLibVLC.setSubtitlesEncoding("");
			mLibVLC.setTimeStretching(true);
			mLibVLC.setFrameSkip(true);
			mLibVLC.setChroma("RV32");
			mLibVLC.setVerboseMode(true);
			mLibVLC.setAout(-1);
			mLibVLC.setDeblocking(4);
			// A 100 ms network cache keeps delay low on the live stream.
			mLibVLC.setNetworkCaching(100);
		} catch (LibVlcException e) {
			Log.d(TAG, "LibVLC initialisation failed");
			finish();
			return;
		}

		mEndReached = false;

		/* 消息处理 */
		EventHandler em = EventHandler.getInstance();
		// Paired with removeHandler in onDestroy, so events stop reaching a destroyed activity.
		em.addHandler(eventHandler);
		setVolumeControlStream(AudioManager.STREAM_SYSTEM);
	}
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Applied again on each focus gain because the system bars can come back while focus is
        // elsewhere.
        if (hasFocus) {
            hideVirtualButtons();
        }
    }

    private void hideVirtualButtons() {
        // IMMERSIVE_STICKY exists from API 19 on, so older devices keep their bars.
        if (Build.VERSION.SDK_INT >= 19) {
        	getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); 
        }
    }
	/**
	 * Initialization data interface
	 */
	private void iniView() {
		ReturnButton = (Button) findViewById(R.id.return_button);
		ReturnButton.setOnClickListener(OnClick);
		DrawableManager.SetControlBackground(ReturnButton, "Monitor/Back.png");
		
		// Each scene button gets the same three steps: lookup, the shared listener, and
		// iniViewState, which shows and labels it only if a scene matches.
		Scene_11 = (Button) findViewById(R.id.accessScene_11);
		Scene_11.setOnClickListener(OnClick);
		iniViewState(Scene_11);
		
		Scene_12 = (Button) findViewById(R.id.accessScene_12);
		Scene_12.setOnClickListener(OnClick);
		iniViewState(Scene_12);
		
		Scene_13 = (Button) findViewById(R.id.accessScene_13);
		Scene_13.setOnClickListener(OnClick);
		iniViewState(Scene_13);
		
		Scene_14 = (Button) findViewById(R.id.accessScene_14);
		Scene_14.setOnClickListener(OnClick);
		iniViewState(Scene_14);
		
		Scene_15 = (Button) findViewById(R.id.accessScene_15);
		Scene_15.setOnClickListener(OnClick);
		iniViewState(Scene_15);
		
		Scene_16 = (Button) findViewById(R.id.accessScene_16);
		Scene_16.setOnClickListener(OnClick);
		iniViewState(Scene_16);
		
		Scene_21 = (Button) findViewById(R.id.accessScene_21);
		Scene_21.setOnClickListener(OnClick);
		iniViewState(Scene_21);
		
		Scene_22 = (Button) findViewById(R.id.accessScene_22);
		Scene_22.setOnClickListener(OnClick);
		iniViewState(Scene_22);
		
		Scene_23 = (Button) findViewById(R.id.accessScene_23);
		Scene_23.setOnClickListener(OnClick);
		iniViewState(Scene_23);
		
		Scene_24 = (Button) findViewById(R.id.accessScene_24);
		Scene_24.setOnClickListener(OnClick);
		iniViewState(Scene_24);
		
		Scene_25 = (Button) findViewById(R.id.accessScene_25);
		Scene_25.setOnClickListener(OnClick);
		iniViewState(Scene_25);

		Scene_26 = (Button) findViewById(R.id.accessScene_26);
		Scene_26.setOnClickListener(OnClick);
		iniViewState(Scene_26);
		
		
	}

	/**
	 * Parses the button tag as an int and compares it with the RowID of every scene. On a match
	 * the button is made visible and labelled with Remark. If two scenes share a RowID, the later
	 * Remark wins. With no match the button keeps its layout visibility, and a tag that is not an
	 * integer string throws NumberFormatException.
	 */
	private void iniViewState(Button btn)
	{
		for(int i=0;i<AccessControl.SceneList.size();i++)
		{
			Scene mScene=AccessControl.SceneList.get(i);
			if(Integer.parseInt(btn.getTag().toString())==mScene.RowID)
			{
				btn.setVisibility(View.VISIBLE);
				btn.setText(mScene.Remark);
			}
		}
	}

	/**
	 * Dispatches on button identity; every scene branch does the same tag lookup and send, and
	 * only the return button differs.
	 */
	private View.OnClickListener OnClick=new View.OnClickListener(){
		@Override
		public void onClick(View v){
			Button temBtn =(Button)v;
			// Playback stops before finish, so the stream ends at once rather than waiting for
			// onPause.
			if(temBtn.equals(ReturnButton)){
					mLibVLC.stop();
					RTSPMainActivity.this.finish();
			}else if(temBtn.equals(Scene_11)){
				// The scene is looked up by the RowID held in the button tag, the same match
				// iniViewState uses to show the button.
				SendDate(AccessControl.GetScene(temBtn.getTag()));
			}else if(temBtn.equals(Scene_12)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));
			}else if(temBtn.equals(Scene_13)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));
			}else if(temBtn.equals(Scene_14)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));
			}else if(temBtn.equals(Scene_15)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));
			}else if(temBtn.equals(Scene_16)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));
			}else if(temBtn.equals(Scene_21)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));
			}else if(temBtn.equals(Scene_22)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));
			}else if(temBtn.equals(Scene_23)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));
			}else if(temBtn.equals(Scene_24)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));
			}else if(temBtn.equals(Scene_25)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));
			}else if(temBtn.equals(Scene_26)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));
			}
		}
	};
	
	/**
	 * Walks scene.ControlDataList in order, queuing one send per record to Room.CurrentRoom. The
	 * payload length depends on the command, and a record with any other command is skipped. Each
	 * Object value is cast to byte, keeping only its low 8 bits, so 300 becomes 44.
	 */
	private void SendDate(Scene scene){
		//Send this data
		
		for(int i=0;i<scene.ControlDataList.size();i++){
			ControlData controlData=scene.ControlDataList.get(i);
			
			//"通用开关","调节控制","场景控制","序列开关","面板控制","窗帘开关","通用控制"
			
			//通用开关
			if(controlData.Commmand == Commands.通用开关
					||controlData.Commmand == Commands.场景控制
					||controlData.Commmand == Commands.序列开关
					||controlData.Commmand == Commands.窗帘开关
					){
				// Two-byte payload of Object1 and Object2, with 0 as the delay argument.
				SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1,(byte)controlData.Object2},0,Room.CurrentRoom.InetAddress, Room.CurrentRoom.Port);
				continue;
			}
			//调节控制
			if(controlData.Commmand == Commands.调节控制){
				// Four-byte payload of Object1 to Object4.
				SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1,(byte)controlData.Object2,(byte)controlData.Object3,(byte)controlData.Object4},0,Room.CurrentRoom.InetAddress, Room.CurrentRoom.Port);
				continue;
			}
			//通用控制
			if(controlData.Commmand == Commands.通用控制){
				SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1,(byte)controlData.Object2,(byte)controlData.Object3,(byte)controlData.Object4},0,Room.CurrentRoom.InetAddress, Room.CurrentRoom.Port);
				continue;
			}
			//面板控制
			if(controlData.Commmand == Commands.面板控制){
				// Same four-byte payload as the two cases above, but with 1000 passed where they
				// pass 0.
				SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1,(byte)controlData.Object2,(byte)controlData.Object3,(byte)controlData.Object4},1000,Room.CurrentRoom.InetAddress, Room.CurrentRoom.Port);
				continue;
			}
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including returns from the background, because onPause stops
		// playback.
		this.load();
		super.onResume();
	}

	private void handleVout(Message msg) {
		// A data value of 0 finishes the activity only while the stream has not ended. During a
		// restart mEndReached is true, so the event is ignored.
		if (msg.getData().getInt("data") == 0 && !mEndReached) {
			Log.i(TAG, "Video track lost, switching to audio");
			finish();
		}
	}

	/**
	 * Stops and schedules restartStream 1000 ms later on eventHandler. mEndReached stays true
	 * until a MediaPlayerPlaying event clears it.
	 */
	private void endReached() {
		Log.d(TAG, "Found a video playlist, expanding it");
		mEndReached = true;
		/* Restart the stream after a short delay */
		mLibVLC.stop();
		eventHandler.postDelayed(restartStream, 1000);
	}

	/**
	 * Replays the same sLocation. Posting it on eventHandler lets onPause cancel a pending
	 * restart.
	 */
	private final Runnable restartStream = new Runnable() {
		@Override
		public void run() {
			mLibVLC.playMRL(sLocation);
		}
	};


	/**
	 * sLocation is read once in onCreate, so a later change to currentMonitor is not picked up
	 * until the activity is created again.
	 */
	private void load() {
		mLibVLC.playMRL(sLocation);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d(TAG, "surfaceChanged called");
		// Runs on every surface change, including resizes from changeSurfaceSize, and is paired
		// with detachSurface in surfaceDestroyed.
		mLibVLC.attachSurface(surfaceView.getHolder().getSurface(), this);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mLibVLC.detachSurface();
		Log.d(TAG, "surfaceDestroyed called");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated called");
	}

	/* 当中断时执行 */
	@Override
	protected void onPause() {
		// Cancelled first, so a stream that ended just before the pause is not replayed in the
		// background.
		eventHandler.removeCallbacks(restartStream);
		if(mLibVLC != null) {
			mLibVLC.pause();
			long nStartTime = Calendar.getInstance().getTimeInMillis();
			// Playback is fully stopped rather than only paused. onResume then starts the stream
			// again from sLocation when the activity returns.
			mLibVLC.stop();
			long nEndTime = Calendar.getInstance().getTimeInMillis();
			// Logs the stop duration in ms; a start of 1000 and an end of 1250 give 250.
			PublicUtils.writeLogFile(aa + " vlc stop time = " + (nEndTime - nStartTime));
		}
		super.onPause();
	}
	
	private long aa = 0;

	/** 当程序退出时执行 */
	@Override
	protected void onDestroy() {
		EventHandler em = EventHandler.getInstance();
		em.removeHandler(eventHandler);
		super.onDestroy();
	}


	/**
	 * Uses the width and height stored by setSurfaceSize. The resize raises surfaceChanged, which
	 * attaches the surface again.
	 */
	private void changeSurfaceSize() {
		surfaceView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
	}

	@Override
	public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
		// A zero width or height makes the product 0, so the report is ignored and the previous
		// size stays.
		if (width * height == 0)
			return;
		this.mVideoHeight = height;
		this.mVideoWidth = width;
		// Posted rather than applied directly, so changeSurfaceSize runs on mHandler's thread.
		Message msg = mHandler.obtainMessage(SURFACE_SIZE);
		mHandler.sendMessage(msg);

	}

	private void pause(){
		// Guarded so pause is only sent while playing, and play only when not playing.
		if(mLibVLC.isPlaying()){
			mLibVLC.pause();
		}
	}

	private void play(){
		if(!mLibVLC.isPlaying()){
			mLibVLC.play();
		}
	}

	private void stop() {
		long nStartTime = Calendar.getInstance().getTimeInMillis();
		mLibVLC.stop();
		long nEndTime = Calendar.getInstance().getTimeInMillis();
		// Shows how long stop took in ms, with 3000 passed as the toast duration.
		Toast.makeText(this, "stop time = " + (nEndTime - nStartTime), 3000).show();
	}

	/**
	 * Both handlers are built when the activity object is constructed, before onCreate registers
	 * eventHandler with EventHandler.
	 */
	private final Handler eventHandler = new VideoPlayerEventHandler(this);
	private final Handler mHandler = new VideoPlayerHandler(this);
}
