/*
 * Full-screen activity with a return button and twelve scene buttons. Each scene button whose tag
 * matches a scene's RowID in AccessControl.SceneList is shown and labelled with that scene's
 * Remark. Tapping one queues that scene's control data through SendDatas, addressed to the current
 * room. On create it registers itself in DataIOJni.playerView and clears DataIOJni.bIsStop.
 * Leaving by the return button or the back key sets bIsStop, calls DataIOJni.stop() and finishes.
 */
package com.obtebex;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ObteTra.obtetra.Manager.AccessControl;
import sendData.Commands;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Room;
import com.ObteTra.obtetra.Manager.Scene;
import com.ObteTra.obtetra.Manager.SendDatas;
import com.ObteTra.obtetra.R;

public class PlayerView extends Activity {

	PowerManager.WakeLock mWakeLock;
	String url;
	private Button ReturnButton;
	/**
	 * Scene buttons are told apart by reference in OnClick. Each button's tag must parse as an
	 * integer, because iniViewState compares it to a scene RowID.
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playerview);
		// AccessControl.SceneList must already be filled at this point, or no scene button is
		// revealed.
		iniView();
		// The previous stop flag is reset so a stop requested by an earlier screen does not carry
		// over to this one.
		DataIOJni.playerView = PlayerView.this;
		DataIOJni.bIsStop = false;
	}
	

	@Override
	protected void onDestroy() {
		// The field is cleared only if it still points here, because a newer PlayerView may
		// already have replaced it in its own onCreate before this one is destroyed.
		if (DataIOJni.playerView == PlayerView.this) {
			DataIOJni.playerView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) { // 如果布局有焦点了，再把虚拟按键隐藏
			hideVirtualButtons();
		}
	}
	/**
	 * Looks up each button, attaches the shared OnClick listener, and sets its initial state; only
	 * the return button gets a drawable background.
	 */
	private void iniView() {
		ReturnButton = (Button) findViewById(R.id.Return);
		ReturnButton.setOnClickListener(OnClick);
		DrawableManager.SetControlBackground(ReturnButton,
				"Monitor/Back.png");

        Scene_11 = (Button) findViewById(R.id.accessScene_11);
        Scene_11.setOnClickListener(OnClick);
        // iniViewState only ever makes a button visible, so a button with no matching scene keeps
        // the visibility set in the layout.
        iniViewState(Scene_11);

        Scene_12 = (Button) findViewById(R.id.accessScene_12);
        Scene_12.setOnClickListener(OnClick);
        iniViewState(Scene_12);

        Scene_13 = (Button) findViewById(R.id.accessScene_13);
        Scene_13.setOnClickListener(OnClick);
        iniViewState(Scene_13);

        Scene_14 = (Button) findViewById(R.id.accessScene_14);
        Scene_14.setOnClickListener(OnClick);
        iniViewState(Scene_14);

        Scene_15 = (Button) findViewById(R.id.accessScene_15);
        Scene_15.setOnClickListener(OnClick);
        iniViewState(Scene_15);

        Scene_16 = (Button) findViewById(R.id.accessScene_16);
        Scene_16.setOnClickListener(OnClick);
        iniViewState(Scene_16);

        Scene_21 = (Button) findViewById(R.id.accessScene_21);
        Scene_21.setOnClickListener(OnClick);
        iniViewState(Scene_21);

        Scene_22 = (Button) findViewById(R.id.accessScene_22);
        Scene_22.setOnClickListener(OnClick);
        iniViewState(Scene_22);

        Scene_23 = (Button) findViewById(R.id.accessScene_23);
        Scene_23.setOnClickListener(OnClick);
        iniViewState(Scene_23);

        Scene_24 = (Button) findViewById(R.id.accessScene_24);
        Scene_24.setOnClickListener(OnClick);
        iniViewState(Scene_24);

        Scene_25 = (Button) findViewById(R.id.accessScene_25);
        Scene_25.setOnClickListener(OnClick);
        iniViewState(Scene_25);

        Scene_26 = (Button) findViewById(R.id.accessScene_26);
        Scene_26.setOnClickListener(OnClick);
        iniViewState(Scene_26);
	}
	
