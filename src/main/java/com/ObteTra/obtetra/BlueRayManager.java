/*
 * Builds a remote-control screen of image buttons and turns each press into a queued device
 * command. SetLinearLayout finds every button in the given layout and gives it an unselected
 * image, a string tag and two listeners. The tag is the key the rest of the class works from.
 * While a button is held, showStatus shows its selected image and yellow text, and it restores
 * both on release. The click that follows passes the view to send, which asks the BlueRay object
 * for matching ControlData and queues it for the serial port or hands it to SendDatas with the
 * room's address and port.
 */
package com.ObteTra.obtetra;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ObteTra.obtetra.Manager.BlueRay;
import sendData.Commands;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.SendDatas;

/**
 * Holds no device state of its own: the button fields are filled only by SetLinearLayout, and the
 * target device comes from the public BlueRay field, so both must be set from outside before a
 * press can send anything.
 */
public class BlueRayManager {
	/**
	 * Stays null until SetLinearLayout runs, and every button field stays null with it.
	 */
	private LinearLayout linearLayout = null;
	private Context context;
	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public BlueRayManager(Context context) {
		this.context = context;
	}
    /**
     * 设置LinearLayout
     * @param linearLayout
     */
	public void SetLinearLayout(LinearLayout linearLayout) {
		// The background image goes onto the main activity's Middle_Main_LinearLayout, not onto
		// the layout passed in, so MainActivity.CurrentMainActivity must already be set when this
		// is called.
		this.linearLayout = linearLayout;
		//设置背景
		DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout,"BlueRay/Background.png",true);

