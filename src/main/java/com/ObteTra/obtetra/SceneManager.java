/*
 * Shows the scenes of one room as a grid of buttons and, when a scene is tapped, sends each of its
 * stored control commands. Show keeps one static instance, points it at the scene's room and
 * rebuilds the grid through iniAllControls. Each button carries its Scene and its slot container
 * as view tags, and the touch, click and highlight code reads those tags back. The static
 * LastButton and LastScene persist between taps so the previous slot can be un-highlighted.
 * SendDate either queues framed bytes for the serial port or hands the fields to SendDatas with
 * the room's address and port.
 */
package com.ObteTra.obtetra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import sendData.Commands;
import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Room;
import com.ObteTra.obtetra.Manager.Scene;
import com.ObteTra.obtetra.Manager.SendDatas;

import java.util.ArrayList;

public class SceneManager {
	/**
	 * Only Show creates or reuses this instance, so every Show call re-renders the same object
	 * with a new room.
	 */
	private static SceneManager currentSceneManager;
	public long timeout=80;

	private Context context;
	private LinearLayout linearLayout = null;

	private Room currentRoom;

	public SceneManager(Context context) {
		this.context = context;
	}

	private SceneManager(Scene scene) {
		currentRoom = scene.MyRoom;
	}

	public static void Show(Scene scene) {
		if (currentSceneManager == null)
			currentSceneManager = new SceneManager(scene);
		else
			currentSceneManager.currentRoom = scene.MyRoom;
		
		// Cleared so that SaveState never tries to un-highlight a button from the grid that is
		// about to be removed.
		LastButton=null;
		currentSceneManager.iniAllControls();
	}

	public static void UpdateState(int time) {
		if (currentSceneManager == null)
			return;
		
	}

	private LinearLayout SceneLinearLayout;

	/**
	 * Replaces the middle area with the scene layout and places one button per scene in the room.
	 * Each scene_one row has eight slots. A slot counts as free only while INVISIBLE, and
	 * initButton makes it VISIBLE, so the next scene moves on to the next slot. With 10 scenes,
	 * scenes 1 to 8 fill the first row, the 9th inflates a second row and takes its slot 01, and
	 * the 10th takes slot 02.
	 */
	public void iniAllControls() {
		linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
		linearLayout.removeAllViews();
		Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.scene, linearLayout);
		
		DrawableManager.SetControlBackground(
				MainActivity.CurrentMainActivity.Middle_Main_LinearLayout,
				"Curtain/Background.png", true);

		SceneLinearLayout = (LinearLayout) linearLayout
				.findViewById(R.id.SceneLinearLayout);

		ArrayList<Common> commonList = currentRoom
				.GetCommonByTypes(DeviceTypes.场景);
		
