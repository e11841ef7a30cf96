/*
 * Builds a row of buttons, one per 地热 device in a room, and shows the chosen device's control
 * page. Manager tags each button with its device, wires clicks to hotShow and selects the first
 * button itself. hotShow marks the chosen button with the selected image and the rest unselected,
 * then opens the device with OldHotManager when its Type is 0 or with HotManager otherwise. The
 * UpdateState methods refresh those pages only while the current device has type DeviceTypes.地热.
 */
package com.ObteTra.obtetra;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Hot;

import java.util.ArrayList;

public final class HotListManager
{
	private static LinearLayout hot_middle_main_top;
	public static void UpdateState()
	{
		if(DeviceManager.CurrentDevice!=null&&DeviceTypes.地热.equals(DeviceManager.CurrentDevice.DeviceType))
		{
 			HotManager.UpdateState();
		}
	}
	/**
	 * Counterpart of UpdateState for devices whose page is drawn by OldHotManager.
	 */
	public static void UpdateState1()
	{
		if(DeviceManager.CurrentDevice!=null&&DeviceTypes.地热.equals(DeviceManager.CurrentDevice.DeviceType))
		{
 			OldHotManager.UpdateState();
		}
	}
	public static void Manager(LinearLayout linearlayout,Hot set)
	{
		if(linearlayout==null)
			return;
		hot_middle_main_top=linearlayout;
		hot_middle_main_top.removeAllViews();
		if(set!=null)
		{
			ArrayList<Common>   commons=set.MyRoom.GetCommonByTypes(DeviceTypes.地热);
			View firstHotButton=null;
			for(int i=0;i<commons.size();i++)
			{
				Common common=commons.get(i);
				Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.hot_middle_main_top_button,hot_middle_main_top);
				Button hotButtonTemp=(Button)hot_middle_main_top.getChildAt(hot_middle_main_top.getChildCount()-1);
				hotButtonTemp.setTag(R.string.Common, common);
				hotButtonTemp.setText(common.Remark);
				hotButtonTemp.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
					{
						hotShow(arg0);
					}
				});
				// The first button is remembered so the row opens with it selected; with no
				// devices it stays null and hotShow does nothing.
				if(i==0)
					firstHotButton=hotButtonTemp;
			}
			hotShow(firstHotButton);
		}
	}
	private static void hotShow(View currentHotButton)
	{
		if(currentHotButton!=null)
		{
			Hot hot=(Hot)currentHotButton.getTag(R.string.Common);
			for(int i=0;i<hot_middle_main_top.getChildCount();i++)
			{
				View hotButtonTemp=hot_middle_main_top.getChildAt(i);
				String fileName="";
				// Only the clicked button opens a page; the loop repaints all buttons so that just
				// one shows as selected.
				if(currentHotButton.equals(hotButtonTemp))
				{
					fileName="Selected.png";
					if(hot.Type == 0)
						OldHotManager.Show((Hot)currentHotButton.getTag(R.string.Common));
					else
						HotManager.Show((Hot)currentHotButton.getTag(R.string.Common));
				}
				else
					fileName="UnSelected.png";
				DrawableManager.SetControlBackground(hotButtonTemp, "Hot/"+fileName);
			}
		}
	}
}
