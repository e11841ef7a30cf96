/*
 * Builds and drives the music control screen for one Music device, which is kept in a single
 * shared instance that is reused across calls. Show points that instance at a device, registers a
 * status callback, loads the saved type/list/song tree and inflates the controls. Button and
 * seek-bar handlers turn user actions into text commands ending in a carriage return. Those
 * commands are queued either for the serial port or for the room's network address. Each status
 * update passes through showState, which redraws play state, remaining time, volume and the
 * type/list/song selection. ReadListTask asks the device for its song tree, waits for replies,
 * then rebuilds the type buttons from the result.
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
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.ObteTra.Util.VerticalSeekBar;
import sendData.Commands;
import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.CurrentMusicStruct;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Music;
import com.ObteTra.obtetra.Manager.MusicStruct;
import com.ObteTra.obtetra.Manager.SendDatas;

import java.util.Calendar;

public class MusicHDDManager {
	/**
	 * Single shared instance; Show creates it on first use and afterwards only swaps its
	 * MusicCurrent.
	 */
	private static MusicHDDManager currentMusicManager=null;

	/**
	 * Registers the update callback before the controls exist, so showState and its helpers can
	 * run against widgets from an earlier inflate until iniAllControls below replaces them.
	 * ignoreCheck is not read here.
	 */
	public static void Show(Music item, boolean ignoreCheck) {
		if(currentMusicManager==null)
			currentMusicManager = new MusicHDDManager(item);
		else {
			currentMusicManager.MusicCurrent = item;
		}
		Music_Types_Manager.showUI(new Music_Types_Manager.IShow() {
			@Override
			public void Update(Common item) {
				// Only updates for the current device are drawn; showState drops any item that
				// does not equal MusicCurrent.
				currentMusicManager.showState((Music)item);
			}
		});
		
		// Always starts from an empty tree; only devices with IsNew set load a stored tree, keyed
		// by subnet and device, e.g. subnet 1 and device 20 give the key "1_20".
		currentMusicManager.MusicCurrent.MusicStruct = new MusicStruct();
		if(currentMusicManager.MusicCurrent.IsNew)
			currentMusicManager.MusicCurrent.MusicStruct = new MusicStruct().UnSerial(currentMusicManager.MusicCurrent.SubnetID+ "_" +currentMusicManager.MusicCurrent.DeviceID);
		// Runs last so that showTypes inside it sees the tree loaded above.
		currentMusicManager.iniAllControls();
	}

	private LinearLayout linearLayout = null;
	/**
	 * These lookups return null until iniAllControls has assigned linearLayout, so they must not
	 * be used before the layout is inflated.
	 */
	private Button findViewByIdToButton(int Id) {
		if(linearLayout==null) return null;
		return (Button) linearLayout.findViewById(Id);
	}
	private LinearLayout findViewByIdToLinearLayout(int Id) {
		if(linearLayout==null) return null;
		return (LinearLayout)linearLayout.findViewById(Id);
	}
	private VerticalSeekBar findViewByIdToVerticalSeekBar(int Id) {
		if(linearLayout==null) return null;
		return (VerticalSeekBar)linearLayout.findViewById(Id);
	}
	
	private Button RefreshButton;
	private LinearLayout TypeLinearLayout;
	private ScrollView ListsScrollView;
	private LinearLayout ListLinearLayout;
	private Button ListUpButton;
	private Button ListDownButton;
	private ScrollView SongsScrollView;
	private LinearLayout SongLinearLayout;
	private Button SongUpButton;
	private Button PlayOrStopButton;	
	private Button SongDownButton;
	private Button RemainTimeButton;
	private ProgressBar PlayProgressBar;
	private Button VolumeButton;
	private VerticalSeekBar VoiceSeekBar;
	private Button MuteButton;

	/**
	 * Replaces whatever the shared middle area holds with the music layout, then looks up each
	 * control, sets its image and attaches its listeners. Every touch listener returns false, so
	 * the click listeners still fire after the press image changes.
	 */
	private void iniAllControls() {
		linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
		linearLayout.removeAllViews();
		Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.music, linearLayout);
		
		DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout, "Music/Background.png", true);
		
		{
			RefreshButton = findViewByIdToButton(R.id.RefreshButton);
			DrawableManager.SetControlBackground(RefreshButton, "Music/TopUnSelected.png");
			RefreshButton.setOnTouchListener(RefreshOnTouchListener);
			RefreshButton.setOnClickListener(RefreshOnClickListener);
			
			// Passes a Chinese and an English label, and Global.SetButtonText picks the text to
			// show.
			Global.SetButtonText(RefreshButton, "刷新列表","Refresh");
			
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
			
			// Scrolling the song list sets downTime, which pauses the list redraw in showState for
			// the next ten updates so the user's scroll position is not overwritten.
			SongsScrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					downTime = 10;
					return false;
				}
			});
			
			// These two views from the shared layout are hidden on this screen.
			findViewByIdToButton(R.id.pa_button).setVisibility(View.INVISIBLE);
			linearLayout.findViewById(R.id.text_pa).setVisibility(View.INVISIBLE);
			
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
			Global.SetButtonText(VolumeButton, "音量","VOLUME");
			
			VoiceSeekBar = findViewByIdToVerticalSeekBar(R.id.VoiceSeekBar);
			// The seek bar's plain tag holds the time of the last volume the user sent; showState
			// redraws the volume only when this is more than 1000 ms old, so device updates do not
			// fight a fresh user change.
			VoiceSeekBar.setTag(Calendar.getInstance());
			VoiceSeekBar.SetDownOrUp(new VerticalSeekBar.OnDownOrUP(){
				@Override
				public void OnDown(SeekBar seekBar) {
					IsStartSend=true;
					CurrentCalendar = Calendar.getInstance();
					// Sends the value at the moment of pressing and starts the 300 ms throttle
					// window used in onProgressChanged.
					sendMusicInfo(seekBar);
					
				}
				@Override
				public void OnUP(SeekBar seekBar) {
					IsStartSend=false;
					sendMusicInfo(seekBar);
					// Restarts the 1000 ms quiet period after release, so the slider is not reset
					// from a status that predates the change.
					VoiceSeekBar.setTag(Calendar.getInstance());
				}
			});
			VoiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					sendMusicInfo(seekBar);
					IsStartSend=false;
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// A null tag stops showState from calling showVolume at all until OnUP sets a
					// new time.
					seekBar.setTag(null);
					IsStartSend=true;
					CurrentCalendar = Calendar.getInstance();
				}
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Send the volume at most every 300 ms while dragging
					if(IsStartSend)
					if(300 < Calendar.getInstance().getTimeInMillis() - CurrentCalendar.getTimeInMillis()) {
						// Both timestamps move forward: the next send waits another 300 ms and the
						// redraw waits 1000 ms.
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
			
			// Type buttons are built only for devices with a stored tree; other devices get a
			// single list and song button from showListInfo.
			if(MusicCurrent.IsNew)
				showTypes(MusicCurrent.MusicStruct);
		}
	}
	
	/**
	 * Any action other than a press shows the unpressed image; showVolume later redraws the button
	 * from the real volume.
	 */
	private View.OnTouchListener muteOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v, "Music/MuteSelected.png");
			}else {
				DrawableManager.SetControlBackground(v, "Music/MuteUnSelected.png");
			}
			return false;
		}
	};
	
	private View.OnClickListener RefreshOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only devices with IsNew set can read a song tree; for other devices the click does
			// nothing.
			if(MusicCurrent.IsNew) {
				new ReadListTask(Global.GetCurrentActivity()).execute(MusicCurrent);
			}
		}
	};
	private View.OnTouchListener RefreshOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The pressed image is kept until ReadListTask's onPostExecute puts the unpressed
			// image back.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v, "Music/TopSelected.png");
			}
			return false;
		}
	};

	
	private View.OnTouchListener songUpOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v, "Music/SongUpSelected.png");
			}else if(MotionEvent.ACTION_UP == event.getAction()){
				DrawableManager.SetControlBackground(v, "Music/SongUpUnSelected.png");
			}
			return false;
		}
	};
	
	private View.OnTouchListener playOrStopOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				// The image shown on press depends on the current play status; showPlayStatus
				// redraws it on the next update.
				if(Music.PlayStatuses.Play.equals(MusicCurrent.PlayStatus)) {
					DrawableManager.SetControlBackground(v, "Music/PlayOrStopUnSelected.png");
				}else if(Music.PlayStatuses.Pause.equals(MusicCurrent.PlayStatus)) {
					DrawableManager.SetControlBackground(v, "Music/PlayOrStopSelected.png");
				}else if(Music.PlayStatuses.Stop.equals(MusicCurrent.PlayStatus)) {
					DrawableManager.SetControlBackground(v, "Music/PlayOrStopSelected.png");
				}
			}else {
				
			}
			return false;
		}
	};
	private View.OnTouchListener songDownOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v, "Music/SongDownSelected.png");
			}else if(MotionEvent.ACTION_UP == event.getAction()){
				DrawableManager.SetControlBackground(v, "Music/SongDownUnSelected.png");
			}
			return false;
		}
	};
	
	/**
	 * On press it highlights the touched type button, resets every other one and rebuilds the list
	 * column from that type's children.
	 */
	private View.OnTouchListener TypeOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				downTime = 10;
				for(int i=0; i<TypeLinearLayout.getChildCount();i++) {
					View tempButton = TypeLinearLayout.getChildAt(i);
					if(tempButton.equals(v)) {
						DrawableManager.SetControlBackground(tempButton, "Music/TopSelected.png");
						// The index comes from the string tag written by
						// iniTypeLinearLayoutButton.
						int typeStructIndex = Global.GetStringToInteger(""+v.getTag(R.string.TypeIndex));
						// An index past the end of the loaded tree ends the handler and consumes
						// the event; buttons after this one in the loop keep their old image.
						if(MusicCurrent.MusicStruct.ChildStructList.size()-1 < typeStructIndex) return true;
						CurrentTypeMusicStruct = MusicCurrent.MusicStruct.ChildStructList.get(typeStructIndex);
						showLists(CurrentTypeMusicStruct);
					}else {
						DrawableManager.SetControlBackground(tempButton, "Music/TopUnSelected.png");
					}
				}
			}
			return false;
		}
	};
	/**
	 * Number of status updates during which showState skips showListInfo after user input; 10 is
	 * set on each interaction and counted down to 0.
	 */
	private int downTime = 0;
	
	private View.OnClickListener listOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			downTime = 10;
			showCurrentList((Button)v);
		}
	};
	
	private View.OnClickListener SongOnTouchListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			downTime = 10;
			showCurrentSong((Button)v);
		}
	};
	/**
	 * Shared by the transport, list-paging and mute buttons; sendMusicInfo picks the command by
	 * comparing the view with each control.
	 */
	private View.OnClickListener allOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sendMusicInfo(v);
		}
	};
	
	private View.OnTouchListener listUpTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v, "Music/ListUpSelected.png");
			}else if(MotionEvent.ACTION_UP == event.getAction()){
				DrawableManager.SetControlBackground(v, "Music/ListUpUnSelected.png");
			}
			return false;
		}
	};
	
	private View.OnTouchListener listDownTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				DrawableManager.SetControlBackground(v, "Music/ListDownSelected.png");
			}else if(MotionEvent.ACTION_UP == event.getAction()){
				DrawableManager.SetControlBackground(v, "Music/ListDownUnSelected.png");
			}
			return false;
		}
	};
	

	private boolean IsStartSend = false;
	private Calendar CurrentCalendar;
	/**
	 * Stamps the view with the send time under the Time key and builds one command string, then
	 * queues it with the device's subnet and device ID. A view that matches no branch, or a play
	 * status outside the three checked, leaves infoString null and nothing is sent.
	 */
	private void sendMusicInfo(View v) {
		if(v == null) return;
		v.setTag(R.string.Time, Calendar.getInstance());
		String infoString = null;
		if(VoiceSeekBar.equals(v)) {
			int promatess = VoiceSeekBar.getProgress();
			// The slider is inverted against the device level: progress 54 sends VOL25, and
			// progress 0 sends VOL79.
			int voice = (79 - promatess);
			infoString = "*Z"+MusicCurrent.ZoneID+"VOL"+voice;
		}else if(MuteButton.equals(v)) {
			// Volume level 79 means muted
			if(MusicCurrent.Voice==79) {
				// Unmute restores the level saved at the last mute, or 25 if none was saved yet.
				infoString = "*Z"+MusicCurrent.ZoneID+"VOL"+beforeVoice;
			}else {
				beforeVoice = MusicCurrent.Voice;
				infoString = "*Z"+MusicCurrent.ZoneID+"VOL"+79;
			}
		}else if(PlayOrStopButton.equals(v)) {
			if(Music.PlayStatuses.Play.equals(MusicCurrent.PlayStatus)) {
				// All three states send the same toggle command; the device decides whether it
				// means play or stop.
				infoString = "*S"+Music_Types_Manager.SourceID+"PLAYSTOP";
			}else if(Music.PlayStatuses.Pause.equals(MusicCurrent.PlayStatus)) {
				infoString = "*S"+Music_Types_Manager.SourceID+"PLAYSTOP";
			}else if(Music.PlayStatuses.Stop.equals(MusicCurrent.PlayStatus)) {
				infoString = "*S"+Music_Types_Manager.SourceID+"PLAYSTOP";
			}
		}else if(SongDownButton.equals(v)) {
			infoString = "*S"+Music_Types_Manager.SourceID+"NEXT";
		}else if(SongUpButton.equals(v)) {
			infoString = "*S"+Music_Types_Manager.SourceID+"PREV";
		}else if(ListUpButton.equals(v)) {
			infoString = "*S"+Music_Types_Manager.SourceID+"PREVLIST";
		}else if(ListDownButton.equals(v)) {
			infoString = "*S"+Music_Types_Manager.SourceID+"NEXTLIST";
		}
		if(infoString != null) {
			if(Global.Enable_SerialPort) {
				// The serial path takes the first ControlData entry, so ControlDataList must not
				// be empty here.
				byte[] sendDatas = SendDatas1.AddSendData(Commands.背景音乐控制.getCommand(), MusicCurrent.SubnetID, MusicCurrent.DeviceID, getBytes(infoString));
		    	SerialPortClass.Datas _data = new SerialPortClass.Datas();
		    	_data.sendDatas=sendDatas;
		    	_data.mControlData=MusicCurrent.ControlDataList.get(0);
		    	SerialPortClass.sendDatasArrayList.add(_data);
			}else {
				// The network path sends to the device's room address and port.
				SendDatas.AddSendData(Commands.背景音乐控制.getCommand(), MusicCurrent.SubnetID, MusicCurrent.DeviceID, getBytes(infoString), 1000, MusicCurrent.MyRoom.InetAddress, MusicCurrent.MyRoom.Port);
			}	
		}
	}
	private void showPlayStatus() {
		if(Music.PlayStatuses.Stop.equals(MusicCurrent.PlayStatus)) {
			DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopUnSelected.png");
		}else if(Music.PlayStatuses.Play.equals(MusicCurrent.PlayStatus)) {
			DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopSelected.png");
		}else if(Music.PlayStatuses.Pause.equals(MusicCurrent.PlayStatus)) {
			DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopUnSelected.png");
		}else {
			DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopUnSelected.png");
		}
	}
	
	/**
	 * Resets the label first, so it reads "- 00:00:00" whenever there is no start time, the state
	 * is not Play, or the remaining time is negative. TotalTime and HavePlayTime are divided by
	 * ten and then mixed with elapsed seconds.
	 */
	private void showPlayProgress() {
		RemainTimeButton.setText("- 00:00:00");
		if(MusicCurrent.StartCalendar != null) {
			if(Music.PlayStatuses.Play.getCommand() == MusicCurrent.PlayStatus.getCommand()) {
				int timetime = (int)(Calendar.getInstance().getTimeInMillis()-MusicCurrent.StartCalendar.getTimeInMillis());
				timetime /= 1000;
				// Example: TotalTime 2400, HavePlayTime 600, 30 s since StartCalendar gives 240 -
				// 60 - 30 = 150, shown as "- 00:02:30".
				int tempTime = MusicCurrent.TotalTime/10 - MusicCurrent.HavePlayTime/10 - timetime;
				if(tempTime>=0) {
					String s = ""+tempTime%60;
					if(s.length()==1) s = "0"+s;
					String m = ""+tempTime/60%60;
					if(m.length()==1) m = "0"+m;
					String h = ""+tempTime/60/60;
					if(h.length()==1) h = "0"+h;
					RemainTimeButton.setText("- "+h+":"+m+":"+s);
					// With the same numbers the bar has max 240 and progress 60 + 30 = 90.
					PlayProgressBar.setMax(MusicCurrent.TotalTime/10);
					PlayProgressBar.setProgress(MusicCurrent.HavePlayTime/10+timetime);
				}
			}
		}
	}
	
	
	private void showVolume() {
		// Level 79 is the muted level, as in sendMusicInfo.
		if(MusicCurrent.Voice==79) {
			DrawableManager.SetControlBackground(MuteButton, "Music/MuteSelected.png");
		}else {
			DrawableManager.SetControlBackground(MuteButton, "Music/MuteUnSelected.png");
		}
		// A slider the user is holding is not moved by device updates.
		if(!VoiceSeekBar.isPressed()) {
			VoiceSeekBar.setProgress(79-MusicCurrent.Voice);
		}
	}
	
	/**
	 * Level restored by unmute; updated each time mute is sent.
	 */
	private int beforeVoice = 25;
	public Music MusicCurrent = null;
	
	private MusicHDDManager(Music item) {
		MusicCurrent = item;
	}

	/**
	 * Leaves MusicCurrent null; Show uses the private constructor instead.
	 */
	public MusicHDDManager() {
		
	}
	
	/**
	 * The list redraw waits until downTime reaches 0, while play state and progress redraw on
	 * every matching update. Volume redraws only once the seek bar's tag is more than 1000 ms old.
	 */
	private void showState(Music item) {
		if (item != null && item.equals(MusicCurrent)) {
			if(downTime>0)downTime--;
			if(downTime==0)
				showListInfo();
			showPlayStatus();
			showPlayProgress();
			if(VoiceSeekBar!=null) {
				Calendar tmpCalendar = (Calendar) VoiceSeekBar.getTag();
				if(tmpCalendar != null && 1000 < Calendar.getInstance().getTimeInMillis() - tmpCalendar.getTimeInMillis())
					showVolume();
			}
		}
	}
	/**
	 * Rebuilds the type column. CurrentTypeMusicStruct is set before the selected button is
	 * created, because that helper calls showLists with it.
	 */
	private void showTypes(MusicStruct item) {
		if(item!=null) {
			TypeLinearLayout.removeAllViews();
			
			for(int i=0; i<item.ChildStructList.size(); i++) {
				MusicStruct tempMusicStruct = item.ChildStructList.get(i);
				if(MusicCurrent.CurrentTypeIndex==i) {
					CurrentTypeMusicStruct = tempMusicStruct;
					iniTypeLinearLayoutButton(tempMusicStruct.Name, tempMusicStruct.Name, i, true);
				}else {
					iniTypeLinearLayoutButton(tempMusicStruct.Name, tempMusicStruct.Name, i, false);
				}
			}
		}
	}
	
	/**
	 * Redraws selection from the device's reported type index, list name and song name, rebuilding
	 * the list and song columns only when needed. Devices without a stored tree get one list
	 * button and one song button carrying the current names.
	 */
	private void showListInfo() {
		if(MusicCurrent.IsNew) {
			for(int i=0; i<TypeLinearLayout.getChildCount();i++) {
				Button TypeButton = (Button)TypeLinearLayout.getChildAt(i);
				// Tags are strings, so the index is compared as text, e.g. "2" against
				// CurrentTypeIndex 2.
				if((""+TypeButton.getTag(R.string.TypeIndex)).equals(""+MusicCurrent.CurrentTypeIndex)) {
					DrawableManager.SetControlBackground(TypeButton, "Music/TopSelected.png");
					TypeButton.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.SelectedColor));
					// CurrentTypeIndex must be inside ChildStructList; the get here has no bounds
					// check.
					CurrentTypeMusicStruct = MusicCurrent.MusicStruct.ChildStructList.get(MusicCurrent.CurrentTypeIndex);
					// The list column is rebuilt when it is empty, when the type has no lists, or
					// when its first button text differs from the type's first list name;
					// otherwise the existing buttons are kept.
					if(0==ListLinearLayout.getChildCount() || 0==CurrentTypeMusicStruct.ChildStructList.size())
						showLists(CurrentTypeMusicStruct);
					else if(!(""+((Button)ListLinearLayout.getChildAt(0)).getText()).equals(CurrentTypeMusicStruct.ChildStructList.get(0).Name)) {
						showLists(CurrentTypeMusicStruct);
					}
				}else {
					DrawableManager.SetControlBackground(TypeButton, "Music/TopUnSelected.png");
					TypeButton.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
				}
			}
			
			for(int i=0; i<ListLinearLayout.getChildCount();i++) {
				Button listButton = (Button)ListLinearLayout.getChildAt(i);
				// An empty ListName never selects a button.
				if((""+listButton.getText()).equals(MusicCurrent.ListName) && !MusicCurrent.ListName.equals("")) {

					DrawableManager.SetControlBackground(listButton, "Music/ListSelected.png");
					listButton.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.SelectedColor));
					// Scrolls so the selected list sits 100 pixels below the top of the visible
					// area, clamped at 0 by the scroll view.
					ListsScrollView.scrollTo(0, listButton.getTop()-100);
					// The device index follows the button position, which matches the tree because
					// showLists creates one button per child in order.
					MusicCurrent.CurrentListIndex = i;
					CurrentListMusicStruct = CurrentTypeMusicStruct.ChildStructList.get(MusicCurrent.CurrentListIndex);
					
					// The same test as for lists decides whether the song column is rebuilt.
					if(0==SongLinearLayout.getChildCount() || 0==CurrentListMusicStruct.ChildStructList.size())
						showSongs(CurrentListMusicStruct);
					else if(!(""+((Button)SongLinearLayout.getChildAt(0)).getText()).equals(CurrentListMusicStruct.ChildStructList.get(0).Name)) {
						showSongs(CurrentListMusicStruct);
					}
				}else {
					DrawableManager.SetControlBackground(listButton, "Music/ListUnSelected.png");
					listButton.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
				}
			}
			
			for(int i=0; i<SongLinearLayout.getChildCount();i++) {
				Button songButton = (Button)SongLinearLayout.getChildAt(i);
				if((""+songButton.getText()).equals(MusicCurrent.SongName) && !MusicCurrent.SongName.equals("")) {
					songButton.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.SelectedColor));
					SongsScrollView.scrollTo(0, songButton.getTop()-100);
					MusicCurrent.CurrentSongIndex = i;
					CurrentSongMusicStruct = CurrentListMusicStruct.ChildStructList.get(MusicCurrent.CurrentSongIndex);
				}else {
					songButton.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
				}
			}
		}else {
			// Shrinks a column left from a device with a stored tree down to one button, creating
			// it if needed, then overwrites its text with the current names.
			if(1<ListLinearLayout.getChildCount()) {
				ListLinearLayout.removeAllViews();
			}
			if(ListLinearLayout.getChildCount()==0) {
				iniListLinearLayoutButton(MusicCurrent.ListName, MusicCurrent.ListName, 0, true);
			}
			if(1<SongLinearLayout.getChildCount()) {
				SongLinearLayout.removeAllViews();
			}
			if(SongLinearLayout.getChildCount()==0) {
				iniSongLinearLayoutButton(MusicCurrent.SongName, MusicCurrent.SongName, 0, true);
			}
			((Button)ListLinearLayout.getChildAt(0)).setText(MusicCurrent.ListName);
			((Button)SongLinearLayout.getChildAt(0)).setText(MusicCurrent.SongName);
		}
		
	}
	
	/**
	 * Saves the freshly read tree under the shared CurrentMusicStruct, makes it the device's tree
	 * and rebuilds the type column from it.
	 */
	private void showMusicInfo() {
		if("Finish".equals(CurrentMusicStruct.NextCommand)) {
			
		}
		CurrentMusicStruct.RootMusicStruct.Serial();
		MusicCurrent.MusicStruct = CurrentMusicStruct.RootMusicStruct;
		showTypes(MusicCurrent.MusicStruct);
	}

	
	/**
	 * Highlights the tapped song and asks the device to play it by type, list and song number; the
	 * other buttons go back to the default color.
	 */
	private void showCurrentSong(View v) {

		for(int i=0; i<SongLinearLayout.getChildCount();i++) {
			Button tempButton = (Button)SongLinearLayout.getChildAt(i);
			if(tempButton.equals(v)) {
				tempButton.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.SelectedColor));
				int listIndex = Global.GetStringToInteger(""+tempButton.getTag(R.string.SongIndex));
				// An index past the end of the list returns at once, so buttons after this one in
				// the loop keep their old color.
				if(CurrentListMusicStruct.ChildStructList.size()-1 < listIndex) return;
				CurrentSongMusicStruct = CurrentListMusicStruct.ChildStructList.get(listIndex);
				ControlData controlData = MusicCurrent.ControlDataList.get(0);
				byte[] sendDatas = null;
				if(Global.Enable_SerialPort) {
					// The command joins zone, source, the three structure numbers and a trailing
					// "2"; the same string is built in the network branch below.
					sendDatas = SendDatas1.AddSendData(Commands.音乐播放二控制.getCommand(), controlData.SubnetID, controlData.DeviceID, getBytes("*Z"+MusicCurrent.ZoneIDToString()+Music_Types_Manager.SourceID+"SONG"+CurrentTypeMusicStruct.Number+CurrentListMusicStruct.Number+CurrentSongMusicStruct.Number+"2"));
		        	SerialPortClass.Datas _data = new SerialPortClass.Datas();
		        	_data.sendDatas=sendDatas;
		        	_data.mControlData=controlData;
		        	SerialPortClass.sendDatasArrayList.add(_data);
				}else {
					SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), controlData.SubnetID, controlData.DeviceID, getBytes("*Z"+MusicCurrent.ZoneIDToString()+Music_Types_Manager.SourceID+"SONG"+CurrentTypeMusicStruct.Number+CurrentListMusicStruct.Number+CurrentSongMusicStruct.Number+"2"), 1000, MusicCurrent.MyRoom.InetAddress, MusicCurrent.MyRoom.Port);
				}
				
			}else {
				tempButton.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
			}
		}
		
	}
	/**
	 * The bounds check runs before any redraw, so a stale index leaves the list column unchanged.
	 */
	private void showCurrentList(Button v) {
		if(v!=null) {
			int listIndex = Global.GetStringToInteger(""+v.getTag(R.string.ListIndex));
			if(CurrentTypeMusicStruct.ChildStructList.size()-1 < listIndex) return;
			for(int i=0; i<ListLinearLayout.getChildCount();i++) {
				Button tempButton = (Button)ListLinearLayout.getChildAt(i);
				if(v.equals(tempButton)) {
					DrawableManager.SetControlBackground(tempButton, "Music/ListSelected.png");
					tempButton.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.SelectedColor));
				}else {
					DrawableManager.SetControlBackground(tempButton, "Music/ListUnSelected.png");
					tempButton.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
				}
			}
			// Rebuilds the song column for the chosen list; nothing is sent to the device on a
			// list tap.
			CurrentListMusicStruct = CurrentTypeMusicStruct.ChildStructList.get(listIndex);
			showSongs(CurrentListMusicStruct);
		}
	}
	
	/**
	 * Inflating into the parent appends the new button as its last child, which is why it is
	 * fetched by the last index. A selected button also rebuilds the list column from
	 * CurrentTypeMusicStruct, which callers set first.
	 */
	private Button iniTypeLinearLayoutButton(String buttonText, String buttonFullText, int Index, boolean IsSelected) {
		Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.type_button, TypeLinearLayout);
		Button tempButton = (Button) TypeLinearLayout.getChildAt(TypeLinearLayout.getChildCount()-1);
		Global.SetButtonText(tempButton,buttonText,buttonFullText);
		tempButton.setTag(R.string.TypeIndex, ""+Index);
		if(IsSelected){
			DrawableManager.SetControlBackground(tempButton, "Music/TopSelected.png");
			showLists(CurrentTypeMusicStruct);
			// Scrolls by index times button width, e.g. index 3 with 120-pixel buttons gives 360.
			TypeLinearLayout.scrollTo(Index*tempButton.getWidth(), 0);
		}else {
			DrawableManager.SetControlBackground(tempButton, "Music/TopUnSelected.png");
		}
		tempButton.setOnTouchListener(TypeOnTouchListener);
		return tempButton;
	}
	
	/**
	 * Like the type helper, but the index is stored under SongIndex and selection only changes
	 * text color.
	 */
	private Button iniSongLinearLayoutButton(String buttonText, String buttonFullText, int Index, boolean IsSelected) {
		Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.song_button, SongLinearLayout);
		Button tempButton = (Button) SongLinearLayout.getChildAt(SongLinearLayout.getChildCount()-1);
		Global.SetButtonText(tempButton, buttonText, buttonFullText);
		tempButton.setTag(R.string.SongIndex, ""+Index);
		if(IsSelected){
			tempButton.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.SelectedColor));
		}else {
			tempButton.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
		}
		tempButton.setOnClickListener(SongOnTouchListener);
		return tempButton;
	}
	
	/**
	 * A selected list button rebuilds the song column from CurrentListMusicStruct, so showLists
	 * assigns that field before calling here.
	 */
	private Button iniListLinearLayoutButton(String buttonText, String buttonFullText, int Index, boolean IsSelected) {
		Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.list_button, ListLinearLayout);
		Button tempButton = (Button) ListLinearLayout.getChildAt(ListLinearLayout.getChildCount()-1);
		Global.SetButtonText(tempButton, buttonText, buttonFullText);
		tempButton.setTag(R.string.ListIndex, ""+Index);
		if(IsSelected){
			DrawableManager.SetControlBackground(tempButton, "Music/ListSelected.png");
			tempButton.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.SelectedColor));
			showSongs(CurrentListMusicStruct);
		}else {
			DrawableManager.SetControlBackground(tempButton, "Music/ListUnSelected.png");
			tempButton.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
		}
		tempButton.setOnClickListener(listOnClickListener);
		return tempButton;
	}
	
	
	
	/**
	 * These start as empty structures instead of null, so the bounds checks in the handlers can
	 * read them before any selection.
	 */
	public MusicStruct CurrentTypeMusicStruct = new MusicStruct("", "", "",false);
	public MusicStruct CurrentListMusicStruct = new MusicStruct("", "", "",false);
	public MusicStruct CurrentSongMusicStruct = new MusicStruct("", "", "",false);
	
	// Command bytes terminated by a carriage return
	private static byte[] getBytes(String infoString) {
		// Uses the platform default charset; e.g. "*Z1VOL25" gives 8 bytes plus the carriage
		// return, 9 in all.
		byte[] informationBytes = infoString.getBytes();
		byte[] datas= new byte[informationBytes.length+1];
		System.arraycopy(informationBytes, 0, datas, 0, informationBytes.length);
		datas[datas.length-1]=(byte) '\r';
		return datas;
	}
	
	/**
	 * Clears and refills the list column, marking the child whose name equals ListName; an empty
	 * ListName marks none.
	 */
	private void showLists(MusicStruct structItem) {
		if(structItem!=null) {
			ListLinearLayout.removeAllViews();
			for(int i=0; i<structItem.ChildStructList.size(); i++) {
				MusicStruct tempMusicStruct = structItem.ChildStructList.get(i);
				
				if(MusicCurrent.ListName.equals(tempMusicStruct.Name) && !MusicCurrent.ListName.equals("")) {
					CurrentListMusicStruct = tempMusicStruct;
					iniListLinearLayoutButton(tempMusicStruct.Name, tempMusicStruct.Name, i, true);
				}else {
					iniListLinearLayoutButton(tempMusicStruct.Name, tempMusicStruct.Name, i, false);
				}
				
			}
		}
	}
	
	/**
	 * Same as showLists for songs, but button text comes from GetListInfo while matching uses
	 * Name.
	 */
	private void showSongs(MusicStruct structItem) {
		if(structItem!=null) {
			SongLinearLayout.removeAllViews();
			for(int i=0; i<structItem.ChildStructList.size(); i++) {
				MusicStruct tempMusicStruct = structItem.ChildStructList.get(i);
				
				if(MusicCurrent.SongName.equals(tempMusicStruct.Name) && !MusicCurrent.SongName.equals("")) {
					CurrentSongMusicStruct = tempMusicStruct;
					iniSongLinearLayoutButton(tempMusicStruct.GetListInfo(), tempMusicStruct.GetListInfo(), i, true);
				}else {
					iniSongLinearLayoutButton(tempMusicStruct.GetListInfo(), tempMusicStruct.GetListInfo(), i, false);
				}
				
			}
		}
	}
	
	/**
	 * Shows a modal dialog, sends one request for the song tree, then waits in the background
	 * until the shared CurrentMusicStruct reports completion or goes quiet. The tree itself is
	 * filled by other code that receives the replies.
	 */
	private class ReadListTask extends AsyncTask<Music, Integer, String> {
		private boolean isAlive = true;
		private AlertDialog readAlertDialog;
		public ReadListTask(Context cxt) {
			View readView = LayoutInflater.from(cxt).inflate(R.layout.read_music, null);
			readAlertDialog =  new AlertDialog.Builder(Global.GetCurrentActivity()).setView(readView).create();
			// Only back/cancel can close the dialog, and cancelling it cancels the task, which
			// sends it to onCancelled instead of onPostExecute.
			readAlertDialog.setCanceledOnTouchOutside(false);
			readAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}

		@Override
		protected String doInBackground(Music... params) {
			try {
				Music item = params[0];
				// Clears the shared read state before sending, so replies from an earlier read do
				// not mix into this tree.
				CurrentMusicStruct.RootMusicStruct = new MusicStruct();
				CurrentMusicStruct.NextCommand = "Receive";
				CurrentMusicStruct.SubnetID = item.SubnetID;
				CurrentMusicStruct.DeviceID = item.DeviceID;
				CurrentMusicStruct.InetAddress = item.MyRoom.InetAddress;
				CurrentMusicStruct.Port = item.MyRoom.Port;
				// Starts the read at type number "001", with request suffix "1".
				CurrentMusicStruct.TypeMusicStruct.Number="001";
				byte[] sendDatas = null;
				if(Global.Enable_SerialPort) {
					sendDatas = SendDatas1.AddSendData(Commands.音乐播放二控制.getCommand(), item.SubnetID, item.DeviceID, getBytes("*Z"+item.ZoneIDToString()+Music_Types_Manager.SourceID+"TYPE"+CurrentMusicStruct.TypeMusicStruct.Number+"1"));
		        	SerialPortClass.Datas _data = new SerialPortClass.Datas();
		        	_data.sendDatas=sendDatas;
		        	_data.mControlData=item.ControlDataList.get(0);
		        	SerialPortClass.sendDatasArrayList.add(_data);
				}else {
					SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), item.SubnetID, item.DeviceID, getBytes("*Z"+item.ZoneIDToString()+Music_Types_Manager.SourceID+"TYPE"+CurrentMusicStruct.TypeMusicStruct.Number+"1"), 0, item.MyRoom.InetAddress, item.MyRoom.Port);
				}
				Calendar startCalendar = Calendar.getInstance();
				// Wait until the list is finished or nothing arrives for 2 seconds
				while (Global.IsLive && isAlive && DeviceTypes.背景音乐.equals(DeviceManager.CurrentDevice.DeviceType)) {
					try {
						if("Finish".equals(CurrentMusicStruct.NextCommand))
							return null;
						// Any reply seen since the last check resets the 2000 ms quiet timer. With
						// replies arriving every 100 ms the read keeps going, and once they stop
						// it returns about 2 s later.
						if(CurrentMusicStruct.ReceiveCount == 0) {
							if(2000 < Calendar.getInstance().getTimeInMillis() - startCalendar.getTimeInMillis())
								return null;
						}
						else {
							startCalendar = Calendar.getInstance();
							CurrentMusicStruct.ReceiveCount = 0;
						}
						try {
							// Polls every 100 ms; exceptions inside the loop are swallowed and
							// polling continues.
							Thread.sleep(100);
						}catch (Exception ex) {
						}
					}catch (Exception ex) {
					}
					
				}
			}catch (Exception ex) {
			}
			return null;
		}
		@Override
		protected void onCancelled() {
			isAlive = false;
			// Setting NextCommand to "Stop" marks the shared read state as no longer active after
			// a cancel.
			CurrentMusicStruct.NextCommand = "Stop";
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(String result) {
			readAlertDialog.dismiss();
			DrawableManager.SetControlBackground(RefreshButton, "Music/TopUnSelected.png");
			// Runs on the UI thread, so the type buttons can be rebuilt from the tree before the
			// shared state is set to "Stop".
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
}
