/*
 * Keeps a room's display names for each device group, its device lines and, for hotel hosts, the
 * MAC, password and address used to talk to them. The static ListRoom registry and CurrentRoom are
 * shared by the whole app. Other classes scan the registry through GetAllRoomInfo. For hotel
 * rooms, Register sends login, status-read and port-open packets and counts calls in time.
 * UpdateDoorbell resets that counter when a reply from the room's address arrives, so ReadFinished
 * falls back to false after enough calls with no reply.
 */
package com.ObteTra.obtetra.Manager;

import com.ObteTra.obtetra.MainActivity;

import java.net.InetAddress;
import java.util.ArrayList;
import sendData.Commands;

public class Room 
{
	//房间ID
	public int ID;
	//灯光的自定义名称，默认“Lamp”
	public String LampName = "Lamp";
	//电视的自定义名称，默认“TV”
	public String TVName = "TV";
	//窗帘的自定义名称，默认“Curtain”
	public String CutainName = "Curtain";
	//影音控制的自定义名称，默认“DVD”
	public String DVDName = "DVD";
	//安防控制的自定义名称，默认“Security”
	public String SecurityName = "Security";
	//蓝光机的自定义名称，默认“BlueRay”
	public String BlueRayName = "BlueRay";
	//场景的自定义名称，默认“Scene”
	public String SceneName = "Scene";
	//摄像头的自定义名称，默认"Camera"
	public String CameraName = "Camera";
	//KTV的自定义名称，默认"KTV"
	public String KTVName = "KTV";
	//热启动的自定义名称，默认"Hot"
	public String HotName = "Hot";
	//Voice的自定义名称，默认"Voice"
	public String VoiceName = "Voice";
	//智能电表的自定义名称，默认"SmartMeters"
	public String SmartMetersName = "SmartMeters";
	//矩阵的自定义名称，默认"Matrix"
	public String MatrixName = "Matrix";
	//电源总控的自定义名称，默认"PowerSettring"
	public String PowerName = "PowerSettring";
	//多媒体的自定义名称，默认"Media"
	public String MediaName = "Media";
	//投影机的自定义名称，默认"Projector"
	public String ProjectorName = "Projector";
	//家庭影院的自定义名称，默认"Home Theater"
	public String HomeTheaterName = "Home Theater";
	//空调的自定义名称，默认"AC"
	public String ACName = "AC";
	//功放控制的自定义名称，默认"PA"
	public String PAName = "PA";
	//AQI的自定义名称，默认"AQI"
	public String AQIName = "AQI";
	
