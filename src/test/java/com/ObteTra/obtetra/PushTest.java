/*
 * Checks the push section of the settings pages. Toggling the checkbox starts or stops push
 * through JPushInterface, and the choice is kept when the pages are reopened. The registration id,
 * taken from a system property, is shown once push is on. An email that is entered and executed
 * becomes the push alias and is shown again. Each check first reopens the settings, so it reads
 * what was saved rather than what the old widgets held.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

/** The Set button's push page (ConfigManager.jpushUI) against the push client stand-in. */
public class PushTest extends PanelTest
{
	@After
	public void noRegistrationId()
	{
		// The registration id is a JVM-wide system property, so it must be cleared after each test
		// or it would carry over into the next one.
		System.clearProperty(JPushInterface.REGISTRATION_ID_PROPERTY);
	}

	/** Taps Set (after Back if the pages are open): the pages are built again. */
	private void openSettings() throws Exception
	{
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		panel.findViewById(R.id.Set).performClick();
		// Lets the host run the panel's pending work before the rebuilt widgets are read.
		host.run(100);
	}

	private CheckBox usePush()
	{
		return panel.findViewById(R.id.set_use_jpush);
	}

	@Test
	public void theCheckBoxStartsAndStopsPushAndIsSaved() throws Exception
	{
		openSettings();
		// On a fresh panel push is off.
		assertTrue(!usePush().isChecked());
		usePush().performClick();
		// This is asserted right after the click with no wait, so the checkbox handler must change
		// the push state synchronously.
		assertTrue(!JPushInterface.isPushStopped(panel));
		openSettings();
		assertTrue(usePush().isChecked());

		usePush().performClick();
		assertTrue(JPushInterface.isPushStopped(panel));
		openSettings();
		assertTrue(!usePush().isChecked());
	}

	@Test
	public void theRegistrationIdIsShownOncePushIsOn() throws Exception
	{
		System.setProperty(JPushInterface.REGISTRATION_ID_PROPERTY, "1a0018970a8f2b3c");
		openSettings();
		usePush().performClick();
		// The id is asserted only after the pages are rebuilt with push on.
		openSettings();
		assertEquals("1a0018970a8f2b3c", ((TextView) panel.findViewById(R.id.set_jpush_id)).getText().toString());
	}

	@Test
	public void theEmailIsSavedAndThePanelRegisteredUnderIt() throws Exception
	{
		System.setProperty(JPushInterface.REGISTRATION_ID_PROPERTY, "1a0018970a8f2b3c");
		openSettings();
		usePush().performClick();
		((EditText) panel.findViewById(R.id.set_jpush_email)).setText("owner@example.com");
		panel.findViewById(R.id.set_jpush_execute).performClick();
		// The alias is set asynchronously, so the test polls for it.
		assertTrue(host.runUntil(() -> JPushInterface.alias().equals("owner@example.com")));
		openSettings();
		assertEquals("owner@example.com", ((EditText) panel.findViewById(R.id.set_jpush_email)).getText().toString());
	}
}
