/*
 * Builds a TV remote screen inside the main activity's middle layout and turns each button press
 * into device commands. Show keeps one shared manager, points it at the given TV and rebuilds the
 * screen. Each button carries a numeric string tag that picks an entry from the TV's WXTVLIST. A
 * touch swaps the button between its selected and unselected images. A click looks up the entry
 * for its tag and queues that entry's control data on one background thread. That thread either
 * queues serial-port frames in SerialPortClass or passes each command to SendDatas with the room's
 * address and port, then waits Object3 ms.
 */
package com.ObteTra.obtetra;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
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

public class WXTVManager {
	/**
	 * The single manager that Show reuses; it stays null until the first Show call.
	 */
	private static WXTVManager currentWXTVManager;
	/** Sends the commands of one click after another, away from the UI thread. */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();
	private WXTVManager(TV tv){this.tv = tv;}
	/**
	 * The TV whose WXTVLIST drives hiding, remarks and sending. Show replaces it on the shared
	 * manager, while a send already queued keeps the TV it captured at click time.
	 */
	private TV tv;
	/**
	 * The manager is created once and afterwards only tv is swapped, so the listeners and the
	 * sender thread stay the same across TVs.
	 */
	public static void Show(TV tv){
		if(currentWXTVManager==null)currentWXTVManager = new WXTVManager(tv);
		else currentWXTVManager.tv = tv;
		
		// Must run after tv is set, because visible reads tv.WXTVLIST for each button. Each call
		// clears and re-inflates the layout, so hides made for an earlier TV don't carry over.
		currentWXTVManager.iniAllControls();
	}
	public static void UpdateState(int time){
		if(currentWXTVManager==null)return;
	}

	public WXTVManager() {
	}
	
	/**
	 * Applies the entry's IsShow only and keeps the label from the layout.
	 */
	private void visible(MyButton button){visible(button,false);}
	
	// Hides the button if its configured entry is not shown, and optionally shows the entry's remark as text
	private void visible(MyButton button , boolean showRemark){
		if (button == null) return;

		TV.WXTV Obj = null;
		// Matches by string form, so the tag "28" finds an entry whose ID prints as 28. With
		// duplicate IDs, the first one in the list wins. tv must be set before this runs.
		for (int i = 0; i < tv.WXTVLIST.size(); i++) {
			if ((button.getTag() + "").equals(tv.WXTVLIST.get(i).ID + "")) {
				Obj = tv.WXTVLIST.get(i);
				break;
			}
		}
		// With no matching entry, the button keeps its layout visibility and text.
		if (Obj != null) {
			// INVISIBLE keeps the button's place in the layout. Nothing here makes a button
			// visible again; only a fresh inflate does.
			if (!Obj.IsShow) {
				button.setVisibility(View.INVISIBLE);
			}
			if (showRemark) {
				button.setText(Obj.Remark);
			}
		}
	}

