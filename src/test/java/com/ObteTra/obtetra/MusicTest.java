package com.ObteTra.obtetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ObteTra.Util.VerticalSeekBar;
import com.ObteTra.obtetra.Manager.Global;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import sendData.Commands;
import standin.Frame;
import standin.MusicPlayer;

/** The background music of the Living Room: "Music Player" (1/60, every source) and "Old Player" (1/61). */
public class MusicTest extends PanelTest
{
	/**
	 * Colours are compared after color() drops alpha. ORANGE marks the current source, play and
	 * mute, TEAL a source no longer chosen, and GREEN the play button after a second press.
	 */
	private static final int ORANGE = 0xE65100, TEAL = 0x00796B, GREEN = 0x2E7D32;
	/**
	 * CONTROL carries the player's text commands; LIST carries the library reads and song picks.
	 */
	private static final int CONTROL = Commands.背景音乐控制.getCommand(), LIST = Commands.音乐播放二控制.getCommand();

	@After
	public void endProcess()
	{
		// The panel's process ends with it; its open device would otherwise outlive this test.
		DeviceManager.CurrentDevice = null;
	}

	private <T extends View> T view(int id)
	{
		// The cast to T happens at the call site, so a wrong view type throws ClassCastException
		// there.
		return panel.findViewById(id);
	}

	private View source(int i)
	{
		// Source i is the i-th child of the top bar, so indexes follow the bar's order and not
		// source numbers.
		return ((LinearLayout) view(R.id.Middle_Main_Top_LinearLayout)).getChildAt(i);
	}

	private MusicPlayer.Player player(int device)
	{
		return bus.music.player(1, device);
	}

	/** Taps the player in the bottom bar; its status answer is shown. */
	private void openPlayer(String name) throws Exception
	{
		open(name);
		// StartCalendar is only set once the status answer is shown, so later taps act on a ready
		// page.
		assertTrue(host.runUntil(() -> Music_Types_Manager.MusicCurrent.StartCalendar != null));
	}

	/**
	 * Taps the source; once the click's second is over the row follows the player's reports, which
	 * may still be the old source while the command waits in the send queue.
	 */
	private void choose(int i, int source) throws Exception
	{
		source(i).performClick();
		host.run(1500);
		// Both the current music's SourceID and the manager's SourceID must match before the row
		// is trusted.
		assertTrue(host.runUntil(() -> Music_Types_Manager.MusicCurrent.SourceID == source && Music_Types_Manager.SourceID == source));
	}

	/** Whether this text command (without its CR) reaches the stand-in. */
	private boolean sent(int code, String text) throws Exception
	{
		// Any frame since the last bus.clear can match, so callers clear first to avoid finding an
		// older command.
		return host.runUntil(() -> bus.received().stream()
				.anyMatch(f -> f.command == code && new String(f.payload, StandardCharsets.US_ASCII).trim().equals(text)));
	}

	private List<String> texts(int id)
	{
		List<String> texts = new ArrayList<String>();
		LinearLayout l = view(id);
		for (int i = 0; i < l.getChildCount(); i++)
			texts.add(((Button) l.getChildAt(i)).getText().toString());
		return texts;
	}

	private Button child(int id, int i)
	{
		return (Button) ((LinearLayout) view(id)).getChildAt(i);
	}

	private int selected()
	{
		return panel.getResources().getColor(R.color.SelectedColor);
	}

	/** Refresh on the SD card page: the library is read over the bus and shown. */
	private void readList() throws Exception
	{
		view(R.id.RefreshButton).performClick();
		// The reading dialog is fetched right after the click, before any looper run, and must
		// already be showing.
		AlertDialog reading = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(reading.isShowing());
		assertTrue(sent(LIST, "*Z011TYPE0011"));
		assertTrue(host.runUntil(() -> !reading.isShowing()));
	}

