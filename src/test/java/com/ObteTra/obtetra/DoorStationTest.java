/*
 * Sends door calls from the bus and checks the panel's reaction: the door state it answers
 * (bus.doorState), the viewer activity opened for the call, one connection to the Camera and, for
 * the first call, the warning tone and an Unlock button that sends 通用开关. Each test waits for the
 * panel's first bus frame before calling, so the call reaches a panel that is already on the bus.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.ObteTra.obtetra.Manager.Global;
import com.obtebex.PlayerView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import sendData.Commands;
import standin.Camera;
import standin.Frame;

/** A door call from the bus: the panel answers the door state, opens the door station's viewer and rings. */
public class DoorStationTest extends PanelTest
{
	/**
	 * Shadow of the last MediaPlayer the panel created; null until one is created.
	 */
	private ShadowMediaPlayer tone;

	/** The tone the ring plays, taken from the panel's storage as Android would find it. */
	private void ringsFrom(String path)
	{
		assertTrue(new File(path).isFile());
		// Registers the file with a 600 ms duration and no preparation delay so the shadow player
		// can prepare and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(600, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> tone = shadow);
	}

	@Test
	public void doorCallAnswersTheDoorStateOpensTheViewerWithItsScenesAndRings() throws Exception
	{
		try (Camera frontDoor = Camera.stream(6205))
		{
			ringsFrom(Global.RootPath + "WarningTone/5.mp3");
			assertTrue(host.runUntil(() -> !bus.received().isEmpty()));
			assertTrue(bus.doorCall(1, 101, 5, 255));

			assertTrue(host.runUntil(() -> host.top() instanceof PlayerView));
			assertTrue(host.runUntil(() -> bus.doorState() == 1));
			assertEquals(1, frontDoor.count());
			assertTrue(host.runUntil(() -> tone != null && tone.getState() == ShadowMediaPlayer.State.STARTED));

			Button unlock = host.top().findViewById(R.id.accessScene_11);
			assertEquals("Unlock", unlock.getText().toString());
			bus.clear();
			unlock.performClick();
			// Unlock sends 通用开关 to device 100 with 255 as its second payload byte.
			Frame f = bus.await(Commands.通用开关.getCommand(), 3000);
			assertEquals(100, f.dstDevice);
			assertEquals(255, f.u(1));
		}
	}

	@Test
	public void hikvisionDoorStationAnswersTheDoorStateAndOpensTheViewer() throws Exception
	{
		try (Camera backDoor = Camera.stream(6208))
		{
			assertTrue(host.runUntil(() -> !bus.received().isEmpty()));
			assertTrue(bus.doorCall(1, 103, 7, 255));
			assertTrue(host.runUntil(() -> host.top() instanceof PlayerView));
			assertTrue(host.runUntil(() -> bus.doorState() == 1));
			assertEquals(1, backDoor.count());
		}
	}

	@Test
	public void cloudDoorStationOpensTheCloudViewerWhoseCameraListIsRefused() throws Exception
	{
		assertTrue(host.runUntil(() -> !bus.received().isEmpty()));
		// Here doorCall's result is not asserted; this call is answered with door state 0.
		bus.doorCall(1, 102, 6, 0);
		assertTrue(host.runUntil(() -> host.top() instanceof yinshiyunPlayActivity));
		assertTrue(host.runUntil(() -> bus.doorState() == 0));
		host.run(300);
		// After 300 ms the viewer's ToastTextView still reads Loading....
		assertEquals("Loading...", ((TextView) host.top().findViewById(R.id.ToastTextView)).getText().toString());

		host.top().findViewById(R.id.accessScene_12).performClick();
		assertTrue(host.runUntil(() -> bus.level(1, 10, 3) == 100));
	}
}
