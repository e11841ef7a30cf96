/*
 * Stand-in for the background music players on the bus (one per subnet/device, one zone each), registered
 * from BusStandIn. Each player has sources SD card 1, NAS/HDD 2, radio 5, audio 6, Bluetooth 8, audio in 2 9;
 * the SD card and NAS/HDD play from a small library of its own (categories > lists > songs), the radio from
 * 24 FM channels. The frames are the ones Manager/Music and the Music*Manager classes build and parse:
 *
 * 背景音乐控制 0x192E, ASCII ending in CR: "*Z<zone>STATUS?", "*Z<zone>VOL<0..79>" (79 = mute), "*Z<zone>SRC<source>",
 *   "*S<source>PLAYSTOP|NEXT|PREV|NEXTLIST|PREVLIST|NEXTCHANNEL|PREVCHANNEL|NEXTCHADJ|PREVCHADJ". Each is answered
 *   with the player's state as 背景音乐反馈 0x192F frames: "#Z<zone>,ON,SRC<source>,VOL<volume>",
 *   "#S<source>DISPINFO,DUR<length>,POS<played>,STATUS<1 stop|2 play|3 pause>" (times in 1/10 s), then
 *   "#S<source>DISPLINE<n>" with its text as UTF-16BE ending 00 03: n = 0 category "i/count", 1 list "i/count",
 *   2 list name (radio: frequency), 3 song "i/count", 4 song name (radio: channel name); the count lines put
 *   ",COUNT" before the text, the name lines ",N".
 * 通用开关 0xE01C {0xD0..0xD5, 0xFF} (old players' source switch: SD card, NAS/HDD, radio, audio, audio in 2,
 *   Bluetooth): answered with the payload and the state frames above. Other switch numbers are only echoed.
 * 音乐播放二控制 0x1970, the list walk: "*Z<zz><source>TYPE<ttt><flag>", "...LIST<ttt><lll><flag>",
 *   "...SONG<ttt><lll><sss><flag>" (numbers from 001) -> 0x1971 "#Z<zz><source>TYPE<ttt><last 0/1>  " + name
 *   (UTF-16BE, 00 03), LIST and SONG alike; flag 2 on a SONG plays that song (and sends the state frames).
 * 读取FM列表 0x1362 {} (channel 1) or {3, 1, ch} -> 0x1363 {3, 1, ch, 0, freqLo, freqHi, name UTF-16BE, 00 03}.
 * PA master/slave, on the same codes: read 0x1362 {6, 0} -> 0x1363 {6, 0, enable, mode, volume sync, group 1..4};
 *   set 0x1360 {6, 0, enable, mode, volume sync, group 1..4} -> 0x1361 {6, 0, F8}.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import sendData.Commands;

public final class MusicPlayer
{
	static final String[] TYPES = { "Pop", "Jazz" };
	static final String[][] LISTS = { { "Summer Hits", "Evening" }, { "Classics" } };
	static final String[][][] SONGS = { { { "Sunny Road", "Blue Sky", "Night Drive" }, { "Slow Dance", "Moonlight" } },
			{ { "Take Five", "So What" } } };
	static final String[] STATIONS = { "City FM", "Jazz Radio", "News 24", "Classic FM" };
	static final int CHANNELS = 24;

	/** One player's state; song length = (3 min + 30 s per place in its list). */
	public static final class Player
	{
		public int zone = 1, source = 1, volume = 40, status = 1, type, list, song, channel = 1, frequency = frequency(1);
		public final int[] pa = new int[7]; // enable, mode, volume sync, group 1..4
		int played; // 1/10 s, at started
		long started;

		int played()
		{
			int p = status == 2 ? played + (int) ((System.currentTimeMillis() - started) / 100) : played;
			return Math.min(p, length());
		}

		int length()
		{
			return source == 5 ? 0 : 1800 + 300 * song;
		}

		void play(int status)
		{
			played = played();
			started = System.currentTimeMillis();
			this.status = status;
		}
	}

	private final BusStandIn bus;
	private final Map<Integer, Player> players = new HashMap<>();

	MusicPlayer(BusStandIn bus)
	{
		this.bus = bus;
		bus.on(Commands.背景音乐控制, this::control);
		bus.on(Commands.通用开关, this::sourceSwitch);
		bus.on(Commands.音乐播放二控制, this::list);
		bus.on(Commands.读取FM列表, this::fmListOrPa);
		bus.on(Commands.PA主从设置, f -> {
			for (int i = 0; i < 7; i++)
				player(f).pa[i] = f.u(2 + i);
			return new byte[] { 6, 0, (byte) 0xF8 };
		});
	}

	/** The player at subnet/device. */
	public synchronized Player player(int subnet, int device)
	{
		return players.computeIfAbsent(subnet << 8 | device, k -> new Player());
	}

	private Player player(Frame f)
	{
		return player(f.dstSubnet, f.dstDevice);
	}

	static int frequency(int channel)
	{
		return 8750 + 80 * (channel - 1);
	}

	static String station(int channel)
	{
		return channel <= STATIONS.length ? STATIONS[channel - 1] : "Channel " + channel;
	}

	private synchronized byte[] control(Frame f)
	{
		Player p = player(f);
		String c = new String(f.payload, StandardCharsets.US_ASCII).trim();
		if (c.startsWith("*Z"))
		{
			String zone = c.replaceAll("^\\*Z(\\d+).*", "$1"), rest = c.substring(2 + zone.length());
			p.zone = Integer.parseInt(zone);
			if (rest.startsWith("VOL"))
				p.volume = Math.min(79, Integer.parseInt(rest.substring(3)));
			else if (rest.startsWith("SRC"))
				p.source = Integer.parseInt(rest.substring(3));
		}
		else if (c.startsWith("*S") && c.length() > 3)
		{
			String what = c.substring(3);
			int lists = LISTS[p.type].length, songs = SONGS[p.type][p.list].length;
			if (what.equals("PLAYSTOP"))
				p.play(p.status == 2 ? 3 : 2);
			else if (what.equals("NEXT") || what.equals("PREV"))
				p.song = (p.song + (what.equals("NEXT") ? 1 : songs - 1)) % songs;
			else if (what.equals("NEXTLIST") || what.equals("PREVLIST"))
			{
				p.list = (p.list + (what.equals("NEXTLIST") ? 1 : lists - 1)) % lists;
				p.song = 0;
			}
			else if (what.equals("NEXTCHANNEL") || what.equals("PREVCHANNEL"))
			{
				p.channel = (p.channel + (what.equals("NEXTCHANNEL") ? 0 : CHANNELS - 2)) % CHANNELS + 1;
				p.frequency = frequency(p.channel);
			}
			else if (what.equals("NEXTCHADJ") || what.equals("PREVCHADJ"))
				p.frequency += what.equals("NEXTCHADJ") ? 10 : -10;
			if (what.startsWith("NEXT") || what.startsWith("PREV"))
			{
				p.played = 0;
				p.started = System.currentTimeMillis();
			}
		}
		state(f, p);
		return null;
	}

	private synchronized byte[] sourceSwitch(Frame f)
	{
		int[] sources = { 1, 2, 5, 6, 9, 8 };
		int n = f.u(0) - 0xD0;
		if (n >= 0 && n < sources.length)
		{
			player(f).source = sources[n];
			state(f, player(f));
		}
		return f.payload;
	}

	/** The 背景音乐反馈 frames of the player's state, to the requester. */
	private void state(Frame f, Player p)
	{
		String s = "#S" + p.source;
		boolean radio = p.source == 5;
		String fm = p.frequency / 100 + "." + String.format("%02d", p.frequency % 100) + " MHz";
		String name = frequency(p.channel) == p.frequency ? station(p.channel) : "";
		send(f, ascii("#Z" + p.zone + ",ON,SRC" + p.source + ",VOL" + p.volume));
		send(f, ascii(s + "DISPINFO,DUR" + p.length() + ",POS" + p.played() + ",STATUS" + p.status));
		send(f, text(s + "DISPLINE0,COUNT", (p.type + 1) + "/" + TYPES.length));
		send(f, text(s + "DISPLINE1,COUNT", (p.list + 1) + "/" + LISTS[p.type].length));
		send(f, text(s + "DISPLINE2,N", radio ? fm : LISTS[p.type][p.list]));
		send(f, text(s + "DISPLINE3,COUNT", (p.song + 1) + "/" + SONGS[p.type][p.list].length));
		send(f, text(s + "DISPLINE4,N", radio ? name : SONGS[p.type][p.list][p.song]));
	}

	private void send(Frame f, byte[] payload)
	{
		bus.send(f.from, f.fromPort, f.dstSubnet, f.dstDevice, Commands.背景音乐反馈.getCommand(), f.srcSubnet, f.srcDevice, payload);
	}

	/** 音乐播放二控制: one entry of the library walk, or play a song. */
	private synchronized byte[] list(Frame f)
	{
		String c = new String(f.payload, StandardCharsets.US_ASCII).trim();
		if (c.length() < 13 || !c.startsWith("*Z"))
			return null;
		String kind = c.substring(5, 9), digits = c.substring(9, c.length() - 1);
		int[] n = new int[digits.length() / 3];
		for (int i = 0; i < n.length; i++)
			n[i] = Integer.parseInt(digits.substring(3 * i, 3 * i + 3)) - 1;
		String[] names = kind.equals("TYPE") ? TYPES : kind.equals("LIST") ? LISTS[n[0]] : SONGS[n[0]][n[1]];
		int last = n[n.length - 1];
		if (last < 0 || last >= names.length)
			return null;
		if (kind.equals("SONG") && c.endsWith("2"))
		{
			Player p = player(f);
			p.source = c.charAt(4) - '0';
			p.type = n[0];
			p.list = n[1];
			p.song = n[2];
			p.played = 0;
			p.started = System.currentTimeMillis();
			p.status = 2;
			state(f, p);
		}
		return text("#Z" + c.substring(2, 9) + digits + (last == names.length - 1 ? "1" : "0") + "  ", names[last]);
	}

	/** 读取FM列表 {} / {3, 1, channel}, or the PA read {6, 0} that shares its code. */
	private synchronized byte[] fmListOrPa(Frame f)
	{
		if (f.u(0) == 6)
		{
			byte[] r = new byte[9];
			r[0] = 6;
			for (int i = 0; i < 7; i++)
				r[2 + i] = (byte) player(f).pa[i];
			return r;
		}
		int ch = f.payload.length >= 3 ? f.u(2) : 1;
		if (ch < 1 || ch > CHANNELS)
			return null;
		byte[] head = { 3, 1, (byte) ch, 0, (byte) frequency(ch), (byte) (frequency(ch) >> 8) };
		byte[] name = text("", station(ch));
		byte[] r = new byte[head.length + name.length];
		System.arraycopy(head, 0, r, 0, head.length);
		System.arraycopy(name, 0, r, head.length, name.length);
		return r;
	}

	private static byte[] ascii(String s)
	{
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	/** head in ASCII, then text in UTF-16BE and the end mark 00 03. */
	private static byte[] text(String head, String text)
	{
		byte[] h = ascii(head), t = text.getBytes(StandardCharsets.UTF_16BE);
		byte[] r = new byte[h.length + t.length + 2];
		System.arraycopy(h, 0, r, 0, h.length);
		System.arraycopy(t, 0, r, h.length, t.length);
		r[r.length - 1] = 3;
		return r;
	}
}
