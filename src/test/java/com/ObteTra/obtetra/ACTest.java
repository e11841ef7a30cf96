/*
 * Tests the air-conditioning page from end to end: open() from PanelTest shows the page, bus
 * answers the panel's reads and records what it sends, and the assertions compare the frames
 * received with the colours and text on screen. The room has two ACs. The first, at 1/80, is read
 * with 空调总读取 and 彩屏空调总读取 and controlled by three-byte 空调控制 frames. The second, at 1/81, is read
 * with 模块空调读取 and sent its whole state with 模块空调控制状态. host.runUntil waits for each answer to reach
 * the screen.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import sendData.Commands;
import standin.ClimateDevices;
import standin.Frame;

public class ACTest extends PanelTest
{
	/**
	 * These are the colours color() is compared with: ON marks a selected tab or an active state,
	 * OFF one that is not; ACSerialTest reuses ON.
	 */
	static final int ON = 0xE65100, OFF = 0x1565C0;

	@Test
	public void eachACHasATopButtonAndTheFirstShowsItsReadState() throws Exception
	{
		// The array from hvac is the state bus answers reads with, so writing it before open makes
		// the first read show power on, mode 1 (heat), 25°C and fan 2 (medium).
		int[] ac = bus.climate.hvac(1, 80, 1);
		ac[ClimateDevices.POWER] = 1;
		ac[ClimateDevices.MODE] = 1;
		ac[ClimateDevices.HEAT] = 25;
		ac[ClimateDevices.FAN] = 2;
		open("Air conditioning");
		LinearLayout top = panel.findViewById(R.id.Middle_Main_Top_LinearLayout);
		// There is one tab per AC of the room, and only the first starts selected.
		assertEquals(2, top.getChildCount());
		assertEquals("Living room AC", ((Button) top.getChildAt(0)).getText().toString());
		assertEquals("Study AC", ((Button) top.getChildAt(1)).getText().toString());
		assertEquals(ON, color(top.getChildAt(0)));
		assertEquals(OFF, color(top.getChildAt(1)));

		// The combined read goes out with an empty payload and the colour-screen read with the
		// single byte 0.
		assertTrue(received(bus, Commands.空调总读取, ""));
		assertTrue(received(bus, Commands.彩屏空调总读取, "0"));
		assertTrue(host.runUntil(() -> "25°C".equals(text(R.id.TemperatureButton))));
		assertEquals("27°C", text(R.id.RealTemperatureButton));
		assertEquals(ON, color(panel.findViewById(R.id.PowerButton)));
		assertEquals(ON, color(panel.findViewById(R.id.ModeHEATButton)));
		assertEquals(OFF, color(panel.findViewById(R.id.ModeCOLLButton)));
		assertEquals(ON, color(panel.findViewById(R.id.WindSpeedMEDButton)));
	}

	/** Taps the view and returns the first frame with this code the stand-in then receives. */
	private Frame tap(int id, Commands command) throws InterruptedException
	{
		// Clearing first means await only finds a frame caused by this tap.
		bus.clear();
		panel.findViewById(id).performClick();
		return bus.await(command.getCommand(), 5000);
	}

	/**
	 * The payload is written as comma-joined unsigned bytes, for example "3,1,1".
	 */
	static String payload(Frame f)
	{
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < f.payload.length; i++)
			s.append(i == 0 ? "" : ",").append(f.u(i));
		return s.toString();
	}

	/** Whether the stand-in receives a frame with this code and payload within five seconds. */
	static boolean received(standin.UdpDevice bus, Commands command, String payload) throws InterruptedException
	{
		// The loop tries 100 times with a 50 ms sleep in the update clause, about five seconds,
		// and rescans the whole received list each time.
		for (int i = 0; i < 100; i++, Thread.sleep(50))
			for (Frame f : bus.received())
				if (f.command == command.getCommand() && payload.equals(payload(f)))
					return true;
		return false;
	}

	@Test
	public void powerModeFanAndTemperatureSendTheACControlAndTheAnswerShows() throws Exception
	{
		open("Air conditioning");
		// The AC starts off at 24°C, so the mode and temperature taps below send nothing and await
		// returns null after 1.5 s.
		assertTrue(host.runUntil(() -> "24°C".equals(text(R.id.TemperatureButton))));
		assertEquals(OFF, color(panel.findViewById(R.id.PowerButton)));
		// While the AC is off, mode, fan and temperature send nothing.
		bus.clear();
		panel.findViewById(R.id.ModeHEATButton).performClick();
		panel.findViewById(R.id.TemperatureAddButton).performClick();
		assertNull(bus.await(Commands.空调控制.getCommand(), 1500));

		// The first byte picks the setting (3 power, 6 mode, 5 fan, 7 set point). After heat mode
		// the screen shows that mode's set point, 26, so the temperature taps send 26+1=27 and
		// then 27-1=26.
		assertEquals("3,1,1", payload(tap(R.id.PowerButton, Commands.空调控制)));
		assertTrue(host.runUntil(() -> color(panel.findViewById(R.id.PowerButton)) == ON));
		assertEquals("6,1,1", payload(tap(R.id.ModeHEATButton, Commands.空调控制)));
		assertEquals("5,1,1", payload(tap(R.id.WindSpeedHIGHButton, Commands.空调控制)));
		assertTrue(host.runUntil(() -> color(panel.findViewById(R.id.ModeHEATButton)) == ON
				&& color(panel.findViewById(R.id.WindSpeedHIGHButton)) == ON && "26°C".equals(text(R.id.TemperatureButton))));
		assertEquals("7,27,1", payload(tap(R.id.TemperatureAddButton, Commands.空调控制)));
		assertTrue(host.runUntil(() -> "27°C".equals(text(R.id.TemperatureButton))));
		assertEquals("7,26,1", payload(tap(R.id.TemperatureReduceButton, Commands.空调控制)));
		assertTrue(host.runUntil(() -> "26°C".equals(text(R.id.TemperatureButton))));
		// In the state stored by bus, fan 1 is the high speed tapped above and mode 1 is heat.
		int[] ac = bus.climate.hvac(1, 80, 1);
		assertEquals(List.of(1, 1, 1, 26), List.of(ac[ClimateDevices.POWER], ac[ClimateDevices.MODE], ac[ClimateDevices.FAN], ac[ClimateDevices.HEAT]));
	}

	@Test
	public void moduleACReadsAndSendsItsWholeState() throws Exception
	{
		open("Air conditioning");
		LinearLayout top = panel.findViewById(R.id.Middle_Main_Top_LinearLayout);
		bus.clear();
		top.getChildAt(1).performClick();
		assertEquals(ON, color(top.getChildAt(1)));
		assertEquals("1", payload(bus.await(Commands.模块空调读取.getCommand(), 5000)));
		assertTrue(host.runUntil(() -> "23°C".equals(text(R.id.TemperatureButton)) && "28°C".equals(text(R.id.RealTemperatureButton))));

		Frame power = tap(R.id.PowerButton, Commands.模块空调控制状态);
		// Each module control resends the whole 13-byte state with one field changed: u(9) becomes
		// 3 for AUTO and u(5) goes from the shown 25 to 26.
		assertEquals("1,0,28,23,26,25,24,0,1,0,0,23,0", payload(power));
		assertTrue(host.runUntil(() -> color(panel.findViewById(R.id.PowerButton)) == ON));
		assertEquals(3, tap(R.id.ModeAUTOButton, Commands.模块空调控制状态).u(9));
		assertTrue(host.runUntil(() -> color(panel.findViewById(R.id.ModeAUTOButton)) == ON && "25°C".equals(text(R.id.TemperatureButton))));
		Frame up = tap(R.id.TemperatureAddButton, Commands.模块空调控制状态);
		assertEquals(26, up.u(5));
		assertTrue(host.runUntil(() -> "26°C".equals(text(R.id.TemperatureButton))));
		assertEquals(26, bus.climate.module(1, 81, 1)[5]);
	}

	@Test
	public void readOnResumeShowsAStateChangedAtTheAC() throws Exception
	{
		open("Air conditioning");
		assertTrue(received(bus, Commands.彩屏空调总读取, "0"));
		assertTrue(host.runUntil(() -> "24°C".equals(text(R.id.TemperatureButton))));
		// Changed at the AC itself after the panel's reads were answered.
		int[] ac = bus.climate.hvac(1, 80, 1);
		ac[ClimateDevices.POWER] = 1;
		ac[ClimateDevices.COOL] = 21;
		ac[ClimateDevices.ROOM] = 30;

		bus.clear();
		// Pausing and resuming sends a fresh 空调总读取, this time with payload "1" instead of the
		// empty one sent on opening.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(panel);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(panel);
		assertTrue(received(bus, Commands.空调总读取, "1"));
		assertTrue(host.runUntil(() -> "21°C".equals(text(R.id.TemperatureButton)) && "30°C".equals(text(R.id.RealTemperatureButton))));
		assertEquals(ON, color(panel.findViewById(R.id.PowerButton)));
		assertEquals(ON, color(panel.findViewById(R.id.ModeCOLLButton)));
	}
}
