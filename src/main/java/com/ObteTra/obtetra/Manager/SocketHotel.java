/*
 * Runs a UDP link on port 6008 for hotel modules: Start binds the socket and launches one receive
 * thread and one send thread, which share that socket and keep looping while both isAlive and
 * Global.IsLive are true. The receive thread checks each datagram, cuts out its payload and hands
 * it first to SendDatas.ReceiveBytesHotel and then to updateDestinationInfo. updateDestinationInfo
 * routes the payload by command code into Lamp, Room and AC state. The send thread works through
 * SendDatas.sendDatasArrayListHotel, sending each entry at most three times, once per 500 ms
 * window, before removing it. Stop clears the flag and closes the socket so that both loops end.
 */
package com.ObteTra.obtetra.Manager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Calendar;
import sendData.Commands;

public class SocketHotel {
	/**
	 * Start and Stop write this flag and both worker threads read it on every pass, so volatile
	 * makes a change visible to them.
	 */
	private volatile boolean isAlive = false; 
	private DatagramSocket datagramSocket = null; 
	public static SocketHotel CurrentSocketHotel;
	
	/**
	 * Routes one decoded payload by its command code. usefulBytes is zero-filled past the payload
	 * length, so reading past the end of a short payload gives 0.
	 */
	private void updateDestinationInfo(int command,int subnetID,int deviceID,byte[] usefulBytes,byte[] receiveBytes,InetAddress ip){
	
		if (Commands.调节控制反馈.getCommand()==command) //调节控制反馈
        {
            // Passes unsigned payload bytes 0 and 2; byte 1 is not read in this branch.
            Lamp.ReNewLightInfo(subnetID,deviceID,Global.GetByteToUbyte(usefulBytes[0]),Global.GetByteToUbyte(usefulBytes[2]));
        }
        else if (Commands.酒店模块密码登录反馈.getCommand()==command)//酒店模块密码登录反馈
        {
        	System.out.println("dddddddd");
        }
        else if ((Commands.门铃命令读取反馈.getCommand()==command)||(Commands.门铃命令状态广播.getCommand()==command)) //门铃命令读取反馈 //门铃命令状态广播
        {
            // Read feedback and status broadcasts carry the doorbell value in byte 0, while
            // control feedback below carries it in byte 1.
            Room.UpdateDoorbell(ip,usefulBytes[0]);
        }
        else if (Commands.门铃命令控制反馈.getCommand()==command) //门铃命令控制反馈
        {
            Room.UpdateDoorbell(ip,usefulBytes[1]);
        }
        
        else if ((Commands.酒店模块所有状态读取反馈.getCommand()==command)||(Commands.酒店模块所有状态广播.getCommand()==command))//酒店模块所有状态读取反馈 //酒店模块所有状态广播
        {
            // Full-status payloads carry the doorbell value at byte 11.
            Room.UpdateDoorbell(ip,usefulBytes[11]);
            // 48 light channels starting at byte 13
            for (int i = 13,i1 = 1; i < 13 + 48; i++,i1++)
            {
                // Channel numbers run from 1 to 48 while the byte index runs from 13 to 60, so
                // channel 1 reads byte 13 and channel 48 reads byte 60. usefulBytes holds 128
                // bytes, so every index here is in range.
                Lamp.UpdateLight(ip,i1, Global.GetByteToUbyte(usefulBytes[i]));
            }
        }
        else if ((Commands.酒店模块空调读取反馈.getCommand()==command)||(Commands.酒店模块空调广播.getCommand()==command))//酒店模块空调读取反馈 //酒店模块空调广播
        {

        	
            // Byte 0 is both the first argument of every call and field 0. Bytes 1 to 4 set fields
            // 1 to 4, and bytes 5 to 10 set fields 9, 5, 10, 6, 7 and 8 in that order; for
            // example, byte 5 sets field 9 and byte 6 sets field 5.
            AC.UpdateAC(ip,Global.GetByteToUbyte(usefulBytes[0]),0, Global.GetByteToUbyte(usefulBytes[0]));
            AC.UpdateAC(ip,Global.GetByteToUbyte(usefulBytes[0]),1, Global.GetByteToUbyte(usefulBytes[1]));
            AC.UpdateAC(ip,Global.GetByteToUbyte(usefulBytes[0]),2, Global.GetByteToUbyte(usefulBytes[2]));
            AC.UpdateAC(ip,Global.GetByteToUbyte(usefulBytes[0]),3, Global.GetByteToUbyte(usefulBytes[3]));
            AC.UpdateAC(ip,Global.GetByteToUbyte(usefulBytes[0]),4, Global.GetByteToUbyte(usefulBytes[4]));
            AC.UpdateAC(ip,Global.GetByteToUbyte(usefulBytes[0]),9, Global.GetByteToUbyte(usefulBytes[5]));
            AC.UpdateAC(ip,Global.GetByteToUbyte(usefulBytes[0]),5, Global.GetByteToUbyte(usefulBytes[6]));
            AC.UpdateAC(ip,Global.GetByteToUbyte(usefulBytes[0]),10, Global.GetByteToUbyte(usefulBytes[7]));
            AC.UpdateAC(ip,Global.GetByteToUbyte(usefulBytes[0]),6, Global.GetByteToUbyte(usefulBytes[8]));
            AC.UpdateAC(ip,Global.GetByteToUbyte(usefulBytes[0]),7, Global.GetByteToUbyte(usefulBytes[9]));
            AC.UpdateAC(ip,Global.GetByteToUbyte(usefulBytes[0]),8, Global.GetByteToUbyte(usefulBytes[10]));
        }
        else if (Commands.酒店模块空调控制反馈.getCommand()==command)//酒店模块空调控制反馈
        {
        	 // Control feedback is shifted by one byte and maps fields in order. Byte 1 is both
        	 // the first argument and field 0, and bytes 2 to 9 set fields 1 to 8; fields 9 and 10
        	 // are not set here.
        	 AC.UpdateAC(ip,Global.GetByteToUbyte(usefulBytes[1]), 0, Global.GetByteToUbyte(usefulBytes[1]));
             AC.UpdateAC(ip,Global.GetByteToUbyte(usefulBytes[1]), 1, Global.GetByteToUbyte(usefulBytes[2]));
             AC.UpdateAC(ip,Global.GetByteToUbyte(usefulBytes[1]), 2, Global.GetByteToUbyte(usefulBytes[3]));
             AC.UpdateAC(ip,Global.GetByteToUbyte(usefulBytes[1]), 3, Global.GetByteToUbyte(usefulBytes[4]));
             AC.UpdateAC(ip,Global.GetByteToUbyte(usefulBytes[1]), 4, Global.GetByteToUbyte(usefulBytes[5]));
             AC.UpdateAC(ip,Global.GetByteToUbyte(usefulBytes[1]), 5, Global.GetByteToUbyte(usefulBytes[6]));
             AC.UpdateAC(ip,Global.GetByteToUbyte(usefulBytes[1]), 6, Global.GetByteToUbyte(usefulBytes[7]));
             AC.UpdateAC(ip,Global.GetByteToUbyte(usefulBytes[1]), 7, Global.GetByteToUbyte(usefulBytes[8]));
             AC.UpdateAC(ip,Global.GetByteToUbyte(usefulBytes[1]), 8, Global.GetByteToUbyte(usefulBytes[9]));
        }
    }
	
