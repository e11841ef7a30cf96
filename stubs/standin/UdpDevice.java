/*
 * Part of the device stand-ins (bus gateway / one-port switch, hotel module): a UDP endpoint on 127.0.0.1
 * that receives the panel's frames, drops bad ones, keeps the good ones for tests, and answers each with
 * operate code + 1 to the sender. The answer's payload comes from the handler registered for the request's
 * code; a code without a handler is acknowledged with the request's own payload.
 */
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sendData.Commands;

public abstract class UdpDevice implements Closeable
{
	/** Answers one request: returns the reply payload, or null to send no reply. */
	protected interface Handler
	{
		byte[] answer(Frame request);
	}

	/** Device type written into the stand-ins' frames. */
	static final int DEVICE_TYPE = 0xFFFE;
	private static final int KEEP = 10000;

	private final String name;
	private final DatagramSocket socket;
	private final Map<Integer, Handler> handlers = new HashMap<>();
	private final List<Frame> received = new ArrayList<>();
	private final Thread thread;
	private volatile PrintStream log;

	protected UdpDevice(String name, int port) throws IOException
	{
		if (port == 6000 || port == 6001 || port == 6008)
			throw new IllegalArgumentException("port " + port + " is the panel's own (6000 bus, 6001 forward, 6008 hotel)");
		this.name = name;
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		thread = new Thread(this::loop, "standin-" + name + "-" + port);
		thread.setDaemon(true);
	}

	protected final void on(Commands command, Handler handler)
	{
		handlers.put(command.getCommand(), handler);
	}

	/** Starts receiving; called once the subclass has registered its handlers. */
	protected final void begin()
	{
		thread.start();
	}

	public int port()
	{
		return socket.getLocalPort();
	}

	/** Prints one line per frame received / sent to out (null: quiet, the default). */
	public void logTo(PrintStream out)
	{
		log = out;
	}

	/** Every good frame received so far (oldest first). */
	public List<Frame> received()
	{
		synchronized (received)
		{
			return new ArrayList<>(received);
		}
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

	/** The first kept frame with this operate code, waiting up to timeoutMs for one; null on timeout. */
	public Frame await(int command, long timeoutMs) throws InterruptedException
	{
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (received)
		{
			while (true)
			{
				for (Frame f : received)
					if (f.command == command)
						return f;
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					return null;
				received.wait(left);
			}
		}
	}

	/** Forgets the frames received so far (state is kept). */
	public void clear()
	{
		synchronized (received)
		{
			received.clear();
		}
	}

	@Override
	public void close()
	{
		socket.close();
		try
		{
			thread.join(1000);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/** The reply payload for a request: its handler's, or the request's own payload when it has none. */
	final byte[] answer(Frame request)
	{
		Handler h = handlers.get(request.command);
		return h != null ? h.answer(request) : request.payload;
	}

	/** Answers request with code + 1: from its target, to its source, at its sender's address and port. */
	protected final void reply(Frame request, byte[] payload)
	{
		send(request.from, request.fromPort, request.dstSubnet, request.dstDevice, request.command + 1,
				request.srcSubnet, request.srcDevice, payload);
	}

	protected final void send(InetAddress to, int toPort, int srcSubnet, int srcDevice, int command,
			int dstSubnet, int dstDevice, byte[] payload)
	{
		byte[] d = Frame.build(socket.getLocalAddress(), srcSubnet, srcDevice, DEVICE_TYPE, command, dstSubnet, dstDevice, payload);
		log("-> " + new Frame(srcSubnet, srcDevice, DEVICE_TYPE, command, dstSubnet, dstDevice, payload, to, toPort)
				+ " to " + to.getHostAddress() + ":" + toPort);
		try
		{
			socket.send(new DatagramPacket(d, d.length, to, toPort));
		}
		catch (IOException e)
		{
			log("send failed: " + e);
		}
	}

	protected final void log(String line)
	{
		PrintStream out = log;
		if (out != null)
			out.println(name + " " + line);
	}

	private void loop()
	{
		byte[] buf = new byte[2048];
		while (!socket.isClosed())
		{
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try
			{
				socket.receive(p);
			}
			catch (IOException e)
			{
				break;
			}
			Frame f = Frame.parse(p.getData(), p.getLength(), p.getAddress(), p.getPort());
			if (f == null)
			{
				log("<- dropped a bad frame (" + p.getLength() + " bytes) from " + p.getAddress().getHostAddress() + ":" + p.getPort());
				continue;
			}
			synchronized (received)
			{
				if (received.size() >= KEEP)
					received.remove(0);
				received.add(f);
				received.notifyAll();
			}
			log("<- " + f + " from " + f.from.getHostAddress() + ":" + f.fromPort);
			try
			{
				byte[] answer = answer(f);
				if (answer != null)
					reply(f, answer);
			}
			catch (RuntimeException e)
			{
				log("handler failed for " + f + ": " + e);
			}
		}
	}
}
