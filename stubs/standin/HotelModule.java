/*
 * Stand-in for the hotel room module (the hotel host a hotel room in zone.txt points at: its address,
 * port 6006, its MAC). Listens on 127.0.0.1 (default port 6006) and answers the panel's SocketHotel
 * (port 6008) at the sender's address and port. Kept state: the door-bell byte (bit 0 laundry, bit 1
 * do-not-disturb, bit 2 clean) and 48 light levels. Frames that carry another module's MAC are ignored.
 * Runs from BusStandIn.main.
 */
package standin;

import java.io.IOException;
import java.util.Arrays;

import sendData.Commands;

public final class HotelModule extends UdpDevice
{
	public static final int DEFAULT_PORT = 6006;
	public static final byte[] DEFAULT_MAC = { 1, 2, 3, 4, 5, 6, 7, 8 };
	static final int LIGHTS = 48;

	private final byte[] mac;
	private int doorBell;
	private final int[] lights = new int[LIGHTS + 1]; // 1..48

	/** Starts a hotel module on 127.0.0.1:port with this 8-byte MAC. */
	public static HotelModule start(int port, byte[] mac) throws IOException
	{
		HotelModule hotel = new HotelModule(port, mac);
		hotel.begin();
		return hotel;
	}

	private HotelModule(int port, byte[] mac) throws IOException
	{
		super("hotel", port);
		if (mac.length != 8)
			throw new IllegalArgumentException("the MAC has 8 bytes");
		this.mac = mac.clone();
		on(Commands.酒店模块密码登录, this::login);
		on(Commands.酒店模块所有状态读取, this::readAll);
		on(Commands.打开酒店主机端口, f -> forMe(f) ? f.payload : null);
		on(Commands.门铃命令读取, f -> new byte[] { (byte) doorBell() });
		on(Commands.门铃命令控制, this::doorBellControl);
		on(Commands.调节控制, this::lightControl);
	}

	public synchronized int doorBell()
	{
		return doorBell;
	}

	public synchronized void setDoorBell(int state)
	{
		doorBell = state & 0xFF;
	}

	/** Level of light 1..48. */
	public synchronized int light(int channel)
	{
		return lights[channel];
	}

	public synchronized void setLight(int channel, int level)
	{
		lights[channel] = level & 0xFF;
	}

	/** True when the payload starts with this module's MAC; logs and ignores the frame otherwise. */
	private boolean forMe(Frame f)
	{
		if (f.payload.length >= 8 && Arrays.equals(Arrays.copyOf(f.payload, 8), mac))
			return true;
		log("   ignored: not this module's MAC " + macText(mac));
		return false;
	}

	/** 酒店模块密码登录 {MAC[8], 1, pw, pw} -> {MAC[8], F8}. */
	private byte[] login(Frame f)
	{
		if (!forMe(f))
			return null;
		byte[] r = Arrays.copyOf(mac, 9);
		r[8] = (byte) 0xF8;
		return r;
	}

	/** 酒店模块所有状态读取 {MAC[8]} -> {MAC[8], 0, 0, 0, doorBell, 48, light1..48} (61 bytes). */
	private synchronized byte[] readAll(Frame f)
	{
		if (!forMe(f))
			return null;
		byte[] r = new byte[13 + LIGHTS];
		System.arraycopy(mac, 0, r, 0, 8);
		r[11] = (byte) doorBell;
		r[12] = (byte) LIGHTS;
		for (int c = 1; c <= LIGHTS; c++)
			r[12 + c] = (byte) lights[c];
		return r;
	}

	/** 门铃命令控制 {state} -> 门铃命令控制反馈 {F8, state}, then 门铃命令状态广播 {state} to the same panel. */
	private byte[] doorBellControl(Frame f)
	{
		int state = f.u(0);
		setDoorBell(state);
		reply(f, new byte[] { (byte) 0xF8, (byte) state });
		send(f.from, f.fromPort, f.dstSubnet, f.dstDevice, Commands.门铃命令状态广播.getCommand(), 255, 255, new byte[] { (byte) state });
		return null;
	}

	/** 调节控制 {ch, level, ...} for lights 1..48 -> {ch, F8, level}. */
	private byte[] lightControl(Frame f)
	{
		int ch = f.u(0), level = f.u(1);
		if (ch >= 1 && ch <= LIGHTS)
			setLight(ch, level);
		return new byte[] { (byte) ch, (byte) 0xF8, (byte) level };
	}

	/** "01-02-03-04-05-06-07-08" (hex parts, as zone.txt writes it) -> 8 bytes. */
	public static byte[] parseMac(String text)
	{
		String[] parts = text.split("-");
		if (parts.length != 8)
			throw new IllegalArgumentException("MAC as 8 hex parts joined by '-': " + text);
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++)
			b[i] = (byte) Integer.parseInt(parts[i], 16);
		return b;
	}

	static String macText(byte[] mac)
	{
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < mac.length; i++)
			s.append(i == 0 ? "" : "-").append(String.format("%02X", mac[i] & 0xFF));
		return s.toString();
	}
}
