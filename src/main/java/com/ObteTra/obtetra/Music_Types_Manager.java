/*
 * Builds and keeps in sync the row of source buttons (SD card, NAS, radio, CD, Bluetooth, audio
 * input) for the current background-music device. Manager fills the row from the Music's flags,
 * queues a status query and highlights the active source. A click or a status update goes through
 * showCurrentMusic, which repaints every button, opens the matching source screen and, on clicks
 * only, sends a source-change command. The static fields hold the row, the current Music and the
 * time of the last click between calls. UpdateState needs Manager to have run first.
 */
package com.ObteTra.obtetra;

import android.view.View;
import android.widget.LinearLayout;

import sendData.Commands;
import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Music;
import com.ObteTra.obtetra.Manager.SendDatas;

import java.util.Calendar;

public class Music_Types_Manager {

	/**
	 * Button row passed to the last Manager call; UpdateState does nothing while it is null.
	 */
	private static LinearLayout music_middle_main_top;

	/**
	 * Called on device updates to match the highlighted button to the source the device reports,
	 * then forwards MusicCurrent to the registered IShow.
	 */
	public static void UpdateState(){
		try {
			if(DeviceManager.CurrentDevice==null||!DeviceTypes.背景音乐.equals(DeviceManager.CurrentDevice.DeviceType)){return;}
			if(music_middle_main_top!=null){
				// Skip syncing the selected source for one second after a manual click
				if(calendar!=null){
					long timeInMillis = Calendar.getInstance().getTimeInMillis()-calendar.getTimeInMillis();
					if(1000<=timeInMillis){
						calendar = null;
					}
				}else{
					String source = ""+music_middle_main_top.getTag(R.string.MusicSource);
					// Compared as text, so an Integer tag and an int match, and a missing tag
					// ("null") never matches.
					if(!(""+MusicCurrent.SourceID).equals(""+music_middle_main_top.getTag(R.string.MusicSource))){
						for (int i = 0; i < music_middle_main_top.getChildCount(); i++) {
							View v = music_middle_main_top.getChildAt(i);
							if((""+MusicCurrent.SourceID).equals(""+v.getTag(R.string.MusicSource))){
								// needSetSource is false so a reported change is only shown, not
								// sent back to the device.
								showCurrentMusic(music_middle_main_top, v, false);
								break;
							}
						}
					}
				}
				if(iShow!=null){iShow.Update(MusicCurrent);}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Source chosen last in this UI, written by showCurrentMusic and used in outgoing commands;
	 * MusicCurrent.SourceID is what the device reports.
	 */
	public static int SourceID;
	public static Music MusicCurrent;
	public interface IShow{
		public void Update(Common common);
	}
	/**
	 * Callback registered through showUI and called on every UpdateState that reaches the row.
	 */
	private static IShow iShow;
	public static void showUI(IShow iShow)
	{
		Music_Types_Manager.iShow=iShow;
	}
	// Appends a carriage return terminator to the command text
	private static byte[] getBytes(String command){
		byte[] temCommand=command.getBytes();
		byte[] returnByte=new byte[temCommand.length+1];
		System.arraycopy(temCommand, 0, returnByte, 0, temCommand.length);
		returnByte[returnByte.length-1]=0x0d;
		return returnByte;
	}
	/**
	 * Asks the zone for its status; on serial port the frame is queued with the first ControlData
	 * entry, otherwise it goes to the room's network address and port.
	 */
	private static void readBaseInfo(){
		String temcommand = "*Z"+MusicCurrent.ZoneID+"STATUS?";
		if(Global.Enable_SerialPort){
			byte[] sendBytes = SendDatas1.AddSendData(Commands.背景音乐控制.getCommand(), MusicCurrent.SubnetID,MusicCurrent.DeviceID, 
					getBytes(temcommand));
			SerialPortClass.Datas _data = new SerialPortClass.Datas();
			_data.sendDatas = sendBytes;
			_data.mControlData = MusicCurrent.ControlDataList.get(0);
			SerialPortClass.sendDatasArrayList.add(_data);
		}else{
			SendDatas.AddSendData(Commands.背景音乐控制.getCommand(), MusicCurrent.SubnetID, MusicCurrent.DeviceID, 
					getBytes(temcommand), 1000,MusicCurrent.MyRoom.InetAddress,MusicCurrent.MyRoom.Port);
		}
	}
	/**
	 * Replaces all buttons in the row; MusicCurrent must be set before readBaseInfo, which reads
	 * its zone and addresses.
	 */
	public static void Manager(LinearLayout music_middle_main_top,Music music){
		if(music_middle_main_top!=null){
			Music_Types_Manager.music_middle_main_top = music_middle_main_top;
			music_middle_main_top.removeAllViews();
			if(music!=null){
				MusicCurrent = music;
				readBaseInfo();
				// Newer devices show only the sources their flags enable, in this order; older
				// ones always get the same four.
				if(MusicCurrent.IsNew){
					if( MusicCurrent.SDCARD){
						addSource(music_middle_main_top, 1,MusicCurrent);
					}
					if(MusicCurrent.RADIO){
						addSource(music_middle_main_top, 5,MusicCurrent);
					}
					if(MusicCurrent.AUDIO){
						addSource(music_middle_main_top, 6,MusicCurrent);
					}
					if(MusicCurrent.NASHDD){
						addSource(music_middle_main_top, 2,MusicCurrent);
					}
					if(MusicCurrent.AUDIO2){
						addSource(music_middle_main_top, 9,MusicCurrent);
					}
					if(MusicCurrent.BLUETOOTH){
						addSource(music_middle_main_top, 8,MusicCurrent);
					}
			        // Highlights the device's current source without sending; addSource adds each
			        // type once, so at most one button matches.
			        for (int i = 0; i < music_middle_main_top.getChildCount(); i++) {
						View v = music_middle_main_top.getChildAt(i);
						if((""+MusicCurrent.SourceID).equals(""+v.getTag(R.string.MusicSource))){
							showCurrentMusic(music_middle_main_top, v, false);
						}
					}
				}else{
					addSource(music_middle_main_top, 1,MusicCurrent);
					addSource(music_middle_main_top, 5,MusicCurrent);
					addSource(music_middle_main_top, 6,MusicCurrent);
					addSource(music_middle_main_top, 2,MusicCurrent);
			        for (int i = 0; i < music_middle_main_top.getChildCount(); i++) {
						View v = music_middle_main_top.getChildAt(i);
						if((""+MusicCurrent.SourceID).equals(""+v.getTag(R.string.MusicSource))){
							showCurrentMusic(music_middle_main_top, v, false);
						}
					}
				}
			}
		}
	}
	/**
	 * Inflating with the row as root attaches the button, so it is the last child; the default tag
	 * carries the Music and the MusicSource tag the type number.
	 */
	private static View addSource(final LinearLayout music_middle_main_top,final int type,Music music) {
		Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.music_types_button,music_middle_main_top);
		View view1 =music_middle_main_top.getChildAt(music_middle_main_top.getChildCount()-1);
		view1.setTag(music);
		view1.setTag(R.string.MusicSource,type);
		switch (type) {
		case 1:
			DrawableManager.SetControlBackground(view1, "Music/SDCardUnSelected.png");
			break;
		case 2:
			DrawableManager.SetControlBackground(view1,"Music/NasHddUnSelected.png");
			break;
		case 5:
			DrawableManager.SetControlBackground(view1, "Music/RadioUnSelected.png");
			break;
		case 6:
			DrawableManager.SetControlBackground(view1, "Music/CDUnSelected.png");
			break;
		case 8:
			DrawableManager.SetControlBackground(view1, "Music/BlueToothUnSelected.png");
			break;
		case 9:
			DrawableManager.SetControlBackground(view1, "Music/AudioUnSelected.png");
			break;
		default:
			break;
		}
		view1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Marks the click time so UpdateState does not override this choice for one
				// second.
				calendar = Calendar.getInstance();
				showCurrentMusic(music_middle_main_top, v,true);
			}
		});
		return view1;
	}
	/**
	 * Stores the chosen type on the row as its MusicSource tag, then walks every button to set the
	 * selected or unselected image and open the chosen source's screen.
	 */
	private static void showCurrentMusic(LinearLayout linearLayout,View v,boolean needSetSource){
		if(linearLayout==null||v==null){return;}
		linearLayout.setTag(R.string.MusicSource,v.getTag(R.string.MusicSource));
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			View view = linearLayout.getChildAt(i);
			Object tag = view.getTag(R.string.MusicSource);
			// A button without a type tag ends the whole walk, leaving later buttons unchanged.
			if(tag==null){return;}
			int type=Global.GetStringToInteger(""+tag);
			int value=0;
			if(view.equals(v)){
				// Each type maps to a code used only by older devices, e.g. radio 5 gives 0xd2,
				// Bluetooth 8 gives 0xd5, audio input 9 gives 0xd4.
				switch (type) {
				case 1:
					SourceID = 1;
					value=0xd0;
					MusicManager.Show(MusicCurrent,needSetSource);
					DrawableManager.SetControlBackground(view, "Music/SDCardSelected.png");
					break;
				case 2:
					SourceID = 2;
					value=0xd1;
					MusicHDDManager.Show(MusicCurrent,needSetSource);
					DrawableManager.SetControlBackground(view,"Music/NasHddSelected.png");
					break;
				case 5:
					SourceID = 5;
					value=0xd2;
					Music_RadioManager.Show(MusicCurrent,needSetSource);
					DrawableManager.SetControlBackground(view, "Music/RadioSelected.png");
					break;
				case 6:
					SourceID = 6;
					value=0xd3;
					Music_AudioManager.Show(MusicCurrent,needSetSource);
					DrawableManager.SetControlBackground(view, "Music/CDSelected.png");
					break;
				case 8:
					SourceID = 8;
					value=0xd5;
					Music_BluetoothManager.Show(MusicCurrent,needSetSource);
					DrawableManager.SetControlBackground(view, "Music/BlueToothSelected.png");
					break;
				case 9:
					SourceID = 9;
					value=0xd4;
					Music_AudioIn2Manager.Show(MusicCurrent,needSetSource);
					DrawableManager.SetControlBackground(view, "Music/AudioSelected.png");
					break;
				default:
					break;
				}
				// Only user clicks send: newer devices get "*Z<zone>SRC<source>" plus a carriage
				// return, e.g. zone 2 radio gives "*Z2SRC5"; older ones get the two bytes {code,
				// 0xff}.
				if(needSetSource){
					// The serial port queue takes either form, paired with the first ControlData
					// entry like readBaseInfo.
					if(Global.Enable_SerialPort){
						byte[] sendBytes = MusicCurrent.IsNew
								? SendDatas1.AddSendData(Commands.背景音乐控制.getCommand(), MusicCurrent.SubnetID, MusicCurrent.DeviceID, 
										getBytes("*Z"+MusicCurrent.ZoneID+"SRC"+SourceID))
								: SendDatas1.AddSendData(Commands.通用开关.getCommand(), MusicCurrent.SubnetID, MusicCurrent.DeviceID, 
										new byte[]{(byte) value,(byte) 0xff});
						SerialPortClass.Datas _data = new SerialPortClass.Datas();
						_data.sendDatas = sendBytes;
						_data.mControlData = MusicCurrent.ControlDataList.get(0);
						SerialPortClass.sendDatasArrayList.add(_data);
					}else if(MusicCurrent.IsNew){
						SendDatas.AddSendData(Commands.背景音乐控制.getCommand(), MusicCurrent.SubnetID, MusicCurrent.DeviceID, 
								getBytes("*Z"+MusicCurrent.ZoneID+"SRC"+SourceID), 1000,MusicCurrent.MyRoom.InetAddress,MusicCurrent.MyRoom.Port);
					}else{
						SendDatas.AddSendData(Commands.通用开关.getCommand(), MusicCurrent.SubnetID, MusicCurrent.DeviceID, 
								new byte[]{(byte) value,(byte) 0xff}, 500,MusicCurrent.MyRoom.InetAddress,MusicCurrent.MyRoom.Port);
					}
				}
			}else{
				// Unselected buttons get back the same image addSource first gave them.
				switch (type) {
				case 1:
					DrawableManager.SetControlBackground(view, "Music/SDCardUnSelected.png");
					break;
				case 2:
					DrawableManager.SetControlBackground(view,"Music/NasHddUnSelected.png");
					break;
				case 5:
					DrawableManager.SetControlBackground(view, "Music/RadioUnSelected.png");
					break;
				case 6:
					DrawableManager.SetControlBackground(view, "Music/CDUnSelected.png");
					break;
				case 8:
					DrawableManager.SetControlBackground(view, "Music/BlueToothUnSelected.png");
					break;
				case 9:
					DrawableManager.SetControlBackground(view, "Music/AudioUnSelected.png");
					break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * Time of the last button click; null means no click is holding back UpdateState.
	 */
	private static Calendar calendar;
}