		//菜单
		MenuButton = (MyButton) this.linearLayout
				.findViewById(R.id.MenuButton);
		// Each button gets the same four steps: the touch listener that swaps its image, its
		// unselected image, its tag, and the click listener that sends. findViewById returns null
		// for an id the layout lacks, and the next call on that button then throws, so the layout
		// must hold all of these ids.
		MenuButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(MenuButton,
				"BlueRay/MenuUnSelected.png");
		// The tag is the string both showStatus, to pick an image, and send, to ask
		// GetControlData, match on; changing a tag here means changing both if-chains in
		// showStatus and the name the BlueRay data is looked up by.
		MenuButton.setTag("Menu");
		// 绑定事件
		MenuButton.setOnClickListener(onClickSend);
		//IO
		InOrOutButton = (MyButton) this.linearLayout
				.findViewById(R.id.InOrOutButton);
		InOrOutButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(InOrOutButton,
				"BlueRay/InOrOutUnSelected.png");
		InOrOutButton.setTag("IO");
		// 绑定事件
		InOrOutButton.setOnClickListener(onClickSend);
		//输入
		InputButton = (MyButton) this.linearLayout
				.findViewById(R.id.InputButton);
		InputButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(InputButton,
				"BlueRay/InputUnSelected.png");
		InputButton.setTag("Media Source");
		// 绑定事件
		InputButton.setOnClickListener(onClickSend);
		//多媒体
		MulitiButton = (MyButton) this.linearLayout
				.findViewById(R.id.MulitiButton);
		MulitiButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(MulitiButton,
				"BlueRay/MultiUnSelected.png");
		MulitiButton.setTag("Media");
		// 绑定事件
		MulitiButton.setOnClickListener(onClickSend);
		//设置
		SetUpButton = (MyButton) this.linearLayout
				.findViewById(R.id.SetUpButton);
		SetUpButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(SetUpButton,
				"BlueRay/SetUpUnSelected.png");
		SetUpButton.setTag("Set");
		// 绑定事件
		SetUpButton.setOnClickListener(onClickSend);
		//电源
		PowerButton = (MyButton) this.linearLayout
				.findViewById(R.id.PowerButton);
		PowerButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(PowerButton,
				"BlueRay/PowerUnSelected.png");
		// Power starts tagged "关"; send flips it on each click, so this tag alternates between "开"
		// and "关", and showStatus maps both to the same power images.
		PowerButton.setTag("关");
		// 绑定事件
		PowerButton.setOnClickListener(onClickSend);
		//字幕
		SubtitleButton = (MyButton) this.linearLayout
				.findViewById(R.id.SubtitleButton);
		SubtitleButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(SubtitleButton,
				"BlueRay/SubtitleUnSelected.png");
		SubtitleButton.setTag("Word");
		// 绑定事件
		SubtitleButton.setOnClickListener(onClickSend);
		//返回
		ReturnButton = (MyButton) this.linearLayout
				.findViewById(R.id.ReturnButton);
		ReturnButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(ReturnButton,
				"BlueRay/ReturnUnSelected.png");
		ReturnButton.setTag("Return");
		// 绑定事件
		ReturnButton.setOnClickListener(onClickSend);
		//LR
		LeftAndRightButton = (MyButton) this.linearLayout
				.findViewById(R.id.LeftAndRightButton);
		LeftAndRightButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(LeftAndRightButton,
				"BlueRay/LeftOrRightUnSelected.png");
		LeftAndRightButton.setTag("LR");
		// 绑定事件
		LeftAndRightButton.setOnClickListener(onClickSend);
		//后退
		LeftFastButton = (MyButton) this.linearLayout
				.findViewById(R.id.LeftFastButton);
		LeftFastButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(LeftFastButton,
				"BlueRay/LeftFastUnSelected.png");
		LeftFastButton.setTag("Quick Backward");
		// 绑定事件
		LeftFastButton.setOnClickListener(onClickSend);
		//播放
		PlayButton = (MyButton) this.linearLayout
				.findViewById(R.id.PlayButton);
		PlayButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(PlayButton,
				"BlueRay/PlayUnSelected.png");
		PlayButton.setTag("Play");
		// 绑定事件
		PlayButton.setOnClickListener(onClickSend);
		//快进
		RightFastButton = (MyButton) this.linearLayout
				.findViewById(R.id.RightFastButton);
		RightFastButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(RightFastButton,
				"BlueRay/RightFastUnSelected.png");
		RightFastButton.setTag("Quick Forward");
		// 绑定事件
		RightFastButton.setOnClickListener(onClickSend);
		//上一页
		UpNextButton = (MyButton) this.linearLayout
				.findViewById(R.id.UpNextButton);
		UpNextButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(UpNextButton,
				"BlueRay/UpNextUnSelected.png");
		UpNextButton.setTag("Last");
		// 绑定事件
		UpNextButton.setOnClickListener(onClickSend);
		//停止
		StopButton = (MyButton) this.linearLayout
				.findViewById(R.id.StopButton);
		StopButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(StopButton,
				"BlueRay/StopUnSelected.png");
		StopButton.setTag("Stop");
		// 绑定事件
		StopButton.setOnClickListener(onClickSend);
		//下一页
		DownNextButton = (MyButton) this.linearLayout
				.findViewById(R.id.DownNextButton);
		DownNextButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(DownNextButton,
				"BlueRay/DownNextUnSelected.png");
		DownNextButton.setTag("Next");
		// 绑定事件
		DownNextButton.setOnClickListener(onClickSend);

		//音量+
		VOLAddButton = (MyButton) this.linearLayout
				.findViewById(R.id.VOLAddButton);
		VOLAddButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(VOLAddButton,
				"BlueRay/VOLAddUnSelected.png");
		VOLAddButton.setTag("VOL+");
		// 绑定事件
		VOLAddButton.setOnClickListener(onClickSend);
		//音量-
		VOLRedButton = (MyButton) this.linearLayout
				.findViewById(R.id.VOLRedButton);
		VOLRedButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(VOLRedButton,
				"BlueRay/VOLRedUnSelected.png");
		VOLRedButton.setTag("VOL-");
		// 绑定事件
		VOLRedButton.setOnClickListener(onClickSend);
		//静音
		MuteButton = (MyButton) this.linearLayout
				.findViewById(R.id.MuteButton);
		MuteButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(MuteButton,
				"BlueRay/MuteUnSelected.png");
		MuteButton.setTag("Mute");
		// 绑定事件
		MuteButton.setOnClickListener(onClickSend);