	/**
	 * Formats bytes as uppercase hex with two digits each, so {0x0A, (byte)0xFF} gives "0AFF" and
	 * an empty array gives an empty string.
	 */
	public static String byte2HexStr(byte[] b)   {   
       
        String hs="";   
        String stmp="";   
        for (int n=0;n<b.length;n++)   {   
              
            // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString gives
            // "ff" rather than "ffffffff"; a single digit gets a leading 0.
            stmp=(java.lang.Integer.toHexString(b[n]&0XFF));   
            if (stmp.length()==1)   
                hs=hs+"0"+stmp;   
            else   
                hs=hs+stmp;   
        }   
        return hs.toUpperCase();   
    }   
	
	/**
	 * The flag must be cleared before the socket is closed. Closing makes a blocked receive throw,
	 * and the loop exits after catching that exception only because the flag is already false.
	 */
	public void Stop(){
		
	    isAlive = false; 
	    if(datagramSocket!=null)
	    {
	        datagramSocket.close();
	        datagramSocket = null;
	    }
	    try {
	    	// The 500 ms pause lets both threads see the cleared flag; the send thread sleeps 100
	    	// ms per pass.
	    	Thread.sleep(500);
	    } catch (Exception e) {
	    }
	}
	
	public void Start(){
		 // Does nothing if already running. A bind failure, such as port 6008 being in use, resets
		 // the state and returns without starting threads, so Start can be called again.
		 if (!isAlive)
	        {
	            isAlive = true;
	            try
	            {
	                datagramSocket = new DatagramSocket(6008);
	                datagramSocket.setBroadcast(true);
	                datagramSocket.setReuseAddress(true);
	            }
	            catch (Exception err)
	            {
	                datagramSocket = null;
	                isAlive = false;
	                return;
	            }
	            // The threads start only after the socket exists, because each one uses it on its
	            // first pass.
	            new myReceiveThread().start();
	            new mySendThread().start();
	        }
	}
	
	private class myReceiveThread extends Thread {
		
