/*
 * Runs the music screen for one audio-input zone: it builds the playback, list and volume
 * controls, turns user actions into text commands for the device and shows status updates that
 * come back. Show keeps a single instance, points it at the given Music and registers a callback
 * so Music_Types_Manager can pass status changes to showState. It then rebuilds the controls and
 * asks the device for its status. Every command, including the status query, goes through getBytes
 * and then either the serial-port queue or SendDatas, depending on Global.Enable_SerialPort.
 * ReadListTask requests list data in the background and polls the shared CurrentMusicStruct state
 * until the reply is complete or stops arriving.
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

public class Music_AudioIn2Manager
{
	/**
	 * Single shared instance created by the first Show call and reused after that, so the
	 * listeners below stay bound to one object while MusicCurrent changes.
	 */
	private static Music_AudioIn2Manager								currentMusic_AudioIn2Manager;
	/**
	 * Device whose zone, source and status every command and display method reads; Show replaces
	 * it on each call.
	 */
	public Music														MusicCurrent;
	private VerticalSeekBar												VoiceSeekBar;
	/**
	 * Time of the last volume command sent during a drag, used to space drag-time commands at
	 * least 300 ms apart.
	 */
	private Calendar													CurrentCalendar;
	/**
	 * True while the volume bar is being dragged; onProgressChanged sends commands only while it
	 * is set.
	 */
	private boolean														IsStartSend							= false;
	/**
	 * Starts as an empty MusicStruct rather than null, so code such as showCurrentList can read
	 * its child list before any list data has been loaded.
	 */
	public MusicStruct													CurrentTypeMusicStruct				= new MusicStruct("", "", "", false);
	public MusicStruct													CurrentListMusicStruct				= new MusicStruct("", "", "", false);
	public MusicStruct													CurrentSongMusicStruct				= new MusicStruct("", "", "", false);
	private Button														MuteButton;
	private Button														SongUpButton;
	private Button														PlayOrStopButton;
	private Button														SongDownButton;
	private Button														VolumeButton;
	private Button														ListUpButton;
	private Button														ListDownButton;
	private Button														FMHZ;
	private LinearLayout												TypeLinearLayout;
	private LinearLayout												ListLinearLayout;
	private ScrollView													ListsScrollView;
	/**
	 * Host layout the screen is inflated into; the findViewByIdTo helpers return null until
	 * iniAllControls assigns it.
	 */
	private LinearLayout												linearLayout							= null;
	/**
	 * Shows the pressed image on ACTION_DOWN and the unpressed image on any other action;
	 * showVolume later sets the image that matches the real mute state.
	 */
	private View.OnTouchListener										muteOnTouchListener						= new View.OnTouchListener()
																												{
																													@Override
																													public boolean onTouch(View v, MotionEvent event)
																													{
																														if (event.getAction() == MotionEvent.ACTION_DOWN)
																														{
																															DrawableManager.SetControlBackground(v, "Music/MuteSelected.png");
																														}
																														else
																														{
																															DrawableManager.SetControlBackground(v, "Music/MuteUnSelected.png");
																														}
																														// Returning false leaves the event unconsumed, so
																														// Android still delivers the click to the button's
																														// click listener and the command is sent.
																														return false;
																													}
																												};
	/**
	 * On press, highlights the button and starts a new ReadListTask for the current device; a task
	 * instance can run only once, so each press needs a fresh one.
	 */
	private View.OnTouchListener										RefreshOnTouchListener					= new View.OnTouchListener()
																												{
																													@Override
																													public boolean onTouch(View v, MotionEvent event)
																													{
																														if (event.getAction() == MotionEvent.ACTION_DOWN)
																														{
																															DrawableManager.SetControlBackground(v, "Music/TopSelected.png");
																															ReadListTask readListTask = new ReadListTask(Global.GetCurrentActivity());
																															readListTask.execute(MusicCurrent);
																														}
																														return false;
																													}
																												};
	private View.OnTouchListener										songUpOnTouchListener					= new View.OnTouchListener()
																												{
																													@Override
																													public boolean onTouch(View v, MotionEvent event)
																													{
																														if (event.getAction() == MotionEvent.ACTION_DOWN)
																														{
																															DrawableManager.SetControlBackground(v, "Music/SongUpSelected.png");
																														}
																														else if (MotionEvent.ACTION_UP == event.getAction())
																														{
																															DrawableManager.SetControlBackground(v, "Music/SongUpUnSelected.png");
																														}
																														return false;
																													}
																												};
	/**
	 * Only changes the image on ACTION_DOWN; the image is brought back in line with the device
	 * when showPlayStatus runs on the next status update.
	 */
	private View.OnTouchListener										playOrStopOnTouchListener				= new View.OnTouchListener()
																												{
																													@Override
																													public boolean onTouch(View v, MotionEvent event)
																													{
																														if (event.getAction() == MotionEvent.ACTION_DOWN)
																														{
																															// Previews the toggle: a playing device shows the
																															// unselected image, while a paused or stopped one
																															// shows the selected image.
																															if (Music.PlayStatuses.Play.equals(MusicCurrent.PlayStatus))
																																DrawableManager.SetControlBackground(v, "Music/PlayOrStopUnSelected.png");
																															else if (Music.PlayStatuses.Pause.equals(MusicCurrent.PlayStatus))
																																DrawableManager.SetControlBackground(v, "Music/PlayOrStopSelected.png");
																															else if (Music.PlayStatuses.Stop.equals(MusicCurrent.PlayStatus))
																																DrawableManager.SetControlBackground(v, "Music/PlayOrStopSelected.png");
																														}
																														return false;
																													}
																												};
	private View.OnTouchListener										songDownOnTouchListener					= new View.OnTouchListener()
																												{
																													@Override
																													public boolean onTouch(View v, MotionEvent event)
																													{
																														if (event.getAction() == MotionEvent.ACTION_DOWN)
																														{
																															DrawableManager.SetControlBackground(v, "Music/SongDownSelected.png");
																														}
																														else if (MotionEvent.ACTION_UP == event.getAction())
																														{
																															DrawableManager.SetControlBackground(v, "Music/SongDownUnSelected.png");
																														}
																														return false;
																													}
																												};
	/**
	 * Handles taps on the list buttons that iniListLinearLayoutButton creates; it only changes
	 * which one is highlighted and sends nothing.
	 */
	private View.OnClickListener										listOnClickListener						= new View.OnClickListener()
																												{
																													@Override
																													public void onClick(View v)
																													{
																														showCurrentList((Button) v);
																													}
																												};
	private View.OnTouchListener										listUpTouchListener						= new View.OnTouchListener()
																												{
																													@Override
																													public boolean onTouch(View v, MotionEvent event)
																													{
																														if (event.getAction() == MotionEvent.ACTION_DOWN)
																														{
																															DrawableManager.SetControlBackground(v, "Music/ListUpSelected.png");
																														}
																														else if (MotionEvent.ACTION_UP == event.getAction())
																														{
																															DrawableManager.SetControlBackground(v, "Music/ListUpUnSelected.png");
																														}
																														return false;
																													}
																												};
	/**
	 * Shared by the transport, list, mute and volume controls; sendMusicInfo decides which command
	 * to send by checking which control was clicked.
	 */
	private View.OnClickListener										allOnClickListener						= new View.OnClickListener()
																												{
																													@Override
																													public void onClick(View v)
																													{
																														sendMusicInfo(v);
																													}
																												};
	private View.OnTouchListener										listDownTouchListener					= new View.OnTouchListener()
																												{
																													@Override
																													public boolean onTouch(View v, MotionEvent event)
																													{
																														if (event.getAction() == MotionEvent.ACTION_DOWN)
																														{
																															DrawableManager.SetControlBackground(v, "Music/ListDownSelected.png");
																														}
																														else if (MotionEvent.ACTION_UP == event.getAction())
																														{
																															DrawableManager.SetControlBackground(v, "Music/ListDownUnSelected.png");
																														}
																														return false;
																													}
																												};
	/**
	 * Volume to restore when unmuting; starts at 25 in case mute is pressed before any volume has
	 * been saved.
	 */
	private int															beforeVoice								= 25;
	
	private Music_AudioIn2Manager(Music music)
	{
		this.MusicCurrent = music;
	}
	
	/**
	 * Must run before any other use of the class, because it creates the instance; needSetSource
	 * is not read here.
	 */
	public static void Show(Music music, boolean needSetSource)
	{
		if (currentMusic_AudioIn2Manager == null)
		{
			currentMusic_AudioIn2Manager = new Music_AudioIn2Manager(music);
		} else
		{
			currentMusic_AudioIn2Manager.MusicCurrent = music;
		}
		// Status updates are handed to showState, which ignores any Music other than MusicCurrent.
		Music_Types_Manager.showUI(new Music_Types_Manager.IShow()
		{
			@Override
			public void Update(Common common)
			{
				currentMusic_AudioIn2Manager.showState((Music) common);
			}
		});
		// Loads the stored list structure for this device, keyed by subnet and device ID, for
		// example "1_20" for subnet 1 and device 20.
		music.MusicStruct = new MusicStruct().UnSerial(music.SubnetID + "_" + music.DeviceID);
		
		// Runs after MusicCurrent is set, because readCurrentStatus at the end of setup builds its
		// query from that device.
		currentMusic_AudioIn2Manager.iniAllControls();
		
	}
	
	/**
	 * The three finder helpers return null before linearLayout is assigned; otherwise they search
	 * only the inflated music screen.
	 */
	private Button findViewByIdToButton(int id)
	{
		if (linearLayout == null)
			return null;
		return (Button) linearLayout.findViewById(id);
	}
	
	private LinearLayout findViewByIdToLinearLayout(int id)
	{
		if (linearLayout == null)
			return null;
		return (LinearLayout) linearLayout.findViewById(id);
	}
	
	private VerticalSeekBar findViewByIdToVerticalSeekBar(int id)
	{
		if (linearLayout == null)
			return null;
		return (VerticalSeekBar) linearLayout.findViewById(id);
	}
	
	/**
	 * Clears the shared middle area, inflates the music layout into it and wires each control. It
	 * finishes by sending a status query so the display can be filled from the device's reply.
	 */
	private void iniAllControls()
	{
		linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
		// Removes whatever screen was showing before, so repeated Show calls do not stack copies
		// of the layout.
		linearLayout.removeAllViews();
		Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.music_audio, linearLayout);
		DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout, "Music/AudioBackground.png");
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
		FMHZ = findViewByIdToButton(R.id.FMHZ);
		SongUpButton = findViewByIdToButton(R.id.SongUpButton);
		DrawableManager.SetControlBackground(SongUpButton, "Music/SongUpUnSelected.png");
		SongUpButton.setOnTouchListener(songUpOnTouchListener);
		SongUpButton.setOnClickListener(allOnClickListener);
		// Hidden but still wired, so the song buttons can be shown again without further setup.
		SongUpButton.setVisibility(View.INVISIBLE);
		PlayOrStopButton = findViewByIdToButton(R.id.PlayOrStopButton);
		DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopUnSelected.png");
		PlayOrStopButton.setOnTouchListener(playOrStopOnTouchListener);
		PlayOrStopButton.setOnClickListener(allOnClickListener);
		SongDownButton = findViewByIdToButton(R.id.SongDownButton);
		DrawableManager.SetControlBackground(SongDownButton, "Music/SongDownUnSelected.png");
		SongDownButton.setOnTouchListener(songDownOnTouchListener);
		SongDownButton.setOnClickListener(allOnClickListener);
		SongDownButton.setVisibility(View.INVISIBLE);
		VolumeButton = findViewByIdToButton(R.id.VolumeButton);
		Global.SetButtonText(VolumeButton, "音量", "VOLUME");
		
		VoiceSeekBar = findViewByIdToVerticalSeekBar(R.id.VoiceSeekBar);
		// The tag holds the time of the last user change; status updates are ignored shortly after it
		VoiceSeekBar.setTag(Calendar.getInstance());
		// Press and release on the custom bar send the value at once, so a short tap without a
		// drag still reaches the device.
		VoiceSeekBar.SetDownOrUp(new VerticalSeekBar.OnDownOrUP()
		{
			@Override
			public void OnUP(SeekBar seekBar)
			{
				// Clears the drag flag before the final send and stamps the tag after it, so
				// status replies are held back for a second after release.
				IsStartSend = false;
				sendMusicInfo(seekBar);
				VoiceSeekBar.setTag(Calendar.getInstance());
			}
			
			@Override
			public void OnDown(SeekBar seekBar)
			{
				IsStartSend = true;
				CurrentCalendar = Calendar.getInstance();
				sendMusicInfo(seekBar);
			}
		});
		VoiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				sendMusicInfo(seekBar);
				IsStartSend = false;
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				// A null tag makes showState skip volume updates for the whole drag, so device
				// replies do not move the bar under the finger.
				seekBar.setTag(null);
				IsStartSend = true;
				CurrentCalendar = Calendar.getInstance();
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if (IsStartSend)
				{
					// Throttles drag commands, for example a change at 250 ms after the last send
					// is skipped and one at 320 ms is sent and restarts the timer.
					if (300 < Calendar.getInstance().getTimeInMillis() - CurrentCalendar.getTimeInMillis())
					{
						CurrentCalendar = Calendar.getInstance();
						VoiceSeekBar.setTag(Calendar.getInstance());
						sendMusicInfo(seekBar);
					}
				}
			}
		});
		MuteButton = findViewByIdToButton(R.id.MuteButton);
		// Starts with the muted image; the first status update replaces it through showVolume.
		DrawableManager.SetControlBackground(MuteButton, "Music/MuteSelected.png");
		MuteButton.setOnTouchListener(muteOnTouchListener);
		MuteButton.setOnClickListener(allOnClickListener);
		
		// Sent last, once the controls exist, so the reply can update them.
		readCurrentStatus();
	}
	
	/**
	 * Queries the zone's status with a command such as "*Z1STATUS?" for zone 1 and sends it
	 * through the same two transports as sendMusicInfo.
	 */
	private void readCurrentStatus()
	{
		String temcommand = "*Z" + MusicCurrent.ZoneID + "STATUS?";
		// In serial mode the framed bytes are queued for the serial port; otherwise SendDatas
		// sends them to the room's network address and port.
		if (Global.Enable_SerialPort)
		{
			byte[] sendBytes = SendDatas1.AddSendData(Commands.背景音乐控制.getCommand(), MusicCurrent.SubnetID, MusicCurrent.DeviceID, getBytes(temcommand));
			SerialPortClass.Datas _data = new SerialPortClass.Datas();
			_data.sendDatas = sendBytes;
			// Takes the first entry of ControlDataList, so the device needs at least one entry in
			// that list.
			_data.mControlData = MusicCurrent.ControlDataList.get(0);
			SerialPortClass.sendDatasArrayList.add(_data);
		} else
			SendDatas.AddSendData(Commands.背景音乐控制.getCommand(), MusicCurrent.SubnetID, MusicCurrent.DeviceID, getBytes(temcommand), 1000, MusicCurrent.MyRoom.InetAddress, MusicCurrent.MyRoom.Port);
		
	}
	
	/**
	 * Moves the highlight to the tapped list button. The index stored in the button's tag must
	 * fall within the current type's child list, or nothing changes.
	 */
	private void showCurrentList(Button clickedButton)
	{
		if (clickedButton != null)
		{
			int index = Global.GetStringToInteger("" + clickedButton.getTag(R.string.ListIndex));
			// With three children, indexes 0 to 2 pass this check and index 3 or higher is
			// ignored.
			if (CurrentTypeMusicStruct.ChildStructList.size() - 1 >= index)
			{
				for (int i = 0; i < ListLinearLayout.getChildCount(); i++)
				{
					// Casts every child to Button, so ListLinearLayout must hold only the buttons
					// made by iniListLinearLayoutButton.
					Button button = (Button) ListLinearLayout.getChildAt(i);
					if (clickedButton.equals(button))
					{
						DrawableManager.SetControlBackground(button, "Music/ListSelected.png");
						button.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.SelectedColor));
					}
					else
					{
						DrawableManager.SetControlBackground(button, "Music/ListUnSelected.png");
						button.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
					}
				}
			}
		}
	}
	
	/**
	 * Takes list data only when the read finished completely: it saves the root structure through
	 * Serial and attaches it to the device, so a timed-out read changes nothing.
	 */
	private void showMusicInfo()
	{
		if ("Finish".equals(CurrentMusicStruct.NextCommand))
		{
			CurrentMusicStruct.RootMusicStruct.Serial();
			MusicCurrent.MusicStruct = CurrentMusicStruct.RootMusicStruct;
		}
	}
	
	/**
	 * Rebuilds the list buttons from the given structure's children. The child whose name equals
	 * the device's ListName is highlighted and also stored in CurrentListMusicStruct; a null
	 * structure leaves the list unchanged.
	 */
	private void showLists(MusicStruct musicStruct)
	{
		if (musicStruct != null)
		{
			ListLinearLayout.removeAllViews();
			for (int i = 0; i < musicStruct.ChildStructList.size(); i++)
			{
				MusicStruct listMusicStruct = musicStruct.ChildStructList.get(i);
				// When several children share the same name, each one is highlighted, and the last
				// of them ends up in CurrentListMusicStruct.
				if (MusicCurrent.ListName.equals(listMusicStruct.Name))
				{
					CurrentListMusicStruct = listMusicStruct;
					iniListLinearLayoutButton(listMusicStruct.Name, listMusicStruct.Name, i, true);
				} else
				{
					iniListLinearLayoutButton(listMusicStruct.Name, listMusicStruct.Name, i, false);
				}
			}
		}
	}
	
	/**
	 * Creates one list button with its text, stored index, highlight state and click listener, and
	 * returns it.
	 */
	private Button iniListLinearLayoutButton(String chineseText, String englishText, int listNumber, boolean isSelected)
	{
		Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.list_button, ListLinearLayout);
		// Inflating with a root attaches the new button to ListLinearLayout, so it is found here
		// as the last child.
		Button button = (Button) ListLinearLayout.getChildAt(ListLinearLayout.getChildCount() - 1);
		Global.SetButtonText(button, chineseText, englishText);
		// Stores the position as a string under R.string.ListIndex; showCurrentList reads it back
		// and converts it to an integer.
		button.setTag(R.string.ListIndex, "" + listNumber);
		if (isSelected)
		{
			DrawableManager.SetControlBackground(button, "Music/ListSelected.png");
			button.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.SelectedColor));
		}
		else
		{
			DrawableManager.SetControlBackground(button, "Music/ListUnSelected.png");
			button.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
		}
		button.setOnClickListener(listOnClickListener);
		return button;
	}
	
	// Commands are terminated with a carriage return
	private static byte[] getBytes(String command)
	{
		// Uses the platform default charset, so "*Z1STATUS?" gives 10 bytes, and the array below
		// is 11 bytes long with 13 as its last byte.
		byte[] temCommand = command.getBytes();
		byte[] returnByte = new byte[temCommand.length + 1];
		System.arraycopy(temCommand, 0, returnByte, 0, temCommand.length);
		returnByte[returnByte.length - 1] = 13;
		return returnByte;
	}
	
	/**
	 * Only the Play status shows the selected image; Stop, Pause and any other value show the
	 * unselected one.
	 */
	private void showPlayStatus()
	{
		if (Music.PlayStatuses.Stop.equals(MusicCurrent.PlayStatus))
		{
			DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopUnSelected.png");
		} else if (Music.PlayStatuses.Play.equals(MusicCurrent.PlayStatus))
		{
			DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopSelected.png");
		} else if (Music.PlayStatuses.Pause.equals(MusicCurrent.PlayStatus))
		{
			DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopUnSelected.png");
		}
		else
		{
			DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopUnSelected.png");
		}
	}
	
	// Device volume 79 is silent; the seek bar shows the inverted value
	private void showVolume()
	{
		// For example, a device volume of 79 shows the muted image and sets the bar to 0, while 30
		// shows the unmuted image and sets the bar to 49.
		if (MusicCurrent.Voice == 79)
		{
			DrawableManager.SetControlBackground(MuteButton, "Music/MuteSelected.png");
		} else
		{
			DrawableManager.SetControlBackground(MuteButton, "Music/MuteUnSelected.png");
		}
		VoiceSeekBar.setProgress(79 - MusicCurrent.Voice);
	}
	
	/**
	 * Applies a status update to the screen. Play status is shown for every update about the
	 * current device, but volume is shown only when no drag is running and more than a second has
	 * passed since the last user change.
	 */
	private void showState(Music music)
	{
		// Updates for other devices are ignored, so a shared callback cannot change this screen
		// for the wrong zone.
		if (music.equals(MusicCurrent))
		{
			showPlayStatus();
			if (VoiceSeekBar != null)
			{
				Calendar tmpCalendar = (Calendar) VoiceSeekBar.getTag();
				// A null tag, set while dragging, blocks the update; a tag 800 ms old also blocks
				// it, and one 1200 ms old lets showVolume run.
				if (tmpCalendar != null && 1000 < Calendar.getInstance().getTimeInMillis() - tmpCalendar.getTimeInMillis())
				{
					showVolume();
				}
			}
		}
	}
	
	/**
	 * Finds the control that was clicked, builds its text command and sends it. A view that
	 * matches no control, or a play status outside the three known values, leaves command null and
	 * sends nothing.
	 */
	private void sendMusicInfo(View v)
	{
		if (v != null)
		{
			String command = null;
			if (VoiceSeekBar.equals(v))
			{
				// Converts back from bar to device scale, so progress 49 gives volume 30 and, for
				// zone 1, the command "*Z1VOL30".
				int voice = 79 - VoiceSeekBar.getProgress();
				command = "*Z" + MusicCurrent.ZoneID + "VOL" + voice;
			} else if (MuteButton.equals(v))
			{
				// Toggles mute: at volume 30 it saves 30 and sends VOL79; the next press, with the
				// device reporting 79, sends VOL30 again.
				if (MusicCurrent.Voice == 79)
				{
					command = "*Z" + MusicCurrent.ZoneID + "VOL" + beforeVoice;
				} else
				{
					beforeVoice = MusicCurrent.Voice;
					command = "*Z" + MusicCurrent.ZoneID + "VOL79";
				}
			} else if (PlayOrStopButton.equals(v))
			{
				// All three known play states send the same PLAYSTOP command, so the device
				// decides whether to start or stop.
				if (Music.PlayStatuses.Play.equals(MusicCurrent.PlayStatus))
				{
					command = "*S" + Music_Types_Manager.SourceID + "PLAYSTOP";
				} else if (Music.PlayStatuses.Pause.equals(MusicCurrent.PlayStatus))
				{
					command = "*S" + Music_Types_Manager.SourceID + "PLAYSTOP";
				} else if (Music.PlayStatuses.Stop.equals(MusicCurrent.PlayStatus))
				{
					command = "*S" + Music_Types_Manager.SourceID + "PLAYSTOP";
				}
			} else if (SongDownButton.equals(v))
			{
				command = "*S" + Music_Types_Manager.SourceID + "NEXT";
			} else if (SongUpButton.equals(v))
			{
				command = "*S" + Music_Types_Manager.SourceID + "PREV";
			} else if (ListUpButton.equals(v))
			{
				command = "*S" + Music_Types_Manager.SourceID + "PREVCHANNEL";
			} else if (ListDownButton.equals(v))
			{
				command = "*S" + Music_Types_Manager.SourceID + "NEXTCHANNEL";
			}
			
			// Uses the same transport choice and framing as readCurrentStatus.
			if (command != null)
			{
				if (Global.Enable_SerialPort)
				{
					byte[] sendBytes = SendDatas1.AddSendData(Commands.背景音乐控制.getCommand(), MusicCurrent.SubnetID, MusicCurrent.DeviceID, getBytes(command));
					SerialPortClass.Datas _data = new SerialPortClass.Datas();
					_data.sendDatas = sendBytes;
					_data.mControlData = MusicCurrent.ControlDataList.get(0);
					SerialPortClass.sendDatasArrayList.add(_data);
				}
				else
					SendDatas.AddSendData(Commands.背景音乐控制.getCommand(), MusicCurrent.SubnetID, MusicCurrent.DeviceID, getBytes(command), 1000, MusicCurrent.MyRoom.InetAddress, MusicCurrent.MyRoom.Port);
			}
		}
	}
	

	
	/**
	 * Reads list data in the background while showing a modal dialog. It shares CurrentMusicStruct
	 * with the code that handles incoming replies: it sets the request fields, then watches
	 * NextCommand and ReceiveCount until the read ends.
	 */
	private class ReadListTask extends AsyncTask<Music, Integer, String>
	{
		
		/**
		 * Cleared by onCancelled so the polling loop in doInBackground stops at its next check.
		 */
		private boolean			isAlive	= true;
		private AlertDialog		readAlertDialog;
		
		/**
		 * Builds the waiting dialog; cancelling the dialog cancels the task, which is the only way
		 * for the user to stop a read early.
		 */
		public ReadListTask(Context context)
		{
			View view = LayoutInflater.from(context).inflate(R.layout.read_music, null);
			readAlertDialog = new AlertDialog.Builder(Global.GetCurrentActivity()).setView(view).create();
			
			// Touching outside the dialog does not close it, so cancelling it through the back
			// action is the only way to dismiss it before the read ends.
			readAlertDialog.setCanceledOnTouchOutside(false);
			readAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					ReadListTask.this.cancel(true);
				}
			});
		}
		
		/**
		 * Resets the shared reply state, sends the request for type number 001 and waits.
		 * Exceptions are swallowed and the result is always null, so onPostExecute relies only on
		 * NextCommand.
		 */
		@Override
		protected String doInBackground(Music... params)
		{
			try
			{
				Music music = params[0];
				// Replaces the root structure and sets NextCommand to "Receive" before sending, so
				// replies fill a fresh tree and an earlier "Finish" cannot end this read at once.
				CurrentMusicStruct.RootMusicStruct = new MusicStruct();
				CurrentMusicStruct.NextCommand = "Receive";
				CurrentMusicStruct.SubnetID = music.SubnetID;
				CurrentMusicStruct.DeviceID = music.DeviceID;
				CurrentMusicStruct.InetAddress = music.MyRoom.InetAddress;
				CurrentMusicStruct.Port = music.MyRoom.Port;
				CurrentMusicStruct.TypeMusicStruct.Number = "001";
				if (Global.Enable_SerialPort)
				{
					// Builds the request from the zone, the shared SourceID, "TYPE", the type
					// number and a trailing "0".
					byte[] sendBytes = SendDatas1.AddSendData(Commands.音乐播放二控制.getCommand(), music.SubnetID, music.DeviceID, getBytes("*Z" + music.ZoneIDToString() + Music_Types_Manager.SourceID + "TYPE" + CurrentMusicStruct.TypeMusicStruct.Number + "0"));
					SerialPortClass.Datas _data = new SerialPortClass.Datas();
					_data.sendDatas = sendBytes;
					_data.mControlData = music.ControlDataList.get(0);
					SerialPortClass.sendDatasArrayList.add(_data);
				}
				else
					SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), music.SubnetID, music.DeviceID, getBytes("*Z" + music.ZoneIDToString() + Music_Types_Manager.SourceID + "TYPE" + CurrentMusicStruct.TypeMusicStruct.Number + "0"), 1000, music.MyRoom.InetAddress, music.MyRoom.Port);
				// Wait until the reply is complete, or stop after 500 ms without received data
				Calendar startCalendar = Calendar.getInstance();
				// Also stops when the app is no longer live, when the task is cancelled or when
				// the current device is no longer of type DeviceTypes.背景音乐.
				while (Global.IsLive && this.isAlive && DeviceTypes.背景音乐.equals(DeviceManager.CurrentDevice.DeviceType))
				{
					if ("Finish".equals(CurrentMusicStruct.NextCommand))
						break;
					// ReceiveCount staying at 0 means nothing arrived since the last check; after
					// more than 500 ms of this the loop gives up.
					if (CurrentMusicStruct.ReceiveCount == 0)
					{
						if (500 < Calendar.getInstance().getTimeInMillis() - startCalendar.getTimeInMillis())
							break;
					}
					else
					{
						// Any received data restarts the 500 ms window and clears the counter, so
						// a steady reply can take longer than 500 ms in total.
						startCalendar = Calendar.getInstance();
						CurrentMusicStruct.ReceiveCount = 0;
					}
					try
					{
						// Checks about every 100 ms, so a wait ends roughly 500 to 600 ms after
						// the last data arrives.
						Thread.sleep(100);
					}
					catch (Exception e)
					{
						
					}
				}
			}
			catch (Exception e)
			{
				
			}
			return null;
		}
		
		/**
		 * Stops the polling loop and sets NextCommand to "Stop" so later replies are not treated
		 * as part of this read.
		 */
		@Override
		protected void onCancelled()
		{
			this.isAlive = false;
			CurrentMusicStruct.NextCommand = "Stop";
			super.onCancelled();
		}
		
		/**
		 * Closes the dialog, keeps the data only if the read reached "Finish" and then sets
		 * NextCommand to "Stop" so no more replies are collected.
		 */
		@Override
		protected void onPostExecute(String result)
		{
			readAlertDialog.dismiss();
			showMusicInfo();
			CurrentMusicStruct.NextCommand = "Stop";
		}
		
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			
		}
		
		/**
		 * Shows the dialog on the UI thread before the background read starts.
		 */
		@Override
		protected void onPreExecute()
		{
			readAlertDialog.show();
		}
		
	}
}
