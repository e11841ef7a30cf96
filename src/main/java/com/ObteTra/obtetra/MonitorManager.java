/*
 * Builds the monitor screen inside the main activity's middle layout, with one row for each
 * monitor device in the current room, and starts playback when a row's play button is pressed. A
 * single static instance is kept: Show creates it once, later swaps only the room, and rebuilds
 * every view on each call. A press reads the Monitor stored in the button's tag into the static
 * currentMonitor, and showMonitor picks a player by the monitor's Type. Native play calls run on a
 * worker thread and report back through the showState handler, which hides the loading dialog and
 * then opens PlayerView or shows a failure toast. The other types start their activity directly.
 */
package com.ObteTra.obtetra;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Monitor;
import com.ObteTra.obtetra.Manager.Room;
import com.example.vlctest.RTSPMainActivity;
import com.zalnovik.test.ui.GlnkPlayActivity;
import com.zalnovik.test.ui.GlnkVodSearchActivity;
import com.videogo.ui.util.ActivityUtils;
import com.obtebex.DataIOJni;
import com.obtebex.PlayerView;
import com.obtebex.URLImage;

import java.util.ArrayList;

public class MonitorManager {

	private Room currentRoom;
	/**
	 * Only Show calls this constructor, so the instance always starts with a room.
	 */
	private MonitorManager(Monitor currentMonitor)
	{
		currentRoom = currentMonitor.MyRoom;
	}
	public static MonitorManager currentMonitorManager;
	public MonitorManager()
	{
		
	}
	public static void Show(Monitor currentMonitor)
	{
		// Later calls keep the same instance, so its dialog and handler survive and only the room
		// is replaced.
		if(currentMonitorManager==null)
		{
			currentMonitorManager = new MonitorManager(currentMonitor);
		}
		else
		{
			currentMonitorManager.currentRoom = currentMonitor.MyRoom;
		}
		currentMonitorManager.iniAllControls();
	}
	public static void UpdateState(int state)
	{
		if(currentMonitorManager==null)
		{
			return;
		}
	}
	public void iniAllControls()
	{
		// The middle layout is emptied before inflating, so repeated Show calls replace the screen
		// instead of stacking copies of it.
		linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
		linearLayout.removeAllViews();
		Global.GetCurrentActivity().getLayoutInflater()
				.inflate(R.layout.monitor, linearLayout);
		DrawableManager.SetControlBackground(
				MainActivity.CurrentMainActivity.Middle_Main_LinearLayout,
				"Monitor/Background.png");
		MonitorLinearLayout = (LinearLayout)linearLayout.findViewById(R.id.MonitorLinearLayout);
		// Each device returned for DeviceTypes.监控 is cast to Monitor below, so every item in this
		// list must be a Monitor.
		ArrayList<Common> commons = currentRoom.GetCommonByTypes(DeviceTypes.监控);
		for (int temp = 0; temp < commons.size(); temp++) {
			Common common = commons.get(temp);
			Monitor monitor = (Monitor)common;
			Global.GetCurrentActivity().getLayoutInflater()
			.inflate(R.layout.monitor_one, MonitorLinearLayout);
			// inflate with a root attaches the row and returns the root, so the new row is fetched
			// as the root's last child.
			View linearLayout0 = MonitorLinearLayout.getChildAt(MonitorLinearLayout.getChildCount()-1);
			DrawableManager.SetControlBackground(
					linearLayout0,
					"Monitor/OneBackground.png");
			// The device is stored on the row and on both buttons, so a click handler recovers its
			// monitor from the clicked view and needs no loop variable.
			linearLayout0.setTag(R.string.Common, common);
			Button NameButton = (Button)linearLayout0.findViewById(R.id.NameButton);
			Button MaxButton = (Button)linearLayout0.findViewById(R.id.MaxButton);
			// Only IPC rows get a recording handler; on other rows MaxButton is shown with no
			// click listener.
			if(monitor.Type.equals(Monitor.Types.IPC))
			{
				MaxButton.setText("录像");
				MaxButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The tag read here is set on MaxButton further down the loop, before any
						// click can happen.
						Monitor monitor = (Monitor)v.getTag(R.string.Common);
						currentMonitor = monitor;
						// The monitor's Gid, Name, Password and Channel go to
						// GlnkVodSearchActivity.start before the Intent launches that activity.
						GlnkVodSearchActivity.start(currentMonitor.Gid, currentMonitor.Name, currentMonitor.Password, currentMonitor.Channel);
						Intent intent = new Intent();
						intent.setClass(MainActivity.CurrentMainActivity,
								GlnkVodSearchActivity.class);
						MainActivity.CurrentMainActivity.startActivity(intent);
						
					}
				});
			}
			Button PlayOrStopButton = (Button)linearLayout0.findViewById(R.id.PlayOrStopButton);
			NameButton.setText(monitor.Remark);
			MaxButton.setTag(R.string.Common, common);
			PlayOrStopButton.setTag(R.string.Common, common);
			DrawableManager.SetControlBackground(
					PlayOrStopButton,
					"Monitor/PlayOrStopUnSelected.png");
			// Play or stop always goes through showMonitor with the pressed button, whose tag
			// holds the device.
			PlayOrStopButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MonitorManager.this.showMonitor(v);
				}
			});
		}
	}
	

	/**
	 * Reset to null in showMonitor and not set anywhere else in this class.
	 */
	LinearLayout currentMonitorLinearLayout = null;
	/**
	 * Static and shared by all play methods and their worker threads, which read it after
	 * showMonitor or the recording button has set it.
	 */
	public static Monitor currentMonitor;
	
	/**
	 * Created with no Looper argument, so it is bound to the thread that builds this
	 * MonitorManager. Worker threads send it message codes so that the UI work runs there: 1 opens
	 * PlayerView, 0 hides the dialog and 3 shows a failure toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler showState = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				
				Intent intent = new Intent();
				intent.setClass(MainActivity.CurrentMainActivity,
						PlayerView.class);
				// PlayerView is started for a result with request code 0.
				MainActivity.CurrentMainActivity.startActivityForResult(intent, 0);
			} else if (msg.what == 0) {
				dialog(false);
			}
			else if (msg.what == 3) {
				String mes = MainActivity.CurrentMainActivity.getString(R.string.loadingFailure);
				Toast.makeText(MainActivity.CurrentMainActivity, mes, Toast.LENGTH_SHORT).show();
			}
		}
	};
	private ProgressDialog mpDialog;

	/**
	 * One ProgressDialog is created with the current activity and reused until that activity
	 * changes. hide() rather than dismiss() keeps it showable again.
	 */
	public void dialog(boolean wether) {
		// The owner check rebuilds the dialog once CurrentMainActivity points to a new activity,
		// so it is never shown on a stale one.
		if (mpDialog == null || mpDialog.getOwnerActivity() != MainActivity.CurrentMainActivity) {
			mpDialog = new ProgressDialog(MainActivity.CurrentMainActivity);
			mpDialog.setOwnerActivity(MainActivity.CurrentMainActivity);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			String mes = MainActivity.CurrentMainActivity.getString(R.string.loading);
			mpDialog.setMessage(mes);
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(true);
		}
		if (wether) {
			mpDialog.show();
		} else {
			mpDialog.hide();
		}
	}
	private LinearLayout MonitorLinearLayout;
	private LinearLayout linearLayout = null;
	private void showMonitor(View view) {
		if(view!=null)
		{
			currentMonitorLinearLayout = null;
			currentMonitor = (Monitor)view.getTag(R.string.Common);
			// Each type is compared as constant.equals(Type), so a null Type matches no branch. A
			// monitor whose type matches none of them does nothing.
			if(Monitor.Types.中科汇大.equals(currentMonitor.Type))
			{
				connectMonitor();
			}
			else if(Monitor.Types.URL类型一.equals(currentMonitor.Type))
			{
				URL_Monitor();
			}
			else if(Monitor.Types.海康类型一.equals(currentMonitor.Type))
			{
				hikvisionMoniror();
			}
			else if(Monitor.Types.IPC.equals(currentMonitor.Type))
			{
				IPC_Moniror();
			}
			else if(Monitor.Types.萤石云.equals(currentMonitor.Type))
			{
				yinshiyunLoadingPage();
			}
		}
	}
	public LinearLayout GetLinearLayout() {
		return linearLayout;
	}
	private void yinshiyunLoadingPage()
	{
		ActivityUtils.goToLoginAgain(Global.GetCurrentActivity());
	}
	public void yingshiyunMonitor(String rtmpLiveUrl)
	{
		Intent intent = new Intent();
		intent.putExtra("URL",rtmpLiveUrl);
		intent.setClass(MainActivity.CurrentMainActivity, yinshiyunPlayActivity.class);
		MainActivity.CurrentMainActivity.startActivity(intent);
	}
	/**
	 * Shows the spinner, then plays on a new thread so the native call does not block the UI
	 * thread. The result goes through showPlayResult.
	 */
	public void connectMonitor()
	{
		dialog(true);
		new Thread() {
			@Override
			public void run() {
				int i = 0;
				if(currentMonitor.IsP2P)
				{
					i = DataIOJni
							.play(currentMonitor.InetAddress.getHostAddress()
									+ ":"
									+ String.valueOf(currentMonitor.Port)+"/"+currentMonitor.RemoteID+"?2",
									DataIOJni.netType, 0);
				}
				else 
				{
					// A password stored as the literal text "null" is sent as an empty password.
					// Non-P2P monitors are always played on port 554.
					if(currentMonitor.Password.equals("null"))
					{
						i = DataIOJni
								.play2(currentMonitor.InetAddress.getHostAddress(),554,
										currentMonitor.Name, "", 1, 0);
					}
					else 
					{
						i = DataIOJni
								.play2(currentMonitor.InetAddress.getHostAddress(),554,
										currentMonitor.Name, currentMonitor.Password, 1, 0);
					}
				}
				showPlayResult(i);
			}
		}.start();
	}
	/** Closes the loading dialog, then shows the viewer (1) or the failure toast (3) for a play call's result. */
	private void showPlayResult(int i)
	{
		// Message 0 is queued first, so the dialog is hidden before the viewer or the toast. Any
		// non-zero result counts as a failure; only 0 opens PlayerView.
		showState.sendEmptyMessage(0);
		if (i != 0) {
			showState.sendEmptyMessage(3);
		} else {
			showState.sendEmptyMessage(1);
		}
	}
	public void URL_Monitor()
	{
		// URLs starting with "rtsp" open RTSPMainActivity, and any other URL opens URLImage. There
		// is no background work here, so the dialog is only hidden.
		if(currentMonitor.URL.startsWith("rtsp"))
		{
			dialog(false);
			Intent intent = new Intent();
			intent.setClass(MainActivity.CurrentMainActivity,
					RTSPMainActivity.class);
			MainActivity.CurrentMainActivity.startActivity(intent);
		}
		else 
		{
			dialog(false);
			Intent intent = new Intent();
			intent.setClass(MainActivity.CurrentMainActivity,
					URLImage.class);
			MainActivity.CurrentMainActivity.startActivity(intent);
		}
	}
	/**
	 * Plays the monitor's address, port, login and channel through the same native client as
	 * connectMonitor, with the result shown through showState.
	 */
	public void hikvisionMoniror()
	{
		dialog(true);
		new Thread() {
			@Override
			public void run() {
				// Unlike connectMonitor, this uses the stored IPAddress string, Port and Channel
				// rather than the InetAddress and the fixed port 554.
				int i = DataIOJni.play2(currentMonitor.IPAddress, currentMonitor.Port,
						currentMonitor.Name, currentMonitor.Password, currentMonitor.Channel, 0);
				showPlayResult(i);
			}
		}.start();
	}
	public void IPC_Moniror()
	{
		// The dialog is hidden, and the monitor's Gid, Name, Password and Channel go to
		// GlnkPlayActivity.start before its Intent is fired.
		dialog(false);
		
		GlnkPlayActivity.start(currentMonitor.Gid, currentMonitor.Name, currentMonitor.Password, currentMonitor.Channel);
		Intent intent = new Intent();
		intent.setClass(MainActivity.CurrentMainActivity,
				GlnkPlayActivity.class);
		MainActivity.CurrentMainActivity.startActivity(intent);
	}
}
