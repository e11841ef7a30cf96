/*
 * Keeps one background MonitorThread that loads camera JPEG data from a URL into a layout; Start
 * replaces any running thread, Stop closes it.
 */
package com.ObteTra.obtetra;

import android.util.Log;
import android.widget.LinearLayout;

public class DoorMonitor {
    public final static String Tag = "JPG测试";
    static MonitorThread MonitorThread;
    static MonitorTask task = null;
    public static void Start(String url, LinearLayout imageView)
    {
        // Stopping first means a second Start closes the earlier thread instead of leaving two
        // running.
        Stop();
        MonitorThread = new MonitorThread();
        MonitorThread.URL = url;
        MonitorThread.imageView = imageView;
        MonitorThread.start();
        Log.i(Tag,"开始启动获取摄像头JPG数据DoorMonitor.Start");
    }

    public static void Stop()
    {
        Log.i(Tag,"停止获取摄像头JPG数据DoorMonitor.Stop");
        if(MonitorThread != null)
        {
            MonitorThread.closeThread();
            MonitorThread = null;
        }
    }
}
