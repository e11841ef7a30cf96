/*
 * Models a DeviceTypes.安防 device with its zones and their modes, and provides static handlers that
 * apply incoming reply payloads to it. Every handler walks all rooms from Room.GetAllRoomInfo,
 * casts each Common of type DeviceTypes.安防 to Security, and acts only on devices whose SubnetID
 * and DeviceID match the reply. History reading is a two-step exchange. First, readSecurityHistory
 * takes the record count and start address and sends the first detail request. Then each reply
 * handled by readSecurityHistoryInfo stores one record and sends the next request, until the count
 * in securityTag reaches zero. Sensor state is kept as comma-joined strings in securityStateList:
 * 24-byte replies insert them and 4-byte replies patch them.
 */
package com.ObteTra.obtetra.Manager;

import com.ObteTra.obtetra.MainActivity;
import com.ObteTra.obtetra.R;

import java.nio.charset.Charset;
import java.util.ArrayList;
import sendData.Commands;

public class Security extends Common{
	public ArrayList<Zone> ZoneList = new ArrayList<Zone>();
	public Zone CurrentZone;
	public int DeviceID;
	public int SubnetID;
	public int SecurityID;
	/**
	 * The constructor sets DeviceType to DeviceTypes.安防, which is the type the static handlers
	 * below filter rooms by before casting to Security.
	 */
	public Security()
	{
		DeviceType= DeviceTypes.安防;
	}
	
	 /**
	  * Counts the history detail replies handled since the last readSecurityHistory; it is reset
	  * to 0 there and incremented once per counted record.
	  */
	 public int percentage;
     public int securityStart;
     /**
      * Raw signed bytes of the history start address (useful[3] and useful[2]), echoed back
      * unchanged in every detail request, while securityStart keeps the same address as an
      * unsigned value.
      */
     public int sart_Addr_L;
     public int sart_Addr_H;

     /**
      * Total history records reported by the device, read big-endian from the first two reply
      * bytes.
      */
     public int recodeLength;
     /**
      * Records still to receive; it counts down from recodeLength as detail replies arrive.
      */
     public int securityTag;
     public String securityPass;
     /**
      * Each entry has six comma-separated fields: subnet, device, two address bytes, state byte
      * and remark. The first four fields identify the entry.
      */
     public ArrayList<String> securityStateList = new ArrayList<String>();
     public String[] securityType = new String[]{ "CheckState","Security","EditPassword","History"};
     public String currentType = "";

     /**
      * Date range for history queries. Each value is cast to a single byte when sent, so only its
      * low eight bits reach the device.
      */
     public int startYear;
     public int startMonth, startDay, endYear, endMonth, endDay;
     public ArrayList<String> areCode = new ArrayList<String>();
     /**
      * Time strings of stored history records, kept parallel to historyInfo and used to skip
      * records already seen.
      */
     public ArrayList<String> timeCode = new ArrayList<String>();
     public ArrayList<String> happenCode = new ArrayList<String>();
     public ArrayList<String> historyInfo = new ArrayList<String>();
 
	
	
	/**
	 * A zone of the device: ModeList holds its selectable modes, and CurrentMode holds the one
	 * last applied by ReNewSecurity.
	 */
	public class Zone
	{
		public int ZoneID;
		public int ID;
		public Mode CurrentMode;
		public String Remark = "";
		public ArrayList<Mode> ModeList = new ArrayList<Mode>();
	}
	public class Mode
	{
		public int ModeID;
		public int ID;
		public String Remark="";
	}

