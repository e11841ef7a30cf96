/*
 * Builds the projector remote-control screen inside the main activity's middle container and turns
 * button presses into device commands. `Show` keeps one shared instance, points it at a
 * `Projector`, and rebuilds the screen. Every button gets the same touch listener and the same
 * click listener, and its tag string is the key both of them use. On touch, `showStatus` swaps the
 * pressed and released images by tag. On click, `send` looks the tag up in the projector's control
 * data, queues the command for the serial port or the network, and then holds the calling thread
 * for an optional delay.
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
import com.ObteTra.obtetra.Manager.Projector;
import com.ObteTra.obtetra.Manager.SendDatas;

import java.util.Calendar;

//投影机控制界面
public class ProjectorManager {
	/**
	 * Container the screen is inflated into. It is taken from the main activity on every
	 * `iniAllControls` call, and `GetLinearLayout` returns it.
	 */
	private LinearLayout linearLayout = null;
	/**
	 * Source of `ControlData` for `send`. It is read at click time, so when `Show` replaces it,
	 * the next press uses the new projector.
	 */
	public Projector projector;

	/**
	 * Shared instance. It stays null until `Show` is first called with a non-null projector.
	 */
	public static ProjectorManager projectorManager;

	
	//私有构造函数
	private ProjectorManager(Projector _projector){
		projector = _projector;
	}
	
	//初始化 
	public static void Show(Projector _projector) {
		// A null projector is ignored completely: no instance is created and the screen is left as
		// it was.
		if(_projector != null){
			if (projectorManager == null) {
				projectorManager = new ProjectorManager(_projector);
			} else {
				// With an existing instance, only the projector is swapped; the controls are still
				// rebuilt below.
				projectorManager.projector = _projector;
			}			
			// The layout is re-inflated on every `Show`, so the button fields always refer to the
			// views of the latest inflate.
			projectorManager.iniAllControls();
		}
	}
		
	/**
	 * Logo that only gets a background image; it has no listeners.
	 */
	private Button projetorLogo;

	/**
	 * For each button below, the tag set in `iniAllControls` must match a branch in `showStatus`
	 * to change images and must be a key known to `projector.GetControlData` to send anything.
	 */
	private MyButton PowerButton;
	private MyButton MenuButton;
	private MyButton ExitButton;
	private MyButton Button16_9;
	private MyButton Button4_3;
	private MyButton ContrastButton;
	private MyButton BrightnessButton;
	private MyButton ModeButton;
	private MyButton AutoButton;
	private MyButton ScreenUpButton;
	private MyButton ScreenStopButton;
	private MyButton ScreenDownButton;
	private MyButton ComputerButton;
	private MyButton VideoButton;
	private MyButton HDButton;
	private MyButton RiseButton;
	private MyButton StopButton;
	private MyButton DeclineButton;
	private MyButton EZOOMAddButton;
	private MyButton EZOOMReductButton;
	private MyButton UpButton;
	private MyButton DownButton;
	private MyButton LeftButton;
	private MyButton RightButton;
	private MyButton OkButton;
	

	//所有相关控件相关的事件、相关样式设置
	public void iniAllControls() {
		// Requires `MainActivity.CurrentMainActivity` and its middle layout to exist before `Show`
		// is called; otherwise this line throws.
		linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
		// Clears the previous screen first; without this the projector layout would be added after
		// whatever views were already there.
		linearLayout.removeAllViews();
		// Inflating with the container as root attaches the new views to it, which is why the
		// `findViewById` calls below search `linearLayout`.
		Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.projector, linearLayout);		
		DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout, ("Projector/Background.png"), true);

		projetorLogo = (Button)linearLayout.findViewById(R.id.projetorLogo);
		DrawableManager.SetControlBackground(projetorLogo, "Projector/ProjectorLogo.png");
		
		// Every button is wired the same way: touch listener for the images, released image, tag
		// as the command key, click listener for sending.
		PowerButton = (MyButton) linearLayout.findViewById(R.id.PowerButton);
		PowerButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(PowerButton, "BlueRay/PowerUnSelected.png");
		// The power button starts tagged "Close", and `send` flips the tag before the lookup. The
		// first press therefore looks up "Open", the second "Close", and so on.
		PowerButton.setTag("Close");
		PowerButton.setOnClickListener(onClickSend);
		
		MenuButton = (MyButton) linearLayout.findViewById(R.id.MenuButton);
		MenuButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(MenuButton, "Projector/SceneUnSelected.png");
		MenuButton.setTag("Menu");
		MenuButton.setOnClickListener(onClickSend);
		
		ExitButton = (MyButton) linearLayout.findViewById(R.id.ExitButton);
		ExitButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(ExitButton, "Projector/SceneUnSelected.png");
		ExitButton.setTag("Exit");
		ExitButton.setOnClickListener(onClickSend);
		
		Button16_9 = (MyButton) linearLayout.findViewById(R.id.Button16);
		Button16_9.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(Button16_9, "Projector/SceneUnSelected.png");
		Button16_9.setTag("16:9");
		Button16_9.setOnClickListener(onClickSend);
		
		Button4_3 = (MyButton) linearLayout.findViewById(R.id.Button4);
		Button4_3.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(Button4_3, "Projector/SceneUnSelected.png");
		Button4_3.setTag("4:3");
		Button4_3.setOnClickListener(onClickSend);
		
		ContrastButton = (MyButton) linearLayout.findViewById(R.id.ContrastButton);
		ContrastButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(ContrastButton, "Projector/SceneUnSelected.png");
		ContrastButton.setTag("Contrast");
		ContrastButton.setOnClickListener(onClickSend);
		
		BrightnessButton = (MyButton) linearLayout.findViewById(R.id.BrightnessButton);
		BrightnessButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(BrightnessButton, "Projector/SceneUnSelected.png");
		BrightnessButton.setTag("Brightness");
		BrightnessButton.setOnClickListener(onClickSend);
		
		ModeButton = (MyButton) linearLayout.findViewById(R.id.ModeButton);
		ModeButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(ModeButton, "Projector/SceneUnSelected.png");
		ModeButton.setTag("Mode");
		ModeButton.setOnClickListener(onClickSend);
		
		AutoButton = (MyButton) linearLayout.findViewById(R.id.AutoButton);
		AutoButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(AutoButton, "Projector/SceneUnSelected.png");
		// Tags are compared with `equals`, so these strings must match the `showStatus` branches
		// and the control-data keys character for character.
		AutoButton.setTag("自动");
		AutoButton.setOnClickListener(onClickSend);
		
		ScreenUpButton = (MyButton) linearLayout.findViewById(R.id.ScreenUpButton);
		ScreenUpButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(ScreenUpButton, "Projector/ScreenRisesUnSelected.png");
		ScreenUpButton.setTag("影幕升");
		ScreenUpButton.setOnClickListener(onClickSend);
		
		ScreenStopButton = (MyButton) linearLayout.findViewById(R.id.ScreenStopButton);
		ScreenStopButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(ScreenStopButton, "Projector/ScreenStopUnSelected.png");
		// This button's key is "Source"; `showStatus` maps "Source" to the screen-stop images.
		ScreenStopButton.setTag("Source");
		ScreenStopButton.setOnClickListener(onClickSend);
		
		ScreenDownButton = (MyButton) linearLayout.findViewById(R.id.ScreenDownButton);
		ScreenDownButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(ScreenDownButton, "Projector/ScreenLowerUnSelected.png");
		ScreenDownButton.setTag("影幕降");
		ScreenDownButton.setOnClickListener(onClickSend);
		
		ComputerButton = (MyButton) linearLayout.findViewById(R.id.ComputerButton);
		ComputerButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(ComputerButton, "Projector/ComputerUnSelected.png");
		ComputerButton.setTag("电脑");
		ComputerButton.setOnClickListener(onClickSend);
		
		VideoButton = (MyButton) linearLayout.findViewById(R.id.VideoButton);
		VideoButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(VideoButton, "Projector/VideoUnSelected.png");
		VideoButton.setTag("视频");
		VideoButton.setOnClickListener(onClickSend);
		
		HDButton = (MyButton) linearLayout.findViewById(R.id.HDButton);
		HDButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(HDButton, "Projector/HDUnSelected.png");
		HDButton.setTag("高清");
		HDButton.setOnClickListener(onClickSend);
		
		RiseButton = (MyButton) linearLayout.findViewById(R.id.RiseButton);
		RiseButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(RiseButton, "Projector/RiseUnSelected.png");
		RiseButton.setTag("上升");
		RiseButton.setOnClickListener(onClickSend);
		
		StopButton = (MyButton) linearLayout.findViewById(R.id.StopButton);
		StopButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(StopButton, "Projector/StopUnSelected.png");
		StopButton.setTag("停止");
		StopButton.setOnClickListener(onClickSend);
		
		DeclineButton = (MyButton) linearLayout.findViewById(R.id.DeclineButton);
		DeclineButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(DeclineButton, "Projector/DeclineUnSelected.png");
		DeclineButton.setTag("下降");
		DeclineButton.setOnClickListener(onClickSend);
		
		EZOOMAddButton = (MyButton) linearLayout.findViewById(R.id.EZOOMAddButton);
		EZOOMAddButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(EZOOMAddButton, "Projector/AddUnSelected.png");
		EZOOMAddButton.setTag("EZoom+");
		EZOOMAddButton.setOnClickListener(onClickSend);
		
		EZOOMReductButton = (MyButton) linearLayout.findViewById(R.id.EZOOMReductButton);
		EZOOMReductButton.setOnTouchListener(onTouch);
		DrawableManager.SetControlBackground(EZOOMReductButton, "Projector/ReductUnSelected.png");
		EZOOMReductButton.setTag("EZoom-");
		EZOOMReductButton.setOnClickListener(onClickSend);
		
		// The direction and OK buttons use the `BlueRay` image set; `showStatus` changes the
		// touched view itself for these five tags.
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
	}
	
	//按下控制开关
	private View.OnClickListener onClickSend = new View.OnClickListener() {
		public void onClick(View v) {
			send(v);
		}
	};
	
		 /**
		  * Returning false leaves the event unconsumed, so the button's own touch handling still
		  * runs and fires `onClickSend`. Returning true would stop clicks entirely.
		  */
		 private View.OnTouchListener onTouch = new View.OnTouchListener() {
			 @Override
			 public boolean onTouch(View v, MotionEvent event) {
			  showStatus(v, event);
			  return false;
			 }
		};
		
		//界面颜色相关逻辑实现
		private void showStatus(View v,MotionEvent event) {
			// The cast means this listener only works on views that are `Button`s.
			Button tempBtn=(Button)v;
			String session = null;
			if(event.getAction() == MotionEvent.ACTION_DOWN){
	        	// Concatenating with "" turns a null tag into the text "null" instead of throwing.
	        	// A tag with no matching branch only changes the text colour.
	        	session=v.getTag() + "";
	        			        	
		        // Pressed text colour; `ACTION_UP` below restores `DefaultColor`.
		        tempBtn.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.Yellow));

		        if(session.equals("Up")){
		        	DrawableManager.SetControlBackground(v, "BlueRay/UpSelected.png");
		        }
		        else if(session.equals("Down")){
		        	DrawableManager.SetControlBackground(v, "BlueRay/down.png");
		        }
		        else if(session.equals("Left")){
		        	DrawableManager.SetControlBackground(v, "BlueRay/LeftSelected.png");
		        }
		        else if(session.equals("Right")){
		        	DrawableManager.SetControlBackground(v, "BlueRay/RightSelected.png");
		        }
		        else if(session.equals("OK")){
		        	DrawableManager.SetControlBackground(v, "BlueRay/OKSelected.png");
		        }else if (session.equals("Open")) {
		        	DrawableManager.SetControlBackground(PowerButton, "BlueRay/PowerSelected.png");
		        	
				}else if (session.equals("Close")) {
		        	DrawableManager.SetControlBackground(PowerButton, "BlueRay/PowerSelected.png");
					
				}else if (session.equals("Menu")) {
		        	DrawableManager.SetControlBackground(MenuButton, "Projector/SceneSelected.png");
					
				}else if (session.equals("Exit")) {
		        	DrawableManager.SetControlBackground(ExitButton, "Projector/SceneSelected.png");
					
				}else if (session.equals("16:9")) {
		        	DrawableManager.SetControlBackground(Button16_9, "Projector/SceneSelected.png");
					
				}else if (session.equals("4:3")) {
		        	DrawableManager.SetControlBackground(Button4_3, "Projector/SceneSelected.png");
					
				}else if (session.equals("Contrast")) {
		        	DrawableManager.SetControlBackground(ContrastButton, "Projector/SceneSelected.png");
					
				}else if (session.equals("Brightness")) {
		        	DrawableManager.SetControlBackground(BrightnessButton, "Projector/SceneSelected.png");
					
				}else if (session.equals("Mode")) {
		        	DrawableManager.SetControlBackground(ModeButton, "Projector/SceneSelected.png");
					
				}else if (session.equals("自动")) {
		        	DrawableManager.SetControlBackground(AutoButton, "Projector/SceneSelected.png");
					
				}else if (session.equals("影幕升")) {
		        	DrawableManager.SetControlBackground(ScreenUpButton, "Projector/ScreenRisesSelected.png");
					
				}else if (session.equals("Source")) {
		        	DrawableManager.SetControlBackground(ScreenStopButton, "Projector/ScreenStopSelected.png");
					
				}else if (session.equals("影幕降")) {
		        	DrawableManager.SetControlBackground(ScreenDownButton, "Projector/ScreenLowerSelected.png");
					
				}else if (session.equals("电脑")) {
		        	DrawableManager.SetControlBackground(ComputerButton, "Projector/ComputerSelected.png");
					
				}else if (session.equals("视频")) {
		        	DrawableManager.SetControlBackground(VideoButton, "Projector/VideoSelected.png");
					
				}else if (session.equals("高清")) {
		        	DrawableManager.SetControlBackground(HDButton, "Projector/HDSelected.png");
					
				}else if (session.equals("上升")) {
		        	DrawableManager.SetControlBackground(RiseButton, "Projector/RiseSelected.png");
					
				}else if (session.equals("停止")) {
		        	DrawableManager.SetControlBackground(StopButton, "Projector/StopSelected.png");
					
				}else if (session.equals("下降")) {
		        	DrawableManager.SetControlBackground(DeclineButton, "Projector/DeclineSelected.png");
					
				}else if (session.equals("EZoom+")) {
		        	DrawableManager.SetControlBackground(EZOOMAddButton, "Projector/AddSelected.png");
					
				}else if (session.equals("EZoom-")) {
		        	DrawableManager.SetControlBackground(EZOOMReductButton, "Projector/ReductSelected.png");
					
				}
			
	        } else if (event.getAction() == MotionEvent.ACTION_UP) {
	        	session=v.getTag() + "";
		        tempBtn.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
		        if(session.equals("Up")){
		        	DrawableManager.SetControlBackground(v, "BlueRay/UpUnSelected.png");
		        }
		        else if(session.equals("Down")){
		        	DrawableManager.SetControlBackground(v, "BlueRay/DownUnSelected.png");
		        }
		        else if(session.equals("Left")){
		        	DrawableManager.SetControlBackground(v, "BlueRay/LeftUnSelected.png");
		        }
		        else if(session.equals("Right")){
		        	DrawableManager.SetControlBackground(v, "BlueRay/RightUnSelected.png");
		        }
		        else if(session.equals("OK")){
		        	DrawableManager.SetControlBackground(v, "BlueRay/OkUnSelected.png");
		        }else if (session.equals("Open")) {
			    	DrawableManager.SetControlBackground(PowerButton, "BlueRay/PowerUnSelected.png");
			        	
				}else if (session.equals("Close")) {
			    	DrawableManager.SetControlBackground(PowerButton, "BlueRay/PowerUnSelected.png");
					
				}else if (session.equals("Menu")) {
			    	DrawableManager.SetControlBackground(MenuButton, "Projector/SceneUnSelected.png");
					
				}else if (session.equals("Exit")) {
			    	DrawableManager.SetControlBackground(ExitButton, "Projector/SceneUnSelected.png");
					
				}else if (session.equals("16:9")) {
			    	DrawableManager.SetControlBackground(Button16_9, "Projector/SceneUnSelected.png");
					
				}else if (session.equals("4:3")) {
			    	DrawableManager.SetControlBackground(Button4_3, "Projector/SceneUnSelected.png");
					
				}else if (session.equals("Contrast")) {
			    	DrawableManager.SetControlBackground(ContrastButton, "Projector/SceneUnSelected.png");
					
				}else if (session.equals("Brightness")) {
			    	DrawableManager.SetControlBackground(BrightnessButton, "Projector/SceneUnSelected.png");
					
				}else if (session.equals("Mode")) {
			    	DrawableManager.SetControlBackground(ModeButton, "Projector/SceneUnSelected.png");
					
				}else if (session.equals("自动")) {
			    	DrawableManager.SetControlBackground(AutoButton, "Projector/SceneUnSelected.png");
					
				}else if (session.equals("影幕升")) {
			    	// The screen-up, screen-stop, screen-down and HD release images carry a "1"
			    	// suffix, unlike the images set in `iniAllControls`. After the first press,
			    	// these buttons show that image set.
			    	DrawableManager.SetControlBackground(ScreenUpButton, "Projector/ScreenRisesUnSelected1.png");
					
				}else if (session.equals("Source")) {
			    	DrawableManager.SetControlBackground(ScreenStopButton, "Projector/ScreenStopUnSelected1.png");
					
				}else if (session.equals("影幕降")) {
			    	DrawableManager.SetControlBackground(ScreenDownButton, "Projector/ScreenLowerUnSelected1.png");
					
				}else if (session.equals("电脑")) {
			    	DrawableManager.SetControlBackground(ComputerButton, "Projector/ComputerUnSelected.png");
					
				}else if (session.equals("视频")) {
			    	DrawableManager.SetControlBackground(VideoButton, "Projector/VideoUnSelected.png");
					
				}else if (session.equals("高清")) {
			    	DrawableManager.SetControlBackground(HDButton, "Projector/HDUnSelected1.png");
					
				}else if (session.equals("上升")) {
			    	DrawableManager.SetControlBackground(RiseButton, "Projector/RiseUnSelected.png");
					
				}else if (session.equals("停止")) {
			    	DrawableManager.SetControlBackground(StopButton, "Projector/StopUnSelected.png");
					
				}else if (session.equals("下降")) {
			    	DrawableManager.SetControlBackground(DeclineButton, "Projector/DeclineUnSelected.png");
					
				}else if (session.equals("EZoom+")) {
			    	DrawableManager.SetControlBackground(EZOOMAddButton, "Projector/AddUnSelected.png");
					
				}else if (session.equals("EZoom-")) {
			    	DrawableManager.SetControlBackground(EZOOMReductButton, "Projector/ReductUnSelected.png");
					
				}
	        }
	}
		
		//取得当前布局
		public LinearLayout GetLinearLayout() {
			// Null until `iniAllControls` has run once.
			return linearLayout;
		}
	
	/**
	 * Sends the command for a pressed button. The power button first toggles its tag, then the tag
	 * is resolved to `ControlData`, and only three command kinds are dispatched.
	 */
	private void send(View v) {
		// Identity of the power button view decides the toggle. Example: tag "Open" becomes
		// "Close" and "Close" becomes "Open"; any other value also becomes "Open".
		if(v.equals(PowerButton)) {
			if("Open".equals(v.getTag()+ ""))
			{
				v.setTag("Close");				
			}
			else
			{
				v.setTag("Open");				
			}
		}
		String session=v.getTag() + "";
		// The power tag has already flipped at this point, even when returning here without
		// sending.
		if(projector==null) {
			return ;
		}
		// Lookup by tag. A null result means nothing is sent and there is no wait.
		ControlData controlData=projector.GetControlData(session);
		
		// Any command other than these three `Commands` values is ignored without feedback.
		if(controlData!=null && (controlData.Commmand == Commands.通用开关|| controlData.Commmand == Commands.场景控制 || controlData.Commmand == Commands.序列开关))
		{
			// `Global.Enable_SerialPort` chooses the route: a serial-port queue or the network
			// sender.
			if(Global.Enable_SerialPort){
				// Frame built from the command code, subnet, device and two payload bytes. The
				// casts keep only the low 8 bits of `Object1` and `Object2`, so for example 300
				// becomes 44.
				byte[] sendBytes = SendDatas1.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1,(byte) controlData.Object2});
				SerialPortClass.Datas _data = new SerialPortClass.Datas();
				_data.sendDatas = sendBytes;
				_data.mControlData = controlData;
				// Only queued here, in a static list shared through `SerialPortClass`; the bytes
				// are written elsewhere.
				SerialPortClass.sendDatasArrayList.add(_data);
			}
			else
			{
				// The network path addresses the frame with the room's `InetAddress` and `Port`
				// taken from `projector.MyRoom`.
				SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1,(byte) controlData.Object2}, 0, projector.MyRoom.InetAddress, projector.MyRoom.Port);
			}
			//发送后按Object3等待(毫秒)
			if(controlData.Object3!=0)
			{
				// Waits `Object3` milliseconds after queuing by polling the clock in 1 ms sleeps.
				// For example, `Object3` = 500 holds the calling thread, which for a click
				// listener is the main thread, for about half a second.
				Calendar tempCalendar=Calendar.getInstance();
				while(Calendar.getInstance().getTimeInMillis()-tempCalendar.getTimeInMillis()<controlData.Object3)
				{
					try {
						Thread.sleep(1);
						
					} catch (InterruptedException e) {
						// An interrupt is only printed; the loop keeps waiting until the full
						// delay has passed.
						e.printStackTrace();
					}
				}
			}
		}
	}
}
