/*
 * Stand-in for libVLC's LibVLC (org.videolan.libvlc), the native media player. There is no
 * decoder or renderer here: playMRL opens a TCP connection to the host and port of the media
 * address and keeps it as the stream. The player events follow that connection: Playing once it
 * is open, EncounteredError when it cannot be opened, EndReached when the far end closes it.
 * The tuning settings are kept but change nothing.
 */
package org.videolan.libvlc;

import android.content.Context;
import android.os.Bundle;
import android.view.Surface;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

public class LibVLC
{
	private static final int CONNECT_TIMEOUT_MS = 5000;

	private static LibVLC sInstance;

	private String subtitlesEncoding = "";
	private boolean timeStretching = false;
	private boolean frameSkip = false;
	private String chroma = "";
	private boolean verboseMode = false;
	private int aout = 0;
	private int deblocking = -1;
	private int networkCaching = 0;

	private boolean mIsInitialized = false;
	private Surface mSurface;
	private IVideoPlayer mVideoPlayer;

	/* The current stream: its address, its connection, and whether it is paused. */
	private String mMrl;
	private Socket mSocket;
	private boolean mPaused;
	/* Counts playMRL/stop calls, so a connection attempt that was overtaken reports nothing. */
	private int mGeneration = 0;

	private LibVLC()
	{
	}

	public static synchronized LibVLC getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new LibVLC();
		}
		return sInstance;
	}

	public synchronized void init(Context context) throws LibVlcException
	{
		if (context == null)
		{
			throw new LibVlcException("no context");
		}
		mIsInitialized = true;
	}

	public synchronized boolean isInitialized()
	{
		return mIsInitialized;
	}

	public void setSubtitlesEncoding(String subtitlesEncoding)
	{
		this.subtitlesEncoding = subtitlesEncoding;
	}

	public void setTimeStretching(boolean timeStretching)
	{
		this.timeStretching = timeStretching;
	}

	public void setFrameSkip(boolean frameSkip)
	{
		this.frameSkip = frameSkip;
	}

	public void setChroma(String chroma)
	{
		this.chroma = chroma;
	}

	public void setVerboseMode(boolean verboseMode)
	{
		this.verboseMode = verboseMode;
	}

	public void setAout(int aout)
	{
		this.aout = aout;
	}

	public void setDeblocking(int deblocking)
	{
		this.deblocking = deblocking;
	}

	public void setNetworkCaching(int networkcaching)
	{
		this.networkCaching = networkcaching;
	}

	public synchronized void attachSurface(Surface surface, IVideoPlayer player)
	{
		mSurface = surface;
		mVideoPlayer = player;
	}

	public synchronized void detachSurface()
	{
		mSurface = null;
		mVideoPlayer = null;
	}

	/** Starts playing the media at mrl, ending the current stream first. */
	public void playMRL(String mrl)
	{
		final int generation;
		synchronized (this)
		{
			closeStream();
			mMrl = mrl;
			mPaused = false;
			generation = ++mGeneration;
		}
		final String target = mrl;
		new Thread("LibVLC stream")
		{
			@Override
			public void run()
			{
				stream(target, generation);
			}
		}.start();
	}

	/** Resumes a paused stream; with no stream, starts the last media again. */
	public void play()
	{
		String mrl;
		synchronized (this)
		{
			if (mSocket != null)
			{
				mPaused = false;
				return;
			}
			mrl = mMrl;
		}
		if (mrl != null)
		{
			playMRL(mrl);
		}
	}

	public synchronized void pause()
	{
		if (mSocket != null)
		{
			mPaused = true;
		}
	}

	public synchronized void stop()
	{
		mGeneration++;
		closeStream();
		mPaused = false;
	}

	public synchronized boolean isPlaying()
	{
		return mSocket != null && !mPaused;
	}

	private void closeStream()
	{
		if (mSocket != null)
		{
			try
			{
				mSocket.close();
			}
			catch (IOException e)
			{
			}
			mSocket = null;
		}
	}

	private void stream(String mrl, int generation)
	{
		Socket socket = new Socket();
		try
		{
			InetSocketAddress address = address(mrl);
			socket.connect(address, CONNECT_TIMEOUT_MS);
		}
		catch (Exception e)
		{
			try
			{
				socket.close();
			}
			catch (IOException e1)
			{
			}
			synchronized (this)
			{
				if (generation != mGeneration)
				{
					return;
				}
			}
			EventHandler.getInstance().callback(EventHandler.MediaPlayerEncounteredError, new Bundle());
			return;
		}
		synchronized (this)
		{
			if (generation != mGeneration)
			{
				try
				{
					socket.close();
				}
				catch (IOException e)
				{
				}
				return;
			}
			mSocket = socket;
		}
		EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying, new Bundle());
		// The stream's data is read and dropped until the far end closes it or stop() does.
		try
		{
			InputStream in = socket.getInputStream();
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
			if (generation != mGeneration || mSocket != socket)
			{
				return;
			}
			closeStream();
		}
		EventHandler.getInstance().callback(EventHandler.MediaPlayerEndReached, new Bundle());
	}

	/** Host and port of a media address; the port defaults by scheme (rtsp 554, http 80). */
	private static InetSocketAddress address(String mrl) throws IOException
	{
		if (mrl == null)
		{
			throw new IOException("no media address");
		}
		URI uri;
		try
		{
			uri = new URI(mrl.trim());
		}
		catch (Exception e)
		{
			throw new IOException("bad media address " + mrl);
		}
		String host = uri.getHost();
		if (host == null)
		{
			throw new IOException("no host in " + mrl);
		}
		int port = uri.getPort();
		if (port < 0)
		{
			String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
			if (scheme.startsWith("rtsp"))
			{
				port = 554;
			}
			else if (scheme.equals("https"))
			{
				port = 443;
			}
			else if (scheme.startsWith("http"))
			{
				port = 80;
			}
			else
			{
				throw new IOException("no port in " + mrl);
			}
		}
		return new InetSocketAddress(host, port);
	}
}
