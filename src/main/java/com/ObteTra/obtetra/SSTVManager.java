/*
 * Builds the TV scene page and sends a scene's switch commands when its button is clicked. Show
 * keeps one shared instance pointed at the given TV and calls iniAllControls, which fills the
 * middle panel with the sstv layout. It binds each SSTV entry, in list order, to the next of 32
 * scene buttons. Each bound button carries its entry as a tag. The touch listener swaps the
 * button's image while it is pressed, and the click listener hands the entry's commands to one
 * background sender thread.
 */
package com.ObteTra.obtetra;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import sendData.Commands;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.SendDatas;
import com.ObteTra.obtetra.Manager.TV;

import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SSTVManager {

	private TV tv;
	private LinearLayout linearLayout = null;

	/**
	 * Shared instance used by Show. Its tv is replaced on each call, so listeners created earlier
	 * read the newest TV.
	 */
	private static SSTVManager currentWXTVManager;
	/** Sends the commands of one click after another, away from the UI thread. */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();

	
	/**
	 * Leaves tv null; Show is the path that sets it.
	 */
	public SSTVManager() {
	}

	private SSTVManager(TV tv) {
		this.tv = tv;
	}

	public static void Show(TV tv) {
		if (currentWXTVManager == null)
			currentWXTVManager = new SSTVManager(tv);
		else {
			currentWXTVManager.tv = tv;
		}
		currentWXTVManager.iniAllControls();
	}

	public static void UpdateState(int ddf) {
		if (currentWXTVManager == null)
			return;
	}

		private void visible(MyButton btn) {
		this.visible(btn, false);
	}

	/**
	 * Finds the WXTV entry whose ID matches the button's plain tag by comparing both as strings
	 * (tag 5 and ID 5 both give "5"); with no match nothing changes. A hidden button is made
	 * INVISIBLE, keeps its space and is not shown again here.
	 */
	private void visible(MyButton btn, boolean isShowText) {
		if (btn == null) {
			return;
		}
		TV.WXTV wxtv = null;
		for (int i = 0; i < tv.WXTVLIST.size(); i++) {
			if (("" + btn.getTag()).equals("" + tv.WXTVLIST.get(i).ID)) {
				wxtv = tv.WXTVLIST.get(i);
				break;
			}
		}
		if (wxtv == null) {
			return;
		}
		if (wxtv.IsShow == false) {
			btn.setVisibility(View.INVISIBLE);

		}
		if (isShowText == true) {
			btn.setText(wxtv.Remark);
		}
	}

	private View.OnClickListener onClickSend = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			final TV.SSTV sstv = (TV.SSTV) v.getTag(R.string.Common);
			// The TV is read when the click happens, so a later Show for another TV does not
			// change where this click's commands go.
			final TV currentTV = tv;
			// The commands and their Object3 waits run on the sender thread, so the screen stays free;
			// a click's commands follow those of the clicks before it.
			sender.execute(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < sstv.ControlDataList.size(); i++) {
						ControlData controlData = sstv.ControlDataList.get(i);
						// Only entries whose command is 通用开关 are sent. Any other entry is skipped
						// without a wait, since the Object3 delay sits inside this branch.
						if (controlData.Commmand == Commands.通用开关) {
									if (Global.Enable_SerialPort) {
										// The payload is Object1 then Object2, each cut to one
										// byte. Global.Enable_SerialPort chooses the serial queue,
										// or else the network sender to the room's address and
										// port.
										byte[] sendDatas = SendDatas1.AddSendData(controlData.Commmand.getCommand(),
												controlData.SubnetID, controlData.DeviceID,
												new byte[] { (byte) controlData.Object1, (byte) controlData.Object2 });
										SerialPortClass.Datas _data = new SerialPortClass.Datas();
										_data.sendDatas = sendDatas;
										_data.mControlData = controlData;
										SerialPortClass.sendDatasArrayList.add(_data);
				
									} else {
										SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID,
												new byte[] { (byte) controlData.Object1, (byte) controlData.Object2 }, 1000,
												currentTV.MyRoom.InetAddress, currentTV.MyRoom.Port);
									}
									// Wait Object3 milliseconds before the next command
									if (controlData.Object3 != 0) {
										// This waits in 1 ms sleeps on the sender thread. For example,
										// three entries with Object3 = 500 take about 1.5 s. The delay
										// also follows the last entry.
										Calendar cal = Calendar.getInstance();
										while (true) {
											if (Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis() >= controlData.Object3)
												break;
											try {
												Thread.sleep(1);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}
						}

					}
				}
			});
		}
	};

	// 触摸事件
	private View.OnTouchListener onTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent arg1) {
			 TV.SSTV sstv = (TV.SSTV)v.getTag(R.string.Common);
            // Down shows the pressed image. Up restores the entry's own image, or the default one
            // when that leaves no background.
            if(arg1.getAction()==MotionEvent.ACTION_DOWN)
            {	
            	DrawableManager.SetControlBackground(v, "TV/100000_02.png");
            	
            	
            }
            else if(arg1.getAction()==MotionEvent.ACTION_UP)
            {
            	DrawableManager.SetControlBackgroundDB(v, "DB/" + sstv.ImagesName+".png");
            	
            	 if( v.getBackground() == null)
           		  DrawableManager.SetControlBackground(v, "TV/100000.png");
            }
			// Returning false lets the button go on to handle the event itself, so the click
			// listener still fires.
			return false;
		}
	};

	/**
	 * 初始化各个按钮
	 */
	public void iniAllControls() {
		// The middle panel is cleared and refilled, so views from the previous page are dropped.
		linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
		linearLayout.removeAllViews();
		Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.sstv, linearLayout);
		DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout, "Scene/Background.png", true);


		View btn = null;
		// j is the next free button slot and advances only when a button was found, so entries
		// past slot 32 get no button. With 40 entries, the first 32 are bound and the last 8 are
		// skipped.
		int j=1;
		for (int i = 0; i < tv.SSTVLIST.size(); i++) {
			TV.SSTV sstv = tv.SSTVLIST.get(i);
			switch(j)
			{
				case 1:
					btn = linearLayout.findViewById(R.id.Scene01Button);
					break;
				case 2:
					btn = linearLayout.findViewById(R.id.Scene02Button);
					break;
				case 3:
					btn = linearLayout.findViewById(R.id.Scene03Button);
					break;
				case 4:
					btn = linearLayout.findViewById(R.id.Scene04Button);
					break;
				case 5:
					btn = linearLayout.findViewById(R.id.Scene05Button);
					break;
				case 6:
					btn = linearLayout.findViewById(R.id.Scene06Button);
					break;
				case 7:
					btn = linearLayout.findViewById(R.id.Scene07Button);
					break;
				case 8:
					btn = linearLayout.findViewById(R.id.Scene08Button);
					break;
				case 9:
					btn = linearLayout.findViewById(R.id.Scene09Button);
					break;
				case 10:
					btn = linearLayout.findViewById(R.id.Scene10Button);
					break;
				case 11:
					btn = linearLayout.findViewById(R.id.Scene11Button);
					break;
				case 12:
					btn = linearLayout.findViewById(R.id.Scene12Button);
					break;
				case 13:
					btn = linearLayout.findViewById(R.id.Scene13Button);
					break;
				case 14:
					btn = linearLayout.findViewById(R.id.Scene14Button);
					break;
				case 15:
					btn = linearLayout.findViewById(R.id.Scene15Button);
					break;
				case 16:
					btn = linearLayout.findViewById(R.id.Scene16Button);
					break;
				case 17:
					btn = linearLayout.findViewById(R.id.Scene17Button);
					break;
				case 18:
					btn = linearLayout.findViewById(R.id.Scene18Button);
					break;
				case 19:
					btn = linearLayout.findViewById(R.id.Scene19Button);
					break;
				case 20:
					btn = linearLayout.findViewById(R.id.Scene20Button);
					break;
				case 21:
					btn = linearLayout.findViewById(R.id.Scene21Button);
					break;
				case 22:
					btn = linearLayout.findViewById(R.id.Scene22Button);
					break;
				case 23:
					btn = linearLayout.findViewById(R.id.Scene23Button);
					break;
				case 24:
					btn = linearLayout.findViewById(R.id.Scene24Button);
					break;
				case 25:
					btn = linearLayout.findViewById(R.id.Scene25Button);
					break;
				case 26:
					btn = linearLayout.findViewById(R.id.Scene26Button);
					break;
				case 27:
					btn = linearLayout.findViewById(R.id.Scene27Button);
					break;
				case 28:
					btn = linearLayout.findViewById(R.id.Scene28Button);
					break;
				case 29:
					btn = linearLayout.findViewById(R.id.Scene29Button);
					break;
				case 30:
					btn = linearLayout.findViewById(R.id.Scene30Button);
					break;
				case 31:
					btn = linearLayout.findViewById(R.id.Scene31Button);
					break;
				case 32:
					btn = linearLayout.findViewById(R.id.Scene32Button);
					break;
				default:
					btn=null;
					break;
			}
			if(btn!=null) {
				this.initButton(btn, "" + sstv.ImagesName, sstv.Remark, sstv.Remark, sstv);
				j++;
			}
		}
	}
	
	/**
	 * The view must be a MyButton. Remark is passed as both texts, and the R.string.Common tag is
	 * what the touch and click listeners read back.
	 */
	private void initButton(View btn, String ImageName, String ChinaText, String EngText, TV.SSTV sstv) {
		MyButton mButton = (MyButton) btn;
		mButton.setVisibility(View.VISIBLE);
		Global.SetButtonText(mButton, ChinaText,EngText);
		mButton.setTag(R.string.Common, sstv);
		mButton.setTag(R.string.IsSelected, false);
		DrawableManager.SetControlBackgroundDB(mButton, "DB/" + ImageName+".png");
		// Falls back to the default image when the entry's own image leaves no background.
		if( mButton.getBackground() == null)
		  DrawableManager.SetControlBackground(mButton, "TV/100000.png");
		
		mButton.setOnTouchListener(onTouch);
		mButton.setOnClickListener(onClickSend);



	}

	/**
	 * Null until iniAllControls has run.
	 */
	public LinearLayout GetLinearLayout() {
		return linearLayout;
	}
}
