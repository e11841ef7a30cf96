package com.ObteTra.obtetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.ObteTra.obtetra.Manager.Global;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;

/**
 * The settings pages of a panel with a serial port (Global.IsSerialPort): its last page is
 * set_serial_port. A pseudo-terminal stands in for the port (android.serialport.api stand-in).
 */
public class SerialSettingsTest extends PanelTest
{
	/** A serial port with nothing attached: /dev/ptmx opens a fresh pseudo-terminal. */
	@Override
	protected void beforeStart()
	{
		System.setProperty("obtetra.serial.device", "/dev/ptmx");
	}

	/** The panel's process would end with its port; here the next panel must not find it open. */
	@After
	public void noSerialPort() throws Exception
	{
		System.clearProperty("obtetra.serial.device");
		SerialPortClass.mOutputStream.close();
		SerialPortClass.mOutputStream = null;
	}

	@Test
	public void lockScreenTimeIsSavedAndTheScreenGoesDarkAfterIt() throws Exception
	{
		assertTrue(Global.IsSerialPort);
		panel.findViewById(R.id.Set).performClick();
		EditText time = panel.findViewById(R.id.LockScreenEdit);
		assertNotNull(time);
		assertEquals("60", time.getText().toString());
		// someone just passed the panel's presence sensor
		MainActivity.calendar = Calendar.getInstance();
		host.run(1500);
		assertTrue(Global.CurrentScreenState);

		time.setText("1");
		panel.findViewById(R.id.LockScreenButton).performClick();
		assertEquals(View.GONE, panel.findViewById(R.id.BaseMainTopLinearLayout).getVisibility());
		assertEquals(1, panel.getSharedPreferences("LockScreenTime", Context.MODE_PRIVATE).getInt("Time", 0));
		assertTrue(host.runUntil(() -> !Global.CurrentScreenState));
	}
}
