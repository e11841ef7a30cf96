/*
 * Drives the control panel for a background-music device. It builds the panel into the main
 * activity's middle layout, turns button presses and volume-bar moves into text commands, and
 * redraws the play and mute state when status updates arrive. Show keeps one shared instance and
 * points it at the given Music. It then registers a callback that passes status updates to
 * showState, loads the saved MusicStruct, and only after that builds the controls; building ends
 * by asking the device for its status. Every command is an ASCII string ending in a carriage
 * return, sent either by queueing bytes for the serial port or through SendDatas to the room's
 * network address, depending on Global.Enable_SerialPort. The volume bar is inverted against the
 * device value, and 79 stands for mute.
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

/**
 * All callbacks act on the fields of whichever instance is held in currentMusic_AudioIn2Manager.
 */
public class Music_BluetoothManager 
{

	/**
	 * The one instance reused across Show calls, so the Update callback registered below always
	 * reaches the current panel.
	 */
	private static Music_BluetoothManager currentMusic_AudioIn2Manager;
	private Music_BluetoothManager(Music music){MusicCurrent = music;}
	/**
	 * An existing instance is kept and only its Music is replaced, so beforeVoice carries over
	 * from one show to the next.
	 */
	public static void Show(Music music,boolean needSetSource){if(currentMusic_AudioIn2Manager == null) currentMusic_AudioIn2Manager = new Music_BluetoothManager(music); else currentMusic_AudioIn2Manager.MusicCurrent = music;
    Music_Types_Manager.showUI(new Music_Types_Manager.IShow() {
        
        @Override
        public void Update(Common common) {
            // Every Common passed to Update is cast to Music; showState then ignores any Music
            // other than MusicCurrent.
            currentMusic_AudioIn2Manager.showState((Music)common);

        }
    });

	// The saved struct is loaded under the key SubnetID + "_" + DeviceID (subnet 1, device 12
	// gives "1_12") before iniAllControls rebuilds the view and requests status.
	music.MusicStruct = new MusicStruct().UnSerial(music.SubnetID + "_"+ music.DeviceID);currentMusic_AudioIn2Manager.iniAllControls();}

	
	/**
	 * Volume sent when mute is turned off; stays 25 until a mute press records the level that was
	 * active.
	 */
	private int beforeVoice = 25;
	
	 public Music MusicCurrent;
	
	 private LinearLayout TypeLinearLayout;
	 private ScrollView ListsScrollView;
	 private LinearLayout ListLinearLayout;
	 private Button ListUpButton;
	 private Button ListDownButton;
	 
	 private Button FMHZ;
	 private Button SongUpButton ;
	    private Button PlayOrStopButton;
	    private Button SongDownButton;
	    
		private Button VolumeButton;
		private VerticalSeekBar VoiceSeekBar;
		private Button MuteButton;
		
		 //true while the user is dragging the volume bar
	    private boolean IsStartSend = false;
	    /**
	     * Time of the last volume send during a drag; onProgressChanged measures its 300 ms
	     * throttle from here.
	     */
	    private Calendar CurrentCalendar;
	    
	 /**
	  * Empty placeholders; showCurrentList uses CurrentTypeMusicStruct.ChildStructList to bound a
	  * list index.
	  */
	 public MusicStruct CurrentTypeMusicStruct = new MusicStruct("","","",false);
        public MusicStruct CurrentListMusicStruct = new MusicStruct("","","",false);
        public MusicStruct CurrentSongMusicStruct = new MusicStruct("","","",false);
	
      /**
       * Root of the inflated panel; the three find helpers below return null until iniAllControls
       * assigns it.
       */
      private LinearLayout linearLayout = null;
	private Button findViewByIdToButton(int id)
	{	if(linearLayout == null) return null;

	return (Button)linearLayout.findViewById(id);
	}
	
	private LinearLayout findViewByIdToLinearLayout(int id)
	{	if(linearLayout == null) return null;

	return (LinearLayout)linearLayout.findViewById(id);
	}
	
	private VerticalSeekBar findViewByIdToVerticalSeekBar(int id)
	{if(linearLayout == null) return null;
	return (VerticalSeekBar)linearLayout.findViewById(id);

	}
	
