/*
 * Sets two temperature channels of sensor device 1/84 before the panel starts. It then checks that
 * the panel reads both channels, shows 22℃ indoors and -3℃ outdoors, and reads again on resume, so
 * a changed value (24) appears after a pause and resume.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

import sendData.Commands;

public class RoomTemperatureTest extends PanelTest
{
	@Override
	protected void beforeStart()
	{
		// beforeStart runs before the panel starts, so the panel's first reads already find these
		// values.
		bus.climate.setTemperature(1, 84, 1, 22);
		bus.climate.setTemperature(1, 84, 2, -3);
	}

	@Test
	public void sensorTemperaturesShowInTheTopBarAndAreReadAgainOnResume() throws Exception
	{
		assertTrue(ACTest.received(bus, Commands.读取温度传感器, "1"));
		assertTrue(ACTest.received(bus, Commands.读取温度传感器, "2"));
		assertTrue(host.runUntil(() -> "22℃".equals(text(R.id.Indoor)) && "-3℃".equals(text(R.id.Outdoor))));
		assertEquals(View.VISIBLE, panel.findViewById(R.id.InoorTextView).getVisibility());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.OutdoorTextView).getVisibility());

		bus.climate.setTemperature(1, 84, 1, 24);
		// The new value 24 is only asserted after pause and resume, which is when the panel reads
		// the sensor again.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(panel);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(panel);
		assertTrue(host.runUntil(() -> "24℃".equals(text(R.id.Indoor))));
	}
}
