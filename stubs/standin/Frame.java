/*
 * Part of the device stand-ins (bus gateway / one-port switch, hotel module, serial bus): one HDL bus frame in
 * the UDP layout the panel's Manager/SendDatas.GetSendBytes builds, and the parse/build of that layout (the
 * serial layout is its part from [14] on: 0xAA 0xAA, then the frame itself).
 *   [0..3] sender IP, [4..13] "HDLMIRACLE", [14..15] 0xAA 0xAA,
 *   [16] frame length (payload + 11), [17] src subnet, [18] src device, [19..20] device type,
 *   [21..22] operate code (big-endian), [23] target subnet, [24] target device, [25..] payload,
 *   then 2 checksum bytes (sendData.CRC) over bytes 16.. up to the checksum.
 */
package standin;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import sendData.CRC;

public final class Frame
{
	private static final byte[] MARK = "HDLMIRACLE".getBytes(StandardCharsets.US_ASCII);

	public final int srcSubnet, srcDevice, deviceType, command, dstSubnet, dstDevice;
	public final byte[] payload;
	/** Where the datagram came from (replies go back there). */
	public final InetAddress from;
	public final int fromPort;

	Frame(int srcSubnet, int srcDevice, int deviceType, int command, int dstSubnet, int dstDevice,
			byte[] payload, InetAddress from, int fromPort)
	{
		this.srcSubnet = srcSubnet;
		this.srcDevice = srcDevice;
		this.deviceType = deviceType;
		this.command = command;
		this.dstSubnet = dstSubnet;
		this.dstDevice = dstDevice;
		this.payload = payload;
		this.from = from;
		this.fromPort = fromPort;
	}

	/** Payload byte i as 0..255, or 0 past the end. */
	public int u(int i)
	{
		return i < payload.length ? payload[i] & 0xFF : 0;
	}

	/** Parses one datagram; null when the header, length or checksum is wrong. */
	static Frame parse(byte[] d, int len, InetAddress from, int fromPort)
	{
		if (len < 16 + 11)
			return null;
		for (int i = 0; i < MARK.length; i++)
			if (d[4 + i] != MARK[i])
				return null;
		if ((d[14] & 0xFF) != 0xAA || (d[15] & 0xFF) != 0xAA)
			return null;
		int frameLen = d[16] & 0xFF;
		if (frameLen < 11 || 16 + frameLen > len)
			return null;
		byte[] frame = new byte[frameLen];
		System.arraycopy(d, 16, frame, 0, frameLen);
		return parse(frame, from, fromPort);
	}

	/** Parses the frame itself (from its length byte to its checksum); null when the checksum is wrong. */
	static Frame parse(byte[] frame, InetAddress from, int fromPort)
	{
		int frameLen = frame.length;
		if (!CRC.DataCRC(frame, frameLen))
			return null;
		byte[] payload = new byte[frameLen - 11];
		System.arraycopy(frame, 9, payload, 0, payload.length);
		return new Frame(frame[1] & 0xFF, frame[2] & 0xFF, (frame[3] & 0xFF) << 8 | frame[4] & 0xFF,
				(frame[5] & 0xFF) << 8 | frame[6] & 0xFF, frame[7] & 0xFF, frame[8] & 0xFF, payload, from, fromPort);
	}

	/** Builds a datagram; sender is the address written into bytes 0..3. */
	static byte[] build(InetAddress sender, int srcSubnet, int srcDevice, int deviceType, int command,
			int dstSubnet, int dstDevice, byte[] payload)
	{
		byte[] frame = frame(srcSubnet, srcDevice, deviceType, command, dstSubnet, dstDevice, payload);
		byte[] d = new byte[16 + frame.length];
		byte[] ip = sender.getAddress();
		System.arraycopy(ip, 0, d, 0, Math.min(4, ip.length));
		System.arraycopy(MARK, 0, d, 4, MARK.length);
		d[14] = (byte) 0xAA;
		d[15] = (byte) 0xAA;
		System.arraycopy(frame, 0, d, 16, frame.length);
		return d;
	}

	/** Builds the frame itself: length byte, addresses, code, payload, checksum. */
	static byte[] frame(int srcSubnet, int srcDevice, int deviceType, int command, int dstSubnet, int dstDevice, byte[] payload)
	{
		byte[] frame = new byte[payload.length + 11];
		frame[0] = (byte) frame.length;
		frame[1] = (byte) srcSubnet;
		frame[2] = (byte) srcDevice;
		frame[3] = (byte) (deviceType >> 8);
		frame[4] = (byte) deviceType;
		frame[5] = (byte) (command >> 8);
		frame[6] = (byte) command;
		frame[7] = (byte) dstSubnet;
		frame[8] = (byte) dstDevice;
		System.arraycopy(payload, 0, frame, 9, payload.length);
		CRC.ConCRC(frame, frame.length - 2);
		return frame;
	}

	/** e.g. "0x0031 3/252->1/10 [01 64 00 00]". */
	@Override
	public String toString()
	{
		return String.format("0x%04X %d/%d->%d/%d %s", command, srcSubnet, srcDevice, dstSubnet, dstDevice, hex(payload));
	}

	static String hex(byte[] b)
	{
		StringBuilder s = new StringBuilder("[");
		for (int i = 0; i < b.length; i++)
			s.append(i == 0 ? "" : " ").append(String.format("%02X", b[i] & 0xFF));
		return s.append(']').toString();
	}
}
