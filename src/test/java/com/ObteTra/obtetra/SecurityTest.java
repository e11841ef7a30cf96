/*
 * Drives the House Alarm module (1/50) through its four top-bar tabs. Status reads the sensor
 * count and then each sensor's state. Arming asks for the password in a dialog and sends the zone
 * and mode. The password tab checks the old password before saving a new one. History reads
 * records for a picked date range and can clear them. The bus keeps a mode per zone that the panel
 * reads on opening and on every resume. The static SecurityManager.Security is reset after each
 * test.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import sendData.Commands;
import standin.Frame;

public class SecurityTest extends PanelTest
{
	/**
	 * Colours compared with color(view): ORANGE marks the selected tab, zone or mode, and TAB,
	 * ZONE and MODE are the unselected ones. NORMAL and ALARM show sensor states.
	 */
	private static final int ORANGE = 0xE65100, TAB = 0x455A64, ZONE = 0x1565C0, MODE = 0x00695C, NORMAL = 0x2E7D32, ALARM = 0xC62828;

	@After
	public void newProcess()
	{
		// The next test's panel is a new process: no security shown yet, so its first resume reads none
		// (SecurityManager.LightUpReadSecurity needs the shown one's current zone).
		SecurityManager.Security = null;
	}

	private List<Button> bottomBar()
	{
		List<Button> buttons = new ArrayList<Button>();
		LinearLayout bar = panel.findViewById(R.id.Bottom_Main_LinearLayout);
		// Each bottom-bar child holds its label in a DeviceButton.
		for (int i = 0; i < bar.getChildCount(); i++)
			buttons.add(bar.getChildAt(i).findViewById(R.id.DeviceButton));
		return buttons;
	}

	/** Taps "House Alarm" (1/50) in the bottom bar, then the top-bar tab (0 status, 1 arming, 2 password, 3 history). */
	private LinearLayout open(int tab) throws InterruptedException
	{
		open("House Alarm");
		LinearLayout top = panel.findViewById(R.id.Middle_Main_Top_LinearLayout);
		// Tab 0 is already selected on opening, so only the other tabs need a click.
		if (tab > 0)
			top.getChildAt(tab).performClick();
		return top;
	}

	private Button button(int id)
	{
		return panel.findViewById(id);
	}

	/** Touches a mode button, types the password in the dialog and presses OK. */
	private AlertDialog arm(int mode, String password)
	{
		touch(button(mode));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Touching a mode button opens a password dialog titled pleaseEnter. Its view is the
		// EditText the password is typed into.
		assertEquals(panel.getString(R.string.pleaseEnter), Shadows.shadowOf(dialog).getTitle().toString());
		((EditText) Shadows.shadowOf(dialog).getView()).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	@Test
	public void securityModulesAreInTheBottomBarAndTheirPagesAreTopBarTabs() throws Exception
	{
		LinearLayout top = open(0);
		List<String> names = new ArrayList<String>();
		for (Button b : bottomBar())
			names.add(b.getText().toString());
		assertTrue(names.containsAll(List.of("House Alarm", "Garage Alarm")));
		// The module has four tabs, and status, the first, is selected. Switching to history
		// removes the status list and shows the read button.
		assertEquals(4, top.getChildCount());
		assertEquals(ORANGE, color(top.getChildAt(0)));
		assertEquals(TAB, color(top.getChildAt(3)));
		assertNotNull(panel.findViewById(R.id.SecurityLinearLayout));

		top.getChildAt(3).performClick();
		assertEquals(TAB, color(top.getChildAt(0)));
		assertEquals(ORANGE, color(top.getChildAt(3)));
		assertNull(panel.findViewById(R.id.SecurityLinearLayout));
		assertNotNull(panel.findViewById(R.id.readButton));
	}

	@Test
	public void zoneTapSelectsItShowsItsModesAndReadsItsMode() throws Exception
	{
		// Zone 2 of 1/50 is preset to mode 3, so its answer can be told apart from zone 1's.
		bus.security.setMode(1, 50, 2, 3);
		open(1);
		assertEquals("Ground Floor", button(R.id.Zone01Button).getText().toString());
		assertEquals(ORANGE, color(button(R.id.Zone01Button)));
		assertEquals("Vacation", button(R.id.Mode01Button).getText().toString());
		assertEquals("", button(R.id.Zone03Button).getText().toString());
		// Opening the arming tab selects zone 1 and reads its mode, with 1 as the first payload
		// value.
		assertEquals(1, bus.await(Commands.安防读取区模式状态.getCommand(), 5000).u(0));

		bus.clear();
		touch(button(R.id.Zone02Button));
		assertEquals(ORANGE, color(button(R.id.Zone02Button)));
		assertEquals(ZONE, color(button(R.id.Zone01Button)));
		// Each zone has its own mode names. Zone 2 has no first mode and "Night" third, so the
		// mode buttons are relabelled.
		assertEquals("", button(R.id.Mode01Button).getText().toString());
		assertEquals("Night", button(R.id.Mode03Button).getText().toString());
		Frame read = bus.await(Commands.安防读取区模式状态.getCommand(), 5000);
		assertEquals(2, read.u(0));
		// The mode answer arrives asynchronously. Once it does, mode 3 is highlighted and mode 6
		// returns to MODE.
		assertTrue(host.runUntil(() -> color(button(R.id.Mode03Button)) == ORANGE));
		assertEquals(MODE, color(button(R.id.Mode06Button)));
	}

	@Test
	public void armingWithThePasswordSendsTheModeAndShowsTheAnswer() throws Exception
	{
		open(1);
		assertTrue(host.runUntil(() -> color(button(R.id.Mode06Button)) == ORANGE));
		// The password the panel starts with is accepted. The control frame carries zone 1 and
		// mode 2, and the dialog closes.
		AlertDialog dialog = arm(R.id.Mode02Button, "85521566");
		Frame control = bus.await(Commands.安防区模式控制.getCommand(), 5000);
		assertNotNull(control);
		assertEquals(1, control.u(0));
		assertEquals(2, control.u(1));
		assertFalse(dialog.isShowing());
		assertTrue(host.runUntil(() -> color(button(R.id.Mode02Button)) == ORANGE));
		assertEquals(MODE, color(button(R.id.Mode06Button)));
		// The bus now holds mode 2 for zone 1.
		assertEquals(2, bus.security.mode(1, 50, 1));
	}

	@Test
	public void aWrongPasswordIsRefusedAndNothingIsSent() throws Exception
	{
		open(1);
		AlertDialog dialog = arm(R.id.Mode02Button, "1111");
		// A wrong password shows passNoCorrect and keeps the dialog open.
		assertEquals(panel.getString(R.string.passNoCorrect), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// Even after waiting, no control frame was sent and zone 1 keeps mode 6.
		host.run(1500);
		assertNull(bus.last(Commands.安防区模式控制.getCommand()));
		assertEquals(6, bus.security.mode(1, 50, 1));
	}

	@Test
	public void passwordChangeChecksTheOldOneAndTheNewOneArms() throws Exception
	{
		open(2);
		EditText oldPassword = panel.findViewById(R.id.oldPassword), newPassword = panel.findViewById(R.id.newPassword);
		oldPassword.setText("1111");
		newPassword.setText("2468");
		button(R.id.okButton).performClick();
		// A wrong old password is refused, and nothing is saved.
		assertEquals(panel.getString(R.string.oldPassNoCorrect), ShadowToast.getTextOfLatestToast());

		oldPassword.setText("85521566");
		button(R.id.okButton).performClick();
		assertEquals(panel.getString(R.string.passChangeSuccess), ShadowToast.getTextOfLatestToast());
		// On success the old-password field is emptied, and the new password is stored in the
		// "security" preferences.
		assertEquals("", oldPassword.getText().toString());
		assertEquals("2468", panel.getSharedPreferences("security", Context.MODE_PRIVATE).getString("securityPassword", ""));

		open(1);
		// Arming now needs the new password.
		arm(R.id.Mode03Button, "2468");
		assertNotNull(bus.await(Commands.安防区模式控制.getCommand(), 5000));
	}

	@Test
	public void statusPageReadsEachSensorAndShowsItsAlarmState() throws Exception
	{
		open(0);
		// The status page first reads the sensor total.
		assertNotNull(bus.await(Commands.安防模块传感器总区数读取.getCommand(), 5000));
		LinearLayout rows = panel.findViewById(R.id.SecurityLinearLayout);
		// Three sensors fill three of the four slots in one row, and the fourth slot stays
		// invisible. Waiting for slot 3 to become visible ensures every answer has arrived.
		assertTrue(host.runUntil(() -> rows.getChildCount() == 1
				&& rows.getChildAt(0).findViewById(R.id.Security03LinearLayout).getVisibility() == View.VISIBLE));
		View row = rows.getChildAt(0);
		int[] slots = { R.id.Security01LinearLayout, R.id.Security02LinearLayout, R.id.Security03LinearLayout };
		String[] names = { "Front Door", "Hall Motion", "Garage Window" };
		int[] colors = { NORMAL, ALARM, NORMAL };
		for (int i = 0; i < 3; i++)
		{
			Button sensor = row.findViewById(slots[i]).findViewById(R.id.SecurityButton);
			assertEquals(names[i], sensor.getText().toString());
			assertEquals(colors[i], color(sensor));
		}
		assertEquals(View.INVISIBLE, row.findViewById(R.id.Security04LinearLayout).getVisibility());
		// There is exactly one status read per sensor.
		assertEquals(3, bus.received().stream().filter(f -> f.command == Commands.安防模块传感器状态读取.getCommand()).count());
	}

	/** Taps a date button and sets the date in the picker. */
	private void date(int button, int year, int month, int day) throws Exception
	{
		button(button).performClick();
		// The picker is a DialogFragment tagged "datePicker" that appears asynchronously, so the
		// test waits for it before reaching its dialog.
		host.runUntil(() -> panel.getFragmentManager().findFragmentByTag("datePicker") != null);
		DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) panel.getFragmentManager().findFragmentByTag("datePicker")).getDialog();
		// DatePickerDialog months start at 0, so month 3 is passed as 2.
		picker.updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.runUntil(() -> !picker.isShowing());
	}

	@Test
	public void historyIsReadFromTheModuleShownAndCleared() throws Exception
	{
		open(3);
		button(R.id.readButton).performClick();
		// Reading with no start date only shows selectStartTime.
		assertEquals(panel.getString(R.string.selectStartTime), ShadowToast.getTextOfLatestToast());
		date(R.id.startTimeButton, 2024, 3, 1);
		date(R.id.endTimeButton, 2024, 3, 31);
		// The shown date uses the 1-based month and no zero padding.
		assertEquals("2024-3-1", button(R.id.startTimeText).getText().toString());

		button(R.id.readButton).performClick();
		Frame read = bus.await(Commands.安防历史记录存储地址读取.getCommand(), 5000);
		assertEquals(24, read.u(0));
		// The read frame carries 24 and 31, both taken from the chosen range of 2024-3-1 to
		// 2024-3-31.
		assertEquals(31, read.u(5));
		LinearLayout rows = panel.findViewById(R.id.SecurityHistoryLinearLayout);
		assertTrue(host.runUntil(() -> rows.getChildCount() == 3));
		View last = rows.getChildAt(2);
		assertEquals("2", ((Button) last.findViewById(R.id.zoneNameButton)).getText().toString());
		// Record times show a two-digit year and unpadded fields.
		assertEquals("24-3-6 2:14:45", ((Button) last.findViewById(R.id.timeButton)).getText().toString());
		assertEquals("Night Alarm", ((Button) last.findViewById(R.id.historyTypeButton)).getText().toString());

		button(R.id.cleanHistoryButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(panel.getString(R.string.deleteHistory), Shadows.shadowOf(dialog).getMessage().toString());
		// Confirming the deleteHistory dialog empties the list.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> rows.getChildCount() == 0));
	}

	@Test
	public void historyWithNoRecordsInTheRangeShowsTheNoHistoryTip() throws Exception
	{
		open(3);
		// A 2023 range holds no records, so the read ends with the noHistory tip.
		date(R.id.startTimeButton, 2023, 1, 1);
		date(R.id.endTimeButton, 2023, 1, 31);
		button(R.id.readButton).performClick();
		bus.await(Commands.安防历史记录存储地址读取.getCommand(), 5000);
		assertTrue(host.runUntil(() -> panel.getString(R.string.noHistory).equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void modeIsReadOnOpeningAndAgainWhenThePanelComesBack() throws Exception
	{
		// The mode is set on the bus before opening, so the first read already finds mode 3.
		bus.security.setMode(1, 50, 1, 3);
		open(1);
		assertTrue(host.runUntil(() -> color(button(R.id.Mode03Button)) == ORANGE));

		// Armed at a keypad while the panel's screen was off.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(panel);
		bus.security.setMode(1, 50, 1, 5);
		// Clears the bus so the await below can only match the read made by resume.
		bus.clear();
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(panel);
		assertEquals(1, bus.await(Commands.安防读取区模式状态.getCommand(), 5000).u(0));
		assertTrue(host.runUntil(() -> color(button(R.id.Mode05Button)) == ORANGE));
		// The resume read shows mode 5 and unselects mode 3.
		assertEquals(MODE, color(button(R.id.Mode03Button)));
	}
}
