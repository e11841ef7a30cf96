/*
 * Opens each Bedroom remote (the TV tabs, DVD, Blu-ray, Karaoke, Amplifier, Projector and Home
 * Theater) and presses its keys with raw touch events. For each press it checks the colour while
 * held, the colour after release, and the frames the bus received. press clears the bus first.
 * sent then polls the received frames, keeps only the five remote commands, and formats them the
 * way frame() does, so whole ordered lists can be compared. Two tests give every configured
 * command a pause and time a press. The DVD test sets the serial-port flag and inspects the queued
 * serial frame.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Room;
import com.ObteTra.obtetra.Manager.TV;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import sendData.Commands;
import standin.Frame;

/** The Bedroom's TV and AV remotes: each key sends the command its line configures and shows the press. */
public class RemotesTest extends PanelTest
{
	/**
	 * Colour of a key while it is held, and of the selected tab.
	 */
	private static final int PRESSED = 0xE65100;
	/**
	 * The only command codes that sent() collects; any other frame the bus receives is ignored.
	 */
	private static final List<Commands> REMOTE = List.of(Commands.通用开关, Commands.场景控制, Commands.序列开关, Commands.调节控制,
			Commands.窗帘开关);

	/** Opens a device of the Bedroom from the bottom bar. */
	private void openInBedroom(String device) throws InterruptedException
	{
		chooseRoom("Bedroom");
		open(device);
	}

	private View key(int id)
	{
		return panel.findViewById(id);
	}

	/** Holds a key down and lets it go: returns its colour while held. */
	private int press(View key) throws Exception
	{
		// Clears the bus first, so sent() afterwards sees only the frames of this one press.
		bus.clear();
		// Dispatching directly to the key skips hit-testing in the layout. The point 1,1 lies
		// inside the key, and both times are 0.
		key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// The colour is read between down and up, the only moment the key shows its pressed state.
		int held = color(key);
		key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// Lets the host process the release before the caller checks the colour or the frames.
		host.run(50);
		return held;
	}

	/** A frame to subnet 1, e.g. "0xE01C 1/120 [11, 255]". */
	private static String frame(Commands command, int device, int... payload)
	{
		return String.format("0x%04X 1/%d %s", command.getCommand(), device, java.util.Arrays.toString(payload));
	}

	/** The first n remote commands the stand-in received since the last press. */
	private List<String> sent(int n) throws InterruptedException
	{
		List<String> got = new ArrayList<String>();
		// Polls at most 300 times with 10 ms sleeps, about 3 s in all, and stops as soon as at
		// least n matching frames are present. After a timeout it returns whatever arrived, so the
		// assertion shows the shortfall.
		for (int i = 0; i < 300 && got.size() < n; i++)
		{
			Thread.sleep(10);
			// The list is rebuilt from the full received log on every pass, so frames are never
			// counted twice.
			got.clear();
			for (Frame f : bus.received())
				for (Commands c : REMOTE)
					if (f.command == c.getCommand())
					{
						// Copies the payload into ints so Arrays.toString prints it in the same
						// form as frame().
						int[] payload = new int[f.payload.length];
						for (int j = 0; j < payload.length; j++)
							payload[j] = f.u(j);
						// The subnet comes from the frame itself, so a frame to any subnet other
						// than 1 cannot equal a frame() string.
						got.add(String.format("0x%04X %d/%d %s", f.command, f.dstSubnet, f.dstDevice, java.util.Arrays.toString(payload)));
					}
		}
		return got;
	}

	/** The Bedroom's TV of this type. */
	private static TV tv(int type)
	{
		// Each common of type 电视 is cast to TV. The first one whose Type matches is returned, or
		// null if none does.
		for (Common common : Room.CurrentRoom.GetCommonByTypes(DeviceTypes.电视))
			if (((TV) common).Type == type)
				return (TV) common;
		return null;
	}

