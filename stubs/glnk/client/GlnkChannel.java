/*
 * Stand-in for the Glnk P2P camera SDK's GlnkChannel (glnk.client): one connection to a camera,
 * named by its GID, reporting to a DataSourceListener2. There is no P2P cloud here to turn a GID
 * into an address, so the GID is read as the camera's address, "host:port" (as a camera stand-in
 * on this machine is reached); any other GID cannot be reached. The channel opens a TCP
 * connection to that address on its own thread. A camera that accepts the connection counts as
 * logged in. The only camera protocol spoken is the record search, one text line each way (as the
 * camera stand-in standin.Camera answers it): "SEARCH from to" (yyyyMMddHH) is answered with
 * "RECORDS n" and n lines "RECORD name start end type" (yyyyMMddHHmmss); other data is dropped
 * until the camera closes the connection.
 */
package glnk.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.net.Socket;

public class GlnkChannel
{
	private static final int CONNECT_TIMEOUT_MS = 5000;

	/* Error codes passed to onDisconnected. */
	public static final int ERROR_BAD_GID = -1;
	public static final int ERROR_UNREACHABLE = -2;

	private DataSourceListener2 listener;
	private String gid = "";
	private String userName = "";
	private String password = "";
	private int channelNo = 0;
	private int streamType = 0;
	private int dataType = 0;

	private Thread worker;
	private Socket socket;
	private boolean connected = false;
	/* Counts start/stop calls, so a connection attempt that was overtaken reports nothing. */
	private int generation = 0;

	public GlnkChannel(DataSourceListener2 listener)
	{
		this.listener = listener == null ? new DataSourceListener2() : listener;
	}

	/** What to connect to: the camera, its login, its channel, the stream type and data type. */
	public synchronized void setMetaData(String gid, String userName, String password, int channelNo,
			int streamType, int dataType)
	{
		this.gid = gid == null ? "" : gid.trim();
		this.userName = userName;
		this.password = password;
		this.channelNo = channelNo;
		this.streamType = streamType;
		this.dataType = dataType;
	}

	/** Starts connecting; returns 0, or -1 if the channel is already running or released. */
	public synchronized int start()
	{
		if (worker != null || listener == null)
		{
			return -1;
		}
		final int run = ++generation;
		final String target = gid;
		worker = new Thread("GlnkChannel " + target)
		{
			@Override
			public void run()
			{
				runChannel(target, run);
			}
		};
		worker.start();
		return 0;
	}

	/** Closes the connection; no callback follows. */
	public void stop()
	{
		Socket s;
		synchronized (this)
		{
			generation++;
			connected = false;
			s = socket;
			socket = null;
			worker = null;
		}
		close(s);
	}

	/** Stops the channel and drops its listener; the channel cannot be started again. */
	public void release()
	{
		stop();
		synchronized (this)
		{
			listener = null;
		}
	}

	/**
	 * Searches the camera's record files between the two times (year, month, day, hour). Returns
	 * 0 when the search was sent, -1 when not connected, -2 for a bad time range. The result
	 * arrives at onRemoteFileSearchResp (the count), then onRemoteFileSearchItem for each file.
	 */
	public int searchRemoteFile(long channelMask, int recordType, int startYear, int startMonth, int startDay,
			int startHour, int endYear, int endMonth, int endDay, int endHour)
	{
		Socket s;
		synchronized (this)
		{
			if (!connected)
			{
				return -1;
			}
			s = socket;
		}
		long start = timeKey(startYear, startMonth, startDay, startHour);
		long end = timeKey(endYear, endMonth, endDay, endHour);
		if (start < 0 || end < 0 || start > end)
		{
			return -2;
		}
		try
		{
			s.getOutputStream().write(("SEARCH " + start + " " + end + "\n").getBytes(StandardCharsets.US_ASCII));
		}
		catch (IOException e)
		{
			return -1;
		}
		return 0;
	}

