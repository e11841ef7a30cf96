package com.ObteTra.obtetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ObteTra.obtetra.Manager.Global;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import sendData.Commands;

public class ACSerialTest extends PanelTest
{
	@Override
	protected void beforeStart()
	{
		// The serial port was enabled on the settings page before (ConfigManager: check_serial_port).
		RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE).edit().putBoolean("Enable_SerialPort", true).commit();
	}

	/** "subnet/device payload" of the last frame with this code queued for the serial port, or null. */
	private static String queued(Commands command)
	{
		Object[] queue = SerialPortClass.sendDatasArrayList.toArray();
		for (int i = queue.length - 1; i >= 0; i--)
		{
			byte[] d = ((SerialPortClass.Datas) queue[i]).sendDatas;
			if (((d[7] & 0xFF) << 8 | d[8] & 0xFF) == command.getCommand())
			{
				StringBuilder s = new StringBuilder().append(d[9] & 0xFF).append('/').append(d[10] & 0xFF).append(' ');
				for (int j = 11; j < d.length - 2; j++)
					s.append(j == 11 ? "" : ",").append(d[j] & 0xFF);
				return s.toString();
			}
		}
		return null;
	}

	@Test
	public void withTheSerialPortEnabledTheACReadsAndControlsAreQueuedForIt() throws Exception
	{
		assertTrue(Global.Enable_SerialPort);
		bus.clear();
		open("Air conditioning");
		assertEquals("1/80 ", queued(Commands.空调总读取));
		assertEquals("1/80 0", queued(Commands.彩屏空调总读取));
		panel.findViewById(R.id.PowerButton).performClick();
		assertEquals("1/80 3,1,1", queued(Commands.空调控制));
		// No answer comes back without a serial port; the panel shows the state it sent.
		assertTrue(host.runUntil(() -> color(panel.findViewById(R.id.PowerButton)) == ACTest.ON));
		assertNull(bus.last(Commands.空调控制.getCommand()));
		assertNull(bus.last(Commands.空调总读取.getCommand()));
	}
}
