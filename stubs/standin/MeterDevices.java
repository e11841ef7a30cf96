/*
 * Stand-in for the smart (energy) meters and the air-quality sensor on the HDL bus, behind the bus stand-in
 * (BusStandIn registers them). Codes as the panel uses them (sendData.Commands). Each meter measures three
 * phases; its readings move on with every voltage read, its energy count follows the calendar (see pulses),
 * and it keeps the high-power limit and the power-off phase set on it. The sensor's values move on with every read.
 */
package standin;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sendData.Commands;

public final class MeterDevices
{
	/** Energy pulses per kWh (the panel divides the count by 3200). */
	public static final int PULSES = 3200;
	/** The meter's rating: limits above it (or 0) are refused. */
	public static final int MAX_LIMIT = 10000;
	private static final LocalDateTime EPOCH = LocalDateTime.of(2000, 1, 1, 0, 0);

	private final BusStandIn bus;
	private final Map<Integer, Integer> ticks = new HashMap<>();   // subnet << 8 | device -> reading number
	private final Map<Integer, int[]> limits = new HashMap<>();    // subnet << 8 | device -> limit (W) by group 0..3
	private final Map<Integer, Integer> powerOff = new HashMap<>(); // subnet << 8 | device -> phase cut at overload
	private final Map<Integer, Integer> air = new HashMap<>();      // subnet << 16 | device << 8 | kind -> last value

	MeterDevices(BusStandIn bus)
	{
		this.bus = bus;
		bus.on(Commands.读电表电压, this::voltage);
		bus.on(Commands.读电表电流, this::current);
		bus.on(Commands.读电表用电量, this::energy);
		bus.on(Commands.电表大功率读取, this::readLimit);
		bus.on(Commands.电表大功率设置, this::setLimit);
		bus.on(Commands.电表断电设置, this::setPowerOff);
		bus.on(Commands.空气质量读取, this::airQuality);
	}

	/** Voltage of a phase (1..3) in hundredths of a volt, as last measured: 220.00 to 239.99 V. */
	public synchronized int centivolts(int subnet, int device, int phase)
	{
		return 22000 + (tick(subnet, device) * 373 + phase * 611 + device * 97) % 2000;
	}

	/** Current of a phase (1..3) in mA, as last measured: 0.500 to 9.999 A. */
	public synchronized int milliamps(int subnet, int device, int phase)
	{
		return 500 + (tick(subnet, device) * 1231 + phase * 2029 + device * 311) % 9500;
	}

	/** High-power limit of a phase (1..3) in W (3000 until set). */
	public synchronized int limit(int subnet, int device, int phase)
	{
		return limits(subnet, device)[phase];
	}

	/** The phase the meter cuts off at overload (0: none set). */
	public synchronized int powerOff(int subnet, int device)
	{
		return powerOff.getOrDefault(subnet << 8 | device, 0);
	}

	/** The value last answered for an air-quality kind (the panel's code, e.g. 9 = PM2.5), 0 if never read. */
	public synchronized int air(int subnet, int device, int kind)
	{
		return air.getOrDefault(subnet << 16 | device << 8 | kind, 0);
	}

	/**
	 * Energy count in pulses at a time: the load up to then. A base load of 0.25 kWh an hour (more on
	 * higher device numbers) and in the evening hours 18-21 0.2 to 0.6 kWh more, by day (day number % 5).
	 */
	public static long pulses(int device, LocalDateTime t)
	{
		long h = ChronoUnit.HOURS.between(EPOCH, t), days = h / 24, r = days % 5;
		long evenings = 2 * days + 10 * (days / 5) + r * (r - 1) / 2;
		return (800 + 80 * (device % 4)) * h + 1280 * evenings + 320 * (2 + r) * Math.min(Math.max(h % 24 - 18, 0), 4);
	}

	/**
	 * The meter's load on a phase goes above its limit: it pushes 电表大功率推送 {0, phase, 1, power lo, hi,
	 * limit lo, hi} to the panel that last talked to the bus. Returns the power pushed (W).
	 */
	public int pushHighPower(int subnet, int device, int phase)
	{
		int max, power;
		synchronized (this)
		{
			max = limit(subnet, device, phase);
			power = max + 100 + tick(subnet, device) % 400;
		}
		List<Frame> heard = bus.received();
		Frame panel = heard.get(heard.size() - 1);
		bus.send(panel.from, panel.fromPort, subnet, device, Commands.电表大功率推送.getCommand(), 255, 255,
				new byte[] { 0, (byte) phase, 1, (byte) power, (byte) (power >> 8), (byte) max, (byte) (max >> 8) });
		return power;
	}

	private int tick(int subnet, int device)
	{
		return ticks.getOrDefault(subnet << 8 | device, 0);
	}

	private int[] limits(int subnet, int device)
	{
		return limits.computeIfAbsent(subnet << 8 | device, k -> new int[] { 3000, 3000, 3000, 3000 });
	}