	 // 重装安防
    public static void ReNewSecurity(int subnetID, int deviceID, int zoneID ,int currentArmType) {
        // Finds the zone matching zoneID on every matching device and makes the mode whose ModeID
        // equals currentArmType its CurrentMode; if no mode matches, CurrentMode is left as it
        // was.
        for (com.ObteTra.obtetra.Manager.Room room : Room.GetAllRoomInfo()) {
            ArrayList<Common> list = room.GetCommonByTypes(DeviceTypes.安防);
            for (int i = 0; i < list.size(); i++) {
            	 Common c = list.get(i);
				// The cast assumes every Common returned for DeviceTypes.安防 is a Security; any
				// other type would throw ClassCastException here.
				Security security = (Security)c;
                if (security.SubnetID == subnetID && security.DeviceID == deviceID) {
                    for (int j = 0; j < security.ZoneList.size(); j++) {
                        Zone zone = security.ZoneList.get(j);
                        if (zone.ZoneID == zoneID) {
                            for (int k = 0; k < zone.ModeList.size(); k++) {
                               Mode mode = zone.ModeList.get(k);
                                if (mode.ModeID == currentArmType) {
                                    zone.CurrentMode = mode;
                                    // A refresh command with code 8 is queued each time a mode
                                    // matches, so duplicate ModeIDs in one zone would queue it
                                    // more than once.
                                    MainActivity.AddRefreshCommand(8, security);//更新安防
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // 安防读取道图状态
    public static void ReadSecurityGallery(int subnetID, int deviceID, byte[] useful) {
        for (com.ObteTra.obtetra.Manager.Room room : Room.GetAllRoomInfo()) {
            ArrayList<Common> SecurityList = room.GetCommonByTypes(DeviceTypes.安防);
            for (int i =0;i<SecurityList.size();i++) {
                Common c = SecurityList.get(i);
                Security security = (Security)c;
                if (security.SubnetID == subnetID && security.DeviceID == deviceID) {
                    // useful[0] gives how many channels follow, and useful[j] how many sensors
                    // channel j has. One read request goes out per sensor: for example, {2, 3, 0}
                    // sends (1,1,1), (1,2,1), (1,3,1) and skips channel 2.
                    for (int j = 1; j <= (int) useful[0]; j++) {
                        if (useful[j] != 0) {
                            for (int k = 1; k <= (int)useful[j]; k++) {
                                SendDatas.AddSendData(Commands.安防模块传感器状态读取.getCommand(), security.SubnetID, security.DeviceID, new byte[]{(byte)j, (byte)k, 1}, 1000, security.MyRoom.InetAddress, security.MyRoom.Port);
                            }
                        }
                    }
                }
            }
        }
    }

    // 安防读取侦码状态
    public static void ReadSecurityGalleryState(int subnetID, int deviceID, byte[] useful) {
        for (com.ObteTra.obtetra.Manager.Room room : Room.GetAllRoomInfo()) {
            ArrayList<Common> SecurityList = room.GetCommonByTypes(DeviceTypes.安防);
            for (int i =0;i<SecurityList.size();i++) {
                Common c = SecurityList.get(i);
                Security security = (Security)c;
                if (security.SubnetID == subnetID && security.DeviceID == deviceID) {
                    // A 24-byte reply carries a full entry: bytes 0-1 identify it, byte 2 is its
                    // state and bytes 4-23 its remark, decoded as GB2312 and trimmed. Byte 3 is
                    // not used.
                    if (useful.length == 24) {
                        String key = subnetID + "," + deviceID + "," + (int)useful[0] + "," + (int)useful[1];
                        String remark = (new String(useful, 4, 20, Charset.forName("gb2312"))).trim();
                        String strKey = subnetID + "," + deviceID + "," +(int) useful[0] + "," + (int)useful[1] + "," + (int)useful[2] + "," + remark;
                        boolean isTure = false;
                        int destIndex = 0;
                        for (int k = 0; k < security.securityStateList.size(); k++) {
                            // Appending a comma to the key stops a prefix like "1,2,3,4" from
                            // matching an entry that begins "1,2,3,45".
                            if (security.securityStateList.get(k).trim().startsWith(key + ",")) {
                                isTure = true;
                                destIndex = k;
                                break;
                            } else {
                                isTure = false;
                            }
                        }
                        if (security.securityStateList.size() == 0) {
                            isTure = false;
                        }
                        // A matching entry is replaced in place so list order is kept; otherwise
                        // the new entry is appended.
                        if (isTure) {
                            security.securityStateList.set(destIndex, strKey);
                        } else {
                            security.securityStateList.add(strKey);
                        }
                    } else if (useful.length == 4) {
                        String key = subnetID + "," + deviceID + "," + (int)useful[0] + "," + (int)useful[1];
                        // useful[2] is formatted as a signed byte, so a raw value of 200 is stored
                        // as "-56".
                        String value = String.valueOf(useful[2]);
                        for (int k = 0; k < security.securityStateList.size(); k++) {
                            if (security.securityStateList.get(k).trim().startsWith(key + ",")) {
                                String[] arr = security.securityStateList.get(k).split(",", -1);
                                String strKey = arr[0] + "," + arr[1] + "," + arr[2] + "," + arr[3] + "," + value + "," + arr[5];
                                security.securityStateList.set(k, strKey);
                                break;
                            }
                        }
                    }
                }
            }

        
        }
    }

    // 读取安防历史记录回复
    public static void readSecurityHistory(int subnetID, int deviceID, byte[] useful) {
        for (com.ObteTra.obtetra.Manager.Room room : Room.GetAllRoomInfo()) {
            ArrayList<Common> SecurityList = room.GetCommonByTypes(DeviceTypes.安防);
            for (int i =0;i<SecurityList.size();i++) {
                Common c = SecurityList.get(i);
                Security security = (Security)c;
                if (security.SubnetID == subnetID && security.DeviceID == deviceID) {
                    // Big-endian unsigned 16-bit count: for example, bytes 0x01 and 0x2C give 256
                    // + 44 = 300 records.
                    security.recodeLength = (useful[0] & 0xFF) * 256 + (useful[1] & 0xFF);
                    security.securityStart = (useful[2] & 0xFF) * 256 + (useful[3] & 0xFF);
                    security.sart_Addr_H = useful[2];
                    security.sart_Addr_L = useful[3];

                    // The count is split back into high and low bytes for the first request, so
                    // 300 gives 1 and 44.
                    int history_Num_H = security.recodeLength / 256;
                    int history_Num_L = security.recodeLength % 256;
                    if (security.recodeLength > 0) {
                        // securityTag starts at the full count and percentage at zero;
                        // readSecurityHistoryInfo counts them down and up as records arrive.
                        security.securityTag = security.recodeLength;
                        security.percentage = 0;
                        SendDatas.AddSendData(Commands.安防历史具体信息读取.getCommand(), security.SubnetID, security.DeviceID, new byte[]{ (byte)security.startYear, (byte)security.startMonth, (byte)security.startDay, (byte)security.endYear, (byte)security.endMonth,(byte) security.endDay, (byte)security.sart_Addr_H, (byte)security.sart_Addr_L, (byte)history_Num_H, (byte)history_Num_L }, 500, security.MyRoom.InetAddress, security.MyRoom.Port);
                    } else {


                        // With zero records no request is sent, and only a tip with the noHistory
                        // string is shown.
                        String nohis = MainActivity.CurrentMainActivity.getString(R.string.noHistory);
                      Config.CurrentConfig.showTestTip(nohis);
                    }
                }
            }
        }
    }

    // 读取安防历史具体信息回复
    public static void readSecurityHistoryInfo(int subnetID, int deviceID, byte[] useful) {
        for (com.ObteTra.obtetra.Manager.Room room : Room.GetAllRoomInfo()) {
            ArrayList<Common> SecurityList = room.GetCommonByTypes(DeviceTypes.安防);
            for (int i =0;i<SecurityList.size();i++) {
                Common c = SecurityList.get(i);
                Security security = (Security)c;
                if (security.SubnetID == subnetID && security.DeviceID == deviceID) {
                    // Only replies whose first byte, read unsigned, equals 0xF8 are handled; all
                    // others are ignored.
                    if (Global.GetByteToUbyte(useful[0]) == 0xF8) {
                        int tongdao = (int)useful[3];
                        int year = useful[4];
                        int month = useful[5];
                        int day = useful[6];
                        int hour = useful[7];
                        int min = useful[8];
                        int sec = useful[9];
                        // Fields are joined without zero padding: for example, 24, 3, 5, 9, 7, 0
                        // gives "24-3-5 9:7:0".
                        String time = year + "-" + month + "-" + day + " " + hour + ":" + min + ":" + sec;
                        String itemCode = "";
                        int jh = (int)useful[12];
                        // A code outside 1 to 19 leaves itemCode empty, and the record is still
                        // stored with an empty label.
                        switch (jh) {
                            case 1:
                                itemCode = "Arm  Vacation";
                                break;
                            case 2:
                                itemCode = "Arm  Away";
                                break;
                            case 3:
                                itemCode = "Arm  Night";
                                break;
                            case 4:
                                itemCode = "Arm  Night Guest";
                                break;
                            case 5:
                                itemCode = "Arm  Day";
                                break;
                            case 6:
                                itemCode = "Disarming";
                                break;
                            case 7:
                                itemCode = "Vacation Alarm";
                                break;
                            case 8:
                                itemCode = "Away Alarm";
                                break;
                            case 9:
                                itemCode = "Night Alarm";
                                break;
                            case 10:
                                itemCode = "Night Guest Alarm";
                                break;
                            case 11:
                                itemCode = "Day Alarm";
                                break;
                            case 12:
                                itemCode = "Silen Alarm";
                                break;
                            case 13:
                                itemCode = "Power Alarm";
                                break;
                            case 14:
                                itemCode = "Temp Alarm";
                                break;
                            case 15:
                                itemCode = "Fire Alarm";
                                break;
                            case 16:
                                itemCode = "Gas Alarm";
                                break;
                            case 17:
                                itemCode = "Panic Alarm";
                                break;
                            case 18:
                                itemCode = "Emergency Alarm";
                                break;
                            case 19:
                                itemCode = "Curren Alarm";
                                break;
                        }

                        int isNewRecord = 1;
                        // A record counts as new only if no stored record has the same time
                        // string, so of two events in the same second only the first is kept.
                        for (int k = 0; k < security.timeCode.size(); k++) {
                            if (time.equals(security.timeCode.get(k))) {
                                isNewRecord = 0;
                                break;
                            }
                        }

                        if (isNewRecord == 1) {
                            // Stored as channel, time and label, for example "2,24-3-5 9:7:0,Arm
                            // Away".
                            String info =tongdao + "," + time + "," + itemCode;
                            security.historyInfo.add(info);
                            security.timeCode.add(time);
                        }

                        // These breaks leave only the loop over this room's devices; the loop over
                        // rooms carries on.
                        if (security.securityTag <= 0) break;
                        security.securityTag--;
                        security.percentage++;
                        // Each reply lowers securityTag by one. For a count of 3, the first two
                        // replies bring it to 2 and then 1, each sending a request with that value
                        // in the last two bytes; the third reply reaches 0 and sends nothing.
                        if (security.securityTag == 0) break;
                        if (security.securityTag <= security.recodeLength) {
                            int byte1 = (int)(security.securityTag / 256);
                            int byte2 = (int)(security.securityTag % 256);
                            SendDatas.AddSendData(Commands.安防历史具体信息读取.getCommand(), security.SubnetID, security.DeviceID, new byte[] { (byte)security.startYear, (byte)security.startMonth, (byte)security.startDay, (byte)security.endYear, (byte)security.endMonth, (byte)security.endDay, (byte)security.sart_Addr_H, (byte)security.sart_Addr_L, (byte)byte1, (byte)byte2 }, 500, security.MyRoom.InetAddress, security.MyRoom.Port);
                        }
                    }
                }
            }
        }
    }
}
