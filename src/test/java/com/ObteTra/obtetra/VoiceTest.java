/*
 * Choosing one of the Bedroom's two voice entries sends its commands on the bus, and the bus
 * answers reach the panel's device data. "bedside+on" brings channel 3 of 1/10 to level 100. "good
 * night" brings it back to 0 and also sends a universal switch frame and a scene frame.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;

import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.Room;

import org.junit.Test;

import sendData.Commands;

/** The Bedroom's voice entries: choosing one sends its commands, and their answers reach the panel. */
public class VoiceTest extends PanelTest
{
	@Test
	public void choosingAVoiceEntrySendsItsCommands() throws Exception
	{
		chooseRoom("Bedroom");
		open("Voice");
		// The entry buttons sit two levels down, in the first child of the middle page's first
		// child.
		ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) panel.findViewById(R.id.Middle_Main_LinearLayout)).getChildAt(0)).getChildAt(0);
		assertEquals(2, list.getChildCount());
		Button on = (Button) list.getChildAt(0), night = (Button) list.getChildAt(1);
		assertEquals("bedside+on", on.getText().toString());
		assertEquals("good night", night.getText().toString());
		// The room's first device of this type, whose level the panel updates when the bus
		// answers.
		Common bedside = Room.CurrentRoom.GetCommonByTypes(DeviceTypes.灯光调节).get(0);

		on.performClick();
		assertTrue(host.runUntil(() -> bus.level(1, 10, 3) == 100));
		// Level 100 in ControlDataList shows that the bus answer reached the panel, not just that
		// the frame was sent.
		assertTrue(host.runUntil(() -> bedside.ControlDataList.get(0).Object2 == 100));

		// Clearing first lets the await and last below see only the good-night frames.
		bus.clear();
		night.performClick();
		assertTrue(host.runUntil(() -> bus.level(1, 10, 3) == 0));
		assertEquals(120, bus.await(Commands.通用开关.getCommand(), 3000).dstDevice);
		// The scene frame's second payload value is 0.
		assertEquals(0, bus.last(Commands.场景控制.getCommand()).u(1));
	}
}
