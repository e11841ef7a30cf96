/*
 * Runs an Android Service that, on creation, starts the serial port, base data, a configuration
 * load and the controller on a background thread. The load, UpdateRAM, clears the rooms and
 * rebuilds Room, device and ControlData objects from text files under Global.RootPath: Video.txt,
 * PhoneBook.txt and HDLAccess.txt go into static lists, zone.txt into rooms, then one file per
 * room plus VoiceControl.txt. Most add methods find a '#device...*Name' header and read the lines
 * up to '#Enddevice' into objects. A second pass then finds each object's own command section by
 * an ID built into the header text. A finished reload queues a refresh to MainActivity.
 */
package com.ObteTra.obtetra.Manager;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ObteTra.Util.SPDataSet;
import com.ObteTra.obtetra.MainActivity;
import com.ObteTra.obtetra.SerialPortClass;
import com.ObteTra.obtetra.ftp.FTPServerService;

import java.net.InetAddress;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import sendData.Commands;

/**
 * Start and Stop are static helpers that use the activity from Global.GetCurrentActivity() as the
 * Context. Both also drive FTPServerService, so the FTP server is started and stopped together
 * with this service.
 */
public class LService extends Service
{
    public final static String TAG ="LService";
    
    /**
     * Returning null gives binding clients no binder, so the service runs as a started service,
     * launched by Start.
     */
    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        Log.i(TAG, "onCreate");
       // The four steps run in this order on one new thread: the serial port opens before BaseInfo
       // and UpdateRAM load data, and LReceiveAndSend starts only after the rooms have been
       // rebuilt. onCreate does not wait for the thread, so showNotification and foreground below
       // run while loading may still be going on.
       new Thread(){public void run()
        {
           SerialPortClass.Start();//启动串口
           new BaseInfo().IniBaseData();
           UpdateRAM();
          LReceiveAndSend.Start();//启动控制器
       }}.start();  
        showNotification();
        //开启前台服务
        foreground();
        super.onCreate();
    }
    
    /**
     * Promotes the service to the foreground with notification id 1 and a Notification made by the
     * no-argument constructor. Any exception from startForeground is caught, which leaves the
     * service started but not in the foreground.
     */
    private void foreground(){
    	
    	  try {
  			Notification notification = new Notification();
  			startForeground(1,  notification);
  		} catch (Exception e) {
  		}
    	}
    
    @Override
    public void onDestroy()
    {
        Log.i(TAG, "onDestroy");
        // Stop also stops FTPServerService; its stopService call names this same service, which is
        // already being destroyed here.
        Stop();
        super.onDestroy();
    }

    /**
     * Invoked by Service's default onStartCommand. The system may pass a null intent when it
     * restarts a sticky service, and the null check allows for that.
     */
    @Override
    public void onStart(Intent intent, int startId)
    {
        if(null != intent)
        {
            intent.getExtras();
        }
    }

    /**
     * Defers to Service's default, which calls onStart above and returns the default restart mode.
     */
    @Override
    public int onStartCommand (Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, flags, startId);
    }
    
    public static void Start()
    {
    	// Needs Global.GetCurrentActivity() to supply a live activity as the Context. startService
    	// only queues the start, so onCreate and its loading thread run later, while
    	// FTPServerService is started right away.
    	Global.GetCurrentActivity().startService(new Intent(Global.GetCurrentActivity(), LService.class));
    	FTPServerService.Start();
    }
    
    public static void Stop()
    {
    	// Mirror of Start: stopping the service leads to onDestroy, which calls this method again.
    	Global.GetCurrentActivity().stopService(new Intent(Global.GetCurrentActivity(), LService.class));
    	FTPServerService.Stop();
    }
    
    private  void showNotification()
    {
        
    }

    //刷新数据
    public static void UpdateRAM()
    {
        // Clears and then reloads all parsed data. clearRAM empties the room list and resets
        // AC.ACCount, then iniDevicesParmeter rereads every file, so repeated calls replace rooms
        // instead of piling them up. An exception thrown here is caught, and the MainActivity
        // refresh command with code 4 is queued either way.
        try
        {
        	clearRAM();
            iniDevicesParmeter();
        }
        catch(Exception e)
        {

        }

        //发送指令，刷新主界面列表
        MainActivity.AddRefreshCommand(4, null);
    }
    
    private static Commands GetCommandByType(String TypeString)
    {
        // Maps the command-type field of a record line to a Commands value by exact string match.
        // '0' to '7' map to the eight constants below; anything else, such as '8' or ' 3' with a
        // leading space, yields 无效指令. For example '3' gives 窗帘开关.
        Commands Value= Commands.无效指令;
        if(TypeString.equals("0")){Value=Commands.场景控制;}
        else if(TypeString.equals("1")){Value=Commands.序列开关;}
        else if(TypeString.equals("2")){Value=Commands.通用开关;}
        else if(TypeString.equals("3")){Value=Commands.窗帘开关;}
        else if(TypeString.equals("4")){Value=Commands.调节控制;}
        else if(TypeString.equals("5")){Value=Commands.DIIVA控制;}
        else if(TypeString.equals("6")){Value=Commands.通用控制;}
        else if(TypeString.equals("7")){Value=Commands.面板控制;}
        else{Value = Commands.无效指令;}
        
        return Value;
    }
    
    /**
     * Reads all configuration files in a fixed order inside a single try: global lists first, then
     * rooms from zone.txt, then each room's devices, then voice commands. Any exception is caught
     * here, whether from a reader, an InetAddress lookup, parseInt or a record with too few
     * fields. It stops everything after it, so later files and rooms stay unloaded while data
     * parsed before the failure remains.
     */
    private static void iniDevicesParmeter()
    {
        try
        {
        	
        	//---------------读取监控设置-------------------
            //----------------------------------------
            IniReader iniReader = new IniReader(Global.RootPath + "DB/Video.txt");
            // Video.txt feeds only the door-station list, VideoDoorLock.list, which addLock clears
            // before reading.
            addLock(iniReader);//门口机
            //----------------------------------------

        		//更新手机通讯录
        		IniReader phonereader = new IniReader(Global.RootPath + "DB/PhoneBook.txt");
        		// The phone book is not kept in memory; addPhoneBook flattens the file into one
        		// string and stores it through SPDataSet.
        		addPhoneBook(phonereader);
        		
            //---------------读取对讲设置-------------------
            //----------------------------------------
            IniReader accessReader = new IniReader(Global.RootPath + "DB/HDLAccess.txt");
            // Both methods scan the same HDLAccess.txt lines from the top. addAccessContorl fills
            // AccessControl.list from the camera section, and addAccessScene fills
            // AccessControl.SceneList from the scene sections.
            addAccessContorl(accessReader);//对讲点
            addAccessScene(accessReader);//门口机场景
            //----------------------------------------
            
            //--------------该区域下的房间-------------------
            //----------------------------------------
            Room.ClearListRoom();//清空Room
            // zone.txt lines have the form '#Zone*Type*Name', optionally followed by
            // '*IP*Port*MAC*Password'. Lines that do not start with '#Zone', or that have fewer
            // than three '*' fields, are skipped. The room list was cleared just above, so the
            // list and the numbering start over together.
            IniReader zoneReader = new IniReader(Global.RootPath + "DB/zone.txt");
            // Room IDs are given as 1, 2, 3 in file order, and only accepted '#Zone' lines are
            // counted.
            int RoomID=1;
            for (int i = 0; i < zoneReader.Lines.length; i++)
            {
                String Line = zoneReader.Lines[i];
                // For example '#Zone*1*Hall' splits into three fields. In '#Zone*1*' split drops
                // the trailing empty field, which leaves two fields and no room.
                String[] vals = Line.split("\\*");//以*分隔成字符串数组给vals
                if (3 <= vals.length)
                {
                    if ("#Zone".equals(vals[0]))
                    {
                        Room _room = new Room();
                        Room.AddRoomInfo(_room);
                        _room.ID = RoomID++;//序号递增
                        _room.Type = vals[1];
                        _room.Name = vals[2];
                        // Every room starts with port 6000 and the address returned by
                        // Net.CurrentNet.GetWifiBroadAddress(); only a line with seven or more
                        // fields can replace them.
                        _room.Port = 6000;
                        _room.InetAddress = InetAddress.getByName(Net.CurrentNet.GetWifiBroadAddress());
                        if (7 <= vals.length)
                        {
                            // vals[3] replaces the default address only when Global.IsIpAddress
                            // accepts it; otherwise the default stays.
                            if (Global.IsIpAddress(vals[3]))//IP
                            {
                                _room.InetAddress = InetAddress.getByName(vals[3]);
                            }
                            // vals[4] replaces port 6000 only when Global.IsInteger accepts it.
                            // The hotel fields vals[5] and vals[6] are read only when that port is
                            // 6006.
                            if (Global.IsInteger(vals[4]))//端口
                            {
                                _room.Port = Global.GetStringToInteger(vals[4]);
                                if (6006 == _room.Port)
                                {
                                    // IsHotel is set first and cleared again if the MAC or
                                    // password check below fails. A room therefore ends as a hotel
                                    // only with port 6006, an eight-part MAC and a password of the
                                    // expected byte length.
                                    _room.IsHotel = true;
                                    try
                                    {
                                        // vals[5] is a dash-separated list such as
                                        // '01-02-03-04-05-06-07-08'. Exactly eight parts are
                                        // required, and change reads each part as hex.
                                        String[] str = vals[5].split("\\-");
                                        if (8 == str.length)
                                        {
                                            for (int j = 0; j < str.length; j++)
                                            {
                                                // change returns an int that is narrowed to a byte,
                                                // so 'FF' gives 255 and then -1. A part above
                                                // 7FFFFFFF makes parseInt throw
                                                // NumberFormatException, and the catch below turns
                                                // that into IsHotel false.
                                                _room.MAC[j] = (byte)change(str[j]);
                                            }
                                        }
                                        else
                                        {
                                            _room.IsHotel = false;
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        _room.IsHotel = false;
                                    }

                                    // The password bytes come from the platform default charset.
                                    // When their count equals the length of the room's Password
                                    // array, the first two bytes are copied; otherwise the room is
                                    // not treated as a hotel.
                                    byte[] bb = vals[6].getBytes();//密码
                                    if (bb.length == _room.Password.length)
                                    {
                                        _room.Password[0] = bb[0];
                                        _room.Password[1] = bb[1];
                                    }
                                    else
                                    {
                                        _room.IsHotel = false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //----------------------------------------
            
            //--------------房间下设备-------------------
            //----------------------------------------
            Room[] rooms=Room.GetAllRoomInfo();
            // Rooms are read back in list order, each from its own file DB/<Name>.txt. Every adder
            // below scans that file from the top on its own, so their positions do not depend on
            // each other. The exceptions are addSSTV and addWXTV: their second pass walks every TV
            // already in the room, including those made by addTV_Top_Box, and filters them by
            // Type.
            for(int i=0;i<rooms.length;i++)//根据房间数，读取相应房间下的txt文档
            {
            	Room room=rooms[i];
            	 IniReader rReader = new IniReader(Global.RootPath + "DB/" + room.Name + ".txt");
                 addLamp(rReader, room);//--------------灯光控制
                 addTV_Top_Box(rReader, room);//传统电视
                 addSSTV(rReader, room);//卫星电视
                 addWXTV(rReader, room);//微信电视
                 addAC(rReader, room);//-------------空调 
                 addCurtain(rReader, room);//------------窗帘控制
                 addMusic(rReader, room);//---背景音乐
                 addDVD(rReader, room);//DVD
                 addBlueRay(rReader, room);//蓝光
                 addPA(rReader, room);//功放
                 addScene(rReader, room);//场景控制
                 addMonitor(rReader, room);//监控
    	         addKTV(rReader, room);//点歌机
                 addSecurity(rReader, room);//安防//----在安防中添加区域、模式
    	    	 addLampScene(rReader, room);//灯光场景控制-----------在灯光场景中添加控制数据
    	    	 addHot(rReader,room);//地暖
    	    	 addTemperatureShow(rReader,room);//温度显示
    	    	 addSmartMeters(rReader,room);//智能电表
    	    	 addMatrix(rReader,room);//矩阵
    	    	 addPowerSetting(rReader,room);//电源总控
    	    	 addProjector(rReader,room);//投影机
    	    	 addHomeTheater(rReader,room);//家庭影院
    	    	 addAQI(rReader,room);//空气检测
            }
            
            // Voice sections are matched by room name inside one shared VoiceControl.txt. This
            // loop therefore runs after all rooms exist, and each room picks up only the sections
            // that name it.
            for(int i=0;i<rooms.length;i++)//语音控制
            {
            	Room room=rooms[i];
                IniReader vReader = new IniReader(Global.RootPath + "DB/" + "VoiceControl" + ".txt");
                addVoiceSussess(vReader, room);
                addVoiceFailure(vReader, room);
            }
            
        }
        catch (Exception e)
        {

        }
    }
    
    //保存手机通讯录到本地
    private static void addPhoneBook(IniReader iniReader)
    {
    	// Flattens PhoneBook.txt, one JSON object per line, into a single string of
    	// 'UserName,IP,Remark;' entries. The string is saved through SPDataSet with the name
    	// 'PhoneBook' and the key 'KEY'.
    	try{
    		// A null reader or a file with no lines returns before SaveSPData is called, so
    		// nothing is overwritten.
    		if(iniReader ==null||iniReader.Lines.length<=0){
    			return;
    		}
    		String Value = "";
    		for(int i=0;i<iniReader.Lines.length;i++){
    			String lines=iniReader.Lines[i];
    			try {
					// A line that is not valid JSON, or that lacks any of the three keys, throws
					// JSONException and is skipped; the other lines still contribute.
					JSONObject _jsobj = new JSONObject(lines);
					String UserName = _jsobj.getString("UserName");
					String IP = _jsobj.getString("IP");
					String Remark = _jsobj.getString("Remark");
					// Lines for users A and B give 'A,ip1,r1;B,ip2,r2;', with each entry ending in
					// a semicolon.
					String pbinfo = UserName+","+IP+","+Remark;
					Value = Value+pbinfo+";";
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		} 
        // Saved once after the loop, even if every line failed to parse.
        SPDataSet.SaveSPData("PhoneBook", "KEY", Value);
    	}catch(Exception ex){
    		ex.getStackTrace();
    	}
    	
    }

    //D:-----------------------------------
    //-----------解析--保存灯光设备  H
    private static int tempDimmingOrSwitch;//是开关灯or调光灯
    /**
     * tempDimmingOrSwitch and tempFirst are static scratch state for addLamp. The first lamp's
     * DimmingOrSwitch value is remembered, and any later lamp in the same room with a different
     * value clears room.IsUnitary. tempFirst is reset on every call, so the comparison never
     * crosses rooms.
     */
    private static int tempFirst=0;//判断是否是第一次赋值
    /**
     * Reads the first '#deviceLamp*Name' section. Each record
     * 'subnet,device,type,o1,o2,o3,o4,dimOrSwitch,remark' with at least nine fields becomes a Lamp
     * holding one ControlData. For example '1,5,2,3,100,0,0,1,Hall' gives SubnetID 1, DeviceID 5,
     * command 通用开关, Object1 3, Object2 100, DimmingOrSwitch 1 and Remark 'Hall'.
     */
    private static void addLamp(IniReader iniReader, Room room)
    {
    	//先解析出房间下的所有灯
      boolean IsLightRead = false;
      // Resetting tempFirst makes the first lamp of this room the reference for the IsUnitary
      // comparison.
      tempFirst=0;
      for (int i = 0; i < iniReader.Lines.length; i++)
      {
          String Line = iniReader.Lines[i];
          // Inside the section, any other '#device' line is taken as a header and ignored. The
          // first '#Enddevice' after the lamp header ends the method, so a second lamp section in
          // the same file is not read.
          if (Line.startsWith("#device"))
          {
              String[] vals = Line.split("\\*");
              // A header must split on '*' into exactly two parts. So '#deviceLamp*Main*x' does
              // not open the section, and neither does '#deviceLamp*', whose trailing empty part
              // split drops.
              if (2 == vals.length)
              {
                  if ("#deviceLamp".equals(vals[0]))
                  {
                      room.LampName = vals[1];
                      IsLightRead = true;
                  }
              }
          }
          else
          {
              if (IsLightRead)
              {
                  if ("#Enddevice".equals(Line))
                  {
                      break;
                  }
                  String[] vals = Line.split("\\,");
                  if (vals.length >= 9)
                  {
                      Lamp _lamp = new Lamp();
                      room.AddCommon(_lamp);
                      _lamp.Remark = vals[8];
                      _lamp.DimmingOrSwitch = Global.GetStringToInteger(vals[7]);
                     
                      if(tempFirst==0){
	                      tempDimmingOrSwitch=_lamp.DimmingOrSwitch;
	                      tempFirst=tempFirst+1;
                      }
                      // With lamps valued 1, 1 and 0, the first lamp sets tempDimmingOrSwitch to 1
                      // and the third clears IsUnitary. IsUnitary is never set back to true here.
                      if(tempDimmingOrSwitch!=_lamp.DimmingOrSwitch){
                    	  room.IsUnitary=false;
                      }
                      ControlData _data = new ControlData();
                      _lamp.ControlDataList.add(_data);
                      //子网号
                      _data.SubnetID = Global.GetStringToInteger(vals[0]);
                      //设备号
                      _data.DeviceID = Global.GetStringToInteger(vals[1]);
                      //命令类型  
                      _data.Commmand = GetCommandByType(vals[2]);
                      //命令值
                      _data.Object1 = Global.GetStringToInteger(vals[3]);
              	      _data.Object2 = Global.GetStringToInteger(vals[4]);
                      //命令值
                      _data.Object3 = Global.GetStringToInteger(vals[5]);
              	      _data.Object4 = Global.GetStringToInteger(vals[6]);
                	  //备注
              	      _data.Remark = vals[8];
                  }
              }
          }
      }
    }
    
    //-----------解析--- 电视
    private static void addTV_Top_Box(IniReader iniReader, Room room)
    {
        // Creates one TV(1) at the '#deviceTV*Name' header. Each following record
        // 'remark,subnet,device,type,o1,o2' with six or more fields becomes one of its ControlData
        // entries. Shorter lines are skipped without closing the section, and data lines before
        // the header are ignored because IsTVRead is still false.
        TV _tv = null;
        boolean IsTVRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#deviceTV".equals(vals[0]))
                    {
                        room.TVName = vals[1];
                        IsTVRead = true;
                        _tv = new TV(1);
                        room.AddCommon(_tv);
                    }
                }
            }
            else
            {
                if (IsTVRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");
                    if (vals.length >= 6&&_tv!=null)
                    {
                        ControlData _data = new ControlData();
                        _tv.ControlDataList.add(_data);
                        //备注
                        _data.Remark = vals[0];
                        //子网号
                        _data.SubnetID = Global.GetStringToInteger(vals[1]);
                        //设备号
                        _data.DeviceID = Global.GetStringToInteger(vals[2]);
                        //命令类型  
                        _data.Commmand = GetCommandByType(vals[3]);
                        //命令值
                        _data.Object1 = Global.GetStringToInteger(vals[4]);
                    	  //命令值
                        _data.Object2 = Global.GetStringToInteger(vals[5]);                   
                    }
                }
            }
        }
    }
    //-----------解析-卫星电视
    private static void addSSTV(IniReader iniReader, Room room)
    {
        // Builds a TV(3) whose SSTVLIST holds channels from the '#deviceTVshow' section, one
        // channel per 'id,remark[,image]' line with two or more fields. Each channel's commands
        // are then read from its own '#deviceTVshowObject*<id>' section. Because channels and
        // commands come from separate passes, the command sections can sit anywhere in the file.
        TV _tv = null;
        boolean IsTVRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#deviceTVshow".equals(vals[0]))
                    {
                        IsTVRead = true;
                        _tv = new TV(3);
                        room.AddCommon(_tv);
                    }
                }
            }
            else
            {
                if (IsTVRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");
                    if (vals.length >= 2&&_tv!=null)
                    {
                    	TV.SSTV _sstv = _tv.new SSTV();
                        _tv.SSTVLIST.add(_sstv);

                        //通道序号ID
                        _sstv.ID = Global.GetStringToInteger(vals[0]);
                        //卫视台的名字
                        _sstv.Remark = vals[1];
                        // The image name is optional; with only two fields, ImagesName keeps
                        // whatever value SSTV starts with.
                        if(vals.length>2){
                        _sstv.ImagesName = vals[2];
                        }
                    }
                }
            }
        }
        //提取控制命令
        ArrayList<Common> tvList = room.GetCommonByTypes(DeviceTypes.电视);
        // The room's TV list also holds TVs made earlier, such as by addTV_Top_Box, so the Type
        // check limits this pass to TVs of type 3.
        for (int j = 0; j < tvList.size(); j++)
        {
            Common common = tvList.get(j);
            _tv = (TV)common;
            if (3 == _tv.Type)//卫星电视类型
            {
                //读取控制命令
                for (int k = 0; k < _tv.SSTVLIST.size(); k++)
                {
                	TV.SSTV _sstv = _tv.SSTVLIST.get(k);
                    // The flag is reset for each channel so that one channel's section cannot run
                    // into the next channel's search. A channel with ID 7 matches only the exact
                    // line '#deviceTVshowObject*7'.
                    IsTVRead = false;
                    for (int i = 0; i < iniReader.Lines.length; i++)
                    {
                        String Line = iniReader.Lines[i];
                        if (("#deviceTVshowObject*" + _sstv.ID).equals(Line))
                        {
                            IsTVRead = true;
                        }
                        else
                        {
                            if (IsTVRead)
                            {
                                if ("#Enddevice".equals(Line))
                                {
                                    break;
                                }
                                String[] paras = Line.split("\\,");
                                // Command lines need at least six fields,
                                // 'subnet,device,type,o1,o2,o3'. Shorter lines are skipped without
                                // ending the section.
                                if (paras.length >= 6)
                                {
                                    ControlData _data = new ControlData();
                                    _sstv.ControlDataList.add(_data);
                                    //子网号
                                    _data.SubnetID = Global.GetStringToInteger(paras[0]);
                                    //设备号
                                    _data.DeviceID = Global.GetStringToInteger(paras[1]);
                                    //命令类型  
                                    _data.Commmand = GetCommandByType(paras[2]);
                                    //命令值
                                    _data.Object1 = Global.GetStringToInteger(paras[3]);
                                    _data.Object2 = Global.GetStringToInteger(paras[4]);
                                    _data.Object3 = Global.GetStringToInteger(paras[5]);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
  //-----------解析-微信电视
    private static void addWXTV(IniReader iniReader, Room room)
    {
        // Has the same two-pass shape as addSSTV but for TV(2). Channels 'id,remark,show' with at
        // least three fields go into WXTVLIST, and IsShow is true only when the third field is
        // exactly '1'. Commands come from '#deviceWeiXingTVObject*<id>' sections.
        TV _tv = null;
        boolean IsTVRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#deviceWXTV".equals(vals[0]))
                    {
                        IsTVRead = true;
                        _tv = new TV(2);
                        room.AddCommon(_tv);
                    }
                }
            }
            else
            {
                if (IsTVRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");
                    if (vals.length >= 3&&_tv!=null)
                    {
                    	TV.WXTV _wxtv = _tv.new WXTV();
                        _tv.WXTVLIST.add(_wxtv);

                        //通道序号ID
                        _wxtv.ID = Global.GetStringToInteger(vals[0]);
                        //名字
                        _wxtv.Remark = vals[1];
                        _wxtv.IsShow = "1".equals(vals[2]);
                    }
                }
            }
        }
        //提取控制命令
        ArrayList<Common> tvList = room.GetCommonByTypes(DeviceTypes.电视);
        for (int j = 0; j < tvList.size(); j++)
        {
            Common common = tvList.get(j);
            _tv = (TV)common;
            // Skips the type 1 and type 3 TVs added by the earlier adders for this room.
            if (2 == _tv.Type)//微信电视类型
            {
                //读取控制命令
                for (int k = 0; k < _tv.WXTVLIST.size(); k++)
                {
                	TV.WXTV _wxtv = _tv.WXTVLIST.get(k);
                    IsTVRead = false;
                    for (int i = 0; i < iniReader.Lines.length; i++)
                    {
                        String Line = iniReader.Lines[i];
                        if (("#deviceWeiXingTVObject*" + _wxtv.ID).equals(Line))
                        {
                            IsTVRead = true;
                        }
                        else
                        {
                            if (IsTVRead)
                            {
                                if ("#Enddevice".equals(Line))
                                {
                                    break;
                                }
                                String[] paras = Line.split("\\,");
                                if (paras.length >= 6)
                                {
                                    ControlData _data = new ControlData();
                                    _wxtv.ControlDataList.add(_data);
                                    //子网号
                                    _data.SubnetID = Global.GetStringToInteger(paras[0]);
                                    //设备号
                                    _data.DeviceID = Global.GetStringToInteger(paras[1]);
                                    //命令类型  
                                    _data.Commmand = GetCommandByType(paras[2]);
                                    //命令值
                                    _data.Object1 = Global.GetStringToInteger(paras[3]);
                                    _data.Object2 = Global.GetStringToInteger(paras[4]);
                                    _data.Object3 = Global.GetStringToInteger(paras[5]);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    //-----------解析--- 空调
    private static void addAC(IniReader iniReader, Room room)
    {
        // Reads the '#deviceAir*Name' section into AC objects, passing each record's type field to
        // the constructor. A second pass reads each unit's '#deviceObjectAir*<id>' section, whose
        // meaning depends on ACType. A third pass pulls the per-mode temperature tables through
        // getDeviceObjectAirDvice.
        boolean IsACRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#deviceAir".equals(vals[0]))
                    {
                        // The section name is trimmed, unlike LampName and TVName, which are
                        // stored as read.
                        room.ACName = vals[1].trim();
                        IsACRead = true;
                    }
                }
            }
            else
            {
                if (IsACRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");
                    // Each record 'id,remark,type' with three or more fields becomes its own AC,
                    // so a section with three such lines gives three units in the room.
                    if (vals.length >= 3)
                    {
                        AC _ac = new AC(Global.GetStringToInteger(vals[2]));//Type
                        room.AddCommon(_ac);
                        //空调编号ID
                        _ac.ACID = Global.GetStringToInteger(vals[0]);
                        //名字
                        _ac.Remark = vals[1];
                    }
                }
            }
        }
        //提取控制命令
        ArrayList<Common> acList = room.GetCommonByTypes(DeviceTypes.空调);
        // ACID comes from the record's first field, so an AC with ID 2 reads the lines after
        // '#deviceObjectAir*2'.
        for (int j = 0; j < acList.size(); j++)
        {
            Common common = acList.get(j);
            AC _ac = (AC)common;
            IsACRead = false;

            for (int i = 0; i < iniReader.Lines.length; i++)
            {
                String Line = iniReader.Lines[i];
                if (("#deviceObjectAir*" + _ac.ACID).equals(Line))
                {
                    IsACRead = true;
                }
                else
                {
                    if (IsACRead)
                    {
                        if ("#Enddevice".equals(Line))
                        {
                            break;
                        }
                        String[] vals = Line.split("\\,");
                        if (vals.length >= 3)
                        {
                            // For type 1, each line 'x,subnet,device[,o1]' adds a ControlData. The
                            // first field is not stored, and Object1 is set only when a fourth
                            // field exists.
                            if (_ac.ACType== 1)
                            {
                                ControlData _data = new ControlData();
                                _ac.ControlDataList.add(_data);
                                //子网号
                                _data.SubnetID = Global.GetStringToInteger(vals[1]);
                                //设备号
                                _data.DeviceID = Global.GetStringToInteger(vals[2]);
                                //命令值
                                if (vals.length > 3)
                                {
                                    _data.Object1 = Global.GetStringToInteger(vals[3]);
                                }
                            }
                            else if (_ac.ACType == 2)//按模式名称记录各模式的ID
                            {
                                // For type 2, lines 'id,modeName,...' record which ID each named
                                // mode uses. A name outside the seven listed is ignored, and a
                                // repeated name keeps the last ID. These IDs drive the per-mode
                                // lookups after this loop.
                                if (vals[1].equals("制冷"))
                                    _ac.AcCoolingId = Global.GetStringToInteger(vals[0]);
                                else if (vals[1].equals("制热"))
                                    _ac.AcHeatingId = Global.GetStringToInteger(vals[0]);
                                else if (vals[1].equals("送风"))
                                    _ac.AcAirId = Global.GetStringToInteger(vals[0]);
                                else if (vals[1].equals("抽湿"))
                                    _ac.AcDehumidifiersId = Global.GetStringToInteger(vals[0]);
                                else if (vals[1].equals("自动"))
                                    _ac.AcAutoId = Global.GetStringToInteger(vals[0]);
                                else if (vals[1].equals("开"))
                                    _ac.AcOpenId = Global.GetStringToInteger(vals[0]);
                                else if (vals[1].equals("关"))
                                    _ac.AcCloseId = Global.GetStringToInteger(vals[0]);
                            }
                            else if (_ac.ACType == 3)
                            {
                            }
                            else if (_ac.ACType == 4)
                            { 
                            	// For ACType 4, every line adds a ControlData, and lines with nine fields
                            	// overwrite the show flags, so fields 4 to 8 of the last such line win.
                            	ControlData _data = new ControlData();
                                _ac.ControlDataList.add(_data);
                                //子网号
                                _data.SubnetID = Global.GetStringToInteger(vals[1]);
                                //设备号
                                _data.DeviceID = Global.GetStringToInteger(vals[2]);

                                if (vals.length > 3)
                                {
                                    _data.Object1 = Global.GetStringToInteger(vals[3]);
                                }

                                //各模式是否显示
                                if (vals.length > 8)
                                {
                                    _ac.IsShowCool = Global.GetStringToInteger(vals[4]);
                                    _ac.IsShowHeat = Global.GetStringToInteger(vals[5]);
                                    _ac.IsShowAir = Global.GetStringToInteger(vals[6]);
                                    _ac.IsShowDehumidifiers = Global.GetStringToInteger(vals[7]);
                                    _ac.IsShowAuto = Global.GetStringToInteger(vals[8]);
                                }
                            
                            }
                        }
                    }
                }
            }
        }
        
        // For every AC, each of the seven mode IDs is looked up under the header
        // '#deviceObjectAirDvice*<ACID>-<modeId>'. Units whose mode IDs were not set by a type 2
        // section search with whatever values AC gives those fields. Nothing is added when no
        // matching header exists.
        for (int j = 0; j < acList.size(); j++)
        {
            Common common = acList.get(j);
            AC _ac = (AC)common;
            
            //cool
            getDeviceObjectAirDvice(_ac.ACID, _ac.AcCoolingId, iniReader, _ac);
            //Heting
            getDeviceObjectAirDvice(_ac.ACID, _ac.AcHeatingId, iniReader, _ac); 
            //Air
            getDeviceObjectAirDvice(_ac.ACID, _ac.AcAirId, iniReader, _ac);
            //Dehumidifiers
            getDeviceObjectAirDvice(_ac.ACID, _ac.AcDehumidifiersId, iniReader, _ac);
            //Auto
            getDeviceObjectAirDvice(_ac.ACID, _ac.AcAutoId, iniReader, _ac);
            //Open
            getDeviceObjectAirDvice(_ac.ACID, _ac.AcOpenId, iniReader, _ac);
            //CloseId
            getDeviceObjectAirDvice(_ac.ACID, _ac.AcCloseId, iniReader, _ac);
            
        }
    }

    /**
     * Appends the temperature rows of one mode to the AC's ControlDataList and tags each with Mode
     * = id, so rows of different modes can be told apart in the shared list. Rows have the form
     * 'temperature|subnet,device,x,o1,o2,wind'. For example '26|1,2,0,3,4,High' stores Temperature
     * '26', SubnetID 1, DeviceID 2, Object1 3, Object2 4 and Windvelocity 'High'.
     */
    private static void getDeviceObjectAirDvice(int ACID, int id, IniReader iniReader, AC _ac)
    {
        boolean IsACRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (("#deviceObjectAirDvice*" + ACID + "-" + id).equals(Line))
            {
                IsACRead = true;
            }
            else
            {
                if (IsACRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    //格式：温度|子网号,设备号,...,命令值1,命令值2,风速
                    String[] head = Line.split("\\|");
                    // A line without '|' splits into one part and is skipped, but the section
                    // continues.
                    if (head.length >= 2)
                    {
                        String[] vals = head[1].split("\\,");
                        // A row with fewer than six comma fields after '|' ends the whole mode
                        // section, so rows after it are not read.
                        if (vals.length < 6)
                        {
                            break;
                        }
                        ControlData _data = new ControlData();
                        _ac.ControlDataList.add(_data);
                        // The temperature text before '|' is stored exactly as written, without
                        // trimming or conversion.
                        _data.Temperature = head[0];
                        _data.Mode = id;
                        //子网号
                        _data.SubnetID = Global.GetStringToInteger(vals[0]);
                        //设备号
                        _data.DeviceID = Global.GetStringToInteger(vals[1]);
                        //命令值
                        _data.Object1 = Global.GetStringToInteger(vals[3]);
                        _data.Object2 = Global.GetStringToInteger(vals[4]);

                        _data.Windvelocity = vals[5];
                    }
                }
            }
        }
    }

    //---------解析-----------热水地暖设备
    private static void addHot(IniReader iniReader, Room room)
    {
        // Each record 'remark,subnet,device,loop,type' with at least five fields becomes a Hot
        // with one ControlData. The loop number is kept twice: on the Hot as LoopID and in the
        // ControlData as Object1.
        boolean IsHotRead = false;
        // hotId is a local counter starting at 0 on every call, so heating entries are numbered 0,
        // 1, 2 within each room.
        int hotId = 0;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#deviceHot".equals(vals[0]))
                    {
                        room.HotName = vals[1].trim();
                        IsHotRead = true;
                    }
                }
            }
            else
            {
                if (IsHotRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");
                    // Records need five fields; a shorter line is skipped without ending the
                    // section.
                    if (vals.length >= 5)
                    {
                        Hot _ht = new Hot();
                        room.AddCommon(_ht);
                        
                        //编号从0开始
                        _ht.hotId=hotId++;
                        
                        //备注名称
                        _ht.Remark = vals[0];
                        
                        //LoopID
                        _ht.LoopID = Global.GetStringToInteger(vals[3]);

                        //PluseType
                        _ht.Type = Global.GetStringToInteger(vals[4]);
                        
                        ControlData _data = new ControlData();
                        _ht.ControlDataList.add(_data);
                        
                        //子网号
                        _data.SubnetID = Global.GetStringToInteger(vals[1]);
                        //设备号
                        _data.DeviceID = Global.GetStringToInteger(vals[2]);
                        //回路号
                        _data.Object1= Global.GetStringToInteger(vals[3]);
                      
                    }
                }
            }
        }
    }

    //--------------解析窗帘--------
    private static void addCurtain(IniReader iniReader, Room room)
    {
        // Records 'index,remark,type,progress' create Curtain objects, with the type passed to the
        // constructor. The second pass reads each curtain's commands
        // 'remark,subnet,device,type,o1,o2' from '#deviceCurtainObject*<index>'. Lines with too
        // few fields are skipped and are not treated as section ends.
        boolean IsCutainRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#deviceCurtain".equals(vals[0]))
                    {
                        room.CutainName = vals[1];
                        IsCutainRead = true;
                    }
                }
            }
            else
            {
                if (IsCutainRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");
                    if (vals.length >= 4)
                    {
                        // vals[2] becomes the Curtain constructor argument, and vals[3] is stored
                        // in IsProgress as an integer.
                        Curtain _cutain = new Curtain(Global.GetStringToInteger(vals[2]));
                        room.AddCommon(_cutain);
                        //编号ID
                        _cutain.IndexID = Global.GetStringToInteger(vals[0]);
                        //名字
                        _cutain.Remark = vals[1];
                        //是否可控停止
                        _cutain.IsProgress = Global.GetStringToInteger(vals[3]);
                    }
                }
            }
        }
        //提取控制命令
        ArrayList<Common> cutainList = room.GetCommonByTypes(DeviceTypes.窗帘);
        for (int j = 0; j < cutainList.size(); j++)
        {
            Common common = cutainList.get(j);
            Curtain _cutain = (Curtain)common;
            IsCutainRead = false;

            //循环窗帘的数据
            for (int i = 0; i < iniReader.Lines.length; i++)
            {
                String Line = iniReader.Lines[i];
                // For IndexID 2, the command section starts after the exact line
                // '#deviceCurtainObject*2'.
                if (("#deviceCurtainObject*" + _cutain.IndexID).equals(Line))
                {
                    IsCutainRead = true;
                }
                else
                {
                    if (IsCutainRead)
                    {
                        if ("#Enddevice".equals(Line))
                        {
                            break;
                        }
                        String[] vals = Line.split("\\,");
                        if (vals.length >= 6)
                        {
                            ControlData _data = new ControlData();
                            _cutain.ControlDataList.add(_data);
                            //备注
                            _data.Remark = vals[0];
                            //子网号
                            _data.SubnetID = Global.GetStringToInteger(vals[1]);
                            //设备号
                            _data.DeviceID = Global.GetStringToInteger(vals[2]);
                            //命令类型  
                            _data.Commmand = GetCommandByType(vals[3]);
                            //命令值
                            _data.Object1 = Global.GetStringToInteger(vals[4]);
                            _data.Object2 = Global.GetStringToInteger(vals[5]);
                        }
                    }
                }
            }
        }
    }

    //--------解析音乐
    private static void addMusic(IniReader iniReader, Room room)
    {
        // Each '#deviceAudio' record with nine or more fields becomes a Music zone with one
        // ControlData. The fields are subnet, device, zone and remark, then '1' flags for SDCARD,
        // RADIO, AUDIO and NASHDD. Optional fields from the tenth onward are read further down.
        boolean IsAudioRead = false;
        // musicId numbers the zones 1, 2, 3 within this room.
        int musicId = 1;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#deviceAudio".equals(vals[0]))
                    {
                        IsAudioRead = true;
                    }
                }
            }
            else
            {
                if (IsAudioRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");//以，分隔为字符串数组赋给vals
                    if (vals.length >= 9)
                    {
                       Music music = new Music();
                       room.AddCommon(music);
  
                       //编号从1开始
                       music.musicId=musicId++;
                       music.Remark=vals[3];//备注
 
                        // Unlike other devices, the command is fixed to 背景音乐控制 instead of coming
                        // from a type field. Subnet and device are stored on both the Music and
                        // its ControlData.
                        ControlData _data = new ControlData();
                        music.ControlDataList.add(_data);
                         //子网号
                        _data.SubnetID = Global.GetStringToInteger(vals[0]);
                        //设备号
                        _data.DeviceID = Global.GetStringToInteger(vals[1]);
                        //分区号
                        music.ZoneID = Global.GetStringToInteger(vals[2]);
                         //命令类型  
                        _data.Commmand = Commands.背景音乐控制;
                        _data.Remark=vals[3];//备注
                        // Each flag is true only for the exact text '1', so '01' or ' 1' counts as
                        // false.
                        music.SDCARD=vals[4].equals("1");
                        music.RADIO=vals[5].equals("1");
                        music.AUDIO=vals[6].equals("1");
                        music.NASHDD=vals[7].equals("1");
  
                        // The length checks stop the optional fields from being read past the end.
                        // With eleven fields, as in '1,5,2,Hall,1,0,1,0,0,2,1', IsNew and AUDIO2
                        // are set and BLUETOOTH stays false because there is no twelfth field.
                        // With nine fields, IsNew becomes false and AUDIO2 and BLUETOOTH are not
                        // assigned.
                        music.IsNew=vals.length>9&&vals[9].equals("2");
                        
                        music.SubnetID=Global.GetStringToInteger(vals[0]);
                        music.DeviceID=Global.GetStringToInteger(vals[1]);
                        if(vals.length>10){
	                        music.AUDIO2=vals[10].equals("1");
	                        music.BLUETOOTH=vals.length>11&&vals[11].equals("1");
                        }
                    }
                }
            }
        }
    }
    
    //解析DVD相关的
    private static void addDVD(IniReader iniReader, Room room)
    {
        // A DVD is created at the '#deviceDVD*Name' header. Each record
        // 'remark,subnet,device,type,o1,o2' with six or more fields becomes one of its ControlData
        // entries, and the first '#Enddevice' after the header ends the method.
        DVD _dvd = null;
        boolean IsDVDRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#deviceDVD".equals(vals[0]))
                    {
                        IsDVDRead = true;
                        room.DVDName = vals[1];
                        _dvd = new DVD();
                        room.AddCommon(_dvd);
                    }
                }
            }
            else
            {
                if (IsDVDRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");
                    if (vals.length >= 6&&_dvd!=null)
                    {
                        ControlData _data = new ControlData();
                        _dvd.ControlDataList.add(_data);
                        //备注
                        _data.Remark = vals[0];
                        //子网号
                        _data.SubnetID = Global.GetStringToInteger(vals[1]);
                        //设备号
                        _data.DeviceID = Global.GetStringToInteger(vals[2]);
                        //命令类型  
                        _data.Commmand = GetCommandByType(vals[3]);
                        //命令值
                        _data.Object1 = Global.GetStringToInteger(vals[4]);
                        _data.Object2 = Global.GetStringToInteger(vals[5]);
                    }
                }
            }
        }
    }

    //解析蓝光设备
    private static void addBlueRay(IniReader iniReader, Room room)
    {
        // Same layout as addDVD, but keyed on the '#device蓝光' header and stored on a BlueRay.
        BlueRay _blueRay = null;
        boolean Is_blueRayRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    // The header text is matched literally, including the non-ASCII part after
                    // '#device'.
                    if ("#device蓝光".equals(vals[0]))
                    {
                        Is_blueRayRead = true;
                        room.BlueRayName = vals[1];
                        _blueRay = new BlueRay();
                        room.AddCommon(_blueRay);
                    }
                }
            }
            else
            {
                if (Is_blueRayRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");
                    if (vals.length >= 6 && _blueRay != null)
                    {
                        ControlData _data = new ControlData();
                        _blueRay.ControlDataList.add(_data);
                        //备注
                        _data.Remark = vals[0];
                        //子网号
                        _data.SubnetID = Global.GetStringToInteger(vals[1]);
                        //设备号
                        _data.DeviceID = Global.GetStringToInteger(vals[2]);
                        //命令类型  
                        _data.Commmand = GetCommandByType(vals[3]);
                        //命令值
                        _data.Object1 = Global.GetStringToInteger(vals[4]);
                        _data.Object2 = Global.GetStringToInteger(vals[5]);
                    }
                }
            }
        }
    }

    //解析功放
    private static void addPA(IniReader iniReader, Room room)
    {
        // Same layout as addDVD, but keyed on the '#devicePA' header, storing PAName and filling a
        // single PA.
        PA _pa = null;
        boolean IsPARead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#devicePA".equals(vals[0]))
                    {
                        room.PAName = vals[1];
                        IsPARead = true;
                        _pa = new PA();
                        room.AddCommon(_pa);
                    }
                }
            }
            else
            {
                if (IsPARead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");
                    if (vals.length >= 6&&_pa!=null)
                    {
                        ControlData _data = new ControlData();
                        _pa.ControlDataList.add(_data);
                        //备注
                        _data.Remark = vals[0];
                        //子网号
                        _data.SubnetID = Global.GetStringToInteger(vals[1]);
                        //设备号
                        _data.DeviceID = Global.GetStringToInteger(vals[2]);
                        //命令类型  
                        _data.Commmand = GetCommandByType(vals[3]);
                        //命令值
                        _data.Object1 = Global.GetStringToInteger(vals[4]);
                        _data.Object2 = Global.GetStringToInteger(vals[5]);
                    }
                }
            }
        }
    }
    
  //-----------------在房间中解析场景数据
    private static void addScene(IniReader iniReader, Room room)
    {
        // Scenes come from the '#deviceScreen' section as 'row,remark,image[,...,enable]' records,
        // and each scene's commands come from '#deviceObject*<row>'. addAccessScene reads the same
        // header names from HDLAccess.txt into a separate list.
        boolean IsSceneRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");//section*name
                if (2 == vals.length)
                {
                    if ("#deviceScreen".equals(vals[0]))//场景设备
                    {
                        room.SceneName = vals[1];
                        IsSceneRead = true;
                    }
                }
            }
            else
            {
                if (IsSceneRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");//拆分成字符串数组
                    if (vals.length >= 3)//至少3个
                    {
                        Scene _s = new Scene();//列表
                        room.AddCommon(_s);
                        _s.RowID = Global.GetStringToInteger(vals[0]);//序号
                        _s.Remark = vals[1];//名称
                        _s.ImageName = vals[2];//图片名称
                        // Enable is 0 unless a seventh field exists; for example
                        // '3,Movie,m.png,a,b,c,1' gives Enable 1.
                        _s.Enable = 0;
                        if (vals.length > 6)
                        {
                            _s.Enable = Global.GetStringToInteger(vals[6]);
                        }
                    }
                }
            }
        }
        //提取控制命令
        ArrayList<Common> sceneList = room.GetCommonByTypes(DeviceTypes.场景);
        // The second pass looks up every scene in the room by RowID, so a scene with RowID 3 takes
        // its commands from the lines after '#deviceObject*3'.
        for (int j = 0; j < sceneList.size(); j++)
        {
            Common com = sceneList.get(j);
            Scene _scene = (Scene)com;
            IsSceneRead = false;
            for (int i = 0; i < iniReader.Lines.length; i++)
            {
                String Line = iniReader.Lines[i];
                if (("#deviceObject*" + _scene.RowID).equals(Line))//预定场景控制对象
                {
                    IsSceneRead = true;
                }
                else
                {
                    if (IsSceneRead)
                    {
                        if ("#Enddevice".equals(Line))
                        {
                            break;
                        }
                        String[] vals = Line.split("\\,");
                        // Command lines need five fields, 'subnet,device,type,o1,o2'; vals[5] and
                        // vals[6] are optional.
                        if (vals.length >= 5)
                        {
                            ControlData _data = new ControlData();
                            _scene.ControlDataList.add(_data);
                            //子网号
                            _data.SubnetID = Global.GetStringToInteger(vals[0]);
                            //设备号
                            _data.DeviceID = Global.GetStringToInteger(vals[1]);
                            //命令类型  
                            _data.Commmand = GetCommandByType(vals[2]);
                            // For panel commands, Object1 to Object3 are derived from the raw text
                            // through ScenePanleContorl, and each later value is also passed
                            // vals[3]. Other command types take plain integers.
                            if (_data.Commmand.equals(Commands.面板控制))
                            {
                                _data.Object1 = ScenePanleContorl.Object1Convert(vals[3]);
                                _data.Object2 = ScenePanleContorl.Object2Convert(vals[3],vals[4]);
                                if (vals.length > 5)
                                {
                                    _data.Object3 = ScenePanleContorl.Object3Convert(vals[3], vals[5]);
                                }
                            }
                            else
                            {
                                _data.Object1 = Global.GetStringToInteger(vals[3]);
                                _data.Object2 = Global.GetStringToInteger(vals[4]);
                            }
                            // A line of exactly seven fields then sets Object3 and Object4 from
                            // vals[5] and vals[6] as plain integers. This replaces any Object3
                            // computed above for a panel command. Lines of six or eight fields
                            // leave Object4 unset here.
                            if (vals.length == 7)
                            {
                                _data.Object3 = Global.GetStringToInteger(vals[5]);
                                _data.Object4 = Global.GetStringToInteger(vals[6]);
                            }

                        }
                    }
                }
            }
        }
    } 
   
    //KTV
    private static void addKTV(IniReader iniReader, Room room)
    {
        // Same pattern as addDVD for the '#deviceOK' header, storing KTVName and filling a single
        // KTV.
        KTV _ktv = null;
        boolean IsKtvRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#deviceOK".equals(vals[0]))
                    {
                        room.KTVName = vals[1];
                        IsKtvRead = true;
                        _ktv = new KTV();
                        room.AddCommon(_ktv);
                    }
                }
            }
            else
            {
                if (IsKtvRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");
                    if (vals.length >= 6&&_ktv!=null)
                    {
                        ControlData _data = new ControlData();
                        _ktv.ControlDataList.add(_data);
                        //备注
                        _data.Remark = vals[0];
                        //子网号
                        _data.SubnetID = Global.GetStringToInteger(vals[1]);
                        //设备号
                        _data.DeviceID = Global.GetStringToInteger(vals[2]);
                        //命令类型  
                        _data.Commmand = GetCommandByType(vals[3]);
                        //命令值
                        _data.Object1 = Global.GetStringToInteger(vals[4]);
                        _data.Object2 = Global.GetStringToInteger(vals[5]);
                    }
                }
            }
        }
    }
    
    //解析监控类设备
    private static void addMonitor(IniReader iniReader, Room room)
    {
        //F:-------监控解析
        boolean IsVideoRead = false;
        // Turns each camera record with five or more fields into a Monitor with one empty
        // ControlData. The layout is chosen by the type code in vals[1]: '3', '2', '1', '4', '5',
        // or anything else for Invalid. Types '1' and '4' may list several channels separated by
        // '*', and every channel after the first becomes an extra Monitor named 'title(channel)'.
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#deviceCamera".equals(vals[0]))
                    {
                        room.CameraName = vals[1];
                        IsVideoRead = true;
                    }
                }
            }
            else
            {
                if (IsVideoRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");
                    
                    // Five fields are required because the layouts below read up to vals[4].
                    if (vals.length >= 5)
                    {
                        // The Monitor joins the room before its type is known, so even a record
                        // with an unrecognised type code stays in the list, typed Invalid.
                        Monitor _camera = new Monitor();
                        room.AddCommon(_camera);

                        ControlData _data = new ControlData();
                        _camera.ControlDataList.add(_data);

                        _camera.Remark = vals[0];//------标题
                        //类型3：中科汇大，字段依次为 标题,类型,IP,端口,用户名,密码,...,是否P2P,远端ID
                        if ("3".equals(vals[1]))//中科汇大
                        {
                            _camera.Type = Monitor.Types.中科汇大;
                            // The address is set only when Global.IsIpAddress accepts vals[2], and
                            // a failed lookup is ignored, leaving InetAddress as Monitor starts
                            // it. Likewise the port is set only when vals[3] is an integer.
                            if (Global.IsIpAddress(vals[2]))
                            {
                                //IP
                                try
                                {
                                    _camera.InetAddress = InetAddress.getByName(vals[2]);
                                }
                                catch (Exception e)
                                {

                                }
                            }
                            if (Global.IsInteger(vals[3]))
                            {
                                _camera.Port = Global.GetStringToInteger(vals[3]);
                            }
                            //用户名
                            _camera.Name = vals[4];
                            //密码
                            if (vals.length > 5)
                            {
                                _camera.Password = vals[5];
                            }
                            // P2P data needs at least ten fields, and IsP2P is true only when
                            // vals[8] is exactly '1'.
                            if (10 <= vals.length)
                            {
                                _camera.IsP2P = ("1".equals(vals[8]));
                                _camera.RemoteID = vals[9].trim();
                            }
                            
                        }
                        //类型2：URL类型，字段依次为 标题,类型,URL,用户名,密码
                        else if ("2".equals(vals[1]))
                        {
                            _camera.Type = Monitor.Types.URL类型一;
                            //URL
                            _camera.URL = vals[2];
                            //用户名
                            _camera.Name = vals[3].trim();
                            //密码
                            _camera.Password = vals[4].trim();
                        }
                        //类型1：海康，字段依次为 标题,类型,IP,...,用户名,密码,...,通道(以*分隔，可多路)
                        else if ("1".equals(vals[1]))
                        {
                        	// The port is read before the channel branches, so every type '1'
                        	// layout gets it, including the extra channel Monitors.
                        	_camera.Port = Global.GetStringToInteger(vals[3]);
                        	// Fewer than eight fields means there is no channel list. The camera
                        	// then uses channel 1, and the password is read only when a sixth
                        	// field exists.
                        	if(vals.length<8){
                        	//海康
                        	 _camera.Type = Monitor.Types.海康类型一;
                             //用户名
                             _camera.Name = vals[4].trim();
                             //密码
                             if (vals.length > 5)
                             {
                                 _camera.Password = vals[5].trim();
                             }
                             //IP
                             _camera.IPAddress = vals[2];
                          
                             _camera.Channel = 1;//-----通道号
                        		continue;
                        	}
                        	else{
                        		 // vals[7] can be empty only when a later field follows it,
                        		 // because split drops trailing empty strings. In that case the
                        		 // camera falls back to channel 1.
                        		 if (vals[7].equals(null) || vals[7].equals(""))
                                 {
                        			//海康
                           	     _camera.Type = Monitor.Types.海康类型一;
                                //用户名
                                _camera.Name = vals[4].trim();
                                //密码
                                _camera.Password = vals[5].trim();
                                //IP
                                _camera.IPAddress = vals[2];
                             
                                _camera.Channel = 1;//-----通道号
                                 }

                        		 else{
                                     // A channel list '1*2*3' keeps channel 1 on the original
                                     // Monitor and adds Monitors 'title(2)' and 'title(3)' with
                                     // the same IP, port and credentials. A non-numeric channel
                                     // makes Integer.parseInt throw, which ends all parsing
                                     // through the catch in iniDevicesParmeter.
                                     String[] channelStr = vals[7].split("\\*");
                                     for (int j = 0; j < channelStr.length; j++)
                                     {
                                         if (j == 0)
                                         {
                                       	  _camera.Type = Monitor.Types.海康类型一;
                                       	 //用户名
                                       	 _camera.Name = vals[4].trim();
                                       	//密码
                                       	 _camera.Password = vals[5].trim();
                                       	//IP
                                       	 _camera.IPAddress = vals[2];

                                            
                                       	_camera.Channel = Integer.parseInt(channelStr[j].toString());//-----通道号
                                         }
                                         else
                                         {
                                            Monitor ipc = new Monitor();

                                             ControlData _data3 = new ControlData();
                                             ipc.ControlDataList.add(_data3);

                                             ipc.Remark = vals[0] + "(" + channelStr[j].toString() + ")";
                                             room.AddCommon(ipc);
											 
											  ipc.Type = Monitor.Types.海康类型一;
                                       	    //用户名
                                       	     ipc.Name = vals[4].trim();
                                       	//密码
                                       	    ipc.Password = vals[5].trim();
                                       	//IP
                                       	   ipc.IPAddress = vals[2];
                                       	   // Extra channels copy the port already read into the
                                       	   // first Monitor.
                                       	   ipc.Port = _camera.Port;

                                            
                                       	    ipc.Channel = Integer.parseInt(channelStr[j].toString());//-----通道号

                                         }
                                     }
                        		 }
                        	}  
                        }
                        //类型4：IPC，字段依次为 标题,类型,ID,用户名,密码,通道(以*分隔，可多路，可省略)
                        else if ("4".equals(vals[1]))
                        {
                        	//如果是单路的
                        	if(vals.length<6){
                        	//IPC
                        	 _camera.Type = Monitor.Types.IPC;
                          //ID
                          _camera.Gid = vals[2];
                          //用户名
                          _camera.Name = vals[3].trim();
                          //密码
                          _camera.Password = vals[4].trim();
                          //channel
                          _camera.Channel = 0;
                    }       
                 		else
                        	{
                        	 // Type '4' stores an ID in Gid instead of an address. Fewer than six
                        	 // fields, or an empty vals[5], give channel 0. Otherwise vals[5] is a
                        	 // '*' channel list handled like type '1', except that the extra
                        	 // Monitors are not given a port here.
                        	 if (vals[5].equals(null) || vals[5].equals(""))
                             {
                        		 _camera.Type = Monitor.Types.IPC;
                            	  _camera.Gid = vals[2];
                                  //用户名
                                  _camera.Name = vals[3].trim();
                                  //密码
                                  _camera.Password = vals[4].trim();
                                  //channel
                                  _camera.Channel = 0;
                             }
                        	 else{
                        		 String[] channelStr = vals[5].split("\\*");
                                 for (int j = 0; j < channelStr.length; j++)
                                 {
                                     if (j == 0)
                                     {
                                   	  _camera.Type = Monitor.Types.IPC;
                                   	  _camera.Gid = vals[2];
                                          //用户名
                                          _camera.Name = vals[3].trim();
                                          //密码
                                          _camera.Password = vals[4].trim();
                                          //channel
                                          _camera.Channel = Integer.parseInt(channelStr[j].toString());//-----通道号
                                     }
                                     else
                                     {
                                        Monitor ipc = new Monitor();

                                         ControlData _data3 = new ControlData();
                                         ipc.ControlDataList.add(_data3);

                                         ipc.Remark = vals[0] + "(" + channelStr[j].toString() + ")";
                                         room.AddCommon(ipc);
                                         ipc.Type = Monitor.Types.IPC;
                                   	  ipc.Gid = vals[2];
                                          //用户名
                                          ipc.Name = vals[3].trim();
                                          //密码
                                          ipc.Password = vals[4].trim();
                                          //channel
                                          ipc.Channel = Integer.parseInt(channelStr[j].toString());//-----通道号
                                    }
                             	}
                             }

                        }
                        }
                        //类型5：萤石云，字段依次为 标题,类型,URL,用户名,密码
                         else if ("5".equals(vals[1]))
                        {
                            //萤石云
                            _camera.Type = Monitor.Types.萤石云;
                            //URL
                            _camera.URL = vals[2];
                            //用户名
                            _camera.Name = vals[3].trim();
                            //密码
                            _camera.Password = vals[4].trim();
                        }
                        else
                        {
                            _camera.Type = Monitor.Types.Invalid;
                        }
                    }
                }
            }
        }
    }
    
    
    //解析智能告警
    private static void addSecurity(IniReader iniReader, Room room)
    {
        //B:-----------添加主页相关--安防---------
        boolean IsSecRead = false;
        // Builds Security objects from '#deviceSecurity' records 'id,remark,subnet,device,...'
        // with at least five fields. Two further passes give each Security its zones and give each
        // zone its modes. Subnet and device are stored on both the Security and its single
        // ControlData.
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))//安防
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#deviceSecurity".equals(vals[0]))
                    {
                        IsSecRead = true;
                        room.SecurityName = vals[1];
                    }
                }
            }
            else
            {
                if (IsSecRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");//根据，分割数据成字符串数组变量vals中
                    if (vals.length >= 5)
                    {
                        Security _s = new Security();
                        room.AddCommon(_s);
                        //ID
                        _s.SecurityID = Global.GetStringToInteger(vals[0]);
                        //备注
                        _s.Remark = vals[1];
                        //子网号
                        _s.SubnetID = Global.GetStringToInteger(vals[2]);
                        //设备号
                        _s.DeviceID = Global.GetStringToInteger(vals[3]);

                        ControlData _data = new ControlData();
                        
                        //子网号
                        _data.SubnetID = Global.GetStringToInteger(vals[2]);
                        //设备号
                        _data.DeviceID = Global.GetStringToInteger(vals[3]);

                        _s.ControlDataList.add(_data);
                    }
                }
            }
        }
        //获取操作区域和操作模式
        ArrayList<Common> sList = room.GetCommonByTypes(DeviceTypes.安防);
        // Zones come from one fixed header, '#deviceSecurityZone*区域', rather than from an ID.
        // Every Security in the room therefore gets its own copy of the same zone list, built from
        // 'id,remark,zoneId' records with three or more fields.
        for (int j = 0; j < sList.size(); j++)
        {
            Common _c = sList.get(j);
            Security _security = (Security)_c;
            IsSecRead = false;
            //循环区域行数据
            for (int i = 0; i < iniReader.Lines.length; i++)
            {
                String Line = iniReader.Lines[i];
                if (("#deviceSecurityZone*" + "区域").equals(Line))
                {
                    IsSecRead = true;
                }
                else
                {
                    if (IsSecRead)
                    {
                        if ("#Enddevice".equals(Line))
                        {
                            break;
                        }
                        String[] vals = Line.split("\\,");
                        if (vals.length >= 3)
                        {
                            Security.Zone _zone =_security.new Zone();
                            _security.ZoneList.add(_zone);
                            //ID
                            _zone.ID = Global.GetStringToInteger(vals[0]);
                            //备注
                            _zone.Remark = vals[1];
                            //区域ID
                            _zone.ZoneID = Global.GetStringToInteger(vals[2]);
                        }
                    }
                }
            }
        }

        // Runs after all zones exist. Each zone looks for '#deviceSecurityMode*<zoneId>', so a
        // zone ID of 4 reads the lines after that exact header as modes 'id,remark,modeId,...'
        // with four or more fields.
        for (int j = 0; j < sList.size(); j++)
        {
            Common _c = sList.get(j);
            Security _security = (Security)_c;
            //获取操作模式
            for (int k = 0; k < _security.ZoneList.size(); k++)
            {
            	Security.Zone _zone = _security.ZoneList.get(k);
                IsSecRead = false;
                //循环模式行数据
                for (int i = 0; i < iniReader.Lines.length; i++)
                {
                    String Line = iniReader.Lines[i];
                    if (("#deviceSecurityMode*" + _zone.ZoneID).equals(Line))
                    {
                        IsSecRead = true;
                    }
                    else
                    {
                        if (IsSecRead)
                        {
                            if ("#Enddevice".equals(Line))
                            {
                                break;
                            }
                            String[] vals = Line.split("\\,");
                            if (vals.length >= 4)
                            {
                                Security.Mode _mode = _security.new Mode();
                                _zone.ModeList.add(_mode);
                                //ID
                                _mode.ID = Global.GetStringToInteger(vals[0]);
                                //备注
                                _mode.Remark = vals[1];
                                //模式ID
                                _mode.ModeID = Global.GetStringToInteger(vals[2]);
                            }
                        }
                    }
                }
            }
        }
    }
    
    //解析灯光场景
    private static void addLampScene(IniReader iniReader, Room room)
    {
        // Lamp scenes come from the '#deviceLightScreen' section, one per line with three or more
        // fields, keeping the ID and remark. RowID stays raw text here, so the command header
        // '#deviceLightObject*<RowID>' must match it character for character, spaces included.
        boolean IsLampScreenRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#deviceLightScreen".equals(vals[0]))
                    {
                        IsLampScreenRead = true;
                    }
                }
            }
            else
            {
                if (IsLampScreenRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] tempLampScene = Line.split("\\,");
                    if (tempLampScene.length >= 3)
                    {
                    	LampScene NewLampScene = new LampScene();
                        room.AddCommon(NewLampScene);
                        NewLampScene.RowID = tempLampScene[0];
                        NewLampScene.Remark = tempLampScene[1];
                    }
                }
            }
        }
        //提取控制命令
        ArrayList<Common> lampSceneList = room.GetCommonByTypes(DeviceTypes.灯光场景);
        for (int j = 0; j < lampSceneList.size(); j++)
        {
            Common LSCommon = lampSceneList.get(j);
            LampScene LSChild = (LampScene)LSCommon;

            IsLampScreenRead = false;

            //循环灯光场景的数据
            for (int i = 0; i < iniReader.Lines.length; i++)
            {
                String Line = iniReader.Lines[i];
                if (("#deviceLightObject*" + LSChild.RowID).equals(Line))
                {
                    IsLampScreenRead = true;
                }
                else
                {
                    if (IsLampScreenRead)
                    {
                        if ("#Enddevice".equals(Line))
                        {
                            break;
                        }
                        String[] szCmd = Line.split("\\,");
                        if (szCmd.length >= 5)
                        {
                            ControlData szCmdParameter = new ControlData();
                            LSChild.ControlDataList.add(szCmdParameter);
                            //子网号
                            szCmdParameter.SubnetID = Global.GetStringToInteger(szCmd[0]);
                            //设备号
                            szCmdParameter.DeviceID = Global.GetStringToInteger(szCmd[1]);
                            //命令类型  
                            szCmdParameter.Commmand = GetCommandByType(szCmd[2]);
                            //填写灯光数据
                            szCmdParameter.Object1 = Global.GetStringToInteger(szCmd[3]);
                            szCmdParameter.Object2 = Global.GetStringToInteger(szCmd[4]);
                            // Object3 and Object4 are optional: six fields set Object3 only, seven
                            // or more set both, and five leave both as ControlData starts them.
                            if (szCmd.length > 6)
                            {
                                szCmdParameter.Object3 = Global.GetStringToInteger(szCmd[5]);
                                szCmdParameter.Object4 = Global.GetStringToInteger(szCmd[6]);
                            }
                            else if (szCmd.length > 5)
                            {
                                szCmdParameter.Object3 = Global.GetStringToInteger(szCmd[5]);
                            }
                        }
                    }
                }
            }
        }
    }
    
  //解析AQI空气检测模块
    private static void addAQI(IniReader iniReader, Room room)
    {
        // Each '#deviceAQI' record 'subnet,device,loop,remark,type' with five or more fields
        // becomes an AQI. Its ControlData copies only subnet and device, while the loop number
        // stays on the AQI.
        boolean IsAQIRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#deviceAQI".equals(vals[0]))
                    {
                        room.AQIName = vals[1];
                        IsAQIRead = true;
                    }
                }
            }
            else
            {
                if (IsAQIRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");
                    if (vals.length >= 5)
                    {
                    	AQI _aqi = new AQI();
                        room.AddCommon(_aqi);

                        //子网号
                        _aqi.Subnet = Global.GetStringToInteger(vals[0]);
                        //设备号
                        _aqi.Device = Global.GetStringToInteger(vals[1]);
                        //回路号
                        _aqi.Loop = Global.GetStringToInteger(vals[2]);
                        //名字
                        _aqi.Remark = vals[3];
                        //类型
                        _aqi.Type=Global.GetStringToInteger(vals[4]);
                        
                        ControlData _data = new ControlData();
                        _data.SubnetID=_aqi.Subnet;
                        _data.DeviceID=_aqi.Device;
                        _aqi.ControlDataList.add(_data);
                    }
                }
            }
        }
    }
    
    //解析温度显示
    private static void addTemperatureShow(IniReader iniReader, Room room)
    {
        // Records 'where,show,subnet,device,loop' with five or more fields become RoomTemperature
        // entries. vals[0] decides whether vals[1] is the indoor or the outdoor show flag.
        boolean IsTemperatureRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#deviceTemp".equals(vals[0]))
                    {
                    	IsTemperatureRead = true;
                    }
                }
            }
            else
            {
                if (IsTemperatureRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");
                    if (vals.length >= 5)
                    {
                    	RoomTemperature _roomTemp = new RoomTemperature();
                        room.AddCommon(_roomTemp);

                        //室内或室外
                        _roomTemp.IndoorOrOutdoor = Global.GetStringToInteger(vals[0]);
                        
                        // Only 1 and 2 are handled: a line starting '1,1,...' sets IndoorIsShow to
                        // 1 and '2,0,...' sets OutdoorIsShow to 0. Any other value sets neither
                        // flag but still creates the entry.
                        if(Global.GetStringToInteger(vals[0])==1){
	                        //室内是否显示
	                        _roomTemp.IndoorIsShow = Global.GetStringToInteger(vals[1]);
                        }
                        else if(Global.GetStringToInteger(vals[0])==2){
	                        //室外是否显示
	                        _roomTemp.OutdoorIsShow = Global.GetStringToInteger(vals[1]);
                        }
                        // The ControlData holds the sensor address: subnet from vals[2], device
                        // from vals[3], and the loop from vals[4] in Object1.
                        ControlData _data = new ControlData();
                        _roomTemp.ControlDataList.add(_data);
                    	//子网号
                        _data.SubnetID = Global.GetStringToInteger(vals[2]);
                        //设备号
                        _data.DeviceID = Global.GetStringToInteger(vals[3]);
                        //回路号
                        _data.Object1 = Global.GetStringToInteger(vals[4]);
                    }
                }
            }
        }
    }

    //解析语音控制-----成功解析
    private static void addVoiceSussess(IniReader iniReader, Room room)
    {
        // Reads, for this room only, the section headed '#deviceVoiceName*二级语音*<room name>'. Each
        // line 'keywords|commands' that contains a '|' becomes a Voice(1), whose keywords and
        // commands are split out below.
        boolean IsVoiceRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
        	String Line = iniReader.Lines[i];
            // Unlike device sections, only '#deviceVoiceName' lines act as headers here; every
            // other line after the header is data.
            if (Line.startsWith("#deviceVoiceName"))
            {
                String[] vals = Line.split("\\*");
                // Exactly three '*' parts are required, and both the kind and the room name must
                // match exactly, so sections for other rooms are skipped.
                if (3 == vals.length)
                {
                    if (vals[1].equals("二级语音"))//vals[2]是房间
                    {
                        if(room.Name.equals(vals[2])){
                        	IsVoiceRead = true;
                        }
                    }
                }
            }
            else
            {
                if (IsVoiceRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    //格式：关键词(多个以+分隔)|子网号,设备号,命令类型,命令值1,命令值2(多条以*分隔)
                    String[] vals = Line.split("\\|");
                    
                    if (vals.length >= 2)
                    {
                    	Voice _voice = new Voice(1);//二级语音
                        room.AddCommon(_voice);

                    	// Keywords are split on '+', so 'on+light' becomes two keywords. A line
                    	// without '+' keeps its whole keyword text as the only entry.
                    	if (vals[0].indexOf("+") >= 0)
                        {
                    		_voice.KeyWord = vals[0].split("\\+");//是复合控制语音
                        }
                        else if(vals[0]!=null)
                        {
                        	_voice.KeyWord = new String[1];
                        	_voice.KeyWord[0] = vals[0];//分析出来的多个语音关键字保存到KeyWord数组中
                        }
                        
                    	//解析每一行的指令
                        if (vals[1].indexOf("*") >= 0)//需添加多个控制命令，是合体指令
                        {
                            // Several commands are joined by '*'. For example
                            // 'on|1,2,2,1,100*1,3,2,1,0' adds two ControlData, the first with
                            // SubnetID 1, DeviceID 2, command 通用开关, Object1 1 and Object2 100.
                            // Every command needs at least five comma fields; a shorter one throws
                            // ArrayIndexOutOfBoundsException, and the catch in iniDevicesParmeter
                            // ends all further parsing.
                            String[] temp=vals[1].split("\\*");
                            for (int x = 0; x <temp.length; x++)
                            {
                                String[] szLineValue = temp[x].split("\\,");

                                ControlData szCmdParameter = new ControlData();
                                _voice.ControlDataList.add(szCmdParameter);

                                //子网号
                                szCmdParameter.SubnetID = Global.GetStringToInteger(szLineValue[0]);
                                //设备号
                                szCmdParameter.DeviceID = Global.GetStringToInteger(szLineValue[1]);
                                //命令类型  
                                szCmdParameter.Commmand = GetCommandByType(szLineValue[2]);
                                //命令值
                                szCmdParameter.Object1 = Global.GetStringToInteger(szLineValue[3]);
                                szCmdParameter.Object2 = Global.GetStringToInteger(szLineValue[4]);
                            }
                        }
                        else if(vals[1]!=null)
                        {
                            String[] szLineValue = vals[1].split("\\,");

                            ControlData szCmdParameter = new ControlData();
                            _voice.ControlDataList.add(szCmdParameter);

                            //子网号
                            szCmdParameter.SubnetID = Global.GetStringToInteger(szLineValue[0]);
                            //设备号
                            szCmdParameter.DeviceID = Global.GetStringToInteger(szLineValue[1]);
                            //命令类型  
                            szCmdParameter.Commmand = GetCommandByType(szLineValue[2]);
                            //命令值
                            szCmdParameter.Object1 = Global.GetStringToInteger(szLineValue[3]);
                            szCmdParameter.Object2 = Global.GetStringToInteger(szLineValue[4]);
                        }
                    }
                }
            }
        }
    }
    //-----------解析语音控制-----反馈失败
    private static void addVoiceFailure(IniReader iniReader, Room room)
    {
        // Reads '#deviceVoiceName*FAILED*<room name>' for this room. Each line
        // 'subnet,device,type,o1,o2' with five or more fields becomes its own Voice(0) with a
        // single ControlData; keywords are not set here.
        boolean IsVoiceRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#deviceVoiceName"))
            {
                String[] vals = Line.split("\\*");
                if (3 == vals.length)
                {
                    if (vals[1].equals("FAILED"))
                    {
                        if(room.Name.equals(vals[2])){
                        	IsVoiceRead = true;
                       }
                    }
                }
            }
            else
            {
                if (IsVoiceRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] szLineValue = Line.split("\\,");
                    if (szLineValue.length >= 5)
                    {
                    	Voice _voice = new Voice(0);
                        room.AddCommon(_voice);

                        ControlData szCmdParameter = new ControlData();
                        _voice.ControlDataList.add(szCmdParameter);

                        //子网号
                        szCmdParameter.SubnetID = Global.GetStringToInteger(szLineValue[0]);
                        //设备号
                        szCmdParameter.DeviceID = Global.GetStringToInteger(szLineValue[1]);
                        //命令类型
                        szCmdParameter.Commmand = GetCommandByType(szLineValue[2]);
                        //命令值
                        szCmdParameter.Object1 = Global.GetStringToInteger(szLineValue[3]);
                        szCmdParameter.Object2 = Global.GetStringToInteger(szLineValue[4]);
                    }
                }
            }
        }
    }

    //解析智能电表设备
    private static void addSmartMeters(IniReader iniReader, Room room)
    {
        // Each '#deviceEM' record 'remark,subnet,device,type,phase' with five or more fields
        // becomes a SmartMeters entry, numbered from 1 within this room. Subnet and device are
        // kept in its single ControlData.
        boolean IsSmartMetersRead = false;
        int meterId = 1;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
        	String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#deviceEM".equals(vals[0]))
                    {
                        room.SmartMetersName = vals[1].trim();
                        IsSmartMetersRead = true;
                    }
                }
            }
            else
            {
            	//以，分割
                if (IsSmartMetersRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");
                    if (vals.length >= 5)
                    {
                    	SmartMeters smartMeters = new SmartMeters();
                        room.AddCommon(smartMeters);

                        smartMeters.meterId=meterId++;
                        //备注名称
                        smartMeters.Remark = vals[0];
                        //calType
                        smartMeters.metersType = Global.GetStringToInteger(vals[3]);

                        //phaseFalg
                        smartMeters.phaseFalg = Global.GetStringToInteger(vals[4]);

                        ControlData _data = new ControlData();
                        
                        smartMeters.ControlDataList.add(_data);
                         //子网号
                        _data.SubnetID = Global.GetStringToInteger(vals[1]);
                        //设备号
                        _data.DeviceID = Global.GetStringToInteger(vals[2]);
                    }
                }
            }
        }
    }

    //-----解析矩阵
    private static void addMatrix(IniReader iniReader, Room room)
    {
        // Reads matrix entries 'id,name[,image]' from the '#devicezuheName' section. Then, for
        // every entry, it reads the commands under '#devicezuheDevice*<id>', the second-level
        // names under '#devicezuheRootName*<id>', and finally each second-level entry's commands.
        // The order matters: the last pass walks the second-level lists filled by the pass before
        // it.
        boolean IsTVRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#devicezuheName".equals(vals[0]))
                    {
                        room.MatrixName = vals[1].trim();
                        IsTVRead = true;
                    }
                }
            }
            else
            {
                if (IsTVRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    
                    String[] vals = Line.split("\\,");
                    // A record needs an ID and a name; the image field is optional.
                    if (vals.length >= 2)
                    {
                    	Matrix matrix = new Matrix();
                        room.AddCommon(matrix);

                        matrix.matrixId = Global.GetStringToInteger(vals[0]);
                        matrix.matrixFirstName = vals[1];
                        
                        // Exactly two fields give an empty image name and exactly three take
                        // vals[2]. Four or more fields leave matrixImageName untouched.
                        if(vals.length==2){
	                        matrix.matrixImageName="";
                        }
                        else if(vals.length==3){
	                        matrix.matrixImageName=vals[2]; 
                        }
                        
                    }
                }
            }
        }
        
      //提取控制命令
        ArrayList<Common> tvList = room.GetCommonByTypes(DeviceTypes.矩阵);
        // Commands are looked up per matrix, so matrixId 2 uses the header '#devicezuheDevice*2'.
        for (int j = 0; j < tvList.size(); j++)
        {
            Common common = tvList.get(j);
            Matrix _matrix = (Matrix)common;
            IsTVRead = false;
            for (int i = 0; i < iniReader.Lines.length; i++)
            {
                String Line = iniReader.Lines[i];
                if (("#devicezuheDevice*" + _matrix.matrixId).equals(Line))
                {
                    IsTVRead = true;
                }
                else
                {
                	//获取矩阵切换命令
                    if (IsTVRead)
                    {
                        if ("#Enddevice".equals(Line))
                        {
                            break;
                        }
                        String[] vals = Line.split("\\,");
                        if (vals.length >= 5)
                        {
                            ControlData _data = new ControlData();
                            _matrix.ControlDataList.add(_data);
                            //子网号
                            _data.SubnetID = Global.GetStringToInteger(vals[0]);
                            //设备号
                            _data.DeviceID = Global.GetStringToInteger(vals[1]);
                            //命令类型  
                            _data.Commmand = GetCommandByType(vals[2]);
                            //命令值
                            _data.Object1 = Global.GetStringToInteger(vals[3]);
                            _data.Object2 = Global.GetStringToInteger(vals[4]);
                        }
                    }
                }
            }
        }
        //获取二级名称
        for (int j = 0; j < tvList.size(); j++)
        {
            Common common = tvList.get(j);
            Matrix _matrix = (Matrix)common;
            getDevicezuheRootName(_matrix.matrixId, iniReader,_matrix);
        }
        //获取二级控制命令
        for (int j = 0; j < tvList.size(); j++)
        {
            Common common = tvList.get(j);
            Matrix _matrix = (Matrix)common;
            getDevicezuheRootObject(_matrix.matrixId, iniReader,_matrix);
        }
        
    }
    //矩阵投屏二级名称
    private static void getDevicezuheRootName(int matrixId, IniReader iniReader, Matrix _matrix)
    {
        // Adds second-level entries 'id,name[,image]' from '#devicezuheRootName*<matrixId>' to the
        // matrix. The image rule is the same as at the first level: two fields give an empty name,
        // three take vals[2].
        boolean IsMatrixRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (("#devicezuheRootName*" + matrixId).equals(Line))
            {
                IsMatrixRead = true;
            }
            else
            {
                if (IsMatrixRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");
                    //获取二级名称
                    if (vals.length >= 2)
                    {
                    	MatrixSecond matrixSecond = new MatrixSecond();
                        _matrix.AddMatrixSecond(matrixSecond);

                        matrixSecond.matrixSecondId = Global.GetStringToInteger(vals[0]);
                        matrixSecond.matixSecondName = vals[1];
                        
                        if(vals.length==2){
                        	matrixSecond.matixSecondImageName="";
                           }
                           else if(vals.length==3){
                        	   matrixSecond.matixSecondImageName=vals[2]; 
                           }
                       
                    }
                }
            }
        }
    }
    
    //矩阵二级投屏获取二级命令
    private static void getDevicezuheRootObject(int matrixId, IniReader iniReader, Matrix _matrix)
    {
    	// Searches only the second-level entries that getDevicezuheRootName has already added, and
    	// a null list skips the method. Each entry reads its commands under
    	// '#devicezuheRootObject*<matrixId>-<secondId>', for example '#devicezuheRootObject*2-5'.
    	ArrayList<MatrixSecond> sList = _matrix.getMatrixSecondList();
        if(sList!=null){
        for (int i = 0; i < sList.size(); i++)
        {
    
        	MatrixSecond matrixSecond = sList.get(i);
            boolean IsMatrixRead = false;
            // 解析二级投屏控制命令
            for (int j = 0; j < iniReader.Lines.length; j++)
            {
                String Line = iniReader.Lines[j];
                if (("#devicezuheRootObject*" + _matrix.matrixId + "-" + matrixSecond.matrixSecondId).equals(Line))
                {
                    IsMatrixRead = true;
                }
                else
                {
                    if (IsMatrixRead)
                    {
                        if ("#Enddevice".equals(Line))
                        {
                            break;
                        }
                        String[] vals = Line.split("\\,");
                        if (vals.length >= 5)
                        {
                            ControlData _data = new ControlData();
                            matrixSecond.ControlDataList.add(_data);
                            //子网号
                            _data.SubnetID = Global.GetStringToInteger(vals[0]);
                            //设备号
                            _data.DeviceID = Global.GetStringToInteger(vals[1]);
                            //命令类型  
                            _data.Commmand = GetCommandByType(vals[2]);
                            //命令值
                            _data.Object1 = Global.GetStringToInteger(vals[3]);
                            _data.Object2 = Global.GetStringToInteger(vals[4]);
                        }
                    }
                }
            }
        }
      }
    }
    
  //解析电源总控
    private static void addPowerSetting(IniReader iniReader, Room room)
    {
        // Power buttons come from '#devicePowerElectricMessage' records
        // 'id,name,onImage,offImage,buttonId'. Commands are looked up by buttonId rather than id,
        // under '#devicePowerElectricTargetList*<buttonId>', and need seven fields to fill Object1
        // to Object4.
        boolean IspowerRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    //添加电源总控
                    if ("#devicePowerElectricMessage".equals(vals[0]))
                    {
                        room.PowerName = vals[1].trim();
                        IspowerRead = true;
                    }
                }
            }
            else
            {
                if (IspowerRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");
                    //电源总控
                    if (vals.length >= 5)
                    {
                    	PowerSetting powerSetting = new PowerSetting();
                        room.AddCommon(powerSetting);

                        powerSetting.powerId = Global.GetStringToInteger(vals[0]);
                        powerSetting.powerName = vals[1];
                        powerSetting.powerOnImageName = vals[2];
                        powerSetting.powerOffImageName = vals[3];
                        powerSetting.powerButonId = Global.GetStringToInteger(vals[4]);
                        
                    }
                }
            }
        }
        
      //提取控制命令
        ArrayList<Common> list_common = room.GetCommonByTypes(DeviceTypes.电源总控);
        for (int j = 0; j < list_common.size(); j++)
        {
            Common temp_common = list_common.get(j);
            PowerSetting _powerSetting = (PowerSetting)temp_common;
            IspowerRead = false;
            for (int i = 0; i < iniReader.Lines.length; i++)
            {
                String Line = iniReader.Lines[i];
                if (("#devicePowerElectricTargetList*" + _powerSetting.powerButonId).equals(Line))
                {
                	IspowerRead = true;
                }
                else
                {
                    if (IspowerRead)
                    {
                        if ("#Enddevice".equals(Line))
                        {
                            break;
                        }
                        String[] vals = Line.split("\\,");
                        if (vals.length >= 7)
                        {
                            ControlData _data = new ControlData();
                            _powerSetting.ControlDataList.add(_data);
                            //子网号
                            _data.SubnetID = Global.GetStringToInteger(vals[0]);
                            //设备号
                            _data.DeviceID = Global.GetStringToInteger(vals[1]);
                            //命令类型  
                            _data.Commmand = GetCommandByType(vals[2]);
                            //命令值
                            _data.Object1 = Global.GetStringToInteger(vals[3]);
                            _data.Object2 = Global.GetStringToInteger(vals[4]);
                      
                            _data.Object3 = Global.GetStringToInteger(vals[5]);
                            _data.Object4 = Global.GetStringToInteger(vals[6]);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Reads Media entries 'id,flag' from the '#deviceMedia' section. It then reads each entry's
     * five-field commands from '#deviceMediaObject*<id>', using the same two-pass scheme as the
     * other devices.
     */
    private static void addMedia(IniReader iniReader, Room room)
    {
        boolean IsMediaRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#deviceMedia".equals(vals[0]))
                    {
                        room.MediaName = vals[1].trim();
                        IsMediaRead = true;
                    }
                }
            }
            else
            {
                if (IsMediaRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");
                    
                    if (vals.length >= 2)
                    {
                    	Media media = new Media();
                        room.AddCommon(media);

                        // mediaFlag is kept as raw text.
                        media.mediaId = Global.GetStringToInteger(vals[0]);
                        media.mediaFlag = vals[1];
                       
                    }
                }
            }
        }
        
      //提取控制命令
        ArrayList<Common> list_common = room.GetCommonByTypes(DeviceTypes.Media);
        for (int j = 0; j < list_common.size(); j++)
        {
            Common temp_common = list_common.get(j);
            Media _media = (Media)temp_common;
            IsMediaRead = false;
            for (int i = 0; i < iniReader.Lines.length; i++)
            {
                String Line = iniReader.Lines[i];
                if (("#deviceMediaObject*" + _media.mediaId).equals(Line))
                {
                	IsMediaRead = true;
                }
                else
                {
                    if (IsMediaRead)
                    {
                        if ("#Enddevice".equals(Line))
                        {
                            break;
                        }
                        String[] vals = Line.split("\\,");
                        if (vals.length >= 5)
                        {
                            ControlData _data = new ControlData();
                            _media.ControlDataList.add(_data);
                            //子网号
                            _data.SubnetID = Global.GetStringToInteger(vals[0]);
                            //设备号
                            _data.DeviceID = Global.GetStringToInteger(vals[1]);
                            //命令类型  
                            _data.Commmand = GetCommandByType(vals[2]);
                            //命令值
                            _data.Object1 = Global.GetStringToInteger(vals[3]);
                            _data.Object2 = Global.GetStringToInteger(vals[4]);
                        }
                    }
                }
            }
        }
    }
    
    //解析投影机
    private static void addProjector(IniReader iniReader, Room room)
    {
    	// Same single-device pattern as addDVD for the '#deviceTYJ' header, storing ProjectorName
    	// and filling one Projector.
    	Projector projector = null;
        boolean IsProjectorRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#deviceTYJ".equals(vals[0]))
                    {
                        IsProjectorRead = true;
                        room.ProjectorName = vals[1];
                        projector = new Projector();
                        room.AddCommon(projector);
                    }
                }
            }
            else
            {
                if (IsProjectorRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");
                    if (vals.length >= 6&&projector!=null)
                    {
                        ControlData _data = new ControlData();
                        projector.ControlDataList.add(_data);
                        //备注
                        _data.Remark = vals[0];
                        //子网号
                        _data.SubnetID = Global.GetStringToInteger(vals[1]);
                        //设备号
                        _data.DeviceID = Global.GetStringToInteger(vals[2]);
                        //命令类型  
                        _data.Commmand = GetCommandByType(vals[3]);
                        //命令值
                        _data.Object1 = Global.GetStringToInteger(vals[4]);
                        _data.Object2 = Global.GetStringToInteger(vals[5]);
                    }
                }
            }
        }
    }
    
    //解析家庭影院
    private static void addHomeTheater(IniReader iniReader, Room room)
    {
        // Home theater entries come from '#deviceHomeTheater' records with five or more fields,
        // keyed by the homeId in vals[2]. The passes that follow store raw text lines rather than
        // parsed objects: long-press lines, click lines, button lines of fifteen or more fields,
        // and each button's command lines.
        boolean IsHomeTheaterRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
        	 String Line = iniReader.Lines[i];
             if (Line.startsWith("#device"))
             {
                 String[] vals = Line.split("\\*");
                 if (2 == vals.length)
                 {
                     if ("#deviceHomeTheater".equals(vals[0]))
                     {
                         room.HomeTheaterName = vals[1].trim();
                         IsHomeTheaterRead = true;
                     }
                 }
             }
             else
             {
             	//以，分割
                 if (IsHomeTheaterRead)
                 {
                     if ("#Enddevice".equals(Line))
                     {
                         break;
                     }
                     String[] vals = Line.split("\\,");
                     //至少五个
                     if (vals.length >= 5)
                     {
                     	HomeTheater homeTheater = new HomeTheater();
                        room.AddCommon(homeTheater);
                        
                        // The ID comes from the third field and the name from the second, so
                        // '0,Cinema,4,off.png,on.png' gives homeId 4 and homeName 'Cinema'.
                        homeTheater.homeId = Global.GetStringToInteger(vals[2]);
                        homeTheater.homeName = vals[1];
                        homeTheater.unSelectName = vals[3];
                        homeTheater.selectName = vals[4];
                        
                        
                     }
                 }
             }
        }
        // Every later pass walks this same list of home theaters and resets the section flag for
        // each entry.
        ArrayList<Common> list_com = room.GetCommonByTypes(DeviceTypes.家庭影院);
        //获取长按控制命令                                
        for (int j = 0; j < list_com.size(); j++)
        {
            Common common = list_com.get(j);
            HomeTheater _homeTheater = (HomeTheater)common;
            IsHomeTheaterRead = false;
            for (int i = 0; i < iniReader.Lines.length; i++)
            {
                String Line = iniReader.Lines[i];
                //获取长按的名字和数据
                if (("#deviceHomeLongDownObject*" + _homeTheater.homeId).equals(Line))
                {
                    IsHomeTheaterRead = true;
                }
                else
                {
                    if (IsHomeTheaterRead)
                    {
                        if ("#Enddevice".equals(Line))
                        {
                            break;
                        }
                        String[] vals = Line.split("\\,");
                        if (vals.length >= 6)
                        {
                            // Lines with at least six comma fields are stored unchanged; shorter
                            // lines are dropped without ending the section.
                            _homeTheater.allHomeLongDownList.add(Line);
                        }
                    }
                }
            }
        }

        //获取短按按键的数据
        for (int j = 0; j < list_com.size(); j++)
        {
            Common common = list_com.get(j);
            HomeTheater _homeTheater = (HomeTheater)common;
            IsHomeTheaterRead = false;
            for (int i = 0; i < iniReader.Lines.length; i++)
            {
                String Line = iniReader.Lines[i];
                //获取短按按键的数据
                if (("#deviceHomeLongDownClickObject*" + _homeTheater.homeId).equals(Line))
                {
                    IsHomeTheaterRead = true;
                }
                else
                {
                    if (IsHomeTheaterRead)
                    {
                        if ("#Enddevice".equals(Line))
                        {
                            break;
                        }
                        String[] vals = Line.split("\\,");
                        if (vals.length >= 6)
                        {
                            // Click lines follow the same rule as long-press lines, but under
                            // '#deviceHomeLongDownClickObject*<homeId>'.
                            _homeTheater.allHomeClickList.add(Line);
                        }
                    }
                }
            }
        }
        
     //获取所有的按钮信息
        for (int j = 0; j < list_com.size(); j++)
        {
            Common common = list_com.get(j);
            HomeTheater _roomTheater = (HomeTheater)common;
            IsHomeTheaterRead = false;
            for (int i = 0; i < iniReader.Lines.length; i++)
            {
                String Line = iniReader.Lines[i];

                // trim applies only to the header built here, so a line in the file with trailing
                // spaces still fails to match.
                if (("#deviceHomeTheaterButton*" + _roomTheater.homeId).trim().equals(Line))
                {
                	IsHomeTheaterRead = true;
                }
                else
                {
                    if (IsHomeTheaterRead)
                    {
                        if ("#Enddevice".equals(Line))
                        {
                            break;
                        }
                        String[] vals = Line.split("\\,");
                        // Button lines need fifteen fields, which guarantees that the third field,
                        // used as buttonId below, exists.
                        if (vals.length >= 15)
                        {
                        	 _roomTheater.allHomeButtonInfoList.add(Line);
                        }
                    }
                }
            }
        }
     //遍历所有的按钮信息，得到按钮ID,再根据按钮ID解析出相应的命令（每个按钮可能对应多条指令）
        for(int j=0;j<list_com.size();j++){
        	Common common = list_com.get(j);
            HomeTheater _roomTheater = (HomeTheater)common;
            // Each stored button line's third field is its buttonId, and its commands live under
            // '#deviceHomeTheaterButtonObject*<buttonId>'. For buttonId '7', a command
            // '1,2,2,1,100' is kept as '1,2,2,1,100,7'. All buttons share one list but stay
            // separable by the last field.
            for(int k=0;k<_roomTheater.allHomeButtonInfoList.size();k++){
            	//buttonId
            	String buttonId=_roomTheater.allHomeButtonInfoList.get(k).split(",")[2];//每个按钮都有自己唯一的buttonId
            	IsHomeTheaterRead = false;//每次都需要更新
            	for (int i = 0; i < iniReader.Lines.length; i++)
                {
            		String Line = iniReader.Lines[i];
                    if (("#deviceHomeTheaterButtonObject*" + buttonId).trim().equals(Line))
                    {
                    	 IsHomeTheaterRead = true;
                    }
                    else
                    {
                        if (IsHomeTheaterRead)
                        {
                            if ("#Enddevice".equals(Line))
                            {
                                break;
                            }
                            String[] vals = Line.split("\\,");
                            if (vals.length >= 5)
                            {	
                            	 Line=Line+","+buttonId;
                            	_roomTheater.allButtonClickData.add(Line);
                            }
                        }
                    }
                }
            }
        }
    }
        
    
    //----十六进制字符串转换为整数，非十六进制字符按0处理
    private static int change(String str)
    {

        // Replaces every character that is neither a digit nor a-f/A-F with '0', then parses base
        // 16. For example '1A' gives 26, 'G1' becomes '01' and gives 1, and '1z' becomes '10' and
        // gives 16. Values above 7FFFFFFF make parseInt throw.
        int b = Integer.parseInt(str.replaceAll("[\\D&&[^a-fA-F]]", "0"), 16);
        return b;
    }
    
    /**
     * Resets the shared state that a reload rebuilds: the room list, and the static AC.ACCount
     * counter, which goes back to 1. The AccessControl and VideoDoorLock lists are cleared by
     * their own adders instead.
     */
    private static void clearRAM()
    {
        Room.ClearListRoom();
        AC.ACCount = 1;
    }

    //-----------解析-对讲设备
    private static void addAccessContorl(IniReader iniReader)
    {
    	// Fills AccessControl.list from the '#deviceCamera' section of HDLAccess.txt. Records need
    	// nine fields, 'ip,port,user,password,channel,typeCode,remark,switchNo,switchValue', plus
    	// an optional tenth. An exception stops the scan and keeps the entries added so far, and
    	// the OK log line is written either way.
    	try{
    	AccessControl.list.clear();//先清空，防止累积
        boolean IsZoneRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            // Headers here must start with '#deviceCamera', so other '#device' lines inside the
            // section are handled as data lines rather than headers.
            if (Line.startsWith("#deviceCamera"))
            {
            	//*号隔开的数据
                String[] vals = Line.split("\\*");
                //下标1是cameraName
                if (2 == vals.length)
                {
                	//格式固定
                    if ("#deviceCamera".equals(vals[0]))
                    {
                        IsZoneRead = true;
                    }
                }
            }
            else
            {
                if (IsZoneRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    //以，分割，赋值到字符串数组变量vals中
                    String[] vals = Line.split("\\,");
                    if (vals.length >= 9)
                    {
                    	AccessControl accessControl = new AccessControl();
                        AccessControl.list.add(accessControl);
                        accessControl.IPAddress = vals[0].toString();
                        accessControl.Port = Global.GetStringToInteger(vals[1].toString());
                        accessControl.Name = vals[2].toString();
                        accessControl.Password = vals[3].toString();
                        accessControl.Channel = Global.GetStringToInteger(vals[4].toString());//通道号
                        //备注
                        accessControl.Remark = vals[6].toString();
                        accessControl.SwitchNo = Global.GetStringToInteger(vals[7].toString());
                        accessControl.SwitchValue= Global.GetStringToInteger(vals[8].toString());
                        // vals[5] is a type code compared after trimming. '#3', '#2' and '#5' each
                        // pick their own Monitor type, and any other code, including an empty one,
                        // falls back to the type set in the final else branch.
                        if (vals[5].toString().trim().equals("#3"))//中科汇大
                        {
                            accessControl.Type = Monitor.Types.中科汇大;
                            try
                            {
                                accessControl.InetAddress = InetAddress.getByName(vals[0]);
                            }
                            catch(Exception e)
                            {
                            	
                            }
                            
                            // For '#3', a tenth field means P2P, with that field as RemoteID. For
                            // '#2' and '#5', the tenth field is the URL.
                            if (vals.length > 9)
                            {
                                accessControl.IsP2P = true;
                                accessControl.RemoteID = vals[9].toString();
                            }
                            else
                            {
                                accessControl.IsP2P = false;
                            }
                        }
                        else if (vals[5].toString().trim().equals("#2"))//URL类型一
                        {
                            accessControl.Type = Monitor.Types.URL类型一;
                            if (vals.length > 9)
                            {
                                accessControl.URL = vals[9].toString();
                            }
                        }
                        else if (vals[5].toString().trim().equals("#5"))//萤石云
                        {
                            accessControl.Type = Monitor.Types.萤石云;
                            if (vals.length > 9)
                            {
                                accessControl.URL = vals[9].toString();
                            }
                        }
                        else //海康，默认值
                        {
                            accessControl.Type = Monitor.Types.海康类型一;
                        }
                    }
                }
            }
        }
       
    	}catch (Exception ex){
         ex.getStackTrace();
    }
    	 Log.i("AccessContorl", "OK");
    }

    //-----------解析-对讲场景点
    private static void addAccessScene(IniReader iniReader)
    {
    	// Fills AccessControl.SceneList from HDLAccess.txt. Scenes come from the '#deviceScreen'
    	// section as 'row,remark' records with two or more fields, then each scene's five-field
    	// commands from '#deviceObject*<row>'. An exception stops the scan, and the scenes and
    	// commands read so far are kept.
    	try{
    	AccessControl.SceneList.clear();//先清空，防止累积
        boolean IsDeviceRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#device"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#deviceScreen".equals(vals[0]))
                    {
                        IsDeviceRead = true;
                    }
                }
            }
            else
            {
                if (IsDeviceRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    String[] vals = Line.split("\\,");
                    if (vals.length >= 2)
                    {
                        // These Scene objects go only into AccessControl.SceneList, not into any
                        // room.
                        Scene _s = new Scene();
                        
                        //场景编号
                        _s.RowID = Global.GetStringToInteger(vals[0]);
                        //名称
                        _s.Remark = vals[1].toString();
                        //将设备添加到场景列表
                        AccessControl.SceneList.add(_s);
                    }
                }
            }
        }
        //提取控制命令
        for(int i=0;i < AccessControl.SceneList.size();i++)
        {
        	Scene _s = AccessControl.SceneList.get(i);
            IsDeviceRead= false;
            for (int j = 0; j < iniReader.Lines.length; j++)
            {
                String Line = iniReader.Lines[j];
                // A scene with RowID 2 takes its commands from the lines after '#deviceObject*2'
                // in HDLAccess.txt.
                if (("#deviceObject*" + _s.RowID).equals(Line))
                {
                    IsDeviceRead = true;
                }
                else
                {
                    if (IsDeviceRead)
                    {
                        if ("#Enddevice".equals(Line))
                        {
                            break;
                        }
                        String[] vals = Line.split("\\,");
                        if (vals.length >= 5)
                        {
                            ControlData _data = new ControlData();
                            _s.ControlDataList.add(_data);
                            //子网号
                            _data.SubnetID = Global.GetStringToInteger(vals[0]);
                            //设备号
                            _data.DeviceID = Global.GetStringToInteger(vals[1]);
                            //命令类型  
                            _data.Commmand = GetCommandByType(vals[2]);
                            //命令值
                            _data.Object1 = Global.GetStringToInteger(vals[3]);
                            _data.Object2 = Global.GetStringToInteger(vals[4]);
                        }
                    }
                }
            }
        }
    	}catch (Exception ex){
         ex.getStackTrace();
    	}
    }

  //-----H:------------解析门口机
    private static void addLock(IniReader iniReader)
    {
        // Fills VideoDoorLock.list from the '#videoLock' section of Video.txt, clearing the list
        // first; here headers are lines starting with '#video'. Records
        // 'id,name,subnet,device,password' need five fields, and the name is stored as both Name
        // and Remark. There is no catch in this method, so an exception reaches iniDevicesParmeter
        // and ends the whole load.
        VideoDoorLock.list.clear();
        boolean IsLockRead = false;
        for (int i = 0; i < iniReader.Lines.length; i++)
        {
            String Line = iniReader.Lines[i];
            if (Line.startsWith("#video"))
            {
                String[] vals = Line.split("\\*");
                if (2 == vals.length)
                {
                    if ("#videoLock".equals(vals[0]))
                    {
                        IsLockRead = true;
                    }
                }
            }
            else
            {
                if (IsLockRead)
                {
                    if ("#Enddevice".equals(Line))
                    {
                        break;
                    }
                    //依次读取
                    String[] vals = Line.split("\\,");
                    if (vals.length >= 5)
                    {
                    	VideoDoorLock mLock=new VideoDoorLock();
                    	VideoDoorLock.list.add(mLock);
                        mLock.ID=Global.GetStringToInteger(vals[0]);
                        mLock.Name = vals[1];
                        mLock.Remark = vals[1];
                      
                        mLock.SubNetID = Global.GetStringToInteger(vals[2]);
                        mLock.DeviceID = Global.GetStringToInteger(vals[3]);
                        mLock.Pwd = vals[4];
                    }
                }
            }
        }
    }

}
