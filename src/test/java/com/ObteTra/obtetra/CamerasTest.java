/*
 * Plays each of the Bedroom's cameras from the camera page and checks which viewer activity comes
 * on top, how often the matching Camera on its local port was reached, and what the viewer offers.
 * The helpers chain: openCameras picks room and page, row finds a camera's row by its NameButton
 * text, play taps that row's PlayOrStopButton, and onTop waits on host.runUntil for the top
 * activity's class. Tests expecting a viewer open their Camera in try-with-resources before
 * playing, so it is listening when the viewer connects and is closed afterwards.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.vlctest.RTSPMainActivity;
import com.obtebex.PlayerView;
import com.obtebex.URLImage;
import com.zalnovik.test.ui.GlnkPlayActivity;
import com.zalnovik.test.ui.GlnkVodSearchActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sendData.Commands;
import standin.Camera;
import standin.Frame;

/** The Bedroom's cameras, one of each type, opened from the camera page against the camera stand-ins. */
public class CamerasTest extends PanelTest
{
	/** Opens the Bedroom's camera page from the bottom bar. */
	private void openCameras() throws InterruptedException
	{
		// The room comes first so that the page opened next lists the Bedroom's cameras.
		chooseRoom("Bedroom");
		open("Cameras");
	}

	/** The camera page's row of a camera. */
	private View row(String name)
	{
		LinearLayout rows = panel.findViewById(R.id.MonitorLinearLayout);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (name.equals(((Button) rows.getChildAt(i).findViewById(R.id.NameButton)).getText().toString()))
				return rows.getChildAt(i);
		// No row has that name; play would then throw a NullPointerException.
		return null;
	}

	private void play(String name)
	{
		row(name).findViewById(R.id.PlayOrStopButton).performClick();
	}

	private boolean onTop(Class<? extends Activity> screen) throws InterruptedException
	{
		// Returns host.runUntil's result, which each caller asserts, rather than failing here.
		return host.runUntil(() -> screen.isInstance(host.top()));
	}

	@Test
	public void urlCameraShowsTheCamerasChangingJpegFrames() throws Exception
	{
		try (Camera garden = Camera.jpeg(Camera.JPEG_PORT, "admin", "admin"))
		{
			openCameras();
			// Six rows, one for each camera played in this class: Garden, Driveway, Front Yard,
			// Hall, Nursery and Porch.
			assertEquals(6, ((LinearLayout) panel.findViewById(R.id.MonitorLinearLayout)).getChildCount());
			play("Garden");
			assertTrue(onTop(URLImage.class));
			View image = host.top().findViewById(R.id.Image);
			// A colour of 0 is taken as nothing drawn yet; the next wait needs a different
			// non-zero colour, so the image was replaced by a later frame, and count then checks
			// the camera was asked at least twice.
			assertTrue(host.runUntil(() -> color(image) != 0));
			int first = color(image);
			assertTrue(host.runUntil(() -> color(image) != 0 && color(image) != first));
			assertTrue(garden.count() >= 2);

			// Return closes the viewer and the panel activity is on top again.
			host.top().findViewById(R.id.Return).performClick();
			assertTrue(host.runUntil(() -> host.top() == panel));
		}
	}

	@Test
	public void rtspCameraPlaysItsStreamAndItsDoorScenesSend() throws Exception
	{
		try (Camera driveway = Camera.stream(6202))
		{
			openCameras();
			play("Driveway");
			assertTrue(onTop(RTSPMainActivity.class));
			// Exactly one connection reached the camera on port 6202.
			assertTrue(host.runUntil(() -> driveway.count() == 1));
			Button light = host.top().findViewById(R.id.accessScene_12);
			// For this camera accessScene_11 reads Unlock, accessScene_12 is shown and
			// accessScene_13 is hidden.
			assertEquals("Unlock", ((Button) host.top().findViewById(R.id.accessScene_11)).getText().toString());
			assertEquals(View.VISIBLE, light.getVisibility());
			assertEquals(View.INVISIBLE, host.top().findViewById(R.id.accessScene_13).getVisibility());

			light.performClick();
			// Tapping accessScene_12 sends a 调节控制 frame to device 10 within 3 seconds, and channel
			// 3 of 1/10 ends at level 100.
			Frame f = bus.await(Commands.调节控制.getCommand(), 3000);
			assertEquals(10, f.dstDevice);
			assertTrue(host.runUntil(() -> bus.level(1, 10, 3) == 100));
		}
	}

