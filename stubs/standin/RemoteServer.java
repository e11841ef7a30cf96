/*
 * Stand-in for the remote server the panel reaches in remote mode (settings page set_remote: Remote, Server IP;
 * port 9999 is fixed in LReceiveAndSend). It knows one project: a user name and a project name whose one-port
 * switch (the home's gateway, e.g. the bus stand-in) is at a given address. It answers the panel's request for the
 * remote device (向服务器请求远程设备的信息: user known or not, the switch's address, online), keeps the forwarding
 * the panel asks for (要求服务器是否要转发数据: 1 on, 0 off), and while forwarding is on relays every other frame from
 * the panel to the switch and the switch's answers back to the panel; so the switch checks the registration
 * (注册远程设备为了可以控制) and answers the bus frames. Listens on 127.0.0.1.
 *
 *   java -cp target/classes standin.RemoteServer [port=9999] [user=panel] [project=home] [switchPort=6100]
 */
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import sendData.Commands;

public final class RemoteServer extends UdpDevice
{
	public static final int PORT = 9999;

	private final String user;
	private final String project;
	private final InetSocketAddress target;
	/** The panel whose frames are forwarded to the switch; null while forwarding is off. */
	private volatile InetSocketAddress panel;

	/** Starts a remote server on 127.0.0.1:port that knows user/project, whose one-port switch is at target. */
	public static RemoteServer start(int port, String user, String project, InetSocketAddress target) throws IOException
	{
		RemoteServer server = new RemoteServer(port, user, project, target);
		server.begin();
		return server;
	}

	private RemoteServer(int port, String user, String project, InetSocketAddress target) throws IOException
	{
		super("remote", port);
		this.user = user;
		this.project = project;
		this.target = target;
		on(Commands.向服务器请求远程设备的信息, this::remoteInfo);
		on(Commands.要求服务器是否要转发数据, this::forward);
	}

	/** Whether the panel's frames are forwarded now. */
	public boolean forwarding()
	{
		return panel != null;
	}

	/**
	 * 向服务器请求远程设备的信息 {project[8], user[20]} -> {[0] 1 known / 0 unknown, [29..32] switch IP,
	 * [33..34] switch port, [35] 1 online}.
	 */
	private byte[] remoteInfo(Frame f)
	{
		byte[] r = new byte[36];
		if (text(f.payload, 0, 8).equals(project) && text(f.payload, 8, 20).equals(user))
		{
			r[0] = 1;
			System.arraycopy(target.getAddress().getAddress(), 0, r, 29, 4);
			r[33] = (byte) (target.getPort() >> 8);
			r[34] = (byte) target.getPort();
			r[35] = 1;
		}
		log("   " + text(f.payload, 8, 20) + "/" + text(f.payload, 0, 8) + (r[0] == 1 ? " known" : " unknown"));
		return r;
	}

	/** 要求服务器是否要转发数据 {switch IP[4], port[2], 1 forward / 0 stop} -> the same. */
	private byte[] forward(Frame f)
	{
		int port = f.u(4) << 8 | f.u(5);
		boolean toTarget = port == target.getPort() && f.payload.length >= 7;
		for (int i = 0; i < 4 && toTarget; i++)
			toTarget = f.payload[i] == target.getAddress().getAddress()[i];
		panel = toTarget && f.u(6) == 1 ? new InetSocketAddress(f.from, f.fromPort) : null;
		log("   forwarding " + (panel != null ? "on" : "off"));
		return f.payload;
	}

	/** Frames other than the two requests above are relayed while forwarding is on, and dropped otherwise. */
	@Override
	protected byte[] answer(Frame f)
	{
		if (f.command == Commands.向服务器请求远程设备的信息.getCommand() || f.command == Commands.要求服务器是否要转发数据.getCommand())
			return super.answer(f);
		InetSocketAddress to = panel;
		if (to == null)
			return null;
		if (f.from.equals(target.getAddress()) && f.fromPort == target.getPort())
			send(to.getAddress(), to.getPort(), f.srcSubnet, f.srcDevice, f.command, f.dstSubnet, f.dstDevice, f.payload);
		else
			send(target.getAddress(), target.getPort(), f.srcSubnet, f.srcDevice, f.command, f.dstSubnet, f.dstDevice, f.payload);
		return null;
	}

	/** The text in b[from..from+length), up to the first zero byte. */
	private static String text(byte[] b, int from, int length)
	{
		int end = from;
		while (end < Math.min(b.length, from + length) && b[end] != 0)
			end++;
		return new String(b, from, Math.max(0, end - from), StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		String user = args.length > 1 ? args[1] : "panel";
		String project = args.length > 2 ? args[2] : "home";
		int switchPort = args.length > 3 ? Integer.parseInt(args[3]) : BusStandIn.DEFAULT_PORT;
		RemoteServer server = start(port, user, project, new InetSocketAddress(InetAddress.getByName("127.0.0.1"), switchPort));
		server.logTo(System.out);
		Runtime.getRuntime().addShutdownHook(new Thread(server::close));
		System.out.println("remote server on 127.0.0.1:" + port + " (" + user + "/" + project + " -> one-port switch 127.0.0.1:" + switchPort + ")");
		Thread.currentThread().join();
	}
}
