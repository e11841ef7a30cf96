/*
 * Stand-in for the cameras the panel shows (camera page, door station), on 127.0.0.1 at the ports the sample
 * configuration gives them. Two kinds:
 *  - a JPEG camera (URL cameras, http): an HTTP server that answers a GET with a JPEG snapshot after checking the
 *    Basic authorization against its own user and password (401 otherwise). The picture changes with every
 *    request: frame n is one colour, stepping round the colour wheel.
 *  - a stream camera (rtsp through the VLC stand-in, the native DataIO client, the Glnk IPC stand-in): a TCP
 *    listener that accepts connections and holds them open as the stream. It holds a few record files of its own
 *    (today at 08:00 and 12:00) and answers a record search from the Glnk stand-in, one line each way:
 *      "SEARCH from to" (yyyyMMddHH) -> "RECORDS n", then n lines "RECORD name start end type" (yyyyMMddHHmmss)
 *
 *   java -cp target/classes standin.Camera   (the sample configuration's cameras: JPEG on 6201, streams on 6202..6205, 6207, 6208)
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class Camera implements Closeable
{
	public static final int JPEG_PORT = 6201;
	public static final int[] STREAM_PORTS = { 6202, 6203, 6204, 6205, 6207, 6208 };

	private HttpServer http;
	private ServerSocket listener;
	private final List<Socket> streams = new ArrayList<>();
	private final String authorization;
	private final String[] records;
	private int count;

	/** A JPEG camera on 127.0.0.1:port with this login. */
	public static Camera jpeg(int port, String user, String password) throws IOException
	{
		Camera c = new Camera("Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
		c.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		c.http.createContext("/", c::snapshot);
		c.http.start();
		return c;
	}

	/** A stream camera on 127.0.0.1:port. */
	public static Camera stream(int port) throws IOException
	{
		Camera c = new Camera(null);
		c.listener = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(c::accept, "standin-camera-" + port);
		t.setDaemon(true);
		t.start();
		return c;
	}

	private Camera(String authorization)
	{
		this.authorization = authorization;
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		records = new String[] { today + "_0800.mp4 " + today + "080000 " + today + "081000 4",
				today + "_1200.mp4 " + today + "120000 " + today + "120500 2" };
	}

	/** Frames served (JPEG camera) or connections accepted (stream camera) so far. */
	public synchronized int count()
	{
		return count;
	}

	private void snapshot(HttpExchange x) throws IOException
	{
		String auth = x.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.trim().equals(authorization))
		{
			x.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"camera\"");
			x.sendResponseHeaders(401, -1);
			x.close();
			return;
		}
		int frame;
		synchronized (this)
		{
			frame = ++count;
		}
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		int rgb = java.awt.Color.HSBtoRGB((frame % 12) / 12f, 0.8f, 0.9f);
		for (int py = 0; py < 240; py++)
			for (int px = 0; px < 320; px++)
				image.setRGB(px, py, rgb);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		x.getResponseHeaders().set("Content-Type", "image/jpeg");
		x.sendResponseHeaders(200, jpeg.size());
		try (OutputStream out = x.getResponseBody())
		{
			jpeg.writeTo(out);
		}
	}

	private void accept()
	{
		while (!listener.isClosed())
		{
			try
			{
				Socket s = listener.accept();
				synchronized (this)
				{
					count++;
					streams.add(s);
				}
				Thread t = new Thread(() -> serve(s), "standin-camera-stream");
				t.setDaemon(true);
				t.start();
			}
			catch (IOException e)
			{
				break;
			}
		}
	}

	/** Holds the stream open and answers record searches until the other end closes it. */
	private void serve(Socket s)
	{
		try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)))
		{
			Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
			for (String line; (line = in.readLine()) != null;)
			{
				String[] w = line.trim().split(" ");
				if (w.length != 3 || !w[0].equals("SEARCH"))
					continue;
				List<String> found = new ArrayList<>();
				for (String r : records)
				{
					String hour = r.split(" ")[1].substring(0, 10);
					if (hour.compareTo(w[1]) >= 0 && hour.compareTo(w[2]) <= 0)
						found.add(r);
				}
				out.write("RECORDS " + found.size() + "\n");
				for (String r : found)
					out.write("RECORD " + r + "\n");
				out.flush();
			}
		}
		catch (IOException e)
		{
		}
	}

	@Override
	public void close()
	{
		if (http != null)
			http.stop(0);
		try
		{
			if (listener != null)
				listener.close();
			synchronized (this)
			{
				for (Socket s : streams)
					s.close();
			}
		}
		catch (IOException e)
		{
		}
	}

	public static void main(String[] args) throws Exception
	{
		jpeg(JPEG_PORT, "admin", "admin");
		for (int port : STREAM_PORTS)
			stream(port);
		System.out.println("cameras on 127.0.0.1: JPEG " + JPEG_PORT + " (admin/admin), streams " + java.util.Arrays.toString(STREAM_PORTS));
		Thread.currentThread().join();
	}
}