	private List<String> texts(LinearLayout row)
	{
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < row.getChildCount(); i++)
			texts.add(((Button) row.getChildAt(i)).getText().toString());
		return texts;
	}

	@Test
	public void setTopBoxIsTheFirstTvTabAndItsKeysSendUniversalSwitches() throws Exception
	{
		openInBedroom("TV");
		LinearLayout tabs = panel.findViewById(R.id.Middle_Main_Top_LinearLayout);
		assertEquals(List.of("TV", "Favourite TV", "Satellite TV"), texts(tabs));
		// The set-top box tab, "TV", is the one selected on opening; the other tabs show 0x455A64.
		assertEquals(PRESSED, color(tabs.getChildAt(0)));
		assertEquals(0x455A64, color(tabs.getChildAt(1)));

		// While held the key shows PRESSED, and after release it shows 0x1565C0.
		assertEquals(PRESSED, press(key(R.id._1Button)));
		assertEquals(0x1565C0, color(key(R.id._1Button)));
		assertEquals(List.of(frame(Commands.通用开关, 120, 11, 255)), sent(1));
		press(key(R.id.PowerButton));
		// Power toggles. The first press sends 255 and the second sends 0, so the key keeps its
		// state between presses.
		assertEquals(List.of(frame(Commands.通用开关, 120, 1, 255)), sent(1));
		press(key(R.id.PowerButton));
		assertEquals(List.of(frame(Commands.通用开关, 120, 1, 0)), sent(1));
	}

	@Test
	public void satelliteTabShowsItsConfiguredKeysAndEachSendsItsCommands() throws Exception
	{
		openInBedroom("TV");
		LinearLayout tabs = panel.findViewById(R.id.Middle_Main_Top_LinearLayout);
		tabs.getChildAt(2).performClick();
		assertEquals(PRESSED, color(tabs.getChildAt(2)));
		assertEquals(0x455A64, color(tabs.getChildAt(0)));
		assertEquals("Guide", ((Button) key(R.id.RecallButton)).getText().toString());
		// Operation3 is hidden on this tab, whose keys follow its configuration.
		assertEquals(View.INVISIBLE, key(R.id.Operation3Button).getVisibility());

		press(key(R.id.PowerButton));
		assertEquals(List.of(frame(Commands.通用开关, 127, 1, 255)), sent(1));
		assertEquals(PRESSED, press(key(R.id.MenuButton)));
		assertEquals(List.of(frame(Commands.场景控制, 127, 2, 8)), sent(1));
		press(key(R.id._1Button));
		assertEquals(List.of(frame(Commands.序列开关, 127, 1, 1)), sent(1));
		press(key(R.id.RecallButton));
		// Recall, labelled Guide, sends two frames in a fixed order: a switch to 18 and then a
		// sequence.
		assertEquals(List.of(frame(Commands.通用开关, 127, 18, 255), frame(Commands.序列开关, 127, 1, 2)), sent(2));

		// A pause configured after each command is waited out away from the screen.
		for (TV.WXTV channel : tv(TV.TVTypes.卫星电视).WXTVLIST)
			for (ControlData c : channel.ControlDataList)
				c.Object3 = 1500;
		// Each of the two commands now has a 1500 pause, so running them on the screen thread
		// would take at least 3000. The press must return within 1000, and sent(2) must still
		// collect both frames.
		long start = System.currentTimeMillis();
		press(key(R.id.RecallButton));
		assertTrue(System.currentTimeMillis() - start < 1000);
		assertEquals(List.of(frame(Commands.通用开关, 127, 18, 255), frame(Commands.序列开关, 127, 1, 2)), sent(2));
	}

	@Test
	public void favouriteChannelsFillTheSlotsInOrderAndKeyInTheirNumbers() throws Exception
	{
		openInBedroom("TV");
		((LinearLayout) panel.findViewById(R.id.Middle_Main_Top_LinearLayout)).getChildAt(1).performClick();
		// Favourites fill the slots in order: slot 2 holds Sports in its own colour, slot 4 has
		// the plain key colour, and slot 5 is hidden.
		Button sports = (Button) key(R.id.Scene02Button);
		assertEquals("Sports", sports.getText().toString());
		assertEquals(0x00838F, color(sports));
		assertEquals(0x1565C0, color(key(R.id.Scene04Button)));
		assertEquals(View.INVISIBLE, key(R.id.Scene05Button).getVisibility());

		assertEquals(PRESSED, press(sports));
		assertEquals(0x00838F, color(sports));
		// Sports sends two universal switches to 1/120, the same device the set-top box keys use,
		// and keeps its own colour after release.
		assertEquals(List.of(frame(Commands.通用开关, 120, 11, 255), frame(Commands.通用开关, 120, 12, 255)), sent(2));

		for (TV.SSTV channel : tv(TV.TVTypes.收藏电视).SSTVLIST)
			for (ControlData c : channel.ControlDataList)
				c.Object3 = 1500;
		long start = System.currentTimeMillis();
		press(sports);
		assertTrue(System.currentTimeMillis() - start < 1000);
		assertEquals(List.of(frame(Commands.通用开关, 120, 11, 255), frame(Commands.通用开关, 120, 12, 255)), sent(2));
	}

	@Test
	public void dvdKeysSendTheirCommandsOverTheBusOrQueueThemForTheSerialPort() throws Exception
	{
		openInBedroom("DVD");
		assertEquals(PRESSED, press(key(R.id.PlayButton)));
		assertEquals(0x2E7D32, color(key(R.id.PlayButton)));
		// All three DVD keys go to 1/121: Play sends a switch, Power a sequence, and Menu a scene.
		assertEquals(List.of(frame(Commands.通用开关, 121, 1, 255)), sent(1));
		press(key(R.id.PowerButton));
		assertEquals(List.of(frame(Commands.序列开关, 121, 1, 1)), sent(1));
		press(key(R.id.MenuButton));
		assertEquals(List.of(frame(Commands.场景控制, 121, 1, 3)), sent(1));

		// With this global set, the key is added to SerialPortClass.sendDatasArrayList. The
		// finally block resets it so that later tests send over the bus again.
		Global.Enable_SerialPort = true;
		try
		{
			press(key(R.id.StopButton));
			// The last queued entry belongs to this key. It is removed so it does not stay in the
			// shared static queue.
			SerialPortClass.Datas queued = SerialPortClass.sendDatasArrayList.get(SerialPortClass.sendDatasArrayList.size() - 1);
			SerialPortClass.sendDatasArrayList.remove(queued);
			// The queued entry carries the very ControlData object configured as the DVD's "Stop"
			// line.
			assertSame(Room.CurrentRoom.GetCommonByTypes(DeviceTypes.DVD).get(0).GetControlData("Stop"), queued.mControlData);
			byte[] b = queued.sendDatas;
			// Decodes the serial bytes: 7 and 8 hold the command, high byte first, 9 and 10 the
			// subnet and device, and 11 and 12 the payload. Masking with 255 makes values print
			// unsigned, so the result can be compared with frame().
			assertEquals(frame(Commands.通用开关, 121, 2, 255), String.format("0x%04X %d/%d [%d, %d]", (b[7] & 255) << 8 | b[8] & 255,
					b[9], b[10], b[11] & 255, b[12] & 255));
		}
		finally
		{
			Global.Enable_SerialPort = false;
		}
	}

	@Test
	public void bluRayKeysSendASwitchASceneAndASequence() throws Exception
	{
		openInBedroom("Blu-ray");
		assertEquals(PRESSED, press(key(R.id.PlayButton)));
		assertEquals(0x283593, color(key(R.id.PlayButton)));
		assertEquals(List.of(frame(Commands.通用开关, 122, 1, 255)), sent(1));
		press(key(R.id.PowerButton));
		assertEquals(List.of(frame(Commands.场景控制, 122, 1, 1)), sent(1));
		press(key(R.id.DownNextButton));
		assertEquals(List.of(frame(Commands.序列开关, 122, 2, 1)), sent(1));
	}

	@Test
	public void karaokeKeysSendASwitchASceneAndASequence() throws Exception
	{
		openInBedroom("Karaoke");
		press(key(R.id.PowerButton));
		assertEquals(List.of(frame(Commands.通用开关, 123, 1, 0)), sent(1));
		assertEquals(PRESSED, press(key(R.id.ACCButton)));
		assertEquals(0xAD1457, color(key(R.id.ACCButton)));
		assertEquals(List.of(frame(Commands.场景控制, 123, 1, 1)), sent(1));
		press(key(R.id.LeftAndRightButton));
		assertEquals(List.of(frame(Commands.序列开关, 123, 1, 1)), sent(1));
	}

	@Test
	public void amplifierKeysSendASwitchASceneAndASequence() throws Exception
	{
		openInBedroom("Amplifier");
		press(key(R.id.Switch));
		assertEquals(List.of(frame(Commands.通用开关, 124, 1, 255)), sent(1));
		assertEquals(PRESSED, press(key(R.id.DVD)));
		assertEquals(0x5D4037, color(key(R.id.DVD)));
		assertEquals(List.of(frame(Commands.场景控制, 124, 1, 2)), sent(1));
		press(key(R.id.LR));
		assertEquals(List.of(frame(Commands.序列开关, 124, 1, 1)), sent(1));
	}

	@Test
	public void projectorKeysSendASwitchASequenceAndAScene() throws Exception
	{
		openInBedroom("Projector");
		press(key(R.id.PowerButton));
		assertEquals(List.of(frame(Commands.通用开关, 125, 1, 255)), sent(1));
		press(key(R.id.ScreenUpButton));
		assertEquals(List.of(frame(Commands.序列开关, 125, 1, 1)), sent(1));
		press(key(R.id.RiseButton));
		assertEquals(List.of(frame(Commands.场景控制, 125, 2, 1)), sent(1));
		assertEquals(PRESSED, press(key(R.id.ok_Button)));
		assertEquals(0x283593, color(key(R.id.ok_Button)));
	}

	@Test
	public void homeTheaterTabSendsItsListsAndItsButtonsTheirCommands() throws Exception
	{
		openInBedroom("Home Theater");
		Button cinema = (Button) ((LinearLayout) panel.findViewById(R.id.Middle_Main_Top_LinearLayout)).getChildAt(0);
		assertEquals("Cinema", cinema.getText().toString());
		assertEquals(0x6A1B9A, color(cinema));
		bus.clear();
		// Cinema acts on click length: a long click sends switch 1 off to 1/126. The bus is
		// cleared before each click so that sent(1) sees only that click's frame.
		cinema.performLongClick();
		assertEquals(List.of(frame(Commands.通用开关, 126, 1, 0)), sent(1));
		bus.clear();
		// A short click sends scene 1/5 and leaves Cinema selected, showing PRESSED.
		cinema.performClick();
		assertEquals(List.of(frame(Commands.场景控制, 126, 1, 5)), sent(1));
		assertEquals(PRESSED, color(cinema));

		AbsoluteLayout page = panel.findViewById(R.id.HomeLinearLayout);
		// placed on the 1024x600 base and scaled to the 1280x800 screen: Stop at 300,80 stands at 375,106
		AbsoluteLayout.LayoutParams stop = (AbsoluteLayout.LayoutParams) page.getChildAt(1).getLayoutParams();
		// The x position scales by 1280/1024, so 300 becomes 375. The y position scales by
		// 800/600, so 80 becomes 106.67, kept as 106.
		assertEquals("375,106", stop.x + "," + stop.y);
		assertEquals(PRESSED, press(page.getChildAt(0)));
		// The first page button dims channel 3 of 1/10 to 20 and then sends a sequence to 1/126.
		// The bus reflects the new level.
		assertEquals(List.of(frame(Commands.调节控制, 10, 3, 20, 0, 0), frame(Commands.序列开关, 126, 2, 1)), sent(2));
		assertEquals(20, bus.level(1, 10, 3));
		press(page.getChildAt(1));
		// Stop sends its frames in the opposite kind of order, the curtain switch first and then
		// channel 3 back to 100. The lists are compared in order.
		assertEquals(List.of(frame(Commands.窗帘开关, 126, 1, 2), frame(Commands.调节控制, 10, 3, 100, 0, 0)), sent(2));
	}
}
