/*
 * Builds a row of selector buttons for the air conditioners in the given unit's room and swaps the
 * main middle panel to the control screen of the one selected. Manger fills the row and selects
 * the first button. Each click calls showCurrentAC, which repaints every button's background and
 * hands the chosen unit and its freshly inflated panel to ACManager.
 */
package com.ObteTra.obtetra;

import android.view.View;
import android.widget.LinearLayout;

import com.ObteTra.obtetra.Manager.AC;
import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;

import java.util.ArrayList;

public class AC_Manager
{
	//空调管理
	public static void  Manger(final LinearLayout ac_middle_main_top,AC ac)
	{
		if(ac_middle_main_top==null)
			return;
		// The row is cleared before the null check on ac, so a null unit still leaves an empty
		// row.
		ac_middle_main_top.removeAllViews();
		if(ac==null)
			return;
		View firstLinearLayout=null;
		Common common;
		AC tempAC;
		MyButton v;
		ArrayList<Common>temp=ac.MyRoom.GetCommonByTypes(DeviceTypes.空调);
		
		for(int i=0;i<temp.size();i++)
		{
			common =temp.get(i);
			tempAC=(AC) common;
			Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.middle_main_top_button, ac_middle_main_top);
			// Inflating with a root attaches the new button as the last child, so this index picks
			// up the button just added.
			v=(MyButton) ac_middle_main_top.getChildAt(ac_middle_main_top.getChildCount()-1);
			v.setTag(R.string.Common,tempAC);
			v.setText(common.Remark.replace("示例品牌", ""));
			v.setPadding(45, 0, 0, 0);
			v.setOnClickListener(new View.OnClickListener() 
    		{
				@Override
				public void onClick(View v) 
				{
					showCurrentAC(ac_middle_main_top,v);
				}
			});
			if(firstLinearLayout==null)
				firstLinearLayout=v;
		}
		// With no air conditioners in the room this stays null, and showCurrentAC returns without
		// touching the main panel.
		showCurrentAC(ac_middle_main_top,firstLinearLayout);
	}
	//选中当前空调并显示其控制界面
	private static void showCurrentAC(LinearLayout linearLayout,View v)
	{
		if(linearLayout==null || v==null )
			return;
		String backgroundImg=null;
		View view=null;
		for (int i = 0; i < linearLayout.getChildCount(); i++)
		{
			view=linearLayout.getChildAt(i);
			if(v==view)
			{
				backgroundImg="AC/Selected1.png";
				
				LinearLayout tempLinearLayout=MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
				tempLinearLayout.removeAllViews();
				Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.ac, tempLinearLayout);
				ACManager.AC=(AC) v.getTag(R.string.Common);
				ACManager.SetLinearLayout((LinearLayout) tempLinearLayout.getChildAt(tempLinearLayout.getChildCount()-1));
			}
			else
			{
				backgroundImg="AC/UnSelected1.png";
			}
			DrawableManager.SetControlBackground(view,backgroundImg);
		}
	}	
}
