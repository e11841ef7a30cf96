package com.ObteTra.obtetra;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import sendData.Commands;
import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Room;
import com.ObteTra.obtetra.Manager.SendDatas;
import com.ObteTra.obtetra.Manager.Voice;

import java.util.ArrayList;

/**
 * Voice control of a room, shown plainly: one button per successful voice entry of the room
 * (VoiceControl.txt, "二级语音" sections), labelled with its keywords. A tap sends that entry's
 * commands the same way a scene sends its own. The failure entries are not shown.
 */
public final class VoiceManager {

	public static void showVoice(Voice voice) {
		LinearLayout linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
		linearLayout.removeAllViews();
		if (voice == null || voice.MyRoom == null)
			return;
		DrawableManager.SetControlBackground(linearLayout, "Curtain/Background.png", true);

		ScrollView scrollView = new ScrollView(Global.GetCurrentActivity());
		LinearLayout listLinearLayout = new LinearLayout(Global.GetCurrentActivity());
		listLinearLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(listLinearLayout, new ScrollView.LayoutParams(
				ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
		linearLayout.addView(scrollView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// The device button is bound to the room's first voice entry only, so all entries are
		// taken from the room.
		ArrayList<Common> commonList = voice.MyRoom.GetCommonByTypes(DeviceTypes.语音控制);
		for (int i = 0; i < commonList.size(); i++) {
			Voice tempVoice = (Voice) commonList.get(i);
			if (tempVoice.IsSussess != 1)
				continue;
			Button button = new Button(Global.GetCurrentActivity());
			button.setText(getKeyWords(tempVoice));
			button.setTag(R.string.Common, tempVoice);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SendDate((Voice) v.getTag(R.string.Common));
				}
			});
			listLinearLayout.addView(button, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	// Keywords of a compound phrase are joined with "+", as they are written in VoiceControl.txt.
	private static String getKeyWords(Voice voice) {
		if (voice.KeyWord == null)
			return "";
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < voice.KeyWord.length; i++) {
			if (i > 0)
				text.append("+");
			text.append(voice.KeyWord[i]);
		}
		return text.toString();
	}

	/**
	 * Sends every ControlData in list order, as SceneManager does for a scene, and skips
	 * commands it does not handle. 通用开关, 场景控制, 序列开关 and 窗帘开关 carry two payload
	 * bytes; 调节控制, 通用控制 and 面板控制 carry four.
	 */
	private static void SendDate(Voice voice) {
		if (voice == null)
			return;
		Room room = voice.MyRoom;
		for (int i = 0; i < voice.ControlDataList.size(); i++) {
			ControlData controlData = voice.ControlDataList.get(i);
			byte[] addBytes;
			int haveSendTime = 0;
			if (controlData.Commmand == Commands.通用开关
					|| controlData.Commmand == Commands.场景控制
					|| controlData.Commmand == Commands.序列开关
					|| controlData.Commmand == Commands.窗帘开关) {
				addBytes = new byte[] { (byte) (controlData.Object1),
						(byte) (controlData.Object2) };
			} else if (controlData.Commmand == Commands.调节控制
					|| controlData.Commmand == Commands.通用控制
					|| controlData.Commmand == Commands.面板控制) {
				addBytes = new byte[] { (byte) (controlData.Object1),
						(byte) (controlData.Object2),
						(byte) (controlData.Object3),
						(byte) (controlData.Object4) };
				// SceneManager passes 1000 only for 面板控制.
				if (controlData.Commmand == Commands.面板控制)
					haveSendTime = 1000;
			} else {
				continue;
			}
			if (Global.Enable_SerialPort) {
				byte[] sendBytes = SendDatas1.AddSendData(
						controlData.Commmand.getCommand(),
						controlData.SubnetID, controlData.DeviceID, addBytes);
				SerialPortClass.Datas _data = new SerialPortClass.Datas();
				_data.sendDatas = sendBytes;
				_data.mControlData = controlData;
				SerialPortClass.sendDatasArrayList.add(_data);
			} else {
				SendDatas.AddSendData(controlData.Commmand.getCommand(),
						controlData.SubnetID, controlData.DeviceID, addBytes,
						haveSendTime, room.InetAddress, room.Port);
			}
		}
	}
}
