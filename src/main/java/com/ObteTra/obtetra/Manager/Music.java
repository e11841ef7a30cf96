/*
 * Parses the music device's replies and walks its catalogue one item at a time. Types, lists and
 * songs go into the tree held by the static CurrentMusicStruct, and FM channels go into
 * FMListCurrentMusicStruct. Each accepted reply adds one node and then sends the request for the
 * next item, so the crawl moves forward only as replies arrive. It needs those structs primed with
 * the target address, port and starting numbers first. ReNewBackgroundMusicInfo copies play state,
 * counts, names, volume and PA settings into every matching Music instance. Helpers build
 * carriage-return-terminated commands, decode reply text and step three-digit numbers.
 */
package com.ObteTra.obtetra.Manager;

import android.widget.Toast;

import com.ObteTra.obtetra.MainActivity;
import com.ObteTra.obtetra.MusicManager;
import com.ObteTra.obtetra.R;
import com.ObteTra.obtetra.SendDatas1;
import com.ObteTra.obtetra.SerialPortClass;

import java.util.ArrayList;
import java.util.Calendar;
import sendData.Commands;

/**
 * Holds one music device's state as instance fields. The static parsers find the matching
 * instances through the room list and write into these fields.
 */
public class Music extends Common
{
	
	/**
	 * PA and group fields are filled from bytes 2 to 8 of a PA read reply, each read as an
	 * unsigned value from 0 to 255.
	 */
	public int PA使能=0;;
	public int PA主从模式=0;
	public int PA音量同步=0;
	public int 组号1=0;
	public int 组号2=0;
	public int 组号3=0;
	public int 组号4=0;
	
	/**
	 * Source codes. RADIO (5) is the value the feedback handler tests to send text to the FM
	 * fields instead of the list and song fields.
	 */
	public class SoureTypes {
		public static final int BLUETOOTH = 8;
		public static final int SDCARD = 1;
		public static final int NASHDD =2;
		public static final int RADIO =5;
		public static final int AUDIO =6;
		public static final int AUDIO_IN2 =9;
	}
	
	public boolean IsNew;
	public int SubnetID;
	public int DeviceID;
	public int ZoneID=1;
	/**
	 * Pads the zone to two digits, so 7 gives "07" and 12 gives "12".
	 */
	public String ZoneIDToString()
	{
		if (ZoneID<10) return "0"+ZoneID;
		else  return ZoneID+"";
	}
	public int SourceID=1;
	public int Voice=0;
	public boolean IsMusicSecondGeneration=true;
	public boolean BLUETOOTH;
	public boolean SDCARD;
	public boolean NASHDD;
	public boolean RADIO;
	public boolean AUDIO;
	public boolean AUDIO2;
	
	public Music()
	{
		// Marks the instance with its device type.
		DeviceType =DeviceTypes.背景音乐;
	}
	public enum PlayStatuses 
	{
		/**
		 * Codes 1, 2 and 3 match the status digit in a DISPINFO reply; any other digit becomes
		 * Invalid.
		 */
		Invalid(0),Stop(1),Play(2),Pause(3);
		private int command;
		private PlayStatuses(int command) 
		{
			this.command =command;
		}
		public int getCommand() 
		{
			return command;
		}
	}
	
	public int TotalTime;
	public int HavePlayTime;	//已播放时间
	public PlayStatuses PlayStatus=PlayStatuses.Stop;
	public int CurrentTypeIndex;			//当前分类的索引值
	public int TypeTotalCount;				//所有分类的总个数
	public int CurrentListIndex;			//当前列表的索引值
	public int ListTotalCount;				//所有列表的总个数
	public int CurrentSongIndex;			//当前歌曲的索引值
	public int SongTotalCount;				//所有歌曲的总个数
    /**
     * FMHZ and FMName are written only when the current SourceID is 5. Otherwise the same reply
     * lines go to ListName and SongName.
     */
    public String FMHZ="";	              //通道名称
    public String FMName="";	          //通道频率名称
    public String ListName="";	          //列表名称
    public String FMNumber="";
    public String SongName="";            //歌名
    public Calendar UpdateSdcardCalendar;
    public Calendar StartCalendar;	             //开始播放的日期时间
    
    /**
     * Stays -1 until a DISPUPDAT reply arrives; a value of 2 also shows a completion toast.
     */
    public int UpdateSdcardState=-1;
	public int musicId;
    public MusicStruct MusicStruct=new MusicStruct("", "", "", false);
    public MusicFMListStruct MusicFMListStruct=new MusicFMListStruct();
	
	public String Song = "";
	
