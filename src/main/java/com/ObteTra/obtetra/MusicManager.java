/*
 * Builds and drives the background-music control screen for one `Music` device. `Show` reuses a
 * single static instance and registers a callback so that `Music_Types_Manager` routes its
 * `Update` calls to `showState`. It then inflates the layout and wires every button. The type →
 * list → song hierarchy in `Music.MusicStruct` is rendered as three button columns, and the
 * current selection is kept in the three `Current*MusicStruct` fields. Commands are
 * carriage-return-terminated ASCII strings sent one of two ways: queued on `sendDatasArrayList`
 * when `Global.Enable_SerialPort` is set, otherwise passed to `SendDatas` with the room address
 * and port. `ReadListTask` requests the type tree and waits on the shared static
 * `CurrentMusicStruct` until replies stop, then saves and redraws it.
 */
package com.ObteTra.obtetra;

import static com.ObteTra.obtetra.SerialPortClass.sendDatasArrayList;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.ObteTra.Util.RProgressView;
import com.ObteTra.Util.VerticalSeekBar;
import com.ObteTra.Util.VerticalSeekBar.OnDownOrUP;
import com.ObteTra.obtetra.Music_Types_Manager.IShow;
import com.ObteTra.obtetra.SerialPortClass.Datas;
import sendData.Commands;
import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.CurrentMusicStruct;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Music;
import com.ObteTra.obtetra.Manager.Music.PlayStatuses;
import com.ObteTra.obtetra.Manager.MusicStruct;
import com.ObteTra.obtetra.Manager.SendDatas;

import java.util.Calendar;

