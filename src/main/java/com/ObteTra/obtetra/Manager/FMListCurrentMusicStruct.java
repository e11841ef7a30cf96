package com.ObteTra.obtetra.Manager;

import java.net.InetAddress;

/**
 * State of the one FM channel list read that runs at a time (Music.FMListInfomations).
 */
public class FMListCurrentMusicStruct
{
	//"Receive"、"Finish"、"Stop"
	public static String NextCommand = "Stop";
	public static String ChannelID = "";
	public static MusicFMListStruct RootMusicStruct = new MusicFMListStruct();
	public static int SubnetID;
	public static int DeviceID;
	public static int ZoneID;
	public static InetAddress InetAddress;
	public static int Port;
	public static int ReceiveCount;
}
