/*
 * Builds the media remote-control screen inside the main activity's middle layout and turns each
 * button press into a device command. Show keeps one shared instance, points it at the given media
 * device and its room, and then calls iniAllControls. That method inflates the layout, gives every
 * button an unselected image, a plain string tag and the shared touch and click listeners, and
 * finally calls iniMediaObject. iniMediaObject looks up the room's media devices and attaches each
 * one, by its mediaId, to a button under the R.string.Common tag key. A click reads that keyed tag
 * and either queues a serial-port frame or hands a network send to SendDatas, depending on
 * Global.Enable_SerialPort, while the touch listener only swaps the pressed and released images
 * based on the plain tag.
 */
package com.ObteTra.obtetra;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import sendData.Commands;
import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Media;
import com.ObteTra.obtetra.Manager.Room;
import com.ObteTra.obtetra.Manager.SendDatas;

import java.util.ArrayList;
import java.util.Calendar;

public class MediaManager
{
	/**
	 * Single shared instance, created on the first Show call with a non-null media and reused on
	 * every later call.
	 */
	public static MediaManager mediaManager = null;
	/**
	 * Room whose media devices iniMediaObject binds to buttons; Show and the constructor both set
	 * it from media.MyRoom before the controls are built.
	 */
	private static Room currentRoom = null;
	/**
	 * Layout the screen is inflated into; it stays null until iniAllControls runs, so
	 * GetLinearLayout returns null before the first Show.
	 */
	private LinearLayout linearLayout = null;

	public Media media;

	/**
	 * Filled by iniAllControls from the freshly inflated layout; iniMediaObject and send both
	 * depend on these fields being set first.
	 */
	private MyButton PowerButton, ReturnButton, LeftFastButton, StopButton, RightFastButton,
			SingleCycleButton, ListBackButton, OrderPlayButton, UpNextButton, PlayButton,
			DownNextButton, VOLAddButton, VOLRedButton, MuteButton, UpButton, DownButton,
			LeftButton, RightButton, OkButton;

	/**
	 * Power pair found by mediaId 7 and 8; send swaps the power button's keyed tag between them.
	 * Both are reset to null on every rebuild, so a room without one of these ids leaves that
	 * field null.
	 */
	private Media OnMedia, OffMedia;

	/**
	 * A null media is ignored and the current screen stays as it is. On later calls only the room
	 * and media are replaced, then the whole screen is rebuilt, so the views from the previous
	 * call are discarded.
	 */
	public static void Show(Media media)
	{
		if (media != null)
		{
			if (mediaManager == null)
				mediaManager = new MediaManager(media);
			else
			{
				currentRoom = media.MyRoom;
				mediaManager.media = media;
			}

			mediaManager.iniAllControls();
		}
	}

	/**
	 * Private, so instances come only from Show; it records the device and its room but builds no
	 * views.
	 */
	private MediaManager(Media media)
	{
		currentRoom = media.MyRoom;
		this.media = media;
	}

	/**
	 * Order matters: the layout is cleared before inflating so earlier buttons and their keyed
	 * tags do not remain, and iniMediaObject runs last because it writes into the button fields
	 * set here. Each button carries two tags: the plain tag is the label showStatus matches to
	 * pick images, and the R.string.Common tag, added later, holds the device to control.
	 */
	public void iniAllControls()
	{
		linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
		linearLayout.removeAllViews();
		Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.media, linearLayout);

		DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout, "BlueRay/Background.png", true);

		PowerButton = (MyButton) linearLayout.findViewById(R.id.PowerButton);
		PowerButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(PowerButton, "BlueRay/PowerUnSelected.png");
		// The power button's label starts as Off and the code shown never changes it, so
		// showStatus picks the power images through the Off entry.
		PowerButton.setTag("Off");
		PowerButton.setOnClickListener(onClickSend);

		ReturnButton = (MyButton) linearLayout.findViewById(R.id.ReturnButton);
		ReturnButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(ReturnButton, "Lamp/SceneUnSelected.png");
		ReturnButton.setTag("Return");
		ReturnButton.setOnClickListener(onClickSend);

		LeftFastButton = (MyButton) linearLayout.findViewById(R.id.LeftFastButton);
		LeftFastButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(LeftFastButton, "BlueRay/LeftFastUnSelected.png");
		LeftFastButton.setTag("Rewind");
		LeftFastButton.setOnClickListener(onClickSend);

		StopButton = (MyButton) linearLayout.findViewById(R.id.StopButton);
		StopButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(StopButton, "BlueRay/StopUnSelected.png");
		StopButton.setTag("Stop");
		StopButton.setOnClickListener(onClickSend);

		RightFastButton = (MyButton) linearLayout.findViewById(R.id.RightFastButton);
		RightFastButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(RightFastButton, "BlueRay/RightFastUnSelected.png");
		RightFastButton.setTag("Fast");
		RightFastButton.setOnClickListener(onClickSend);

		SingleCycleButton = (MyButton) linearLayout.findViewById(R.id.SingleCycleButton);
		SingleCycleButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(SingleCycleButton, "Media/SingleCycleUnSelected.png");
		SingleCycleButton.setTag("Repeat Once");
		SingleCycleButton.setOnClickListener(onClickSend);

		ListBackButton = (MyButton) linearLayout.findViewById(R.id.ListBackButton);
		ListBackButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(ListBackButton, "Media/ListBackUnSelected.png");
		ListBackButton.setTag("Cycle List");
		ListBackButton.setOnClickListener(onClickSend);

		OrderPlayButton = (MyButton) linearLayout.findViewById(R.id.OrderPlayButton);
		OrderPlayButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(OrderPlayButton, "Media/OrderPlayUnSelected.png");
		OrderPlayButton.setTag("Order");
		OrderPlayButton.setOnClickListener(onClickSend);

		UpNextButton = (MyButton) linearLayout.findViewById(R.id.UpNextButton);
		UpNextButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(UpNextButton, "BlueRay/UpNextUnSelected.png");
		UpNextButton.setTag("Last");
		UpNextButton.setOnClickListener(onClickSend);

		PlayButton = (MyButton) linearLayout.findViewById(R.id.PlayButton);
		PlayButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(PlayButton, "BlueRay/PlayUnSelected.png");
		PlayButton.setTag("Play");
		PlayButton.setOnClickListener(onClickSend);

		DownNextButton = (MyButton) linearLayout.findViewById(R.id.DownNextButton);
		DownNextButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(DownNextButton, "BlueRay/DownNextUnSelected.png");
		DownNextButton.setTag("Next");
		DownNextButton.setOnClickListener(onClickSend);

		VOLAddButton = (MyButton) linearLayout.findViewById(R.id.VOLAddButton);
		VOLAddButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(VOLAddButton, "BlueRay/VOLAddUnSelected.png");
		VOLAddButton.setTag("VOL+");
		VOLAddButton.setOnClickListener(onClickSend);

		VOLRedButton = (MyButton) linearLayout.findViewById(R.id.VOLRedButton);
		VOLRedButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(VOLRedButton, "BlueRay/VOLRedUnSelected.png");
		VOLRedButton.setTag("VOL-");
		VOLRedButton.setOnClickListener(onClickSend);

		MuteButton = (MyButton) linearLayout.findViewById(R.id.MuteButton);
		MuteButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(MuteButton, "BlueRay/MuteUnSelected.png");
		MuteButton.setTag("Mute");
		MuteButton.setOnClickListener(onClickSend);

		UpButton = (MyButton) linearLayout.findViewById(R.id.up_Button);
		UpButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(UpButton, "BlueRay/UpUnSelected.png");
		UpButton.setTag("Up");
		UpButton.setOnClickListener(onClickSend);

		DownButton = (MyButton) linearLayout.findViewById(R.id.down_Button);
		DownButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(DownButton, "BlueRay/DownUnSelected.png");
		DownButton.setTag("Down");
		DownButton.setOnClickListener(onClickSend);

		LeftButton = (MyButton) linearLayout.findViewById(R.id.left_Button);
		LeftButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(LeftButton, "BlueRay/LeftUnSelected.png");
		LeftButton.setTag("Left");
		LeftButton.setOnClickListener(onClickSend);

		RightButton = (MyButton) linearLayout.findViewById(R.id.right_Button);
		RightButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(RightButton, "BlueRay/RightUnSelected.png");
		RightButton.setTag("Right");
		RightButton.setOnClickListener(onClickSend);

		OkButton = (MyButton) linearLayout.findViewById(R.id.ok_Button);
		OkButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(OkButton, "BlueRay/OkUnSelected.png");
		OkButton.setTag("OK");
		OkButton.setOnClickListener(onClickSend);

		iniMediaObject();
	}

	/**
	 * Binds each of the room's media devices to a button by mediaId. Every entry is cast to Media,
	 * so the list must hold only Media objects. Ids outside 1 to 20 are skipped, and if two
	 * devices share an id, the later one in the list wins. A button left without a binding does
	 * nothing when clicked, since send finds no device.
	 */
	private void iniMediaObject()
	{
		ArrayList<Common> commonList = currentRoom.GetCommonByTypes(DeviceTypes.Media);
		// Cleared so that a power pair from a previously shown room cannot carry over.
		OnMedia = null;
		OffMedia = null;

		for (int deviceIndex = 0; deviceIndex < commonList.size(); deviceIndex++)
		{
			Common common = commonList.get(deviceIndex);
			Media media = (Media) common;
			switch (media.mediaId)
			{
			case 1:
				OkButton.setTag(R.string.Common, media);
				break;
			case 2:
				UpButton.setTag(R.string.Common, media);
				break;
			case 3:
				DownButton.setTag(R.string.Common, media);
				break;
			case 4:
				LeftButton.setTag(R.string.Common, media);
				break;
			case 5:
				RightButton.setTag(R.string.Common, media);
				break;
			case 6:
				ReturnButton.setTag(R.string.Common, media);
				break;
			case 7:
				// Id 7 only stores the on device; no button is bound to it directly, and it
				// reaches the power button only through the swap in send.
				OnMedia = media;
				break;
			case 8:
				OffMedia = media;
				// The power button starts out bound to the off device.
				PowerButton.setTag(R.string.Common, media);
				break;
			case 9:
				UpNextButton.setTag(R.string.Common, media);
				break;
			case 10:
				PlayButton.setTag(R.string.Common, media);
				break;
			case 11:
				DownNextButton.setTag(R.string.Common, media);
				break;
			case 12:
				LeftFastButton.setTag(R.string.Common, media);
				break;
			case 13:
				StopButton.setTag(R.string.Common, media);
				break;
			case 14:
				RightFastButton.setTag(R.string.Common, media);
				break;
			case 15:
				ListBackButton.setTag(R.string.Common, media);
				break;
			case 16:
				SingleCycleButton.setTag(R.string.Common, media);
				break;
			case 17:
				OrderPlayButton.setTag(R.string.Common, media);
				break;
			case 18:
				VOLAddButton.setTag(R.string.Common, media);
				break;
			case 19:
				MuteButton.setTag(R.string.Common, media);
				break;
			case 20:
				VOLRedButton.setTag(R.string.Common, media);
				break;
			}
		}
	}

	/**
	 * Shared by every button; the clicked view itself tells send which device to use.
	 */
	private View.OnClickListener onClickSend = new View.OnClickListener()
	{
		@Override
		public void onClick(final View v)
		{
			send(v);
		}
	};

	public LinearLayout GetLinearLayout()
	{
		return linearLayout;
	}

	/**
	 * Sends the command of the device bound to the clicked view, then waits for that device's
	 * configured delay on the calling thread before returning.
	 */
	private void send(View v)
	{
		Common common = (Common) v.getTag(R.string.Common);
		Media media = (Media) common;
		// For the power button, the device read above is still the one sent on this click; only
		// the next click changes. Example: bound to OffMedia whose mediaFlag is Off, this click
		// sends OffMedia's data and rebinds to OnMedia; if OnMedia's flag is not Off, the click
		// after that sends OnMedia and rebinds to OffMedia. If id 7 or 8 was missing, the
		// rebinding stores null and later power clicks send nothing until the screen is rebuilt.
		if (v.equals(PowerButton) && media != null)
		{
			if (media.mediaFlag.equals("Off"))
				v.setTag(R.string.Common, OnMedia);
			else
				v.setTag(R.string.Common, OffMedia);
		}

		if (media != null)
		{
			ControlData controlData;
			// Only the first control entry of the device is used.
			controlData = media.ControlDataList.get(0);

			if (controlData != null)
			{
				// Serial mode builds the frame now and appends it, with its control data, to
				// SerialPortClass.sendDatasArrayList. Network mode passes the same payload to
				// SendDatas with the room's address and port. A command matching none of the five
				// checked values sends nothing in either mode, yet the delay below still applies.
				if (Global.Enable_SerialPort)
				{
					if (controlData.Commmand == Commands.通用开关
							|| controlData.Commmand == Commands.场景控制
							|| controlData.Commmand == Commands.序列开关
							|| controlData.Commmand == Commands.窗帘开关)
					{
						// Two-byte payload of Object1 and Object2; each cast keeps only the low 8
						// bits, so an Object1 of 300 goes out as 44.
						byte[] sendDatas1 = SendDatas1.AddSendData(controlData.Commmand.getCommand(),
								controlData.SubnetID, controlData.DeviceID,
								new byte[]{(byte) controlData.Object1, (byte) controlData.Object2});

						SerialPortClass.Datas datas = new SerialPortClass.Datas();
						datas.sendDatas = sendDatas1;
						datas.mControlData = controlData;
						SerialPortClass.sendDatasArrayList.add(datas);
					}
					else if (controlData.Commmand == Commands.调节控制)
					{
						// The same two bytes, followed by two zero bytes for this command.
						byte[] sendDatas1 = SendDatas1.AddSendData(controlData.Commmand.getCommand(),
								controlData.SubnetID, controlData.DeviceID,
								new byte[]{(byte) controlData.Object1, (byte) controlData.Object2, 0, 0});

						SerialPortClass.Datas datas = new SerialPortClass.Datas();
						datas.sendDatas = sendDatas1;
						datas.mControlData = controlData;
						SerialPortClass.sendDatasArrayList.add(datas);
					}
				}
				else
				{
					if (controlData.Commmand == Commands.通用开关
							|| controlData.Commmand == Commands.场景控制
							|| controlData.Commmand == Commands.序列开关
							|| controlData.Commmand == Commands.窗帘开关)
					{
						// Address and port come from the shown media's room, while the branch
						// below takes them from the bound device's room.
						SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID,
								controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2}, 0,
								this.media.MyRoom.InetAddress, this.media.MyRoom.Port);
					}
					else if (controlData.Commmand == Commands.调节控制)
					{
						SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID,
								controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2, 0, 0}, 0,
								common.MyRoom.InetAddress, common.MyRoom.Port);
					}
				}

				// Busy-wait for the configured delay (Object3, in milliseconds)
				if (controlData.Object3 != 0)
				{
					// The start time is taken once and the loop checks the clock about every
					// millisecond. An interrupt is only printed, so the loop keeps going until the
					// elapsed time is reached. Example: an Object3 of 200 returns after at least
					// 200 ms.
					Calendar tempCalendar = Calendar.getInstance();
					while (true)
					{
						if (Calendar.getInstance().getTimeInMillis() - tempCalendar.getTimeInMillis() >= controlData.Object3)
							break;
						try
						{
							Thread.sleep(1);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Returning false leaves the event unconsumed, so the click listener still fires after the
	 * image change.
	 */
	private View.OnTouchListener onTouch = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			showStatus(v, event);
			return false;
		}
	};

	/**
	 * Uses only the plain string tag; a null tag becomes the text null, which matches no entry and
	 * leaves the image alone. Only press and release change images, and other actions such as
	 * moves are ignored.
	 */
	private void showStatus(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// On press, each label picks its selected image; the On and Off labels share one power
			// image.
			String tag = v.getTag() + "";
			if (tag.equals("Up"))
				DrawableManager.SetControlBackground(v, "BlueRay/UpSelected.png");
			else if (tag.equals("Down"))
				DrawableManager.SetControlBackground(v, "BlueRay/down.png");
			else if (tag.equals("Left"))
				DrawableManager.SetControlBackground(v, "BlueRay/LeftSelected.png");
			else if (tag.equals("Right"))
				DrawableManager.SetControlBackground(v, "BlueRay/RightSelected.png");
			else if (tag.equals("OK"))
				DrawableManager.SetControlBackground(v, "BlueRay/OKSelected.png");
			else if (tag.equals("Next"))
				DrawableManager.SetControlBackground(v, "BlueRay/DownNextSelected.png");
			else if (tag.equals("Last"))
				DrawableManager.SetControlBackground(v, "BlueRay/UpNextSelected.png");
			else if (tag.equals("Rewind"))
				DrawableManager.SetControlBackground(v, "BlueRay/LeftFastSelected.png");
			else if (tag.equals("Fast"))
				DrawableManager.SetControlBackground(v, "BlueRay/RightFastSelected.png");
			else if (tag.equals("Play"))
				DrawableManager.SetControlBackground(v, "BlueRay/PlaySelected.png");
			else if (tag.equals("VOL+"))
				DrawableManager.SetControlBackground(v, "BlueRay/VOLAddSelected.png");
			else if (tag.equals("Mute"))
				DrawableManager.SetControlBackground(v, "BlueRay/MuteSelected.png");
			else if (tag.equals("VOL-"))
				DrawableManager.SetControlBackground(v, "BlueRay/VOLRedSelected.png");
			else if (tag.equals("On"))
				DrawableManager.SetControlBackground(v, "BlueRay/PowerSelected.png");
			else if (tag.equals("Off"))
				DrawableManager.SetControlBackground(v, "BlueRay/PowerSelected.png");
			else if (tag.equals("Return"))
				DrawableManager.SetControlBackground(v, "Lamp/SceneSelected.png");
			else if (tag.equals("Stop"))
				DrawableManager.SetControlBackground(v, "BlueRay/StopSelected.png");
			else if (tag.equals("Repeat Once"))
				DrawableManager.SetControlBackground(v, "Media/SingleCycleSelected.png");
			else if (tag.equals("Cycle List"))
				DrawableManager.SetControlBackground(v, "Media/ListBackSelected.png");
			else if (tag.equals("Order"))
				DrawableManager.SetControlBackground(v, "Media/OrderPlaySelected.png");
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// Release restores the same unselected image that iniAllControls first set for each
			// label.
			String tag = v.getTag() + "";
			if (tag.equals("Up"))
				DrawableManager.SetControlBackground(v, "BlueRay/UpUnSelected.png");
			else if (tag.equals("Down"))
				DrawableManager.SetControlBackground(v, "BlueRay/DownUnSelected.png");
			else if (tag.equals("Left"))
				DrawableManager.SetControlBackground(v, "BlueRay/LeftUnSelected.png");
			else if (tag.equals("Right"))
				DrawableManager.SetControlBackground(v, "BlueRay/RightUnSelected.png");
			else if (tag.equals("OK"))
				DrawableManager.SetControlBackground(v, "BlueRay/OkUnSelected.png");
			else if (tag.equals("Next"))
				DrawableManager.SetControlBackground(v, "BlueRay/DownNextUnSelected.png");
			else if (tag.equals("Last"))
				DrawableManager.SetControlBackground(v, "BlueRay/UpNextUnSelected.png");
			else if (tag.equals("Rewind"))
				DrawableManager.SetControlBackground(v, "BlueRay/LeftFastUnSelected.png");
			else if (tag.equals("Fast"))
				DrawableManager.SetControlBackground(v, "BlueRay/RightFastUnSelected.png");
			else if (tag.equals("Play"))
				DrawableManager.SetControlBackground(v, "BlueRay/PlayUnSelected.png");
			else if (tag.equals("VOL+"))
				DrawableManager.SetControlBackground(v, "BlueRay/VOLAddUnSelected.png");
			else if (tag.equals("Mute"))
				DrawableManager.SetControlBackground(v, "BlueRay/MuteUnSelected.png");
			else if (tag.equals("VOL-"))
				DrawableManager.SetControlBackground(v, "BlueRay/VOLRedUnSelected.png");
			else if (tag.equals("On"))
				DrawableManager.SetControlBackground(v, "BlueRay/PowerUnSelected.png");
			else if (tag.equals("Off"))
				DrawableManager.SetControlBackground(v, "BlueRay/PowerUnSelected.png");
			else if (tag.equals("Return"))
				DrawableManager.SetControlBackground(v, "Lamp/SceneUnSelected.png");
			else if (tag.equals("Stop"))
				DrawableManager.SetControlBackground(v, "BlueRay/StopUnSelected.png");
			else if (tag.equals("Repeat Once"))
				DrawableManager.SetControlBackground(v, "Media/SingleCycleUnSelected.png");
			else if (tag.equals("Cycle List"))
				DrawableManager.SetControlBackground(v, "Media/ListBackUnSelected.png");
			else if (tag.equals("Order"))
				DrawableManager.SetControlBackground(v, "Media/OrderPlayUnSelected.png");
		}
	}
}
