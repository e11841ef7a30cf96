/*
 * Starts the panel in the hotel room saved as RoomID 3 and checks that Laundry, Disturb and Clean
 * show and that a Laundry tap reaches the hotel module, whose answer lights the icon.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ObteTra.obtetra.Manager.Room;
import com.ObteTra.obtetra.ftp.Defaults;

import org.junit.Test;

import sendData.Commands;
import standin.Frame;

public class HotelRoomTest extends PanelTest
{
	/**
	 * Stores RoomID 3 in the settings preferences with commit, which writes synchronously, before
	 * the panel starts.
	 */
	@Override
	protected void beforeStart()
	{
		// The hotel room was chosen on the settings page before (MainActivity.SaveCurrentRoom).
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(Defaults.getSettingsName(), Defaults.getSettingsMode())
				.edit().putString("RoomID", "3").commit();
	}

	@Test
	public void laundryTapGoesToTheHotelModuleAndItsAnswerTurnsTheIconOn() throws Exception
	{
		assertEquals("Room 101", Room.CurrentRoom.Name);
		View laundry = panel.findViewById(R.id.Laundry);
		assertEquals(View.VISIBLE, laundry.getVisibility());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.Disturb).getVisibility());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.Clean).getVisibility());
		assertTrue(host.runUntil(() -> Room.CurrentRoom.ReadFinished));

		// Cleared so await returns the control frame from this tap.
		hotel.clear();
		touch(laundry);
		Frame control = hotel.await(Commands.门铃命令控制.getCommand(), 5000);
		assertNotNull(control);
		// The frame's first payload byte is 1, and the answer sets the room's DoorBell to 1.
		assertEquals(1, control.u(0));
		assertTrue(host.runUntil(() -> Room.CurrentRoom.DoorBell == 1));
		assertEquals(1, hotel.doorBell());
		assertEquals(0xFFB300, color(laundry));
		assertEquals(0x546E7A, color(panel.findViewById(R.id.Clean)));
	}
}
