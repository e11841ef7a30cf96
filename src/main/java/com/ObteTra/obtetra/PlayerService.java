/*
 * Service that plays an mp3 warning tone from the WarningTone folder under Global.RootPath, chosen
 * by the intent's "current" extra. Each start resets the player, queues a background-music control
 * command carrying the text *S1STOP for the subnet and device stored in preferences, then loads
 * and plays the file. Each step has its own try block, so a failure in one does not stop the next.
 */
package com.ObteTra.obtetra;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.IBinder;

import sendData.Commands;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Room;
import com.ObteTra.obtetra.Manager.SendDatas;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class PlayerService extends Service {
    private MediaPlayer mMediaPlayer;
    private String musicPath = Global.RootPath + "WarningTone/";

    /**
     * Appends a carriage return byte (0x0D) after the string's bytes in the platform default
     * charset, for example "AB" becomes three bytes ending in 0x0D.
     */
    private static byte[] getBytes(String command){
        byte[] temCommand = command.getBytes();
        byte[] returnByte = new byte[temCommand.length+1];
        System.arraycopy(temCommand, 0 ,returnByte, 0, temCommand.length);
        returnByte[returnByte.length - 1] = (byte)0x0D;

        return returnByte;
    }

	/**
	 * Returns the local host address, or the current room's address if the local host name cannot
	 * be resolved.
	 */
	private static InetAddress gerAddress(){
        InetAddress localHost = null;
        try {
            localHost = InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            localHost = Room.CurrentRoom.InetAddress;
        }
        return localHost;
    }

    public void onCreate() {
        super.onCreate();
        mMediaPlayer = new MediaPlayer();
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads from the current activity's "VideoEnabled" preferences; a missing key yields 0.
     */
    public int ReadParamInt(String key) {
        SharedPreferences SP = Global.GetCurrentActivity().getSharedPreferences("VideoEnabled", Activity.MODE_PRIVATE);
        return SP.getInt(key, 0);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        int index = 0;
        try {
            // A missing extra gives 0, and a null intent throws here and is caught, so index stays
            // 0 and "0.mp3" is played.
            index = intent.getIntExtra("current", 0);
        }catch(Exception e){
            e.getStackTrace();
        }
        try {
            // Reset returns the player to its idle state, which setDataSource requires when the
            // service is started again on a player that has already played.
            mMediaPlayer.reset();
            String command = "*S1STOP";

            int SubnetID = ReadParamInt("SubNetID");
            int DeviceID = ReadParamInt("DeviceID");
            // The port is fixed at 6000 and the fifth argument is 1000, where PA_Manager passes 0.
            SendDatas.AddSendData(Commands.背景音乐控制.getCommand(), SubnetID, DeviceID, getBytes(command), 1000, Room.CurrentRoom.InetAddress,6000);
        }catch(Exception e){
            e.getStackTrace();
        }
        try {
            // For example, index 3 gives RootPath + "WarningTone/3.mp3".
            String path = musicPath + Integer.toString(index) + ".mp3";
            mMediaPlayer.setDataSource(path);

            // prepare is synchronous, so the file is fully loaded before start is called.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void onDestroy() {
        super.onDestroy();
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer.stop();
            }
        }catch(Exception e){

        }
    }
}
