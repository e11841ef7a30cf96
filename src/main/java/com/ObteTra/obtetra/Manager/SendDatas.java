/*
 * Builds outgoing command packets for devices addressed by subnet and device ID, keeps two static
 * queues of pending requests, and matches incoming replies against those queues. AddSendData puts
 * a request on the hotel queue when its port is 6006 and its command is not one of two music
 * commands, and on the main queue otherwise. AddSendData2 instead hands one request straight to
 * LReceiveAndSend.SendOneCount. GetSendBytes turns a request into a framed packet with a CRC.
 * ReceiveBytes and ReceiveBytesHotel pair request command n with reply command n + 1, set the
 * matching entry's HaveSendTime to 1600, and share the static currentSendBytesInfo field as their
 * cursor.
 */
package com.ObteTra.obtetra.Manager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Calendar;
import sendData.Commands;

/**
 * One request, either queued in one of the public static lists for the send and reply code to
 * share, or built into bytes at once.
 */
public class SendDatas {
    /**
     * Main queue, scanned by ReceiveBytes, which matches by subnet, device and command. The
     * capacity of 100 only presizes the list and is not a limit.
     */
    public static ArrayList<SendDatas> sendDatasArrayList;
    /**
     * Hotel queue for port 6006 requests, scanned by ReceiveBytesHotel, which matches by command
     * and sender address instead of subnet and device.
     */
    public static ArrayList<SendDatas> sendDatasArrayListHotel;
    /**
     * Cursor shared by both reply scans. After a scan returns early it still refers to the entry
     * that matched.
     */
    private static SendDatas currentSendBytesInfo;
    /**
     * Starts at 0 unless the caller passes a value. The reply scans write 1600 here when a reply
     * matches, and branches that test for less than 1600 skip entries already there.
     */
    public int HaveSendTime;
    /**
     * Request code, sent as high and low byte. The answering reply carries Command + 1.
     */
    public int Command;
    public int DesSubnetID;
    public int DesDeviceID;
    /**
     * AddSendData routes on this value: 6006 selects the hotel queue, except for the two music
     * commands, which are rewritten to 6000.
     */
    public int Port;
    /**
     * ReceiveBytesHotel compares this with the reply's sender address.
     */
    public InetAddress InetAddress;
    /**
     * Payload copied after the 9-byte header. Its leading bytes act as keys that the reply scans
     * compare with the reply's data.
     */
    public byte[] AddBytes;
    public boolean[] HaveSend;
    public InetAddress TargetAddress;
    public Calendar StartCalendar;

    static {
        SendDatas.sendDatasArrayList = new ArrayList<SendDatas>(100);
        SendDatas.sendDatasArrayListHotel = new ArrayList<SendDatas>(100);
        SendDatas.currentSendBytesInfo = null;
    }

    public SendDatas() {
        this.HaveSendTime = 0;
        // Empty payload by default, so GetSendBytes works even when the caller never sets
        // AddBytes.
        this.AddBytes = new byte[0];
        this.HaveSend = new boolean[3];
    }

