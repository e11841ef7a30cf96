/*
 * Part of the bus stand-in (BusStandIn): the climate devices behind the one-port switch, as the panel's
 * ACManager, HotManager, OldHotManager and RoomTemperatureManager reach them. Each keeps the state set by
 * the panel's requests, which later reads return, and a room temperature of its own.
 *  - HVAC (AC type 1): 空调控制 = 面板控制 {function, value, loop} -> the same three bytes; functions
 *    3 power, 4 cool, 5 fan, 6 mode, 7 heat, 8 auto and 19 dry setpoint (11 is the room temperature);
 *    空调总读取 {[loop]} (loop 1 when empty) and 彩屏空调总读取 {loop - 1} return the loop's state.
 *  - AC module (AC type 4): 模块空调读取 {loop} and 模块空调控制状态 {13-byte state} -> the 13-byte state.
 *  - Floor heating module: 地热模块控制 {loop, mode|power, unit, work mode, 4 setpoints, flush flag, time}
 *    and 地热模块读取 {loop} -> the 14-byte state; old module: 旧地热模块控制 {unit, power, work mode,
 *    4 setpoints, loop} -> {F8, unit, power, work mode, 4 setpoints, day/night, source, 0, loop} and
 *    旧地热模块读取 {loop} -> {unit, source, power, work mode, 4 setpoints, day/night}.
 *  - Temperature sensor: 读取温度传感器 {channel} -> {channel, temperature} (bit 7 = below zero).
 * States are keyed by subnet, device and loop (or channel).
 */
package standin;

import java.util.HashMap;
import java.util.Map;

import sendData.Commands;

public final class ClimateDevices
{
	/** HVAC state indexes: the 空调控制 function numbers. */
	public static final int POWER = 3, COOL = 4, FAN = 5, MODE = 6, HEAT = 7, AUTO = 8, ROOM = 11, DRY = 19;
	/** AC module state indexes (模块空调 13-byte state). */
	public static final int M_ROOM = 2, M_COOL = 3, M_POWER = 8, M_MODE = 9, M_FAN = 10, M_SET = 11;
	/** Heating state indexes (地热模块 14-byte state; old module: the same meaning). */
	public static final int H_MODE_POWER = 1, H_UNIT = 2, H_WORK = 3, H_NORMAL = 4, H_DAY = 5, H_NIGHT = 6, H_AWAY = 7, H_SOURCE = 9;

	private final Map<Integer, int[]> hvac = new HashMap<>();
	private final Map<Integer, int[]> modules = new HashMap<>();
	private final Map<Integer, int[]> heating = new HashMap<>();
	private final Map<Integer, int[]> oldHeating = new HashMap<>();
	private final Map<Integer, Integer> sensors = new HashMap<>();

	ClimateDevices(BusStandIn bus)
	{
		bus.on(Commands.空调控制, this::hvacControl);
		bus.on(Commands.空调总读取, this::hvacRead);
		bus.on(Commands.彩屏空调总读取, this::hvacColourRead);
		bus.on(Commands.模块空调读取, f -> module(f, false));
		bus.on(Commands.模块空调控制状态, f -> module(f, true));
		bus.on(Commands.地热模块读取, f -> heating(f, false));
		bus.on(Commands.地热模块控制, f -> heating(f, true));
		bus.on(Commands.旧地热模块读取, this::oldHeatingRead);
		bus.on(Commands.旧地热模块控制, this::oldHeatingControl);
		bus.on(Commands.读取温度传感器, this::sensor);
	}

	private static int key(int subnet, int device, int loop)
	{
		return subnet << 16 | device << 8 | loop & 0xFF;
	}

	/** The HVAC loop's state by function number (live: a test may change it as a wall controller would). */
	public synchronized int[] hvac(int subnet, int device, int loop)
	{
		return hvac.computeIfAbsent(key(subnet, device, loop), k -> {
			int[] s = new int[20];
			s[COOL] = 24;
			s[HEAT] = 26;
			s[AUTO] = 25;
			s[DRY] = 24;
			s[ROOM] = 27;
			return s;
		});
	}

	/** The AC module loop's 13-byte state (live). */
	public synchronized int[] module(int subnet, int device, int loop)
	{
		return modules.computeIfAbsent(key(subnet, device, loop), k -> new int[] { loop, 0, 28, 23, 26, 25, 24, 0, 0, 0, 0, 23, 0 });
	}

