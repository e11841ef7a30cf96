package com.ObteTra.obtetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.serialport.api.sample.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ObteTra.obtetra.Manager.Global;

import org.junit.After;
import org.junit.Test;

import sendData.Commands;
import standin.Frame;
import standin.SerialBus;

/** The panel on its serial port, with the serial bus stand-in on a pseudo-terminal (SerialBus). */
public class SerialTest extends PanelTest
{
	private SerialBus serial;

	/** The serial port's setting points at the stand-in's pseudo-terminal; a fresh process has read no temperature yet. */
	@Override
	protected void beforeStart() throws Exception
	{
		serial = SerialBus.start(bus);
		System.setProperty(Application.DEVICE_PROPERTY, serial.device);
		SerialPortClass.IsHaveTem = false;
		Global.SerialPortTempValue_C = 0;
	}

	@After
	@Override
	public void stopPanel() throws Exception
	{
		super.stopPanel();
		System.clearProperty(Application.DEVICE_PROPERTY);
		serial.close();
	}

	/** The last frame with this code the serial stand-in got, once it has one (running the panel meanwhile). */
	private Frame sent(Commands command) throws InterruptedException
	{
		host.runUntil(() -> serial.last(command.getCommand()) != null);
		return serial.last(command.getCommand());
	}

	/** Taps Set: the settings pages, the serial port's the last. */
	private void settings() throws InterruptedException
	{
		panel.findViewById(R.id.Set).performClick();
		host.run(300);
	}

	private String text(int id)
	{
		return ((TextView) panel.findViewById(id)).getText().toString();
	}

	private void enter(int edit, String value, int button) throws InterruptedException
	{
		((EditText) panel.findViewById(edit)).setText(value);
		panel.findViewById(button).performClick();
		host.run(300);
	}

	/** Settings: the serial port switched on, then the settings closed (a tap beside the pages). */
	private void enableSerialPort() throws InterruptedException
	{
		settings();
		panel.findViewById(R.id.check_serial_port).performClick();
		assertTrue(Global.Enable_SerialPort);
		touch(panel.findViewById(R.id.BaseMainTopLinearLayout));
	}

	private void open(String device) throws InterruptedException
	{
		ViewGroup bar = panel.findViewById(R.id.Bottom_Main_LinearLayout);
		for (int i = 0; i < bar.getChildCount(); i++)
		{
			Button b = bar.getChildAt(i).findViewById(R.id.DeviceButton);
			if (b.getText().toString().equals(device))
				b.performClick();
		}
		host.run(300);
	}

	/** The view after the button showing name on the middle page (a lamp's switch). */
	private View next(View v, String name)
	{
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
		{
			View c = ((ViewGroup) v).getChildAt(i);
			if (c instanceof Button && ((Button) c).getText().toString().equals(name))
				return ((ViewGroup) v).getChildAt(i + 1);
			View found = next(c, name);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void theSensorModuleIsReadAndItsTemperatureAndSensitivityShowInTheSettings() throws Exception
	{
		assertNotNull(sent(Commands.ReadID));
		assertTrue(host.runUntil(() -> Global.SerialSubNetID == SerialBus.SUBNET && Global.SerialDeviceID == SerialBus.DEVICE));
		assertTrue(host.runUntil(() -> SerialPortClass.IsHaveTem));
		settings();
		assertEquals(View.VISIBLE, panel.findViewById(R.id.temp_LinearLayout).getVisibility());
		assertTrue(host.runUntil(() -> "24℃".equals(text(R.id.Temp_TextView))));
		assertEquals("5", text(R.id.sensor_edit));

		enter(R.id.sensor_edit, "7", R.id.sensor_button);
		assertTrue(host.runUntil(() -> serial.sensitivity() == 7 && Global.SerialPortSensor == 7));
		settings();
		assertEquals("7", text(R.id.sensor_edit));
	}

	@Test
	public void temperatureCalibrationGoesToTheSensorModuleAndShiftsTheTemperatureShown() throws Exception
	{
		assertTrue(host.runUntil(() -> SerialPortClass.IsHaveTem));
		settings();
		enter(R.id.Temp_editText, "2", R.id.Temp_Save);
		assertArrayEquals(new byte[] { 1, 0, 12 }, sent(Commands.SET_TEMP_COMPENSATE_VALUE).payload);
		assertTrue(host.runUntil(() -> Global.SerialPortTempValue_C == 26));
		settings();
		assertEquals("26℃", text(R.id.Temp_TextView));
		assertEquals("2", text(R.id.Temp_editText));
	}

	@Test
	public void withTheSerialPortOnLampCurtainAndDvdCommandsGoOverItAndTheAnswersShow() throws Exception
	{
		enableSerialPort();
		open("Lights");
		View lamp = next(panel.findViewById(R.id.Middle_Main_LinearLayout), "Switch 2");
		lamp.performClick();
		Frame on = sent(Commands.调节控制);
		assertEquals("1/11 2,100", on.dstSubnet + "/" + on.dstDevice + " " + on.u(0) + "," + on.u(1));
		assertTrue(host.runUntil(() -> color(lamp) == 0xE65100));
		assertNull(bus.last(Commands.调节控制.getCommand()));

		open("Curtains");
		View window = panel.findViewById(R.id.Curtain01LinearLayout);
		host.runUntil(() -> window.getWidth() > 0);
		touch(window.findViewById(R.id.OpenButton));
		assertArrayEquals(new byte[] { 1, 1 }, sent(Commands.窗帘开关).payload);
		assertTrue(host.runUntil(() -> "(100%)".equals(((TextView) window.findViewById(R.id.ProgressText)).getText().toString())));

		panel.findViewById(R.id.CurrentGroup).performClick();
		((ViewGroup) panel.findViewById(R.id.RoomsLinearLayout)).getChildAt(1).performClick();
		open("DVD");
		panel.findViewById(R.id.PlayButton).performClick();
		Frame play = sent(Commands.通用开关);
		assertEquals(21, play.dstDevice);
		assertArrayEquals(new byte[] { 1, (byte) 255 }, play.payload);
	}

	@Test
	public void theScreenGoesDarkAfterTheLockTimeAndPresenceOrATouchLightsIt() throws Exception
	{
		enableSerialPort();
		settings();
		enter(R.id.LockScreenEdit, "2", R.id.LockScreenButton);
		assertTrue(host.runUntil(() -> !Global.CurrentScreenState));
		serial.presence();
		assertTrue(host.runUntil(() -> Global.CurrentScreenState));
		assertTrue(host.runUntil(() -> !Global.CurrentScreenState));
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(host.runUntil(() -> Global.CurrentScreenState));
	}
}
