package com.ObteTra.obtetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.other.ChartView;

import java.time.LocalDate;
import java.time.LocalDateTime;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sendData.Commands;
import standin.Frame;
import standin.MeterDevices;

public class MetersTest extends PanelTest
{
	/** Taps a device type in the bottom bar. */

	/** Picks a date in the meter's date dialog (month 1-based) and waits until the chart is drawn from the meter's answers. */
	private ChartView chart(int year, int month, int day) throws Exception
	{
		panel.findViewById(R.id.CheckButton).performClick();
		// The date dialog opened by CheckButton is the newest AlertDialog, so it is taken from the
		// shadow.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.timePicker1)).updateDate(year, month - 1, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The 50 ms let the looper show the progress dialog before getLatestDialog reads it and
		// the test asserts that it is showing.
		host.run(50);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The chart counts as drawn once the progress dialog has closed.
		assertTrue(host.runUntil(() -> !progress.isShowing()));
		return panel.findViewById(R.id.myView);
	}

	/** Runs the panel until the stand-in has received a frame with this code; that frame. */
	private Frame sent(Commands command) throws Exception
	{
		// The assertion fails the test after ten seconds without such a frame, so the returned
		// frame is never null, and it is the latest of its kind.
		assertTrue(host.runUntil(() -> bus.last(command.getCommand()) != null));
		return bus.last(command.getCommand());
	}

	private static float kWh(int device, int year, int month)
	{
		return (float) (MeterDevices.pulses(device, LocalDateTime.of(year, month, 1, 0, 0)) / (double) MeterDevices.PULSES);
	}

	private void assertShows(int device, int phase) throws Exception
	{
		// Example: 22050 centivolts and 1500 mA give v = 220.5 and a = 1.5, shown as "220.50V",
		// "1.5A" and floor(330.75) = "330W".
		int cv = bus.meters.centivolts(1, device, phase), ma = bus.meters.milliamps(1, device, phase);
		float v = (float) (cv / 100.0), a = (float) (ma / 1000.0);
		// Only the voltage is awaited, so current and power must already be set when the voltage
		// text matches.
		assertTrue(host.runUntil(() -> text(R.id.VoltageButton).equals(String.format("%.2fV", v))));
		// Float concatenation uses Float.toString, so 1.5 shows as "1.5A" and not "1.50A".
		assertEquals(a + "A", text(R.id.CurrentButton));
		assertEquals((int) Math.floor(a * v) + "W", text(R.id.Power_Button));
	}

	@Test
	public void meterTabsReadVoltageAndCurrentAndTheTimerShowsThemWithThePower() throws Exception
	{
		open("Meters");
		assertNotNull(bus.await(Commands.读电表电压.getCommand(), 5000));
		assertNotNull(bus.await(Commands.读电表电流.getCommand(), 5000));
		// The first tab reads device 70, phase 1; the second tab ("Heating") switches the reads to
		// device 71, phase 2.
		assertEquals(70, bus.last(Commands.读电表电流.getCommand()).dstDevice);
		assertShows(70, 1);

		LinearLayout tabs = panel.findViewById(R.id.Middle_Main_Top_LinearLayout);
		assertEquals("Heating", ((Button) tabs.getChildAt(1)).getText().toString());
		tabs.getChildAt(1).performClick();
		assertTrue(host.runUntil(() -> bus.last(Commands.读电表电流.getCommand()).dstDevice == 71));
		assertShows(71, 2);
		// The chosen tab's background turns 0xE65100.
		assertEquals(0xE65100, color(tabs.getChildAt(1)));
	}

	@Test
	public void usageChartShowsEachMonthOfThePickedYearFromTheMetersCounts() throws Exception
	{
		open("Meters");
		int year = LocalDate.now().getYear() - 1;
		ChartView chart = chart(year, 6, 1);
		Frame baseline = bus.received().stream().filter(f -> f.command == Commands.读电表用电量.getCommand()).findFirst().get();
		// The first usage request carries year - 2001 in byte 2; for year 2024 that is 23.
		assertArrayEquals(new byte[] { 1, 5, (byte) (year - 2001), 12, 0, 0, 0 }, baseline.payload);
		assertEquals(year + "  electricity use", chart.Title);
		assertEquals(12, chart.Data.length);
		// Each month's bar is the count at the first of the next month minus the count at its own
		// first. For m = 12 this is kWh(70, year + 1, 1) - kWh(70, year, 12), within 0.01.
		for (int m = 1; m <= 12; m++)
			assertEquals(kWh(70, m < 12 ? year : year + 1, m < 12 ? m + 1 : 1) - kWh(70, year, m), chart.Data[m - 1], 0.01);
	}

