/*
 * Drives the settings pages as a user would: swiping the pages, saving the local ids, remote login
 * through a server on this machine, checking the one-port switch address, choosing a hotel room,
 * video ids and backup download. openSettings opens the pages, type fills a field and the page's
 * save button reads it, and restart starts a new panel to check that a choice persisted. The ids
 * that a test saves stay in Global for the whole process, so defaultIds puts them back after each
 * test. The backup tests point the panel at a local service through a system property and clear it
 * in finally.
 */
package com.ObteTra.obtetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObteTra.obtetra.Manager.Config;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Room;
import com.ObteTra.widget.DoorbellListDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sendData.Commands;
import standin.BackupService;
import standin.Frame;
import standin.RemoteServer;

/** The Set button's pages (ConfigManager): remote/P2P, hotel, local and video pages. */
public class SettingsTest extends PanelTest
{
	/**
	 * RGB values without alpha, as color(view) returns them. SET_UNSELECTED is the Set button once
	 * settings close, REMOTE and REMOTE_OFF are the ControlMode icon when logged in or refused,
	 * and LAMP_ON is a lamp control that is on.
	 */
	private static final int SET_UNSELECTED = 0x607D8B, REMOTE = 0x1565C0, REMOTE_OFF = 0xB71C1C, LAMP_ON = 0xE65100;

	/** The panel's own ids are kept in Global for the whole process: back to the defaults. */
	@After
	public void defaultIds()
	{
		// 3 and 0xFC (252) are the ids that anEmptyIdIsNotTakenAndTheOtherIs expects to see before
		// it changes them.
		Global.LocalSubnetID = 3;
		Global.LocalDeviceID = 0xFC;
	}

