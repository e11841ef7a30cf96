/*
 * Builds and drives the curtain control page for one room, placing each curtain device in one of
 * two slots per inflated row and wiring open, close and stop buttons to command sending. Show
 * keeps a single static instance, points it at the chosen curtain's room and rebuilds the page. A
 * press sends either a network command through SendDatas or a serial frame through
 * SerialPortClass, depending on Global.Enable_SerialPort. For the curtain command type, a press
 * also starts a background poller that keeps requesting the position until it stops changing.
 * UpdataCurtainProgress then copies each device's CurtainProgress into the bars on the UI thread.
 */
package com.ObteTra.obtetra;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import sendData.Commands;
import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.Curtain;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Room;
import com.ObteTra.obtetra.Manager.SendDatas;

import java.util.ArrayList;

public class CurtainManager {
    /**
     * The single shared instance; Show creates it once and then only retargets it, and the static
     * UpdataCurtainProgress reaches the page through it.
     */
    private static CurtainManager currentCurtainManager;
    /**
     * The curtain passed to Show; showState only refreshes while this is non-null, but the page
     * itself lists every curtain of currentRoom.
     */
    public Curtain curtain;
    /**
     * The main middle container the page is inflated into; null until iniAllControls has run.
     */
    private LinearLayout linearLayout = null;

    /**
     * The room whose curtains are listed, always taken from the MyRoom of the curtain handed to
     * Show.
     */
    private Room currentRoom;

    private CurtainManager(Curtain curtain) {
        this.currentRoom = curtain.MyRoom;
        this.curtain = curtain;
    }

    /**
     * 加载窗帘控件
     *
     * @param curtain
     */
    public static void Show(Curtain curtain) {
        // A null curtain is ignored entirely, leaving the previous page and instance untouched.
        if (curtain != null) {
            if (currentCurtainManager == null) {
                currentCurtainManager = new CurtainManager(curtain);
            } else {
                // Reusing the instance keeps the two listener objects, but iniAllControls below
                // clears the container and rebuilds every row for the new room.
                currentCurtainManager.currentRoom = curtain.MyRoom;
                currentCurtainManager.curtain = curtain;
            }
            currentCurtainManager.iniAllControls();
        }
    }

