/*
 * Runs against the serial panel. It waits until a temperature sensor is reported over the serial
 * port, enters a compensation of 2 in the settings, and checks the frame sent to the sensor
 * module. The shown temperature then becomes 26℃, and the field keeps 2 when the settings are
 * reopened.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ObteTra.obtetra.Manager.Global;

import org.junit.Test;

import sendData.Commands;

public class SerialCalibrationTest extends SerialPanel
{
	@Test
	public void temperatureCalibrationGoesToTheSensorModuleAndShiftsTheTemperatureShown() throws Exception
	{
		// Calibration is only tried once the serial side reports a sensor.
		assertTrue(host.runUntil(() -> SerialPortClass.IsHaveTem));
		settings();
		enter(R.id.Temp_editText, "2", R.id.Temp_Save);
		assertArrayEquals(new byte[] { 1, 0, 12 }, sent(Commands.SET_TEMP_COMPENSATE_VALUE).payload);
		// The compensated value reaches the global asynchronously, so the test polls for 26.
		assertTrue(host.runUntil(() -> Global.SerialPortTempValue_C == 26));
		settings();
		assertEquals("26℃", text(R.id.Temp_TextView));
		assertEquals("2", text(R.id.Temp_editText));
	}
}
