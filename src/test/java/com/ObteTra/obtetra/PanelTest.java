package com.ObteTra.obtetra;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.BusStandIn;
import standin.HotelModule;

/**
 * Runs the panel from its start, as a user's setup leaves it, against the bus stand-in and the
 * hotel module on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public abstract class PanelTest
{
	protected BusStandIn bus;
	protected HotelModule hotel;
	protected PanelHost host;
	protected MainActivity panel;

	@Before
	public void startPanel() throws Exception
	{
		bus = BusStandIn.start(PanelHost.BUS_PORT, PanelHost.P2P_PASSWORD);
		hotel = HotelModule.start(HotelModule.DEFAULT_PORT, HotelModule.DEFAULT_MAC);
		PanelHost.userSetup(PanelHost.BUS_PORT, PanelHost.P2P_PASSWORD);
		beforeStart();
		host = new PanelHost();
		panel = host.start();
		host.runUntil(() -> panel.findViewById(R.id.CurrentGroup).getTag(R.string.CurrentRoom) != null);
	}

	/** What the user did before this start, e.g. a saved room. */
	protected void beforeStart() throws Exception
	{
	}

	@After
	public void stopPanel() throws Exception
	{
		host.stop();
		bus.close();
		hotel.close();
	}

	/** Taps a device's button in the bottom bar, as a user opens its page. */
	protected void open(String device) throws InterruptedException
	{
		ViewGroup bar = panel.findViewById(R.id.Bottom_Main_LinearLayout);
		for (int i = 0; i < bar.getChildCount(); i++)
		{
			Button b = bar.getChildAt(i).findViewById(R.id.DeviceButton);
			if (device.contentEquals(b.getText()))
			{
				b.performClick();
				host.run(300);
				return;
			}
		}
		throw new AssertionError("no device button " + device);
	}

	/** Chooses a room in the room picker. */
	protected void chooseRoom(String room)
	{
		panel.findViewById(R.id.CurrentGroup).performClick();
		ViewGroup rooms = panel.findViewById(R.id.RoomsLinearLayout);
		for (int i = 0; i < rooms.getChildCount(); i++)
			if (room.contentEquals(((Button) rooms.getChildAt(i)).getText()))
				rooms.getChildAt(i).performClick();
	}

	/** The text a view (a TextView or a Button) shows. */
	protected String text(int id)
	{
		return ((TextView) panel.findViewById(id)).getText().toString();
	}

	/** A tap on a view whose listener acts on touch-down. */
	protected static void touch(View v)
	{
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The colour in the middle of a view's background image (placeholders are one solid shape). */
	protected static int color(View v)
	{
		Drawable d = v.getBackground();
		if (!(d instanceof BitmapDrawable))
			return 0;
		android.graphics.Bitmap b = ((BitmapDrawable) d).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 4) & 0xFFFFFF;
	}
}