    /**
     * Lays out a 16-byte prefix followed by the frame. The prefix holds the four local address
     * octets, a fixed ten bytes and two 0xAA bytes. The frame holds a length byte, the local
     * subnet and device, the device type, the command, the destination, the payload and two CRC
     * bytes. Example: a 3-byte payload gives a 14-byte frame and a 30-byte packet.
     */
    public byte[] GetSendBytes() {
        // Frame size is 9 header bytes plus the payload plus 2 CRC bytes.
        final byte[] buffer = new byte[this.AddBytes.length + 9 + 2];
        // Room for the 16-byte prefix in front of the frame.
        final byte[] bytes = new byte[buffer.length + 16];
        // The address string must split into at least four dotted parts, otherwise the indexing
        // below throws.
        final String[] ss = Net.CurrentNet.getPsdnIp().split("\\.");
        bytes[0] = (byte)Global.GetStringToInteger(ss[0]);
        bytes[1] = (byte)Global.GetStringToInteger(ss[1]);
        bytes[2] = (byte)Global.GetStringToInteger(ss[2]);
        bytes[3] = (byte)Global.GetStringToInteger(ss[3]);
        // Bytes 4 to 13 receive a fixed ten-byte sequence.
        if (this.Port == 6006) {
            bytes[4] = 72;
            bytes[5] = 68;
            bytes[6] = 76;
            bytes[7] = 77;
            bytes[8] = 73;
            bytes[9] = 82;
            bytes[10] = 65;
            bytes[11] = 67;
            bytes[12] = 76;
            bytes[13] = 69;
        }
        else {
            bytes[4] = 72;
            bytes[5] = 68;
            bytes[6] = 76;
            bytes[7] = 77;
            bytes[8] = 73;
            bytes[9] = 82;
            bytes[10] = 65;
            bytes[11] = 67;
            bytes[12] = 76;
            bytes[13] = 69;
        }
        // Two 0xAA bytes (-86 as a signed byte) end the prefix.
        bytes[14] = -86;
        bytes[15] = -86;
        // The length byte counts header, payload and CRC, and the cast keeps only the low 8 bits.
        // The frame therefore fits only while the payload is at most 244 bytes (9 + 244 + 2 =
        // 255).
        buffer[0] = (byte)buffer.length;
        buffer[1] = (byte)Global.LocalSubnetID;
        buffer[2] = (byte)Global.LocalDeviceID;
        // Values are split into high and low bytes. Example: Command 58337 gives 227 (58337 / 256)
        // and 225 (58337 % 256).
        buffer[3] = (byte)(Global.DeviceType / 256);
        buffer[4] = (byte)(Global.DeviceType % 256);
        buffer[5] = (byte)(this.Command / 256);
        buffer[6] = (byte)(this.Command % 256);
        buffer[7] = (byte)this.DesSubnetID;
        buffer[8] = (byte)this.DesDeviceID;
        System.arraycopy(this.AddBytes, 0, buffer, 9, this.AddBytes.length);
        // The CRC is computed once header and payload are in place, over the bytes before the two
        // reserved at the end. It must come before the copy below, or the copied frame would carry
        // stale bytes.
        CRC.ConCRC(buffer, buffer.length - 2);
        // The frame starts at offset 16, right after the prefix.
        System.arraycopy(buffer, 0, bytes, 16, buffer.length);
        return bytes;
    }

