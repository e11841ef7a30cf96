/*
 * With the serial port switched on in settings, a lamp switch, a curtain's open button and the
 * Bedroom DVD's play button each send their frame through the serial line, and the panel shows the
 * answers. Each frame is awaited with sent(), which runs the panel until the serial side has
 * recorded it.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import sendData.Commands;
import standin.Frame;

public class SerialCommandsTest extends SerialPanel
{
	@Test
	public void withTheSerialPortOnLampCurtainAndDvdCommandsGoOverItAndTheAnswersShow() throws Exception
	{
		enableSerialPort();
		open("Lights");
		View lamp = next(panel.findViewById(R.id.Middle_Main_LinearLayout), "Switch 2");
		lamp.performClick();
		Frame on = sent(Commands.调节控制);
		// Expected "1/11 2,100": destination subnet 1 and device 11, then the payload's first two
		// values as read by u().
		assertEquals("1/11 2,100", on.dstSubnet + "/" + on.dstDevice + " " + on.u(0) + "," + on.u(1));
		assertTrue(host.runUntil(() -> color(lamp) == 0xE65100));
		// A null here means the bus recorded no frame with this code, so the lamp frame went out
		// through the serial port alone.
		assertNull(bus.last(Commands.调节控制.getCommand()));

		open("Curtains");
		View window = panel.findViewById(R.id.Curtain01LinearLayout);
		// touch works on a laid-out view, and the curtain row has a width only after a layout
		// pass, so the panel runs until then.
		host.runUntil(() -> window.getWidth() > 0);
		touch(window.findViewById(R.id.OpenButton));
		assertArrayEquals(new byte[] { 1, 1 }, sent(Commands.窗帘开关).payload);
		assertTrue(host.runUntil(() -> "(100%)".equals(((TextView) window.findViewById(R.id.ProgressText)).getText().toString())));

		chooseRoom("Bedroom");
		open("DVD");
		panel.findViewById(R.id.PlayButton).performClick();
		Frame play = sent(Commands.通用开关);
		assertEquals(121, play.dstDevice);
		assertArrayEquals(new byte[] { 1, (byte) 255 }, play.payload);
	}
}
