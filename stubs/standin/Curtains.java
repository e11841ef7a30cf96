/*
 * Part of the bus stand-in (BusStandIn): curtain modules on the bus. Each curtain k (1..8) of a module
 * opens (status 1), closes (2) or stops (0) on 窗帘开关 {k, status}; its position in percent (0 closed,
 * 100 open) moves 1 % per 20 ms while it runs. 窗帘开关读取 {n} answers {n, status} for n = 1..8 and
 * {n, position of curtain n - 16} for n = 17..24.
 */
package standin;

import java.util.HashMap;
import java.util.Map;

import sendData.Commands;

final class Curtains
{
	private static final int MS_PER_PERCENT = 20;

	private final Map<Integer, int[]> curtains = new HashMap<>(); // subnet << 16 | device << 8 | k -> {status, position, since}
	private final long start = System.currentTimeMillis();

	Curtains(UdpDevice bus)
	{
		bus.on(Commands.窗帘开关, this::control);
		bus.on(Commands.窗帘开关读取, this::read);
	}

	/** Puts curtain k of a module at a position, stopped. */
	synchronized void set(int subnet, int device, int k, int position)
	{
		int[] c = curtains.computeIfAbsent(subnet << 16 | device << 8 | k, key -> new int[3]);
		c[0] = 0;
		c[1] = position;
	}

	/** 窗帘开关 {k, status} -> {k, status}. */
	private synchronized byte[] control(Frame f)
	{
		int[] c = curtain(f, f.u(0));
		c[1] = position(c);
		c[0] = f.u(1);
		c[2] = now();
		return new byte[] { (byte) f.u(0), (byte) f.u(1) };
	}

	/** 窗帘开关读取 {n} -> {n, status} (n 1..8) or {n, position of curtain n - 16} (n 17..24). */
	private synchronized byte[] read(Frame f)
	{
		int n = f.u(0);
		int[] c = curtain(f, n > 16 ? n - 16 : n);
		return new byte[] { (byte) n, (byte) (n > 16 ? position(c) : c[0]) };
	}

	private int[] curtain(Frame f, int k)
	{
		return curtains.computeIfAbsent(f.dstSubnet << 16 | f.dstDevice << 8 | k, key -> new int[3]);
	}

	/** Position now: the position at the last command, moved by the time since in its direction. */
	private int position(int[] c)
	{
		int moved = (now() - c[2]) / MS_PER_PERCENT;
		if (c[0] == 1)
			return Math.min(100, c[1] + moved);
		if (c[0] == 2)
			return Math.max(0, c[1] - moved);
		return c[1];
	}

	private int now()
	{
		return (int) (System.currentTimeMillis() - start);
	}
}