	@Test
	public void newPlayerShowsItsSourcesWithTheCurrentMarkedAndSwitchesToTheChosenOne() throws Exception
	{
		openPlayer("Music Player");
		// The new player shows six sources, and the first is current at the start.
		assertEquals(6, ((LinearLayout) view(R.id.Middle_Main_Top_LinearLayout)).getChildCount());
		assertEquals(ORANGE, color(source(0)));

		bus.clear();
		choose(4, 9);
		assertTrue(sent(CONTROL, "*Z1SRC9"));
		assertEquals(9, player(60).source);
		assertEquals(ORANGE, color(source(4)));
		assertEquals(TEAL, color(source(0)));
		assertEquals(View.INVISIBLE, view(R.id.SongUpButton).getVisibility());
	}

	@Test
	public void oldPlayerHasFourSourcesAndSwitchesByGeneralSwitch() throws Exception
	{
		openPlayer("Old Player");
		assertEquals(4, ((LinearLayout) view(R.id.Middle_Main_Top_LinearLayout)).getChildCount());

		bus.clear();
		choose(1, 5);
		// The old player is switched by a 通用开关 frame with bytes 0xD2 and 0xFF, not by a text
		// command.
		Frame f = bus.await(Commands.通用开关.getCommand(), 5000);
		assertEquals(0xD2, f.u(0));
		assertEquals(0xFF, f.u(1));
		assertEquals(ORANGE, color(source(1)));
		assertEquals("87.50 MHz", ((Button) view(R.id.FMHZ)).getText().toString());
		assertEquals(List.of("City FM"), texts(R.id.ListLinearLayout));
	}

	@Test
	public void playAndPause() throws Exception
	{
		openPlayer("Music Player");
		choose(5, 8);
		assertEquals(View.VISIBLE, view(R.id.SongUpButton).getVisibility());

		bus.clear();
		view(R.id.PlayOrStopButton).performClick();
		// The digit after "*S" is the current source, here 8. The first press gives status 2 and
		// ORANGE, the second status 3 and GREEN.
		assertTrue(sent(CONTROL, "*S8PLAYSTOP"));
		assertTrue(host.runUntil(() -> color(view(R.id.PlayOrStopButton)) == ORANGE));
		assertEquals(2, player(60).status);

		view(R.id.PlayOrStopButton).performClick();
		assertTrue(host.runUntil(() -> color(view(R.id.PlayOrStopButton)) == GREEN));
		assertEquals(3, player(60).status);
	}

	@Test
	public void previousNextAndListsOnTheNasOfTheOldPlayer() throws Exception
	{
		openPlayer("Old Player");
		choose(3, 2);
		assertTrue(host.runUntil(() -> texts(R.id.SongLinearLayout).equals(List.of("Sunny Road"))));

		bus.clear();
		view(R.id.SongDownButton).performClick();
		// On source 2 "*S2NEXT" moves the song to "Blue Sky"; moving the list down to "Evening"
		// also replaces the songs.
		assertTrue(sent(CONTROL, "*S2NEXT"));
		assertTrue(host.runUntil(() -> texts(R.id.SongLinearLayout).equals(List.of("Blue Sky"))));

		view(R.id.SongUpButton).performClick();
		assertTrue(host.runUntil(() -> texts(R.id.SongLinearLayout).equals(List.of("Sunny Road"))));
		view(R.id.ListDownButton).performClick();
		assertTrue(host.runUntil(() -> texts(R.id.ListLinearLayout).equals(List.of("Evening"))));
		assertEquals(List.of("Slow Dance"), texts(R.id.SongLinearLayout));
	}

