/*
 * Builds a strip of device buttons for one room inside a LinearLayout, and swaps the main
 * activity's middle panel to a device's controls when its button is clicked. SetLinearLayout must
 * be called first, or both Show methods return without doing anything. Each button is inflated
 * from the device layout and tagged with its Common device and a selected flag. Its icon file name
 * is built from the device type's command number. The shared click listener highlights the clicked
 * button, resets whichever other button was selected, clears the panels, dispatches to a per-type
 * manager, and stores the device in the static CurrentDevice.
 */
package com.ObteTra.obtetra;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ObteTra.obtetra.Manager.AC;
import com.ObteTra.obtetra.Manager.AQI;
import com.ObteTra.obtetra.Manager.BlueRay;
import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.Curtain;
import com.ObteTra.obtetra.Manager.DVD;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.HomeTheater;
import com.ObteTra.obtetra.Manager.Hot;
import com.ObteTra.obtetra.Manager.KTV;
import com.ObteTra.obtetra.Manager.Lamp;
import com.ObteTra.obtetra.Manager.Matrix;
import com.ObteTra.obtetra.Manager.Monitor;
import com.ObteTra.obtetra.Manager.Music;
import com.ObteTra.obtetra.Manager.PA;
import com.ObteTra.obtetra.Manager.PowerSetting;
import com.ObteTra.obtetra.Manager.Projector;
import com.ObteTra.obtetra.Manager.Room;
import com.ObteTra.obtetra.Manager.Scene;
import com.ObteTra.obtetra.Manager.Security;
import com.ObteTra.obtetra.Manager.SmartMeters;
import com.ObteTra.obtetra.Manager.TV;
import com.ObteTra.obtetra.Manager.Voice;

/**
 * 设备管理
 * 
 */
public class DeviceManager
{

	/**
	 * Container for the device buttons; it is null until SetLinearLayout is called. Every child is
	 * expected to contain a DeviceButton carrying a Common tag, because both the duplicate check
	 * and the click listener cast on that assumption.
	 */
	private LinearLayout linearLayout = null;
	/**
	 * Cast to MainActivity in iniTypeButton and in the click listener, so the context passed in
	 * must be a MainActivity or those casts throw.
	 */
	private Context context;
	
	/**
	 * Static, so it is shared by every instance; it is set on each button click to the device just
	 * opened and is not cleared when the button list is rebuilt.
	 */
	public static Common CurrentDevice;

	/**
	 * Only stores the context; no buttons can be built until SetLinearLayout supplies a container.
	 */
	public DeviceManager(Context context)
	{
		this.context=context;
	}
	
	/**
	 * 初始化设备显示面板
	 * 
	 * @param linearLayout
	 */
	public void SetLinearLayout(LinearLayout linearLayout)
	{
		// Buttons already in a previous container are not moved; the click listener reads this
		// field at click time, so it always works against the latest container.
		this.linearLayout = linearLayout;

	}
	

