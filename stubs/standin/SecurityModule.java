/*
 * Part of the bus stand-in (BusStandIn): the security modules on the bus, answered as the panel's
 * Manager/Security and LReceiveAndSend parse them. Kept state per module (subnet, device): the arming mode
 * per zone (6 = disarmed until set), its sensors (two channels with a few sensors of its own, one in
 * alarm) and its history records (a few of its own; each mode change adds one).
 *   区模式控制 {zone, mode} / 读取区模式状态 {zone} -> {zone, mode}
 *   传感器总区数读取 {} -> {channels, sensors of channel 1..n}
 *   传感器状态读取 {channel, sensor, 1} -> {channel, sensor, state, 0, name (20 bytes GB2312)}; flag 0 -> the first 4 bytes
 *   历史记录存储地址读取 {y-2000, m, d, y-2000, m, d} -> {count (2 bytes), start address (2 bytes)} of the records in the dates
 *   历史具体信息读取 {dates, address (2), remaining (2)} -> {F8, 0, 0, zone, y-2000, m, d, h, min, s, 0, 0, event}
 *     the record answered is the one at (count - remaining) in the dates, so the panel's countdown walks them in order.
 */
package standin;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sendData.Commands;

public final class SecurityModule
{
	/** Event code of a mode change in the history (HDL: 1 vacation .. 5 day armed, 6 disarmed). */
	static final int DISARM = 6;
	/** Sensor states: 0 normal, 1 alarm. */
	private static final String[][] SENSORS = { { "Front Door", "Hall Motion" }, { "Garage Window" } };
	private static final int[][] STATES = { { 0, 1 }, { 0 } };

	private final Map<Integer, Integer> modes = new HashMap<>();          // subnet << 16 | device << 8 | zone -> mode
	private final Map<Integer, List<int[]>> records = new HashMap<>();    // subnet << 8 | device -> {zone, y, m, d, h, min, s, event}

	SecurityModule(BusStandIn bus)
	{
		bus.on(Commands.安防区模式控制, this::control);
		bus.on(Commands.安防读取区模式状态, f -> new byte[] { (byte) f.u(0), (byte) mode(f.dstSubnet, f.dstDevice, f.u(0)) });
		bus.on(Commands.安防模块传感器总区数读取, f -> new byte[] { (byte) SENSORS.length, (byte) SENSORS[0].length, (byte) SENSORS[1].length });
		bus.on(Commands.安防模块传感器状态读取, this::sensor);
		bus.on(Commands.安防历史记录存储地址读取, this::historyAddress);
		bus.on(Commands.安防历史具体信息读取, this::historyRecord);
	}

	/** The arming mode of a zone (6, disarmed, when never set). */
	public synchronized int mode(int subnet, int device, int zone)
	{
		return modes.getOrDefault(subnet << 16 | device << 8 | zone, DISARM);
	}

	/** Sets a zone's mode as a keypad on the bus would (the panel learns it on its next read). */
	public synchronized void setMode(int subnet, int device, int zone, int mode)
	{
		modes.put(subnet << 16 | device << 8 | zone, mode);
		Calendar c = Calendar.getInstance();
		history(subnet, device).add(new int[] { zone, c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), mode });
	}

	private byte[] control(Frame f)
	{
		setMode(f.dstSubnet, f.dstDevice, f.u(0), f.u(1));
		return new byte[] { (byte) f.u(0), (byte) f.u(1) };
	}

	private byte[] sensor(Frame f)
	{
		int ch = f.u(0), n = f.u(1);
		if (ch < 1 || ch > SENSORS.length || n < 1 || n > SENSORS[ch - 1].length)
			return null;
		byte[] r = new byte[f.u(2) == 1 ? 24 : 4];
		r[0] = (byte) ch;
		r[1] = (byte) n;
		r[2] = (byte) STATES[ch - 1][n - 1];
		if (r.length == 24)
		{
			byte[] name = SENSORS[ch - 1][n - 1].getBytes(Charset.forName("GB2312"));
			System.arraycopy(name, 0, r, 4, Math.min(20, name.length));
		}
		return r;
	}

	private List<int[]> history(int subnet, int device)
	{
		return records.computeIfAbsent(subnet << 8 | device, k -> new ArrayList<>(List.of(
				new int[] { 1, 24, 3, 5, 9, 7, 0, 2 },
				new int[] { 1, 24, 3, 5, 18, 30, 12, 6 },
				new int[] { 2, 24, 3, 6, 2, 14, 45, 9 })));
	}

	/** The records between the request's dates (bytes 0..5), oldest first. */
	private synchronized List<int[]> between(Frame f)
	{
		int from = f.u(0) * 10000 + f.u(1) * 100 + f.u(2), to = f.u(3) * 10000 + f.u(4) * 100 + f.u(5);
		List<int[]> in = new ArrayList<>();
		for (int[] r : history(f.dstSubnet, f.dstDevice))
			if (r[1] * 10000 + r[2] * 100 + r[3] >= from && r[1] * 10000 + r[2] * 100 + r[3] <= to)
				in.add(r);
		return in;
	}

	private byte[] historyAddress(Frame f)
	{
		int n = between(f).size();
		return new byte[] { (byte) (n >> 8), (byte) n, 0, 0 };
	}

	private byte[] historyRecord(Frame f)
	{
		List<int[]> in = between(f);
		int i = in.size() - (f.u(8) << 8 | f.u(9));
		if (i < 0 || i >= in.size())
			return null;
		int[] r = in.get(i);
		return new byte[] { (byte) 0xF8, 0, 0, (byte) r[0], (byte) r[1], (byte) r[2], (byte) r[3], (byte) r[4], (byte) r[5], (byte) r[6], 0, 0,
				(byte) r[7] };
	}
}
