package com.ObteTra.obtetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.LReceiveAndSend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * The host's part of running the panel under Robolectric, which only records startService and
 * startActivity: each started service and activity is created from its recorded intent as Android
 * would, the top activity's finish brings back the one below, and the main looper runs for the
 * time the panel runs.
 */
public class PanelHost
{
	/** The bus stand-in's port on this machine: the one-port switch of the P2P connection. */
	public static final int BUS_PORT = 6100;
	public static final String P2P_PASSWORD = "1234";

	private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private int startId;

	/**
	 * The panel's storage as a user's setup leaves it: the P2P connection (settings page
	 * set_remote) to the one-port switch at 127.0.0.1, saved in Config.ini.
	 */
	public static void userSetup(int busPort, String password) throws IOException
	{
		new File(Global.RootPath).mkdirs();
		String ini = "[config]\r\nsubnetId=\r\ndeviceId=\r\nRemoteIPAddress=\r\nIsRemote=false\r\nServerIP=127.0.0.1\r\n"
				+ "UserName=panel\r\nProjectName=home\r\nRemotePort=6000\r\nIsSame=false\r\nIsLoding=true\r\nPasswords=" + password
				+ "\r\nmac=\r\nRegistCode=\r\nRegistCode_1=\r\nRunTime=60\r\nOnePortSwitchIP=127.0.0.1\r\nOnePortSwitchPort=" + busPort
				+ "\r\nIsP2P=true\r\nIsLocal=false\r\nIsLocalRegist=true\r\nIsERegist=false\r\nMachineCode=\r\nTempMachineCode=";
		try (FileOutputStream out = new FileOutputStream(Global.RootPath + "Config.ini"))
		{
			out.write(ini.getBytes("UTF-8"));
		}
	}

	/** Launches MainActivity as the launcher does. */
	public MainActivity start()
	{
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		activities.add(main);
		return main.get();
	}

	/** Runs the panel for the given time: the main looper, and what it starts. */
	public void run(long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		do
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			serve();
		}
		while (System.currentTimeMillis() < end);
	}

	/** Runs the panel until the condition holds, at most ten seconds; false if it never did. */
	public boolean runUntil(java.util.function.BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
			run(20);
		return condition.getAsBoolean();
	}

	public Activity top()
	{
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	/**
	 * Ends the panel: every activity and service is destroyed. MainActivity then kills its process,
	 * which Robolectric does not, so its sockets and serial port are closed here and its threads end.
	 */
	public void stop() throws Exception
	{
		while (!activities.isEmpty())
			activities.remove(activities.size() - 1).pause().stop().destroy();
		for (ServiceController<? extends Service> service : services.values())
			service.destroy();
		services.clear();
		LReceiveAndSend.Stop();
		endSerialPort();
		Thread.sleep(300);
	}

	/**
	 * The process end for the serial port: the port is closed, SerialPortClass's threads end (its
	 * temperature poll never ends by itself; a later start would otherwise read the closed port) and
	 * its send queue goes (a later start would otherwise begin with a half-sent frame).
	 */
	@SuppressWarnings("removal")
	private static void endSerialPort() throws Exception
	{
		if (SerialPortClass.mApplication != null)
			SerialPortClass.mApplication.closeSerialPort();
		SerialPortClass.mOutputStream = null;
		SerialPortClass.sendDatasArrayList.clear();
		Field in = SerialPortClass.class.getDeclaredField("mInputStream");
		in.setAccessible(true);
		in.set(null, null);
		Thread read = SerialPortClass.ReadThread;
		if (read != null)
			read.interrupt();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof SerialPortClass.SendThread)
				t.stop();
	}

	@SuppressWarnings("unchecked")
	private void serve()
	{
		ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
		for (Intent intent; (intent = app.getNextStartedService()) != null;)
		{
			ServiceController<? extends Service> service = services.get(className(intent));
			if (service == null && (service = (ServiceController<? extends Service>) build(intent, true)) != null)
			{
				services.put(className(intent), service.create());
			}
			if (service != null)
				service.withIntent(intent).startCommand(0, ++startId);
		}
		for (Intent intent; (intent = app.getNextStoppedService()) != null;)
		{
			ServiceController<? extends Service> service = services.remove(className(intent));
			if (service != null)
				service.destroy();
		}
		for (Intent intent; (intent = app.getNextStartedActivity()) != null;)
		{
			ActivityController<? extends Activity> activity = (ActivityController<? extends Activity>) build(intent, false);
			if (activity != null)
			{
				activities.get(activities.size() - 1).pause().stop();
				activities.add(activity.setup());
			}
		}
		if (activities.size() > 1 && top().isFinishing())
		{
			activities.remove(activities.size() - 1).pause().stop().destroy();
			activities.get(activities.size() - 1).restart().resume();
		}
	}

	private static String className(Intent intent)
	{
		return intent.getComponent() == null ? null : intent.getComponent().getClassName();
	}

	/** A controller for an intent that names a class of this app; null for anything else. */
	@SuppressWarnings("unchecked")
	private static Object build(Intent intent, boolean service)
	{
		try
		{
			Class<?> cls = Class.forName(className(intent));
			return service ? Robolectric.buildService((Class<? extends Service>) cls, intent)
					: Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
