package com.ObteTra.obtetra.Manager;

import java.net.InetAddress;

/**
 * State of the one song list read that runs at a time (Music.ListInfomations).
 */
public class CurrentMusicStruct
{
	//"Receive"、"Finish"、"Stop"
	public static String NextCommand = "Stop";
	public static MusicStruct RootMusicStruct = new MusicStruct();
	public static MusicStruct TypeMusicStruct = new MusicStruct();
	public static MusicStruct ListMusicStruct = new MusicStruct();
	public static MusicStruct SongMusicStruct = new MusicStruct();
	public static int SubnetID;
	public static int DeviceID;
	public static InetAddress InetAddress;
	public static int Port;
	public static int ReceiveCount;
}