	/** Taps Set, as the user does: the settings pages open. */
	private ScrollLayout openSettings() throws Exception
	{
		// The touch comes first and the click second, in the order a real tap delivers them;
		// host.run(100) lets the pages open before the visibility check.
		touch(panel.findViewById(R.id.Set));
		panel.findViewById(R.id.Set).performClick();
		host.run(100);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.BaseMainTopLinearLayout).getVisibility());
		return panel.findViewById(R.id.SetScrollLayout);
	}

	/**
	 * This only fills the field; nothing is stored until the page's save button reads it.
	 */
	private void type(int id, String text)
	{
		((EditText) panel.findViewById(id)).setText(text);
	}

	private boolean settingsOpen()
	{
		// The settings pages are open exactly while their top layout is visible.
		return panel.findViewById(R.id.BaseMainTopLinearLayout).getVisibility() == View.VISIBLE;
	}

	/** The panel is switched off and on again. */
	private void restart() throws Exception
	{
		// The old host is stopped before a new one starts, so only what the panel saved to storage
		// carries over.
		host.stop();
		host = new PanelHost();
		panel = host.start();
		// The CurrentRoom tag on CurrentGroup is set once the start has chosen a room, so waiting
		// for it means the panel is ready.
		assertTrue(host.runUntil(() -> panel.findViewById(R.id.CurrentGroup).getTag(R.string.CurrentRoom) != null));
	}

	/** Taps a switch lamp in the Living Room's lamp page. */
	private View switchLamp(String name) throws Exception
	{
		open("Lights");
		host.run(300);
		// The lamp's name is a Button, and its control is the next child in the same row.
		View lamp = find(panel.findViewById(R.id.Middle_Main_LinearLayout), name);
		ViewGroup row = (ViewGroup) lamp.getParent();
		View control = row.getChildAt(row.indexOfChild(lamp) + 1);
		control.performClick();
		return control;
	}

	private static View find(View v, String text)
	{
		// Depth-first search: the view itself is checked first, and the loop stops at the first
		// match, so the first Button in layout order with exactly this text wins.
		View found = v instanceof Button && ((Button) v).getText().toString().equals(text) ? v : null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found = find(((ViewGroup) v).getChildAt(i), text);
		return found;
	}

	private static int dotColor(PageControlView dots, int i)
	{
		// Each dot is an ImageView with a GradientDrawable, and the current page's dot is white
		// (0xFFFFFFFF).
		return ((GradientDrawable) ((ImageView) dots.getChildAt(i)).getDrawable()).getColor().getDefaultColor();
	}

	@Test
	public void pagesScrollWithTheirDotsAndBackClosesThem() throws Exception
	{
		ScrollLayout pages = openSettings();
		PageControlView dots = panel.findViewById(R.id.pageControl);
		// The six pages must each have one dot.
		assertEquals(6, pages.getChildCount()); // remote, hotel (Room 101), local, registration, push, video
		assertEquals(6, dots.getChildCount());
		assertEquals(0xFFFFFFFF, dotColor(dots, 0));

		long t = SystemClock.uptimeMillis();
		// A swipe from x 1000 to x 400 in 60 ms, 600 px to the left, should scroll to the next
		// page.
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, 500, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 700, 500, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 400, 500, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 400, 500, 0));
		host.run(800);
		panel.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))); // the next frame
		assertEquals(1, pages.getCurScreen());
		// On page 1 the scroll offset is exactly one page width.
		assertEquals(pages.getWidth(), pages.getScrollX());
		assertEquals(0xFFFFFFFF, dotColor(dots, 1));
		assertTrue(settingsOpen());

		// With the settings open, Back closes them; in StartTest the same key instead asks whether
		// to exit.
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(!settingsOpen());
		assertEquals(SET_UNSELECTED, color(panel.findViewById(R.id.Set)));
	}

	@Test
	public void localIdsAreSavedAndLaterFramesComeFromThem() throws Exception
	{
		openSettings();
		assertEquals("3", text(R.id.SubnetID));
		type(R.id.SubnetID, "7");
		type(R.id.DeviceID, "77");
		// Saving the local ids also closes the settings.
		panel.findViewById(R.id.SaveLocalButton).performClick();
		assertTrue(!settingsOpen());

		// Clearing first lets the await match only the lamp frame sent after the save.
		bus.clear();
		View lamp = switchLamp("Switch 2");
		Frame control = bus.await(Commands.调节控制.getCommand(), 5000);
		// The frame's source is the new 7/77, so the saved ids take effect without a restart.
		assertEquals("7/77", control.srcSubnet + "/" + control.srcDevice);
		// the answer goes to 7/77, and the panel takes it as its own
		assertTrue(host.runUntil(() -> color(lamp) == LAMP_ON));
	}

	@Test
	public void anEmptyIdIsNotTakenAndTheOtherIs() throws Exception
	{
		openSettings();
		// An empty subnet is ignored and keeps 3, while the device id 90 is taken on its own.
		type(R.id.SubnetID, "");
		type(R.id.DeviceID, "90");
		panel.findViewById(R.id.SaveLocalButton).performClick();
		assertEquals(3, Global.LocalSubnetID);
		assertEquals(90, Global.LocalDeviceID);
		// Reopening reads the field from the kept value, so it shows 3 again and not the empty
		// text.
		openSettings();
		assertEquals("3", text(R.id.SubnetID));
	}

	/** Remote mode with the server on this machine, which relays to the bus stand-in (the one-port switch). */
	private RemoteServer remoteLogin(String password) throws Exception
	{
		// the panel's P2P login at start ends first: a SendReg (the start's second, or the save) that comes
		// while a login runs is taken at the panel's next 10 s round only
		assertTrue(host.runUntil(() -> Global.IsLogin) || host.runUntil(() -> Global.IsLogin));
		// The extra second lets the start's login settle before the server starts and the remote
		// settings are saved.
		host.run(1000);
		// The server accepts the remark "panel" and the name "home", and relays to the bus port on
		// this machine.
		RemoteServer server = RemoteServer.start(RemoteServer.PORT, "panel", "home", new InetSocketAddress("127.0.0.1", PanelHost.BUS_PORT));
		openSettings();
		panel.findViewById(R.id.RemoteRadioButton).performClick();
		// The remote radio shows the server IP row and hides the one-port switch IP row.
		assertEquals(View.VISIBLE, panel.findViewById(R.id.ServerIPLinearLayout).getVisibility());
		assertEquals(View.GONE, panel.findViewById(R.id.PortIpLinearLayout).getVisibility());
		type(R.id.ServerIP, "127.0.0.1");
		type(R.id.RemoteRemark, "panel");
		type(R.id.RemoteName, "home");
		type(R.id.Password, password);
		panel.findViewById(R.id.SaveRemoteButton).performClick();
		// The caller closes the returned server, here through try-with-resources.
		return server;
	}

	private String tip()
	{
		// The latest alert dialog must still be showing; its tip field holds the login steps.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.tip)).getText().toString();
	}

	private String steps(int... lines)
	{
		StringBuilder s = new StringBuilder();
		for (int line : lines)
			s.append(s.length() == 0 ? "" : "\r\n").append(panel.getString(line));
		return s.toString();
	}

	@Test
	public void remoteModeLogsInThroughTheServerAndFramesGoThatWay() throws Exception
	{
		try (RemoteServer server = remoteLogin(PanelHost.P2P_PASSWORD))
		{
			// Config.ini under RootPath must record remote mode, P2P off and the server address.
			String ini = new String(Files.readAllBytes(Paths.get(Global.RootPath + "Config.ini")), StandardCharsets.UTF_8);
			assertTrue(ini, ini.contains("IsRemote=true") && ini.contains("IsP2P=false") && ini.contains("ServerIP=127.0.0.1"));
			assertTrue(host.runUntil(() -> Global.IsLogin && color(panel.findViewById(R.id.ControlMode)) == REMOTE));
			assertEquals(steps(R.string.tryConnectServer, R.string.Succeed, R.string.tryConnect_1, R.string.connectSucceed), tip());
			Frame ask = server.await(Commands.向服务器请求远程设备的信息.getCommand(), 0);
			// The request's first four payload bytes are the remote name "home" in UTF-8.
			assertEquals("home", new String(ask.payload, 0, 4, StandardCharsets.UTF_8));
			assertTrue(server.forwarding());
			// The registration frame reaches the bus only through the server's relay, so seeing it
			// shows the forwarding works.
			assertNotNull(bus.await(Commands.注册远程设备为了可以控制.getCommand(), 0));
			// The address prints with a leading slash, as InetAddress's toString gives it.
			assertEquals("/127.0.0.1:9999", Config.CurrentConfig.GetIPAddress() + ":" + Config.CurrentConfig.GetPort());

			View lamp = switchLamp("Switch 2");
			// Level 100 on subnet 1, device 11, channel 2 means the lamp frame travelled panel,
			// server, bus, and the answer came back to colour the control.
			assertTrue(host.runUntil(() -> bus.level(1, 11, 2) == 100 && color(lamp) == LAMP_ON));
		}
	}

	@Test
	public void aWrongPasswordIsRefusedByTheSwitchAndTheIconShowsNoLogin() throws Exception
	{
		// "9999" is not PanelHost.P2P_PASSWORD, so the switch refuses the login.
		try (RemoteServer server = remoteLogin("9999"))
		{
			// The tip grows step by step, so the test waits for its last line before comparing the
			// whole text.
			assertTrue(host.runUntil(() -> tip().endsWith(panel.getString(R.string.PasswordError))));
			assertEquals(steps(R.string.tryConnectServer, R.string.Succeed, R.string.tryConnect_1, R.string.PasswordError), tip());
			assertTrue(host.runUntil(() -> color(panel.findViewById(R.id.ControlMode)) == REMOTE_OFF));
			assertTrue(!Global.IsLogin);
		}
	}

	@Test
	public void p2pSaveRefusesAnEmptyOrBadSwitchAddress() throws Exception
	{
		openSettings();
		// An empty switch address gives p2pIpNullTip.
		type(R.id.PortIP, "");
		panel.findViewById(R.id.SaveRemoteButton).performClick();
		assertEquals(panel.getString(R.string.p2pIpNullTip), ShadowToast.getTextOfLatestToast());
		// An octet of 300 is out of range and gives p2pIpErrorTip rather than the empty-address
		// tip.
		type(R.id.PortIP, "127.0.0.300");
		panel.findViewById(R.id.SaveRemoteButton).performClick();
		assertEquals(panel.getString(R.string.p2pIpErrorTip), ShadowToast.getTextOfLatestToast());
		assertTrue(settingsOpen());
		// Neither refusal closes the pages or changes the stored switch address.
		assertEquals("127.0.0.1", Config.CurrentConfig.OnePortSwitchIP);
	}

	@Test
	public void hotelRoomChosenOnItsPageIsShownAtTheNextStart() throws Exception
	{
		openSettings();
		type(R.id.RoomNameEditText, "Room 101");
		type(R.id.PasswordEditText, "aa");
		// Room 101 with password "aa" is accepted, which also shows the Laundry button that
		// StartTest finds hidden in the default room.
		panel.findViewById(R.id.OKHotelButton).performClick();
		assertTrue(!settingsOpen());
		assertEquals("Room 101", Room.CurrentRoom.Name);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.Laundry).getVisibility());

		// After a restart the panel must still show the chosen hotel room.
		restart();
		assertEquals("Room 101", Room.CurrentRoom.Name);
		assertEquals("Room 101", text(R.id.CurrentGroup));
	}

	@Test
	public void hotelPageRefusesAnUnknownRoomAndAWrongPassword() throws Exception
	{
		openSettings();
		type(R.id.RoomNameEditText, "Room 102");
		panel.findViewById(R.id.OKHotelButton).performClick();
		// An unknown room is reported before any password is checked.
		assertEquals("User name does not exist !!!", text(R.id.PasswordTipTextView));
		type(R.id.RoomNameEditText, "Room 101");
		type(R.id.PasswordEditText, "ab");
		panel.findViewById(R.id.OKHotelButton).performClick();
		assertEquals("Password is not correct !!!", text(R.id.PasswordTipTextView));
		assertTrue(settingsOpen());
		// Both refusals keep the current room.
		assertEquals("Living Room", Room.CurrentRoom.Name);
	}

	@Test
	public void videoIdsAreSavedAndADoorCallStopsThatDevice() throws Exception
	{
		openSettings();
		CheckBox video = panel.findViewById(R.id.xw_checkbox);
		// The video id fields stay hidden until the checkbox is ticked.
		assertEquals(View.INVISIBLE, panel.findViewById(R.id.xwLinearLayout).getVisibility());
		video.performClick();
		assertEquals(View.VISIBLE, panel.findViewById(R.id.xwLinearLayout).getVisibility());
		type(R.id.subnet_editText, "1");
		type(R.id.dev_editText, "30");
		panel.findViewById(R.id.xw_saveBtn).performClick();

		// Back closes the settings; reopening them shows what was saved rather than what is still
		// in the fields.
		panel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		openSettings();
		assertTrue(((CheckBox) panel.findViewById(R.id.xw_checkbox)).isChecked());
		assertEquals("1/30", text(R.id.subnet_editText) + "/" + text(R.id.dev_editText));

		// the door station calls the panel (universal switch 5): the warning tone stops that device
		bus.doorCall(1, 101, 5, 1);
		int music = Commands.背景音乐控制.getCommand();
		assertTrue(host.runUntil(() -> bus.last(music) != null));
		Frame stop = bus.last(music);
		// The stop frame goes to the saved video device 1/30 with the ASCII payload "*S1STOP\r".
		assertEquals("1/30 *S1STOP\r", stop.dstSubnet + "/" + stop.dstDevice + " " + new String(stop.payload, StandardCharsets.US_ASCII));
	}

	@Test
	public void backupChosenFromTheListIsDownloadedIntoDBAndUsedAtTheNextStart() throws Exception
	{
		try (BackupService web = BackupService.start(0))
		{
			// The panel reads this property to find its backup service, and finally clears it.
			System.setProperty("obtetra.backup.server", web.url());
			web.addAccount("owner@example.com", "secret", true);
			// "Old flat" is added first so it becomes row 0, and "Villa" becomes row 1.
			web.addBackup("owner@example.com", "Old flat", Map.of("zone.txt", "#Zone*1*Hall\r\n".getBytes(StandardCharsets.UTF_8)));
			Map<String, byte[]> villa = new LinkedHashMap<>();
			// Villa's files start with a byte order mark, which the download must keep.
			villa.put("zone.txt", "\uFEFF#Zone*1*Kitchen\r\n".getBytes(StandardCharsets.UTF_8));
			villa.put("Kitchen.txt", "\uFEFF#deviceLamp*Lights\r\n1,10,4,1,0,0,0,0,Ceiling\r\n#Enddevice\r\n".getBytes(StandardCharsets.UTF_8));
			// This binary file is compared byte for byte after the download, so it must arrive
			// unaltered.
			byte[] image = { (byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xFF, (byte) 0xC0 };
			villa.put("Kitchen.png", image);
			web.addBackup("owner@example.com", "Villa", villa);

			openSettings();
			type(R.id.edit_userName, "owner@example.com");
			type(R.id.edit_pwd, "secret");
			panel.findViewById(R.id.btn_login).performClick();
			// Logging in closes the settings before the backup list appears.
			assertTrue(!settingsOpen());
			assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DoorbellListDialog));
			Dialog list = ShadowDialog.getLatestDialog();
			ViewGroup rows = list.findViewById(R.id.content);
			assertEquals("Old flat", ((TextView) rows.getChildAt(0).findViewById(R.id.textView_item)).getText().toString());
			// Ticking row 1 and confirming chooses "Villa".
			rows.getChildAt(1).findViewById(R.id.check_box_item).performClick();
			list.findViewById(R.id.txt_sure).performClick();

			String zone = Global.RootPath + "DB/zone.txt";
			// A dialog titled tip_1 marks the end of the download, so the files are checked only
			// after it appears.
			assertTrue(host.runUntil(() -> panel.getString(R.string.tip_1).equals(String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle()))));
			assertEquals("\uFEFF#Zone*1*Kitchen\r\n", new String(Files.readAllBytes(Paths.get(zone)), StandardCharsets.UTF_8));
			assertArrayEquals(image, Files.readAllBytes(Paths.get(Global.RootPath + "DB/Kitchen.png")));
			// The service's first request is the login, with the "@" URL-encoded as %40.
			assertTrue(web.requests().get(0).startsWith("Login?email=owner%40example.com&password=secret"));

			restart();
			// The new start reads the downloaded zone.txt, so its first room is Kitchen.
			assertEquals("Kitchen", text(R.id.CurrentGroup));
		}
		finally
		{
			System.clearProperty("obtetra.backup.server");
			// the storage outlives the test: the next start copies the sample configuration again
			for (File f : new File(Global.RootPath + "DB").listFiles())
				f.delete();
			// The folder is deleted after its files, because File.delete does not remove a folder
			// that still has files in it.
			new File(Global.RootPath + "DB").delete();
		}
	}

	@Test
	public void backupLoginRefusesAWrongPasswordAndAnEmptyAccount() throws Exception
	{
		try (BackupService web = BackupService.start(0))
		{
			System.setProperty("obtetra.backup.server", web.url());
			web.addAccount("owner@example.com", "secret", true);
			openSettings();
			panel.findViewById(R.id.btn_login).performClick();
			// An empty account is refused with a toast before any request is sent.
			assertEquals(panel.getString(R.string.account_is_null), ShadowToast.getTextOfLatestToast());
			assertTrue(settingsOpen());

			type(R.id.edit_userName, "owner@example.com");
			type(R.id.edit_pwd, "guess");
			panel.findViewById(R.id.btn_login).performClick();
			String wrong = panel.getString(R.string.account_or_password_is_wrong);
			assertTrue(host.runUntil(() -> wrong.equals(ShadowToast.getTextOfLatestToast())));
			// Only the wrong-password login reached the service; the empty-account tap sent
			// nothing.
			assertEquals(1, web.requests().size());
			// A refused login leaves the local configuration files in place.
			assertTrue(new File(Global.RootPath + "DB/Living Room.txt").exists());
		}
		finally
		{
			System.clearProperty("obtetra.backup.server");
		}
	}
}