	@Test
	public void volumeBarAndMute() throws Exception
	{
		openPlayer("Music Player");
		VerticalSeekBar bar = view(R.id.VoiceSeekBar);
		// The bar shows 79 - volume, so a progress of 39 means the player's volume is 40.
		assertTrue(host.runUntil(() -> bar.getProgress() == 79 - 40));

		bus.clear();
		long t = SystemClock.uptimeMillis();
		// Touch-down and touch-up fall at the same point, a quarter of the bar's height; the test
		// only needs the result to be below 30.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, bar.getHeight() / 4f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, bar.getHeight() / 4f, 0));
		// Example: progress 60 gives volume 19 and the command "*Z1VOL19".
		int volume = 79 - bar.getProgress();
		assertTrue(volume < 30);
		assertTrue(sent(CONTROL, "*Z1VOL" + volume));
		assertTrue(host.runUntil(() -> player(60).volume == volume));
		// After 1500 ms the bar still shows the chosen volume, so the player's later reports do
		// not move it back.
		host.run(1500);
		assertEquals(79 - volume, bar.getProgress());

		bus.clear();
		view(R.id.MuteButton).performClick();
		// Mute sends volume 79, which the bar shows as progress 0.
		assertTrue(sent(CONTROL, "*Z1VOL79"));
		assertTrue(host.runUntil(() -> color(view(R.id.MuteButton)) == ORANGE && bar.getProgress() == 0));
	}

	@Test
	public void categoriesListsAndSongsAreReadFromThePlayerAndShown() throws Exception
	{
		openPlayer("Music Player");
		readList();
		assertEquals(List.of("Pop", "Jazz"), texts(R.id.TypeLinearLayout));
		assertEquals(List.of("Summer Hits", "Evening"), texts(R.id.ListLinearLayout));
		assertEquals(List.of("Sunny Road", "Blue Sky", "Night Drive"), texts(R.id.SongLinearLayout));
		assertEquals(selected(), child(R.id.SongLinearLayout, 0).getCurrentTextColor());

		// Type rows act on touch-down and take touch, while list rows take performClick; each tap
		// refills the rows below it from the read library.
		touch(child(R.id.TypeLinearLayout, 1));
		assertEquals(List.of("Classics"), texts(R.id.ListLinearLayout));
		child(R.id.ListLinearLayout, 0).performClick();
		assertEquals(List.of("Take Five", "So What"), texts(R.id.SongLinearLayout));
	}

	@Test
	public void aChosenSongIsPlayed() throws Exception
	{
		openPlayer("Music Player");
		readList();

		bus.clear();
		child(R.id.SongLinearLayout, 2).performClick();
		assertTrue(sent(LIST, "*Z011SONG0010010032"));
		assertTrue(host.runUntil(() -> color(view(R.id.PlayOrStopButton)) == ORANGE));
		assertEquals(2, player(60).song);
		// After 2500 ms the selected text colour has moved from song 0 to song 2.
		host.run(2500);
		assertEquals(selected(), child(R.id.SongLinearLayout, 2).getCurrentTextColor());
		assertEquals(panel.getResources().getColor(R.color.DefaultColor), child(R.id.SongLinearLayout, 0).getCurrentTextColor());
	}

	@Test
	public void theReadListIsSavedAndShownAgainWithoutReading() throws Exception
	{
		openPlayer("Music Player");
		readList();
		// The library is saved under RootPath as "MusicList1_60", for player 1/60.
		assertTrue(new File(Global.RootPath + "MusicList1_60").isFile());

		choose(1, 5);
		bus.clear();
		choose(0, 1);
		assertEquals(List.of("Pop", "Jazz"), texts(R.id.TypeLinearLayout));
		assertEquals(List.of("Summer Hits", "Evening"), texts(R.id.ListLinearLayout));
		// Going to source 5 and back to 1 refills the lists from that file without any LIST frame
		// since the clear.
		assertNull(bus.last(LIST));
	}

