package com.ObteTra.obtetra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.HotelModule;

/**
 * The panel's start (README): the bus stand-in runs as its own program on this machine, the panel's
 * storage is set up as a user leaves it (P2P to the stand-in), and MainActivity runs under
 * Robolectric for -Dseconds (default 20). The screen is written to target/panel.png, the frames
 * the stand-in got and answered to target/standin.log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PanelStart
{
	@Test
	public void run() throws Exception
	{
		Process bus = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes", "standin.BusStandIn",
				"" + PanelHost.BUS_PORT, PanelHost.P2P_PASSWORD, "" + HotelModule.DEFAULT_PORT).redirectErrorStream(true)
				.redirectOutput(new File("target/standin.log")).start();
		try
		{
			PanelHost.userSetup(PanelHost.BUS_PORT, PanelHost.P2P_PASSWORD);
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
		finally
		{
			bus.destroy();
		}
	}
}
