/*
 * At start the panel asks the serial module for its id, then takes the subnet and device it
 * answers. The settings then show the module's temperature and sensitivity, and a new sensitivity
 * reaches both the module and Global.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ObteTra.obtetra.Manager.Global;

import org.junit.Test;

import sendData.Commands;

import standin.SerialBus;

public class SerialSensorTest extends SerialPanel
{
	@Test
	public void theSensorModuleIsReadAndItsTemperatureAndSensitivityShowInTheSettings() throws Exception
	{
		// The panel sends ReadID without the serial port being enabled in settings first.
		assertNotNull(sent(Commands.ReadID));
		assertTrue(host.runUntil(() -> Global.SerialSubNetID == SerialBus.SUBNET && Global.SerialDeviceID == SerialBus.DEVICE));
		assertTrue(host.runUntil(() -> SerialPortClass.IsHaveTem));
		settings();
		assertEquals(View.VISIBLE, panel.findViewById(R.id.temp_LinearLayout).getVisibility());
		assertTrue(host.runUntil(() -> "24℃".equals(text(R.id.Temp_TextView))));
		assertEquals("5", text(R.id.sensor_edit));

		// Entering 7 passes only if the module reports 7 and Global.SerialPortSensor is also 7;
		// reopening settings must show the saved value.
		enter(R.id.sensor_edit, "7", R.id.sensor_button);
		assertTrue(host.runUntil(() -> serial.sensitivity() == 7 && Global.SerialPortSensor == 7));
		settings();
		assertEquals("7", text(R.id.sensor_edit));
	}
}
