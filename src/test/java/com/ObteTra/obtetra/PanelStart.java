package com.ObteTra.obtetra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.serialport.api.sample.Application;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.HotelModule;

/**
 * The panel's start (README): the bus stand-in runs as its own program on this machine, the panel's
 * storage is set up as a user leaves it (P2P to the stand-in), and MainActivity runs under
 * Robolectric for -Dseconds (default 20). The screen is written to target/panel.png, the frames
 * the stand-in got and answered to target/standin.log. With -Dserial the serial bus stand-in
 * (SerialBus) runs instead, the panel's serial port set to its pseudo-terminal and switched on in
 * the settings. -Dstarts=N starts the panel N times in a row on the same storage (e.g. to see a
 * configuration uploaded by FTP during the first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PanelStart
{
	@Test
	public void run() throws Exception
	{
		boolean serial = Boolean.getBoolean("serial");
		Process bus = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
				serial ? "standin.SerialBus" : "standin.BusStandIn", "" + PanelHost.BUS_PORT, PanelHost.P2P_PASSWORD, "" + HotelModule.DEFAULT_PORT)
				.redirectErrorStream(true).redirectOutput(new File("target/standin.log")).start();
		try
		{
			PanelHost.userSetup(PanelHost.BUS_PORT, PanelHost.P2P_PASSWORD);
			if (serial)
				serialSetup();
			for (int i = Integer.getInteger("starts", 1); i > 0; i--)
			{
				PanelHost host = new PanelHost();
				host.start();
				host.run(Integer.getInteger("seconds", 20) * 1000L);
				View screen = host.top().getWindow().getDecorView();
				Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
				screen.draw(new Canvas(bitmap));
				try (FileOutputStream out = new FileOutputStream(new File("target/panel.png")))
				{
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				host.stop();
			}
		}
		finally
		{
			bus.destroy();
		}
	}

	/** The serial port's setting names the stand-in's pseudo-terminal, and the settings have the serial port on. */
	private static void serialSetup() throws Exception
	{
		String device = null;
		for (int i = 0; i < 100 && device == null; i++, Thread.sleep(100))
			for (String line : Files.readAllLines(new File("target/standin.log").toPath()))
				if (line.startsWith("serial line "))
					device = line.split(" ")[2];
		System.setProperty(Application.DEVICE_PROPERTY, device);
		RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE).edit().putBoolean("Enable_SerialPort", true).commit();
	}
}
