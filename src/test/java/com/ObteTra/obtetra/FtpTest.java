/*
 * Connects a Commons Net FTPClient to the panel's FTP server, appends a Kitchen zone to
 * DB/zone.txt and uploads that room's device file, then restarts the panel and checks the room
 * list and the new room's bottom bar. stopPanel puts the storage back afterwards.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.LinearLayout;

import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.ftp.FTPServerService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Test;

/** The panel's FTP server (FTPServerService, started and stopped with LService), reached with a plain FTP client. */
public class FtpTest extends PanelTest
{
	private final File zone = new File(Global.RootPath + "DB/zone.txt"), kitchen = new File(Global.RootPath + "DB/Kitchen.txt");
	/**
	 * Null until the test reads zone.txt, so stopPanel restores the file only once its contents
	 * are known.
	 */
	private byte[] sample;

	/** The panel's storage outlives one test: the sample zone.txt goes back, the new room's file goes. */
	@After
	@Override
	public void stopPanel() throws Exception
	{
		// The panel is stopped before zone.txt gets its read contents back and Kitchen.txt is
		// deleted.
		super.stopPanel();
		if (sample != null)
			Files.write(zone.toPath(), sample);
		kitchen.delete();
	}

	private static ByteArrayInputStream text(String s)
	{
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void aClientUploadsZoneTxtAndTheNextStartShowsTheNewRoom() throws Exception
	{
		sample = Files.readAllBytes(zone.toPath());
		FTPClient ftp = new FTPClient();
		ftp.connect("127.0.0.1", FTPServerService.PORT);
		assertTrue(ftp.login("obtetra", "obtetra"));
		// Passive mode has the client open the data connections; binary type keeps the bytes as
		// sent, CRLF line ends and BOM included.
		ftp.enterLocalPassiveMode();
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		assertTrue(Arrays.asList(ftp.listNames()).containsAll(List.of("DB", "Config.ini")));
		ByteArrayOutputStream zones = new ByteArrayOutputStream();
		assertTrue(ftp.retrieveFile("DB/zone.txt", zones));
		// The downloaded zones with one line for zone 3, Kitchen, appended.
		assertTrue(ftp.storeFile("DB/zone.txt", text(zones.toString(StandardCharsets.UTF_8) + "#Zone*3*Kitchen\r\n")));
		// Kitchen.txt starts with a BOM and holds one Lights group with the Worktop lamp.
		assertTrue(ftp.storeFile("DB/Kitchen.txt", text("\uFEFF#deviceLamp*Lights\r\n1,12,4,1,0,0,0,0,Worktop\r\n#Enddevice\r\n")));
		ftp.logout();
		ftp.disconnect();

		// A new PanelHost starts the panel again so it reads the uploaded files.
		host.stop();
		host = new PanelHost();
		panel = host.start();
		// CurrentGroup opens the room list once it carries the CurrentRoom tag.
		host.runUntil(() -> panel.findViewById(R.id.CurrentGroup).getTag(R.string.CurrentRoom) != null);
		panel.findViewById(R.id.CurrentGroup).performClick();
		LinearLayout rooms = panel.findViewById(R.id.RoomsLinearLayout);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rooms.getChildCount(); i++)
			names.add(((Button) rooms.getChildAt(i)).getText().toString());
		assertEquals(List.of("Living Room", "Bedroom", "Kitchen"), names);
		rooms.getChildAt(2).performClick();
		LinearLayout bar = panel.findViewById(R.id.Bottom_Main_LinearLayout);
		assertEquals("Lights", ((Button) bar.getChildAt(0).findViewById(R.id.DeviceButton)).getText().toString());
	}
}