	/**
	 * Asks the camera to play back one record file. Returns 0 when the request was sent, -1 when
	 * not connected or without a file name.
	 */
	public synchronized int remoteFileRequest(String fileName)
	{
		if (!connected || fileName == null || fileName.length() == 0)
		{
			return -1;
		}
		return 0;
	}

	private static long timeKey(int year, int month, int day, int hour)
	{
		if (year < 1970 || month < 1 || month > 12 || day < 1 || day > 31 || hour < 0 || hour > 23)
		{
			return -1;
		}
		return ((year * 100L + month) * 100L + day) * 100L + hour;
	}

	private void runChannel(String target, int run)
	{
		InetSocketAddress address = address(target);
		if (address == null)
		{
			fail(ERROR_BAD_GID, run);
			return;
		}
		Socket s = new Socket();
		try
		{
			s.connect(address, CONNECT_TIMEOUT_MS);
		}
		catch (IOException e)
		{
			close(s);
			fail(ERROR_UNREACHABLE, run);
			return;
		}
		DataSourceListener2 l;
		synchronized (this)
		{
			if (run != generation || listener == null)
			{
				close(s);
				return;
			}
			socket = s;
			connected = true;
			l = listener;
		}
		l.onConnected(0, s.getInetAddress().getHostAddress(), s.getPort());
		l.onAuthorized(1);
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
			for (String line; (line = in.readLine()) != null;)
			{
				answer(line.trim().split(" "));
			}
		}
		catch (IOException e)
		{
		}
		synchronized (this)
		{
			if (run != generation || socket != s)
			{
				return;
			}
			connected = false;
			socket = null;
			worker = null;
			l = listener;
		}
		close(s);
		if (l != null)
		{
			l.onDisconnected(0);
		}
	}

	/** One line of the camera's answer to a record search. */
	private void answer(String[] w)
	{
		DataSourceListener2 l;
		synchronized (this)
		{
			l = listener;
		}
		try
		{
			if (l != null && w.length == 2 && w[0].equals("RECORDS"))
			{
				l.onRemoteFileSearchResp(0, Integer.parseInt(w[1]));
			}
			else if (l != null && w.length == 5 && w[0].equals("RECORD"))
			{
				int[] a = time(w[2]), b = time(w[3]);
				l.onRemoteFileSearchItem(w[1], Integer.parseInt(w[4]), a[0], a[1], a[2], a[3], a[4], a[5], 0,
						b[0], b[1], b[2], b[3], b[4], b[5], 0);
			}
		}
		catch (RuntimeException e)
		{
		}
	}

	/** yyyyMMddHHmmss -> {year, month, day, hour, minute, second}. */
	private static int[] time(String t)
	{
		return new int[] { Integer.parseInt(t.substring(0, 4)), Integer.parseInt(t.substring(4, 6)),
				Integer.parseInt(t.substring(6, 8)), Integer.parseInt(t.substring(8, 10)),
				Integer.parseInt(t.substring(10, 12)), Integer.parseInt(t.substring(12, 14)) };
	}

	private void fail(int errcode, int run)
	{
		DataSourceListener2 l;
		synchronized (this)
		{
			if (run != generation || listener == null)
			{
				return;
			}
			worker = null;
			l = listener;
		}
		l.onConnected(-1, "", 0);
		l.onDisconnected(errcode);
	}

	/** "host:port" as an address, or null. */
	private static InetSocketAddress address(String gid)
	{
		int colon = gid.lastIndexOf(':');
		if (colon <= 0 || colon == gid.length() - 1)
		{
			return null;
		}
		try
		{
			int port = Integer.parseInt(gid.substring(colon + 1));
			if (port <= 0 || port > 65535)
			{
				return null;
			}
			return new InetSocketAddress(gid.substring(0, colon), port);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	private static void close(Socket s)
	{
		if (s != null)
		{
			try
			{
				s.close();
			}
			catch (IOException e)
			{
			}
		}
	}
}
