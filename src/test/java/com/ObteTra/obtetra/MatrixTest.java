/*
 * Exercises the matrix page through the four slots of its first row. The slot helper waits for a
 * slot's button to be laid out, and name reads the label beside that button. The single test
 * relies on order: the first tap picks an output and relabels the slots, a second tap on the same
 * slot picks a source, and Back brings the output labels back.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import sendData.Commands;
import standin.Frame;

public class MatrixTest extends PanelTest
{
	/** The button of slot n (1..4) in the first row of the page, once laid out. */
	private View slot(int n) throws InterruptedException
	{
		// Only row 0 is searched, and an n outside 1..4 throws ArrayIndexOutOfBoundsException.
		View row = ((LinearLayout) panel.findViewById(R.id.MatrixLinearLayout)).getChildAt(0);
		int[] slots = { R.id.Matrix01LinearLayout, R.id.Matrix02LinearLayout, R.id.Matrix03LinearLayout, R.id.Matrix04LinearLayout };
		View button = row.findViewById(slots[n - 1]).findViewById(R.id.MatrixButton);
		// The result of runUntil is not checked, so after ten seconds without layout the button
		// comes back with zero width.
		host.runUntil(() -> button.getWidth() > 0);
		return button;
	}

	private String name(int n) throws InterruptedException
	{
		// The label is not inside the button; it is found from the button's parent.
		return ((TextView) ((View) slot(n).getParent()).findViewById(R.id.MatrixNameButton)).getText().toString();
	}

	@Test
	public void choosingAnOutputAndASourceSendsTheMatrixCommandsAndShowsTheOutput() throws Exception
	{
		open("Matrix");
		assertEquals("Projector", name(1));
		assertEquals("TV", name(2));

		// touch is used rather than performClick because the slot acts on touch-down.
		touch(slot(2));
		assertTrue(host.runUntil(() -> bus.last(Commands.通用开关.getCommand()) != null));
		Frame output = bus.last(Commands.通用开关.getCommand());
		assertEquals(40, output.dstDevice);
		assertArrayEquals(new byte[] { 2, (byte) 255 }, output.payload);
		assertEquals("TV", ((TextView) panel.findViewById(R.id.atPresentTextView)).getText().toString());
		assertEquals("PC", name(2));

		touch(slot(2));
		assertTrue(host.runUntil(() -> bus.last(Commands.场景控制.getCommand()) != null));
		assertArrayEquals(new byte[] { 2, 2 }, bus.last(Commands.场景控制.getCommand()).payload);

		panel.findViewById(R.id.backButton).performClick();
		assertEquals("Projector", name(1));
		assertEquals(View.GONE, panel.findViewById(R.id.backButton).getVisibility());
	}
}