	/**
	 * Handles one catalogue reply and, unless it is a duplicate, sends the next request. The crawl
	 * reads every type, then every list of each type in turn, then every song of each list, and
	 * finally sets NextCommand to "Finish". Every request echoes the zone and source text taken
	 * from the reply.
	 */
	public static void ListInfomations(int SubnetID, int DeviceID,byte[] CommandInfo)
	{
		// Setting NextCommand to "Stop" makes every later reply be ignored.
		if ("Stop".equals(CurrentMusicStruct.NextCommand)) return;
		// Reply layout: "#Z" at 0, a two-digit zone at 2, a source digit at 4 and a four-letter
		// keyword at 5. Three-digit type, list and song numbers follow from offset 9.
		if (!"#Z".equals(new String(CommandInfo,0,2))) return;
		
		String ZoneID=new String(CommandInfo,2,2);
		if(Global.GetStringToInteger(ZoneID)<1 || 24 < Global.GetStringToInteger(ZoneID)) return;
		String SourceID=new String(CommandInfo,4,1);
		if(Global.GetStringToInteger(SourceID)<1 || 9 < Global.GetStringToInteger(SourceID)) return;
		String MusicID=new String(CommandInfo,5,4);
		String TypeNumber;
		String ListNumber="";
		String SongNumber="";
		boolean IsFinished;
		StringBuilder sb;
		
		// Each level checks that its numbers are in 001..999 and equal the numbers last requested,
		// so late or stray replies are dropped. The finished flag follows the last number, and the
		// name text starts three bytes after the flag.
		if ("TYPE".equals(MusicID))
		{
			TypeNumber=new String(CommandInfo,9,3);
			if(Global.GetStringToInteger(TypeNumber)<1 || 999 < Global.GetStringToInteger(TypeNumber)) return;
			if(!TypeNumber.equals(CurrentMusicStruct.TypeMusicStruct.Number)) return;
			// For a TYPE reply the flag sits at 12 and the text starts at 15. LIST uses 15 and 18,
			// and SONG uses 18 and 21.
			IsFinished= "1".equals(new String(CommandInfo,12,1));
			sb=infoToUNICODE(15,CommandInfo);
		}
		else if ("LIST".equals(MusicID))
		{
			TypeNumber=new String(CommandInfo,9,3);
			if(Global.GetStringToInteger(TypeNumber)<1 || 999 < Global.GetStringToInteger(TypeNumber)) return;
			if(!TypeNumber.equals(CurrentMusicStruct.TypeMusicStruct.Number)) return;
			ListNumber=new String(CommandInfo,12,3);
			if(Global.GetStringToInteger(ListNumber)<1 ||999 < Global.GetStringToInteger(ListNumber)) return;
			if(!ListNumber.equals(CurrentMusicStruct.ListMusicStruct.Number)) return;
			IsFinished= "1".equals(new String(CommandInfo,15,1));
			sb=infoToUNICODE(18,CommandInfo);
		}
		else if ("SONG".equals(MusicID))
		{
			TypeNumber=new String(CommandInfo,9,3);
			if(Global.GetStringToInteger(TypeNumber)<1 || 999< Global.GetStringToInteger(TypeNumber)) return;
			if(!TypeNumber.equals(CurrentMusicStruct.TypeMusicStruct.Number)) return;
			ListNumber=new String(CommandInfo,12,3);
			if(Global.GetStringToInteger(ListNumber)<1 || 999< Global.GetStringToInteger(ListNumber)) return;
			if(!ListNumber.equals(CurrentMusicStruct.ListMusicStruct.Number)) return;
			SongNumber=new String(CommandInfo,15,3);
			if(Global.GetStringToInteger(SongNumber)<1 || 999< Global.GetStringToInteger(SongNumber)) return;
			if(!SongNumber.equals(CurrentMusicStruct.SongMusicStruct.Number)) return;
			IsFinished= "1".equals(new String(CommandInfo,18,1));
			sb=infoToUNICODE(21,CommandInfo);
		}
		else
		{
			return;
		}
        
        // The sender must be the device being crawled; this is checked only after parsing.
        if (CurrentMusicStruct.SubnetID != SubnetID || CurrentMusicStruct.DeviceID != DeviceID) return;
        
        String Name=sb.toString();
        MusicStruct NewRootMusicStruct=null;
        String NewNumber="";
       
        // Picks the parent node for the new entry. Types hang off the root, lists off the type
        // with the same number, and songs off the list inside that type.
        if ("TYPE".equals(MusicID)) 
        {
            NewRootMusicStruct =CurrentMusicStruct.RootMusicStruct;
            NewNumber=TypeNumber;
        }
        else if ("LIST".equals(MusicID))
        {
            for (int j = 0; j < CurrentMusicStruct.RootMusicStruct.ChildStructList.size(); j++)
            {
                MusicStruct tmpMusicInfo = (MusicStruct)CurrentMusicStruct.RootMusicStruct.ChildStructList.get(j);
                if (tmpMusicInfo.Number.equals(TypeNumber))
                {
                    NewRootMusicStruct =tmpMusicInfo;
                    NewNumber=ListNumber;
                    break;
                }
            }
        }
        else if ("SONG".equals(MusicID))
        {
            for (int j = 0; j < CurrentMusicStruct.RootMusicStruct.ChildStructList.size(); j++)
            {
                MusicStruct tmpMusicInfo = (MusicStruct)CurrentMusicStruct.RootMusicStruct.ChildStructList.get(j);
                if (tmpMusicInfo.Number.equals(TypeNumber))
                {
                    for (int k = 0; k < tmpMusicInfo.ChildStructList.size(); k++)
                    {
                        if (tmpMusicInfo.ChildStructList.get(k).Number.equals(ListNumber))
                        {
                            NewRootMusicStruct =tmpMusicInfo.ChildStructList.get(k);
                            NewNumber=SongNumber;
                            break;
                        }
                    }
                }
            }
        }

        // No parent is found when the lower levels have not yet been received for that number.
        if (NewRootMusicStruct == null) return;

        boolean IsExist=false;
        // A number that already exists under the parent means a repeated reply. The method then
        // returns without sending anything, so a retransmit never advances the crawl twice.
        for (int i = 0; i < NewRootMusicStruct.ChildStructList.size(); i++)
        {
            MusicStruct tmpMusicStruct = (MusicStruct)NewRootMusicStruct.ChildStructList.get(i);
            if (NewNumber.equals(tmpMusicStruct.Number))
            {
                IsExist = true;
                break;
            }
        }
        
        if (IsExist) return;
        
        // ReceiveCount counts accepted entries across all three levels.
        NewRootMusicStruct.Add(new MusicStruct(Name, NewNumber, MusicID, IsFinished));
        CurrentMusicStruct.ReceiveCount++;
        // 不是最后一个项目
        if (!IsFinished)
        {
        	// Same level, next item. For example, a TYPE reply for "001" from zone "01", source
        	// "1" sets the type number to "002" and sends "*Z011TYPE0021" plus a carriage return.
        	String NextNumber=getNextNumber(NewNumber);
        	
        	if ("TYPE".equals(MusicID)) 
            {
        		CurrentMusicStruct.TypeMusicStruct.Number = NextNumber;
        		// With the serial port enabled, the frame is built by SendDatas1 and queued on
        		// SerialPortClass.sendDatasArrayList, together with a ControlData naming the
        		// target. Otherwise SendDatas sends it to the stored InetAddress and Port. Every
        		// send below makes the same choice.
        		if(Global.Enable_SerialPort){
    			   byte[] sendDatas= SendDatas1.AddSendData(Commands.音乐播放二控制.getCommand(), SubnetID, DeviceID, getBytes("*Z" +ZoneID+ SourceID + "TYPE" + CurrentMusicStruct.TypeMusicStruct.Number + "1"));
       				ControlData mControlData = new ControlData();
       				mControlData.SubnetID = CurrentMusicStruct.SubnetID;
       				mControlData.DeviceID = CurrentMusicStruct.DeviceID;
       				SerialPortClass.Datas array =new SerialPortClass.Datas();
       				array.sendDatas = sendDatas;
       				array.mControlData = mControlData;
       				SerialPortClass.sendDatasArrayList.add(array);
    		    }else{
                	SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), SubnetID, DeviceID, getBytes("*Z" +ZoneID+ SourceID + "TYPE" + CurrentMusicStruct.TypeMusicStruct.Number + "1"), 0, CurrentMusicStruct.InetAddress, CurrentMusicStruct.Port);
    		    }
            }
        	else if ("LIST".equals(MusicID))
        	{
        		CurrentMusicStruct.ListMusicStruct.Number = NextNumber;
        		if(Global.Enable_SerialPort){
        			byte[] sendDatas= SendDatas1.AddSendData(Commands.音乐播放二控制.getCommand(), SubnetID, DeviceID, getBytes("*Z" + ZoneID+SourceID + "LIST" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + "1"));
        			ControlData mControlData = new ControlData();
        			mControlData.SubnetID = CurrentMusicStruct.SubnetID;
        			mControlData.DeviceID = CurrentMusicStruct.DeviceID;
        			SerialPortClass.Datas array =new SerialPortClass.Datas();
        			array.sendDatas = sendDatas;
        			array.mControlData = mControlData;
        			SerialPortClass.sendDatasArrayList.add(array);
        		}else{
                	SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), SubnetID, DeviceID, getBytes("*Z" +ZoneID+ SourceID + "LIST" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + "1"), 0, CurrentMusicStruct.InetAddress, CurrentMusicStruct.Port);
                }
        	}
        	else if ("SONG".equals(MusicID))
        	{
        		CurrentMusicStruct.SongMusicStruct.Number = NextNumber;
        		if(Global.Enable_SerialPort){
        			byte[] sendDatas= SendDatas1.AddSendData(Commands.音乐播放二控制.getCommand(), SubnetID, DeviceID, getBytes("*Z" + ZoneID+SourceID + "SONG" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + CurrentMusicStruct.SongMusicStruct.Number + "1"));
        			ControlData mControlData = new ControlData();
        			mControlData.SubnetID = CurrentMusicStruct.SubnetID;
        			mControlData.DeviceID = CurrentMusicStruct.DeviceID;
        			SerialPortClass.Datas array =new SerialPortClass.Datas();
        			array.sendDatas = sendDatas;
        			array.mControlData = mControlData;
        			SerialPortClass.sendDatasArrayList.add(array);
        		}else{
                	SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), SubnetID, DeviceID, getBytes("*Z" +ZoneID+ SourceID + "SONG" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + CurrentMusicStruct.SongMusicStruct.Number + "1"), 0, CurrentMusicStruct.InetAddress, CurrentMusicStruct.Port);
                }
        	}
            return;
        }
        else
        {
        	if ("TYPE".equals(MusicID)) 
        	{
        		//第一级读取完毕，从第一个分类开始读取列表
        		CurrentMusicStruct.TypeMusicStruct.Number = "001";
        		// All types are read, so list reading starts at type 001, list 001.
        		CurrentMusicStruct.ListMusicStruct.Number = "001";
        		
        		if(Global.Enable_SerialPort){
        			byte[] sendDatas= SendDatas1.AddSendData(Commands.音乐播放二控制.getCommand(), SubnetID, DeviceID, getBytes("*Z" + ZoneID+SourceID + "LIST" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + "1"));
        			ControlData mControlData = new ControlData();
        			mControlData.SubnetID = CurrentMusicStruct.SubnetID;
        			mControlData.DeviceID = CurrentMusicStruct.DeviceID;
        			SerialPortClass.Datas array =new SerialPortClass.Datas();
        			array.sendDatas = sendDatas;
        			array.mControlData = mControlData;
        			SerialPortClass.sendDatasArrayList.add(array);
        		}else{
        			SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), SubnetID, DeviceID, getBytes("*Z" + ZoneID+SourceID + "LIST" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + "1"), 0, CurrentMusicStruct.InetAddress, CurrentMusicStruct.Port);
        		}
        		return;
        	}
        	else if ("LIST".equals(MusicID))
        	{
        		//第二级
        		if (CurrentMusicStruct.RootMusicStruct.IsExistNext(CurrentMusicStruct.TypeMusicStruct.Number)) 
        		{
        			CurrentMusicStruct.TypeMusicStruct.Number = getNextNumber(CurrentMusicStruct.TypeMusicStruct.Number);
        			CurrentMusicStruct.ListMusicStruct.Number = "001";
        			if(Global.Enable_SerialPort){
        				byte[] sendDatas= SendDatas1.AddSendData(Commands.音乐播放二控制.getCommand(), SubnetID, DeviceID, getBytes("*Z" +ZoneID+ SourceID + "LIST" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + "1"));
        				ControlData mControlData = new ControlData();
        				mControlData.SubnetID = CurrentMusicStruct.SubnetID;
        				mControlData.DeviceID = CurrentMusicStruct.DeviceID;
        				SerialPortClass.Datas array =new SerialPortClass.Datas();
        				array.sendDatas = sendDatas;
        				array.mControlData = mControlData;
        				SerialPortClass.sendDatasArrayList.add(array);
        			}else{
        				SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), SubnetID, DeviceID, getBytes("*Z" + ZoneID+SourceID + "LIST" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + "1"), 0, CurrentMusicStruct.InetAddress, CurrentMusicStruct.Port);
        			}
        		}
        		else
        		{
        			// After the last type's last list, song reading restarts at 001/001/001.
        			CurrentMusicStruct.TypeMusicStruct.Number = "001";
        			CurrentMusicStruct.ListMusicStruct.Number = "001";
        			CurrentMusicStruct.SongMusicStruct.Number = "001";
        			if(Global.Enable_SerialPort){
        				byte[] sendDatas= SendDatas1.AddSendData(Commands.音乐播放二控制.getCommand(), SubnetID, DeviceID, getBytes("*Z" + ZoneID+SourceID + "SONG" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + CurrentMusicStruct.SongMusicStruct.Number + "1"));
        				ControlData mControlData = new ControlData();
        				mControlData.SubnetID = CurrentMusicStruct.SubnetID;
        				mControlData.DeviceID = CurrentMusicStruct.DeviceID;
        				SerialPortClass.Datas array =new SerialPortClass.Datas();
        				array.sendDatas = sendDatas;
        				array.mControlData = mControlData;
        				
        				SerialPortClass.sendDatasArrayList.add(array);
        			}else{
        				SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), SubnetID, DeviceID, getBytes("*Z" +ZoneID+ SourceID + "SONG" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + CurrentMusicStruct.SongMusicStruct.Number + "1"), 0, CurrentMusicStruct.InetAddress, CurrentMusicStruct.Port);
        			}
        		}
        		return;
        	}
        	else if ("SONG".equals(MusicID))
        	{
        		//第三级
        		MusicStruct tmpMusicStruct =null;
                // Finds the type node now being read, so the code can ask whether it has a list
                // after the current one.
                for (int i = 0; i < CurrentMusicStruct.RootMusicStruct.ChildStructList.size(); i++)
                {
                    if (CurrentMusicStruct.RootMusicStruct.ChildStructList.get(i).Number.equals(CurrentMusicStruct.TypeMusicStruct.Number))
                    {
                        tmpMusicStruct = CurrentMusicStruct.RootMusicStruct.ChildStructList.get(i);
                        break;
                    }
                }
                // Song level order: next list of the same type first, then the first list of the
                // next type. When neither exists, the crawl ends.
                if (tmpMusicStruct.IsExistNext(CurrentMusicStruct.ListMusicStruct.Number))
                {
                	CurrentMusicStruct.ListMusicStruct.Number = getNextNumber(CurrentMusicStruct.ListMusicStruct.Number);
                	CurrentMusicStruct.SongMusicStruct.Number = "001";
                	
                	if(Global.Enable_SerialPort){
                		byte[] sendDatas= SendDatas1.AddSendData(Commands.音乐播放二控制.getCommand(), SubnetID, DeviceID, getBytes("*Z" +ZoneID+ SourceID + "SONG" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + CurrentMusicStruct.SongMusicStruct.Number + "1"));
                		ControlData mControlData = new ControlData();
                		mControlData.SubnetID = CurrentMusicStruct.SubnetID;
                		mControlData.DeviceID = CurrentMusicStruct.DeviceID;
                		SerialPortClass.Datas array =new SerialPortClass.Datas();
                		array.sendDatas = sendDatas;
                		array.mControlData = mControlData;
                		SerialPortClass.sendDatasArrayList.add(array);
                	}else{
                		SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), SubnetID, DeviceID, getBytes("*Z" +ZoneID+ SourceID + "SONG" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + CurrentMusicStruct.SongMusicStruct.Number + "1"), 0, CurrentMusicStruct.InetAddress, CurrentMusicStruct.Port);
                	}
                }
                else if (CurrentMusicStruct.RootMusicStruct.IsExistNext(CurrentMusicStruct.TypeMusicStruct.Number))
                {
                	CurrentMusicStruct.TypeMusicStruct.Number = getNextNumber(CurrentMusicStruct.TypeMusicStruct.Number);
                	CurrentMusicStruct.ListMusicStruct.Number = "001";
                	CurrentMusicStruct.SongMusicStruct.Number = "001";
                	if(Global.Enable_SerialPort){
    					byte[] sendDatas= SendDatas1.AddSendData(Commands.音乐播放二控制.getCommand(), SubnetID, DeviceID, getBytes("*Z" + ZoneID+SourceID + "SONG" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + CurrentMusicStruct.SongMusicStruct.Number + "1"));
    					ControlData mControlData = new ControlData();
    					mControlData.SubnetID = CurrentMusicStruct.SubnetID;
    					mControlData.DeviceID = CurrentMusicStruct.DeviceID;
    					SerialPortClass.Datas array =new SerialPortClass.Datas();
    					array.sendDatas = sendDatas;
    					array.mControlData = mControlData;
    					SerialPortClass.sendDatasArrayList.add(array);
                	}else{
    					SendDatas.AddSendData(Commands.音乐播放二控制.getCommand(), SubnetID, DeviceID, getBytes("*Z" +ZoneID+ SourceID + "SONG" + CurrentMusicStruct.TypeMusicStruct.Number + CurrentMusicStruct.ListMusicStruct.Number + CurrentMusicStruct.SongMusicStruct.Number + "1"), 0, CurrentMusicStruct.InetAddress, CurrentMusicStruct.Port);
                	}
                }
                else
                {
                	// "Finish" marks the whole catalogue as read, and no further request is sent.
                	CurrentMusicStruct.NextCommand = "Finish";
                	return;
                }
                return;
        	}
        }
	}
	
	/**
	 * Reads FM channels 1 to 24 one per reply into FMListCurrentMusicStruct. Replies starting 06
	 * 00 are instead routed to the general feedback handler.
	 */
	public static void FMListInfomations(int SubnetID, int DeviceID,byte[] CommandInfo,int commands)
	{
		
		// The first two bytes are masked to unsigned before comparing against 06 and 00.
		if((CommandInfo[0] & 0xFF)==06 && (CommandInfo[1] & 0xFF)==0){
			// 刷新背景音乐的信息
			ReNewBackgroundMusicInfo(SubnetID, DeviceID,CommandInfo,commands);
		}else{
			if ("Stop".equals(FMListCurrentMusicStruct.NextCommand)){
				return;
			}
			
			// A channel reply must start 03 01 and carry a channel number from 1 to 24 in byte 2.
			if (0x03!=CommandInfo[0] || 1!=CommandInfo[1]){
				return;
			}
			if(CommandInfo[2]<1 || 24 < CommandInfo[2]){
				return;
			}
			
			// The channel is kept as unpadded decimal text, so byte 7 gives "7", and it must match
			// the channel last requested.
			String ChannelID=new StringBuilder(String.valueOf(CommandInfo[2])) + "";
			if (!ChannelID.equals(FMListCurrentMusicStruct.ChannelID)) return;

			// The frequency is little-endian: byte 4 is low and byte 5 is high. For example, 0x2A
			// and 0x03 give 3*256+42 = 810, stored as "810".
			String HZ=new StringBuilder(String.valueOf((CommandInfo[5]&0xFF)*256+(0XFF&CommandInfo[4]))) + "";
			String Name=infoToUNICODE(6,CommandInfo).toString();

			if (FMListCurrentMusicStruct.SubnetID != SubnetID || FMListCurrentMusicStruct.DeviceID != DeviceID)
            {
                return;
            }

            MusicFMListStruct NewRootMusicStruct = FMListCurrentMusicStruct.RootMusicStruct;
            
            boolean IsExist = false;

            // A channel already in the list is ignored without requesting another. A repeated
            // reply therefore does not skip a channel.
            for (int i = 0; i < NewRootMusicStruct.ChildStructList.size(); i++)
            {
                MusicFMListStruct tmpMusicStruct = (MusicFMListStruct)NewRootMusicStruct.ChildStructList.get(i);
                if (ChannelID.equals(tmpMusicStruct.ChannelID))
                {
                    IsExist = true;
                    break;
                }
                
            }
            
            if (!IsExist)
            {
            	NewRootMusicStruct.Add(new MusicFMListStruct(Name, HZ, ChannelID));
                FMListCurrentMusicStruct.ReceiveCount++;
                
                // Channel 24 is the last one, so reading stops here with "Finish".
                if ("24".equals(ChannelID)) 
                {
                	FMListCurrentMusicStruct.NextCommand ="Finish";
                    return;
                }
            	// Requests the next channel with payload {3, 1, channel} through SendDatas to the
            	// FM list's stored address.
            	FMListCurrentMusicStruct.ChannelID=new StringBuilder(String.valueOf(Global.GetStringToInteger(ChannelID)+1))+"";
            	SendDatas.AddSendData(Commands.读取FM列表.getCommand(), SubnetID, DeviceID, new byte[]{3,1,(byte) Global.GetStringToInteger(FMListCurrentMusicStruct.ChannelID)}, 0, FMListCurrentMusicStruct.InetAddress, FMListCurrentMusicStruct.Port);
            }
		}
		
	}
	
	/**
	 * 刷新背景音乐的信息。
	 */
	public static void ReNewBackgroundMusicInfo(int SubnetID, int DeviceID,byte[] CommandInfo, int commands)
	{
		// Scans every room and updates each Music whose first ControlData matches the reply's
		// subnet and device. Each matching instance gets the same update.
		Room[] allRooms=Room.GetAllRoomInfo();
		for (int k=0;k<allRooms.length;k++)
		{
			Room TemRoom=allRooms[k];
			ArrayList<Common> common=TemRoom.GetCommonByTypes(DeviceTypes.背景音乐);
			for(int j=0;j<common.size();j++){
				Common common2=common.get(j);
				// Requires each music device to have at least one ControlData entry.
				ControlData controlData=common2.ControlDataList.get(0);
				if(controlData.SubnetID ==SubnetID && controlData.DeviceID==DeviceID){
					StringBuilder sb;
					Music music=(Music)common2;
					
					// The command code alone picks the branch: PA read reply, PA set reply or
					// background music feedback.
					boolean isS=Commands.PA主从读取回应.getCommand()==commands;
					boolean isSet=Commands.PA主从设置回应.getCommand()==commands;
					boolean isBackground=Commands.背景音乐反馈.getCommand()==commands;
					
					if(isS){
						// PA read replies shorter than nine bytes leave the fields untouched.
						if(CommandInfo.length>=9){
							music.PA使能=CommandInfo[2] & 0xff;;
							music.PA主从模式=CommandInfo[3] & 0xff;
							music.PA音量同步=CommandInfo[4]& 0xff;;
							music.组号1=CommandInfo[5]& 0xff;
							music.组号2=CommandInfo[6]& 0xff;
							music.组号3=CommandInfo[7]& 0xff;
							music.组号4=CommandInfo[8]& 0xff;
							if(music.PA使能==1){
								// The shared MusicManager.IsPAState is overwritten by each
								// matching device, so the last one processed decides it.
								MusicManager.IsPAState=true;
							}else{
								MusicManager.IsPAState=false;
							}
						}
					}else if(isSet){
						// When a PA set reply has 248 in byte 2, a PA read is sent back with
						// payload {6, 0} to refresh the stored PA values.
						if((CommandInfo[2] &0xff)==248){
							byte[] ss=new byte[2];
							ss[0]=6;
							SendDatas.AddSendData(Commands.PA主从读取.getCommand(), music.SubnetID,music.DeviceID,ss,1000, music.MyRoom.InetAddress, music.MyRoom.Port);
						}
					}else if(isBackground){
						// The keyword is bytes 3 to 11 read as text and cut at the first comma. So
						// "DISPINFO," becomes "DISPINFO", while "DISPLINE0" fills all nine bytes.
						String ID=new String(CommandInfo,3,9);
						
						ID=ID.split("\\,")[0];
						if("DISPINFO".equals(ID)){
							// DISPINFO fields are comma-separated. Fields 1 and 2 drop a
							// three-character prefix before parsing the times, and character 6 of
							// field 3 is the status digit.
							String [] string=new String(CommandInfo).split("\\,");
							music.TotalTime=Global.GetStringToInteger(string[1].substring(3));
							music.HavePlayTime=Global.GetStringToInteger(string[2].substring(3));;
							switch (Global.GetStringToInteger(string[3].substring(6, 7))) {
							case 1:
								music.PlayStatus=PlayStatuses.Stop;
								break;
							case 2:
								music.PlayStatus=PlayStatuses.Play;
								break;
							case 3:
								music.PlayStatus=PlayStatuses.Pause;
								break;

							default:
								music.PlayStatus=PlayStatuses.Invalid;
								break;
							}
							// Byte 2 of the reply carries the source digit in every display
							// branch.
							music.SourceID=Global.GetStringToInteger(new String(CommandInfo,2,1));
							music.StartCalendar=Calendar.getInstance();
						}else if("DISPLINE0".equals(ID)){
							sb=infoToUNICODE(18,CommandInfo);
							String[] string=sb.toString().split("\\/");
							if (2!=string.length) return;
							music.SourceID=Global.GetStringToInteger(new String(CommandInfo,2,1));
							music.CurrentTypeIndex=Global.GetStringToInteger(string[0])-1;
							music.TypeTotalCount=Global.GetStringToInteger(string[1]);
						}else if("DISPLINE1".equals(ID)){
							sb=infoToUNICODE(18,CommandInfo);
							// The check uses SourceID from an earlier reply, because this branch
							// rewrites SourceID only after the test. Radio lines carry no count.
							if(music.SourceID!=5){
								String[] string=sb.toString().split("\\/");
								if (2!=string.length) return;
								music.SourceID=Global.GetStringToInteger(new String(CommandInfo,2,1));
								music.ListTotalCount=Global.GetStringToInteger(string[1]);
							}
						}else if("DISPLINE2".equals(ID)){
							sb=infoToUNICODE(14,CommandInfo);
							if(music.SourceID==5){
								music.FMHZ=sb.toString();
							}else{
								music.ListName=sb.toString();
							}
							music.SourceID=Global.GetStringToInteger(new String(CommandInfo,2,1));
						}else if("DISPLINE3".equals(ID)){
							sb=infoToUNICODE(18,CommandInfo);
							if(music.SourceID!=5){
								String[] string=sb.toString().split("\\/");
								if (2!=string.length) return;
								music.SongTotalCount=Global.GetStringToInteger(string[1]);
							}
							music.SourceID=Global.GetStringToInteger(new String(CommandInfo,2,1));
						}else if("DISPLINE4".equals(ID)){
							sb=infoToUNICODE(14,CommandInfo);
							if(music.SourceID==5){
								music.FMName=sb.toString();
							}else{
								music.SongName=sb.toString();
							}
							music.SourceID=Global.GetStringToInteger(new String(CommandInfo,2,1));
						}else{// 背景音乐屏控信息
							// An empty keyword comes from a reply whose byte 3 is a comma. Field 3
							// holds "VOL" plus a number, or "MUTE", which stores 79. Field 2 after
							// three characters is the source.
							if("".equals(ID)){
								String tem=new String(CommandInfo).split("\\,")[3];
								if("VOL".equals(tem.substring(0, 3))){
									music.Voice=Global.GetStringToInteger(tem.substring(3).trim());
								}else if("MUTE".equals(tem.substring(0, 4))){
									music.Voice=79;
								}
								tem=new String(CommandInfo).split("\\,")[2].substring(3);
								music.SourceID=Global.GetStringToInteger(tem);
							}else if("DISPMODE".equals(ID)){

							}else if("DISPUPDAT".equals(ID)){
								try{
									// Character 6 of field 1 is the update state digit. Any parse
									// failure is caught, so UpdateSdcardState keeps its old value.
									String st[]=new String(CommandInfo).split("\\,");
									st[1].toString().substring(6, 7);
									int str= Integer.parseInt(st[1].toString().substring(6, 7));
									music.UpdateSdcardState=str;
									if(str==2){
										// The toast names the device by its Remark and uses the
										// UpdatedCompletely string resource.
										Toast.makeText(MainActivity.CurrentMainActivity, music.Remark+" "+MainActivity.CurrentMainActivity.getResources().getString(R.string.UpdatedCompletely), Toast.LENGTH_SHORT).show();
									}
								}catch (Exception e) {
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Encodes the command with the platform default charset and appends 0x0D, a carriage return.
	 * For example, "*Z011TYPE0021" (13 bytes) becomes 14 bytes.
	 */
	private static byte[] getBytes(String Command)
    {
        byte[] tmpData = Command.getBytes();
        byte[] ret = new byte[tmpData.length + 1];
        System.arraycopy(tmpData, 0, ret, 0, tmpData.length);
        ret[ret.length - 1] = 0x0D;
        return ret;
    }
	
	/**
	 * Decodes reply text two bytes at a time from Index, each pair decoded on its own with the
	 * "UNICODE" charset, until the pair 0x00 0x03. Running past the end of the array ends the loop
	 * through the catch, which returns whatever was decoded so far.
	 */
	private static StringBuilder infoToUNICODE(int Index, byte[] CommandInfo)
    {
        byte[] tmpData = new byte[2];
        StringBuilder ret = new StringBuilder();
        try
        {
            while (true)
            {
                tmpData[0] = CommandInfo[Index++];
                tmpData[1] = CommandInfo[Index++];
                if (0 == tmpData[0] && 0x03 == tmpData[1])
                {
                    break;
                }
                ret.append(new String(tmpData, "UNICODE"));
            }
        }
        catch (Exception Ex)
        {

        }
        return ret;
    }
	
	/**
	 * Steps a three-digit number with zero padding. "001" becomes "002", "009" becomes "010",
	 * "099" becomes "100", and "999" wraps to "001". A parsed value of 0 also gives "001".
	 */
	private static String getNextNumber(String Number)
	{
		int tmpID = Global.GetStringToInteger(Number);

        if (0 == tmpID)
        {
            return "001";
        }
        else if (tmpID < 9)
        {
            return "00" + (tmpID + 1);
        }
        else if (tmpID < 99)
        {
            return "0" + (tmpID + 1);
        }
        else if (tmpID < 999)
        {
            return (tmpID + 1) + "";
        }
        else
        {
            return "001";
        }

	}

}
