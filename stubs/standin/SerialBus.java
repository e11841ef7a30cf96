/*
 * Stand-in for what sits on the other end of the panel's serial port (SerialPortClass): the serial bus. A
 * pseudo-terminal pair stands in for the cable: python3's pty module opens it and relays its master end over
 * this program's pipes; the slave end (/dev/pts/N, printed first) is the device the panel's serial setting
 * names (-Dobtetra.serial.device, read by android.serialport.api.sample.Application). Frames are in the
 * serial layout the panel builds (sendData.SendDatas, SendDatas1): 0xAA 0xAA, then the frame itself (length,
 * sender, device type, operate code, target, payload, checksum). Each good frame is answered with operate
 * code + 1 on the same line. On the line:
 *   - the panel's own sensor module (address SUBNET/DEVICE): ReadID answers its address, Sensor reads or
 *     sets the sensitivity ({0} / {1, value} -> {op, value}), READ_TEMP_WITH_DRY1 answers {temperature, dry
 *     contact, unit 0 = Celsius, calibration}, SET_TEMP_COMPENSATE_VALUE {1, 0, value + 10} sets the
 *     calibration, which shifts the temperature it reports; presence() sends InductorState (someone in
 *     front of the panel);
 *   - the bus devices of a bus stand-in (BusStandIn): every other frame is answered by them, as over UDP.
 *
 *   java -cp target/classes standin.SerialBus [busPort=6100] [p2pPassword=""] [hotelPort=6006]
 * runs the serial line with the bus stand-in and the hotel module (as BusStandIn's main does).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sendData.Commands;

public final class SerialBus implements Closeable
{
	/** The sensor module's own address. */
	public static final int SUBNET = 1, DEVICE = 200;

	/** Opens a pseudo-terminal pair, prints the slave's path, then relays the master end to stdin/stdout. */
	private static final String RELAY = String.join("\n",
			"import os, pty, select, tty",
			"m, s = pty.openpty()",
			"tty.setraw(s)",
			"os.write(1, (os.ttyname(s) + '\\n').encode())",
			"while True:",
			"    r = select.select([m, 0], [], [])[0]",
			"    if m in r: os.write(1, os.read(m, 4096))",
			"    if 0 in r:",
			"        d = os.read(0, 4096)",
			"        if not d: break",
			"        os.write(m, d)");

	/** The pseudo-terminal the panel opens as its serial port. */
	public final String device;
	private final UdpDevice bus;
	private final Process relay;
	private final DataInputStream in;
	private final OutputStream line;
	private final Map<Integer, UdpDevice.Handler> module = new HashMap<>();
	private final List<Frame> received = new ArrayList<>();
	private final Thread thread;
	private volatile PrintStream log;
	private int sensitivity = 5, temperature = 24, calibration = 10;

	/** Opens the line; frames the sensor module does not answer go to bus's devices. */
	public static SerialBus start(UdpDevice bus) throws IOException
	{
		return new SerialBus(bus);
	}

	private SerialBus(UdpDevice bus) throws IOException
	{
		this.bus = bus;
		relay = new ProcessBuilder("python3", "-c", RELAY).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		in = new DataInputStream(relay.getInputStream());
		line = relay.getOutputStream();
		ByteArrayOutputStream path = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != '\n';)
		{
			if (b < 0)
				throw new IOException("python3 opened no pseudo-terminal");
			path.write(b);
		}
		device = path.toString();
		module.put(Commands.ReadID.getCommand(), f -> new byte[] { SUBNET, (byte) DEVICE });
		module.put(Commands.Sensor.getCommand(), this::sensor);
		module.put(Commands.READ_TEMP_WITH_DRY1.getCommand(), this::temperature);
		module.put(Commands.SET_TEMP_COMPENSATE_VALUE.getCommand(), this::calibrate);
		thread = new Thread(this::loop, "standin-serial");
		thread.setDaemon(true);
		thread.start();
	}

	/** Prints one line per frame received / sent to out (null: quiet, the default). */
	public void logTo(PrintStream out)
	{
		log = out;
	}

	/** Sets the room temperature the sensor module measures (before its calibration). */
	public synchronized void setTemperature(int celsius)
	{
		temperature = celsius;
	}

	/** The sensor module's sensitivity, as read or set over the line. */
	public synchronized int sensitivity()
	{
		return sensitivity;
	}

	/** Someone in front of the panel: the sensor module sends InductorState. */
	public void presence()
	{
		send(SUBNET, DEVICE, Commands.InductorState.getCommand(), 255, 255, new byte[] { 1 });
	}

	/** The last frame received with this operate code, or null. */
	public Frame last(int command)
	{
		synchronized (received)
		{
			for (int i = received.size() - 1; i >= 0; i--)
				if (received.get(i).command == command)
					return received.get(i);
			return null;
		}
	}

	@Override
	public void close()
	{
		relay.destroy();
		try
		{
			thread.join(1000);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/** Sensor {0} reads, {1, value} sets the sensitivity -> {op, sensitivity}. */
	private synchronized byte[] sensor(Frame f)
	{
		if (f.u(0) == 1)
			sensitivity = f.u(1);
		return new byte[] { (byte) f.u(0), (byte) sensitivity };
	}

	/** READ_TEMP_WITH_DRY1 -> {calibrated temperature, dry contact 0, unit 0 (Celsius), calibration}. */
	private synchronized byte[] temperature(Frame f)
	{
		return new byte[] { (byte) (temperature + calibration - 10), 0, 0, (byte) calibration };
	}

	/** SET_TEMP_COMPENSATE_VALUE {1, 0, value + 10} -> the same. */
	private synchronized byte[] calibrate(Frame f)
	{
		calibration = f.u(2);
		return f.payload;
	}

	/** Reads frames off the line: 0xAA 0xAA, the length byte, the rest of the frame. */
	private void loop()
	{
		try
		{
			for (int b, last = 0; (b = in.read()) >= 0; last = b)
			{
				if (last != 0xAA || b != 0xAA)
					continue;
				b = 0;
				int length = in.read();
				if (length < 11)
					continue;
				byte[] frame = new byte[length];
				frame[0] = (byte) length;
				in.readFully(frame, 1, length - 1);
				Frame f = Frame.parse(frame, null, 0);
				if (f == null)
					log("<- dropped a bad frame (" + length + " bytes)");
				else
					take(f);
			}
		}
		catch (IOException e)
		{
		}
	}

	/** Keeps a frame and answers it: the sensor module its own codes, the bus devices the rest. */
	private void take(Frame f)
	{
		synchronized (received)
		{
			received.add(f);
			received.notifyAll();
		}
		log("<- " + f);
		try
		{
			UdpDevice.Handler own = module.get(f.command);
			byte[] answer = own != null ? own.answer(f) : bus.answer(f);
			if (answer != null)
				send(own != null ? SUBNET : f.dstSubnet, own != null ? DEVICE : f.dstDevice, f.command + 1, f.srcSubnet, f.srcDevice, answer);
		}
		catch (RuntimeException e)
		{
			log("handler failed for " + f + ": " + e);
		}
	}

	private void send(int srcSubnet, int srcDevice, int command, int dstSubnet, int dstDevice, byte[] payload)
	{
		byte[] frame = Frame.frame(srcSubnet, srcDevice, UdpDevice.DEVICE_TYPE, command, dstSubnet, dstDevice, payload);
		log("-> " + new Frame(srcSubnet, srcDevice, UdpDevice.DEVICE_TYPE, command, dstSubnet, dstDevice, payload, null, 0));
		try
		{
			synchronized (line)
			{
				line.write(new byte[] { (byte) 0xAA, (byte) 0xAA });
				line.write(frame);
				line.flush();
			}
		}
		catch (IOException e)
		{
			log("send failed: " + e);
		}
	}

	private void log(String text)
	{
		PrintStream out = log;
		if (out != null)
			out.println("serial " + text);
	}

	public static void main(String[] args) throws Exception
	{
		int busPort = args.length > 0 ? Integer.parseInt(args[0]) : BusStandIn.DEFAULT_PORT;
		String password = args.length > 1 ? args[1] : "";
		int hotelPort = args.length > 2 ? Integer.parseInt(args[2]) : HotelModule.DEFAULT_PORT;
		BusStandIn bus = BusStandIn.start(busPort, password);
		HotelModule hotel = HotelModule.start(hotelPort, HotelModule.DEFAULT_MAC);
		SerialBus serial = start(bus);
		bus.logTo(System.out);
		hotel.logTo(System.out);
		serial.logTo(System.out);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			serial.close();
			bus.close();
			hotel.close();
		}));
		System.out.println("serial line " + serial.device + " (panel: -Dobtetra.serial.device=" + serial.device + "), bus stand-in on 127.0.0.1:"
				+ busPort + " (P2P password \"" + password + "\"), hotel module on 127.0.0.1:" + hotelPort);
		Thread.currentThread().join();
	}
}