	// 点击事件监听
	private View.OnClickListener OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The cast holds because iniView attaches this listener only to Buttons.
			Button temBtn = (Button) v;
			if (temBtn.equals(ReturnButton)) {
				// The shutdown order here is the same as for the back key in onKeyDown.
				DataIOJni.bIsStop = true;
				DataIOJni.stop();
				PlayerView.this.finish();
            }else if (temBtn.equals(Scene_11)) {
                // The tag is matched against RowID, as in iniViewState.
                Scene mScene = AccessControl.GetScene(temBtn.getTag());
                SendDate(mScene);
            }else if (temBtn.equals(Scene_12)) {
                // All twelve scene branches are identical, so any scene button takes the same
                // lookup-and-send path driven by its tag.
                Scene mScene = AccessControl.GetScene(temBtn.getTag());
                SendDate(mScene);
            }else if (temBtn.equals(Scene_13)) {
                Scene mScene = AccessControl.GetScene(temBtn.getTag());
                SendDate(mScene);
            }else if (temBtn.equals(Scene_14)) {
                Scene mScene = AccessControl.GetScene(temBtn.getTag());
                SendDate(mScene);
            }else if (temBtn.equals(Scene_15)) {
                Scene mScene = AccessControl.GetScene(temBtn.getTag());
                SendDate(mScene);
            }else if (temBtn.equals(Scene_16)) {
                Scene mScene = AccessControl.GetScene(temBtn.getTag());
                SendDate(mScene);
            }else if (temBtn.equals(Scene_21)) {
                Scene mScene = AccessControl.GetScene(temBtn.getTag());
                SendDate(mScene);
            }else if (temBtn.equals(Scene_22)) {
                Scene mScene = AccessControl.GetScene(temBtn.getTag());
                SendDate(mScene);
            }else if (temBtn.equals(Scene_23)) {
                Scene mScene = AccessControl.GetScene(temBtn.getTag());
                SendDate(mScene);
            }else if (temBtn.equals(Scene_24)) {
                Scene mScene = AccessControl.GetScene(temBtn.getTag());
                SendDate(mScene);
            }else if (temBtn.equals(Scene_25)) {
                Scene mScene = AccessControl.GetScene(temBtn.getTag());
                SendDate(mScene);
            }else if (temBtn.equals(Scene_26)) {
                Scene mScene = AccessControl.GetScene(temBtn.getTag());
                SendDate(mScene);
            }
		}
	};

	private void hideVirtualButtons() {//隐藏虚拟按键，并且全屏
		// IMMERSIVE_STICKY exists only from API 19 (KitKat), so older devices keep their system
		// bars.
		if (Build.VERSION.SDK_INT >= 19) {
			//for new api versions.
			View decorView = getWindow().getDecorView();
			// LAYOUT_STABLE and LAYOUT_FULLSCREEN lay content out as if the bars were gone, and
			// HIDE_NAVIGATION and FULLSCREEN hide both bars. With STICKY, a swipe shows them
			// briefly and they hide again on their own.
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);

		}
	}

	
	//界面状态设置
	private void iniViewState(Button btn) {

		// The whole list is scanned, so if several scenes share a RowID the last one's Remark
		// wins. A tag that is not numeric throws NumberFormatException, and a missing tag throws
		// NullPointerException.
		for (int i = 0; i < (AccessControl.SceneList.size()); i++) {
			Scene mScene = AccessControl.SceneList.get(i);
			if (Integer.parseInt(btn.getTag().toString()) == mScene.RowID) {
				btn.setVisibility(View.VISIBLE);
				btn.setText(mScene.Remark);
			}
		}
	}

    //发送数据
    private void SendDate(Scene scene) {
        // Control data is queued in list order, with one packet per entry. Entries whose command
        // is none of the listed ones are skipped. Room.CurrentRoom must be non-null.
        for (int i = 0; i < scene.ControlDataList.size(); i++) {
            ControlData controlData = scene.ControlDataList.get(i);
            if ((controlData.Commmand == Commands.通用开关) || (controlData.Commmand == Commands.场景控制) || (controlData.Commmand == Commands.序列开关)
                    || (controlData.Commmand == Commands.窗帘开关)) {
                // The four switch-style commands send a two-byte payload (Object1, Object2). Each
                // cast keeps only the low 8 bits, so 300 is sent as 44.
                SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID,
                        new byte[]{(byte) controlData.Object1, (byte) controlData.Object2}, 0, Room.CurrentRoom.InetAddress,
                        Room.CurrentRoom.Port);
            } else if (controlData.Commmand == Commands.调节控制) {
                // Adjust, general and panel control send four bytes (Object1 to Object4),
                // truncated to bytes in the same way.
                SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID,
                        new byte[]{(byte) controlData.Object1, (byte) controlData.Object2, (byte) controlData.Object3, (byte) controlData.Object4}, 0,
                        Room.CurrentRoom.InetAddress, Room.CurrentRoom.Port);
            } else if (controlData.Commmand == Commands.通用控制) {
                SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID,
                        new byte[]{(byte) controlData.Object1, (byte) controlData.Object2, (byte) controlData.Object3, (byte) controlData.Object4}, 0,
                        Room.CurrentRoom.InetAddress, Room.CurrentRoom.Port);
            } else if (controlData.Commmand == Commands.面板控制) {
                // This call passes 1000 as the fifth argument to AddSendData, where the other
                // branches pass 0.
                SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID,
                        new byte[]{(byte) controlData.Object1, (byte) controlData.Object2, (byte) controlData.Object3, (byte) controlData.Object4}, 1000,
                        Room.CurrentRoom.InetAddress, Room.CurrentRoom.Port);
            }
        }
    }


    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the default handling runs; the activity does nothing extra on a configuration
		// change.
		super.onConfigurationChanged(newConfig);

	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DataIOJni.bIsStop = true;
			DataIOJni.stop();
			PlayerView.this.finish();
			// Returning true consumes the key, so the default back handling does not finish the
			// activity a second time.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
