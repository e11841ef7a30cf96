/*
 * Drives the lamp and scene pages by touch and checks the frames on the bus and what the pages
 * show. button finds a visible Button by its text under the middle page; control takes the view
 * right after a lamp's name in its row, a SeekBar for dimmers or the switch; slide taps a seek bar
 * at a level; sent turns a frame into one comparable string of target and first two payload bytes.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.ObteTra.obtetra.Manager.Common;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sendData.Commands;
import standin.Frame;

/** Lamp page (LampManager) and scene page (SceneManager). */
public class LightingTest extends PanelTest
{
	/**
	 * Background colours of a lit and an unlit control as color reads them.
	 */
	private static final int ON = 0xE65100, OFF = 0x546E7A;
	private static final int CONTROL = Commands.调节控制.getCommand(), READ = Commands.调节读取.getCommand();

	/** The panel's storage outlives one test: no DIY lamp scene saved yet. */
	@Override
	protected void beforeStart()
	{
		// Clears any DIY lamp scene saved by an earlier test.
		new LampSceneDIY().Empty();
	}

	/** The button showing text on the middle page. */
	private Button button(String text)
	{
		return find(panel.findViewById(R.id.Middle_Main_LinearLayout), text);
	}

	private static Button find(View v, String text)
	{
		// Depth-first: the first visible Button with exactly this text wins; hidden buttons are
		// skipped, and null means none.
		if (v instanceof Button && ((Button) v).getText().toString().equals(text) && v.getVisibility() == View.VISIBLE)
			return (Button) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
		{
			Button b = find(((ViewGroup) v).getChildAt(i), text);
			if (b != null)
				return b;
		}
		return null;
	}

	/** The control next to a lamp's name: its seek bar or its switch. */
	private View control(String lamp)
	{
		View name = button(lamp);
		ViewGroup row = (ViewGroup) name.getParent();
		// Relies on each control sitting right after its name button in the same parent.
		return row.getChildAt(row.indexOfChild(name) + 1);
	}

	private int level(String dimmer)
	{
		return ((SeekBar) control(dimmer)).getProgress();
	}

