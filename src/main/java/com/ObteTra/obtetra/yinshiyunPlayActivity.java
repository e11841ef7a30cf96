/*
 * Shows a live camera stream inside a screen of scene buttons. onCreate reads the device serial
 * passed as the "URL" extra and starts a background task that fetches the account's device list;
 * the task's message to mHandler then opens the matching camera on the SurfaceView on the main
 * thread. Each scene button is matched by its numeric tag to an AccessControl scene and shown with
 * that scene's remark. A click queues that scene's control commands to the current room through
 * SendDatas. The device list, serial and context sit in static fields, so every instance of this
 * screen shares them, and the back button and onDestroy both stop the stream.
 */
package com.ObteTra.obtetra;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ObteTra.obtetra.Manager.AccessControl;
import sendData.Commands;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Room;
import com.ObteTra.obtetra.Manager.Scene;
import com.ObteTra.obtetra.Manager.SendDatas;
import com.videogo.EzvizApplication;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.util.DataManager;
import com.videogo.ui.util.EZUtils;
import com.videogo.util.ConnectionDetector;

import java.util.List;

public class yinshiyunPlayActivity extends Activity {
	private Button ReturnButton;
	private EZDeviceInfo mEZDeviceInfo; //当前设备信息
    private SurfaceView mSurfaceView;//video 图像
	/**
	 * Static, so it holds the instance that most recently ran iniData; OpenCamera reads its
	 * strings through it.
	 */
	private static Context context=null;
	/**
	 * Serial of the device to play, compared with getDeviceSerial in getInstance; null until
	 * iniData runs.
	 */
	private static String URL=null;
	/**
	 * Written on the background thread in doInBackground and read on the main thread by
	 * getInstance; stays null if the fetch fails or is skipped.
	 */
	private static List<EZDeviceInfo> CurrentEZDeviceInfoList;
	/**
	 * Created once in OpenCamera and reused on later calls; null until a device with a camera is
	 * found, which both stop paths check.
	 */
	private EZPlayer mEZPlayer;//video 播放
	private TextView ToastView;
	/**
	 * The twelve scene buttons are told apart only by reference in OnClick; the scene each one
	 * sends comes from its layout tag.
	 */
	private Button Scene_11;
	private Button Scene_12;
	private Button Scene_13;
	private Button Scene_14;
	private Button Scene_15;
	private Button Scene_16;
	private Button Scene_21;
	private Button Scene_22;
	private Button Scene_23;
	private Button Scene_24;
	private Button Scene_25;
	private Button Scene_26;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yinshiyun_play_view);
		// iniData runs before iniView, yet the views OpenCamera needs are ready in time: the list
		// message is queued to the main thread and handled only after onCreate returns.
		iniData();
		iniView();
		
		
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {//处理虚拟按键栏显示/隐藏
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Reapplied on each focus gain because the system can show the bars again while
			// another window holds focus.
			hideVirtualButtons();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player exists only if OpenCamera got far enough to create it.
		if (mEZPlayer != null) {
			mEZPlayer.stopRealPlay();
		}
		
	}
	
	//初始化数据
	private  void iniData(){
		context=this;
		// getExtras() returns null when the intent carries no extras, so the caller must supply
		// the "URL" string; its value is used as a device serial, not a web address.
		URL = getIntent().getExtras().getString("URL");
		getCameraInfoList(true);
	}
	//实例化控件
	private  void iniView(){
		ReturnButton=(Button)findViewById(R.id.returnButton);
		ReturnButton.setOnClickListener(OnClick);
		DrawableManager.SetControlBackground(ReturnButton, "Monitor/Back.png");
	
		mSurfaceView=(SurfaceView)findViewById(R.id.yinshiyunPlaySurfaceView);
		ToastView=(TextView)findViewById(R.id.ToastTextView);
		// OpenCamera clears this after starting play or replaces it with a status text; if the
		// list fetch fails it stays as is.
		ToastView.setText("Loading...");
		Scene_11=(Button)findViewById(R.id.accessScene_11);
		Scene_11.setOnClickListener(OnClick);
		iniViewState(Scene_11);
		
		Scene_12=(Button)findViewById(R.id.accessScene_12);
		Scene_12.setOnClickListener(OnClick);
		iniViewState(Scene_12);
		
		Scene_13=(Button)findViewById(R.id.accessScene_13);
		Scene_13.setOnClickListener(OnClick);
		iniViewState(Scene_13);
		
		Scene_14=(Button)findViewById(R.id.accessScene_14);
		Scene_14.setOnClickListener(OnClick);
		iniViewState(Scene_14);
	
		Scene_15=(Button)findViewById(R.id.accessScene_15);
		Scene_15.setOnClickListener(OnClick);
		iniViewState(Scene_15);
		
		Scene_16=(Button)findViewById(R.id.accessScene_16);
		Scene_16.setOnClickListener(OnClick);
		iniViewState(Scene_16);
		
		Scene_21=(Button)findViewById(R.id.accessScene_21);
		Scene_21.setOnClickListener(OnClick);
		iniViewState(Scene_21);
		
		Scene_22=(Button)findViewById(R.id.accessScene_22);
		Scene_22.setOnClickListener(OnClick);
		iniViewState(Scene_22);
		
		Scene_23=(Button)findViewById(R.id.accessScene_23);
		Scene_23.setOnClickListener(OnClick);
		iniViewState(Scene_23);
		
		Scene_24=(Button)findViewById(R.id.accessScene_24);
		Scene_24.setOnClickListener(OnClick);
		iniViewState(Scene_24);
		
		Scene_25=(Button)findViewById(R.id.accessScene_25);
		Scene_25.setOnClickListener(OnClick);
		iniViewState(Scene_25);
		
		Scene_26=(Button)findViewById(R.id.accessScene_26);
		Scene_26.setOnClickListener(OnClick);
		iniViewState(Scene_26);
	}
	
  //隐藏虚拟按键，并且全屏
    private void hideVirtualButtons() {
    	// The immersive sticky flag exists only from API 19 on; older systems keep their bars.
    	if(Build.VERSION.SDK_INT >= 19) {
    		getWindow().getDecorView().setSystemUiVisibility (
    				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    				|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    				|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN
    				|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    		
    	}
	}
	//初始化房间设备状态控制按钮状态
	private  void  iniViewState(Button btn){
		// Every scene is checked, so if two scenes share the button's RowID the later one's remark
		// wins, and a button with no match keeps the layout's visibility and text. The tag must
		// parse as an int or parseInt throws; e.g. tag "11" matches a scene with RowID 11.
		for (int i = 0; i < AccessControl.SceneList.size(); i++) {
			Scene  mScene= AccessControl.SceneList.get(i);
			if (Integer.parseInt(btn.getTag().toString())==mScene.RowID) {
				btn.setVisibility(View.VISIBLE);
				btn.setText(mScene.Remark);
			}
		}
	}
	//控件点击事件
	private View.OnClickListener OnClick = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
         Button temBtn=(Button)v;
			// Stopping play before finish ends the stream at once; onDestroy stops it again later
			// behind the same null check.
			if(temBtn.equals(ReturnButton)){
				if (mEZPlayer != null) {
					mEZPlayer.stopRealPlay();
				}
				finish();
			}else if(temBtn.equals(Scene_11)){
				// The scene is looked up by the RowID held in the button tag, the same match
				// iniViewState uses to show the button.
				SendDate(AccessControl.GetScene(temBtn.getTag()));			
			}
			else if(temBtn.equals(Scene_12)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));			
			}
			else if(temBtn.equals(Scene_13)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));			
			}
			else if(temBtn.equals(Scene_14)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));			
			}
			else if(temBtn.equals(Scene_15)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));			
			}
			else if(temBtn.equals(Scene_16)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));			
			}
			else if(temBtn.equals(Scene_21)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));			
			}
			else if(temBtn.equals(Scene_22)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));			
			}
			else if(temBtn.equals(Scene_23)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));			
			}
			else if(temBtn.equals(Scene_24)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));			
			}
			else if(temBtn.equals(Scene_25)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));			
			}
			else if(temBtn.equals(Scene_26)){
				SendDate(AccessControl.GetScene(temBtn.getTag()));			
			}
		}
		
	};
	//场景控制接口
	private  void  SendDate(Scene  scene){
		// Entries are sent in list order; a command that is none of the seven checked below is
		// skipped without sending.
		for (int i = 0; i < scene.ControlDataList.size(); i++) {
			ControlData  controlData=scene.ControlDataList.get(i);
			if (controlData.Commmand==Commands.通用开关||
					controlData.Commmand==Commands.场景控制||
					controlData.Commmand==Commands.序列开关||
					controlData.Commmand==Commands.窗帘开关) {//如果是开关或者窗帘控制
				// Each int field is cast to byte, which keeps only the low 8 bits, e.g. 300
				// becomes 44 and 255 becomes -1. Switch and curtain commands carry two data bytes;
				// the other types carry four.
				SendDatas.AddSendData(controlData.Commmand.getCommand(),
						controlData.SubnetID, controlData.DeviceID, 
						  new byte[]{(byte)controlData.Object1,(byte)controlData.Object2},0,
						    Room.CurrentRoom.InetAddress,Room.CurrentRoom.Port);
			}else if (controlData.Commmand==Commands.调节控制) {//如果是是调节控制
				SendDatas.AddSendData(controlData.Commmand.getCommand(),
						controlData.SubnetID, controlData.DeviceID, 
						  new byte[]{(byte)controlData.Object1,(byte)controlData.Object2,(byte)controlData.Object3,(byte)controlData.Object4},0,
						    Room.CurrentRoom.InetAddress,Room.CurrentRoom.Port);
				
			}else if (controlData.Commmand==Commands.通用控制) {//如果是是通用控制
				SendDatas.AddSendData(controlData.Commmand.getCommand(),
						controlData.SubnetID, controlData.DeviceID, 
						  new byte[]{(byte)controlData.Object1,(byte)controlData.Object2,(byte)controlData.Object3,(byte)controlData.Object4},0,
						    Room.CurrentRoom.InetAddress,Room.CurrentRoom.Port);
				
			}else if (controlData.Commmand==Commands.面板控制) {//如果是是面板控制
				// Only panel-control entries pass 1000 in this argument; the others pass 0.
				SendDatas.AddSendData(controlData.Commmand.getCommand(),
						controlData.SubnetID, controlData.DeviceID, 
						  new byte[]{(byte)controlData.Object1,(byte)controlData.Object2,(byte)controlData.Object3,(byte)controlData.Object4},1000,
						    Room.CurrentRoom.InetAddress,Room.CurrentRoom.Port);
				
			}
		}
		
	}
	//场景控制接口
	private  void  SendDate_Serial(Scene  scene){
		// Builds the same two- or four-byte payloads as SendDate, but SendDatas1 returns the frame
		// instead of sending it, and each frame is queued with its source ControlData on
		// SerialPortClass.sendDatasArrayList.
		for (int i = 0; i < scene.ControlDataList.size(); i++) {
			ControlData  controlData=scene.ControlDataList.get(i);
			if (controlData.Commmand==Commands.通用开关||
					controlData.Commmand==Commands.场景控制||
					controlData.Commmand==Commands.序列开关||
					controlData.Commmand==Commands.窗帘开关) {//如果是开关或者窗帘控制
				byte[]  sendBytes=SendDatas1.AddSendData(controlData.Commmand.getCommand(),
						controlData.SubnetID, controlData.DeviceID, 
						  new byte[]{(byte)controlData.Object1,(byte)controlData.Object2});
				SerialPortClass.Datas  _data=new SerialPortClass.Datas();
				_data.sendDatas=sendBytes;
				_data.mControlData=controlData;
				SerialPortClass.sendDatasArrayList.add(_data);
			}else if (controlData.Commmand==Commands.调节控制) {//如果是是调节控制
				
				byte[]  sendBytes=SendDatas1.AddSendData(controlData.Commmand.getCommand(),
						controlData.SubnetID, controlData.DeviceID, 
						  new byte[]{(byte)controlData.Object1,(byte)controlData.Object2,(byte)controlData.Object3,(byte)controlData.Object4});
				
				SerialPortClass.Datas  _data=new SerialPortClass.Datas();
				_data.sendDatas=sendBytes;
				_data.mControlData=controlData;
				SerialPortClass.sendDatasArrayList.add(_data);
			}else if (controlData.Commmand==Commands.通用控制) {//如果是是通用控制
				
				byte[]  sendBytes=SendDatas1.AddSendData(controlData.Commmand.getCommand(),
						controlData.SubnetID, controlData.DeviceID, 
						  new byte[]{(byte)controlData.Object1,(byte)controlData.Object2,(byte)controlData.Object3,(byte)controlData.Object4});
				
				SerialPortClass.Datas  _data=new SerialPortClass.Datas();
				_data.sendDatas=sendBytes;
				_data.mControlData=controlData;
				SerialPortClass.sendDatasArrayList.add(_data);
			}else if (controlData.Commmand==Commands.面板控制) {//如果是是面板控制
				
				byte[]  sendBytes=SendDatas1.AddSendData(controlData.Commmand.getCommand(),
						controlData.SubnetID, controlData.DeviceID, 
						  new byte[]{(byte)controlData.Object1,(byte)controlData.Object2,(byte)controlData.Object3,(byte)controlData.Object4});
				SerialPortClass.Datas  _data=new SerialPortClass.Datas();
				_data.sendDatas=sendBytes;
				_data.mControlData=controlData;
				SerialPortClass.sendDatasArrayList.add(_data);
				
			}
		}
		
	}
	
    /**
     * 获取设备列表信息
     */
    private void getCameraInfoList(boolean headerOrFooter) {
        // A task started while the activity is finishing could post its message after the screen
        // is gone, so none is started.
        if (isFinishing()) {
            return ;
        }
        new GetCamersInfoListTask(headerOrFooter).execute();
    }

    private class GetCamersInfoListTask extends AsyncTask<Void, Void, List<EZDeviceInfo>> {
        public GetCamersInfoListTask(boolean headerOrFooter) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
           

        }

        @Override
        protected List<EZDeviceInfo> doInBackground(Void... params) {
            // Returning null here sends no message, so the camera is not opened and the Loading
            // text remains.
            if (isFinishing()) {
                return null;
            }
            if(!ConnectionDetector.isNetworkAvailable(yinshiyunPlayActivity.this)) {
                return null;
            }
            List<EZDeviceInfo> result = null;
            try {
                // Only the devices this call returns can later be matched by getInstance.
                result = EzvizApplication.getOpenSDK().getDeviceList(0,20);
                CurrentEZDeviceInfoList=result;
                // The list is stored in the static field before the message is sent, so the
                // handler on the main thread sees it set.
                mHandler.sendEmptyMessage(1985);
            } catch (BaseException e) {
                // On failure no message is sent and result stays null.
                ErrorInfo errorInfo = (ErrorInfo) e.getObject();
             
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<EZDeviceInfo> result) {
            super.onPostExecute(result);
            if (isFinishing()) {
                return;
            }
            
           
        }
    }
    private Handler mHandler = new Handler() {
    	   
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other messages, including any the player posts after setHandler in OpenCamera, fall
            // to default and are ignored.
            switch (msg.what) {
                case 1985://设备列表已获取，打开摄像头
                    // A list that arrives after the screen was left opens no camera, as no
                    // onDestroy would stop it.
                    if (!isFinishing()) {
                        OpenCamera();
                    }
                    break;
               
                default:
                    break;
            }
        }

    };
    /**
     * 根据设备序列号得到设备的实例
     */
    private EZDeviceInfo getInstance(String code) {

        // Linear search that returns the first device whose serial equals code; null when the list
        // is missing or has no match, e.g. before the fetch finishes.
        if (null != CurrentEZDeviceInfoList) {

            for (int i = 0; i < CurrentEZDeviceInfoList.size(); i++) {
                if (CurrentEZDeviceInfoList.get(i).getDeviceSerial().equals(code)) {
                    return CurrentEZDeviceInfoList.get(i);
                }
            }
        }else{
        	return null;
        }
        return null;
    }
    //打开摄像头并开始实时播放
    private void OpenCamera(){
    try {
        // A null serial never matches, since String.equals(null) is false, so it lands in the
        // first branch.
        mEZDeviceInfo = getInstance(URL);
        if (mEZDeviceInfo == null) {
			ToastView.setText("null！");
		}else if (mEZDeviceInfo.getStatus() == 2){
			ToastView.setText(context.getString(R.string.DeviceNoOnLine));
		}else if (!ConnectionDetector.isNetworkAvailable(this)) {
			Toast mToast = Toast.makeText(context, "The network is not available！", Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		}else {
			EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(
					mEZDeviceInfo, 0);
			if (cameraInfo != null) {
				// Reused when OpenCamera runs again, so each instance has at most one player.
				if (mEZPlayer == null) {
					mEZPlayer = EzvizApplication.getOpenSDK().createPlayer(
							cameraInfo.getDeviceSerial(),
							cameraInfo.getCameraNo());
				}
				if (mEZPlayer != null && mEZDeviceInfo != null) {
					// An encrypted device needs the verify code that DataManager holds for this
					// serial before play starts.
					if (mEZDeviceInfo.getIsEncrypt() == 1) {
						mEZPlayer
								.setPlayVerifyCode(DataManager.getInstance()
										.getDeviceSerialVerifyCode(
												cameraInfo.getDeviceSerial()));
					}
				  mEZPlayer.setHandler(mHandler);
				  // The surface holder is set before startRealPlay so the stream has a surface to
				  // draw on.
				  mEZPlayer.setSurfaceHold(mSurfaceView.getHolder());
				  mEZPlayer.startRealPlay();
				  ToastView.setText("");
				}
			}
		}
	 } catch (Exception e) {
  		  // Any exception in the steps above ends up here, and the screen text stays as it was.
  		  e.getStackTrace();
  	  }
    }  
    
}
