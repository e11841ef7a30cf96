/*
 * Stand-in for android_serialport_api's sample Application, which hands out the one serial port
 * named in its settings. Here the settings are Java system properties, so a pseudo-terminal on
 * this machine can stand in for the panel's port:
 *   -Dobtetra.serial.device=/dev/pts/N   the device file (no setting: no serial port)
 *   -Dobtetra.serial.baudrate=9600       the rate (default 9600)
 */
package android.serialport.api.sample;

import android.serialport.api.SerialPort;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;

public class Application
{
	public static final String DEVICE_PROPERTY = "obtetra.serial.device";
	public static final String BAUDRATE_PROPERTY = "obtetra.serial.baudrate";

	private SerialPort mSerialPort = null;

	/**
	 * Opens the configured port once and returns it. Never returns null.
	 * 
	 * @throws IOException
	 *             no device is configured, or it could not be opened
	 * @throws SecurityException
	 *             the device may not be read or written
	 * @throws InvalidParameterException
	 *             the baud rate setting is not a number
	 */
	public SerialPort getSerialPort() throws SecurityException, IOException, InvalidParameterException
	{
		if (mSerialPort == null)
		{
			String path = System.getProperty(DEVICE_PROPERTY, "").trim();
			if (path.length() == 0)
			{
				throw new IOException("no serial device configured (" + DEVICE_PROPERTY + ")");
			}
			int baudrate;
			try
			{
				baudrate = Integer.decode(System.getProperty(BAUDRATE_PROPERTY, "9600").trim());
			}
			catch (NumberFormatException e)
			{
				throw new InvalidParameterException("invalid " + BAUDRATE_PROPERTY);
			}
			mSerialPort = new SerialPort(new File(path), baudrate, 0);
		}
		return mSerialPort;
	}

	/** Closes the port if it is open. */
	public void closeSerialPort()
	{
		if (mSerialPort != null)
		{
			mSerialPort.close();
			mSerialPort = null;
		}
	}
}
