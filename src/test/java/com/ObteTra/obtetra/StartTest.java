/*
 * Starting the panel shows its first room, that room's device buttons and a P2P login, with no
 * dialog left showing. Other tests check that zone.txt saved without a byte order mark still reads
 * in full, that the room picker lists and switches rooms, and what the Back key and the video
 * button do. Both the no-mark test and the room check wait for the CurrentRoom tag on
 * CurrentGroup, which the panel sets once a room is chosen. The no-mark test changes zone.txt on
 * disk and restores the sample in finally, so later tests see the original file. texts reads
 * button labels from a bar, either from the children themselves or from a Button inside each
 * child.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Room;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends PanelTest
{
	private List<String> texts(int container, int button)
	{
		List<String> texts = new ArrayList<String>();
		LinearLayout bar = panel.findViewById(container);
		for (int i = 0; i < bar.getChildCount(); i++)
		{
			View child = bar.getChildAt(i);
			// With button 0 each child is itself the Button, as in the room list; otherwise the
			// Button is found inside the child, as in the device bar.
			Button b = (Button) (button == 0 ? child : child.findViewById(button));
			texts.add(b.getText().toString());
		}
		return texts;
	}

	@Test
	public void startShowsFirstRoomItsDevicesAndTheP2PConnection() throws Exception
	{
		// The wait ends once the panel is logged in and the ControlMode icon shows 0x6A1B9A.
		assertTrue(host.runUntil(() -> Global.IsLogin && color(panel.findViewById(R.id.ControlMode)) == 0x6A1B9A));
		// The start leaves no alert dialog open.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Living Room", ((Button) panel.findViewById(R.id.CurrentGroup)).getText().toString());
		// The Living Room has these 13 device buttons in this order.
		assertEquals(List.of("Lights", "Air conditioning", "Curtains", "Music Player", "Old Player", "Scenes", "House Alarm", "Garage Alarm", "Floor heating", "Meters", "Matrix", "Power", "Air Quality"), texts(R.id.Bottom_Main_LinearLayout, R.id.DeviceButton));
		// Laundry is shown only for a hotel room, as SettingsTest checks.
		assertEquals(View.GONE, panel.findViewById(R.id.Laundry).getVisibility());
	}

	@Test
	public void zonesSavedWithoutAByteOrderMarkAreReadWhole() throws Exception
	{
		Path zone = Paths.get(Global.RootPath + "DB/zone.txt");
		byte[] sample = Files.readAllBytes(zone);
		try
		{
			// as a plain editor saves it: UTF-8 without the byte order mark
			Files.write(zone, new String(sample, StandardCharsets.UTF_8).replace("\uFEFF", "").getBytes(StandardCharsets.UTF_8));
			// A new host is needed, because zone.txt is read only at start.
			host.stop();
			host = new PanelHost();
			panel = host.start();
			assertTrue(host.runUntil(() -> panel.findViewById(R.id.CurrentGroup).getTag(R.string.CurrentRoom) != null));
			assertEquals("Living Room", ((Button) panel.findViewById(R.id.CurrentGroup)).getText().toString());
		}
		finally
		{
			// The sample is written back even when an assertion fails, so later starts read the
			// usual file.
			Files.write(zone, sample);
		}
	}

	@Test
	public void roomPickerListsTheRoomsAndShowsTheChosenOne() throws Exception
	{
		panel.findViewById(R.id.CurrentGroup).performClick();
		assertEquals(View.VISIBLE, panel.findViewById(R.id.GroupsMainTopLinearLayout).getVisibility());
		// The picker's children are the room Buttons, so texts is called with button 0.
		assertEquals(List.of("Living Room", "Bedroom"), texts(R.id.RoomsLinearLayout, 0));

		((LinearLayout) panel.findViewById(R.id.RoomsLinearLayout)).getChildAt(1).performClick();
		assertEquals(View.GONE, panel.findViewById(R.id.GroupsMainTopLinearLayout).getVisibility());
		assertEquals("Bedroom", Room.CurrentRoom.Name);
		assertEquals(List.of("Lights", "TV", "DVD", "Blu-ray", "Amplifier", "Cameras", "Karaoke", "Projector", "Home Theater", "Voice"),
				texts(R.id.Bottom_Main_LinearLayout, R.id.DeviceButton));
	}

	@Test
	public void backKeyAsksToExitAndVideoWithoutCameraAppToasts() throws Exception
	{
		// Back on the main page asks with SureExit instead of closing.
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(panel.getString(R.string.SureExit), shadowOf(dialog).getMessage().toString());

		panel.findViewById(R.id.VideoButton).performClick();
		assertNotNull(ShadowToast.getTextOfLatestToast());
		// Without the camera app installed, the video button's toast names the package it needs.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("com.freeview.mindcloud"));
	}

	private static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog dialog)
	{
		return org.robolectric.Shadows.shadowOf(dialog);
	}
}