	/**
	 * 显示房间拥有的设备
	 * 
	 * @param room
	 */
	public void ShowCurrentRoomDevice(Room room)
	{

		// Both the room and the container are required; with either missing, the current buttons
		// are left untouched.
		if (room == null || linearLayout == null)
			return;

		// 移除已有的设备图标
		linearLayout.removeAllViews();

		// 创建设备显示面板控件
		for (int i = 0; i < room.GetAllCommon().size(); i++)
		{

			// Buttons are appended by iniTypeButton while this loop runs, so the inner loop below
			// also sees buttons created for earlier items of the same room.
			Common item = room.GetAllCommon().get(i);

			// Set when a button of the same grouped type already exists, so these types get a
			// single button per room. For example, three lamp devices yield one lamp button, which
			// points at the first lamp. Types absent from the list, such as 空调, DVD, 蓝光 and 卡拉OK,
			// get one button per device.
			boolean isTrue = false;

			for (int j = 0; j < linearLayout.getChildCount(); j++)
			{

				// Assumes every child of the container holds a DeviceButton; a foreign child view
				// would make this cast or the tag lookup fail.
				Button tempbtn = (Button) linearLayout.getChildAt(j).findViewById(R.id.DeviceButton);

				Common common = (Common) tempbtn.getTag(R.string.Common);

				// Each branch fires only when both devices have the same listed type, so the chain
				// amounts to "equal types within this set".
				if (DeviceTypes.灯光调节.equals(common.DeviceType) && DeviceTypes.灯光调节.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.窗帘.equals(common.DeviceType) && DeviceTypes.窗帘.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.场景.equals(common.DeviceType) && DeviceTypes.场景.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.电视.equals(common.DeviceType) && DeviceTypes.电视.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.地热.equals(common.DeviceType) && DeviceTypes.地热.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.监控.equals(common.DeviceType) && DeviceTypes.监控.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.温度显示.equals(common.DeviceType) && DeviceTypes.温度显示.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.语音控制.equals(common.DeviceType) && DeviceTypes.语音控制.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.智能电表.equals(common.DeviceType) && DeviceTypes.智能电表.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.矩阵.equals(common.DeviceType) && DeviceTypes.矩阵.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.电源总控.equals(common.DeviceType) && DeviceTypes.电源总控.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.Media.equals(common.DeviceType) && DeviceTypes.Media.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.投影机.equals(common.DeviceType) && DeviceTypes.投影机.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.功放.equals(common.DeviceType) && DeviceTypes.功放.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.家庭影院.equals(common.DeviceType) && DeviceTypes.家庭影院.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.空气质量.equals(common.DeviceType) && DeviceTypes.空气质量.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}

			}

			// Skipping here leaves the earlier button in place, and clicking it opens only the
			// first device of that type.
			if (isTrue)
				continue;
			// 灯光场景 devices never get a button on this screen.
			if (DeviceTypes.灯光场景.equals(item.DeviceType))
				continue;

			// Air conditioners are handled per instance. ACType 1, 2 and 4 each produce a button
			// labelled with the device's Remark, while 3, like any other value, produces none.
			if (DeviceTypes.空调.equals(item.DeviceType))
			{
				// Assumes every item whose type is 空调 is an AC instance; otherwise the cast
				// throws.
				AC ac = (AC) item;
				if (ac.ACType == 1)
					iniTypeButton("" + item.DeviceType.getCommand(), item.Remark, item.Remark, item, false);
				else if (ac.ACType == 2)
					iniTypeButton("" + item.DeviceType.getCommand(), item.Remark, item.Remark, item, false);
				else if (ac.ACType == 3)
					continue;
				else if (ac.ACType == 4)
					iniTypeButton("" + item.DeviceType.getCommand(), item.Remark, item.Remark, item, false);

			}
			else if (DeviceTypes.灯光调节.equals(item.DeviceType))
				iniTypeButton("" + item.DeviceType.getCommand(), room.LampName, room.LampName, item, false);
			else if (DeviceTypes.场景.equals(item.DeviceType))
				iniTypeButton("" + item.DeviceType.getCommand(), room.SceneName, room.SceneName, item, false);
			else if (DeviceTypes.窗帘.equals(item.DeviceType))
				iniTypeButton("" + item.DeviceType.getCommand(), room.CutainName, room.CutainName, item, false);
			else if (DeviceTypes.电视.equals(item.DeviceType))
				iniTypeButton("" + item.DeviceType.getCommand(), room.TVName, room.TVName, item, false);
			else if (DeviceTypes.DVD.equals(item.DeviceType))
				iniTypeButton("" + item.DeviceType.getCommand(), room.DVDName, room.DVDName, item, false);
			else if (DeviceTypes.蓝光.equals(item.DeviceType))
				iniTypeButton("" + item.DeviceType.getCommand(), room.BlueRayName, room.BlueRayName, item, false);
			else if (DeviceTypes.监控.equals(item.DeviceType))
				iniTypeButton("" + item.DeviceType.getCommand(), room.CameraName, room.CameraName, item, false);
			else if (DeviceTypes.卡拉OK.equals(item.DeviceType))
				iniTypeButton("" + item.DeviceType.getCommand(), room.KTVName, room.KTVName, item, false);
			else if (DeviceTypes.温度显示.equals(item.DeviceType))
			{
				// No button is added for the temperature display, so the duplicate check never
				// finds one. Each such device in the room therefore calls showTemper again with
				// the whole room.
				RoomTemperatureManager.showTemper( room);
			}
			else if (DeviceTypes.语音控制.equals(item.DeviceType))
			{
				// Overwrites the room's voice label from the string resource on every rebuild,
				// reaching the activity through the static MainActivity.CurrentMainActivity rather
				// than through context.
				room.VoiceName = MainActivity.CurrentMainActivity.getString(R.string.voice);
				iniTypeButton("" + item.DeviceType.getCommand(), room.VoiceName, room.VoiceName, item, false);
			}
			else if (DeviceTypes.地热.equals(item.DeviceType))
			{
				iniTypeButton("" + item.DeviceType.getCommand(), room.HotName, room.HotName, item, false);
			}
			else if (DeviceTypes.智能电表.equals(item.DeviceType))
			{
				iniTypeButton("" + item.DeviceType.getCommand(), room.SmartMetersName, room.SmartMetersName, item, false);
			}
			else if (DeviceTypes.矩阵.equals(item.DeviceType))
			{
				iniTypeButton("" + item.DeviceType.getCommand(), room.MatrixName, room.MatrixName, item, false);
			}
			else if (DeviceTypes.电源总控.equals(item.DeviceType))
			{
				iniTypeButton("" + item.DeviceType.getCommand(), room.PowerName, room.PowerName, item, false);
			}
			else if (DeviceTypes.Media.equals(item.DeviceType))
			{
				iniTypeButton("" + item.DeviceType.getCommand(), room.MediaName, room.MediaName, item, false);
			}
			else if (DeviceTypes.投影机.equals(item.DeviceType))
			{
				iniTypeButton("" + item.DeviceType.getCommand(), room.ProjectorName, room.ProjectorName, item, false);
			}
			else if (DeviceTypes.家庭影院.equals(item.DeviceType))
			{
				iniTypeButton("" + item.DeviceType.getCommand(), room.HomeTheaterName, room.HomeTheaterName, item, false);
			}
			else if (DeviceTypes.功放.equals(item.DeviceType))
			{
				// 功放 gets no button on this screen, although it still appears in the duplicate
				// list above.
				continue;
			}
			else if (DeviceTypes.空气质量.equals(item.DeviceType))
			{
				iniTypeButton("" + item.DeviceType.getCommand(), room.AQIName, room.AQIName, item, false);
			}
			else
				iniTypeButton("" + item.DeviceType.getCommand(), item.Remark, item.Remark, item, false);

		}

		// Only a hint to the runtime after the rebuild; nothing below depends on it running.
		System.gc();

	}
	
