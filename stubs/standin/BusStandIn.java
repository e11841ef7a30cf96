/*
 * Stand-in for the HDL bus as the panel reaches it in P2P mode: the "one-port switch" (gateway) at
 * OnePortSwitchIP/OnePortSwitchPort and the bus devices behind it. Listens on 127.0.0.1 (default port 6100;
 * never 6001, where the panel forwards everything it receives), checks each frame's checksum and answers
 * with operate code + 1 to the sender. Kept state: dimmer levels per (subnet, device, channel) and the last
 * scene per area; a scene sets the dimmer's levels (scene 0 all off, any other scene all full on). A
 * sequence (序列开关) and a universal switch (通用开关) are only answered. A door station on the bus calls the
 * panel on request (doorCall: a universal switch to the panel); the door state the panel answers (通用开关回复
 * {DD, 1 open | 0 closed}) is kept and acknowledged. The switch answers a read of port 1 (读1端口) with its
 * 16-byte id (SWITCH_ID), from which the panel's registration page builds the machine code. Device groups
 * with more state keep it in their own classes, registered below (Curtains, SecurityModule, MusicPlayer,
 * MeterDevices, ClimateDevices, ...). main() also runs the hotel module (HotelModule) and the remote server
 * (RemoteServer, port 9999, user "panel", project "home", relaying to this one-port switch).
 *
 *   java -cp target/classes standin.BusStandIn [busPort=6100] [p2pPassword=""] [hotelPort=6006] [hotelMac=01-02-03-04-05-06-07-08]
 *
 * To add a command: register a handler in the constructor (on(code, this::method)) that returns the reply payload.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sendData.Commands;

public final class BusStandIn extends UdpDevice
{
	public static final int DEFAULT_PORT = 6100;
	/** Channels a dimmer reports when fewer are used. */
	static final int CHANNELS = 12;

	/** The one-port switch's id, answered to 读1端口. */
	static final byte[] SWITCH_ID = "OBTETRA-SWITCH01".getBytes(StandardCharsets.US_ASCII);

	private final String password;
	private final Map<Integer, int[]> levels = new HashMap<>();   // subnet << 8 | device -> level by channel (1..255)
	private final Map<Integer, Integer> highest = new HashMap<>(); // subnet << 8 | device -> highest channel set
	private final Map<Integer, Integer> scenes = new HashMap<>();  // subnet << 16 | device << 8 | area -> scene
	private volatile int doorState = -1;
	private final Curtains curtains;
	/** The security modules: modes per zone, sensors, history records. */
	public final SecurityModule security;
	public final MusicPlayer music;
	/** The smart meters and the air-quality sensor. */
	public final MeterDevices meters;
	/** The ACs, floor heating and the temperature sensor. */
	public final ClimateDevices climate;

	/** Starts a bus stand-in on 127.0.0.1:port that accepts P2P registration with p2pPassword. */
	public static BusStandIn start(int port, String p2pPassword) throws IOException
	{
		BusStandIn bus = new BusStandIn(port, p2pPassword);
		bus.begin();
		return bus;
	}

	private BusStandIn(int port, String p2pPassword) throws IOException
	{
		super("bus", port);
		password = p2pPassword == null ? "" : p2pPassword;
		on(Commands.注册远程设备为了可以控制, this::register);
		on(Commands.调节控制, this::dimmerControl);
		on(Commands.调节读取, this::dimmerRead);
		on(Commands.场景控制, this::scene);
		on(Commands.序列开关, f -> new byte[] { (byte) f.u(0), (byte) f.u(1) });
		on(Commands.通用开关回复, this::doorAnswer);
		on(Commands.读1端口, f -> SWITCH_ID.clone());
		curtains = new Curtains(this);
		security = new SecurityModule(this);
		music = new MusicPlayer(this);
		meters = new MeterDevices(this);
		climate = new ClimateDevices(this);
	}

	/** Level of a dimmer channel (0 when never set). */
	public synchronized int level(int subnet, int device, int channel)
	{
		return dimmer(subnet, device)[channel & 0xFF];
	}

	public synchronized void setLevel(int subnet, int device, int channel, int level)
	{
		dimmer(subnet, device)[channel & 0xFF] = level & 0xFF;
		highest.merge(subnet << 8 | device, channel & 0xFF, Math::max);
	}

	/** Puts curtain k (1..8) of a curtain module at a position in percent, stopped. */
	public void setCurtain(int subnet, int device, int k, int position)
	{
		curtains.set(subnet, device, k, position);
	}

	/**
	 * A door station (subnet, device) calls the panel: universal switch {switchNo, value} to the panel that sent
	 * the last frame received (its address, port, subnet and device). False if no panel has been heard yet.
	 */
	public boolean doorCall(int subnet, int device, int switchNo, int value)
	{
		List<Frame> frames = received();
		if (frames.isEmpty())
			return false;
		Frame panel = frames.get(frames.size() - 1);
		send(panel.from, panel.fromPort, subnet, device, Commands.通用开关.getCommand(), panel.srcSubnet, panel.srcDevice,
				new byte[] { (byte) switchNo, (byte) value });
		return true;
	}

	/** The door state the panel last answered: 1 open, 0 closed, -1 none yet. */
	public int doorState()
	{
		return doorState;
	}

	/** 通用开关回复 from the panel: {DD, state} is its door-state answer (kept); acknowledged with its payload. */
	private byte[] doorAnswer(Frame f)
	{
		if (f.u(0) == 0xDD)
			doorState = f.u(1);
		return f.payload;
	}

	private int[] dimmer(int subnet, int device)
	{
		return levels.computeIfAbsent(subnet << 8 | device, k -> new int[256]);
	}

	/** Channels the dimmer reports: 12, or the highest channel set if above. */
	private int channels(int subnet, int device)
	{
		return Math.max(CHANNELS, highest.getOrDefault(subnet << 8 | device, 0));
	}

	/** 注册远程设备为了可以控制 (66 bytes; [28..35] password encrypted with the session key at [36..43]) -> {F8 ok | F5 refused}. */
	private byte[] register(Frame f)
	{
		boolean ok = f.payload.length >= 44;
		if (ok)
		{
			int[] session = new int[8];
			for (int i = 0; i < 8; i++)
				session[i] = f.payload[36 + i];
			int[] expect = encrypt(session, password);
			for (int i = 0; i < 8 && ok; i++)
				ok = (byte) expect[i] == f.payload[28 + i];
		}
		log("   registration " + (ok ? "accepted" : "refused (password)"));
		return new byte[] { (byte) (ok ? 0xF8 : 0xF5) };
	}

	/** 调节控制 {ch, level, ...} -> {ch, F8, level}; ch 255 sets every reported channel. */
	private synchronized byte[] dimmerControl(Frame f)
	{
		int ch = f.u(0), level = f.u(1);
		if (ch == 255)
		{
			int n = channels(f.dstSubnet, f.dstDevice);
			for (int c = 1; c <= n; c++)
				dimmer(f.dstSubnet, f.dstDevice)[c] = level;
		}
		else if (ch > 0)
			setLevel(f.dstSubnet, f.dstDevice, ch, level);
		return new byte[] { (byte) ch, (byte) 0xF8, (byte) level };
	}

	/** 调节读取 {} -> {n, level1..n}. */
	private synchronized byte[] dimmerRead(Frame f)
	{
		int n = channels(f.dstSubnet, f.dstDevice);
		byte[] r = new byte[n + 1];
		r[0] = (byte) n;
		for (int c = 1; c <= n; c++)
			r[c] = (byte) dimmer(f.dstSubnet, f.dstDevice)[c];
		return r;
	}

	/**
	 * 场景控制 {area, scene} -> {area, scene, n, bitmap of channels on (bit k of byte j = channel 8j+k+1)}.
	 * Scene 0 turns every reported channel off, any other scene sets them all to 100.
	 */
	private synchronized byte[] scene(Frame f)
	{
		int area = f.u(0), scene = f.u(1);
		scenes.put(f.dstSubnet << 16 | f.dstDevice << 8 | area, scene);
		int n = channels(f.dstSubnet, f.dstDevice);
		for (int c = 1; c <= n; c++)
			dimmer(f.dstSubnet, f.dstDevice)[c] = scene == 0 ? 0 : 100;
		byte[] r = new byte[3 + (n + 7) / 8];
		r[0] = (byte) area;
		r[1] = (byte) scene;
		r[2] = (byte) n;
		int[] lv = dimmer(f.dstSubnet, f.dstDevice);
		for (int c = 1; c <= n; c++)
			if (lv[c] > 0)
				r[3 + (c - 1) / 8] |= (byte) (1 << ((c - 1) % 8));
		return r;
	}

	/**
	 * The panel's password encoding (LReceiveAndSend.encryption): the password's bytes (at most 8, else
	 * none) mixed with the 8-byte session key.
	 */
	static int[] encrypt(int[] sessionKey, String password)
	{
		int[] key = new int[8];
		byte[] p = password.getBytes(StandardCharsets.UTF_8);
		if (p.length <= 8)
			for (int i = 0; i < p.length; i++)
				key[i] = p[i];
		int temp = 0;
		for (int i = 0, n = 0; i < 8; i++)
		{
			temp = (n > 0 ? temp + sessionKey[i] : temp - sessionKey[i]) & 0xFF;
			n = n > 0 ? 0 : 1;
		}
		int n = temp % 15 & 0xFF;
		for (int i = 8, j = 0; i > 0; i--, j++)
		{
			int t1 = (temp % i + key[j]) & 0xFF;
			t1 = (~t1) + 1 & 0xFF;
			int t2 = t1 & 0xF0;
			t1 = t1 & 0x0F;
			int c;
			switch (n)
			{
				case 1: c = t2 + i * 2 | t1 + i % 4; break;
				case 2: c = t2 + i % 5 | t1 + 1; break;
				case 3: c = t2 >> 2 | t1 << 2; break;
				case 4: c = t2 - 5 | t1 + 4; break;
				case 5: c = t2 % 7 | t1 + 4; break;
				case 6: c = t2 + i | t1; break;
				case 7: c = t2 - i | t1 + i % 2; break;
				case 8: c = ~t2 | t1 + i % 6; break;
				case 9: c = t2 + i % 3 | t1 + i; break;
				case 10: c = t2 | t1 + 1; break;
				case 11: c = t2 | t1; break;
				case 12: c = t2 - i | t1 + 4; break;
				case 13: c = t2 | t1 + i; break;
				case 14: c = t2 - 2 | t1 - 4; break;
				default: c = t2 >> 4 | t1 << 4; break;
			}
			key[j] = c & 0xFF;
		}
		return key;
	}

	public static void main(String[] args) throws Exception
	{
		int busPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		String password = args.length > 1 ? args[1] : "";
		int hotelPort = args.length > 2 ? Integer.parseInt(args[2]) : HotelModule.DEFAULT_PORT;
		byte[] mac = args.length > 3 ? HotelModule.parseMac(args[3]) : HotelModule.DEFAULT_MAC;
		BusStandIn bus = start(busPort, password);
		HotelModule hotel = HotelModule.start(hotelPort, mac);
		RemoteServer remote = RemoteServer.start(RemoteServer.PORT, "panel", "home",
				new java.net.InetSocketAddress(java.net.InetAddress.getByName("127.0.0.1"), busPort));
		bus.logTo(System.out);
		hotel.logTo(System.out);
		remote.logTo(System.out);
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			bus.close();
			hotel.close();
			remote.close();
		}));
		System.out.println("bus stand-in on 127.0.0.1:" + busPort + " (P2P password \"" + password + "\"), hotel module on 127.0.0.1:"
				+ hotelPort + " (MAC " + HotelModule.macText(mac) + "), remote server on 127.0.0.1:" + RemoteServer.PORT);
		Thread.currentThread().join();
	}
}
