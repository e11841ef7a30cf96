/*
 * Exercises the floor-heating page against two modules in bus.climate: a new one at 1/82 loop 1
 * (Bathroom, 地热模块读取/控制) and an old one at 1/83 loop 2 (Hallway, 旧地热模块读取/控制). Tests preset a
 * module's register array, open its zone, tap buttons and compare each control payload, as
 * comma-joined numbers, with the expected mode and setpoints.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;

import sendData.Commands;
import standin.ClimateDevices;

public class HeatingTest extends PanelTest
{
	/**
	 * Colours of a lit and an unlit button, as color returns them.
	 */
	static final int ON = 0xE65100, OFF = 0x6D4C41;

	private boolean shows(int lit, String temperature)
	{
		// True only when the given button is lit and TemperatureButton reads exactly the text,
		// e.g. "19 °C".
		return color(panel.findViewById(lit)) == ON && temperature.equals(((Button) panel.findViewById(R.id.TemperatureButton)).getText().toString());
	}

	private String tap(int id, Commands command) throws InterruptedException
	{
		bus.clear();
		panel.findViewById(id).performClick();
		// Waits up to 5 s for the command and returns its payload as the comma-joined text
		// ACTest.payload makes of it.
		return ACTest.payload(bus.await(command.getCommand(), 5000));
	}

	/** Opens the heating page; zone 0 is the new module (1/82 loop 1), zone 1 the old one (1/83 loop 2). */
	private void openZone(int zone) throws InterruptedException
	{
		open("Floor heating");
		LinearLayout top = panel.findViewById(R.id.Middle_Main_Top_LinearLayout);
		assertEquals("Bathroom", ((Button) top.getChildAt(0)).getText().toString());
		assertEquals("Hallway", ((Button) top.getChildAt(1)).getText().toString());
		// Zone 0 is selected when the page opens; zone 1 needs a tap, and then only the selected
		// zone is lit.
		if (zone == 1)
			top.getChildAt(1).performClick();
		assertEquals(ON, color(top.getChildAt(zone)));
		assertEquals(OFF, color(top.getChildAt(1 - zone)));
	}

	@Test
	public void newModuleShowsItsReadStateAndSwitchesOffAndOn() throws Exception
	{
		// hot is the module's register array, so these writes set what the panel reads: powered,
		// work mode 3, night setpoint 19.
		int[] hot = bus.climate.heating(1, 82, 1);
		hot[ClimateDevices.H_MODE_POWER] = 0x01;
		hot[ClimateDevices.H_WORK] = 3;
		hot[ClimateDevices.H_NIGHT] = 19;
		openZone(0);
		assertTrue(ACTest.received(bus, Commands.地热模块读取, "1"));
		// Work mode 3 shows as Night with the night setpoint 19.
		assertTrue(host.runUntil(() -> shows(R.id.NightButton, "19 °C") && color(panel.findViewById(R.id.PowerButton)) == ON));

		// New module payload: field 1 is power (0 off), field 3 the mode, fields 4 to 7 the
		// normal, day, night and away setpoints 22, 24, 19, 12.
		assertEquals("1,0,0,3,22,24,19,12,0,0", tap(R.id.PowerButton, Commands.地热模块控制));
		assertTrue(host.runUntil(() -> color(panel.findViewById(R.id.PowerButton)) == OFF && color(panel.findViewById(R.id.NightButton)) == OFF));
		// Modes and temperature send nothing while the heating is off.
		bus.clear();
		panel.findViewById(R.id.DayButton).performClick();
		panel.findViewById(R.id.TemperatureAddButton).performClick();
		assertNull(bus.await(Commands.地热模块控制.getCommand(), 1500));
		assertEquals("1,1,0,3,22,24,19,12,0,0", tap(R.id.PowerButton, Commands.地热模块控制));
		assertTrue(host.runUntil(() -> shows(R.id.NightButton, "19 °C")));
		// Switching on leaves the module's own power byte at 0x01.
		assertEquals(0x01, hot[ClimateDevices.H_MODE_POWER]);
	}

	@Test
	public void newModuleModesAndTemperatureUpDown() throws Exception
	{
		bus.climate.heating(1, 82, 1)[ClimateDevices.H_MODE_POWER] = 0x01;
		openZone(0);
		assertTrue(host.runUntil(() -> shows(R.id.NormalButton, "22 °C")));
		// Day is mode 2 and shows the day setpoint 24.
		assertEquals("1,1,0,2,22,24,18,12,0,0", tap(R.id.DayButton, Commands.地热模块控制));
		assertTrue(host.runUntil(() -> shows(R.id.DayButton, "24 °C")));
		// With Day active, Add raises the day field from 24 to 25.
		assertEquals("1,1,0,2,22,25,18,12,0,0", tap(R.id.TemperatureAddButton, Commands.地热模块控制));
		assertTrue(host.runUntil(() -> shows(R.id.DayButton, "25 °C")));
		assertEquals("1,1,0,4,22,25,18,12,0,0", tap(R.id.AwayButton, Commands.地热模块控制));
		assertTrue(host.runUntil(() -> shows(R.id.AwayButton, "12 °C")));
		// In Away (mode 4) Reduce lowers the away field from 12 to 11.
		assertEquals("1,1,0,4,22,25,18,11,0,0", tap(R.id.TemperatureReduceButton, Commands.地热模块控制));
		assertTrue(host.runUntil(() -> shows(R.id.AwayButton, "11 °C")));
		// Timer mode shows the day (unit °C) setpoint.
		assertEquals("1,1,0,5,22,25,18,11,0,0", tap(R.id.TimerButton, Commands.地热模块控制));
		assertTrue(host.runUntil(() -> shows(R.id.DayButton, "25 °C") && color(panel.findViewById(R.id.AwayButton)) == OFF));
		// The module kept mode 5 from the Timer tap.
		assertEquals(5, bus.climate.heating(1, 82, 1)[ClimateDevices.H_WORK]);
	}

	@Test
	public void oldModuleShowsItsReadStateAndSwitchesOffAndOn() throws Exception
	{
		int[] hot = bus.climate.oldHeating(1, 83, 2);
		hot[ClimateDevices.H_MODE_POWER] = 1;
		hot[ClimateDevices.H_WORK] = 4;
		openZone(1);
		assertTrue(ACTest.received(bus, Commands.旧地热模块读取, "2"));
		// Mode 4 shows as Away with the old module's away setpoint 10.
		assertTrue(host.runUntil(() -> shows(R.id.AwayButton, "10 °C") && color(panel.findViewById(R.id.PowerButton)) == ON));

		// Old module payload: field 1 power, field 2 mode, fields 3 to 6 the normal, day, night
		// and away setpoints 21, 23, 17, 10; the last field is 2, as in the read.
		assertEquals("0,0,4,21,23,17,10,2", tap(R.id.PowerButton, Commands.旧地热模块控制));
		assertTrue(host.runUntil(() -> color(panel.findViewById(R.id.PowerButton)) == OFF && color(panel.findViewById(R.id.AwayButton)) == OFF));
		bus.clear();
		panel.findViewById(R.id.NormalButton).performClick();
		panel.findViewById(R.id.TemperatureReduceButton).performClick();
		// As with the new module, the off state sends no 旧地热模块控制 within 1.5 s.
		assertNull(bus.await(Commands.旧地热模块控制.getCommand(), 1500));
		assertEquals("0,1,4,21,23,17,10,2", tap(R.id.PowerButton, Commands.旧地热模块控制));
		assertTrue(host.runUntil(() -> shows(R.id.AwayButton, "10 °C")));
		assertEquals(1, hot[ClimateDevices.H_MODE_POWER]);
	}

	@Test
	public void oldModuleModesAndTemperatureUpDown() throws Exception
	{
		bus.climate.oldHeating(1, 83, 2)[ClimateDevices.H_MODE_POWER] = 1;
		openZone(1);
		assertTrue(host.runUntil(() -> shows(R.id.NormalButton, "21 °C")));
		assertEquals("0,1,3,21,23,17,10,2", tap(R.id.NightButton, Commands.旧地热模块控制));
		assertTrue(host.runUntil(() -> shows(R.id.NightButton, "17 °C")));
		// Add raises night from 17 to 18 while Night (mode 3) is active.
		assertEquals("0,1,3,21,23,18,10,2", tap(R.id.TemperatureAddButton, Commands.旧地热模块控制));
		assertTrue(host.runUntil(() -> shows(R.id.NightButton, "18 °C")));
		assertEquals("0,1,2,21,23,18,10,2", tap(R.id.DayButton, Commands.旧地热模块控制));
		assertTrue(host.runUntil(() -> shows(R.id.DayButton, "23 °C")));
		// Reduce lowers day from 23 to 22 in Day mode.
		assertEquals("0,1,2,21,22,18,10,2", tap(R.id.TemperatureReduceButton, Commands.旧地热模块控制));
		assertTrue(host.runUntil(() -> shows(R.id.DayButton, "22 °C")));
		assertEquals("0,1,5,21,22,18,10,2", tap(R.id.TimerButton, Commands.旧地热模块控制));
		assertTrue(host.runUntil(() -> shows(R.id.DayButton, "22 °C") && color(panel.findViewById(R.id.NormalButton)) == OFF));
		// Timer (mode 5) shows day 22, and the module stored that day setpoint.
		assertEquals(22, bus.climate.oldHeating(1, 83, 2)[ClimateDevices.H_DAY]);
	}
}