	@Test
	public void nativeCameraOpensThePlayerOrToastsWhenThePlayFails() throws Exception
	{
		openCameras();
		// Nothing listens on port 6203 yet, so this first play fails with the loadingFailure
		// toast.
		play("Front Yard");
		assertTrue(host.runUntil(() -> panel.getString(R.string.loadingFailure).equals(ShadowToast.getTextOfLatestToast())));

		try (Camera frontYard = Camera.stream(6203))
		{
			play("Front Yard");
			assertTrue(onTop(PlayerView.class));
			assertEquals(1, frontYard.count());
			// Here accessScene_12 carries the label Bedside Light.
			assertEquals("Bedside Light", ((Button) host.top().findViewById(R.id.accessScene_12)).getText().toString());
			host.top().findViewById(R.id.Return).performClick();
			assertTrue(host.runUntil(() -> host.top() == panel));
		}
	}

	@Test
	public void hikvisionCameraOpensThePlayerOrToastsWhenNobodyServesIt() throws Exception
	{
		openCameras();
		play("Hall");
		assertTrue(host.runUntil(() -> panel.getString(R.string.loadingFailure).equals(ShadowToast.getTextOfLatestToast())));
		// The failed play leaves the panel on top.
		assertEquals(panel, host.top());

		try (Camera hall = Camera.stream(6207))
		{
			play("Hall");
			assertTrue(onTop(PlayerView.class));
			assertEquals(1, hall.count());
		}
	}

	@Test
	public void ipcCameraPlaysLiveAndItsRecordsAreFoundAndPlayed() throws Exception
	{
		try (Camera nursery = Camera.stream(6204))
		{
			openCameras();
			play("Nursery");
			assertTrue(onTop(GlnkPlayActivity.class));
			// The viewer reports its state as text in the first child of video_window0.
			TextView state = (TextView) ((FrameLayout) host.top().findViewById(R.id.video_window0)).getChildAt(0);
			assertTrue(host.runUntil(() -> state.getText().toString().equals("Live: 127.0.0.1:6204 channel 0")));
			host.top().findViewById(R.id.return_button).performClick();
			assertTrue(host.runUntil(() -> host.top() == panel));

			Button records = row("Nursery").findViewById(R.id.MaxButton);
			// The row's MaxButton, labelled 录像, opens the record search for this camera.
			assertEquals("录像", records.getText().toString());
			records.performClick();
			assertTrue(onTop(GlnkVodSearchActivity.class));
			Activity search = host.top();
			((EditText) search.findViewById(R.id.text5)).setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			search.findViewById(R.id.button01).performClick();
			ListView list = search.findViewById(R.id.listview0);
			assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 2));
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			// Record names are the day as yyyyMMdd plus a time, so the first is today's 0800 file.
			assertEquals(today + "_0800.mp4", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

			// Position 1 is the second record, the 1200 file, which opens the player again.
			list.performItemClick(null, 1, 0);
			assertTrue(onTop(GlnkPlayActivity.class));
			TextView playing = (TextView) ((FrameLayout) host.top().findViewById(R.id.video_window0)).getChildAt(0);
			assertTrue(host.runUntil(() -> playing.getText().toString().equals("Playing record " + today + "_1200.mp4")));
		}
	}

	@Test
	public void cloudCameraAsksForTheCloudSignInThatIsNotRebuilt() throws Exception
	{
		openCameras();
		play("Porch");
		// Porch shows only a toast with this text and opens no viewer, so the panel stays on top.
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertEquals("Camera cloud sign-in is not available", ShadowToast.getTextOfLatestToast());
		assertEquals(panel, host.top());
	}
}