	/** The heating module loop's 14-byte state (live). */
	public synchronized int[] heating(int subnet, int device, int loop)
	{
		return heating.computeIfAbsent(key(subnet, device, loop), k -> new int[] { loop, 0x00, 0, 1, 22, 24, 18, 12, 0, 21, 0, 0, 0, 0 });
	}

	/** The old heating module loop's state, same indexes as heating (H_MODE_POWER is the power, 0/1). */
	public synchronized int[] oldHeating(int subnet, int device, int loop)
	{
		return oldHeating.computeIfAbsent(key(subnet, device, loop), k -> new int[] { loop, 0, 0, 1, 21, 23, 17, 10, 0, 20 });
	}

	/** Sets a sensor channel's temperature (default 23). */
	public synchronized void setTemperature(int subnet, int device, int channel, int celsius)
	{
		sensors.put(key(subnet, device, channel), celsius);
	}

	private synchronized byte[] hvacControl(Frame f)
	{
		int fn = f.u(0), value = f.u(1), loop = f.payload.length > 2 ? f.u(2) : 1;
		if (fn < 20 && fn != ROOM)
			hvac(f.dstSubnet, f.dstDevice, loop)[fn] = value;
		return new byte[] { (byte) fn, (byte) value, (byte) loop };
	}

	/** {power, cool, mode << 4 | fan, 0, room, heat, 0, auto, dry}. */
	private synchronized byte[] hvacRead(Frame f)
	{
		int[] s = hvac(f.dstSubnet, f.dstDevice, f.payload.length > 0 ? f.u(0) : 1);
		return bytes(s[POWER], s[COOL], s[MODE] << 4 | s[FAN], 0, s[ROOM], s[HEAT], 0, s[AUTO], s[DRY]);
	}

	/** {loop - 1, power, cool, heat, auto, dry, 0, 0, 0, 0, mode, fan, 0, room}. */
	private synchronized byte[] hvacColourRead(Frame f)
	{
		int[] s = hvac(f.dstSubnet, f.dstDevice, f.u(0) + 1);
		return bytes(f.u(0), s[POWER], s[COOL], s[HEAT], s[AUTO], s[DRY], 0, 0, 0, 0, s[MODE], s[FAN], 0, s[ROOM]);
	}

	private synchronized byte[] module(Frame f, boolean control)
	{
		int[] s = module(f.dstSubnet, f.dstDevice, f.u(0));
		if (control)
			for (int i = 1; i < s.length; i++)
				if (i != M_ROOM)
					s[i] = f.u(i);
		return bytes(s);
	}

	private synchronized byte[] heating(Frame f, boolean control)
	{
		int[] s = heating(f.dstSubnet, f.dstDevice, f.u(0));
		if (control)
		{
			for (int i = H_MODE_POWER; i <= H_AWAY; i++)
				s[i] = f.u(i);
			s[12] = f.u(8);
			s[13] = f.u(9);
		}
		return bytes(s);
	}

	private synchronized byte[] oldHeatingRead(Frame f)
	{
		int[] s = oldHeating(f.dstSubnet, f.dstDevice, f.u(0));
		return bytes(s[H_UNIT], s[H_SOURCE], s[H_MODE_POWER], s[H_WORK], s[H_NORMAL], s[H_DAY], s[H_NIGHT], s[H_AWAY], s[8]);
	}

	private synchronized byte[] oldHeatingControl(Frame f)
	{
		int[] s = oldHeating(f.dstSubnet, f.dstDevice, f.u(7));
		s[H_UNIT] = f.u(0);
		s[H_MODE_POWER] = f.u(1);
		for (int i = H_WORK; i <= H_AWAY; i++)
			s[i] = f.u(i - 1);
		return bytes(0xF8, s[H_UNIT], s[H_MODE_POWER], s[H_WORK], s[H_NORMAL], s[H_DAY], s[H_NIGHT], s[H_AWAY], s[8], s[H_SOURCE], 0, s[0]);
	}

	private synchronized byte[] sensor(Frame f)
	{
		int t = sensors.getOrDefault(key(f.dstSubnet, f.dstDevice, f.u(0)), 23);
		return bytes(f.u(0), t < 0 ? 0x80 | -t : t);
	}

	private static byte[] bytes(int... v)
	{
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			b[i] = (byte) v[i];
		return b;
	}
}