	@Test
	public void fmChannelsAreReadSavedAndTheChosenChannelIsMarked() throws Exception
	{
		openPlayer("Music Player");
		choose(1, 5);

		bus.clear();
		view(R.id.RefreshButton).performClick();
		// The FM list is read with a 读取FM列表 frame carrying 3, 1, 1, and the 24 channels are shown
		// with the first marked.
		assertTrue(host.runUntil(() -> bus.received().stream().anyMatch(f -> f.command == Commands.读取FM列表.getCommand() && java.util.Arrays.equals(f.payload, new byte[] { 3, 1, 1 }))));
		assertTrue(host.runUntil(() -> texts(R.id.ListLinearLayout).size() == 24));
		assertEquals("City FM", child(R.id.ListLinearLayout, 0).getText().toString());
		assertEquals(ORANGE, color(child(R.id.ListLinearLayout, 0)));

		bus.clear();
		view(R.id.SongDownButton).performClick();
		// "*S5NEXTCHANNEL" moves the mark to index 1, and the frequency text follows.
		assertTrue(sent(CONTROL, "*S5NEXTCHANNEL"));
		assertTrue(host.runUntil(() -> color(child(R.id.ListLinearLayout, 1)) == ORANGE));
		assertEquals("88.30 MHz", ((Button) view(R.id.FMHZ)).getText().toString());

		choose(0, 1);
		bus.clear();
		choose(1, 5);
		assertEquals(24, texts(R.id.ListLinearLayout).size());
		// Going back to FM shows the saved 24 channels without another read.
		assertTrue(bus.received().stream().noneMatch(f -> f.command == Commands.读取FM列表.getCommand() && java.util.Arrays.equals(f.payload, new byte[] { 3, 1, 1 })));
	}

	@Test
	public void aTappedFmChannelIsMarkedAndTheMarkMovesWithTheNextTap() throws Exception
	{
		openPlayer("Music Player");
		choose(1, 5);
		view(R.id.RefreshButton).performClick();
		assertTrue(host.runUntil(() -> texts(R.id.ListLinearLayout).size() == 24));

		child(R.id.ListLinearLayout, 3).performClick();
		// The mark is checked without running the looper, so the tap marks the row at once.
		assertEquals(ORANGE, color(child(R.id.ListLinearLayout, 3)));
		assertEquals(selected(), child(R.id.ListLinearLayout, 3).getCurrentTextColor());
		assertTrue(ORANGE != color(child(R.id.ListLinearLayout, 0)));

		child(R.id.ListLinearLayout, 7).performClick();
		assertEquals(ORANGE, color(child(R.id.ListLinearLayout, 7)));
		assertTrue(ORANGE != color(child(R.id.ListLinearLayout, 3)));
		assertTrue(selected() != child(R.id.ListLinearLayout, 3).getCurrentTextColor());
	}

	@Test
	public void playStateAndRemainingTimeAreRefreshed() throws Exception
	{
		openPlayer("Music Player");
		view(R.id.PlayOrStopButton).performClick();
		assertTrue(host.runUntil(() -> color(view(R.id.PlayOrStopButton)) == ORANGE));

		ProgressBar progress = view(R.id.PlayProgressBar);
		assertTrue(host.runUntil(() -> progress.getProgress() >= 2));
		assertEquals(180, progress.getMax());
		// Max 180 with progress of at least 2 leaves 178 s or less, and the pattern takes 170 to
		// 178 s remaining.
		assertTrue(((Button) view(R.id.RemainTimeButton)).getText().toString().matches("- 00:02:5[0-8]"));
	}

	@Test
	public void paMasterSlaveIsReadAndSwitched() throws Exception
	{
		openPlayer("Music Player");
		Button pa = view(R.id.pa_button);
		assertEquals(6, bus.await(Commands.PA主从读取.getCommand(), 5000).u(0));
		assertEquals(0x546E7A, color(pa));

		bus.clear();
		pa.performClick();
		Frame set = bus.await(Commands.PA主从设置.getCommand(), 5000);
		assertEquals(6, set.u(0));
		assertEquals(1, set.u(2));
		assertTrue(host.runUntil(() -> color(pa) == ORANGE));
		assertEquals(1, player(60).pa[0]);
	}
}