    /**
     * Queues a request. The only duplicate test rejects a request whose command is Commands.调节读取
     * and whose command, subnet and device match an entry already on the main queue. Hotel-queue
     * additions are never checked.
     */
    public static void AddSendData(final int Command, final int DesSubnetID, final int DesDeviceID, final byte[] AddBytes, final int HaveSendTime, final InetAddress InetAddress, final int Port) {
        final SendDatas sendDatas = new SendDatas();
        sendDatas.Command = Command;
        sendDatas.DesSubnetID = DesSubnetID;
        sendDatas.DesDeviceID = DesDeviceID;
        sendDatas.AddBytes = AddBytes;
        sendDatas.HaveSendTime = HaveSendTime;
        sendDatas.InetAddress = InetAddress;
        sendDatas.Port = Port;
        if (6006 == sendDatas.Port) {
            // The two music commands stay on the main queue, with their port switched from 6006 to
            // 6000.
            if (Command == Commands.音乐播放二控制.getCommand() || Command == Commands.背景音乐控制.getCommand()) {
                sendDatas.Port = 6000;
                boolean is = false;
                // Same duplicate test as the non-6006 path below, scanning the main queue.
                for (int n = 0; n < SendDatas.sendDatasArrayList.size(); ++n) {
                    if (sendDatas.Command == Commands.调节读取.getCommand() && SendDatas.sendDatasArrayList.get(n).Command == sendDatas.Command && SendDatas.sendDatasArrayList.get(n).DesSubnetID == sendDatas.DesSubnetID && SendDatas.sendDatasArrayList.get(n).DesDeviceID == sendDatas.DesDeviceID) {
                        is = true;
                        break;
                    }
                }
                if (!is) {
                    SendDatas.sendDatasArrayList.add(sendDatas);
                }
            }
            else {
                // Any other port 6006 request goes to the hotel queue with no duplicate check.
                SendDatas.sendDatasArrayListHotel.add(sendDatas);
            }
        }
        else {
            boolean is = false;
            for (int n = 0; n < SendDatas.sendDatasArrayList.size(); ++n) {
                if (sendDatas.Command == Commands.调节读取.getCommand() && SendDatas.sendDatasArrayList.get(n).Command == sendDatas.Command && SendDatas.sendDatasArrayList.get(n).DesSubnetID == sendDatas.DesSubnetID && SendDatas.sendDatasArrayList.get(n).DesDeviceID == sendDatas.DesDeviceID) {
                    is = true;
                    break;
                }
            }
            if (!is) {
                SendDatas.sendDatasArrayList.add(sendDatas);
            }
        }
    }
    /**
     * Builds a request like AddSendData but sends it once through LReceiveAndSend.SendOneCount
     * without placing it on either queue, so no reply scan can match it.
     */
    public static void AddSendData2(final int Command, final int DesSubnetID, final int DesDeviceID, final byte[] AddBytes, final int HaveSendTime, final InetAddress InetAddress, final int Port) {
        final SendDatas sendDatas = new SendDatas();
        sendDatas.Command = Command;
        sendDatas.DesSubnetID = DesSubnetID;
        sendDatas.DesDeviceID = DesDeviceID;
        sendDatas.AddBytes = AddBytes;
        sendDatas.HaveSendTime = HaveSendTime;
        sendDatas.InetAddress = InetAddress;
        sendDatas.Port = Port;
        LReceiveAndSend.SendOneCount(sendDatas);
    }
    /**
     * Marks the main-queue entry answered by a reply. The if blocks before the switch apply their
     * own byte or length rules. The switch then either moves to the next entry (continue), ends
     * the whole scan (return), or breaks to the shared byte-0 check at the end.
     */
    public static void ReceiveBytes(final int command, final int subnetID, final int currentDeviceID, final byte[] usefulbytes) {
        // Any exception, such as reading past a short payload or reply, silently ends the scan for
        // all remaining entries.
        try {
            for (int i = 0; i < SendDatas.sendDatasArrayList.size(); ++i) {
                SendDatas.currentSendBytesInfo = SendDatas.sendDatasArrayList.get(i);
                // An entry qualifies only when its destination equals the reply's source and the
                // reply command is the request command plus one.
                if (SendDatas.currentSendBytesInfo.DesSubnetID == subnetID && SendDatas.currentSendBytesInfo.DesDeviceID == currentDeviceID && SendDatas.currentSendBytesInfo.Command + 1 == command) {
                    if (Commands.音乐播放二控制反馈.getCommand() == command) {
                        boolean is = true;
                        // Compares payload bytes 1 through length-3, skipping byte 0 and the last
                        // two. Example: a 6-byte payload compares indexes 1, 2 and 3.
                        for (int j = 1; j < SendDatas.currentSendBytesInfo.AddBytes.length - 2; ++j) {
                            if (SendDatas.currentSendBytesInfo.AddBytes[j] != usefulbytes[j]) {
                                is = false;
                                break;
                            }
                        }
                        if (is) {
                            SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                        }
                    }
                    if (Commands.面板控制反馈.getCommand() == command) {
                        boolean is = true;
                        // The first three payload bytes must equal the reply's first three.
                        for (int j = 0; j < 3; ++j) {
                            if (SendDatas.currentSendBytesInfo.AddBytes[j] != usefulbytes[j]) {
                                is = false;
                                break;
                            }
                        }
                        if (is) {
                            SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                        }
                    }
                    if (Commands.读取FM列表反馈.getCommand() == command) {
                        boolean is = true;
                        for (int j = 0; j < 3; ++j) {
                            if (SendDatas.currentSendBytesInfo.AddBytes[j] != usefulbytes[j]) {
                                is = false;
                                break;
                            }
                        }
                        if (is) {
                            SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                        }
                    }
                    if (Commands.地热模块读取反馈.getCommand() == command || Commands.地热模块控制反馈.getCommand() == command) {
                        boolean is = true;
                        for (int j = 0; j < 1; ++j) {
                            if (SendDatas.currentSendBytesInfo.AddBytes[j] != usefulbytes[j]) {
                                is = false;
                                break;
                            }
                        }
                        if (is) {
                            SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                        }
                    }
                    if (Commands.旧地热模块控制反馈.getCommand() == command) {
                        boolean is = true;
                        for (int j = 0; j < 1; ++j) {
                            // For this older reply, the key sits one byte later, so payload byte 0
                            // is compared with reply byte 1.
                            if (SendDatas.currentSendBytesInfo.AddBytes[j] != usefulbytes[j + 1]) {
                                is = false;
                                break;
                            }
                        }
                        if (is) {
                            SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                        }
                    }
                    if (Commands.旧地热模块读取反馈.getCommand() == command) {
                        boolean is = true;
                        for (int j = 0; j < 1; ++j) {
                            if (SendDatas.currentSendBytesInfo.AddBytes[j] != usefulbytes[j]) {
                                is = false;
                                break;
                            }
                        }
                        if (is) {
                            SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                        }
                    }
                    // The reply names its channel in byte 0, so a read of another channel of the
                    // same sensor stays queued.
                    if (Commands.读取温度传感器反馈.getCommand() == command && SendDatas.currentSendBytesInfo.AddBytes[0] == usefulbytes[0]) {
                        SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                    }
                    if (Commands.读1端口反馈.getCommand() == command) {
                        boolean is = true;
                        // A length mismatch, or a reply that is not 16 bytes long, ends the whole
                        // scan without marking anything. Otherwise the entry is marked.
                        if (SendDatas.currentSendBytesInfo.AddBytes.length != usefulbytes.length || usefulbytes.length != 16) {
                            return;
                        }
                        if (is) {
                            SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                        }
                    }
                    // The meter replies are checked by length alone: 13 bytes for voltage, 17 for
                    // current and 11 for energy.
                    if (Commands.读电表电压反馈.getCommand() == command) {
                        boolean is = true;
                        if (usefulbytes.length != 13) {
                            is = false;
                        }
                        if (is) {
                            SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                        }
                    }
                    if (Commands.读电表电流反馈.getCommand() == command) {
                        boolean is = true;
                        if (usefulbytes.length != 17) {
                            is = false;
                        }
                        if (is) {
                            SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                        }
                    }
                    if (Commands.读电表用电量反馈.getCommand() == command) {
                        boolean is = true;
                        if (usefulbytes.length != 11) {
                            is = false;
                        }
                        if (is) {
                            SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                        }
                    }
                    // Cases that are fully handled go on with the next entry or leave; the others fall to the check below.
                    switch (command) {
                        case 58339:
                        // Either way the block breaks to the final check, which then succeeds only
                        // if this block left HaveSendTime below 1600. Example: if byte 0 matched
                        // here and set 1600, the final check fails and the scan goes on to the
                        // next entry.
                        case 58337: {
                            boolean is = true;
                            for (int j = 0; j < 1; ++j) {
                                if (SendDatas.currentSendBytesInfo.AddBytes[j] != usefulbytes[j]) {
                                    is = false;
                                    break;
                                }
                            }
                            if (is) {
                                SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                                break;
                            }
                            break;
                        }
                        case 5583:
                        case 5605: {
                            // Two leading bytes must match. The first match ends the scan;
                            // otherwise the loop tries the next entry.
                            if (SendDatas.currentSendBytesInfo.AddBytes[0] == Global.GetByteToUbyte(usefulbytes[0]) && SendDatas.currentSendBytesInfo.AddBytes[1] == Global.GetByteToUbyte(usefulbytes[1]) && SendDatas.currentSendBytesInfo.HaveSendTime < 1600) {
                                SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                                return;
                            }
                            continue;
                        }
                        case 58329: {
                            // Marks on a two-byte match but keeps scanning, so several entries can
                            // be marked by one reply.
                            if (Global.GetByteToUbyte(SendDatas.currentSendBytesInfo.AddBytes[0]) == Global.GetByteToUbyte(usefulbytes[0]) && Global.GetByteToUbyte(SendDatas.currentSendBytesInfo.AddBytes[1]) == Global.GetByteToUbyte(usefulbytes[1]) && SendDatas.currentSendBytesInfo.HaveSendTime < 1600) {
                                SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                            }
                            continue;
                        }
                        case 27:
                        case 313:
                        case 6471:
                        case 6459:
                        case 6469:
                        case 5637:
                        case 261:
                        case 287:
                        case 4365:
                        case 52:
                        case 301:
                        case 315:
                        case 56065: {
                            // No payload check: the first pending entry with matching source and
                            // command is marked, and the scan ends.
                            if (SendDatas.currentSendBytesInfo.HaveSendTime < 1600) {
                                SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                                return;
                            }
                            continue;
                        }
                        case 585: {
                            // One key byte must match, and the first match ends the scan.
                            if (SendDatas.currentSendBytesInfo.AddBytes[0] == Global.GetByteToUbyte(usefulbytes[0]) && SendDatas.currentSendBytesInfo.HaveSendTime < 1600) {
                                SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                                return;
                            }
                            continue;
                        }
                        case 3: {
                            // Same two-byte rule as 5583 and 5605.
                            if (Global.GetByteToUbyte(SendDatas.currentSendBytesInfo.AddBytes[0]) == Global.GetByteToUbyte(usefulbytes[0]) && Global.GetByteToUbyte(SendDatas.currentSendBytesInfo.AddBytes[1]) == Global.GetByteToUbyte(usefulbytes[1]) && SendDatas.currentSendBytesInfo.HaveSendTime < 1600) {
                                SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                                return;
                            }
                            continue;
                        }
                        case 50: {
                            // The reply carries the second key at index 2, not index 1.
                            if (Global.GetByteToUbyte(SendDatas.currentSendBytesInfo.AddBytes[0]) == Global.GetByteToUbyte(usefulbytes[0]) && Global.GetByteToUbyte(SendDatas.currentSendBytesInfo.AddBytes[1]) == Global.GetByteToUbyte(usefulbytes[2]) && SendDatas.currentSendBytesInfo.HaveSendTime < 1600) {
                                SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                                return;
                            }
                            continue;
                        }
                        case 331:
                        case 57373:
                        case 58331: {
                            // No case-specific rule; these go straight to the byte-0 check below.
                            break;
                        }
                        case 57581: {
                            // Like 58329, this marks without returning and keeps scanning.
                            if (Global.GetByteToUbyte(SendDatas.currentSendBytesInfo.AddBytes[0]) == Global.GetByteToUbyte(usefulbytes[0]) && SendDatas.currentSendBytesInfo.HaveSendTime < 1600) {
                                SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                            }
                            continue;
                        }
                        default: {
                            // Other commands get only the if blocks above and move to the next
                            // entry.
                            continue;
                        }
                    }
                    // Reached only by the cases that break out of the switch. The first pending
                    // entry whose byte 0 matches is marked, and the scan ends.
                    if (Global.GetByteToUbyte(SendDatas.currentSendBytesInfo.AddBytes[0]) == Global.GetByteToUbyte(usefulbytes[0]) && SendDatas.currentSendBytesInfo.HaveSendTime < 1600) {
                        SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                        return;
                    }
                }
            }
        }
        catch (Exception ex) {}
    }
    /**
     * Returns the packet bytes for a request without queueing it. Port stays 0, which only affects
     * the fixed prefix branch in GetSendBytes.
     */
    public static byte[] AddSendData(final int Command, final int DesSubnetID, final int DesDeviceID, final byte[] AddBytes) {
        final SendDatas sendDatas = new SendDatas();
        sendDatas.Command = Command;
        sendDatas.DesSubnetID = DesSubnetID;
        sendDatas.DesDeviceID = DesDeviceID;
        sendDatas.AddBytes = AddBytes;
        final byte[] sendBytes = sendDatas.GetSendBytes();
        return sendBytes;
    }