	/** A finger put on the seek bar at the given level and lifted there. */
	private void slide(String dimmer, int level)
	{
		SeekBar s = (SeekBar) control(dimmer);
		// x is the thumb position for the level inside the padding, e.g. width 300, paddings 10
		// and 10, max 100 and level 40 give 10 + 280 × 40 / 100 = 122; dividing by a float keeps
		// the fraction.
		float x = s.getPaddingLeft() + (s.getWidth() - s.getPaddingLeft() - s.getPaddingRight()) * level / (float) s.getMax();
		long t = SystemClock.uptimeMillis();
		s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, s.getHeight() / 2f, 0));
		// Down and up at the same x 50 ms apart, so the bar gets a tap and no drag.
		s.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, s.getHeight() / 2f, 0));
	}

	/** A frame's target and its first two payload bytes, e.g. "1/10 2,40". */
	private static String sent(Frame f)
	{
		// A missing frame gives null, so an assertEquals against it fails with the expected text
		// shown.
		return f == null ? null : f.dstSubnet + "/" + f.dstDevice + " " + f.u(0) + "," + f.u(1);
	}

	@Test
	public void dimmerSeekBarSendsItsLevelAndShowsTheAnswer() throws Exception
	{
		open("Lights");
		bus.clear();
		slide("Dimmer 2", 40);
		// 40 on Dimmer 2 reaches 1/10 as channel 2, level 40.
		assertEquals("1/10 2,40", sent(bus.await(CONTROL, 5000)));
		assertTrue(host.runUntil(() -> bus.level(1, 10, 2) == 40));
		// After 1.5 s the bar still shows 40, so the bus's answer kept it there.
		host.run(1500);
		assertEquals(40, level("Dimmer 2"));
	}

	@Test
	public void switchLampTurnsOnAndOff() throws Exception
	{
		open("Lights");
		View sw = control("Switch 2");
		assertEquals(OFF, color(sw));
		sw.performClick();
		// the lamp's state is the bus's answer: a read answered before the command may show it off until then
		Common lamp = (Common) sw.getTag(R.string.Common);
		assertTrue(host.runUntil(() -> bus.level(1, 11, 2) == 100 && lamp.ControlDataList.get(0).Object2 == 100));
		assertEquals(ON, color(sw));
		sw.performClick();
		assertTrue(host.runUntil(() -> bus.level(1, 11, 2) == 0));
		// The pause lets the answer arrive before the colour is checked.
		host.run(1500);
		assertEquals(OFF, color(sw));
	}

	@Test
	public void lampScenesRunFromTheirButtons() throws Exception
	{
		open("Lights");
		button("Reading").performClick();
		// Reading sets Dimmer 1 to 80, Dimmer 2 to 30 and turns Switch 1 on.
		assertTrue(host.runUntil(() -> level("Dimmer 1") == 80 && level("Dimmer 2") == 30 && color(control("Switch 1")) == ON));
		assertEquals(80, bus.level(1, 10, 1));

		// a bus scene: the answer's bitmap of channels on marks every dimmer of 1/10, channel 6 too
		bus.clear();
		button("All On").performClick();
		assertEquals("1/10 1,1", sent(bus.await(Commands.场景控制.getCommand(), 5000)));
		assertTrue(host.runUntil(() -> level("Dimmer 1") == 100 && level("Dimmer 2") == 100 && level("Dimmer 3") == 100
				&& color(control("Switch 2")) == ON));
	}

	@Test
	public void levelsAreReadWhenThePageOpensAndWhenThePanelComesBack() throws Exception
	{
		// Levels set on the bus before the page opens must be read and shown.
		bus.setLevel(1, 10, 1, 55);
		bus.setLevel(1, 11, 2, 100);
		open("Lights");
		assertNotNull(bus.await(READ, 5000));
		assertTrue(host.runUntil(() -> level("Dimmer 1") == 55 && color(control("Switch 2")) == ON));

		// changed at the wall while the panel was in the background
		bus.setLevel(1, 10, 1, 20);
		bus.clear();
		Instrumentation instrumentation = new Instrumentation();
		instrumentation.callActivityOnPause(panel);
		instrumentation.callActivityOnResume(panel);
		// Resuming reads 1/10 again with payload 0, 0.
		assertEquals("1/10 0,0", sent(bus.await(READ, 5000)));
		assertTrue(host.runUntil(() -> level("Dimmer 1") == 20));
	}

	@Test
	public void longPressedLampSceneSavesTheLevelsAndItsButtonRecallsThem() throws Exception
	{
		open("Lights");
		Button reading = button("Reading");
		long t = SystemClock.uptimeMillis();
		reading.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// 800 ms between down and up makes a long press.
		host.run(800);
		reading.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals("开始设置自定义灯光场景", ShadowToast.getTextOfLatestToast());
		// The long press also runs the scene, setting Dimmer 1 to 80.
		assertTrue(host.runUntil(() -> bus.level(1, 10, 1) == 80));

		slide("Dimmer 1", 40);
		assertTrue(host.runUntil(() -> bus.level(1, 10, 1) == 40));
		// Save stores the current levels as the Reading scene.
		button("Save").performClick();

		button("All On").performClick();
		assertTrue(host.runUntil(() -> bus.level(1, 10, 1) == 100 && level("Dimmer 1") == 100));
		reading.performClick();
		// Reading now recalls 40 for Dimmer 1, with Dimmer 2 at 30 and Switch 2 off.
		assertTrue(host.runUntil(() -> level("Dimmer 1") == 40 && level("Dimmer 2") == 30 && color(control("Switch 2")) == OFF));
		assertEquals(40, bus.level(1, 10, 1));
		assertEquals(0, bus.level(1, 11, 2));
	}

	@Test
	public void sceneButtonsSendTheirCommandsAndTheLastRunIsMarked() throws Exception
	{
		open("Scenes");
		View welcome = button("Welcome"), party = button("Party");
		welcome.performClick();
		assertEquals("1/10 1,1", sent(bus.await(Commands.场景控制.getCommand(), 5000)));
		// The last scene run is marked by its row's background in the ON colour.
		assertEquals(ON, color((View) welcome.getParent()));
		assertTrue(host.runUntil(() -> bus.level(1, 10, 1) == 100));

		// Party asks first, then runs a sequence and a universal switch
		party.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to run Party?", Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(300);
		assertEquals("1/10 1,1", sent(bus.await(Commands.序列开关.getCommand(), 5000)));
		assertEquals("1/12 3,255", sent(bus.await(Commands.通用开关.getCommand(), 5000)));
		assertEquals(ON, color((View) party.getParent()));
		// Welcome's mark is cleared once Party runs.
		assertNull(((View) welcome.getParent()).getBackground());

		// the levels the scene set are read back on the lamp page
		bus.clear();
		open("Lights");
		// Reopening the lamp page reads 1/10 with payload 0, 0 and shows Dimmer 2 at 100.
		assertEquals("1/10 0,0", sent(bus.await(READ, 5000)));
		assertTrue(host.runUntil(() -> level("Dimmer 2") == 100));
	}
}
