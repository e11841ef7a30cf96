/*
 * Builds a row of buttons, one per home-theater device in a room, and turns taps on them into
 * queued commands. Manager inflates each button, tags it with its device under R.string.Common and
 * wires its handlers. A click sends the device's click list, repaints every button as selected or
 * unselected, and opens the device through HomeTheaterManager.Show. A long press sends the
 * device's long-press list. The handlers read the row from a static field that only Manager sets,
 * so Manager must run first.
 */
package com.ObteTra.obtetra;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import sendData.Commands;
import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.HomeTheater;
import com.ObteTra.obtetra.Manager.SendDatas;

import java.util.ArrayList;

public final class HomeTheaterListManager
{
	/**
	 * Row filled by Manager and walked by homeTheaterShow to repaint every button.
	 */
	private static LinearLayout homeTheater_middle_main_top;
	/**
	 * Refreshes only while the current device has type DeviceTypes.家庭影院, and then delegates to
	 * HotManager.UpdateState.
	 */
	public static void UpdateState()
	{
		if(DeviceManager.CurrentDevice!=null&&DeviceTypes.家庭影院.equals(DeviceManager.CurrentDevice.DeviceType))
			HotManager.UpdateState();
	}
	public static void Manager(LinearLayout linearlayout,HomeTheater theater)
	{
		// Old buttons are cleared only after the null check; with a null theater the row is left
		// empty.
		if(linearlayout==null)
			return;
		homeTheater_middle_main_top=linearlayout;
		homeTheater_middle_main_top.removeAllViews();
		if(theater!=null)
		{
			ArrayList<Common>   commons=theater.MyRoom.GetCommonByTypes(DeviceTypes.家庭影院);
			for(int i=0;i<commons.size();i++)
			{
				Common common=commons.get(i);
				// The cast assumes every entry GetCommonByTypes returns for this type is a
				// HomeTheater; any other class throws ClassCastException.
				HomeTheater homeTheater = (HomeTheater)common;
				// Inflating with a root attaches the new button to the row, so the last child
				// fetched next is that button.
				Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.hometheater_list_button,homeTheater_middle_main_top);
				Button hotButtonTemp=(Button)homeTheater_middle_main_top.getChildAt(homeTheater_middle_main_top.getChildCount()-1);
				hotButtonTemp.setTag(R.string.Common, common);
				hotButtonTemp.setText(homeTheater.homeName);
				DrawableManager.SetControlBackgroundDB(hotButtonTemp, "DB/"+homeTheater.unSelectName+".png");
				hotButtonTemp.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
					{
						homeTheaterShow(arg0);
					}
				});
				
				hotButtonTemp.setOnLongClickListener(new View.OnLongClickListener()
				{
					
					@Override
					public boolean onLongClick(View v)
					{
						setLongClickData(v);
						// Returning false leaves the long press unconsumed, so the click handler
						// may also run when the finger lifts.
						return false;
					}
				});
			}
		}
	}
	private static void homeTheaterShow(View view)
	{
		if(view!=null)
		{
			// Commands are queued before the buttons are repainted and the device page is opened.
			setClickData(view);
			for(int i=0;i<homeTheater_middle_main_top.getChildCount();i++)
			{
				View viewTemp=homeTheater_middle_main_top.getChildAt(i);
				String fileName="";
				
				// Every child must carry a HomeTheater tag, which holds because Manager adds only
				// tagged buttons.
				HomeTheater homeTheater = (HomeTheater)viewTemp.getTag(R.string.Common);
				if(view.equals(viewTemp))
				{
					fileName=homeTheater.selectName;
					HomeTheaterManager.Show((HomeTheater)view.getTag(R.string.Common));
				}
				else
					fileName=homeTheater.unSelectName;
				DrawableManager.SetControlBackgroundDB(viewTemp, "DB/"+fileName+".png");
			}
		}
	}
	private static void setClickData(View view)
	{
		HomeTheater homeTheater = (HomeTheater)view.getTag(R.string.Common);
		for(int i=0;i<homeTheater.allHomeClickList.size();i++)
		{
			// Each entry needs at least five comma-separated fields: fields 0 and 1 become the
			// second and third AddSendData arguments, field 2 is the type code, and fields 3 and 4
			// are the two data bytes; a short or non-numeric entry throws.
			String[] str=homeTheater.allHomeClickList.get(i).split(",");
			Commands com=HomeTheaterListManager.getCommandByType(str[2]);
			int data1=Integer.valueOf(str[3]);
			// The byte cast keeps only the low eight bits, so 200 goes out as -56 and 300 as 44.
			int data2=Integer.valueOf(str[4]);
			// Only type codes 0 to 4 are sent; code 5 and unknown codes map to commands that
			// neither branch matches, so those entries are skipped.
			if(com==Commands.通用开关||com==Commands.场景控制||
					com==Commands.序列开关||com==Commands.窗帘开关){
				SendDatas.AddSendData(com.getCommand(), Integer.valueOf(str[0]), Integer.valueOf(str[1]),new byte[]{(byte)data1,(byte)data2}, 500,homeTheater.MyRoom.InetAddress,homeTheater.MyRoom.Port);
			}else if (com==Commands.调节控制) {
				SendDatas.AddSendData(com.getCommand(), Integer.valueOf(str[0]), Integer.valueOf(str[1]),new byte[]{(byte)data1,(byte)data2}, 500,homeTheater.MyRoom.InetAddress,homeTheater.MyRoom.Port);
			}
		}
	}
	private static void setLongClickData(View view)
	{
		HomeTheater homeTheater = (HomeTheater)view.getTag(R.string.Common);
		// Uses the same record format as the click list, read from the long-press list instead.
		for(int i=0;i<homeTheater.allHomeLongDownList.size();i++)
		{
			String[] str=homeTheater.allHomeLongDownList.get(i).split(",");
			Commands com=HomeTheaterListManager.getCommandByType(str[2]);
			int data1=Integer.valueOf(str[3]);
			int data2=Integer.valueOf(str[4]);
			if(com==Commands.通用开关||com==Commands.场景控制||
					com==Commands.序列开关||com==Commands.窗帘开关){
				SendDatas.AddSendData(com.getCommand(), Integer.valueOf(str[0]), Integer.valueOf(str[1]),new byte[]{(byte)data1,(byte)data2}, 500,homeTheater.MyRoom.InetAddress,homeTheater.MyRoom.Port);
			}else if (com==Commands.调节控制) {
				SendDatas.AddSendData(com.getCommand(), Integer.valueOf(str[0]), Integer.valueOf(str[1]),new byte[]{(byte)data1,(byte)data2}, 500,homeTheater.MyRoom.InetAddress,homeTheater.MyRoom.Port);
			}
		}
	}
	/**
	 * 通过指令类型获到指令名称
	 * @param code 类型值
	 * @return	指令名称
	 */
	public static Commands getCommandByType(String code){
		Commands com=Commands.无效指令;
		// For example, "3" returns Commands.窗帘开关 and "7" returns Commands.无效指令; a null code throws
		// NullPointerException.
		if (code.equals("0")) {
			com= Commands.场景控制;			
		}else if (code.equals("1")) {
			com= Commands.序列开关;
		}else if (code.equals("2")) {
			com= Commands.通用开关;
		}else if (code.equals("3")) {
			com= Commands.窗帘开关;
		}else if (code.equals("4")) {
			com= Commands.调节控制;
		}else if (code.equals("5")) {
			com= Commands.DIIVA控制;
		}else {
			com= Commands.无效指令;
		}
		return com;
	}
}
