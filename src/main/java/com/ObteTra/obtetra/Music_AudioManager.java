/*
 * Builds and drives the audio control screen for a background-music device: it inflates a layout
 * into the main activity's middle area, wires buttons and a vertical volume bar, and turns user
 * actions into text commands sent to the device. Show keeps one shared instance, points it at the
 * given Music, registers a status callback and then calls iniAllControls, which ends by querying
 * the zone's current status. Every outgoing command is terminated by a carriage return and goes
 * either to the serial-port queue or to the network sender, depending on Global.Enable_SerialPort.
 * Incoming status reaches showState through the callback, and ReadListTask polls shared
 * CurrentMusicStruct state while a list download runs.
 */
package com.ObteTra.obtetra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.ObteTra.Util.VerticalSeekBar;
import sendData.Commands;
import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.CurrentMusicStruct;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Music;
import com.ObteTra.obtetra.Manager.MusicStruct;
import com.ObteTra.obtetra.Manager.SendDatas;

import java.util.Calendar;

public class Music_AudioManager {

	/**
	 * Single shared instance reused across calls to Show, so listeners and fields survive when the
	 * screen is shown again for another Music.
	 */
	private static Music_AudioManager currentMusic_AudioManager;
	private VerticalSeekBar VoiceSeekBar;
	private LinearLayout ListLinearLayout;
	private Button MuteButton;
	private Button ListUpButton;
	private Button PlayOrStopButton;
	private Button ListDownButton;
	private Button SongUpButton;
	private Button SongDownButton;
	private Button VolumeButton;
	private Button FMHZ;
	private ScrollView ListsScrollView;
	private LinearLayout TypeLinearLayout;
	private Calendar CurrentCalendar;
	/**
	 * True only while a finger is on the volume bar; it enables the throttled sends in
	 * onProgressChanged.
	 */
	private boolean IsStartSend = false;
	/**
	 * Selected type, list and song structures; they start as non-null placeholders so code that
	 * reads them before any list has been loaded does not hit null.
	 */
	public MusicStruct CurrentTypeMusicStruct = new MusicStruct("", "", "",
			false);
	public MusicStruct CurrentListMusicStruct = new MusicStruct("", "", "",
			false);
	public MusicStruct CurrentSongMusicStruct = new MusicStruct("", "", "",
			false);

	/**
	 * Root that every findViewByIdTo helper searches; it stays null until iniAllControls runs, so
	 * the helpers return null before then.
	 */
	private LinearLayout linearLayout = null;
	private Button findViewByIdToButton(int ID) {
		if (linearLayout == null)
			return null;
		else
			return (Button) linearLayout.findViewById(ID);
	}

	private LinearLayout findViewByIdToLinearLayout(int ID) {
		if (linearLayout == null)
			return null;
		else
			return (LinearLayout) linearLayout.findViewById(ID);
	}

	private VerticalSeekBar findViewByIdToVerticalSeekBar(int ID) {
		if (linearLayout == null)
			return null;
		else
			return (VerticalSeekBar) linearLayout.findViewById(ID);
	}

	/**
	 * Reuses the existing instance and only swaps its music, so callbacks created earlier keep
	 * working against the new device. The isSetSource argument is not read here.
	 */
	public static void Show(Music music, boolean isSetSource) {
		if (currentMusic_AudioManager == null)
			currentMusic_AudioManager = new Music_AudioManager(music);
		else
			currentMusic_AudioManager.music = music;
		Music_Types_Manager.showUI(new Music_Types_Manager.IShow() {

			@Override
			public void Update(Common common) {
				// Status updates arrive for any Common; showState drops those that are not the
				// currently shown Music.
				currentMusic_AudioManager.showState((Music)common);
			}
		});
		// Restores the saved structure under the key "SubnetID_DeviceID", for example subnet 1 and
		// device 12 give "1_12".
		music.MusicStruct = new MusicStruct().UnSerial(music.SubnetID + "_"
				+ music.DeviceID);
		// Must run after music is assigned, because iniAllControls ends with readCurrentStatus,
		// which reads the zone, subnet and device ids.
		currentMusic_AudioManager.iniAllControls();
	}

	private Music_AudioManager(Music music) {
		this.music = music;
	}