	/** 读电表电压 {} -> 13 bytes: per phase {volts hi, lo, tenths, hundredths}, then 0. Takes a new reading. */
	private synchronized byte[] voltage(Frame f)
	{
		ticks.merge(f.dstSubnet << 8 | f.dstDevice, 1, Integer::sum);
		byte[] r = new byte[13];
		for (int p = 1; p <= 3; p++)
		{
			int cv = centivolts(f.dstSubnet, f.dstDevice, p), v = cv / 100, o = (p - 1) * 4;
			r[o] = (byte) (v >> 8);
			r[o + 1] = (byte) v;
			r[o + 2] = (byte) (cv / 10 % 10);
			r[o + 3] = (byte) (cv % 10);
		}
		return r;
	}

	/** 读电表电流 {} -> 17 bytes: per phase {amps, three decimal digits}, then 0s. */
	private synchronized byte[] current(Frame f)
	{
		byte[] r = new byte[17];
		for (int p = 1; p <= 3; p++)
		{
			int ma = milliamps(f.dstSubnet, f.dstDevice, p), o = (p - 1) * 4;
			r[o] = (byte) (ma / 1000);
			r[o + 1] = (byte) (ma / 100 % 10);
			r[o + 2] = (byte) (ma / 10 % 10);
			r[o + 3] = (byte) (ma % 10);
		}
		return r;
	}

	/**
	 * 读电表用电量 {phase, 5 year | 2 month | 4 day, year - 2000, month, day, hour, 0} -> the request's first 7 bytes
	 * and the count (4 bytes, big-endian) at the end of that month / day / hour, or now when it is still running.
	 * No answer for a period not begun or a date that does not exist.
	 */
	private byte[] energy(Frame f)
	{
		LocalDateTime start, end;
		try
		{
			int year = 2000 + (byte) f.u(2);
			if (f.u(1) == 5)
				end = (start = LocalDateTime.of(year, f.u(3), 1, 0, 0)).plusMonths(1);
			else if (f.u(1) == 2)
				end = (start = LocalDateTime.of(year, f.u(3), f.u(4), 0, 0)).plusDays(1);
			else if (f.u(1) == 4)
				end = (start = LocalDateTime.of(year, f.u(3), f.u(4), f.u(5), 0)).plusHours(1);
			else
				return null;
		}
		catch (java.time.DateTimeException e)
		{
			return null;
		}
		LocalDateTime now = LocalDateTime.now();
		if (start.isAfter(now))
			return null;
		long count = pulses(f.dstDevice, end.isAfter(now) ? now : end);
		byte[] r = new byte[11];
		System.arraycopy(f.payload, 0, r, 0, Math.min(7, f.payload.length));
		for (int i = 0; i < 4; i++)
			r[7 + i] = (byte) (count >> (24 - 8 * i));
		return r;
	}

	/** 电表大功率读取 {0} -> {0, 3, 1, then per group 0..3 {0, limit lo, hi}}: the set command's layout. */
	private synchronized byte[] readLimit(Frame f)
	{
		int[] l = limits(f.dstSubnet, f.dstDevice);
		byte[] r = new byte[15];
		r[1] = 3;
		r[2] = 1;
		for (int g = 0; g < 4; g++)
		{
			r[4 + g * 3] = (byte) l[g];
			r[5 + g * 3] = (byte) (l[g] >> 8);
		}
		return r;
	}

	/** 电表大功率设置 {0, 3, 1, per group {flag, lo, hi}} -> {0, 3, F8} when each flagged limit is 1..MAX_LIMIT W (kept), else {0, 3, F5}. */
	private synchronized byte[] setLimit(Frame f)
	{
		boolean ok = f.payload.length == 15;
		for (int g = 0; g < 4 && ok; g++)
		{
			int w = f.u(4 + g * 3) | f.u(5 + g * 3) << 8;
			if (f.u(3 + g * 3) == 1)
				ok = w >= 1 && w <= MAX_LIMIT;
		}
		for (int g = 0; g < 4 && ok; g++)
			if (f.u(3 + g * 3) == 1)
				limits(f.dstSubnet, f.dstDevice)[g] = f.u(4 + g * 3) | f.u(5 + g * 3) << 8;
		return new byte[] { 0, 3, (byte) (ok ? 0xF8 : 0xF5) };
	}

	/** 电表断电设置 {phase, ...} -> {phase, F8}: that phase is cut off at overload. */
	private synchronized byte[] setPowerOff(Frame f)
	{
		powerOff.put(f.dstSubnet << 8 | f.dstDevice, f.u(0));
		return new byte[] { (byte) f.u(0), (byte) 0xF8 };
	}

	/** 空气质量读取 {kind, loop} -> {kind, loop, value hi, lo}; a new value each read. */
	private synchronized byte[] airQuality(Frame f)
	{
		int kind = f.u(0) & 63, key = f.dstSubnet << 16 | f.dstDevice << 8 | kind;
		int n = air.containsKey(key) ? air.get(key) : 0;
		int value = kind == 9 ? 20 + (n * 17 + 7) % 130       // PM2.5 µg/m³
				: kind == 7 ? 450 + (n * 23 + 11) % 600       // CO2 ppm
				: kind == 5 ? 35 + (n * 7 + 3) % 40           // humidity %
				: 1 + (n * 13 + 5) % 100;
		air.put(key, value);
		return new byte[] { (byte) f.u(0), (byte) f.u(1), (byte) (value >> 8), (byte) value };
	}
}