    /**
     * These slot widgets are rebound on every pass of the loop in iniAllControls, so after it
     * returns they refer to the last curtain placed.
     */
    private TextView ProgressText;
    private ProgressBar cp;
    private ProgressBar cp1;
    private Button CurtainNameButton;
    private Button OpenButton;
    private Button CloseButton;
    private Button StopButton;
    /**
     * The container of inflated curtain_one rows; each row holds two slots, and getCurtainProgress
     * walks its children row by row.
     */
    private LinearLayout CurtainLinearLayout;
    /**
     * Every open, close and stop button shares this listener; the transport is chosen at press
     * time, so changing Enable_SerialPort takes effect without rebuilding the page.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Global.Enable_SerialPort) {
                sendCurtainData_Serial(v);
            } else {
                sendCurtainData(v);
            }
        }
    };

    /**
     * Returns false so the touch is not consumed and the button's click listener still fires after
     * the pressed image is swapped in.
     */
    private View.OnTouchListener onTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            send(v, event);
            return false;
        }
    };

    /**
     * 显示窗帘的当前进度
     */
    public static void UpdataCurtainProgress() {
        // Only refreshes while the device being shown is of the curtain type. If Show has never
        // run, currentCurtainManager is null and the resulting exception is swallowed by the empty
        // catch, as are any errors raised inside showState.
        if (DeviceManager.CurrentDevice != null && DeviceTypes.窗帘.equals(DeviceManager.CurrentDevice.DeviceType)) {
            try {
                currentCurtainManager.showState();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 获取窗帘当前的进度
     */
    private void getCurtainProgress() {
        // Runs on the UI thread because it is reached from UpdataCurtainProgress, which may be
        // called off that thread, and progress bars must be changed on the UI thread.
        MainActivity.CurrentMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each child is one curtain_one row; findViewById on the row locates the bars of
                // slot one (CurtainProgress) and slot two (CurtainProgress1).
                for (int i = 0; i < currentCurtainManager.CurtainLinearLayout.getChildCount(); i++) {
                    ProgressBar pb = (ProgressBar) currentCurtainManager.CurtainLinearLayout.getChildAt(i).findViewById(R.id.CurtainProgress);
                    ProgressBar pb_1 = (ProgressBar) currentCurtainManager.CurtainLinearLayout.getChildAt(i).findViewById(R.id.CurtainProgress_1);
                    TextView pbTextView = (TextView) currentCurtainManager.CurtainLinearLayout.getChildAt(i).findViewById(R.id.ProgressText);
                    // The device is read back from the tag iniAllControls put on the slot's bar,
                    // not from the slot layout, so a slot whose bar was never tagged is skipped.
                    Curtain curtain = (Curtain) pb.getTag(R.string.Common);
                    if (curtain != null) {
                        // The text always shows the raw value, so a progress of 35 shows "(35%)"
                        // and a negative value is printed too, while the two checks below keep
                        // negative values out of the bars.
                        pbTextView.setText("(" + curtain.CurtainProgress + "%)");
                        if (curtain.CurtainProgress >= 0) {
                            pb.setProgress(curtain.CurtainProgress);
                        }
                        if (curtain.CurtainProgress >= 0) {
                            pb_1.setProgress(curtain.CurtainProgress);
                        }
                        // The second slot is only examined when the first slot holds a curtain; it
                        // is filled only after the first, so an empty first slot means an empty
                        // row.
                        ProgressBar pb1 = (ProgressBar) currentCurtainManager.CurtainLinearLayout.getChildAt(i).findViewById(R.id.CurtainProgress1);
                        ProgressBar pb1_1 = (ProgressBar) currentCurtainManager.CurtainLinearLayout.getChildAt(i).findViewById(R.id.CurtainProgress1_1);
                        TextView pbTextView1 = (TextView) currentCurtainManager.CurtainLinearLayout.getChildAt(i).findViewById(R.id.ProgressText1);
                        Curtain curtain1 = (Curtain) pb1.getTag(R.string.Common);
                        // A row with an odd last curtain leaves the second bar untagged, so
                        // curtain1 is null and that slot is left alone.
                        if (curtain1 != null) {
                            pbTextView1.setText("(" + curtain1.CurtainProgress + "%)");
                            if (curtain1.CurtainProgress >= 0) {
                                pb1.setProgress(curtain1.CurtainProgress);
                            }
                            if (curtain1.CurtainProgress >= 0) {
                                pb1_1.setProgress(curtain1.CurtainProgress);
                            }
                        }
                    }
                }
            }
        });
    }

    private void showState() {
        if (curtain != null) {
            getCurtainProgress();
        }
    }

    /**
     * 初始化所有控件
     */
    public void iniAllControls() {
        // Clears whatever page was in the middle container before inflating the curtain layout
        // into it, so calling this twice never duplicates rows.
        linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
        linearLayout.removeAllViews();
        Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.curtain, linearLayout);
        DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout, "Curtain/Background.png", true);
        CurtainLinearLayout = (LinearLayout) linearLayout.findViewById(R.id.CurtainLinearLayout);

        // Each item is cast to Curtain below, so every entry returned for the curtain type must
        // really be a Curtain.
        ArrayList<Common> commonList = currentRoom.GetCommonByTypes(DeviceTypes.窗帘);
        for (int deviceIndex = 0; deviceIndex < commonList.size(); deviceIndex++) {
            Common common = commonList.get(deviceIndex);
            Curtain curtain = (Curtain) common;

            // The first curtain needs a row to exist before the slot lookup below, which reads the
            // last child of the container.
            if (CurtainLinearLayout.getChildCount() == 0) {
                Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.curtain_one, CurtainLinearLayout);
            }
            View view1 = CurtainLinearLayout.getChildAt(CurtainLinearLayout.getChildCount() - 1);
            // A slot counts as free while it is INVISIBLE; setting it VISIBLE further down marks
            // it as taken. Three curtains, for example, go to row one slot one, row one slot two,
            // then a newly inflated row two slot one.
            if (view1.findViewById(R.id.Curtain01LinearLayout).getVisibility() == View.INVISIBLE) {
                view1 = (View) view1.findViewById(R.id.Curtain01LinearLayout);
                CurtainNameButton = (Button) view1.findViewById(R.id.CurtainNameButton);
                ProgressText = (TextView) view1.findViewById(R.id.ProgressText);
                // The buttons are cast to MyButton, so the layout must use that class for them
                // even though the fields are typed as Button.
                OpenButton = (MyButton) view1.findViewById(R.id.OpenButton);
                CloseButton = (MyButton) view1.findViewById(R.id.CloseButton);
                StopButton = (MyButton) view1.findViewById(R.id.StopButton);
                cp = (ProgressBar) view1.findViewById(R.id.CurtainProgress);
                cp1 = (ProgressBar) view1.findViewById(R.id.CurtainProgress_1);
            } else if (view1.findViewById(R.id.Curtain02LinearLayout).getVisibility() == View.INVISIBLE) {
                view1 = view1.findViewById(R.id.Curtain02LinearLayout);
                CurtainNameButton = (Button) view1.findViewById(R.id.CurtainNameButton1);
                ProgressText = (TextView) view1.findViewById(R.id.ProgressText1);
                OpenButton = (MyButton) view1.findViewById(R.id.OpenButton1);
                CloseButton = (MyButton) view1.findViewById(R.id.CloseButton1);
                StopButton = (MyButton) view1.findViewById(R.id.StopButton_1);
                cp = (ProgressBar) view1.findViewById(R.id.CurtainProgress1);
                cp1 = (ProgressBar) view1.findViewById(R.id.CurtainProgress1_1);
            } else {
                Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.curtain_one, CurtainLinearLayout);
                view1 = (View) CurtainLinearLayout.getChildAt(CurtainLinearLayout.getChildCount() - 1).findViewById(R.id.Curtain01LinearLayout);
                CurtainNameButton = (Button) view1.findViewById(R.id.CurtainNameButton);
                ProgressText = (TextView) view1.findViewById(R.id.ProgressText);
                OpenButton = (MyButton) view1.findViewById(R.id.OpenButton);
                CloseButton = (MyButton) view1.findViewById(R.id.CloseButton);
                StopButton = (MyButton) view1.findViewById(R.id.StopButton);
                cp = (ProgressBar) view1.findViewById(R.id.CurtainProgress);
                cp1 = (ProgressBar) view1.findViewById(R.id.CurtainProgress_1);
            }
            // Only devices flagged with IsProgress equal to 1 show their bars and text and get an
            // initial position read. The read goes to the first ControlData entry, so such a
            // device needs at least one, and the request carries the payload 17, 0 with delay 0.
            if (curtain.IsProgress == 1) {
                if (cp != null) cp.setVisibility(View.VISIBLE);
                if (cp1 != null) cp1.setVisibility(View.VISIBLE);
                ProgressText.setVisibility(View.VISIBLE);
                ControlData controlData = common.ControlDataList.get(0);
                SendDatas.AddSendData(Commands.窗帘开关读取.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) 17, 0}, 0, common.MyRoom.InetAddress, common.MyRoom.Port);
            }

            // ProgressText is shown only for progress devices, but the name is always set.
            CurtainNameButton.setText(curtain.Remark);

            DrawableManager.SetControlBackground(view1, "Curtain/OneCurtain.png");

            view1.setVisibility(View.VISIBLE);

            // The slot layout is tagged with the Curtain, but getCurtainProgress reads the tag on
            // the bars set at the end of this loop.
            view1.setTag(R.string.Common, curtain);

            // Each button carries two tags: the keyed tag holds the device, and the plain tag
            // holds the function code, 1 for open, 2 for close and 0 for stop, which both send and
            // the click handlers read.
            OpenButton.setTag(R.string.Common, common);
            OpenButton.setTag(Integer.valueOf(1));
            DrawableManager.SetControlBackground(OpenButton, "Curtain/OpenUnSelected.png");
            OpenButton.setOnTouchListener(onTouch);
            OpenButton.setOnClickListener(onClick);

            CloseButton.setTag(R.string.Common, common);
            CloseButton.setTag(Integer.valueOf(2));
            DrawableManager.SetControlBackground(CloseButton, "Curtain/CloseUnSelected.png");
            CloseButton.setOnTouchListener(onTouch);
            CloseButton.setOnClickListener(onClick);

            StopButton.setTag(R.string.Common, common);
            StopButton.setTag(Integer.valueOf(0));
            DrawableManager.SetControlBackground(StopButton, "Curtain/StopUnSelected.png");
            StopButton.setOnTouchListener(onTouch);
            StopButton.setOnClickListener(onClick);

            // A negative progress leaves the bars at their inflated value; the bars are
            // null-checked here, although ProgressText above is used without a check.
            if (curtain.CurtainProgress >= 0) {
                if (cp != null) cp.setProgress(curtain.CurtainProgress);
                if (cp1 != null) cp1.setProgress(curtain.CurtainProgress);
            }
            // The bars are tagged even for devices without progress, so later refreshes still find
            // them and write their values.
            if (cp != null) cp.setTag(R.string.Common, common);
            if (cp1 != null) cp1.setTag(R.string.Common, common);

        }
    }

    /**
     * 更改控件的样式
     *
     * @param v     需要改变样式的控件View
     * @param event 需要改变样式的控件View 的触摸事件
     */
    private void send(View v, MotionEvent event) {
        // Only down and up swap images; a cancelled gesture, such as a finger dragged off the
        // button, leaves the selected image on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The plain tag is an Integer, and concatenating it with "" turns Integer 1 into the
            // string "1" for the comparisons.
            if ("1".equals("" + v.getTag())) {
                DrawableManager.SetControlBackground(v, "Curtain/OpenSelected.png");
            } else if ("2".equals("" + v.getTag())) {
                DrawableManager.SetControlBackground(v, "Curtain/CloseSelected.png");
            } else if ("0".equals("" + v.getTag())) {
                DrawableManager.SetControlBackground(v, "Curtain/StopSelected.png");
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if ("1".equals("" + v.getTag())) {
                DrawableManager.SetControlBackground(v, "Curtain/OpenUnSelected.png");
            } else if ("2".equals("" + v.getTag())) {
                DrawableManager.SetControlBackground(v, "Curtain/CloseUnSelected.png");
            } else if ("0".equals("" + v.getTag())) {
                DrawableManager.SetControlBackground(v, "Curtain/StopUnSelected.png");
            }
        }
    }


    /**
     * 获取当前页面布局
     *
     * @return
     */
    public LinearLayout GetLinearLayout() {
        // Returns the container that iniAllControls filled, or null if the page has never been
        // built.
        return linearLayout;
    }

    /**
     * 发送窗帘数据
     *
     * @param v
     */
    private void sendCurtainData(View v) {
        // The function code comes from the plain tag set in iniAllControls: 1 open, 2 close, 0
        // stop.
        int function = Global.GetStringToInteger("" + v.getTag());
        Common common = (Common) v.getTag(R.string.Common);
        Curtain curtain = (Curtain) common;
        // Null only when the button has no device tag; the cast on the line above would already
        // have thrown for any non-Curtain device.
        if (curtain != null) {
            // Hotel rooms ignore each entry's own command and addresses and always send the hotel
            // curtain command to subnet and device 0xff, 0xff.
            if (common.MyRoom.IsHotel) {
                // The list is searched for the first entry whose Remark matches the pressed
                // function, and the method returns after that entry; later entries with the same
                // Remark are never sent.
                for (int i = 0; i < common.ControlDataList.size(); i++) {
                    ControlData controlData = common.ControlDataList.get(i);
                    if (function == 1 && "开".equals(controlData.Remark)) {
                        // The (byte) casts keep only the low 8 bits, so an Object1 of 300 is sent
                        // as 44, because 300 minus 256 is 44.
                        SendDatas.AddSendData(Commands.酒店模块窗帘控制.getCommand(), 0xff, 0xff, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2}, 0, common.MyRoom.InetAddress, common.MyRoom.Port);
                        return;
                    } else if (function == 2 && "关".equals(controlData.Remark)) {
                        SendDatas.AddSendData(Commands.酒店模块窗帘控制.getCommand(), 0xff, 0xff, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2}, 0, common.MyRoom.InetAddress, common.MyRoom.Port);
                        return;
                    } else if (function == 0 && "停".equals(controlData.Remark)) {
                        SendDatas.AddSendData(Commands.酒店模块窗帘控制.getCommand(), 0xff, 0xff, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2}, 0, common.MyRoom.InetAddress, common.MyRoom.Port);
                        return;
                    }
                }
            } else {
                // Outside hotel rooms the matched entry's own command, subnet and device are used,
                // with delay 0 and the room's address and port.
                for (int i = 0; i < common.ControlDataList.size(); i++) {
                    ControlData controlData = common.ControlDataList.get(i);
                    if (function == 1 && "开".equals(controlData.Remark)) {
                        // Only three command types produce a send; for any other type the matching
                        // entry still ends the search at the return below, and nothing is sent.
                        if (controlData.Commmand.getCommand() == Commands.通用开关.getCommand()) {
                            SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2}, 0, common.MyRoom.InetAddress, common.MyRoom.Port);
                        } else if (controlData.Commmand.getCommand() == Commands.窗帘开关.getCommand()) {
                            // The poller is started before the command is queued, so the first
                            // position read is requested alongside the move command.
                            ReadCurtainThread(controlData, common);
                            SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2}, 0, common.MyRoom.InetAddress, common.MyRoom.Port);
                        } else if (controlData.Commmand.getCommand() == Commands.场景控制.getCommand()) {
                            SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2}, 0, common.MyRoom.InetAddress, common.MyRoom.Port);
                        }
                        return;
                    } else if (function == 2 && "关".equals(controlData.Remark)) {
                        if (controlData.Commmand.getCommand() == Commands.通用开关.getCommand()) {
                            SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2}, 0, common.MyRoom.InetAddress, common.MyRoom.Port);
                        } else if (controlData.Commmand.getCommand() == Commands.窗帘开关.getCommand()) {
                            ReadCurtainThread(controlData, common);
                            SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2}, 0, common.MyRoom.InetAddress, common.MyRoom.Port);
                        } else if (controlData.Commmand.getCommand() == Commands.场景控制.getCommand()) {
                            SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2}, 0, common.MyRoom.InetAddress, common.MyRoom.Port);
                        }
                        return;
                    } else if (function == 0 && "停".equals(controlData.Remark)) {
                        if (controlData.Commmand.getCommand() == Commands.通用开关.getCommand()) {
                            SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2}, 0, common.MyRoom.InetAddress, common.MyRoom.Port);
                        } else if (controlData.Commmand.getCommand() == Commands.窗帘开关.getCommand()) {
                            ReadCurtainThread(controlData, common);
                            SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2}, 0, common.MyRoom.InetAddress, common.MyRoom.Port);
                        } else if (controlData.Commmand.getCommand() == Commands.场景控制.getCommand()) {
                            SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2}, 0, common.MyRoom.InetAddress, common.MyRoom.Port);
                        }
                        return;
                    }
                }
            }
        }
    }
    /**
     * The serial counterpart of sendCurtainData: the same Remark matching and command types, but
     * with no hotel branch and no address or port, because frames go onto the serial queue.
     */
    private void sendCurtainData_Serial(View v) {
        int function = Global.GetStringToInteger("" + v.getTag());
        Common common = (Common) v.getTag(R.string.Common);
        Curtain curtain = (Curtain) common;
        if (curtain != null) {
            for (int i = 0; i < common.ControlDataList.size(); i++) {
                ControlData controlData = common.ControlDataList.get(i);
                if (function == 1 && "开".equals(controlData.Remark)) {
                    if (controlData.Commmand.getCommand() == Commands.通用开关.getCommand()) {
                        // SendDatas1 builds the frame bytes, and each frame is wrapped with its
                        // ControlData before being appended to SerialPortClass.sendDatasArrayList.
                        byte[] sendBytes = SendDatas1.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2});
                        SerialPortClass.Datas _data = new SerialPortClass.Datas();
                        _data.sendDatas = sendBytes;
                        _data.mControlData = controlData;
                        SerialPortClass.sendDatasArrayList.add(_data);
                    } else if (controlData.Commmand.getCommand() == Commands.窗帘开关.getCommand()) {
                        // Starts the same position poller as the network path, which itself checks
                        // Enable_SerialPort to decide where its read requests go.
                        ReadCurtainThread(controlData, common);
                        byte[] sendBytes = SendDatas1.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2});
                        SerialPortClass.Datas _data = new SerialPortClass.Datas();
                        _data.sendDatas = sendBytes;
                        _data.mControlData = controlData;
                        SerialPortClass.sendDatasArrayList.add(_data);
                    } else if (controlData.Commmand.getCommand() == Commands.场景控制.getCommand()) {
                        byte[] sendBytes = SendDatas1.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2});
                        SerialPortClass.Datas _data = new SerialPortClass.Datas();
                        _data.sendDatas = sendBytes;
                        _data.mControlData = controlData;
                        SerialPortClass.sendDatasArrayList.add(_data);
                    }
                    // Returns after the first entry whose Remark matches, even when its command
                    // type is none of the three handled here.
                    return;
                } else if (function == 2 && "关".equals(controlData.Remark)) {
                    if (controlData.Commmand.getCommand() == Commands.通用开关.getCommand()) {
                        byte[] sendBytes = SendDatas1.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2});
                        SerialPortClass.Datas _data = new SerialPortClass.Datas();
                        _data.sendDatas = sendBytes;
                        _data.mControlData = controlData;
                        SerialPortClass.sendDatasArrayList.add(_data);
                    } else if (controlData.Commmand.getCommand() == Commands.窗帘开关.getCommand()) {
                        ReadCurtainThread(controlData, common);
                        byte[] sendBytes = SendDatas1.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2});
                        SerialPortClass.Datas _data = new SerialPortClass.Datas();
                        _data.sendDatas = sendBytes;
                        _data.mControlData = controlData;
                        SerialPortClass.sendDatasArrayList.add(_data);
                    } else if (controlData.Commmand.getCommand() == Commands.场景控制.getCommand()) {
                        byte[] sendBytes = SendDatas1.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2});
                        SerialPortClass.Datas _data = new SerialPortClass.Datas();
                        _data.sendDatas = sendBytes;
                        _data.mControlData = controlData;
                        SerialPortClass.sendDatasArrayList.add(_data);
                    }
                    return;
                } else if (function == 0 && "停".equals(controlData.Remark)) {
                    if (controlData.Commmand.getCommand() == Commands.通用开关.getCommand()) {
                        byte[] sendBytes = SendDatas1.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2});
                        SerialPortClass.Datas _data = new SerialPortClass.Datas();
                        _data.sendDatas = sendBytes;
                        _data.mControlData = controlData;
                        SerialPortClass.sendDatasArrayList.add(_data);
                    } else if (controlData.Commmand.getCommand() == Commands.窗帘开关.getCommand()) {
                        ReadCurtainThread(controlData, common);
                        byte[] sendBytes = SendDatas1.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2});
                        SerialPortClass.Datas _data = new SerialPortClass.Datas();
                        _data.sendDatas = sendBytes;
                        _data.mControlData = controlData;
                        SerialPortClass.sendDatasArrayList.add(_data);
                    } else if (controlData.Commmand.getCommand() == Commands.场景控制.getCommand()) {
                        byte[] sendBytes = SendDatas1.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2});
                        SerialPortClass.Datas _data = new SerialPortClass.Datas();
                        _data.sendDatas = sendBytes;
                        _data.mControlData = controlData;
                        SerialPortClass.sendDatasArrayList.add(_data);
                    }
                    return;
                }
            }
        }
    }

    /**
     * 监听窗帘的进度
     *
     * @param controlData
     * @param common
     */
    private void ReadCurtainThread(final ControlData controlData, final Common common) {
        // Each press that reaches here starts its own thread, and several pollers for the same
        // curtain can run side by side.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // Counts consecutive 200 ms windows in which CurtainProgress did not change; five
                // in a row end the loop.
                int time = 0;
                while (time < 5) {
                    Curtain curtain = (Curtain) common;
                    // The snapshot is taken again at the top of every pass, so each comparison
                    // below covers only the single sleep that follows.
                    int progress = curtain.CurtainProgress;
                    if (Global.Enable_SerialPort) {
                        // Serial read frames are queued without an mControlData, unlike the frames
                        // built in sendCurtainData_Serial.
                        byte[] sendBytes = SendDatas1.AddSendData(Commands.窗帘开关读取.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) 17, 0});
                        SerialPortClass.Datas _data = new SerialPortClass.Datas();
                        _data.sendDatas = sendBytes;
                        SerialPortClass.sendDatasArrayList.add(_data);
                    } else {
                        // The network read passes 1000 where the other calls in this file pass 0,
                        // along with the same 17, 0 payload used in iniAllControls.
                        SendDatas.AddSendData(Commands.窗帘开关读取.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) 17, 0}, 1000, common.MyRoom.InetAddress, common.MyRoom.Port);
                    }
                    try {
                        // An interrupt is only printed; the loop carries on and can still end only
                        // through five unchanged windows.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Example: if the value moves from 40 to 45 during one window, time resets to
                    // 0. It then takes five windows with no change, about one second plus send
                    // time, before the thread exits.
                    if (progress == curtain.CurtainProgress) {
                        time++;
                    } else {
                        time = 0;
                        progress = curtain.CurtainProgress;
                    }
                }
            }
        });
        // The thread was created just above and has not been started yet, so this starts the
        // poller.
        if (!thread.isAlive()) thread.start();
    }

}