	@Test
	public void aYearBefore2000IsNotTakenSoTheChartStaysOnItsYear() throws Exception
	{
		open("Meters");
		int year = LocalDate.now().getYear() - 1;
		chart(year, 6, 1);
		// After the clear, bus.last only sees frames sent for the 1999 pick.
		bus.clear();
		ChartView chart = chart(1999, 3, 1);
		// The date text shows the picked 1999 date, while the last request (byte 2 = year - 2000)
		// and the chart title stay on the earlier year.
		assertEquals("1999-3-1", text(R.id.timeEditText));
		assertEquals(year - 2000, bus.last(Commands.读电表用电量.getCommand()).u(2));
		assertEquals(year + "  electricity use", chart.Title);
	}

	private void setLimit(String watts)
	{
		panel.findViewById(R.id.setMeterPower).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.content)).setText(watts);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void highPowerLimitIsSetWithPowerOffAndTheMetersAnswerToasts() throws Exception
	{
		open("Meters");
		// The clear lets sent match only frames from this limit.
		bus.clear();
		setLimit("2000");
		Frame set = sent(Commands.电表大功率设置);
		// 2000 is 0x07D0, so it appears low byte first as 0xD0, 7 in each of the four groups.
		assertArrayEquals(new byte[] { 0, 3, 1, 0, (byte) 0xD0, 7, 1, (byte) 0xD0, 7, 0, (byte) 0xD0, 7, 0, (byte) 0xD0, 7 }, set.payload);
		assertArrayEquals(new byte[] { 1, 0, 0 }, sent(Commands.电表断电设置).payload);
		assertTrue(host.runUntil(() -> "电表大功率设置成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2000, bus.meters.limit(1, 70, 1));
		assertEquals(1, bus.meters.powerOff(1, 70));

		setLimit("20000");
		// A limit of 20000 gets the failure toast, and the stored limit stays at 2000.
		assertTrue(host.runUntil(() -> "电表大功率设置失败！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2000, bus.meters.limit(1, 70, 1));
	}

	@Test
	public void highPowerPushIsAnsweredAndShownInTheAlert() throws Exception
	{
		open("Meters");
		assertNotNull(bus.await(Commands.读电表电压.getCommand(), 5000));
		// pushHighPower returns the power it reported; the panel answers with 0, 1, 1 and then
		// shows the alert.
		int power = bus.meters.pushHighPower(1, 70, 1);
		Frame answer = sent(Commands.电表大功率推送回复);
		assertArrayEquals(new byte[] { 0, 1, 1 }, answer.payload);
		assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Living Room-Kitchen", ((TextView) alert.findViewById(R.id.area_1)).getText().toString());
		// The message is compared verbatim, with the pushed power spliced in.
		assertEquals("温馨提示：您当前设置的Kitchen的最大电功率为3000w，当前实际功率为" + power + "w",
				((TextView) alert.findViewById(R.id.content_1)).getText().toString());
	}

	/** The slot's value text and bar show the sensor's last answer for that kind, with the suffix. */
	private boolean shows(int slot, int value, int bar, int kind, String suffix)
	{
		int v = bus.meters.air(1, 72, kind);
		View row = ((LinearLayout) panel.findViewById(R.id.AQILineLayout)).getChildAt(0);
		return ((TextView) row.findViewById(value)).getText().toString().startsWith(v + suffix)
				&& ((ProgressBar) row.findViewById(bar)).getProgress() == v
				&& row.findViewById(slot).getVisibility() == View.VISIBLE;
	}

	@Test
	public void airQualityReadingsAreReadAndShownWithTheirBars() throws Exception
	{
		open("Air Quality");
		// Opening the page sends at least three reads, for kinds 9, 7 and 5 in that order, each
		// with second byte 1.
		assertTrue(host.runUntil(() -> bus.received().stream().filter(f -> f.command == Commands.空气质量读取.getCommand()).count() >= 3));
		Frame[] reads = bus.received().stream().filter(f -> f.command == Commands.空气质量读取.getCommand()).toArray(Frame[]::new);
		assertArrayEquals(new byte[] { 9, 1 }, reads[0].payload);
		assertArrayEquals(new byte[] { 7, 1 }, reads[1].payload);
		assertArrayEquals(new byte[] { 5, 1 }, reads[2].payload);
		assertEquals(72, reads[2].dstDevice);
		// All three slots must match in the same poll; kind 9 uses the suffix "(", kind 7 none,
		// and kind 5 "%".
		assertTrue(host.runUntil(() -> shows(R.id.Aqi01LinearLayout, R.id.items_value, R.id.items_bar, 9, "(")
				&& shows(R.id.Aqi02LinearLayout, R.id.items_value2, R.id.items_bar2, 7, "")
				&& shows(R.id.Aqi03LinearLayout, R.id.items_value3, R.id.items_bar3, 5, "%")));
		assertEquals("Air(PM2.5)", ((TextView) panel.findViewById(R.id.Aqi01LinearLayout).findViewById(R.id.items_name)).getText().toString());
	}
}