    /**
     * Marks hotel-queue entries answered by a reply. Matching uses the command pair and, for some
     * replies, the sender address and one payload byte. The loop never returns early, so every
     * matching entry is marked.
     */
    public static void ReceiveBytesHotel(final int command, final int desSubnetID, final int desDeviceID, final byte[] usefulbytes, final InetAddress inetAddress) {
        // An exception, such as a queued entry with a null address, silently ends the scan.
        try {
            for (int i = 0; i < SendDatas.sendDatasArrayListHotel.size(); ++i) {
                SendDatas.currentSendBytesInfo = SendDatas.sendDatasArrayListHotel.get(i);
                // Only the command pair is checked here; subnet and device play no part in hotel
                // matching.
                if (SendDatas.currentSendBytesInfo.Command + 1 == command) {
                    if (command == Commands.调节控制反馈.getCommand() || command == Commands.调节读取反馈.getCommand()) {
                        // Control and read replies must come from the request's address and echo
                        // payload byte 0.
                        if (SendDatas.currentSendBytesInfo.InetAddress.equals(inetAddress) && SendDatas.currentSendBytesInfo.AddBytes[0] == Global.GetByteToUbyte(usefulbytes[0]) && SendDatas.currentSendBytesInfo.HaveSendTime < 1600) {
                            SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                        }
                    }
                    else if (command == Commands.场景控制回复.getCommand()) {
                        if (SendDatas.currentSendBytesInfo.InetAddress.equals(inetAddress) && SendDatas.currentSendBytesInfo.AddBytes[0] == Global.GetByteToUbyte(usefulbytes[0]) && SendDatas.currentSendBytesInfo.HaveSendTime < 1600) {
                            SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                        }
                    }
                    else if (command == Commands.酒店模块窗帘控制反馈.getCommand()) {
                        // The curtain reply carries the key in byte 1, not byte 0.
                        if (SendDatas.currentSendBytesInfo.InetAddress.equals(inetAddress) && SendDatas.currentSendBytesInfo.AddBytes[0] == Global.GetByteToUbyte(usefulbytes[1]) && SendDatas.currentSendBytesInfo.HaveSendTime < 1600) {
                            SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                        }
                    }
                    else if ((command == Commands.酒店模块密码登录反馈.getCommand() || command == Commands.酒店模块所有状态读取反馈.getCommand() || command == Commands.门铃命令控制反馈.getCommand() || command == Commands.酒店模块空调读取反馈.getCommand() || command == Commands.酒店模块空调控制反馈.getCommand()) && SendDatas.currentSendBytesInfo.HaveSendTime < 1600) {
                        SendDatas.currentSendBytesInfo.HaveSendTime = 1600;
                    }
                }
            }
        }
        catch (Exception ex) {}
    }
}