		/**
		 * Both buffers are reused for every packet, and a datagram longer than 128 bytes is cut to
		 * fit receiveBytes.
		 */
		byte[] receiveBytes = new byte[128];
		byte[] usefulBytes = new byte[128];
		@Override
		public void run(){
			 while (Global.IsLive && isAlive)
	            {
	                // Any exception, including the one a close in Stop causes, is swallowed, and
	                // the loop then re-checks its flags.
	                try
	                {
	                    DatagramPacket dataPacket = new DatagramPacket(receiveBytes, receiveBytes.length);
	                    datagramSocket.receive(dataPacket);
	                    // The header runs up to byte 24 and the payload starts at byte 25, so
	                    // shorter packets are dropped.
	                    if (dataPacket.getLength() < 25)
	                        continue;
	                    InetAddress ip = dataPacket.getAddress();
	                    // The command is bytes 21 and 22 read big-endian, so 0x00 followed by 0x31
	                    // gives 49.
	                    int command = Global.GetByteToUbyte(receiveBytes[21]) * 256 + Global.GetByteToUbyte(receiveBytes[22]);
	                    int subnetID = 255;
	                    int deviceID = 255;
	                    if ((subnetID == Global.LocalSubnetID) && (deviceID == Global.LocalDeviceID))//过滤自身
	                        continue;
	                    // Byte 16 minus 11 gives the payload length, so a value of 20 gives 9
	                    // bytes at indices 25 to 33. A packet is dropped if that length is
	                    // negative, runs past the received data or is larger than usefulBytes.
	                    int addDataLenght = Global.GetByteToUbyte(receiveBytes[16]) - 11;
	                    if (addDataLenght < 0 || 25 + addDataLenght > dataPacket.getLength() || addDataLenght > usefulBytes.length)
	                        continue;
	                    System.arraycopy(receiveBytes,25,usefulBytes,0,addDataLenght);
	                    // Zeroing the tail keeps bytes from an earlier, longer packet out of this
	                    // payload.
	                    java.util.Arrays.fill(usefulBytes, addDataLenght, usefulBytes.length, (byte) 0);
	                    // SendDatas gets the payload before the local state update. Both receive
	                    // the same shared usefulBytes array, which the next packet overwrites.
	                    SendDatas.ReceiveBytesHotel(command, subnetID, deviceID, usefulBytes,dataPacket.getAddress());
	                   updateDestinationInfo(command, subnetID, deviceID, usefulBytes, receiveBytes,ip);
	                    	
	                }
	                catch (Exception err)
	                {
	               
	                }
	            }
		}
	}
	
	private class mySendThread extends Thread {
	    /**
	     * Pause between passes over the queue, in milliseconds.
	     */
	    int sleepTime = 100;
	    DatagramPacket packet;
		@Override
		public void run(){
			while (Global.IsLive && isAlive)
            {
                // An exception anywhere ends the current pass and skips the sleep, and the next
                // pass starts again at index 0.
                try
                {
                    // The loop visits each entry once per pass. Removing at i and then decrementing
                    // keeps the next entry at index i.
                    for (int i = 0; i < SendDatas.sendDatasArrayListHotel.size(); i++)
                    {
                        SendDatas sendDatas = SendDatas.sendDatasArrayListHotel.get(i); 
                        InetAddress ip = sendDatas.InetAddress;
                        int port = sendDatas.Port;
                        // The first visit only starts the clock. Each later visit adds the time
                        // since the previous visit, so HaveSendTime counts elapsed milliseconds
                        // across passes.
                        if (sendDatas.StartCalendar == null)
                            sendDatas.StartCalendar = Calendar.getInstance();
                        else
                        {
                            Calendar calendar = Calendar.getInstance();
                            sendDatas.HaveSendTime += (calendar.getTimeInMillis() - sendDatas.StartCalendar.getTimeInMillis());
                            sendDatas.StartCalendar = calendar;
                        }
                        // Each 500 ms window sends at most once, guarded by its HaveSend flag,
                        // which gives sends near 0, 500 and 1000 ms. If a gap between visits is
                        // longer than a window, that window's send is skipped.
                        if (sendDatas.HaveSendTime < 500)
                        {
                            if (!sendDatas.HaveSend[0])
                            {
                                sendDatas.HaveSend[0] = true;
                                packet = new DatagramPacket(sendDatas.GetSendBytes(),sendDatas.GetSendBytes().length, ip, port);
                                datagramSocket.send(packet);
                            }
                        }
                        else if (sendDatas.HaveSendTime < 1000)
                        {
                            if (!sendDatas.HaveSend[1])
                            {
                                sendDatas.HaveSend[1] = true;
                                packet = new DatagramPacket(sendDatas.GetSendBytes(),sendDatas.GetSendBytes().length, ip, port);
                                datagramSocket.send(packet);
                            }
                        }
                        else if (sendDatas.HaveSendTime < 1500)
                        {
                            if (!sendDatas.HaveSend[2])
                            {
                                sendDatas.HaveSend[2] = true;
                                packet = new DatagramPacket(sendDatas.GetSendBytes(),sendDatas.GetSendBytes().length, ip, port);
                                datagramSocket.send(packet);
                            }
                            // Clamping to 1500 makes the entry leave the queue in this same pass,
                            // right after its third window.
                            sendDatas.HaveSendTime = 1500;
                        }
                        // An entry whose clock jumps straight past 1500 is removed without
                        // entering any send branch.
                        if (sendDatas.HaveSendTime >= 1500)
                            SendDatas.sendDatasArrayListHotel.remove(i--);
                    }
                    Thread.sleep(sleepTime);
                }
                catch (Exception err)
                {
                }
            }
		}
	}

}