	//房间名称
	public String Name = "";
	//房间类别
	public String Type = "";
	//是否单元门
	public boolean IsUnitary = true;
	//房间下的线路集合
	private ArrayList<Common> deviceArrayList = new ArrayList<Common>();
	//是否酒店主机
	public boolean IsHotel = false;
	//MAC地址
	public byte[] MAC = new byte[8];
	//密码
	public byte[] Password = new byte[]{0x61,0x61};
	//是否读取完成
	public boolean ReadFinished = false;
	//门铃状态
	public byte DoorBell;
	//用于判断响应是否在线
	private int time;
	/**
	 * Destination for every hotel packet in Register and hotelRegister, and the address that
	 * UpdateDoorbell matches against incoming replies.
	 */
	public InetAddress InetAddress;
	public int Port;
	//当前房间
	public static Room CurrentRoom;
	//房间信息的集合
	private static ArrayList<Room> ListRoom = new ArrayList<Room>();
	//是否在房间选择界面显示
	public boolean IsCanShow;

	
	/**
	 * The ID is the list size after the append, so lines get 1-based IDs in insertion order that
	 * GetCommonByCommonID looks up; adding the same object twice leaves it with the later ID.
	 */
	public void AddCommon(Common paramCommon)
	{
		deviceArrayList.add(paramCommon);
		paramCommon.MyRoom = this;
		paramCommon.ID = deviceArrayList.size();
	}
	//添加一个房间信息
	public static void AddRoomInfo(Room paramRoom)
	{
		ListRoom.add(paramRoom);
	}
	//获取ListRoom中的所有房间信息
	public static Room[] GetAllRoomInfo()
	{
		// The array is a snapshot of the registry at call time; the Room objects in it are shared,
		// not copied.
		Room[] ret = new Room[ListRoom.size()];
		for(int i = 0; i < ListRoom.size(); i++)
		{
			ret[i] = ListRoom.get(i);
		}
		return ret;
	}
	//通过房间ID获取房间信息
	public static Room GetRoomInfoByRoomID(int paramRoomID)
	{
		Room ret = null;
		for(int i = 0; i < ListRoom.size(); i++)
		{
			// The first room with the ID wins; null is returned when none matches.
			if(ListRoom.get(i).ID == paramRoomID)
			{
				ret = ListRoom.get(i);
				break;
			}
		}
		return ret;
	}
	//清空房间数据
	public static void ClearListRoom()
	{
		ListRoom.clear();
	}
	//获取房间下面所有的线路信息
	public ArrayList<Common> GetAllCommon()
	{
		// Returns the live list, so entries added through it skip the MyRoom and ID setup done by
		// AddCommon.
		return this.deviceArrayList;
	}
	//在某个房间下,通过设备类型获取线路的信息
	public ArrayList<Common> GetCommonByTypes(DeviceTypes paramType)
	{
		// A null type yields an empty list; otherwise matching lines keep their insertion order.
		ArrayList<Common> ret = new ArrayList<Common>();
		if(paramType != null)
		{
			for(int i = 0; i < deviceArrayList.size(); i++)
			{
				Common common = deviceArrayList.get(i);
				if(common.DeviceType.equals(paramType))
					ret.add(common);
			}
		}
		return ret;
	}
	//通过线路ID 获取线路的信息
	public Common GetCommonByCommonID(int paramCommonID)
	{
		Common ret = null;
		for(int i = 0; i < deviceArrayList.size(); i++)
		{
			Common common = deviceArrayList.get(i);
			if(common.ID == paramCommonID)
			{
				ret = common;
				break;
			}
		}
		return ret;
	}
	//修改房间的门铃状态
	public static void UpdateDoorbell(InetAddress paramIP,byte paramDoorBell)
	{
		Room[] rooms = GetAllRoomInfo();
		for(int i = 0; i < rooms.length; i++)
		{
			Room room = rooms[i];
			// Every hotel room at that address is updated; rooms that are not hotel hosts are
			// ignored even if the address matches.
			if(paramIP.equals(room.InetAddress))
			{
				if(room.IsHotel)
				{
					// Resetting time here is what keeps Register from clearing ReadFinished while
					// replies keep coming.
					room.time = 0;
					room.ReadFinished = true;
					room.DoorBell = paramDoorBell;
					MainActivity.AddRefreshCommand(5, null);
				}
			}
		}
	}
	public static void Register()
	{
		if(CurrentRoom != null && CurrentRoom.IsHotel)
		{
			// With no reply in between, the fifth call brings time to 5, resets it to 0 and marks
			// the room unread; packets are still sent on that call.
			CurrentRoom.time++;
			if(CurrentRoom.time >= 5)
			{
				CurrentRoom.time = 0;
				CurrentRoom.ReadFinished = false;
			}
			try
			{
				// Layout is MAC in bytes 0-7, a 1 in byte 8 and the two password bytes in 9-10; an
				// exception here stops the remaining sends for this call without notice.
				byte[] datas = new byte[11];
				System.arraycopy(CurrentRoom.MAC, 0, datas, 0, CurrentRoom.MAC.length);
				datas[8] = 1;
				//密码
				datas[9] = CurrentRoom.Password[0];
				datas[10] = CurrentRoom.Password[1];
				// Login is queued before the full status read, and the port-open packet follows
				// both.
				SendDatas.AddSendData(Commands.酒店模块密码登录.getCommand(), 255, 255, datas, 1000, CurrentRoom.InetAddress, CurrentRoom.Port);
				SendDatas.AddSendData(Commands.酒店模块所有状态读取.getCommand(), 255, 255, CurrentRoom.MAC, 1000, CurrentRoom.InetAddress, CurrentRoom.Port);
				hotelRegister();
			}catch(Exception e){}
		}
	}
	private static void hotelRegister()
	{
		if(CurrentRoom != null && CurrentRoom.IsHotel)
		{
			// Nine bytes: the 8-byte MAC followed by 0x01.
			byte[] datas = new byte[9];
			System.arraycopy(CurrentRoom.MAC, 0, datas, 0, CurrentRoom.MAC.length);
			datas[8] = 0x01;
			SendDatas.AddSendData(Commands.打开酒店主机端口.getCommand(), 255, 255, datas, 0, CurrentRoom.InetAddress, CurrentRoom.Port);
		}
	}
}
