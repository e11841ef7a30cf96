/*
 * Shows one home-theater device as a page of freely placed buttons and queues that device's
 * commands when they are tapped. Show keeps a single instance and stores the device in a static
 * field before calling iniAllControls, which rebuilds the middle area of MainActivity from the
 * device's button list. Each button carries its comma-separated info string as its tag. The touch
 * handler swaps the button's image on press and release. The click handler finds the device's
 * click records whose key matches the button and queues them through SendDatas.
 */
package com.ObteTra.obtetra;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;

import sendData.Commands;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.HomeTheater;
import com.ObteTra.obtetra.Manager.SendDatas;

public class HomeTheaterManager
{
	private LinearLayout linearLayout = null;
	private AbsoluteLayout HomeLinearLayout;
	
	/**
	 * Created on the first Show and reused afterwards; each later Show only swaps the static
	 * device and rebuilds the page.
	 */
	public static HomeTheaterManager currentHome_Manager;
	/**
	 * Static, so it is shared with the instance and must be set before iniAllControls reads it.
	 */
	public static HomeTheater homeTheater;
	
	public static void Show(HomeTheater homeTheater)
	{	
		if (currentHome_Manager == null)
			currentHome_Manager = new HomeTheaterManager(homeTheater);
		else
		{
			HomeTheaterManager.homeTheater = homeTheater;
		}
		currentHome_Manager.iniAllControls();
	}
	private HomeTheaterManager(HomeTheater homeTheater)
	{
		HomeTheaterManager.homeTheater = homeTheater;
	}
	private View.OnClickListener onClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View arg0) 
		{
			sendData(arg0);
		}
	};
	
	private View.OnTouchListener onTouch = new View.OnTouchListener() 
	{
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) 
		{
			// The tag is the button's info string set in iniAllControls; field 4 names the pressed
			// image and field 3 the normal one.
			String str=(String)arg0.getTag();
			String[] strs=str.split(",");
			
			if(arg1.getAction()==MotionEvent.ACTION_DOWN){
				DrawableManager.SetControlBackgroundDB(arg0, "DB/"+strs[4]+".png");
			}else if(MotionEvent.ACTION_UP==arg1.getAction()){
				DrawableManager.SetControlBackgroundDB(arg0, "DB/"+strs[3]+".png");
			}
			// Returning false lets the button's normal click handling run, so onClick still fires
			// after the touch.
			return false;
		}
	};
	private void sendData(View v){
		String btn_tag = (String) v.getTag();
		// Field 2 of the button's info string is its key; every click record whose field 6 equals
		// it is sent, and nothing is sent if no record matches.
		String k=btn_tag.split(",")[2];
		for(int i=0;i<homeTheater.allButtonClickData.size();i++)
		{
			String str=homeTheater.allButtonClickData.get(i);
			String[] temps=str.split(",");
			Commands com=getCommandByType(temps[2]);
			int data1=Integer.valueOf(temps[3]);
			int data2=Integer.valueOf(temps[4]);
			if(k.equals(temps[6])){
				if(com==Commands.通用开关||com==Commands.场景控制||
						com==Commands.序列开关||com==Commands.窗帘开关){
					SendDatas.AddSendData(com.getCommand(), Integer.valueOf(temps[0]), Integer.valueOf(temps[1]),new byte[]{(byte)data1,(byte)data2}, 500,homeTheater.MyRoom.InetAddress,homeTheater.MyRoom.Port);
				}else if (com==Commands.调节控制) {
					// Adjust commands here carry four bytes, the two data bytes followed by two
					// zeros, while the other types carry two.
					SendDatas.AddSendData(com.getCommand(), Integer.valueOf(temps[0]), Integer.valueOf(temps[1]),new byte[]{(byte)data1,(byte)data2,0,0}, 500,homeTheater.MyRoom.InetAddress,homeTheater.MyRoom.Port);
				}
			}
		}
	}

	public void iniAllControls()
	{
		linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
		DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout, "Curtain/Background.png", true);
		// Old views are removed before inflating, so repeated Show calls never stack pages.
		linearLayout.removeAllViews();
		
		Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.hometheater, linearLayout);

		HomeLinearLayout=(AbsoluteLayout) linearLayout.findViewById(R.id.HomeLinearLayout);
		WindowManager	wm = MainActivity.CurrentMainActivity.getWindowManager(); 
	    int current_dwidth = wm.getDefaultDisplay().getWidth(); 
	    int current_dheight = wm.getDefaultDisplay().getHeight(); 
	    // Floating-point division gives fractional scale factors. A 2048x1200 screen gives 2 and 2,
	    // a 1280x800 screen gives 1.25 and about 1.33, and a width below 1024 gives a factor below
	    // 1.
	    float hd=current_dwidth/1024f;
		float hc=current_dheight/600f ;
		
	    Button button_temp;
		// Fields 7 and 8 are the position in a 1024 by 600 layout, scaled to the screen: on
		// 1280x800, x 100 and y 150 become 125 and 200.
		for(int i=0;i<homeTheater.allHomeButtonInfoList.size();i++){
			String str=homeTheater.allHomeButtonInfoList.get(i);
			String[] strs=str.split(",");	
			button_temp =  new Button(MainActivity.CurrentMainActivity);
			// Field 3 names the button's normal image in the DB folder.
			DrawableManager.SetControlBackgroundDB(button_temp,"DB/"+ strs[3]+".png");
			button_temp.setOnClickListener(onClick);
			button_temp.setOnTouchListener(onTouch);
			button_temp.setTag(homeTheater.allHomeButtonInfoList.get(i));
			AbsoluteLayout.LayoutParams lp1=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
					AbsoluteLayout.LayoutParams.WRAP_CONTENT, (int)(Integer.valueOf(strs[7])*hd), (int)(Integer.valueOf(strs[8])*hc));
			button_temp.setLayoutParams(lp1);
			HomeLinearLayout.addView(button_temp);
		}

		
	}
	/**
	 * 通过指令类型获到指令名称
	 * @param code 类型值
	 * @return	指令名称
	 */
	public static Commands getCommandByType(String code){
		// Uses the same mapping as HomeTheaterListManager.getCommandByType: "0" to "5" map to
		// commands, and anything else maps to Commands.无效指令.
		Commands com=Commands.无效指令;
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
