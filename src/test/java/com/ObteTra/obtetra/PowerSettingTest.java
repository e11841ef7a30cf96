/*
 * Drives the Power page against the bus inherited from PanelTest. It presets circuit 2 of device
 * 1/30 to level 100, opens the page, and checks that the first row names its buttons and shows
 * each circuit's state as read from the bus. It then touches each button and checks both the frame
 * sent and the level the bus holds afterwards.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import sendData.Commands;
import standin.Frame;

public class PowerSettingTest extends PanelTest
{
	/**
	 * Background colours that color(view) returns for a circuit button: ON for a circuit at level
	 * 100, OFF for one at level 0.
	 */
	private static final int ON = 0xE65100, OFF = 0x558B2F;

	@Test
	public void eachPowerButtonSwitchesItsCircuitAndShowsTheStateTheBusAnswers() throws Exception
	{
		bus.setLevel(1, 30, 2, 100); // the water heater was switched on elsewhere
		open("Power");
		View row = ((LinearLayout) panel.findViewById(R.id.PowerLinearLayout)).getChildAt(0);
		View sockets = row.findViewById(R.id.Matrix01LinearLayout).findViewById(R.id.MatrixButton);
		View heater = row.findViewById(R.id.Matrix02LinearLayout).findViewById(R.id.MatrixButton);
		assertEquals("Water Heater", ((TextView) row.findViewById(R.id.Matrix02LinearLayout).findViewById(R.id.MatrixNameButton)).getText().toString());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.Matrix03LinearLayout).getVisibility());
		// The heater's level reaches the page from the bus only after opening, so the test polls
		// instead of asserting at once. Waiting for a non-zero width also makes sure the row is
		// laid out before it is touched.
		assertTrue(host.runUntil(() -> color(heater) == ON && sockets.getWidth() > 0));
		assertEquals(OFF, color(sockets));

		// Drops the frames recorded so far, so bus.last below can only find the frame this touch
		// sends.
		bus.clear();
		touch(sockets);
		assertTrue(host.runUntil(() -> color(sockets) == ON));
		Frame on = bus.last(Commands.调节控制.getCommand());
		assertEquals(30, on.dstDevice);
		// The adjust command carries channel 1 and level 100, followed by two zero bytes.
		assertArrayEquals(new byte[] { 1, 100, 0, 0 }, on.payload);
		assertEquals(100, bus.level(1, 30, 1));

		touch(heater);
		assertTrue(host.runUntil(() -> color(heater) == OFF));
		assertEquals(0, bus.level(1, 30, 2));
		assertEquals(ON, color(sockets));
	}
}
