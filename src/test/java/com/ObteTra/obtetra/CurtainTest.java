/*
 * Checks the Curtains page's Window row (device 20) and Sheer row (device 21): the Window position
 * read with 窗帘开关读取 and shown as a percentage and a progress bar, the 窗帘开关 frames that Open, Close
 * and Stop send, and, with the serial port enabled, that the command lands in
 * SerialPortClass.sendDatasArrayList and not on the bus. openCurtains must run first, as it sets
 * the two row fields the other helpers use.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ObteTra.Util.SPDataSet;
import com.ObteTra.obtetra.Manager.Global;

import java.util.Arrays;

import org.junit.Test;

import sendData.Commands;
import standin.Frame;

public class CurtainTest extends PanelTest
{
	private View window, sheer;

	/** Taps the Curtains button of the bottom bar. */
	private void openCurtains() throws InterruptedException
	{
		open("Curtains");
		window = panel.findViewById(R.id.Curtain01LinearLayout);
		sheer = panel.findViewById(R.id.Curtain02LinearLayout);
		// Waits until the Sheer row is laid out so touch reaches sized buttons; the wait's result
		// is not asserted.
		host.runUntil(() -> sheer.getWidth() > 0);
	}

	private String position()
	{
		// Only the Window row's text is read, in the form "(60%)".
		return ((TextView) window.findViewById(R.id.ProgressText)).getText().toString();
	}

	/** Taps a button and returns the curtain command that reached the bus. */
	private Frame tap(View curtain, int button) throws InterruptedException
	{
		// Clearing first makes last return the frame this tap caused, not an earlier one.
		bus.clear();
		touch(curtain.findViewById(button));
		host.runUntil(() -> bus.last(Commands.窗帘开关.getCommand()) != null);
		return bus.last(Commands.窗帘开关.getCommand());
	}

	@Test
	public void thePageReadsTheCurtainPositionAndShowsIt() throws Exception
	{
		// The curtain at 1/20 starts at 60, which the page must show as "(60%)" and a progress of
		// 60.
		bus.setCurtain(1, 20, 1, 60);
		openCurtains();
		assertEquals("Window", ((Button) window.findViewById(R.id.CurtainNameButton)).getText().toString());
		assertEquals("Sheer", ((Button) sheer.findViewById(R.id.CurtainNameButton1)).getText().toString());
		Frame read = bus.await(Commands.窗帘开关读取.getCommand(), 3000);
		assertEquals(20, read.dstDevice);
		assertEquals(17, read.u(0));
		assertTrue(host.runUntil(() -> "(60%)".equals(position())));
		assertEquals(60, ((ProgressBar) window.findViewById(R.id.CurtainProgress)).getProgress());
		assertEquals(View.VISIBLE, window.findViewById(R.id.CurtainProgress_1).getVisibility());
		assertEquals(View.GONE, sheer.findViewById(R.id.ProgressText1).getVisibility());
	}

	@Test
	public void openCloseAndStopMoveEachCurtainAndThePositionFollows() throws Exception
	{
		openCurtains();
		Frame open = tap(window, R.id.OpenButton);
		assertEquals(20, open.dstDevice);
		// Payload {1, action}: action 1 opens, 2 closes and 0 stops, as the later taps show.
		assertArrayEquals(new byte[] { 1, 1 }, open.payload);
		assertTrue(host.runUntil(() -> "(100%)".equals(position())));
		assertEquals(100, ((ProgressBar) window.findViewById(R.id.CurtainProgress)).getProgress());

		assertArrayEquals(new byte[] { 1, 2 }, tap(window, R.id.CloseButton).payload);
		assertTrue(host.runUntil(() -> !"(100%)".equals(position())));
		assertArrayEquals(new byte[] { 1, 0 }, tap(window, R.id.StopButton).payload);
		// A second apart the position stays the same and is not (0%), so Stop halted the curtain
		// between its ends.
		host.run(1000);
		String stopped = position();
		host.run(1000);
		assertEquals(stopped, position());
		assertNotEquals("(0%)", stopped);

		Frame close = tap(sheer, R.id.CloseButton1);
		assertEquals(21, close.dstDevice);
		assertArrayEquals(new byte[] { 1, 2 }, close.payload);
		assertArrayEquals(new byte[] { 1, 0 }, tap(sheer, R.id.StopButton_1).payload);
	}

	@Test
	public void withTheSerialPortEnabledTheCommandIsQueuedForIt() throws Exception
	{
		// As the serial port settings page leaves it (ConfigManager: saved and applied at once).
		SPDataSet.SaveSPData("Setting", "Enable_SerialPort", true);
		Global.Enable_SerialPort = true;
		SerialPortClass.sendDatasArrayList.clear();
		openCurtains();
		touch(window.findViewById(R.id.OpenButton));
		host.run(500);
		// SendDatas1 frame: AA AA, length, source (2), type (2), [7..8] command, [9..10] target, payload
		byte[] open = null;
		for (int i = 0; i < SerialPortClass.sendDatasArrayList.size(); i++)
		{
			byte[] frame = SerialPortClass.sendDatasArrayList.get(i).sendDatas;
			// Bytes 7 and 8 hold the command, high byte first; the last matching frame in the
			// queue is kept.
			if (((frame[7] & 0xFF) << 8 | frame[8] & 0xFF) == Commands.窗帘开关.getCommand())
				open = frame;
		}
		assertNotNull(open);
		// Bytes 9 to 12: subnet 1, device 20, then the open payload 1, 1.
		assertArrayEquals(new byte[] { 1, 20, 1, 1 }, Arrays.copyOfRange(open, 9, 13));
		// The bus saw no 窗帘开关 frame.
		assertNull(bus.last(Commands.窗帘开关.getCommand()));
	}
}
