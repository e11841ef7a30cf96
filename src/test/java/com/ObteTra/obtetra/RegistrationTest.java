package com.ObteTra.obtetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.ObteTra.obtetra.Manager.Config;
import com.ObteTra.obtetra.Manager.SendDatas;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sendData.Commands;
import standin.Frame;

/**
 * The Set button's registration page (ConfigManager.iniReg): the machine code shown, locally or read from
 * the one-port switch. The registration check stays in force: no test makes or enters a valid code.
 */
public class RegistrationTest extends PanelTest
{
	private void openSettings() throws Exception
	{
		panel.findViewById(R.id.Set).performClick();
		host.run(100);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.BaseMainTopLinearLayout).getVisibility());
	}

	@Test
	public void anUnregisteredPanelShowsTheRegistrationTipAtStart() throws Exception
	{
		assertTrue(host.runUntil(() -> panel.getString(R.string.tipReg).equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void localModeShowsThePanelsOwnIdAsItsMachineCode() throws Exception
	{
		openSettings();
		assertEquals(View.GONE, panel.findViewById(R.id.RegistInfoLayout).getVisibility());
		panel.findViewById(R.id.ERegist).performClick();
		panel.findViewById(R.id.LocalRegist).performClick();
		// the generated id in reverse order, each field raised by 17 down to 12
		String[] id = Config.CurrentConfig.GetMAC().split("-");
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < 6; i++)
			shown.append(i == 0 ? "" : "-").append(String.format("%03d", Integer.parseInt(id[5 - i]) + 17 - i));
		assertEquals(shown.toString(), text(R.id.RegistMachineCode));
		assertEquals(panel.getString(R.string.Notregistered), text(R.id.RegistTextView1));
		assertEquals(View.GONE, panel.findViewById(R.id.get1Button).getVisibility());
	}

	@Test
	public void switchRegistrationReadsTheMachineCodeFromTheSwitchOnPort1() throws Exception
	{
		openSettings();
		panel.findViewById(R.id.ERegist).performClick();
		assertEquals(View.VISIBLE, panel.findViewById(R.id.RegistInfoLayout).getVisibility());
		panel.findViewById(R.id.get1Button).performClick();
		assertEquals(panel.getString(R.string.enterTip), ShadowToast.getTextOfLatestToast());

		((EditText) panel.findViewById(R.id.SubnetID1)).setText("1");
		((EditText) panel.findViewById(R.id.DeviceID1)).setText("250");
		// the click waits 200 ms for the answer: nothing else queued before it
		assertTrue(host.runUntil(() -> SendDatas.sendDatasArrayList.isEmpty()));
		panel.findViewById(R.id.get1Button).performClick();
		Frame read = bus.await(Commands.读1端口.getCommand(), 0);
		assertEquals("1/250", read.dstSubnet + "/" + read.dstDevice);
		// "OBTETRA-SWITCH01" summed in threes (O+B+T, E+T+R, A+-+S, W+I+T) and the last four (C+H+0+1)
		assertEquals("201-229-235-193-244-236", text(R.id.RegistMachineCode));
	}

	@Test
	public void aWrongRegistrationCodeIsRefused() throws Exception
	{
		openSettings();
		((EditText) panel.findViewById(R.id.RegistCode)).setText("1-2-3-4-5-6");
		panel.findViewById(R.id.SaveRegButton).performClick();
		assertEquals(panel.getString(R.string.RegistUnSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.BaseMainTopLinearLayout).getVisibility());
		assertEquals("", Config.CurrentConfig.RegistCode);
	}
}