	private void iniAllControls()
	{
        // Must be assigned before any find helper runs, otherwise every lookup returns null and
        // the listener calls below throw.
        linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
        // Clearing the shared middle layout drops the previous panel, so every Show rebuilds all
        // controls and rebinds every field.
        linearLayout.removeAllViews();

		Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.music_audio, linearLayout);
		
		 DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout, "Music/AudioBackground.png");
        
        TypeLinearLayout = this.findViewByIdToLinearLayout(R.id.TypeLinearLayout);
    	
        	
    		ListsScrollView = (ScrollView)linearLayout.findViewById(R.id.ListsScrollView);
        	ListLinearLayout = this.findViewByIdToLinearLayout(R.id.ListLinearLayout);
        	ListUpButton = this.findViewByIdToButton(R.id.ListUpButton);
        	DrawableManager.SetControlBackground(ListUpButton,"Music/ListUpUnSelected.png");
			// The touch listener only swaps the pressed image and returns false, so the click
			// still reaches allOnClickListener, which sends the command.
			ListUpButton.setOnTouchListener(listUpTouchListener);
			ListUpButton.setOnClickListener(allOnClickListener);
        	ListDownButton = this.findViewByIdToButton(R.id.ListDownButton);
        	DrawableManager.SetControlBackground(ListDownButton,"Music/ListDownUnSelected.png");
			ListDownButton.setOnTouchListener(listDownTouchListener);
			ListDownButton.setOnClickListener(allOnClickListener);
        	
			// FMHZ is looked up but no listener is attached to it here.
			FMHZ = this.findViewByIdToButton(R.id.FMHZ);
    	
        	
        		SongUpButton = this.findViewByIdToButton(R.id.SongUpButton);SongUpButton.setVisibility(View.VISIBLE);
        		DrawableManager.SetControlBackground(SongUpButton,"Music/SongUpUnSelected.png");
        		SongUpButton.setOnTouchListener(songUpOnTouchListener);
        		SongUpButton.setOnClickListener(allOnClickListener);
        		
        		PlayOrStopButton = this.findViewByIdToButton(R.id.PlayOrStopButton);
        		DrawableManager.SetControlBackground(PlayOrStopButton,"Music/PlayOrStopUnSelected.png");
        		PlayOrStopButton.setOnTouchListener(playOrStopOnTouchListener);
        		PlayOrStopButton.setOnClickListener(allOnClickListener);
        		
        		SongDownButton = this.findViewByIdToButton(R.id.SongDownButton);
        		DrawableManager.SetControlBackground(SongDownButton,"Music/SongDownUnSelected.png");
        		SongDownButton.setOnTouchListener(songDownOnTouchListener);
        		SongDownButton.setOnClickListener(allOnClickListener);SongDownButton.setVisibility(View.VISIBLE);
            
        		
        		VolumeButton = this.findViewByIdToButton(R.id.VolumeButton);
				// Global.SetButtonText chooses the label from the two given strings.
				Global.SetButtonText(VolumeButton,"\u97f3\u91cf","VOLUME");
	        
	        	
	            
			        VoiceSeekBar = this.findViewByIdToVerticalSeekBar(R.id.VoiceSeekBar);
			        // Seeding the tag with the current time lets showState start moving the bar
			        // one second after the panel is built.
			        VoiceSeekBar.setTag(Calendar.getInstance());
			        // Pressing marks a drag and sends at once. Releasing ends the drag, sends the
			        // final value and stamps the tag, so showState waits another second before
			        // overwriting the bar.
			        VoiceSeekBar.SetDownOrUp(new VerticalSeekBar.OnDownOrUP() {
					
					@Override
					public void OnUP(SeekBar seekbar) {
						IsStartSend = false;
						 
						sendMusicInfo(seekbar);
   				    	
   				    	VoiceSeekBar.setTag(Calendar.getInstance());
					}
					
					@Override
					public void OnDown(SeekBar seekbar) {
						IsStartSend = true;
						CurrentCalendar = Calendar.getInstance();
						sendMusicInfo(seekbar);
					}
				});

			        VoiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						
						
						
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							sendMusicInfo(seekBar);
							IsStartSend = false;
						}
						
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							// Clearing the tag stops showState from moving the bar under the
							// finger until a throttled send or the release stamps a new time.
							seekBar.setTag(null);
							IsStartSend = true;
							CurrentCalendar = Calendar.getInstance();
						}
						
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress,
								boolean fromUser) {if(IsStartSend == false) return;
							

							//send at most every 300 ms while dragging
							if(300 < Calendar.getInstance().getTimeInMillis() - CurrentCalendar.getTimeInMillis())
							{
								// With a drag starting at 0 ms, a change at 250 ms is dropped and
								// one at 320 ms is sent; the next window then runs from 320 ms.
								CurrentCalendar = Calendar.getInstance();
								VoiceSeekBar.setTag(Calendar.getInstance());
								sendMusicInfo(seekBar);
							}
						}
					});
				    MuteButton = this.findViewByIdToButton(R.id.MuteButton);

					// Mute shows the selected image until the first status update calls
					// showVolume.
					DrawableManager.SetControlBackground(MuteButton,"Music/MuteSelected.png");
					MuteButton.setOnTouchListener(muteOnTouchListener);
					MuteButton.setOnClickListener(allOnClickListener);
					
				
				
			
				// Requests the device state so the status callback can redraw the controls from
				// the reply.
				readCurrentStatus();
	}
        /*************************************************************************************************************************************
	     * Function to read Status
	     * **********************************************************************************************************************************/
	    private void readCurrentStatus()
	    {
	    	// Zone 2 gives "*Z2STATUS?"; getBytes appends the carriage return.
	    	String temcommand = "*Z" + MusicCurrent.ZoneID + "STATUS?";
	    	if(Global.Enable_SerialPort)
	    	{
	            // On the serial path SendDatas1 builds the frame, which is queued with the first
	            // ControlDataList entry, so that list must not be empty.
	            byte[] sendBytes = SendDatas1.AddSendData(Commands.背景音乐控制.getCommand(),MusicCurrent.SubnetID, MusicCurrent.DeviceID, getBytes(temcommand));
	            SerialPortClass.Datas _data = new SerialPortClass.Datas();
	            _data.sendDatas = sendBytes;
	            _data.mControlData =MusicCurrent.ControlDataList.get(0);
	            SerialPortClass.sendDatasArrayList.add(_data);
	    	}
	    	else{
	            // On the network path SendDatas receives the frame together with the room's
	            // address and port.
	            SendDatas.AddSendData(Commands.背景音乐控制.getCommand(),MusicCurrent.SubnetID, MusicCurrent.DeviceID, getBytes(temcommand),1000,MusicCurrent.MyRoom.InetAddress,MusicCurrent.MyRoom.Port);
	    	}
	          
	    }
        
		/**
		 * Fetches a list tree from the device while a modal dialog is shown, waiting on the static
		 * CurrentMusicStruct state whose ReceiveCount and NextCommand the polling loop reads.
		 */
		private class ReadListTask extends AsyncTask<Music,Integer,String>
		{
			
			/**
			 * Cleared by onCancelled so the polling loop stops at its next check.
			 */
			private boolean isAlive = true;
			private AlertDialog readAlertDialog;
			
			  /**
			   * Touches outside do not close the dialog; a back-press cancel calls cancel(true),
			   * which interrupts the sleep and ends the loop.
			   */
			  public ReadListTask(Context context) {
				  View view = LayoutInflater.from(context).inflate(R.layout.read_music, null);
				    readAlertDialog = new AlertDialog.Builder(Global.GetCurrentActivity()).
							setView(view).create();
							
					readAlertDialog.setCanceledOnTouchOutside(false);
					readAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						
						@Override
						public void onCancel(DialogInterface dialog) {
							ReadListTask.this.cancel(true);
						}
					});
					
					
			   }


			@Override
			protected String doInBackground(Music... params) {
			  
				// Any exception inside is swallowed and null is still returned, so onPostExecute
				// runs and dismisses the dialog.
				try{ 
				
				Music music = params[0];
				
				// Resets the shared static state before sending, so the new transfer starts from
				// an empty root. Two tasks running at once would share and overwrite this state.
				CurrentMusicStruct.RootMusicStruct = new MusicStruct();
				//state shared with the receiving side
				CurrentMusicStruct.NextCommand =  "Receive";
				
				CurrentMusicStruct.SubnetID = music.SubnetID;
				CurrentMusicStruct.DeviceID = music.DeviceID;
				CurrentMusicStruct.InetAddress = music.MyRoom.InetAddress;
				CurrentMusicStruct.Port = music.MyRoom.Port;
				
				CurrentMusicStruct.TypeMusicStruct.Number = "001";
			        
				  // If ZoneIDToString gives "1" and SourceID is 2, the command is "*Z12TYPE0010",
				  // requesting type "001".
				  String command = "*Z" + music.ZoneIDToString() + Music_Types_Manager.SourceID + "TYPE" + CurrentMusicStruct.TypeMusicStruct.Number + "0";
				  byte [] sendBytes = null;
					
				  if(Global.Enable_SerialPort)
					{
					    sendBytes = SendDatas1.AddSendData(Commands.音乐播放二控制.getCommand(),music.SubnetID, music.DeviceID, getBytes(command));
			            SerialPortClass.Datas _data = new SerialPortClass.Datas();
			            _data.sendDatas = sendBytes;
			            _data.mControlData =music.ControlDataList.get(0);
			            SerialPortClass.sendDatasArrayList.add(_data);
					}
					else
					{
						  SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(),music.SubnetID, music.DeviceID, getBytes(command),1000,music.MyRoom.InetAddress,music.MyRoom.Port);
					       
					}
				
				
				
				// Start of the quiet window used for the 500 ms no-reply timeout.
				Calendar startCalendar = Calendar.getInstance();
	        
	        	// The loop ends when the app stops, the task is cancelled, another device type
	        	// becomes current, or NextCommand becomes "Finish".
	        	while(Global.IsLive &&this.isAlive && 
	        			DeviceTypes.背景音乐.equals(DeviceManager.CurrentDevice.DeviceType) && 
	        			!("Finish").equals(CurrentMusicStruct.NextCommand)
	        			
	        			)
				{
				
				
		        	//stop waiting once no reply has arrived for 500 ms
		        	if(CurrentMusicStruct.ReceiveCount == 0)
		        	{
		        		 if(500 < Calendar.getInstance().getTimeInMillis() - startCalendar.getTimeInMillis())
 					 {
		        		 break;
 					 }
		        	}
		        	else{
		        		// Each batch of replies restarts the window and zeroes the counter, so the
		        		// loop gives up only after 500 ms with no reply, about five or six empty
		        		// 100 ms polls.
		        		startCalendar = Calendar.getInstance();
		        		CurrentMusicStruct.ReceiveCount = 0;
		        	}
		        	
		        	try { 
			            Thread.sleep(100); 
		            } catch (Exception e) { 
		            } 
				}
				
	        	}catch(Exception ex)
	        	{}
				return null;
			}
			@Override
	        protected void onProgressUpdate(Integer... values) {
				
	        }
	        @Override
	        protected void onCancelled() {
				
	        	// Stopping the loop via isAlive; NextCommand is moved to "Stop" so it no longer
	        	// reads "Receive".
	        	this.isAlive = false;
	        	CurrentMusicStruct.NextCommand = "Stop";
				super.onCancelled();
	        }
	        @Override
	        protected void onPostExecute(String result) {
	        	
	        	// Runs on the UI thread after doInBackground returns, whether it finished, timed
	        	// out or caught an exception.
	        	readAlertDialog.dismiss(); 
	        	
	        	//get list struct from root
	        	Music_BluetoothManager.this.showMusicInfo();
	      
	        // Reset to "Stop" only after showMusicInfo, because that method adopts the tree only
	        // while NextCommand still reads "Finish".
	        CurrentMusicStruct.NextCommand = "Stop";
	        	
	             
	        }
	    
	        @Override
	        protected void onPreExecute() {
	        	readAlertDialog.show();
	        }
		}
		
		    private void showMusicInfo()
			{
				
				// Only a completed transfer is adopted; after a timeout or stop,
				// MusicCurrent.MusicStruct keeps what Show loaded.
				if("Finish".equals(CurrentMusicStruct.NextCommand))
				{

					// Serial() is called on the root before MusicCurrent takes it as its struct.
					CurrentMusicStruct.RootMusicStruct.Serial();
					MusicCurrent.MusicStruct = CurrentMusicStruct.RootMusicStruct;

				}

			}
		    /***************************************************************************************************************************
			 * Tools
			 ***************************************************************************************************************************/
			//appends a carriage return to the command
			private static byte[] getBytes(String command)
			{
				// "*Z1VOL25" is 8 bytes and becomes 9 with 0x0D last; the platform default charset
				// is used, which gives the same bytes for these ASCII commands.
				byte[] temCommand = command.getBytes();byte[] returnByte = new byte[temCommand.length + 1];
				System.arraycopy(temCommand,0,returnByte,0,temCommand.length);
				returnByte[returnByte.length - 1] = 0x0D;
				return returnByte;
				
			}
			/************************************************************************************************************************************
			 * Event
			 ************************************************************************************************************************************/
				//Refresh the list
			  	private View.OnTouchListener RefreshOnTouchListener = new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View view, MotionEvent event) {
					
						if(event.getAction() == MotionEvent.ACTION_DOWN)
                        {
								
								DrawableManager.SetControlBackground(view,"Music/TopSelected.png");
	                        	// Each press starts a fresh ReadListTask; returning false lets
	                        	// normal touch handling go on.
	                        	new ReadListTask(Global.GetCurrentActivity()).execute(MusicCurrent);
	                         
	                    } 
						return false;
					}
				};
				
				//Select a list
	        	private Button.OnClickListener listOnClickListener = new Button.OnClickListener() {
				    	@Override
				    	public void onClick(View v) {
				    		
				           showCurrentList((Button)v);
				    	 }
				   };
				    //Highlight the selected list button
				   private void showCurrentList(Button button)
				   {
					   if(button == null)return;
					   
				    	// The index comes from the R.string.ListIndex tag; with three children,
				    	// index 3 fails the check below (2 < 3) and no highlight changes.
				    	int buttonIndex = Global.GetStringToInteger(button.getTag(R.string.ListIndex) + "");
				    
				    	if(CurrentTypeMusicStruct.ChildStructList.size()-1 < buttonIndex) return;
				    	
				    	
				    	Button tempButton = null;
				    	// Every child of ListLinearLayout is cast to Button, so the list must
				    	// contain only Buttons.
				    	for(int i = 0 ; i < ListLinearLayout.getChildCount() ;i ++ )
				    	{
				    		tempButton = (Button)ListLinearLayout.getChildAt(i);
				    		
				    		
				    		if(button.equals(tempButton))
				    		{
				    			DrawableManager.SetControlBackground(tempButton,"Music/ListSelected.png");
				    			tempButton.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.SelectedColor));
				    			
								
				    			
				    		}
				    		else{
				    			DrawableManager.SetControlBackground(tempButton,"Music/ListUnSelected.png");
				    			tempButton.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
				               
				    		}
				    	}

					
					
					
					
				   }
				  
				   
				    private View.OnTouchListener muteOnTouchListener = new View.OnTouchListener() {
							
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							// Any action other than down, including move, shows the unselected
							// image again.
							if(event.getAction() == MotionEvent.ACTION_DOWN)
		                    {
			                    	
									DrawableManager.SetControlBackground(view, "Music/MuteSelected.png");
		                    } 
							else
							{
									DrawableManager.SetControlBackground(view, "Music/MuteUnSelected.png");
							}	
							
							return false;
						}
					};
					
				//listUp pressed state
				   private View.OnTouchListener listUpTouchListener = new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							// Only down and up change the image; other actions leave it as it is.
							if(event.getAction() == MotionEvent.ACTION_DOWN)
		                    {
			                    	
									DrawableManager.SetControlBackground(view, "Music/ListUpSelected.png");
		                    } 
							else if(MotionEvent.ACTION_UP == event.getAction())
							{
									DrawableManager.SetControlBackground(view, "Music/ListUpUnSelected.png");
							}
							return false;
						}
					};
					//listDown pressed state
				   private View.OnTouchListener listDownTouchListener = new View.OnTouchListener() {
							
						@Override
						public boolean onTouch(View view, MotionEvent event) {
							if(event.getAction() == MotionEvent.ACTION_DOWN)
		                    {
			                    	
									DrawableManager.SetControlBackground(view, "Music/ListDownSelected.png");
		                    } 
							else if(MotionEvent.ACTION_UP == event.getAction())
							{
									DrawableManager.SetControlBackground(view, "Music/ListDownUnSelected.png");
							}	
							return false;
						}
					};
			 //songUp pressed state
			 private View.OnTouchListener songUpOnTouchListener = new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN)
                    {
	                    	
							DrawableManager.SetControlBackground(view, "Music/SongUpSelected.png");
                    } 
					else if(MotionEvent.ACTION_UP == event.getAction())
					{
							DrawableManager.SetControlBackground(view, "Music/SongUpUnSelected.png");
					}	
					return false;
				}
			};
			//songDown pressed state
			private View.OnTouchListener songDownOnTouchListener = new View.OnTouchListener() {
		
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN)
                    {
	                    	
							DrawableManager.SetControlBackground(view, "Music/SongDownSelected.png");
                    } 
					else if(MotionEvent.ACTION_UP == event.getAction())
					{
							DrawableManager.SetControlBackground(view, "Music/SongDownUnSelected.png");
					}
					return false;
				}
			};
			
			private View.OnTouchListener playOrStopOnTouchListener = new View.OnTouchListener() {
							
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						// On press the image previews the state after toggling: playing shows
						// unselected, paused or stopped shows selected, matching showPlayStatus
						// where only Play is selected.
						if(Music.PlayStatuses.Play.equals(MusicCurrent.PlayStatus))
						{
							DrawableManager.SetControlBackground(view, "Music/PlayOrStopUnSelected.png");
						}
						else if(Music.PlayStatuses.Pause.equals(MusicCurrent.PlayStatus))
						{
							DrawableManager.SetControlBackground(view, "Music/PlayOrStopSelected.png");
						}
						else if(Music.PlayStatuses.Stop.equals(MusicCurrent.PlayStatus))
						{
							DrawableManager.SetControlBackground(view,"Music/PlayOrStopSelected.png" );
						}
					}
					else event.getAction();
                   
					
					return false;
				}
			};
			
			/*********************************************************************************************************************************************************************
			 * Function
			 *********************************************************************************************************************************************************************/
			
				//SendMusicInfo
				private void sendMusicInfo(View v)
				{
					// The view is compared with the control fields in a fixed order and the first
					// match builds the command; an unknown view leaves command null, so nothing is
					// sent.
					if(v == null) return;
					
					String command = null;
					
					
					if(VoiceSeekBar.equals(v))
					{
						// The bar is inverted: progress 54 sends VOL25, and progress 0 sends
						// VOL79, which showVolume treats as mute.
						int voice = 79 - VoiceSeekBar.getProgress();
						command = "*Z" + MusicCurrent.ZoneID + "VOL" + voice ;
						
					}
					else if(MuteButton.equals(v))
					{
			
						
						// The direction depends on MusicCurrent.Voice at the moment of the press:
						// with Voice 30 it stores 30 and sends VOL79; pressing again while Voice
						// is 79 sends VOL30.
						if(79 == MusicCurrent.Voice)
						{
							command = "*Z" + MusicCurrent.ZoneID + "VOL" + beforeVoice ;
						}
						else
						{
							beforeVoice = MusicCurrent.Voice;
							command = "*Z" + MusicCurrent.ZoneID + "VOL79";
						}
						
					}
			
					else if(PlayOrStopButton.equals(v))
					{
						// Every known status sends the same PLAYSTOP toggle; a status not listed
						// here leaves command null and sends nothing.
						if(Music.PlayStatuses.Play.equals(MusicCurrent.PlayStatus))
						{
							command = "*S" + Music_Types_Manager.SourceID +"PLAYSTOP";
						}	
						else if(Music.PlayStatuses.Pause.equals(MusicCurrent.PlayStatus))
						{
                                                    command = "*S"+Music_Types_Manager.SourceID+ "PLAYSTOP";
							
                                                  
						}
						else if(Music.PlayStatuses.Stop.equals(MusicCurrent.PlayStatus))
						{
							command = "*S"+Music_Types_Manager.SourceID+ "PLAYSTOP";
						}
					}
					else if(SongDownButton.equals(v))
					{
						// SongDown sends NEXT and SongUp sends PREV; the list buttons below send
						// channel steps instead.
						command = "*S" + Music_Types_Manager.SourceID +"NEXT";
					}
					else if(SongUpButton.equals(v))
					{
						command = "*S" + Music_Types_Manager.SourceID +"PREV";
					}
					else if(ListUpButton.equals(v))
					{
						command = "*S" +Music_Types_Manager.SourceID + "PREVCHANNEL";
						
					}
					else if(ListDownButton.equals(v))
					{
						command =  "*S" + Music_Types_Manager.SourceID + "NEXTCHANNEL";
					}
					
					if(command != null)
					{
						
						// Uses the same two transports as readCurrentStatus, including the
						// requirement that ControlDataList is non-empty on the serial path.
						if(Global.Enable_SerialPort)
						{
						    byte[] sendBytes = SendDatas1.AddSendData(Commands.背景音乐控制.getCommand(),MusicCurrent.SubnetID, MusicCurrent.DeviceID, getBytes(command));
				            SerialPortClass.Datas _data = new SerialPortClass.Datas();
				            _data.sendDatas = sendBytes;
				            _data.mControlData =MusicCurrent.ControlDataList.get(0);
				            SerialPortClass.sendDatasArrayList.add(_data);
						}
						else {
							
				            SendDatas.AddSendData(Commands.背景音乐控制.getCommand(),MusicCurrent.SubnetID, MusicCurrent.DeviceID, getBytes(command),1000,MusicCurrent.MyRoom.InetAddress,MusicCurrent.MyRoom.Port);
				    	}
				            
				            
							
						
					
					}
	                    
					
				}
				//Set all clicklistener
					private View.OnClickListener allOnClickListener = new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
		                   // Shared by every button; sendMusicInfo works out which control fired.
		                   sendMusicInfo(view);
		                     
		                    
					}
				};
				
				
				  
			
			    //show playStatus 
			    private void showPlayStatus()
			    {   
			    	//stop
			    	if(Music.PlayStatuses.Stop.equals(MusicCurrent.PlayStatus))
	        		{
	        			// Only the Play branch below shows the selected image; stop, pause and any
	        			// other status all use the unselected one.
	        			DrawableManager.SetControlBackground(PlayOrStopButton,"Music/PlayOrStopUnSelected.png");
	        		}
	        		//play
	        		else if(Music.PlayStatuses.Play.equals(MusicCurrent.PlayStatus))
	        		{
	        			DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopSelected.png");
	        		}
	        		//pause
	        		else if(Music.PlayStatuses.Pause.equals(MusicCurrent.PlayStatus))
	        		{
	        			DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopUnSelected.png");
	        			
	        		}
			    	else
			    	{
			    		DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopUnSelected.png");
			    	}
			    	
			    }
			    //Show voice
			    private void showVolume()
			    {
			    	// Voice 79 marks mute as selected. Bar progress is 79 minus Voice, so Voice 25
			    	// sets progress 54, the inverse of the formula in sendMusicInfo.
			    	if(MusicCurrent.Voice == 79)
		        	{
		        		DrawableManager.SetControlBackground(MuteButton,"Music/MuteSelected.png");
		        		
		       
		        	}
		        	else
		        	{
		        		DrawableManager.SetControlBackground(MuteButton,"Music/MuteUnSelected.png");
		        	}
			    	VoiceSeekBar.setProgress(79 - MusicCurrent.Voice);
			    }
			  //show state
		    	private void showState(Music music)
		    	{
		    		
		    		
		    		// Updates for any other Music are ignored, so a callback for another device
		    		// cannot redraw this panel.
		    		if(music.equals(MusicCurrent))
		    		{
		    			
		    			
		    			 showPlayStatus();
		    		
		    			 
    		        	if (VoiceSeekBar != null) {
    		                
    		                // The tag holds the last volume interaction time, or null after a drag
    		                // begins, which blocks the refresh.
    		                Calendar tmpCalendar = (Calendar)VoiceSeekBar.getTag();
    		                
    		                //only update when the bar has not been touched for 1 second
    		                if(tmpCalendar != null && 1000 <  Calendar.getInstance().getTimeInMillis() - tmpCalendar.getTimeInMillis())
    		                {
    		                	// With a stamp at time t, an update at t+800 ms is skipped and one
    		                	// at t+1200 ms moves the bar and mute image.
    		                	showVolume();
    		                }
    		            }
    		       
		    			}
		    	}

}
