/*
 * Stand-in for the Glnk P2P camera SDK's GlnkChannel (glnk.client): one connection to a camera,
 * named by its GID, reporting to a DataSourceListener2. There is no P2P cloud here to turn a GID
 * into an address, so the GID is read as the camera's address, "host:port" (as a camera stand-in
 * on this machine is reached); any other GID cannot be reached. The channel opens a TCP
 * connection to that address on its own thread. This stand-in speaks no camera protocol: a
 * camera that accepts the connection counts as logged in, it holds no record files, and its data
 * is read and dropped until it closes the connection.
 */
package glnk.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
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
	 * arrives at onRemoteFileSearchResp.
	 */
	public int searchRemoteFile(long channelMask, int recordType, int startYear, int startMonth, int startDay,
			int startHour, int endYear, int endMonth, int endDay, int endHour)
	{
		DataSourceListener2 l;
		synchronized (this)
		{
			if (!connected)
			{
				return -1;
			}
			l = listener;
		}
		long start = timeKey(startYear, startMonth, startDay, startHour);
		long end = timeKey(endYear, endMonth, endDay, endHour);
		if (start < 0 || end < 0 || start > end)
		{
			return -2;
		}
		if (l != null)
		{
			// The camera stand-in holds no record files.
			l.onRemoteFileSearchResp(0, 0);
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
			InputStream in = s.getInputStream();
			byte[] buffer = new byte[4096];
			while (in.read(buffer) >= 0)
			{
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