	/**
	 * 显示房间拥有的设备
	 * 
	 * @param room
	 */
	public void ShowCurrentRoomDevicePhone(Room room)
	{

		// Same flow as ShowCurrentRoomDevice, with these differences: 空调, 蓝光 and 功放 are also
		// grouped into one button each. Every air conditioner uses room.ACName whatever its
		// ACType, and 功放 gets a button labelled room.PAName.
		if (room == null || linearLayout == null)
			return;

		// 移除已有的设备图标
		linearLayout.removeAllViews();

		// 创建设备显示面板控件
		for (int i = 0; i < room.GetAllCommon().size(); i++)
		{

			Common item = room.GetAllCommon().get(i);

			boolean isTrue = false;

			// Because 空调 is in this list, only the first air conditioner of the room gets a button
			// here.
			for (int j = 0; j < linearLayout.getChildCount(); j++)
			{

				Button tempbtn = (Button) linearLayout.getChildAt(j).findViewById(R.id.DeviceButton);

				Common common = (Common) tempbtn.getTag(R.string.Common);

				if (DeviceTypes.灯光调节.equals(common.DeviceType) && DeviceTypes.灯光调节.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.窗帘.equals(common.DeviceType) && DeviceTypes.窗帘.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.场景.equals(common.DeviceType) && DeviceTypes.场景.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.电视.equals(common.DeviceType) && DeviceTypes.电视.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.地热.equals(common.DeviceType) && DeviceTypes.地热.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.功放.equals(common.DeviceType) && DeviceTypes.功放.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.蓝光.equals(common.DeviceType) && DeviceTypes.蓝光.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.空调.equals(common.DeviceType) && DeviceTypes.空调.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.监控.equals(common.DeviceType) && DeviceTypes.监控.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.温度显示.equals(common.DeviceType) && DeviceTypes.温度显示.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.语音控制.equals(common.DeviceType) && DeviceTypes.语音控制.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.智能电表.equals(common.DeviceType) && DeviceTypes.智能电表.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.矩阵.equals(common.DeviceType) && DeviceTypes.矩阵.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.电源总控.equals(common.DeviceType) && DeviceTypes.电源总控.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.Media.equals(common.DeviceType) && DeviceTypes.Media.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.投影机.equals(common.DeviceType) && DeviceTypes.投影机.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.家庭影院.equals(common.DeviceType) && DeviceTypes.家庭影院.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
				else if (DeviceTypes.空气质量.equals(common.DeviceType) && DeviceTypes.空气质量.equals(item.DeviceType))
				{
					isTrue = true;
					break;
				}
			}

			if (isTrue)
				continue;
			if (DeviceTypes.灯光场景.equals(item.DeviceType))
				continue;

			if (DeviceTypes.空调.equals(item.DeviceType))
			{
				// Unlike the other screen, no cast to AC is made, so ACType plays no part.
				iniTypeButton("" + item.DeviceType.getCommand(), room.ACName, room.ACName, item, false);

			}
			else if (DeviceTypes.灯光调节.equals(item.DeviceType))
				iniTypeButton("" + item.DeviceType.getCommand(), room.LampName, room.LampName, item, false);
			else if (DeviceTypes.场景.equals(item.DeviceType))
				iniTypeButton("" + item.DeviceType.getCommand(), room.SceneName, room.SceneName, item, false);
			else if (DeviceTypes.窗帘.equals(item.DeviceType))
				iniTypeButton("" + item.DeviceType.getCommand(), room.CutainName, room.CutainName, item, false);
			else if (DeviceTypes.电视.equals(item.DeviceType))
				iniTypeButton("" + item.DeviceType.getCommand(), room.TVName, room.TVName, item, false);
			else if (DeviceTypes.DVD.equals(item.DeviceType))
				iniTypeButton("" + item.DeviceType.getCommand(), room.DVDName, room.DVDName, item, false);
			else if (DeviceTypes.蓝光.equals(item.DeviceType))
				iniTypeButton("" + item.DeviceType.getCommand(), room.BlueRayName, room.BlueRayName, item, false);
			else if (DeviceTypes.功放.equals(item.DeviceType))
				iniTypeButton("" + item.DeviceType.getCommand(), room.PAName, room.PAName, item, false);
			else if (DeviceTypes.监控.equals(item.DeviceType))
				iniTypeButton("" + item.DeviceType.getCommand(), room.CameraName, room.CameraName, item, false);
			else if (DeviceTypes.卡拉OK.equals(item.DeviceType))
				iniTypeButton("" + item.DeviceType.getCommand(), room.KTVName, room.KTVName, item, false);
			else if (DeviceTypes.温度显示.equals(item.DeviceType))
			{
				// As on the other screen, no button is created here, so every 温度显示 device triggers
				// showTemper.
				RoomTemperatureManager.showTemper( room);
			}
			else if (DeviceTypes.语音控制.equals(item.DeviceType))
			{
				room.VoiceName = MainActivity.CurrentMainActivity.getString(R.string.voice);
				iniTypeButton("" + item.DeviceType.getCommand(), room.VoiceName, room.VoiceName, item, false);
			}
			else if (DeviceTypes.地热.equals(item.DeviceType))
			{
				iniTypeButton("" + item.DeviceType.getCommand(), room.HotName, room.HotName, item, false);
			}
			else if (DeviceTypes.智能电表.equals(item.DeviceType))
			{
				iniTypeButton("" + item.DeviceType.getCommand(), room.SmartMetersName, room.SmartMetersName, item, false);
			}
			else if (DeviceTypes.矩阵.equals(item.DeviceType))
			{
				iniTypeButton("" + item.DeviceType.getCommand(), room.MatrixName, room.MatrixName, item, false);
			}
			else if (DeviceTypes.电源总控.equals(item.DeviceType))
			{
				iniTypeButton("" + item.DeviceType.getCommand(), room.PowerName, room.PowerName, item, false);
			}
			else if (DeviceTypes.Media.equals(item.DeviceType))
			{
				iniTypeButton("" + item.DeviceType.getCommand(), room.MediaName, room.MediaName, item, false);
			}
			else if (DeviceTypes.投影机.equals(item.DeviceType))
			{
				iniTypeButton("" + item.DeviceType.getCommand(), room.ProjectorName, room.ProjectorName, item, false);
			}
			else if (DeviceTypes.家庭影院.equals(item.DeviceType))
			{
				iniTypeButton("" + item.DeviceType.getCommand(), room.HomeTheaterName, room.HomeTheaterName, item, false);
			}
			else if (DeviceTypes.空气质量.equals(item.DeviceType))
			{
				iniTypeButton("" + item.DeviceType.getCommand(), room.AQIName, room.AQIName, item, false);
			}
			else
				iniTypeButton("" + item.DeviceType.getCommand(), item.Remark, item.Remark, item, false);

		}
		// Same collection hint as the other screen.
		System.gc();

	}

	/**
	 * 动态创建设备的显示控件
	 * 
	 * @param imgName
	 *            设备类型编号，用于拼接设备图标路径
	 * @param cht
	 *            显示在设备下方的描述文本(中文)
	 * @param eng
	 *            显示在设备下方的描述文本(英文)
	 * @param obj
	 *            关联的设备
	 * @param isTrue
	 *            是否显示为选中状态
	 * @return
	 */
	private Button iniTypeButton(String imgName, String cht, String eng, Common obj, boolean isTrue)
	{

		((MainActivity)context).getLayoutInflater().inflate(R.layout.device, linearLayout);

		// Inflating with linearLayout as the root attaches the new row to the end of it, so the
		// button just created is found in the last child.
		Button button = (Button) linearLayout.getChildAt(linearLayout.getChildCount() - 1).findViewById(R.id.DeviceButton);
		// The Common tag is what the duplicate checks and the click listener read back. IsSelected
		// starts false, so the listener only redraws buttons it later marks true.
		button.setTag(R.string.Common, obj);
		button.setTag(R.string.IsSelected, false);

		// Every caller in this class passes the same string for both languages, so the label is
		// identical whichever language applies.
		Global.SetButtonText(button, cht, eng);

		// Every call in this class passes false, so new buttons start with the -01 icon; -02 is
		// the variant the click listener applies to the selected button.
		if(isTrue)
		{
		// The type number is zero-padded to three digits. For example, command 7 gives
		// "DeviceTypes/007-01.png" and command 12 gives "DeviceTypes/012-01.png". A value of 100
		// or more would still get one leading zero, such as "0100".
		if (Global.GetStringToInteger(imgName) < 10)
			DrawableManager.SetControlBackground(button, "DeviceTypes/00" + imgName + "-02.png");
		else
			DrawableManager.SetControlBackground(button, "DeviceTypes/0" + imgName + "-02.png");

		// If the button still has no background after the first attempt, the generic 000 icon is
		// used instead.
		if (button.getBackground() == null)
			DrawableManager.SetControlBackground(button, "DeviceTypes/000-02.png");
		}
		else
		{
			if (Global.GetStringToInteger(imgName) < 10)
				DrawableManager.SetControlBackground(button, "DeviceTypes/00" + imgName + "-01.png");
			else
				DrawableManager.SetControlBackground(button, "DeviceTypes/0" + imgName + "-01.png");

			// Same fallback to the generic 000 icon for the unselected variant.
			if (button.getBackground() == null)
			DrawableManager.SetControlBackground(button, "DeviceTypes/000-01.png");
		}
		
		// All buttons share one listener, which tells them apart by comparing each child's button
		// with the clicked view.
		button.setOnClickListener(SelectedDeviceOnClickListener);

		return button;
	}

	/**
	 * Walks every button on each click: the clicked one is marked selected and gets its -02 icon,
	 * and any other button marked selected is reset to -01. It also clears and reloads the middle
	 * panels for the clicked device.
	 */
	private View.OnClickListener SelectedDeviceOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{

			// Reads the current container field, so clicks on buttons left in an old container are
			// matched against the new one.
			if (linearLayout != null)
			{

				for (int i = 0; i < linearLayout.getChildCount(); i++)
				{
					View item = linearLayout.getChildAt(i);

					Button btn = (Button) item.findViewById(R.id.DeviceButton);
					Common common = (Common) btn.getTag(R.string.Common);

					// Identity match between the clicked view and this row's button decides which
					// branch runs.
					if (v.equals(btn))
					{
						// Clicking an already selected button runs this branch again, reloading
						// its panel.
						v.setTag(R.string.IsSelected, true);
						int type = common.DeviceType.getCommand();
						
						
						// Same padding rule as iniTypeButton, here producing the selected -02
						// icon, for example 5 gives "DeviceTypes/005-02.png".
						if (type < 10)
							DrawableManager.SetControlBackground(v, "DeviceTypes/00" + type + "-02.png");
						else
							DrawableManager.SetControlBackground(v, "DeviceTypes/0" + type + "-02.png");

						// Here btn is the same view as v, so this checks whether the selected icon
						// was applied.
						if (btn.getBackground() == null)
							DrawableManager.SetControlBackground(v, "DeviceTypes/000-02.png");

						MainActivity tempMainActivity = (MainActivity) context;
						
						LinearLayout tempLinearLayout = tempMainActivity.Middle_Main_LinearLayout;
						// Both middle panels are emptied before loading, so the previous device's
						// controls do not pile up under the new ones.
						tempLinearLayout.removeAllViews();
						
						tempMainActivity.Middle_Main_Top_LinearLayout.removeAllViews();

						// 蓝光 and 卡拉OK inflate their own layout into the middle panel and pass the
						// new child to the activity's manager. Most other types call a static
						// manager, and several of those receive the top panel to fill.
						if (common.DeviceType == DeviceTypes.蓝光)
						{
							tempMainActivity.getLayoutInflater().inflate(R.layout.blue_ray, tempLinearLayout);
							tempMainActivity.BlueRayManager.BlueRay = (BlueRay) common;
							tempMainActivity.BlueRayManager.SetLinearLayout((LinearLayout) tempLinearLayout.getChildAt(tempLinearLayout.getChildCount() - 1));
						}
						else if (common.DeviceType == DeviceTypes.功放)
						{
							// The device is cast to the class matching its type, so a Common whose
							// type disagrees with its class would throw here or in the branches
							// below.
							PA_Manager.Show((PA) common);
						}
						else if (common.DeviceType == DeviceTypes.DVD)
						{
							DVDManager.Show((DVD) common);
						}
						else if (common.DeviceType == DeviceTypes.场景)
						{
							SceneManager.Show((Scene) common);
						}
						else if (common.DeviceType == DeviceTypes.背景音乐)
						{
							Music_Types_Manager.Manager(tempMainActivity.Middle_Main_Top_LinearLayout, (Music) common);
						}
						else if (common.DeviceType == DeviceTypes.灯光调节)
						{
							LampManager.Show((Lamp) common);
						}
						else if (common.DeviceType == DeviceTypes.电视)
						{
							TV_Types_Manager.Manager(tempMainActivity.Middle_Main_Top_LinearLayout, (TV) common);

						}
						else if (common.DeviceType == DeviceTypes.空调)
						{
							AC_Manager.Manger(tempMainActivity.Middle_Main_Top_LinearLayout, (AC) common);
						}
						else if (common.DeviceType == DeviceTypes.窗帘)
						{
							CurtainManager.Show((Curtain) common);
						}
						else if (common.DeviceType == DeviceTypes.监控)
						{
							MonitorManager.Show((Monitor) common);
						}
						else if (common.DeviceType == DeviceTypes.卡拉OK)
						{
							// The layout is inflated first so that the last child of the middle
							// panel is the KTV view handed to the manager.
							tempMainActivity.getLayoutInflater().inflate(R.layout.ktv, tempLinearLayout);
							tempMainActivity.KTVManager.ktv = (KTV) common;
							tempMainActivity.KTVManager.SetLinearLayout((LinearLayout) tempLinearLayout.getChildAt(tempLinearLayout.getChildCount() - 1));

						}
						else if (common.DeviceType == DeviceTypes.安防)
						{
							Security_Types_Manager.Manager(tempMainActivity.Middle_Main_Top_LinearLayout, (Security) common);
						}
						else if (common.DeviceType == DeviceTypes.地热)
						{
							HotListManager.Manager(tempMainActivity.Middle_Main_Top_LinearLayout, (Hot) common);
						}
						else if (common.DeviceType == DeviceTypes.语音控制)
						{
							VoiceManager.showVoice((Voice) common);
						}
						else if (common.DeviceType == DeviceTypes.智能电表)
						{
							SmartMetersListManager.Manager(tempMainActivity.Middle_Main_Top_LinearLayout, (SmartMeters) common);
						}
						else if (common.DeviceType == DeviceTypes.矩阵)
						{
							MatrixManager.Show((Matrix) common);
						}
						else if (common.DeviceType == DeviceTypes.电源总控)
						{
							PowerSettingManager.Show((PowerSetting) common);
						}
						else if (common.DeviceType == DeviceTypes.Media)
						{

						}
						else if (common.DeviceType == DeviceTypes.投影机)
						{
							ProjectorManager.Show((Projector) common);
						}
						else if (common.DeviceType == DeviceTypes.家庭影院)
						{
							HomeTheaterListManager.Manager(tempMainActivity.Middle_Main_Top_LinearLayout, (HomeTheater) common);
						}
						else if (common.DeviceType == DeviceTypes.空气质量)
						{
							AQIManager.Show((AQI)common);
						}

						// Assigned after dispatch, so while the managers above run, CurrentDevice
						// still refers to the previously opened device.
						CurrentDevice=common;
						
					}
					else
					{
						// Concatenating the tag into a string gives "true" only for a true
						// Boolean; a missing tag reads as "null" and is treated as not selected.
						String result=btn.getTag(R.string.IsSelected)+"";
						if("true".equals(result))
						{
						// Only a button that was marked selected is redrawn, so each click reloads
						// at most one unselected icon besides the clicked one.
						btn.setTag(R.string.IsSelected, false);
						int type = common.DeviceType.getCommand();
						if (type < 10)
							DrawableManager.SetControlBackground(btn, "DeviceTypes/00" + type + "-01.png");
						else
							DrawableManager.SetControlBackground(btn, "DeviceTypes/0" + type + "-01.png");

						if (btn.getBackground() == null)
							DrawableManager.SetControlBackground(btn, "DeviceTypes/000-01.png");
						}
					}

				}
			}

		}
	};

}