		for (int i = 0; i < commonList.size(); i++) {
			Common common = commonList.get(i);
			Scene scene = (Scene) common;
			
			// The first scene needs a row to exist before the slot search can read the last child.
			if (SceneLinearLayout.getChildCount() == 0) {
				Global.GetCurrentActivity().getLayoutInflater().inflate(
						R.layout.scene_one, SceneLinearLayout);
					
			}
			
			// Use the first still-hidden slot of the last row, or add a new row when all slots are used
			View view1 = SceneLinearLayout.getChildAt(
					SceneLinearLayout.getChildCount() - 1);
			if(view1.findViewById(R.id.Scene01LinearLayout).getVisibility()==View.INVISIBLE)
			{
				view1 = view1.findViewById(R.id.Scene01LinearLayout);
			}
			else if(view1.findViewById(R.id.Scene02LinearLayout).getVisibility()==View.INVISIBLE)
			{
				view1 = view1.findViewById(R.id.Scene02LinearLayout);
			}
			else if(view1.findViewById(R.id.Scene03LinearLayout).getVisibility()==View.INVISIBLE)
			{
				view1 = view1.findViewById(R.id.Scene03LinearLayout);
			}
			else if(view1.findViewById(R.id.Scene04LinearLayout).getVisibility()==View.INVISIBLE)
			{
				view1 = view1.findViewById(R.id.Scene04LinearLayout);
			}
			else if(view1.findViewById(R.id.Scene05LinearLayout).getVisibility()==View.INVISIBLE)
			{
				view1 = view1.findViewById(R.id.Scene05LinearLayout);
			}
			else if(view1.findViewById(R.id.Scene06LinearLayout).getVisibility()==View.INVISIBLE)
			{
				view1 = view1.findViewById(R.id.Scene06LinearLayout);
			}
			else if(view1.findViewById(R.id.Scene07LinearLayout).getVisibility()==View.INVISIBLE)
			{
				view1 = view1.findViewById(R.id.Scene07LinearLayout);
			}
			else if(view1.findViewById(R.id.Scene08LinearLayout).getVisibility()==View.INVISIBLE)
			{
				view1 = view1.findViewById(R.id.Scene08LinearLayout);
			}
			else
			{
				// All eight slots of the last row are taken, so a fresh row is appended and its
				// first slot is used.
				Global.GetCurrentActivity().getLayoutInflater().inflate(
						R.layout.scene_one, SceneLinearLayout);
				view1=SceneLinearLayout.getChildAt(
						SceneLinearLayout.getChildCount() - 1).findViewById(R.id.Scene01LinearLayout);
					
			}
			// A null slot is skipped, leaving that scene without a button.
			if(view1!=null){
			initButton(view1, scene.ImageName, scene.Remark, scene.Remark, scene);
			}
		}
		
	}

	public LinearLayout GetLinearLayout() {
		return linearLayout;
	}

	/**
	 * The Remark is passed as both text arguments. The IsSelected tag always starts as false. The
	 * slot container is stored under the view tag so that the touch handler and SaveState can
	 * change the background of the slot rather than the button.
	 */
	private void initButton(View v, String imageName, String ChinaText,
			String EnglishText, Common common) {
		Button tempButton = (Button) v.findViewById(R.id.SceneButton);
		tempButton.setVisibility(View.VISIBLE);
		v.setVisibility(View.VISIBLE);

		Global.SetButtonText(tempButton, ChinaText, EnglishText);

		tempButton.setTag(R.string.Common, common);
		tempButton.setTag(R.string.IsSelected, false);

		tempButton.setTag(R.string.view, v);

		DrawableManager.SetControlBackgroundDB(tempButton,
				"DB/" + ((Scene) common).ImageName+".png");
		// A null background means no image was set from the DB path, so the fixed Scene image is
		// used as a fallback.
		if (tempButton.getBackground() == null) {
		DrawableManager.SetControlBackground(tempButton, "Scene/"+"100000"+".png");
		}
		
		tempButton.setOnTouchListener(onTouch);
		tempButton.setOnClickListener(onClick);
	}

	private static Common LastScene;

	private static Button LastButton;

	/**
	 * SaveState runs before the confirmation dialog, so the slot stays highlighted even if the
	 * user cancels. When Enable is 1, the commands are sent only from the dialog's positive
	 * button; any other value sends them at once.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Common common = (Common) v.getTag(R.string.Common);
			final Scene scene = (Scene) common;
			SaveState((Button) v, common);

			LastButton = (Button) v;
			LastScene = common;
			if (scene.Enable == 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Global.GetCurrentActivity());
				String message = Global.GetCurrentActivity().getString(R.string.Sure)
						+ scene.Remark + "?";
				String title = Global.GetCurrentActivity().getString(R.string.Tip);
				String sure = Global.GetCurrentActivity().getString(R.string.ok);
				String cancel = Global.GetCurrentActivity().getString(R.string.Cancel);

				builder.setMessage(message);
				builder.setTitle(title);
				builder.setPositiveButton(sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								SendDate(scene);
							}
						});
				builder.setNegativeButton(cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				SendDate(scene);
			}
		}
	};

	/**
	 * On ACTION_DOWN, shows the pressed image on the slot container. It returns false so the event
	 * still reaches the button and the click listener fires.
	 */
	private View.OnTouchListener onTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Common tag = (Common) v.getTag(R.string.Common);
			Button tmpButton = (Button) v;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				DrawableManager.SetControlBackground(
						(View) tmpButton.getTag(R.string.view),
						"Scene/100000_02.png");
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Walks the scene's ControlDataList in order. The four switch-type commands carry two payload
	 * bytes, Object1 and Object2. The 调节控制, 通用控制 and 面板控制 commands carry four bytes, Object1 to
	 * Object4. Any other command is skipped. The casts to byte keep only the low 8 bits, so 300
	 * becomes 44. The network path passes 0 as the fourth argument, except 面板控制, which passes
	 * 1000.
	 */
	private void SendDate(Scene scene) {
		for (int i = 0; i < scene.ControlDataList.size(); i++) {
			ControlData controlData = scene.ControlDataList.get(i);
			if (controlData.Commmand == Commands.通用开关
					|| controlData.Commmand == Commands.场景控制
					|| controlData.Commmand == Commands.序列开关
					|| controlData.Commmand == Commands.窗帘开关) {
				// 通用开关
				if (Global.Enable_SerialPort) {
					// The serial path builds the full frame itself and queues it with its
					// ControlData in the shared SerialPortClass list.
					byte[] sendBytes = SendDatas1.AddSendData(
							controlData.Commmand.getCommand(),
							controlData.SubnetID, controlData.DeviceID,
							new byte[] { (byte) (controlData.Object1),
									(byte) (controlData.Object2) });
					
					SerialPortClass.Datas _data = new SerialPortClass.Datas();
					_data.sendDatas = sendBytes;
					_data.mControlData = controlData;
					SerialPortClass.sendDatasArrayList.add(_data);
				} else {
					// The network path gives SendDatas the raw fields, and the room's InetAddress
					// and Port choose the destination.
					SendDatas.AddSendData(controlData.Commmand.getCommand(),
							controlData.SubnetID, controlData.DeviceID,
							new byte[] { (byte) (controlData.Object1),
									(byte) (controlData.Object2) }, 0,
							scene.MyRoom.InetAddress, scene.MyRoom.Port);
				}
				
			} else if (controlData.Commmand == Commands.调节控制) {
				// 调节控制
				if (Global.Enable_SerialPort) {
					byte[] sendBytes = SendDatas1.AddSendData(
							controlData.Commmand.getCommand(),
							controlData.SubnetID, controlData.DeviceID,
							new byte[] { (byte) (controlData.Object1),
									(byte) (controlData.Object2),
									(byte) (controlData.Object3),
									(byte) (controlData.Object4) });
					
					SerialPortClass.Datas _data = new SerialPortClass.Datas();
					_data.sendDatas = sendBytes;
					_data.mControlData = controlData;

					SerialPortClass.sendDatasArrayList.add(_data);
				} else {
					SendDatas.AddSendData(controlData.Commmand.getCommand(),
							controlData.SubnetID, controlData.DeviceID,
							new byte[] { (byte) (controlData.Object1),
									(byte) (controlData.Object2),
									(byte) (controlData.Object3),
									(byte) (controlData.Object4) }, 0,
							scene.MyRoom.InetAddress, scene.MyRoom.Port);
				}
			} else if (controlData.Commmand == Commands.通用控制) {
				// 通用控制
				if (Global.Enable_SerialPort) {
					byte[] sendBytes = SendDatas1.AddSendData(
							controlData.Commmand.getCommand(),
							controlData.SubnetID, controlData.DeviceID,
							new byte[] { (byte) (controlData.Object1),
									(byte) (controlData.Object2),
									(byte) (controlData.Object3),
									(byte) (controlData.Object4) });

					SerialPortClass.Datas _data = new SerialPortClass.Datas();
					_data.sendDatas = sendBytes;
					_data.mControlData = controlData;

					SerialPortClass.sendDatasArrayList.add(_data);
				} else {
					SendDatas.AddSendData(controlData.Commmand.getCommand(),
							controlData.SubnetID, controlData.DeviceID,
							new byte[] { (byte) (controlData.Object1),
									(byte) (controlData.Object2),
									(byte) (controlData.Object3),
									(byte) (controlData.Object4) }, 0,
							scene.MyRoom.InetAddress, scene.MyRoom.Port);
				}
			} else if (controlData.Commmand == Commands.面板控制) {
				// 面板控制
				if (Global.Enable_SerialPort) {
					byte[] sendBytes = SendDatas1.AddSendData(
							controlData.Commmand.getCommand(),
							controlData.SubnetID, controlData.DeviceID,
							new byte[] { (byte) (controlData.Object1),
									(byte) (controlData.Object2),
									(byte) (controlData.Object3),
									(byte) (controlData.Object4) });

					SerialPortClass.Datas _data = new SerialPortClass.Datas();
					_data.sendDatas = sendBytes;
					_data.mControlData = controlData;

					SerialPortClass.sendDatasArrayList.add(_data);
				} else {
					SendDatas.AddSendData(controlData.Commmand.getCommand(),
							controlData.SubnetID, controlData.DeviceID,
							new byte[] { (byte) (controlData.Object1),
									(byte) (controlData.Object2),
									(byte) (controlData.Object3),
									(byte) (controlData.Object4) }, 1000,
							scene.MyRoom.InetAddress, scene.MyRoom.Port);
				}
			}
		}
	}

	/**
	 * Puts the pressed image on the tapped slot. If the previous button is a different one, it
	 * clears that slot's background and empties its Flag tag. Tapping the same button twice leaves
	 * its highlight in place.
	 */
	private void SaveState(Button CurrentButton, Common CurrentCommon) {
		View current_view = (View) CurrentButton.getTag(R.string.view);
		if (current_view != null) {
			DrawableManager.SetControlBackground(current_view,
					"Scene/100000_02.png");
			if (LastButton != null && !LastButton.equals(CurrentButton)) {
				View view = (View) LastButton.getTag(R.string.view);
				if (view != null) {
					view.setBackground(null);
					view.setTag(R.string.Flag, "");
				}

			}
		}

	}
}