public class MusicManager {
	/**
	 * Read only by the PA button click: when true, byte 2 of the PA payload stays 0; otherwise
	 * byte 2 is set to 1.
	 */
	public static boolean IsPAState = false;
	/**
	 * Device model this screen shows and sends to; `Show` replaces it when the single instance is
	 * reused.
	 */
	public Music Music;
	private Button RefreshButton;
	private RProgressView UpdateSDCardButton;
	private LinearLayout TypeLinearLayout;
	private ScrollView ListsScrollView;
	private LinearLayout ListLinearLayout;
	private Button PAButton;
	private Button ListUpButton;
	private Button ListDownButton;
	private ScrollView SongsScrollView;
	private LinearLayout SongLinearLayout;
	private Button SongUpButton;
	private Button SongDownButton;
	private Button PlayOrStopButton;
	private Button RemainTimeButton;
	private ProgressBar PlayProgressBar;
	private Button VolumeButton;
	private VerticalSeekBar VoiceSeekBar;
	private Button MuteButton;
	/**
	 * The current type, list and song selections start as placeholders built from empty strings,
	 * so these fields are not null before any selection is made.
	 */
	public MusicStruct CurrentTypeMusicStruct = new MusicStruct("", "", "", false);
	public MusicStruct CurrentListMusicStruct = new MusicStruct("", "", "", false);
	public MusicStruct CurrentSongMusicStruct = new MusicStruct("", "", "", false);
	/**
	 * Swaps the mute image on press and on every other action. Returning false lets the button go
	 * on to fire its click listener, which sends the mute toggle.
	 */
	private OnTouchListener muteOnTouchListener = new OnTouchListener() {
		@SuppressWarnings("deprecation")
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v, "Music/MuteSelected.png");
			} else {
				DrawableManager.SetControlBackground(v, "Music/MuteUnSelected.png");
			}
			return false;
		}
	};
	/**
	 * True while the volume bar is being dragged; `onProgressChanged` sends nothing unless it is
	 * set.
	 */
	private boolean IsStartSend = false;
	/**
	 * Time of the last volume send during a drag, used for the 300 ms throttle.
	 */
	private Calendar CurrentCalendar;
	/**
	 * Number of remaining `showState` calls that skip `showListInfo`. Touches on types, lists,
	 * songs or the song scroller set it to 10, so device-reported names cannot overwrite the
	 * user's fresh selection or scroll position for ten updates.
	 */
	private int downTime = 0;
	/**
	 * On press only the refresh and SD-card buttons get the selected image; any other action
	 * resets whichever view the listener is attached to.
	 */
	private OnTouchListener OnTouch = new OnTouchListener() {
		@SuppressWarnings("deprecation")
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v.equals(RefreshButton) || v.equals(UpdateSDCardButton)) {
					DrawableManager.SetControlBackground(v, "Music/TopSelected.png");
				}
			} else {
				DrawableManager.SetControlBackground(v, "Music/TopUnSelected.png");
			}
			return false;
		}
	};
	/**
	 * Receives the empty message posted by the SD-card watcher thread and stops the progress
	 * drawing on the thread that owns this handler, instead of the worker touching the view.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			UpdateSDCardButton.setDrawState(false);
		}
	};
	/**
	 * Handles the refresh, PA and SD-card buttons; every other control goes through
	 * `allOnClickListener`.
	 */
	private OnClickListener OnClick = new OnClickListener() {
		public void onClick(View v) {
			if (v.equals(RefreshButton)) {
				// A reload is only offered for devices flagged `IsNew`, the same flag that decides
				// whether the type tree is loaded and shown at all.
				if (Music.IsNew) {
					new ReadListTask(Global.GetCurrentActivity()).execute(Music);
				}
			} else if (v.equals(PAButton)) {
				// Nine-byte PA payload: byte 0 is 6, bytes 3–8 copy the master/slave mode, volume
				// sync and four group numbers, and byte 1 stays 0. The two branches differ only in
				// byte 2.
				if (IsPAState) {
					byte[] paw = new byte[9];
					paw[0] = 6;
					paw[3] = (byte) Music.PA主从模式;
					paw[4] = (byte) Music.PA音量同步;
					paw[5] = (byte) Music.组号1;
					paw[6] = (byte) Music.组号2;
					paw[7] = (byte) Music.组号3;
					paw[8] = (byte) Music.组号4;
					// In serial mode `SendDatas1` builds the frame, which is queued together with
					// the device's first `ControlData`; otherwise `SendDatas` sends it to the
					// room's address and port.
					if (Global.Enable_SerialPort) {
						byte[] sendBytes = SendDatas1.AddSendData(Commands.PA主从设置.getCommand(), Music.SubnetID, Music.DeviceID, paw);
						Datas _data = new Datas();
						_data.sendDatas = sendBytes;
						_data.mControlData = Music.ControlDataList.get(0);
						sendDatasArrayList.add(_data);
					} else {
						SendDatas.AddSendData(Commands.PA主从设置.getCommand(), Music.SubnetID, Music.DeviceID, paw, 1000, Music.MyRoom.InetAddress, Music.MyRoom.Port);
					}
				} else {
					byte[] paw = new byte[9];
					paw[0] = 6;
					paw[2] = 1;
					paw[3] = (byte) Music.PA主从模式;
					paw[4] = (byte) Music.PA音量同步;
					paw[5] = (byte) Music.组号1;
					paw[6] = (byte) Music.组号2;
					paw[7] = (byte) Music.组号3;
					paw[8] = (byte) Music.组号4;
					if (Global.Enable_SerialPort) {
						byte[] sendBytes = SendDatas1.AddSendData(Commands.PA主从设置.getCommand(), Music.SubnetID, Music.DeviceID, paw);
						Datas _data = new Datas();
						_data.sendDatas = sendBytes;
						_data.mControlData = Music.ControlDataList.get(0);
						sendDatasArrayList.add(_data);
					} else {
						SendDatas.AddSendData(Commands.PA主从设置.getCommand(), Music.SubnetID, Music.DeviceID, paw, 1000, Music.MyRoom.InetAddress, Music.MyRoom.Port);
					}
				}
			} else if (v.equals(UpdateSDCardButton)) {
				// Builds `*S1UPDATELIST`; `getBytes` adds the trailing carriage return.
				String command = "*S" + "1" + "UPDATELIST";
				if (Global.Enable_SerialPort) {
					byte[] sendBytes = SendDatas1.AddSendData(Commands.背景音乐控制.getCommand(), Music.SubnetID, Music.DeviceID, getBytes(command));
					Datas _data = new Datas();
					_data.sendDatas = sendBytes;
					_data.mControlData = Music.ControlDataList.get(0);
					sendDatasArrayList.add(_data);
				} else {
					SendDatas.AddSendData(Commands.背景音乐控制.getCommand(), Music.SubnetID, Music.DeviceID, getBytes(command), 1000, Music.MyRoom.InetAddress, Music.MyRoom.Port);
				}
				// Starts the progress drawing and stamps the start time that the watcher thread
				// measures against.
				UpdateSDCardButton.setDrawState(true);
				Music.UpdateSdcardCalendar = Calendar.getInstance();
				// Polls every 200 ms while `UpdateSdcardState` is neither 0 nor 2, for at most
				// about 3500 ms after the stamp, and then always posts the message that stops the
				// drawing. If the state stays 1, that is roughly 18 sleeps before the drawing is
				// cleared.
				new Thread(new Runnable() {
					public void run() {
						while (Calendar.getInstance().getTimeInMillis() - Music.UpdateSdcardCalendar.getTimeInMillis() <= 3500) {
							if (Music.UpdateSdcardState != 0 && Music.UpdateSdcardState != 2) {
								try {
									Thread.sleep(200);
								} catch (Exception e) {
								}
							} else {
								break;
							}
						}
						mHandler.sendEmptyMessage(0);
					}
				}).start();
			}
		}
	};
	/**
	 * Only press and release change the image; other actions leave it as it is.
	 */
	private OnTouchListener songUpOnTouchListener = new OnTouchListener() {
		@SuppressWarnings("deprecation")
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v, "Music/SongUpSelected.png");
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				DrawableManager.SetControlBackground(v, "Music/SongUpUnSelected.png");
			}
			return false;
		}
	};
	/**
	 * On press the image shows the opposite of the current state: Play shows the unselected image,
	 * Pause or Stop the selected one. There is no reset on release; `showPlayStatus` redraws it
	 * from the state on the next update.
	 */
	private OnTouchListener playOrStopOnTouchListener = new OnTouchListener() {
		@SuppressWarnings("deprecation")
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (PlayStatuses.Play.equals(Music.PlayStatus)) {
					DrawableManager.SetControlBackground(v, "Music/PlayOrStopUnSelected.png");
				} else if (PlayStatuses.Pause.equals(Music.PlayStatus)) {
					DrawableManager.SetControlBackground(v, "Music/PlayOrStopSelected.png");
				} else if (PlayStatuses.Stop.equals(Music.PlayStatus)) {
					DrawableManager.SetControlBackground(v, "Music/PlayOrStopSelected.png");
				}
			}
			return false;
		}
	};
	private OnTouchListener songDownOnTouchListener = new OnTouchListener() {
		@SuppressWarnings("deprecation")
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v, "Music/SongDownSelected.png");
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				DrawableManager.SetControlBackground(v, "Music/SongDownUnSelected.png");
			}
			return false;
		}
	};
	/**
	 * On press, highlights the touched type button, looks up its `TypeIndex` tag, makes that child
	 * of the root the current type and rebuilds the list column. An index beyond the type list
	 * returns true at once, so the event is consumed and the remaining buttons keep their images.
	 */
	private OnTouchListener TypeOnTouchListener = new OnTouchListener() {
		@SuppressWarnings("deprecation")
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				downTime = 10;
				for (int i = 0; i < TypeLinearLayout.getChildCount(); i++) {
					View button = TypeLinearLayout.getChildAt(i);
					if (button.equals(v)) {
						DrawableManager.SetControlBackground(button, "Music/TopSelected.png");
						int index = Global.GetStringToInteger(v.getTag(R.string.TypeIndex) + "");
						if (Music.MusicStruct.ChildStructList.size() - 1 < index)
							return true;
						CurrentTypeMusicStruct = Music.MusicStruct.ChildStructList.get(index);
						showLists(CurrentTypeMusicStruct);
					} else {
						DrawableManager.SetControlBackground(button, "Music/TopUnSelected.png");
					}
				}
			}
			return false;
		}
	};
	/**
	 * List clicks only change the selection and redraw the songs; nothing is sent to the device.
	 */
	private OnClickListener listOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			downTime = 10;
			showCurrentList((Button) v);
		}
	};
	/**
	 * Song clicks select the song and send a play request for it through `showCurrentSong`.
	 */
	private OnClickListener SongOnClickListener = new OnClickListener() {
		@SuppressWarnings("deprecation")
		public void onClick(View v) {
			downTime = 10;
			showCurrentSong((Button) v);
		}
	};
	/**
	 * Shared by the transport, list-step, mute buttons and volume bar; `sendMusicInfo` picks the
	 * command by which view it receives.
	 */
	private OnClickListener allOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			sendMusicInfo(v);
		}
	};
	private OnTouchListener listUpTouchListener = new OnTouchListener() {
		@SuppressWarnings("deprecation")
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v, "Music/ListUpSelected.png");
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				DrawableManager.SetControlBackground(v, "Music/ListUpUnSelected.png");
			}
			return false;
		}
	};
	private OnTouchListener listDownTouchListener = new OnTouchListener() {
		@SuppressWarnings("deprecation")
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v, "Music/ListDownSelected.png");
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				DrawableManager.SetControlBackground(v, "Music/ListDownUnSelected.png");
			}
			return false;
		}
	};

	/**
	 * Leaves `Music` null; `Show` uses the private constructor instead.
	 */
	public MusicManager() {
	}

	private MusicManager(Music music) {
		Music = music;
	}

	/**
	 * Shows a modal "reading" dialog, sends a type request, then waits in the background while
	 * reply handling fills the shared static `CurrentMusicStruct`. Cancelling the dialog cancels
	 * the task.
	 */
	private class ReadListTask extends AsyncTask<Music, Integer, String> {
		private AlertDialog readAlertDialog;
		private boolean isAlive = true;

		public ReadListTask(Context context) {
			View view = LayoutInflater.from(context).inflate(R.layout.read_music, null);
			readAlertDialog = new AlertDialog.Builder(Global.GetCurrentActivity()).setView(view).create();
			// Touching outside does not close the dialog; a dialog cancel calls `cancel(true)`,
			// which ends the wait loop through `onCancelled`.
			readAlertDialog.setCanceledOnTouchOutside(false);
			readAlertDialog.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(Music... params) {
			try {
				Music music = params[0];

				// Resets the shared static reply state before the request goes out: a fresh root,
				// `NextCommand` set to `Receive`, the device address, and type number `001`.
				CurrentMusicStruct.RootMusicStruct = new MusicStruct();
				CurrentMusicStruct.NextCommand = "Receive";
				CurrentMusicStruct.SubnetID = music.SubnetID;
				CurrentMusicStruct.DeviceID = music.DeviceID;
				CurrentMusicStruct.InetAddress = music.MyRoom.InetAddress;
				CurrentMusicStruct.Port = music.MyRoom.Port;
				CurrentMusicStruct.TypeMusicStruct.Number = "001";

				// Sends `*Z` + zone + source + `TYPE` + `001` + `1` plus a carriage return. The
				// non-serial branch passes 0 where other sends pass 1000.
				if (Global.Enable_SerialPort) {
					byte[] sendBytes = SendDatas1.AddSendData(Commands.音乐播放二控制.getCommand(), music.SubnetID, music.DeviceID, getBytes("*Z" + music.ZoneIDToString()
							+ Music_Types_Manager.SourceID + "TYPE" + CurrentMusicStruct.TypeMusicStruct.Number + "1"));
					Datas _data = new Datas();
					_data.sendDatas = sendBytes;
					_data.mControlData = music.ControlDataList.get(0);
					sendDatasArrayList.add(_data);
				} else {
					SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), music.SubnetID, music.DeviceID, getBytes("*Z" + music.ZoneIDToString() + Music_Types_Manager.SourceID
							+ "TYPE" + CurrentMusicStruct.TypeMusicStruct.Number + "1"), 0, music.MyRoom.InetAddress, music.MyRoom.Port);
				}

				// Runs while the app is live, the task is not cancelled and the current device is
				// still a background-music device. It returns on `Finish`, or once 2000 ms pass
				// with `ReceiveCount` still 0. A nonzero count restarts the timer and clears the
				// count, so the limit measures silence since the last reply: replies at 0.5 s and
				// 1.2 s followed by none end the wait at about 3.2 s.
				Calendar startCalendar = Calendar.getInstance();
				while (Global.IsLive && isAlive && DeviceTypes.背景音乐.equals(DeviceManager.CurrentDevice.DeviceType)) {
					try {
						if ("Finish".equals(CurrentMusicStruct.NextCommand))
							return null;
						if (CurrentMusicStruct.ReceiveCount == 0) {
							if (2000 < Calendar.getInstance().getTimeInMillis() - startCalendar.getTimeInMillis())
								return null;
						} else {
							startCalendar = Calendar.getInstance();
							CurrentMusicStruct.ReceiveCount = 0;
						}
						try {
							Thread.sleep(100);
						} catch (Exception e) {
						}
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}
			return null;
		}

		/**
		 * Clears `isAlive` and sets `NextCommand` to `Stop` so the loop and the reply handling
		 * stop. AsyncTask calls this instead of `onPostExecute`, so nothing is saved or redrawn on
		 * cancel.
		 */
		@Override
		protected void onCancelled() {
			isAlive = false;
			CurrentMusicStruct.NextCommand = "Stop";
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		/**
		 * `showMusicInfo` must run before `NextCommand` becomes `Stop`, because it serializes and
		 * adopts `RootMusicStruct` as it stands at this point.
		 */
		@Override
		protected void onPostExecute(String result) {
			readAlertDialog.dismiss();
			DrawableManager.SetControlBackground(RefreshButton, "Music/TopUnSelected.png");
			showMusicInfo();
			CurrentMusicStruct.NextCommand = "Stop";
		}

		@Override
		protected void onPreExecute() {
			readAlertDialog.show();
		}
	}

	/**
	 * Single instance reused by every `Show` call. `UpdatePAstate` dereferences it, so `Show` must
	 * have run first.
	 */
	private static MusicManager currentMusicManager;

	/**
	 * The callback forwards each update to `showState`, which ignores updates for any `Music`
	 * other than the current one.
	 */
	public static void Show(Music music, boolean needSetSource) {
		if (currentMusicManager == null)
			currentMusicManager = new MusicManager(music);
		else
			currentMusicManager.Music = music;
		Music_Types_Manager.showUI(new IShow() {
			public void Update(Common common) {
				currentMusicManager.showState((Music) common);
			}
		});
		// `MusicStruct` is reset on every show; only `IsNew` devices reload the stored tree, keyed
		// as subnet_device (subnet 1, device 5 gives `1_5`).
		currentMusicManager.Music.MusicStruct = new MusicStruct();
		if (currentMusicManager.Music.IsNew) {
			currentMusicManager.Music.MusicStruct = new MusicStruct().UnSerial(currentMusicManager.Music.SubnetID + "_" + currentMusicManager.Music.DeviceID);
		}
		currentMusicManager.iniAllControls();
	}

	private LinearLayout linearLayout = null;

	/**
	 * These three helpers return null until `iniAllControls` assigns `linearLayout`.
	 */
	private Button findViewByIdToButton(int id) {
		if (linearLayout == null)
			return null;
		return (Button) linearLayout.findViewById(id);
	}

	private LinearLayout findViewByIdToLinearLayout(int id) {
		if (linearLayout == null)
			return null;
		return (LinearLayout) linearLayout.findViewById(id);
	}

	private VerticalSeekBar findViewByIdToVerticalSeekBar(int id) {
		if (linearLayout == null)
			return null;
		return (VerticalSeekBar) linearLayout.findViewById(id);
	}

	/**
	 * 此方法初始化背景音乐界面的各控件
	 */
	private void iniAllControls() {
		// 设置主界面
		linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
		// Clears whatever the middle area showed before and inflates the music layout into it, so
		// the `findViewById` calls below resolve against the new views.
		linearLayout.removeAllViews();
		Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.music, linearLayout);
		DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout, "Music/Background.png", true);

		UpdateSDCardButton = (RProgressView) linearLayout.findViewById(R.id.UpdateSDCardButton);
		DrawableManager.SetControlBackground(UpdateSDCardButton, "Music/TopUnSelected.png");
		UpdateSDCardButton.setOnTouchListener(OnTouch);
		UpdateSDCardButton.setOnClickListener(OnClick);
		// Restores the progress drawing when an SD-card update is still marked as running (state
		// 1).
		if (Music.UpdateSdcardState == 1)
			UpdateSDCardButton.setDrawState(true);
		else
			UpdateSDCardButton.setDrawState(false);
		UpdateSDCardButton.setVisibility(View.VISIBLE);
		Music.UpdateSdcardCalendar = Calendar.getInstance();

		RefreshButton = findViewByIdToButton(R.id.RefreshButton);
		DrawableManager.SetControlBackground(RefreshButton, "Music/TopUnSelected.png");
		RefreshButton.setOnTouchListener(OnTouch);
		RefreshButton.setOnClickListener(OnClick);

		PAButton = findViewByIdToButton(R.id.pa_button);
		PAButton.setOnClickListener(OnClick);
		DrawableManager.SetControlBackground(PAButton, "Music/OFF.png");

		TypeLinearLayout = findViewByIdToLinearLayout(R.id.TypeLinearLayout);

		ListsScrollView = (ScrollView) linearLayout.findViewById(R.id.ListsScrollView);
		ListLinearLayout = findViewByIdToLinearLayout(R.id.ListLinearLayout);
		ListUpButton = findViewByIdToButton(R.id.ListUpButton);
		DrawableManager.SetControlBackground(ListUpButton, "Music/ListUpUnSelected.png");
		ListUpButton.setOnTouchListener(listUpTouchListener);
		ListUpButton.setOnClickListener(allOnClickListener);
		ListDownButton = findViewByIdToButton(R.id.ListDownButton);
		DrawableManager.SetControlBackground(ListDownButton, "Music/ListDownUnSelected.png");
		ListDownButton.setOnTouchListener(listDownTouchListener);
		ListDownButton.setOnClickListener(allOnClickListener);

		SongsScrollView = (ScrollView) linearLayout.findViewById(R.id.SongsScrollView);
		
		// Touching the song list sets the hold counter so `showListInfo` does not call `scrollTo`
		// while the user is scrolling.
		SongsScrollView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				downTime=10;
				return false;
			}}); 
		
		SongLinearLayout = findViewByIdToLinearLayout(R.id.SongLinearLayout);
		SongUpButton = findViewByIdToButton(R.id.SongUpButton);
		DrawableManager.SetControlBackground(SongUpButton, "Music/SongUpUnSelected.png");
		SongUpButton.setOnTouchListener(songUpOnTouchListener);
		SongUpButton.setOnClickListener(allOnClickListener);
		PlayOrStopButton = findViewByIdToButton(R.id.PlayOrStopButton);
		DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopUnSelected.png");
		PlayOrStopButton.setOnTouchListener(playOrStopOnTouchListener);
		PlayOrStopButton.setOnClickListener(allOnClickListener);
		SongDownButton = findViewByIdToButton(R.id.SongDownButton);
		DrawableManager.SetControlBackground(SongDownButton, "Music/SongDownUnSelected.png");
		SongDownButton.setOnTouchListener(songDownOnTouchListener);
		SongDownButton.setOnClickListener(allOnClickListener);

		RemainTimeButton = findViewByIdToButton(R.id.RemainTimeButton);
		PlayProgressBar = (ProgressBar) linearLayout.findViewById(R.id.PlayProgressBar);

		VolumeButton = findViewByIdToButton(R.id.VolumeButton);
		Global.SetButtonText(VolumeButton, "音量", "VOLUME");
		VoiceSeekBar = findViewByIdToVerticalSeekBar(R.id.VoiceSeekBar);

		// The volume bar's tag holds the time of the last user volume send. `showState` refreshes
		// the bar from the device only when the tag is non-null and more than 1000 ms old.
		VoiceSeekBar.setTag(Calendar.getInstance());
		// Press sends the current value at once and starts throttled sending; release sends the
		// final value and stamps the tag.
		VoiceSeekBar.SetDownOrUp(new OnDownOrUP() {
			public void OnUP(SeekBar seekBar) {
				IsStartSend = false;
				sendMusicInfo(seekBar);
				VoiceSeekBar.setTag(Calendar.getInstance());
			}

			public void OnDown(SeekBar seekBar) {
				IsStartSend = true;
				CurrentCalendar = Calendar.getInstance();
				sendMusicInfo(seekBar);
			}
		});
		VoiceSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				sendMusicInfo(seekBar);
				IsStartSend = false;
			}

			// A null tag blocks device refreshes of the bar while the drag is in progress.
			public void onStartTrackingTouch(SeekBar seekBar) {
				seekBar.setTag(null);
				IsStartSend = true;
				CurrentCalendar = Calendar.getInstance();
			}

			// Sends at most one volume command per 300 ms during a drag. With changes at 100, 250
			// and 350 ms after the start, only the one at 350 ms is sent.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (!IsStartSend)
					return;
				if (300 < Calendar.getInstance().getTimeInMillis() - CurrentCalendar.getTimeInMillis()) {
					CurrentCalendar = Calendar.getInstance();
					VoiceSeekBar.setTag(Calendar.getInstance());
					sendMusicInfo(seekBar);
				}
			}
		});

		MuteButton = findViewByIdToButton(R.id.MuteButton);
		DrawableManager.SetControlBackground(MuteButton, "Music/MuteSelected.png");
		MuteButton.setOnTouchListener(muteOnTouchListener);
		MuteButton.setOnClickListener(allOnClickListener);

		// Only `IsNew` devices get type buttons here; then the PA settings are requested so
		// `UpdatePAstate` can later set the PA image.
		if (Music.IsNew) {
			showTypes(Music.MusicStruct);
		}
		SendMusicPARed();
	}

	/**
	 * Inflating with the layout as root appends the new button, which is then fetched as the last
	 * child. When `isSelected` is true, `CurrentTypeMusicStruct` must already be set, because its
	 * lists are shown from it.
	 */
	private Button iniTypeLinearLayoutButton(String chineseText, String englishText, int typeNumber, boolean isSelected) {
		Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.type_button, TypeLinearLayout);
		Button tempButton = (Button) TypeLinearLayout.getChildAt(TypeLinearLayout.getChildCount() - 1);
		Global.SetButtonText(tempButton, chineseText, englishText);
		tempButton.setTag(R.string.TypeIndex, typeNumber + "");
		if (isSelected) {
			DrawableManager.SetControlBackground(tempButton, "Music/TopSelected.png");
			showLists(CurrentTypeMusicStruct);
			TypeLinearLayout.scrollTo(tempButton.getWidth() * typeNumber, 0);
		} else {
			DrawableManager.SetControlBackground(tempButton, "Music/TopUnSelected.png");
		}
		tempButton.setOnTouchListener(TypeOnTouchListener);
		return tempButton;
	}

	/**
	 * Same append-and-fetch pattern as the type buttons. Selection only changes the text color,
	 * and the song index is stored as a string tag.
	 */
	private Button iniSongLinearLayoutButton(String chineseText, String englishText, int songNumber, boolean isSelected) {
		Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.song_button, SongLinearLayout);
		Button button = (Button) SongLinearLayout.getChildAt(SongLinearLayout.getChildCount() - 1);
		Global.SetButtonText(button, chineseText, englishText);
		button.setTag(R.string.SongIndex, songNumber + "");
		
		if (isSelected) {
			button.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.SelectedColor));
		} else {
			button.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
		}
		button.setOnClickListener(SongOnClickListener);
		return button;
	}

	/**
	 * The list index comes from the clicked button's `ListIndex` tag. An out-of-range index
	 * changes nothing; otherwise the clicked button is highlighted, the rest are reset and the
	 * song column is rebuilt.
	 */
	private void showCurrentList(Button clickedButton) {
		if (clickedButton == null)
			return;
		int index = Global.GetStringToInteger(clickedButton.getTag(R.string.ListIndex) + "");
		if (CurrentTypeMusicStruct.ChildStructList.size() - 1 < index) {
			return;
		}
		for (int i = 0; i < ListLinearLayout.getChildCount(); i++) {
			Button button = (Button) ListLinearLayout.getChildAt(i);
			if (clickedButton.equals(button)) {
				DrawableManager.SetControlBackground(button, "Music/ListSelected.png");
				button.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.SelectedColor));
			} else {
				DrawableManager.SetControlBackground(button, "Music/ListUnSelected.png");
				button.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
			}
		}
		CurrentListMusicStruct = CurrentTypeMusicStruct.ChildStructList.get(index);
		showSongs(CurrentListMusicStruct);
	}

	/**
	 * Recolors each song button. For the clicked one it sends `*Z` + zone + source + `SONG` +
	 * type, list and song numbers + `2`. With numbers `001`, `002` and `003` the tail is
	 * `SONG0010020032`. An out-of-range index returns mid-loop, leaving later buttons' colors
	 * unchanged.
	 */
	private void showCurrentSong(View v) {
		for (int i = 0; i < SongLinearLayout.getChildCount(); i++) {
			Button button = (Button) SongLinearLayout.getChildAt(i);
			if (button.equals(v)) {
				button.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.SelectedColor));
				int index = Global.GetStringToInteger(button.getTag(R.string.SongIndex) + "");
				if (CurrentListMusicStruct.ChildStructList.size() - 1 < index) {
					return;
				}
				CurrentSongMusicStruct = CurrentListMusicStruct.ChildStructList.get(index);

				ControlData controlData = Music.ControlDataList.get(0);
				if (Global.Enable_SerialPort) {
					byte[] sendBytes = SendDatas1.AddSendData(Commands.音乐播放二控制.getCommand(), controlData.SubnetID, controlData.DeviceID,
							getBytes("*Z" + Music.ZoneIDToString() + Music_Types_Manager.SourceID + "SONG" + CurrentTypeMusicStruct.Number + CurrentListMusicStruct.Number
									+ CurrentSongMusicStruct.Number + "2"));
					Datas _data = new Datas();
					_data.sendDatas = sendBytes;
					_data.mControlData = controlData;
					sendDatasArrayList.add(_data);
				} else {
					SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), controlData.SubnetID, controlData.DeviceID,
							getBytes("*Z" + Music.ZoneIDToString() + Music_Types_Manager.SourceID + "SONG" + CurrentTypeMusicStruct.Number + CurrentListMusicStruct.Number
									+ CurrentSongMusicStruct.Number + "2"), 1000, Music.MyRoom.InetAddress, Music.MyRoom.Port);
				}
			} else {
				button.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
			}
		}
	}

	/**
	 * 此方法保存读取到的曲目结构并刷新类型列表
	 */
	private void showMusicInfo() {
		if ("Finish".equals(CurrentMusicStruct.NextCommand)) {
		}
		// Persists the received tree before adopting it as the device's tree, so the next `Show`
		// can reload it with `UnSerial`.
		CurrentMusicStruct.RootMusicStruct.Serial();
		Music.MusicStruct = CurrentMusicStruct.RootMusicStruct;
		if (Music.IsNew) {
			showTypes(Music.MusicStruct);
		}
	}

	/**
	 * Rebuilds the type column. The entry at `Music.CurrentTypeIndex` is assigned to
	 * `CurrentTypeMusicStruct` before its button is made, because that button's creation shows
	 * that type's lists.
	 */
	private void showTypes(MusicStruct musicStruct) {
		if (musicStruct == null)
			return;
		TypeLinearLayout.removeAllViews();
		for (int i = 0; i < musicStruct.ChildStructList.size(); i++) {
			MusicStruct typeMusicStruct = musicStruct.ChildStructList.get(i);
			if (Music.CurrentTypeIndex == i) {
				CurrentTypeMusicStruct = typeMusicStruct;
				iniTypeLinearLayoutButton(typeMusicStruct.Name, typeMusicStruct.Name, i, true);
			} else {
				iniTypeLinearLayoutButton(typeMusicStruct.Name, typeMusicStruct.Name, i, false);
			}
		}
	}

	/**
	 * Volume restored when unmuting; 25 until the first mute records the real level.
	 */
	private int beforeVoice = 25;

	/**
	 * Keeps the columns in step with the device-reported type index, list name and song name. The
	 * list and song columns are rebuilt only when they are empty or their first name differs, so
	 * routine updates only recolor buttons and scroll the match about 100 px below the top.
	 */
	private void showListInfo() {
		if (Music.IsNew) {
			for (int i = 0; i < TypeLinearLayout.getChildCount(); i++) {
				Button button = (Button) TypeLinearLayout.getChildAt(i);
				if ((button.getTag(R.string.TypeIndex) + "").equals(Music.CurrentTypeIndex + "")) {
					DrawableManager.SetControlBackground(button, "Music/TopSelected.png");
					button.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.SelectedColor));
					CurrentTypeMusicStruct = Music.MusicStruct.ChildStructList.get(Music.CurrentTypeIndex);
					if (ListLinearLayout.getChildCount() == 0) {
						showLists(CurrentTypeMusicStruct);
					} else {
						if (CurrentTypeMusicStruct.ChildStructList.size() == 0 || !(((Button) ListLinearLayout.getChildAt(0)).getText() + "").equals(CurrentTypeMusicStruct.ChildStructList.get(0).Name)) {
							showLists(CurrentTypeMusicStruct);
						}
					}
				} else {
					DrawableManager.SetControlBackground(button, "Music/TopUnSelected.png");
					button.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
				}
			}

			for (int i = 0; i < ListLinearLayout.getChildCount(); i++) {
				Button button = (Button) ListLinearLayout.getChildAt(i);
				if ((button.getText() + "").equals(Music.ListName) && !Music.ListName.equals("")) {
					DrawableManager.SetControlBackground(button, "Music/ListSelected.png");
					button.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.SelectedColor));
					ListsScrollView.scrollTo(0, button.getTop() - 100);
					Music.CurrentListIndex = i;
					CurrentListMusicStruct = CurrentTypeMusicStruct.ChildStructList.get(Music.CurrentListIndex);
					if (SongLinearLayout.getChildCount() == 0) {
						showSongs(CurrentListMusicStruct);
					} else {
						if (CurrentListMusicStruct.ChildStructList.size() == 0 || !(((Button) SongLinearLayout.getChildAt(0)).getText() + "").equals(CurrentListMusicStruct.ChildStructList.get(0).Name)) {
							showSongs(CurrentListMusicStruct);
						}
					}
				} else {
					DrawableManager.SetControlBackground(button, "Music/ListUnSelected.png");
					button.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
				}
			}
			for (int i = 0; i < SongLinearLayout.getChildCount(); i++) {
				Button button = (Button) SongLinearLayout.getChildAt(i);
				// The song matches when the reported `SongName` contains the button text, since
				// song buttons show `GetListInfo` text rather than the bare name.
				if (Music.SongName.contains(button.getText() + "") && !Music.SongName.equals("")) {
					button.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.SelectedColor));
					SongsScrollView.scrollTo(0, button.getTop() - 100);
					Music.CurrentSongIndex = i;
					CurrentSongMusicStruct = CurrentListMusicStruct.ChildStructList.get(Music.CurrentSongIndex);
				} else {
					button.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
				}
			}
		} else {
			// Devices without `IsNew` have no tree: each column is trimmed to, or created as, a
			// single button whose text tracks the reported list and song names.
			if (1 < ListLinearLayout.getChildCount())
				ListLinearLayout.removeAllViews();
			if (ListLinearLayout.getChildCount() == 0)
				iniListLinearLayoutButton(Music.ListName, Music.ListName, 0, true);
			if (1 < SongLinearLayout.getChildCount())
				SongLinearLayout.removeAllViews();
			if (SongLinearLayout.getChildCount() == 0)
				iniSongLinearLayoutButton(Music.SongName, Music.SongName, 0, true);
			((Button) ListLinearLayout.getChildAt(0)).setText(Music.ListName);
			((Button) SongLinearLayout.getChildAt(0)).setText(Music.SongName);
		}
	}

	/**
	 * Rebuilds the list column. A non-empty `ListName` match becomes `CurrentListMusicStruct`
	 * before its button is made, because that button's creation shows its songs.
	 */
	private void showLists(MusicStruct musicStruct) {
		if (musicStruct == null)
			return;
		ListLinearLayout.removeAllViews();
		for (int i = 0; i < musicStruct.ChildStructList.size(); i++) {
			MusicStruct listMusicStruct = musicStruct.ChildStructList.get(i);
			if (Music.ListName.equals(listMusicStruct.Name) && !Music.ListName.equals("")) {
				CurrentListMusicStruct = listMusicStruct;
				iniListLinearLayoutButton(listMusicStruct.Name, listMusicStruct.Name, i, true);
			} else {
				iniListLinearLayoutButton(listMusicStruct.Name, listMusicStruct.Name, i, false);
			}
		}
	}

	/**
	 * Same append-and-fetch pattern. A selected list button immediately rebuilds the song column
	 * from `CurrentListMusicStruct`.
	 */
	private Button iniListLinearLayoutButton(String chineseText, String englishText, int listNumber, boolean isSelected) {
		Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.list_button, ListLinearLayout);
		Button button = (Button) ListLinearLayout.getChildAt(ListLinearLayout.getChildCount() - 1);
		Global.SetButtonText(button, chineseText, englishText);
		button.setTag(R.string.ListIndex, listNumber + "");
		if (isSelected) {
			DrawableManager.SetControlBackground(button, "Music/ListSelected.png");
			button.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.SelectedColor));
			showSongs(CurrentListMusicStruct);
		} else {
			DrawableManager.SetControlBackground(button, "Music/ListUnSelected.png");
			button.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
		}
		button.setOnClickListener(listOnClickListener);
		return button;
	}

	/**
	 * Song buttons show `GetListInfo` text, but the match against the reported song uses `Name`;
	 * an empty `SongName` selects nothing.
	 */
	private void showSongs(MusicStruct musicStruct) {
		if (musicStruct == null)
			return;
		SongLinearLayout.removeAllViews();
		for (int i = 0; i < musicStruct.ChildStructList.size(); i++) {
			MusicStruct songMusicStruct = musicStruct.ChildStructList.get(i);
			if (Music.SongName.equals(songMusicStruct.Name) && !Music.SongName.equals("")) {
				CurrentSongMusicStruct = songMusicStruct;
				iniSongLinearLayoutButton(songMusicStruct.GetListInfo(), songMusicStruct.GetListInfo(), i, true);
			} else {
				iniSongLinearLayoutButton(songMusicStruct.GetListInfo(), songMusicStruct.GetListInfo(), i, false);
			}
		}
	}

	/**
	 * Encodes with the platform default charset and appends byte 13 (carriage return): `*S1NEXT`,
	 * 7 bytes, becomes 8 bytes ending in 13.
	 */
	private static byte[] getBytes(String command) {
		byte[] temCommand = command.getBytes();
		byte[] returnByte = new byte[temCommand.length + 1];
		System.arraycopy(temCommand, 0, returnByte, 0, temCommand.length);
		returnByte[returnByte.length - 1] = 13;
		return returnByte;
	}

	/**
	 * Only Play shows the selected image; Stop, Pause and any other state show the unselected one.
	 */
	private void showPlayStatus() {
		if (PlayStatuses.Stop.equals(Music.PlayStatus)) {
			DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopUnSelected.png");
		} else if (PlayStatuses.Play.equals(Music.PlayStatus)) {
			DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopSelected.png");
		} else if (PlayStatuses.Pause.equals(Music.PlayStatus)) {
			DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopUnSelected.png");
		} else {
			DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopUnSelected.png");
		}
	}

	/**
	 * Remaining time is `TotalTime/10 − HavePlayTime/10 −` seconds since `StartCalendar`. With
	 * 2400 and 600, and 30 s elapsed, that is 240 − 60 − 30 = 150, shown as `- 00:02:30`, with bar
	 * max 240 and progress 90. Outside Play, or when the result is negative, the text stays `-
	 * 00:00:00` and the bar is unchanged.
	 */
	private void showPlayProgress() {
		RemainTimeButton.setText("- 00:00:00");
		if (Music.StartCalendar == null || PlayStatuses.Play.getCommand() != Music.PlayStatus.getCommand()) {
			return;
		}
		int timetime = (int) (Calendar.getInstance().getTimeInMillis() - Music.StartCalendar.getTimeInMillis());
		timetime = timetime / 1000;
		int tempTime = Music.TotalTime / 10 - Music.HavePlayTime / 10 - timetime;
		if (0 <= tempTime) {
			String s = (tempTime % 60) + "";
			if (s.length() == 1)
				s = "0" + s;
			String m = (tempTime / 60 % 60) + "";
			if (m.length() == 1)
				m = "0" + m;
			String h = (tempTime / 60 / 60) + "";
			if (h.length() == 1)
				h = "0" + h;
			RemainTimeButton.setText("- " + h + ":" + m + ":" + s);
			PlayProgressBar.setMax(Music.TotalTime / 10);
			PlayProgressBar.setProgress(Music.HavePlayTime / 10 + timetime);
		}
	}

	/**
	 * Volume 79 is treated as muted. The bar is inverted (progress = 79 − Voice, so Voice 20 gives
	 * 59) and is left alone while the user is pressing it.
	 */
	private void showVolume() {
		if (Music.Voice == 79) {
			DrawableManager.SetControlBackground(MuteButton, "Music/MuteSelected.png");
		} else
			DrawableManager.SetControlBackground(MuteButton, "Music/MuteUnSelected.png");
		if (!VoiceSeekBar.isPressed()) {
			VoiceSeekBar.setProgress(79 - Music.Voice);
		}
	}

	/**
	 * Counts down the hold set by user touches. List sync runs only once the counter reaches 0,
	 * while play status and progress refresh on every update.
	 */
	private void showState(Music music) {
		if (music == null || !music.equals(this.Music))
			return;
		
		if(downTime>0){
			downTime--;
		}
		
		if (downTime==0) {
			showListInfo();
		}		
		showPlayStatus();
		showPlayProgress();
		if (VoiceSeekBar != null) {
			Calendar tmpCalendar = (Calendar) (VoiceSeekBar.getTag());
			// 拖动音量条时标签为空，此时不刷新音量
			if (tmpCalendar != null && 1000 < Calendar.getInstance().getTimeInMillis() - tmpCalendar.getTimeInMillis()) {
				showVolume();
			}
		}
	}

	/**
	 * Stamps the view's `Time` tag and maps the view to one command; an unmatched view or play
	 * state sends nothing. `VoiceSeekBar` and the buttons are dereferenced, so `iniAllControls`
	 * must have run. Volume sends 79 − progress: progress 59 gives `VOL20`.
	 */
	private void sendMusicInfo(View v) {
		if (v == null)
			return;
		v.setTag(R.string.Time, Calendar.getInstance());
		String command = null;
		if (VoiceSeekBar.equals(v)) {
			// *Z<zoneid>VOL<0-79>
			int voice = 79 - VoiceSeekBar.getProgress();
			command = "*Z" + Music.ZoneID + "VOL" + voice;
		} else if (MuteButton.equals(v)) {
			// Mute toggles: when muted it sends the saved `beforeVoice`; otherwise it saves the
			// current volume and sends 79.
			if (Music.Voice == 79) {
				command = "*Z" + Music.ZoneID + "VOL" + (beforeVoice);
			} else {
				beforeVoice = Music.Voice;
				command = "*Z" + Music.ZoneID + "VOL" + 79;
			}
		} else if (PlayOrStopButton.equals(v)) {
			// Play, Pause and Stop all send the same `PLAYSTOP` toggle; the device decides the new
			// state.
			if (PlayStatuses.Play.equals(Music.PlayStatus)) {
				command = "*S" + Music_Types_Manager.SourceID + "PLAYSTOP";
			} else if (PlayStatuses.Pause.equals(Music.PlayStatus)) {
				command = "*S" + Music_Types_Manager.SourceID + "PLAYSTOP";
			} else if (PlayStatuses.Stop.equals(Music.PlayStatus)) {
				command = "*S" + Music_Types_Manager.SourceID + "PLAYSTOP";
			}
		} else if (SongDownButton.equals(v)) {
			command = "*S" + Music_Types_Manager.SourceID + "NEXT";
		} else if (SongUpButton.equals(v)) {
			command = "*S" + Music_Types_Manager.SourceID + "PREV";
		} else if (ListUpButton.equals(v)) {
			command = "*S" + Music_Types_Manager.SourceID + "PREVLIST";
		} else if (ListDownButton.equals(v)) {
			command = "*S" + Music_Types_Manager.SourceID + "NEXTLIST";
		}
		if (command != null) {
			if (Global.Enable_SerialPort) {
				byte[] sendBytes = SendDatas1.AddSendData(Commands.背景音乐控制.getCommand(), Music.SubnetID, Music.DeviceID, getBytes(command));
				Datas _data = new Datas();
				_data.sendDatas = sendBytes;
				_data.mControlData = Music.ControlDataList.get(0);
				sendDatasArrayList.add(_data);
			} else {
				SendDatas.AddSendData(Commands.背景音乐控制.getCommand(), Music.SubnetID, Music.DeviceID, getBytes(command), 1000, Music.MyRoom.InetAddress, Music.MyRoom.Port);
			}
		}
	}

	/**
	 * Shows the ON image when `PA使能` is 1 and OFF otherwise. It does nothing before the PA button
	 * exists.
	 */
	public static void UpdatePAstate() {
		if (currentMusicManager.PAButton != null) {
			if (currentMusicManager.Music.PA使能 == 1) {
				DrawableManager.SetControlBackground(currentMusicManager.PAButton, "Music/ON.png");
			} else {
				DrawableManager.SetControlBackground(currentMusicManager.PAButton, "Music/OFF.png");
			}
		}
	}

	/**
	 * Sends a two-byte read request (6, 0) for the PA settings; it is called at the end of
	 * `iniAllControls`.
	 */
	private void SendMusicPARed() {
		byte[] paw = new byte[2];
		paw[0] = 6;

		if (Global.Enable_SerialPort) {
			byte[] sendBytes = SendDatas1.AddSendData(Commands.PA主从读取.getCommand(), Music.SubnetID, Music.DeviceID, paw);
			Datas _data = new Datas();
			_data.sendDatas = sendBytes;
			_data.mControlData = Music.ControlDataList.get(0);
			sendDatasArrayList.add(_data);
		} else {
			SendDatas.AddSendData(Commands.PA主从读取.getCommand(), Music.SubnetID, Music.DeviceID, paw, 1000, Music.MyRoom.InetAddress, Music.MyRoom.Port);
		}
	}
}