	private void iniAllControls() {
		// 加载界面
		linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
		// Clears whatever screen was showing before, so the views inflated next are the only
		// children and the ids below resolve to them.
		linearLayout.removeAllViews();
		Global.GetCurrentActivity().getLayoutInflater()
				.inflate(R.layout.music_audio, linearLayout);

		DrawableManager.SetControlBackground(
				MainActivity.CurrentMainActivity.Middle_Main_LinearLayout,
				"Music/AudioBackground.png");

		this.TypeLinearLayout = findViewByIdToLinearLayout(R.id.TypeLinearLayout);
		this.ListsScrollView = (ScrollView) linearLayout
				.findViewById(R.id.ListsScrollView);
		this.ListLinearLayout = findViewByIdToLinearLayout(R.id.ListLinearLayout);
		this.ListUpButton = findViewByIdToButton(R.id.ListUpButton);
		DrawableManager.SetControlBackground(ListUpButton,
				"Music/ListUpUnSelected.png");
		// Each button gets a touch listener that only swaps its image and returns false, so the
		// click listener still fires and sends the command.
		ListUpButton.setOnTouchListener(this.listUpTouchListener);
		ListUpButton.setOnClickListener(this.allOnClickListener);
		this.ListDownButton = findViewByIdToButton(R.id.ListDownButton);
		DrawableManager.SetControlBackground(ListDownButton,
				"Music/ListDownUnSelected.png");
		ListDownButton.setOnTouchListener(this.listDownTouchListener);
		ListDownButton.setOnClickListener(this.allOnClickListener);
		FMHZ = findViewByIdToButton(R.id.FMHZ);
		SongUpButton = findViewByIdToButton(R.id.SongUpButton);
		DrawableManager.SetControlBackground(SongUpButton,
				"Music/SongUpUnSelected.png");
		SongUpButton.setOnTouchListener(this.songUpOnTouchListener);
		SongUpButton.setOnClickListener(this.allOnClickListener);
		// Song up and down are wired but hidden; sendMusicInfo still maps them to PREV and NEXT if
		// they are ever shown.
		SongUpButton.setVisibility(View.INVISIBLE);

		PlayOrStopButton = findViewByIdToButton(R.id.PlayOrStopButton);
		DrawableManager.SetControlBackground(PlayOrStopButton,
				"Music/PlayOrStopUnSelected.png");
		PlayOrStopButton.setOnTouchListener(this.playOrStopOnTouchListener);
		PlayOrStopButton.setOnClickListener(this.allOnClickListener);
		SongDownButton = findViewByIdToButton(R.id.SongDownButton);
		DrawableManager.SetControlBackground(SongDownButton,
				"Music/SongDownUnSelected.png");
		SongDownButton.setOnTouchListener(this.songDownOnTouchListener);
		SongDownButton.setOnClickListener(this.allOnClickListener);
		SongDownButton.setVisibility(View.INVISIBLE);

		// 音量
		VolumeButton = findViewByIdToButton(R.id.VolumeButton);
		Global.SetButtonText(VolumeButton,"音量","VOLUME");
		VoiceSeekBar = findViewByIdToVerticalSeekBar(R.id.VoiceSeekBar);
		// The tag holds the time of the last local volume action; showState compares against it so
		// device reports do not move the bar right after the user has set it.
		VoiceSeekBar.setTag(Calendar.getInstance());
		VoiceSeekBar.SetDownOrUp(new VerticalSeekBar.OnDownOrUP() {

			@Override
			public void OnUP(SeekBar seekBar) {
				// Release sends the final value and restamps the tag, which blocks incoming volume
				// reports from overwriting the bar for the next second.
				IsStartSend = false;
				sendMusicInfo(seekBar);
				VoiceSeekBar.setTag(Calendar.getInstance());
			}

			@Override
			public void OnDown(SeekBar seekBar) {
				IsStartSend = true;
				CurrentCalendar = Calendar.getInstance();
				sendMusicInfo(seekBar);
			}
		});
		VoiceSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						sendMusicInfo(seekBar);
						IsStartSend = false;
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// A null tag makes showState skip showVolume entirely until the tag is set
						// again.
						seekBar.setTag(null);
						IsStartSend = true;
						CurrentCalendar = Calendar.getInstance();
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// send at most every 300 ms while dragging
						if (true == IsStartSend
								&& 300 < Calendar.getInstance()
										.getTimeInMillis()
										- CurrentCalendar.getTimeInMillis()) {
							// Resetting both timestamps restarts the 300 ms window and the 1000 ms
							// display hold. For example, a drag lasting 1 s sends at about 300,
							// 600 and 900 ms, then once more on release.
							CurrentCalendar = Calendar.getInstance();
							VoiceSeekBar.setTag(Calendar.getInstance());
							sendMusicInfo(seekBar);
						}
					}
				});
		MuteButton = findViewByIdToButton(R.id.MuteButton);
		DrawableManager.SetControlBackground(MuteButton,
				"Music/MuteSelected.png");
		MuteButton.setOnTouchListener(this.muteOnTouchListener);
		MuteButton.setOnClickListener(this.allOnClickListener);
		// Status is requested only after every control exists, because the reply reaches
		// showState, which updates these views.
		this.readCurrentStatus();
	}

	private Button iniListLinearLayoutButton(String caption, String caption1,
			int index, boolean IsSelected) {
		// Inflating with a parent attaches the new button as the last child, which the next line
		// picks up.
		Global.GetCurrentActivity().getLayoutInflater()
				.inflate(R.layout.list_button, this.ListLinearLayout);
		Button mButton = (Button) ListLinearLayout
				.getChildAt(ListLinearLayout.getChildCount() - 1);
		Global.SetButtonText(mButton, caption, caption1);
		// The position in the parent's child list is stored as a string tag; showCurrentList
		// parses it back to check it against the current type's children.
		mButton.setTag(R.string.ListIndex, "" + index);
		if (true == IsSelected) {
			DrawableManager.SetControlBackground(mButton,
					"Music/ListSelected.png");
			mButton.setTextColor(Global.GetCurrentActivity().getResources()
					.getColor(R.color.SelectedColor));
		} else {
			DrawableManager.SetControlBackground(mButton,
					"Music/ListUnSelected.png");
			mButton.setTextColor(Global.GetCurrentActivity().getResources()
					.getColor(R.color.DefaultColor));
		}
		mButton.setOnClickListener(this.listOnClickListener);
		return mButton;
	}

	private void readCurrentStatus() {
		// For zone 3 the query is "*Z3STATUS?", followed by the carriage return added by getBytes.
		String temcommand = "*Z" + music.ZoneID + "STATUS?";
		//SerialPort
		if (Global.Enable_SerialPort) {
			byte[] sendDatas = SendDatas1.AddSendData(
					Commands.背景音乐控制.getCommand(), music.SubnetID,
					music.DeviceID, getBytes(temcommand));
			SerialPortClass.Datas _datas = new SerialPortClass.Datas();
			_datas.sendDatas = sendDatas;
			// Serial mode uses the first control entry, so ControlDataList must not be empty here.
			_datas.mControlData = music.ControlDataList.get(0);
			SerialPortClass.sendDatasArrayList.add(_datas);
		} else {
			SendDatas.AddSendData(Commands.背景音乐控制.getCommand(),
					music.SubnetID, music.DeviceID, getBytes(temcommand), 1000,
					music.MyRoom.InetAddress, music.MyRoom.Port);
		}
	}

	private void showCurrentList(Button button) {
		if (button == null)
			return;
		int index = Global.GetStringToInteger(button.getTag(R.string.ListIndex)
				+ "");
		// Ignores buttons whose stored index is past the end of the current type's children, for
		// example index 4 when only 3 children exist.
		if (CurrentTypeMusicStruct.ChildStructList.size() - 1 < index)
			return;
		Button mButton;
		// Restyles every child so exactly one list button, the clicked one, shows as selected.
		for (int i = 0; i < this.ListLinearLayout.getChildCount(); i++) {
			mButton = (Button) this.ListLinearLayout.getChildAt(i);
			if (button.equals(mButton)) {
				DrawableManager.SetControlBackground(mButton,
						"Music/ListSelected.png");
				mButton.setTextColor(Global.GetCurrentActivity()
						.getResources().getColor(R.color.SelectedColor));
			} else {
				DrawableManager.SetControlBackground(mButton,
						"Music/ListUnSelected.png");
				mButton.setTextColor(Global.GetCurrentActivity()
						.getResources().getColor(R.color.DefaultColor));
			}
		}
	}

	private View.OnClickListener allOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			sendMusicInfo(v);
		}
	};

	private View.OnTouchListener muteOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v,
						"Music/MuteSelected.png");
			} else {
				// Any action other than down, including moves and cancels, restores the unselected
				// image.
				DrawableManager.SetControlBackground(v,
						"Music/MuteUnSelected.png");
			}
			return false;
		}
	};

	private View.OnClickListener listOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showCurrentList((Button) v);
		}
	};

	private View.OnTouchListener listUpTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v,
						"Music/ListUpSelected.png");
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				DrawableManager.SetControlBackground(v,
						"Music/ListUpUnSelected.png");
			}
			return false;
		}
	};

	private View.OnTouchListener listDownTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v,
						"Music/ListDownSelected.png");
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				DrawableManager.SetControlBackground(v,
						"Music/ListDownUnSelected.png");
			}
			return false;
		}
	};

	private View.OnTouchListener songUpOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v,
						"Music/SongUpSelected.png");
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				DrawableManager.SetControlBackground(v,
						"Music/SongUpUnSelected.png");
			}
			return false;
		}
	};

	private View.OnTouchListener songDownOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v,
						"Music/SongDownSelected.png");
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				DrawableManager.SetControlBackground(v,
						"Music/SongDownUnSelected.png");
			}
			return false;
		}
	};

	private View.OnTouchListener playOrStopOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// On press, the image previews the toggle: unselected when playing and selected
				// when paused or stopped. Release leaves it as is, and the next status report
				// resets it through showPlayStatus.
				if (Music.PlayStatuses.Play.equals(music.PlayStatus))
					DrawableManager.SetControlBackground(v,
							"Music/PlayOrStopUnSelected.png");
				else if (Music.PlayStatuses.Pause.equals(music.PlayStatus))
					DrawableManager.SetControlBackground(v,
							"Music/PlayOrStopSelected.png");
				else if (Music.PlayStatuses.Stop.equals(music.PlayStatus))
					DrawableManager.SetControlBackground(v,
							"Music/PlayOrStopSelected.png");
			} else if (MotionEvent.ACTION_UP == event.getAction()) {
				
			}
			return false;
		}
	};

	// command bytes followed by a carriage return
	private static byte[] getBytes(String s) {
		// String.getBytes uses the platform default charset; the commands here are plain ASCII.
		byte[] temCommand = s.getBytes();
		byte[] returnByte = new byte[temCommand.length + 1];
		System.arraycopy(temCommand, 0, returnByte, 0, temCommand.length);
		returnByte[returnByte.length - 1] = 0x0d;
		return returnByte;
	}

	/**
	 * The identity checks dereference every control field, so this must only be called after
	 * iniAllControls has assigned them.
	 */
	private void sendMusicInfo(View v) {
		if (v == null)
			return;
		String command = null;
		if (VoiceSeekBar.equals(v)) {
			// The bar is inverted against the device scale, where 79 means silent: progress 0
			// sends VOL79 and progress 79 sends VOL0. For zone 2 at progress 30 the command is
			// "*Z2VOL49".
			int mVoice = 79 - VoiceSeekBar.getProgress();
			command = "*Z" + music.ZoneID + "VOL" + mVoice;
		} else if (MuteButton.equals(v)) {
			// Mute toggles: at level 79 it restores beforeVoice, otherwise it saves the current
			// level and sends 79. Saving 40 then pressing again sends VOL40.
			if (music.Voice == 79) {
				command = "*Z" + music.ZoneID + "VOL" + beforeVoice;
			} else {
				beforeVoice = music.Voice;
				command = "*Z" + music.ZoneID + "VOL" + 79;
			}
		} else if (PlayOrStopButton.equals(v)) {
			// Every known status sends the same PLAYSTOP toggle; a status matching none of them
			// leaves command null, so nothing is sent.
			if (Music.PlayStatuses.Play.equals(music.PlayStatus))
				command = "*S" + Music_Types_Manager.SourceID + "PLAYSTOP";
			else if (Music.PlayStatuses.Pause.equals(music.PlayStatus))
				command = "*S" + Music_Types_Manager.SourceID + "PLAYSTOP";
			else if (Music.PlayStatuses.Stop.equals(music.PlayStatus))
				command = "*S" + Music_Types_Manager.SourceID + "PLAYSTOP";
		} else if (SongDownButton.equals(v)) {
			command = "*S" + Music_Types_Manager.SourceID + "NEXT";
		} else if (SongUpButton.equals(v)) {
			command = "*S" + Music_Types_Manager.SourceID + "PREV";
		} else if (ListUpButton.equals(v)) {
			command = "*S" + Music_Types_Manager.SourceID + "PREVCHANNEL";
		} else if (ListDownButton.equals(v)) {
			command = "*S" + Music_Types_Manager.SourceID + "NEXTCHANNEL";
		}
		if (command != null) {
			//SerialPort
			if (Global.Enable_SerialPort) {
				byte[] sendDatas = SendDatas1.AddSendData(
						Commands.背景音乐控制.getCommand(), music.SubnetID,
						music.DeviceID, getBytes(command));
				SerialPortClass.Datas _datas = new SerialPortClass.Datas();
				_datas.sendDatas = sendDatas;
				_datas.mControlData = music.ControlDataList.get(0);
				SerialPortClass.sendDatasArrayList.add(_datas);
			} else {
				SendDatas.AddSendData(Commands.背景音乐控制.getCommand(),
						music.SubnetID, music.DeviceID, getBytes(command), 1000,
						music.MyRoom.InetAddress, music.MyRoom.Port);
			}
		}
	}

	/**
	 * Level restored by unmuting; it is 25 until a mute press first saves a real level.
	 */
	private int beforeVoice = 25;

	public Music music;

	private void showState(Music music) {
		// Drops callbacks for other Music objects, because the shared Music_Types_Manager callback
		// is not tied to one device.
		if (!music.equals(this.music))
			return;
		showPlayStatus();
		if (this.VoiceSeekBar != null) {
			Calendar tmpCalendar = (Calendar) this.VoiceSeekBar.getTag();
			// the tag is cleared while the user is dragging the volume bar
			if (tmpCalendar != null
					&& 1000 < Calendar.getInstance().getTimeInMillis()
					- tmpCalendar.getTimeInMillis())
				showVolume();
		}
	}

	private void showPlayStatus() {
		if (Music.PlayStatuses.Stop.equals(music.PlayStatus))
			DrawableManager.SetControlBackground(PlayOrStopButton,
					"Music/PlayOrStopUnSelected.png");
		else if (Music.PlayStatuses.Play.equals(music.PlayStatus))
			DrawableManager.SetControlBackground(PlayOrStopButton,
					"Music/PlayOrStopSelected.png");
		else if (Music.PlayStatuses.Pause.equals(music.PlayStatus))
			DrawableManager.SetControlBackground(PlayOrStopButton,
					"Music/PlayOrStopUnSelected.png");
		else
			DrawableManager.SetControlBackground(PlayOrStopButton,
					"Music/PlayOrStopUnSelected.png");
	}

	private void showVolume() {
		if (this.music.Voice == 79) {
			DrawableManager.SetControlBackground(MuteButton,
					"Music/MuteSelected.png");
		} else {
			DrawableManager.SetControlBackground(MuteButton,
					"Music/MuteUnSelected.png");
		}
		// setProgress also fires onProgressChanged, but IsStartSend is false when no drag is
		// running, so this update sends nothing back.
		this.VoiceSeekBar.setProgress(79 - music.Voice);
	}

	private void showLists(MusicStruct musicStruct) {
		if (musicStruct == null)
			return;
		// Rebuilds the list from scratch; the child named like music.ListName is marked selected
		// and becomes CurrentListMusicStruct, and any other name matches nothing.
		ListLinearLayout.removeAllViews();
		MusicStruct mMusicStruct;
		for (int i = 0; i < musicStruct.ChildStructList.size(); i++) {
			mMusicStruct = musicStruct.ChildStructList.get(i);
			if (music.ListName.equals(mMusicStruct.Name)) {
				this.CurrentListMusicStruct = mMusicStruct;
				iniListLinearLayoutButton(mMusicStruct.Name, mMusicStruct.Name,
						i, true);
			} else {
				iniListLinearLayoutButton(mMusicStruct.Name, mMusicStruct.Name,
						i, false);
			}
		}
	}

	private void showMusicInfo() {
		// Only a finished download replaces music.MusicStruct; after a timeout or cancel the
		// previous structure stays.
		if ("Finish".equals(CurrentMusicStruct.NextCommand)) {
			CurrentMusicStruct.RootMusicStruct.Serial();
			music.MusicStruct = CurrentMusicStruct.RootMusicStruct;
		}
	}

	/**
	 * Downloads a music structure by sending one TYPE request and polling the shared
	 * CurrentMusicStruct state, which is filled elsewhere as replies arrive, while a modal dialog
	 * is shown.
	 */
	private class ReadListTask extends AsyncTask<Music, Integer, String> {

		private boolean isAlive = true;
		private AlertDialog readAlertDialog;

		public ReadListTask(Context mConText) {
			LayoutInflater mLayoutInflater = LayoutInflater.from(mConText);
			View view = mLayoutInflater.inflate(R.layout.read_music,
					null);
			readAlertDialog = new AlertDialog.Builder(Global
					.GetCurrentActivity()).setView(view).create();
			readAlertDialog.setCanceledOnTouchOutside(false);
			readAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task, and onCancelled then stops the
					// polling loop through isAlive.
					cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(Music... params) {
			try {
				Music music = params[0];
				// These static fields are shared with the reply handler, so only one download
				// should run at a time or the runs overwrite each other's state.
				CurrentMusicStruct.RootMusicStruct = new MusicStruct();
				CurrentMusicStruct.NextCommand = "Receive";
				CurrentMusicStruct.SubnetID = music.SubnetID;
				CurrentMusicStruct.DeviceID = music.DeviceID;
				CurrentMusicStruct.InetAddress = music.MyRoom.InetAddress;
				CurrentMusicStruct.Port = music.MyRoom.Port;
				CurrentMusicStruct.TypeMusicStruct.Number = "001";
				//SerialPort
				if (Global.Enable_SerialPort) {
					byte[] sendDatas = SendDatas1.AddSendData(
							Commands.音乐播放二控制.getCommand(), music.SubnetID,
							music.DeviceID,
							getBytes("*Z" + music.ZoneIDToString()
									+ Music_Types_Manager.SourceID + "TYPE"
									+ CurrentMusicStruct.TypeMusicStruct.Number
									+ "0"));
					SerialPortClass.Datas _datas = new SerialPortClass.Datas();
					_datas.sendDatas = sendDatas;
					_datas.mControlData = music.ControlDataList.get(0);
					SerialPortClass.sendDatasArrayList.add(_datas);
				} else {
					SendDatas.AddSendData(
							Commands.音乐播放二控制.getCommand(),
							music.SubnetID,
							music.DeviceID,
							getBytes("*Z" + music.ZoneIDToString()
									+ Music_Types_Manager.SourceID + "TYPE"
									+ CurrentMusicStruct.TypeMusicStruct.Number
									+ "0"), 1000, music.MyRoom.InetAddress,
							music.MyRoom.Port);
				}
				Calendar startCalendar = Calendar.getInstance();
				// Polling also stops if the app is no longer live or the current device is no
				// longer of type 背景音乐.
				while (Global.IsLive
						&& isAlive
						&& DeviceTypes.背景音乐
								.equals(DeviceManager.CurrentDevice.DeviceType)) {
					if (!"Finish".equals(CurrentMusicStruct.NextCommand)) {
						// give up after 500 ms without received data
						if (CurrentMusicStruct.ReceiveCount == 0) {
							if (500 < Calendar.getInstance().getTimeInMillis()
									- startCalendar.getTimeInMillis()) {
								return null;
							}
						} else {
							startCalendar = Calendar.getInstance();
							CurrentMusicStruct.ReceiveCount = 0;
						}
					} else
						break;
					try {
						// A 100 ms pause keeps the loop from spinning while replies arrive.
						Thread.sleep(100);
					} catch (Exception e) {
					}
				}
			} catch (Exception ex) {
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			isAlive = false;
			// Setting "Stop" marks the shared state as idle so the reply handler is not left in
			// "Receive".
			CurrentMusicStruct.NextCommand = "Stop";
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			// Also runs after a timeout; showMusicInfo then does nothing because NextCommand is
			// not "Finish".
			readAlertDialog.dismiss();
			showMusicInfo();
			CurrentMusicStruct.NextCommand = "Stop";
		}

		@Override
		protected void onPreExecute() {
			readAlertDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

	private View.OnTouchListener RefreshOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v,
						"Music/TopSelected.png");
				// Each press starts a new task with its own dialog, using the music assigned at
				// that moment.
				new ReadListTask(Global.GetCurrentActivity())
						.execute(music);
			}
			return false;
		}
	};
}