	// --dec
	private View.OnClickListener onClickSend = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			send(v);
		}
	};
	private View.OnTouchListener onClick1 = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			showStatus(v, event);
			// Returning false leaves the touch unconsumed, so the view's own handling still runs
			// and the click listener fires after the up event.
			return false;
		}
	};
	
	/**
	 * Set by iniAllControls; GetLinearLayout returns null until then.
	 */
	private LinearLayout linearLayout = null;
	/**
	 * Kept as fields so send and showStatus can tell buttons apart by identity where tags alone
	 * are not enough: Power, and the two left/right pairs.
	 */
	private MyButton MenuButton, ExitButton, PowerButton, RecallButton,
			AspectButton, _3DButton, InputButton, InfoButton, SourceButton,
			_1Button, _2Button, _3Button, _4Button, _5Button, _6Button, _7Button,
			_8Button, _9Button, _0Button, LeftButton, RightButton,
			Operation1Button, Operation2Button, Operation3Button,
			Operation4Button, VOLAddButton, VOLRedButton,UpButton,
			DownButton,LeftButton1,RightButton1,OkButton;

	// --create All controls
	public void iniAllControls() {
		// Removing the old views first means repeated Show calls don't stack copies of the remote.
		linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
		linearLayout.removeAllViews();

		Global.GetCurrentActivity().getLayoutInflater()
				.inflate(R.layout.wxtv, linearLayout);
		
		DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout, "TV/Background.png",true);
		MenuButton = (MyButton) linearLayout.findViewById(R.id.MenuButton);
		MenuButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(MenuButton,"TV/MenuUnSelected.png");
		// The tag is set before visible, which looks the entry up by tag. The same string later
		// selects the entry to send and the pressed image.
		MenuButton.setTag("28");
		visible(MenuButton);
		MenuButton.setOnClickListener(onClickSend);

		ExitButton = (MyButton) linearLayout.findViewById(R.id.ExitButton);
		ExitButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(ExitButton,"TV/ExitUnSelected.png");
		ExitButton.setTag("32");
		visible(ExitButton);
		ExitButton.setOnClickListener(onClickSend);

		PowerButton = (MyButton) linearLayout.findViewById(R.id.PowerButton);
		PowerButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(PowerButton,"TV/PowerUnSelected.png");
		// Power starts with an empty tag and gets no visible call, so it is never hidden here.
		// send changes the tag to 24 on the first click, then to 25, then back to 24, and so on.
		PowerButton.setTag("");
		PowerButton.setOnClickListener(onClickSend);

		RecallButton = (MyButton) linearLayout.findViewById(R.id.RecallButton);
		RecallButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(RecallButton,"TV/LeftBottomUnSelected.png");
		RecallButton.setTag("18");
		// Passing true also replaces the label with the entry's Remark, as for the six side
		// buttons from Recall to Source.
		visible(RecallButton,true);
		RecallButton.setOnClickListener(onClickSend);
		
		AspectButton = (MyButton) linearLayout.findViewById(R.id.AspectButton);
		AspectButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(AspectButton,"TV/LeftBottomUnSelected.png");
		AspectButton.setTag("19");
		visible(AspectButton,true);
		AspectButton.setOnClickListener(onClickSend);
		
		_3DButton  = (MyButton) linearLayout.findViewById(R.id._3DButton);
		_3DButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(_3DButton, "TV/LeftBottomUnSelected.png");
		_3DButton.setTag("29");
		visible(_3DButton,true);
		_3DButton.setOnClickListener(onClickSend);

		InputButton  = (MyButton) linearLayout.findViewById(R.id.InputButton);
		InputButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(InputButton,"TV/LeftBottomUnSelected.png");
		InputButton.setTag("26");
		visible(InputButton,true);
		InputButton.setOnClickListener(onClickSend);

		InfoButton  = (MyButton) linearLayout.findViewById(R.id.InfoButton);
		InfoButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(InfoButton,"TV/LeftBottomUnSelected.png");
		InfoButton.setTag("30");
		visible(InfoButton,true);
		InfoButton.setOnClickListener(onClickSend);

		SourceButton = (MyButton) linearLayout.findViewById(R.id.SourceButton);
		SourceButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(SourceButton,"TV/LeftBottomUnSelected.png");
		SourceButton.setTag("27");
		visible(SourceButton,true);
		SourceButton.setOnClickListener(onClickSend);

		_1Button  = (MyButton) linearLayout.findViewById(R.id._1Button);
		_1Button.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(_1Button,"TV/UnSelected.png");
		// Digit tags run downward, from 17 for 1 to 9 for 9, with 0 taking 8.
		_1Button.setTag("17");
		visible(_1Button);
		_1Button.setOnClickListener(onClickSend);

		_2Button  = (MyButton) linearLayout.findViewById(R.id._2Button);
		_2Button.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(_2Button,"TV/UnSelected.png");
		_2Button.setTag("16");
		visible(_2Button);
		_2Button.setOnClickListener(onClickSend);

		_3Button  = (MyButton) linearLayout.findViewById(R.id._3Button);
		_3Button.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(_3Button,"TV/UnSelected.png");
		_3Button.setTag("15");
		visible(_3Button);
		_3Button.setOnClickListener(onClickSend);

		_4Button  = (MyButton) linearLayout.findViewById(R.id._4Button);
		_4Button.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(_4Button,"TV/UnSelected.png");
		_4Button.setTag("14");
		visible(_4Button);
		_4Button.setOnClickListener(onClickSend);

		_5Button  = (MyButton) linearLayout.findViewById(R.id._5Button);
		_5Button.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(_5Button,"TV/UnSelected.png");
		_5Button.setTag("13");
		visible(_5Button);
		_5Button.setOnClickListener(onClickSend);

		_6Button  = (MyButton) linearLayout.findViewById(R.id._6Button);
		_6Button.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(_6Button,"TV/UnSelected.png");
		_6Button.setTag("12");
		visible(_6Button);
		_6Button.setOnClickListener(onClickSend);

		_7Button  = (MyButton) linearLayout.findViewById(R.id._7Button);
		_7Button.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(_7Button,"TV/UnSelected.png");
		_7Button.setTag("11");
		visible(_7Button);
		_7Button.setOnClickListener(onClickSend);

		_8Button  = (MyButton) linearLayout.findViewById(R.id._8Button);
		_8Button.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(_8Button,"TV/UnSelected.png");
		_8Button.setTag("10");
		visible(_8Button);
		_8Button.setOnClickListener(onClickSend);

		_9Button  = (MyButton) linearLayout.findViewById(R.id._9Button);
		_9Button.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(_9Button,"TV/UnSelected.png");
		_9Button.setTag("9");
		visible(_9Button);
		_9Button.setOnClickListener(onClickSend);

		_0Button  = (MyButton) linearLayout.findViewById(R.id._0Button);
		_0Button.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(_0Button,"TV/UnSelected.png");
		_0Button.setTag("8");
		visible(_0Button);
		_0Button.setOnClickListener(onClickSend);
		

		LeftButton = (MyButton) linearLayout.findViewById(R.id.LeftButton);
		LeftButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(LeftButton,"TV/Left2UnSelected.png");
		// LeftButton and RightButton share tags 7 and 6 with LeftButton1 and RightButton1, so both
		// pairs send the same entries.
		LeftButton.setTag("7");
		visible(LeftButton);
		LeftButton.setOnClickListener(onClickSend);

		RightButton = (MyButton) linearLayout.findViewById(R.id.RightButton);
		RightButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(RightButton,"TV/Right2UnSelected.png");
		RightButton.setTag("6");
		visible(RightButton);
		RightButton.setOnClickListener(onClickSend);

		Operation1Button = (MyButton) linearLayout.findViewById(R.id.Operation1Button);
		Operation1Button.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(Operation1Button,"TV/Operation1UnSelected.png");
		Operation1Button.setTag("20");
		visible(Operation1Button);
		Operation1Button.setOnClickListener(onClickSend);

		Operation2Button = (MyButton) linearLayout.findViewById(R.id.Operation2Button);
		Operation2Button.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(Operation2Button,"TV/Operation2UnSelected.png");
		Operation2Button.setTag("21");
		visible(Operation2Button);
		Operation2Button.setOnClickListener(onClickSend);
		
		Operation3Button  = (MyButton) linearLayout.findViewById(R.id.Operation3Button);
		Operation3Button.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(Operation3Button,"TV/Operation3UnSelected.png");
		Operation3Button.setTag("22");
		visible(Operation3Button);
		Operation3Button.setOnClickListener(onClickSend);

		Operation4Button  = (MyButton) linearLayout.findViewById(R.id.Operation4Button);
		Operation4Button.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(Operation4Button,"TV/Operation4UnSelected.png");
		Operation4Button.setTag("23");
		visible(Operation4Button);
		Operation4Button.setOnClickListener(onClickSend);

		VOLAddButton  = (MyButton) linearLayout.findViewById(R.id.VOLAddButton);
		VOLAddButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(VOLAddButton,"TV/VOLAddUnSelected.png");
		VOLAddButton.setTag("3");
		visible(VOLAddButton);
		VOLAddButton.setOnClickListener(onClickSend);

		VOLRedButton  = (MyButton) linearLayout.findViewById(R.id.VOLRedButton);
		VOLRedButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(VOLRedButton,"TV/VOLRedUnSelected.png");
		VOLRedButton.setTag("2");
		visible(VOLRedButton);
		VOLRedButton.setOnClickListener(onClickSend);

		// The five navigation buttons from here on skip visible, so an entry's IsShow never hides
		// them.
		UpButton  = (MyButton) linearLayout.findViewById(R.id.up_Button);
		UpButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(UpButton,"TV/UpUnSelected.png");
		UpButton.setTag("4");
		UpButton.setOnClickListener(onClickSend);

		DownButton  = (MyButton) linearLayout.findViewById(R.id.down_Button);
		DownButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(DownButton,"TV/DownUnSelected.png");
		DownButton.setTag("5");
		DownButton.setOnClickListener(onClickSend);

		LeftButton1  = (MyButton) linearLayout.findViewById(R.id.left_Button1);
		LeftButton1.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(LeftButton1,"TV/LeftUnSelected.png");
		LeftButton1.setTag("7");
		LeftButton1.setOnClickListener(onClickSend);

		RightButton1  = (MyButton) linearLayout.findViewById(R.id.right_Button1);
		RightButton1.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(RightButton1, "TV/RightUnSelected.png");
		RightButton1.setTag("6");
		RightButton1.setOnClickListener(onClickSend);

		OkButton  = (MyButton) linearLayout.findViewById(R.id.ok_Button);
		OkButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(OkButton,"TV/OkUnSelected.png");
		OkButton.setTag("1");
		OkButton.setOnClickListener(onClickSend);
	}

	/**
	 * Returns the layout filled by the last iniAllControls call, or null before the first.
	 */
	public LinearLayout GetLinearLayout(){
		return linearLayout;
	}

	// --发送命令
	private void send(View v) {
		// Power button toggles its tag between "24" and "25"
		if (v.equals(PowerButton)) {
			// Comparing with "24" rather than "25" means the empty starting tag also becomes 24.
			if ("24".equals(v.getTag() + "")) {
				v.setTag("25");
			} else {
				v.setTag("24");
			}
		}

		// Read after the toggle, so a Power click sends the entry for its new tag.
		String ObjStr = v.getTag() + "";

		// With no TV or no matching entry, the click sends nothing.
		if (tv != null) {
			TV.WXTV Obj = null;
			for (int i = 0; i < tv.WXTVLIST.size(); i++) {
				// Same string match as in visible; the first entry with that ID wins.
				if (ObjStr.equals(tv.WXTVLIST.get(i).ID + "")) {
					Obj = tv.WXTVLIST.get(i);
					break;
				}
			}
			if (Obj != null) {
				// Copied into finals so the task keeps this entry and TV even if Show points the
				// manager at another TV before the task runs.
				final TV.WXTV entry = Obj;
				final TV currentTV = tv;
				// The commands and their Object3 waits run on the sender thread, so the screen stays
				// free; a click's commands follow those of the clicks before it.
				sender.execute(new Runnable() {
					@Override
					public void run() {
						int i = 0;
						// Commands run in list order. A null item, or one whose command is not one
						// of the three listed, is skipped whole, including its Object3 wait.
						for (i = 0; i < entry.ControlDataList.size(); i++) {
							ControlData temp = entry.ControlDataList.get(i);
							if ((temp != null )
									&& (temp.Commmand == Commands.通用开关
											|| temp.Commmand == Commands.场景控制 || temp.Commmand == Commands.序列开关)) {

								// The flag is read for each command on the sender thread, so a
								// change takes effect from the next command onward.
								if(Global.Enable_SerialPort) {
									// The payload is Object1 then Object2, each cast to byte, so
									// only the low 8 bits go out; 300 becomes 44.
									byte[] sendData = SendDatas1.AddSendData(
											temp.Commmand.getCommand(), temp.SubnetID,
											temp.DeviceID, new byte[] {(byte) temp.Object1, (byte) temp.Object2 });

									// The frame is queued together with its ControlData rather
									// than written here; this code only adds it to
									// SerialPortClass.sendDatasArrayList.
									SerialPortClass.Datas _data = new SerialPortClass.Datas();
									_data.sendDatas = sendData ;
									_data.mControlData = temp;

									SerialPortClass.sendDatasArrayList.add(_data);
								}else{
									// The network path uses the address and port of the room of
									// the TV captured at click time, with the same two-byte
									// payload and 1000 passed as given.
									SendDatas.AddSendData(
											temp.Commmand.getCommand(), temp.SubnetID,
											temp.DeviceID, new byte[] {(byte) temp.Object1, (byte) temp.Object2 }, 1000, currentTV.MyRoom.InetAddress,
											currentTV.MyRoom.Port);
								}
								
								// Wait Object3 milliseconds before the next command
								if(temp.Object3 != 0){
									// The wait runs on the sender thread and also follows the last
									// command. With Object3 = 500 and three matching commands, the
									// entry takes about 1.5 s. An interrupt is only logged, and the loop
									// keeps waiting until Object3 ms have elapsed.
									Calendar tempCalendar = Calendar.getInstance();
									// Elapsed time comes from wall-clock Calendar readings, so a
									// clock change during the wait shortens or stretches it.
									while(Calendar.getInstance().getTimeInMillis()-tempCalendar.getTimeInMillis() < temp.Object3){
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
		}
	}

	// --改变状态
	private void showStatus(View v, MotionEvent event) {

		// Only views registered in iniAllControls reach here, and the cast requires each of them
		// to be a Button.
		Button tempBtn = (Button) v;
		// Only down and up change the look; a move or any other action leaves it as it is. A press
		// turns the text Yellow and shows a Selected image; release restores DefaultColor and the
		// UnSelected image.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// This is the same tag that send uses. A tag with no branch below keeps its current
			// image but still changes text colour.
			String s = v.getTag() + "";
			tempBtn.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.Yellow));
			// Tested by identity before any tag, because tags 7 and 6 also belong to LeftButton1
			// and RightButton1, which use different images.
			if (v.equals(LeftButton)) {
				DrawableManager.SetControlBackground(v,"TV/Left2Selected.png");
			}else if (v.equals(RightButton)) {
				DrawableManager.SetControlBackground(v,"TV/Right2Selected.png");
			}
			else if (s.equals("28")) {
				DrawableManager.SetControlBackground(v,"TV/MenuSelected.png");
			} else if (s.equals("32")) {
				DrawableManager.SetControlBackground(v,"TV/ExitSelected.png");
			} else if (s.equals("24")) {
				DrawableManager.SetControlBackground(v,"TV/PowerSelected.png");
			} else if (s.equals("25")) {
				DrawableManager.SetControlBackground(v,"TV/PowerSelected.png");
			} else if (s.equals("18")) {
				DrawableManager.SetControlBackground(v,"TV/LeftBottomSelected.png");
			} else if (s.equals("19")) {
				DrawableManager.SetControlBackground(v,"TV/LeftBottomSelected.png");
			} else if (s.equals("29")) {
				DrawableManager.SetControlBackground(v,"TV/LeftBottomSelected.png");
			} else if (s.equals("26")) {
				DrawableManager.SetControlBackground(v,"TV/LeftBottomSelected.png");
			} else if (s.equals("30")) {
				DrawableManager.SetControlBackground(v,"TV/LeftBottomSelected.png");
			} else if (s.equals("27")) {
				DrawableManager.SetControlBackground(v,"TV/LeftBottomSelected.png");
			} else if (s.equals("17")) {
				DrawableManager.SetControlBackground(v,"TV/Selected.png");
			} else if (s.equals("16")) {
				DrawableManager.SetControlBackground(v,"TV/Selected.png");
			} else if (s.equals("15")) {
				DrawableManager.SetControlBackground(v,"TV/Selected.png");
			} else if (s.equals("14")) {
				DrawableManager.SetControlBackground(v,"TV/Selected.png");
			} else if (s.equals("13")) {
				DrawableManager.SetControlBackground(v,"TV/Selected.png");
			} else if (s.equals("12")) {
				DrawableManager.SetControlBackground(v,"TV/Selected.png");
			} else if (s.equals("11")) {
				DrawableManager.SetControlBackground(v,"TV/Selected.png");
			} else if (s.equals("10")) {
				DrawableManager.SetControlBackground(v,"TV/Selected.png");
			} else if (s.equals("9")) {
				DrawableManager.SetControlBackground(v,"TV/Selected.png");
			} else if (s.equals("8")) {
				DrawableManager.SetControlBackground(v,"TV/Selected.png");
			} else if (s.equals("20")) {
				DrawableManager.SetControlBackground(v,"TV/Operation1Selected.png");
			} else if (s.equals("21")) {
				DrawableManager.SetControlBackground(v,"TV/Operation2Selected.png");
			} else if (s.equals("22")) {
				DrawableManager.SetControlBackground(v,"TV/Operation3Selected.png");
			} else if (s.equals("23")) {
				DrawableManager.SetControlBackground(v,"TV/Operation4Selected.png");
			} else if (s.equals("3")) {
				DrawableManager.SetControlBackground(v,"TV/VOLAddSelected.png");
			} else if (s.equals("2")) {
				DrawableManager.SetControlBackground(v,"TV/VOLRedSelected.png");
			} else if (s.equals("4")) {
				DrawableManager.SetControlBackground(v,"TV/UpSelected.png");
			} else if (s.equals("5")) {
				DrawableManager.SetControlBackground(v,"TV/down.png");
			} else if (s.equals("6")) {
				DrawableManager.SetControlBackground(v,"TV/RightSelected.png");
			} else if (s.equals("7")) {
				DrawableManager.SetControlBackground(v,"TV/LeftSelected.png");
			} else if (s.equals("1")) {
				DrawableManager.SetControlBackground(v,"TV/OKSelected.png");
			} 
		} else if (event.getAction() == MotionEvent.ACTION_UP ){
			String s = v.getTag() + "";
			tempBtn.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
			if (v.equals(LeftButton)) {
				DrawableManager.SetControlBackground(v,"TV/Left2UnSelected.png");
			}else if (v.equals(RightButton)) {
				DrawableManager.SetControlBackground(v,"TV/Right2UnSelected.png");
			}
			else if (s.equals("28")) {
				DrawableManager.SetControlBackground(v,"TV/MenuUnSelected.png");
			} else if (s.equals("32")) {
				DrawableManager.SetControlBackground(v,"TV/ExitUnSelected.png");
			} else if (s.equals("24")) {
				DrawableManager.SetControlBackground(v,"TV/PowerUnSelected.png");
			} else if (s.equals("25")) {
				DrawableManager.SetControlBackground(v,"TV/PowerUnSelected.png");
			} else if (s.equals("18")) {
				DrawableManager.SetControlBackground(v,"TV/LeftBottomUnSelected.png");
			} else if (s.equals("19")) {
				DrawableManager.SetControlBackground(v,"TV/LeftBottomUnSelected.png");
			} else if (s.equals("29")) {
				DrawableManager.SetControlBackground(v,"TV/LeftBottomUnSelected.png");
			} else if (s.equals("26")) {
				DrawableManager.SetControlBackground(v,"TV/LeftBottomUnSelected.png");
			} else if (s.equals("30")) {
				DrawableManager.SetControlBackground(v,"TV/LeftBottomUnSelected.png");
			} else if (s.equals("27")) {
				DrawableManager.SetControlBackground(v,"TV/LeftBottomUnSelected.png");
			} else if (s.equals("17")) {
				DrawableManager.SetControlBackground(v,"TV/UnSelected.png");
			} else if (s.equals("16")) {
				DrawableManager.SetControlBackground(v,"TV/UnSelected.png");
			} else if (s.equals("15")) {
				DrawableManager.SetControlBackground(v,"TV/UnSelected.png");
			} else if (s.equals("14")) {
				DrawableManager.SetControlBackground(v,"TV/UnSelected.png");
			} else if (s.equals("13")) {
				DrawableManager.SetControlBackground(v,"TV/UnSelected.png");
			} else if (s.equals("12")) {
				DrawableManager.SetControlBackground(v,"TV/UnSelected.png");
			} else if (s.equals("11")) {
				DrawableManager.SetControlBackground(v,"TV/UnSelected.png");
			} else if (s.equals("10")) {
				DrawableManager.SetControlBackground(v,"TV/UnSelected.png");
			} else if (s.equals("9")) {
				DrawableManager.SetControlBackground(v,"TV/UnSelected.png");
			} else if (s.equals("8")) {
				DrawableManager.SetControlBackground(v,"TV/UnSelected.png");
			} else if (s.equals("20")) {
				DrawableManager.SetControlBackground(v,"TV/Operation1UnSelected.png");
			} else if (s.equals("21")) {
				DrawableManager.SetControlBackground(v,"TV/Operation2UnSelected.png");
			} else if (s.equals("22")) {
				DrawableManager.SetControlBackground(v,"TV/Operation3UnSelected.png");
			} else if (s.equals("23")) {
				DrawableManager.SetControlBackground(v,"TV/Operation4UnSelected.png");
			} else if (s.equals("3")) {
				DrawableManager.SetControlBackground(v,"TV/VOLAddUnSelected.png");
			} else if (s.equals("2")) {
				DrawableManager.SetControlBackground(v,"TV/VOLRedUnSelected.png");
			} else if (s.equals("4")) {
				DrawableManager.SetControlBackground(v,"TV/UpUnSelected.png");
			} else if (s.equals("5")) {
				DrawableManager.SetControlBackground(v,"TV/DownUnSelected.png");
			} else if (s.equals("6")) {
				DrawableManager.SetControlBackground(v,"TV/RightUnSelected.png");
			} else if (s.equals("7")) {
				DrawableManager.SetControlBackground(v,"TV/LeftUnSelected.png");
			} else if (s.equals("1")) {
				DrawableManager.SetControlBackground(v,"TV/OkUnSelected.png");
			}
		}
	}
}
