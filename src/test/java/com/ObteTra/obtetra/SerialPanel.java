package com.ObteTra.obtetra;

import static org.junit.Assert.assertTrue;

import android.serialport.api.sample.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ObteTra.obtetra.Manager.Global;

import org.junit.After;

import sendData.Commands;
import standin.Frame;
import standin.SerialBus;

/**
 * The panel on its serial port, with the serial bus stand-in on a pseudo-terminal (SerialBus). Each job is
 * a class of its own: the app's serial threads end only with its process.
 */
public abstract class SerialPanel extends PanelTest
{
	protected SerialBus serial;

	/** The serial port's setting points at the stand-in's pseudo-terminal. */
	@Override
	protected void beforeStart() throws Exception
	{
		serial = SerialBus.start(bus);
		System.setProperty(Application.DEVICE_PROPERTY, serial.device);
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
	protected Frame sent(Commands command) throws InterruptedException
	{
		host.runUntil(() -> serial.last(command.getCommand()) != null);
		return serial.last(command.getCommand());
	}

	/** Taps Set: the settings pages, the serial port's the last. */
	protected void settings() throws InterruptedException
	{
		panel.findViewById(R.id.Set).performClick();
		host.run(300);
	}

	protected void enter(int edit, String value, int button) throws InterruptedException
	{
		((EditText) panel.findViewById(edit)).setText(value);
		panel.findViewById(button).performClick();
		host.run(300);
	}

	/** Settings: the serial port switched on, then the settings closed (a tap beside the pages). */
	protected void enableSerialPort() throws InterruptedException
	{
		settings();
		panel.findViewById(R.id.check_serial_port).performClick();
		assertTrue(Global.Enable_SerialPort);
		touch(panel.findViewById(R.id.BaseMainTopLinearLayout));
	}

	/** The view after the button showing name on the middle page (a lamp's switch). */
	protected View next(View v, String name)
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
}
