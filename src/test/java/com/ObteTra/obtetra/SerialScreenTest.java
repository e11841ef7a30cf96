/*
 * The lock time set to 2 darkens the screen, a presence report on the serial line lights it, it
 * darkens again, and a touch lights it.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.ObteTra.obtetra.Manager.Global;

import org.junit.Test;

public class SerialScreenTest extends SerialPanel
{
	@Test
	public void theScreenGoesDarkAfterTheLockTimeAndPresenceOrATouchLightsIt() throws Exception
	{
		enableSerialPort();
		settings();
		enter(R.id.LockScreenEdit, "2", R.id.LockScreenButton);
		assertTrue(host.runUntil(() -> !Global.CurrentScreenState));
		serial.presence();
		assertTrue(host.runUntil(() -> Global.CurrentScreenState));
		assertTrue(host.runUntil(() -> !Global.CurrentScreenState));
		// A finger-down event at (1, 1) is enough of a touch to wake the screen.
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(host.runUntil(() -> Global.CurrentScreenState));
	}
}