		//向上按钮
		UpButton = (MyButton) this.linearLayout.findViewById(R.id.up_Button);
		UpButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(UpButton,
				"BlueRay/UpUnSelected.png");
		UpButton.setTag("Up");
		// 绑定事件
		UpButton.setOnClickListener(onClickSend);
		//向下按钮
		DownButton = (MyButton) this.linearLayout
				.findViewById(R.id.down_Button);
		DownButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(DownButton,
				"BlueRay/DownUnSelected.png");
		DownButton.setTag("Down");
		// 绑定事件
		DownButton.setOnClickListener(onClickSend);
		//向左按钮
		LeftButton = (MyButton) this.linearLayout
				.findViewById(R.id.left_Button);
		LeftButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(LeftButton,
				"BlueRay/LeftUnSelected.png");
		LeftButton.setTag("Left");
		// 绑定事件
		LeftButton.setOnClickListener(onClickSend);

		//向右按钮
		RightButton = (MyButton) this.linearLayout
				.findViewById(R.id.right_Button);
		RightButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(RightButton,
				"BlueRay/RightUnSelected.png");
		RightButton.setTag("Right");
		// 绑定事件
		RightButton.setOnClickListener(onClickSend);

		//确定按钮
		OkButton = (MyButton)this.linearLayout
				.findViewById(R.id.ok_Button);
		OkButton.setOnTouchListener(onClick1);
		DrawableManager.SetControlBackground(OkButton,
				"BlueRay/OkUnSelected.png");
		OkButton.setTag("OK");
		OkButton.setOnClickListener(onClickSend);

	}

	/**
	 * 获取LinearLayout
	 */
	public LinearLayout GetLinearLayout(){
		// Returns whatever SetLinearLayout last stored, or null before its first call.
		return linearLayout;
	}

	/**
	 * 菜单
	 */
	private MyButton MenuButton;
	/**
	 * IO
	 */
	private MyButton InOrOutButton;
	/**
	 * 输入
	 */
	private MyButton InputButton;
	/**
	 * 多功能
	 */
	private MyButton MulitiButton;
	/**
	 * 设置
	 */
	private MyButton SetUpButton;
	/**
	 * 电源
	 */
	private MyButton PowerButton;
	/**
	 * 字幕
	 */
	private MyButton SubtitleButton;
	/**
	 * 返回
	 */
	private MyButton ReturnButton;
	/**
	 * LR
	 */
	private MyButton LeftAndRightButton;
	/**
	 * 后退
	 */
	private MyButton LeftFastButton;
	/**
	 * 播放
	 */
	private MyButton PlayButton;
	/**
	 * 快进
	 */
	private MyButton RightFastButton;
	/**
	 * 上一页
	 */
	private MyButton UpNextButton;
	/**
	 * 停止
	 */
	private MyButton StopButton;
	/**
	 * 下一页
	 */
	private MyButton DownNextButton;
	/**
	 * 音量加
	 */
	private MyButton VOLAddButton;
	/**
	 * 音量减
	 */
	private MyButton VOLRedButton;
	/**
	 * 静音
	 */
	private MyButton MuteButton;
	/**
	 * 上
	 */
	private MyButton UpButton;
	/**
	 * 下
	 */
	private MyButton DownButton;
	/**
	 * 左
	 */
	private MyButton LeftButton;
	/**
	 * 右
	 */
	private MyButton RightButton;
	/**
	 * 确定按钮
	 */
	private MyButton OkButton;
	/**
	 * BlueRay
	 */
	public BlueRay BlueRay;


	/**
	 * 按钮点击开始事件
	 */
	private OnClickListener onClickSend = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// All buttons share this one listener; the pressed view is passed on whole so send can
			// tell buttons apart by tag and pick out power by identity.
			send(v);
		}
	};

	/**
	 * 按钮点击事件
	 * @param v
	 */
	private void send(View v) {
		//如果电源
		if(v.equals(PowerButton)){
			// The flip happens before the tag is read below, so the name looked up is the new
			// state: from the initial "关" the first click sets "开" and asks for the "开" data, the
			// second sets "关" again. It also happens when nothing ends up being sent.
			if("开".equals(""+v.getTag()))
				v.setTag("关");
			else
				v.setTag("开");
		}
		//获取需要控制的数据
		String Name = ""+ v.getTag();
		// Name is built by string concatenation, so a null tag would become the text "null"; every
		// button wired in SetLinearLayout has a tag. With no BlueRay assigned, a press does
		// nothing beyond the power flip above.
		if(BlueRay!=null) {
			// A name with no ControlData is dropped without notice. Of the data found, only the
			// three switch-type commands tested next are sent; any other command is ignored.
			ControlData controlData = BlueRay.GetControlData(Name);
			//查看数据不为空
			if (controlData != null) {

				//开关机命令
				if (controlData.Commmand == Commands.通用开关
						|| controlData.Commmand == Commands.场景控制
						|| controlData.Commmand == Commands.序列开关) {
					//如果串口优先打开
					if (Global.Enable_SerialPort) {
						//获取数据
						byte[] sendBytes = SendDatas1.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2});
						// Global.Enable_SerialPort is read on every press, so changing it takes
						// effect on the next click. In both branches Object1 and Object2 are cast
						// to byte, which keeps only the low eight bits: 300 becomes 44, and 255
						// becomes -1 as a signed Java byte.
						SerialPortClass.Datas _data = new SerialPortClass.Datas();
						_data.sendDatas = sendBytes;
						// The ControlData travels with its frame, so whatever takes items off the
						// queue can still tell which command each frame came from.
						_data.mControlData=controlData;

						// The frame is only queued; this class never sends or waits on it, so the
						// click returns at once.
						SerialPortClass.sendDatasArrayList.add(_data);

					} else {
						//发送指令
						SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2}, 0, BlueRay.MyRoom.InetAddress, BlueRay.MyRoom.Port);
					}
				}
			}
		}
	}

	/**
	 * 按下按钮时显示不一样的颜色
	 */
	private OnTouchListener onClick1 = new OnTouchListener() {
		// Runs for every touch event on any of the buttons, before the view's own touch handling.
		public boolean onTouch(View v, MotionEvent event) {
			showStatus(v, event);
			// Returning false leaves the event unconsumed, so the button's own handling still runs
			// and its click listener fires after release; returning true would stop send from ever
			// being called.
			return false;
		}
	};
	/**
	 * 按下按钮时显示不一样的颜色
	 * @param v
	 * @param event
	 */
	private void showStatus(View v, MotionEvent event) {
		// The cast requires every view given onClick1 to be a Button, since its text colour is set
		// through it.
		Button tempBtn = (Button) v;
		// KeyEvent.ACTION_DOWN and ACTION_UP share their values with MotionEvent's, so these tests
		// match a press and a release; moves and any other action change neither colour nor image.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// A tag that matches no branch below still turns yellow but keeps its image. Both
			// power tags map to one picture, so the pressed look does not depend on the power
			// state.
			String Name = "" + v.getTag();
			// The colour comes from the resources of Global.GetCurrentActivity(), so a current
			// activity must be set while buttons are touched.
			tempBtn.setTextColor(Global.GetCurrentActivity().getResources()
					.getColor(R.color.Yellow));
			if (Name.equals("Up"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/UpSelected.png");
			else if (Name.equals("Down"))
				DrawableManager.SetControlBackground(v, "BlueRay/down.png");
			else if (Name.equals("Left"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/LeftSelected.png");
			else if (Name.equals("Right"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/RightSelected.png");
			else if (Name.equals("OK"))
				DrawableManager.SetControlBackground(v, "BlueRay/OKSelected.png");
			else if (Name.equals("Next"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/DownNextSelected.png");
			else if (Name.equals("Last"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/UpNextSelected.png");
			else if (Name.equals("Quick Backward"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/LeftFastSelected.png");
			else if (Name.equals("Quick Forward"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/RightFastSelected.png");
			else if (Name.equals("Play"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/PlaySelected.png");
			else if (Name.equals("VOL+"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/VOLAddSelected.png");
			else if (Name.equals("Mute"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/MuteSelected.png");
			else if (Name.equals("VOL-"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/VOLRedSelected.png");
			else if (Name.equals("开"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/PowerSelected.png");
			else if (Name.equals("关"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/PowerSelected.png");
			else if (Name.equals("Return"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/ReturnSelected.png");
			else if (Name.equals("Menu"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/MenuSelected.png");
			else if (Name.equals("LR"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/LeftOrRightSelected.png");
			else if (Name.equals("Word"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/SubtitleSelected.png");
			else if (Name.equals("IO"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/InOrOutSelected.png");
			else if (Name.equals("Stop"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/StopSelected.png");
			else if (Name.equals("Set"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/SetUpSelected.png");
			else if (Name.equals("Pause"));
			else if (Name.equals("Media"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/MultiSelected.png");
			else if (Name.equals("Media Source"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/InputSelected.png");

		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			// The release branch restores the default text colour and the unselected image that
			// SetLinearLayout first gave each button, so the two if-chains must cover the same
			// tags.
			String Name = "" + v.getTag();
			tempBtn.setTextColor(Global.GetCurrentActivity().getResources()
					.getColor(R.color.DefaultColor));
			// Release is handled here before the click reaches send, so for power the tag still
			// holds the old value; since "开" and "关" share one image, the swap is right either
			// way.
			if (Name.equals("Up"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/UpUnSelected.png");
			else if (Name.equals("Down"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/DownUnSelected.png");
			else if (Name.equals("Left"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/LeftUnSelected.png");
			else if (Name.equals("Right"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/RightUnSelected.png");
			else if (Name.equals("OK"))
				DrawableManager.SetControlBackground(v, "BlueRay/OkUnSelected.png");
			else if (Name.equals("Next"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/DownNextUnSelected.png");
			else if (Name.equals("Last"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/UpNextUnSelected.png");
			else if (Name.equals("Quick Backward"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/LeftFastUnSelected.png");
			else if (Name.equals("Quick Forward"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/RightFastUnSelected.png");
			else if (Name.equals("Play"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/PlayUnSelected.png");
			else if (Name.equals("VOL+"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/VOLAddUnSelected.png");
			else if (Name.equals("Mute"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/MuteUnSelected.png");
			else if (Name.equals("VOL-"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/VOLRedUnSelected.png");
			else if (Name.equals("开"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/PowerUnSelected.png");
			else if (Name.equals("关"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/PowerUnSelected.png");
			else if (Name.equals("Return"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/ReturnUnSelected.png");
			else if (Name.equals("Menu"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/MenuUnSelected.png");
			else if (Name.equals("LR"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/LeftOrRightUnSelected.png");
			else if (Name.equals("Word"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/SubtitleUnSelected.png");
			else if (Name.equals("IO"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/InOrOutUnSelected.png");
			else if (Name.equals("Stop"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/StopUnSelected.png");
			else if (Name.equals("Set"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/SetUpUnSelected.png");
			else if (Name.equals("Pause"));
			else if (Name.equals("Media"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/MultiUnSelected.png");
			else if (Name.equals("Media Source"))
				DrawableManager.SetControlBackground(v,
						"BlueRay/InputUnSelected.png");

		}
	}

}
