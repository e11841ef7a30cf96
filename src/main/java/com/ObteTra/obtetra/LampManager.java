/*
 * Builds the lighting page for one room inside the main activity's middle panel and turns the
 * user's taps and drags into device commands. Show sets the room and calls iniAllControls, which
 * inflates the page and adds scene buttons. It then lays out each dimming or switch channel as
 * either a mixed layout or a single-column layout, and queues read requests for their current
 * levels. Seekbar and switch listeners write the new level into the channel's ControlData and
 * queue a control frame, either on the serial queue or through SendDatas with the room's address
 * and port. UpdateState later redraws the controls from the stored levels, holding off for 1000 ms
 * after a control was last touched. Scene buttons send either a saved custom scene or the scene's
 * own entries, and a long press followed by the save button stores the room's current light levels
 * as a custom scene.
 */
package com.ObteTra.obtetra;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import sendData.Commands;
import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Lamp;
import com.ObteTra.obtetra.Manager.LampScene;
import com.ObteTra.obtetra.Manager.Room;
import com.ObteTra.obtetra.Manager.SendDatas;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * All state is static, so only one lighting page exists at a time, and every method works on the
 * room and containers left by the latest iniAllControls call.
 */
public class LampManager
{
    /**
     * Assigned by controlScene to the scene whose button was last tapped; that method then walks
     * its ControlDataList.
     */
    private static LampScene currentLampScene = null;//当前要执行的场景
    private static LinearLayout linearLayout = null;//布局文件
    /**
     * Cleared and refilled on every build with the room's dimming and switch channels, in the
     * order they are laid out.
     */
    private static ArrayList<Lamp> lampList = new ArrayList<Lamp>();//灯光调节数组

    /**
     * Supplies the channel lists, the IsHotel and IsUnitary flags, and the address and port for
     * every non-serial send; null until Show gets a non-null lamp, and most methods do nothing
     * while it is null.
     */
    private static Room currentRoom;//当前房间
    /**
     * A null lamp is ignored and leaves the page as it is; otherwise the whole page is rebuilt for
     * the lamp's room, not just for that lamp.
     */
    public static void Show(Lamp lamp){
        if(lamp != null) {
            currentRoom = lamp.MyRoom;
            iniAllControls();
        }
    }

    //发送读取命令
    private static void sendReadCommand(ArrayList<Common> _commonList){
        // Keeps one Common per SubnetID/DeviceID pair so a device that drives several channels is
        // read only once; for example, channels on (1,5), (1,5) and (1,6) give two reads. The
        // first Common is always kept, and later ones only if no kept Common matches.
        ArrayList<Common> tmp_list = new ArrayList<Common>();
        for(int i = 0;i < _commonList.size();i ++){
            if(tmp_list.size() != 0) {
                boolean bol = false;
                for (int k = 0; k < tmp_list.size(); k++) {
                    // Pairs are compared using only the first ControlData of each Common, so every
                    // Common here must have at least one entry or get(0) throws.
                    if( _commonList.get(i).ControlDataList.get(0).SubnetID  == tmp_list.get(k).ControlDataList.get(0).SubnetID
                        && _commonList.get(i).ControlDataList.get(0).DeviceID  == tmp_list.get(k).ControlDataList.get(0).DeviceID){
                        bol = true;
                        break;
                    }
                }
                if(!bol){
                    tmp_list.add(_commonList.get(i));
                }
            }
            else
            {
                tmp_list.add(_commonList.get(i));
            }
        }
        // Rooms with IsHotel set get no read requests at all; the flag is tested per item but does
        // not change inside the loop.
        for(int i = 0;i < tmp_list.size(); i ++) {
            if(!currentRoom.IsHotel) {
                Common common = tmp_list.get(i);
                ControlData controlData = common.ControlDataList.get(0);
                // Only a channel whose first entry uses Commands.调节控制 is read; any other command
                // is passed over.
                if (controlData.Commmand == Commands.调节控制) {

                    // With the serial port enabled, the frame is built by SendDatas1 and queued
                    // together with its ControlData on SerialPortClass.sendDatasArrayList;
                    // otherwise SendDatas.AddSendData sends it to the room's InetAddress and Port.
                    if(Global.Enable_SerialPort)
                    {
                        byte[] sendBytes = SendDatas1.AddSendData(Commands.调节读取.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{});
                        SerialPortClass.Datas _data = new SerialPortClass.Datas();
                        _data.sendDatas = sendBytes;
                        _data.mControlData = controlData;
                        SerialPortClass.sendDatasArrayList.add(_data);

                    }
                    else {
                        SendDatas.AddSendData(Commands.调节读取.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{}, 0, currentRoom.InetAddress, currentRoom.Port);
                    }
                }
            }
        }
    }
      /**
       * ImpureLayout and UnitaryLayout are the two alternative page bodies.
       * SingleBackLinearLayout, SwitchLinearLayout and UnitaryLinearLayout are assigned only when
       * a lamp of the matching mode is laid out, and UpdateState checks them for null before
       * walking them.
       */
      private static LinearLayout ImpureLayout, SingleBackLinearLayout, SwitchLinearLayout, LampSceneLinearLayout,UnitaryLinearLayout;//不同的布局：所有控件、回光、开关、场景按钮
     private static LinearLayout UnitaryLayout;//单路灯布局
    /**
     * Must run after currentRoom is set, and on the UI thread, since it inflates and edits views.
     * Order matters: scene buttons first, then the reads are queued, then one control slot is
     * filled per dimming or switch channel.
     */
    public static void iniAllControls(){
        linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
        // Clearing the panel first means every call builds from scratch, so earlier controls and
        // the Common and Time tags stored on them are discarded.
        linearLayout.removeAllViews();//清空所有视图
        Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.light, linearLayout);//加载灯光控制布局
        DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout, "Lamp/Background.png", true);//加载背景图片
        LampSceneLinearLayout = (LinearLayout)linearLayout.findViewById(R.id.LampSceneLinearLayout);//加载场景布局
        // The save button is found and wired before the room check, so it works even when no room
        // is set.
        SaveSceneButton = (Button) linearLayout.findViewById(R.id.SaveSceneButton);
        DrawableManager.SetControlBackground(SaveSceneButton, "Lamp/SceneUnSelected.png");//加载场景图片
        SaveSceneButton.setOnTouchListener(sceneSaveOnTouch);
       SaveSceneButton.setOnClickListener(sceneSaveOnClick);
        ImpureLayout = (LinearLayout)linearLayout.findViewById(R.id.impure_layout);//不同的布局
        UnitaryLayout = (LinearLayout)linearLayout.findViewById(R.id.unitary_layout);//单路灯布局
        if(currentRoom != null)
        {
            // Each scene Common gets one button, with its Remark used for both language texts.
            ArrayList<Common> commonList = currentRoom.GetCommonByTypes(DeviceTypes.灯光场景);



            for (int k = 0; k < commonList.size(); k++)
            {
                Common common = commonList.get(k);
                iniTypeButton("", common.Remark, common.Remark, common, false);
            }
            // Cleared before refilling so repeated builds do not add duplicate entries.
            lampList.clear();
            commonList = currentRoom.GetCommonByTypes(DeviceTypes.灯光调节);
            // Reads are queued before any control exists, so the controls first show the Object2
            // values already held and are corrected later by UpdateState.
            sendReadCommand(commonList);    //发送读取命令

            for (int k = 0; k < commonList.size(); k++) {
                final Common common = commonList.get(k);
                // Every Common returned for this type is cast to Lamp, so the room must store
                // these channels as Lamp objects or a ClassCastException is thrown.
                final Lamp tempLight = (Lamp) common;
                lampList.add(tempLight);
                // IsUnitary is a room flag tested per lamp, so all lamps take the same branch; the
                // visibility switch and the Background_1 load simply repeat for each lamp.
                if(currentRoom.IsUnitary) {

                    ImpureLayout.setVisibility(View.GONE);
                    UnitaryLayout.setVisibility(View.VISIBLE);
                    UnitaryLinearLayout = (LinearLayout)linearLayout.findViewById(R.id.UnitaryLinearLayout);
                    DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout, "Lamp/Background_1.png", true);//加载背景图片
                    // A DimmingOrSwitch of 0 gets a seekbar slot; any other value gets an on/off
                    // switch slot.
                    if(tempLight.DimmingOrSwitch == 0) {
                        // A new seekbar row is inflated when the column is empty or its last row
                        // is a switch row, so rows are never shared between kinds; for example,
                        // the sequence dimmer, switch, dimmer yields three rows.
                        if(UnitaryLinearLayout.getChildCount() == 0 || UnitaryLinearLayout.getChildAt(UnitaryLinearLayout.getChildCount() - 1).findViewById(R.id.LightSingleNameButton) == null)
                        {
                            Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.light_single_layout, UnitaryLinearLayout);
                        }

                        View view = UnitaryLinearLayout.getChildAt(UnitaryLinearLayout.getChildCount() - 1);
                        Button tempButton;
                        SeekBar tempSeekBar;
                        // A slot counts as free while its name button is INVISIBLE, so the row
                        // layout must start both name buttons invisible; the two slots fill left
                        // then right, and a third dimmer starts a new row.
                        if(view.findViewById(R.id.LightSingleNameButton).getVisibility() == View.INVISIBLE)
                        {
                            tempButton = (Button)view.findViewById(R.id.LightSingleNameButton);
                            tempSeekBar = (SeekBar)view.findViewById(R.id.LightSingleBrightnessSeekBar);
                        }
                        else if(view.findViewById(R.id.LightSingleNameButton1).getVisibility() == View.INVISIBLE)
                        {
                            tempButton = (Button)view.findViewById(R.id.LightSingleNameButton1);
                            tempSeekBar = (SeekBar)view.findViewById(R.id.LightSingleBrightnessSeekBar1);
                        }
                        else
                        {
                            //这里说明不够用了，需要再加载一次布局文件
                            Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.light_single_layout, UnitaryLinearLayout);
                            view = UnitaryLinearLayout.getChildAt(UnitaryLinearLayout.getChildCount() - 1);
                            tempButton = (Button)view.findViewById(R.id.LightSingleNameButton);
                            tempSeekBar = (SeekBar)view.findViewById(R.id.LightSingleBrightnessSeekBar);
                        }
                        //为当前灯光调节序号加载数据
                        tempButton.setVisibility(View.VISIBLE);
                        tempButton.setText(tempLight.Remark);
                        // The starting position is the first ControlData's Object2, the same field
                        // that sendLightData writes and UpdateState reads.
                        tempSeekBar.setProgress(common.ControlDataList.get(0).Object2);
                        // The Common stored under R.string.Common is how sendLightData and
                        // UpdateState find the channel behind this seekbar.
                        tempSeekBar.setTag(R.string.Common, common);
                        tempSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
                    }
                    else
                    {
                        // Same rule as for seekbars: a new four-slot switch row is inflated when
                        // the column is empty or its last row is a seekbar row.
                        if(UnitaryLinearLayout.getChildCount() == 0 || UnitaryLinearLayout.getChildAt(UnitaryLinearLayout.getChildCount() - 1).findViewById(R.id.Switch01NameButton) == null) {
                            Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.light_switch_layout, UnitaryLinearLayout);
                        }
                        Button tempSwitchName, tempSwitch;
                        View view = UnitaryLinearLayout.getChildAt(UnitaryLinearLayout.getChildCount() - 1);
                        // Slots fill in order 01 to 04, each counted free while its name button is
                        // INVISIBLE; a fifth switch inflates a new row and uses its first slot.
                        if(view.findViewById(R.id.Switch01NameButton).getVisibility() == View.INVISIBLE)
                        {
                            tempSwitchName = (Button)view.findViewById(R.id.Switch01NameButton);
                            tempSwitch = (Button)view.findViewById(R.id.Switch01Button);
                        }
                        else if(view.findViewById(R.id.Switch02NameButton).getVisibility() == View.INVISIBLE)
                        {
                            tempSwitchName = (Button)view.findViewById(R.id.Switch02NameButton);
                            tempSwitch = (Button)view.findViewById(R.id.Switch02Button);
                        }
                        else if(view.findViewById(R.id.Switch03NameButton).getVisibility() == View.INVISIBLE)
                        {
                            tempSwitchName = (Button)view.findViewById(R.id.Switch03NameButton);
                            tempSwitch = (Button)view.findViewById(R.id.Switch03Button);
                        }
                        else if(view.findViewById(R.id.Switch04NameButton).getVisibility() == View.INVISIBLE)
                        {
                            tempSwitchName = (Button)view.findViewById(R.id.Switch04NameButton);
                            tempSwitch = (Button)view.findViewById(R.id.Switch04Button);
                        }
                        else
                        {
                            //同上
                            Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.light_switch_layout, UnitaryLinearLayout);
                            view = UnitaryLinearLayout.getChildAt(UnitaryLinearLayout.getChildCount() - 1);
                            tempSwitchName = (Button)view.findViewById(R.id.Switch01NameButton);
                            tempSwitch = (Button)view.findViewById(R.id.Switch01Button);
                        }
                        tempSwitchName.setText(tempLight.Remark);
                        tempSwitchName.setVisibility(View.VISIBLE);
                        tempSwitch.setTag(R.string.Common, common);
                        // Zero shows the off image and any non-zero level shows on, so a dimmed
                        // value such as 40 is drawn as on.
                        if(common.ControlDataList.get(0).Object2 == 0)
                        {
                            DrawableManager.SetControlBackground(tempSwitch, "Lamp/off.png");
                        }
                        else
                        {
                            DrawableManager.SetControlBackground(tempSwitch, "Lamp/on.png");
                        }
                        tempSwitch.setVisibility(View.VISIBLE);
                        // The Common is read back from the clicked view's tag, so this one
                        // listener body serves whichever slot was filled.
                        tempSwitch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Common common = (Common)view.getTag(R.string.Common);
                                for (int m = 0; m < common.ControlDataList.size(); m++) {
                                    ControlData controlData = common.ControlDataList.get(m);
                                    // Each entry toggles on its own: 0 becomes 100 and any
                                    // non-zero level, such as 60, becomes 0; the image ends up
                                    // matching the last entry in the list.
                                    if(controlData.Object2 == 0)
                                    {
                                        controlData.Object2 = 100;
                                        DrawableManager.SetControlBackground(view, "Lamp/on.png");
                                    }
                                    else
                                    {
                                        controlData.Object2 = 0;
                                        DrawableManager.SetControlBackground(view, "Lamp/off.png");
                                    }
                                    // Only Commands.调节控制 entries are sent, as four bytes Object1
                                    // to Object4; the byte cast keeps the low 8 bits, so 100 is
                                    // sent as 100.
                                    if (controlData.Commmand == Commands.调节控制) {

                                        if(Global.Enable_SerialPort)
                                        {
                                            byte[] sendBytes = SendDatas1.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte)controlData.Object1, (byte)controlData.Object2, (byte)controlData.Object3, (byte)controlData.Object4});
                                            SerialPortClass.Datas _data = new SerialPortClass.Datas();
                                            _data.sendDatas = sendBytes;
                                            _data.mControlData = controlData;
                                            SerialPortClass.sendDatasArrayList.add(_data);

                                        }
                                        else {
                                            SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2, (byte) controlData.Object3, (byte) controlData.Object4}, 0, currentRoom.InetAddress, currentRoom.Port);
                                        }
                                    }
                                }
                                //同时将按键的最后点击时间改变，在接受到指令的时候就会判断时间来接收转态
                                view.setTag(R.string.Time, Calendar.getInstance());
                            }
                        });
                    }
                }
                else {
                    // In the mixed layout, dimmers and switches go into separate containers, so
                    // their order relative to each other is not kept.
                    ImpureLayout.setVisibility(View.VISIBLE);
                    UnitaryLayout.setVisibility(View.GONE);
                    SingleBackLinearLayout = (LinearLayout) linearLayout.findViewById(R.id.SingleBackLinearLayout);
                    SwitchLinearLayout = (LinearLayout) linearLayout.findViewById(R.id.SwitchLinearLayout);

                    if (tempLight.DimmingOrSwitch == 0) {
                        // Each dimmer inflates its own seekbar row, so there is no slot search
                        // here, unlike the single-column layout.
                        Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.light_single_name_and_seekbar, SingleBackLinearLayout);
                        View view = SingleBackLinearLayout.getChildAt(SingleBackLinearLayout.getChildCount() - 1);
                        Button tempButton;
                        tempButton = (Button) view.findViewById(R.id.LightSingleNameButton);
                        tempButton.setText(tempLight.Remark);
                        SeekBar tempSeekBar = (SeekBar) view.findViewById(R.id.LightSingleBrightnessSeekBar);
                        tempSeekBar.setProgress(common.ControlDataList.get(0).Object2);
                        tempSeekBar.setTag(R.string.Common, common);
                        tempSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

                    } else {
                        Button tempSwitchName, tempSwitch;
                        // Switch rows hold two slots; the first row is inflated only when the
                        // container is empty.
                        if (SwitchLinearLayout.getChildCount() == 0) {
                            Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.light_tongyong_name_and_on_or_off, SwitchLinearLayout);
                        }
                        View view = SwitchLinearLayout.getChildAt(SwitchLinearLayout.getChildCount() - 1);
                        // Slot 01 is filled before 02, each counted free while its name button is
                        // INVISIBLE.
                        if (view.findViewById(R.id.Switch01NameButton).getVisibility() == View.INVISIBLE) {
                            tempSwitchName = (Button) view.findViewById(R.id.Switch01NameButton);
                            tempSwitch = (Button) view.findViewById(R.id.Switch01Button);
                        } else if (view.findViewById(R.id.Switch02NameButton).getVisibility() == View.INVISIBLE) {
                            tempSwitchName = (Button) view.findViewById(R.id.Switch02NameButton);
                            tempSwitch = (Button) view.findViewById(R.id.Switch02Button);
                        } else {
                            // Both slots of the last row are taken, so a new row is started and
                            // its first slot used.
                            Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.light_tongyong_name_and_on_or_off, SwitchLinearLayout);
                            view = SwitchLinearLayout.getChildAt(SwitchLinearLayout.getChildCount() - 1);
                            tempSwitchName = (Button) view.findViewById(R.id.Switch01NameButton);
                            tempSwitch = (Button) view.findViewById(R.id.Switch01Button);
                        }
                        tempSwitchName.setText(tempLight.Remark);
                        tempSwitchName.setVisibility(View.VISIBLE);
                        tempSwitch.setTag(R.string.Common, common);
                        if (common.ControlDataList.get(0).Object2 == 0) {
                            DrawableManager.SetControlBackground(tempSwitch, "Lamp/off.png");
                        } else {
                            DrawableManager.SetControlBackground(tempSwitch, "Lamp/on.png");//无论该回光是通用还是开关均用开关来表示就行
                        }
                        tempSwitch.setVisibility(View.VISIBLE);
                        // Same toggle and send as the single-column switches: each entry flips
                        // between 0 and 100, only Commands.调节控制 entries are sent, and the Time tag
                        // is stamped last.
                        tempSwitch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Common common = (Common) view.getTag(R.string.Common);
                                for (int m = 0; m < common.ControlDataList.size(); m++) {
                                    ControlData controlData = common.ControlDataList.get(m);
                                    if (controlData.Object2 == 0) {
                                        controlData.Object2 = 100;
                                        DrawableManager.SetControlBackground(view, "Lamp/on.png");
                                    } else {
                                        controlData.Object2 = 0;
                                        DrawableManager.SetControlBackground(view, "Lamp/off.png");
                                    }
                                    if (controlData.Commmand == Commands.调节控制) {

                                        if(Global.Enable_SerialPort)
                                        {
                                            byte[] sendBytes = SendDatas1.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte)controlData.Object1, (byte)controlData.Object2, (byte)controlData.Object3, (byte)controlData.Object4});
                                            SerialPortClass.Datas _data = new SerialPortClass.Datas();
                                            _data.sendDatas = sendBytes;
                                            _data.mControlData = controlData;
                                            SerialPortClass.sendDatasArrayList.add(_data);

                                        }
                                        else {
                                            SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2, (byte) controlData.Object3, (byte) controlData.Object4}, 0, currentRoom.InetAddress, currentRoom.Port);
                                        }
                                    }
                                }
                                //同时将按键的最后点击时间改变，在接受到指令的时候就会判断时间来接收转态
                                view.setTag(R.string.Time, Calendar.getInstance());
                            }
                        });
                    }
                }
            }
        }
    }


    //seekBar control:
   private static void sendLightData(SeekBar seekBar)//将灯光等级发送出去
    {
        // Needs the Common placed under R.string.Common during layout; every Commands.调节控制 entry
        // of that channel gets the same level.
        Common common = (Common)seekBar.getTag(R.string.Common);
        int lighting = seekBar.getProgress();
        for (int m = 0; m < common.ControlDataList.size(); m++) {
            ControlData controlData = common.ControlDataList.get(m);
            if (controlData.Commmand == Commands.调节控制) {

                // Object2 is written before sending so UpdateState, which redraws from Object2,
                // shows the level just sent rather than the older one.
                controlData.Object2 = lighting;

                if(Global.Enable_SerialPort)
                {
                    // Payload is Object1, the level and two zero bytes; for example, progress 75
                    // gives {Object1, 75, 0, 0}.
                    byte[] sendBytes = SendDatas1.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte)controlData.Object1, (byte)lighting, 0, 0});
                    SerialPortClass.Datas _data = new SerialPortClass.Datas();
                    _data.sendDatas = sendBytes;
                    _data.mControlData = controlData;
                    SerialPortClass.sendDatasArrayList.add(_data);

                }
                else {
                    SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) lighting, 0, 0}, 0, currentRoom.InetAddress, currentRoom.Port);
                }
            }
        }
    }
    /**
     * Set by a long press on a scene button and cleared by the save click, so each save needs a
     * fresh long press.
     */
    private static Button currentLampSceneButton = null;//当前要自定义场景的按钮

    private static Button SaveSceneButton;
    /**
     * Only swaps the pressed and released images; returning false leaves the event unconsumed, so
     * the click listener still runs.
     */
    private static View.OnTouchListener sceneSaveOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                DrawableManager.SetControlBackground(view, "Lamp/SceneSelected1.png");//点击保存按钮
            } else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                DrawableManager.SetControlBackground(view, "Lamp/SceneUnSelected1.png");//点击结束
            }
            return false;
        }
    };
    /**
     * Does nothing unless a scene button was long-pressed first; the saved scene is named by that
     * button's text.
     */
    private static View.OnClickListener sceneSaveOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(currentLampSceneButton != null)
            {
                SaveLampScene(currentLampSceneButton.getText().toString());
                currentLampSceneButton = null;
            }
        }
    };
    /**
     * Throttles sends during a drag using a Calendar stored under R.string.Time, and sends the
     * final value when the drag ends.
     */
    private static SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //拖动过程中每隔300毫秒发送一次
            if(seekBar.getTag(R.string.Time) == null) {
                seekBar.setTag(R.string.Time, Calendar.getInstance());
            }
            else if(300 < (Calendar.getInstance().getTimeInMillis() - ((Calendar)(seekBar.getTag(R.string.Time))).getTimeInMillis())){
                seekBar.setTag(R.string.Time, null);
                sendLightData(seekBar);
            }
        }


        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Clearing at drag start means the first change of a new drag only stamps and never
            // sends at once.
            seekBar.setTag(R.string.Time, null);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Always sends the final position; any stamp left by the last change also makes
            // UpdateState leave this seekbar alone for up to 1000 ms.
            sendLightData(seekBar);
        }
    };
    /**
     * Swaps the scene button image on press and release; returning false lets click and long-click
     * handling continue.
     */
    private static View.OnTouchListener SceneOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                DrawableManager.SetControlBackground(v, "Lamp/SceneSelected.png");
            }else if(event.getAction() == MotionEvent.ACTION_UP){
                DrawableManager.SetControlBackground(v, "Lamp/SceneUnSelected.png");
            }
            return false;
        }
    };

    private static View.OnClickListener sceneOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            controlScene(v);
        }
    };

    private static View.OnLongClickListener sceneOnLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Toast.makeText(Global.GetCurrentActivity(), "开始设置自定义灯光场景", Toast.LENGTH_SHORT).show();
            // Returning false leaves the long press unconsumed, so Android still delivers the
            // click on release and the scene is also sent.
            currentLampSceneButton = (Button)v;
            return false;
        }
    };
   /**
    * Requires the view to carry a Common that is a LampScene under R.string.Common, as
    * iniTypeButton sets; a null view does nothing.
    */
   private static void controlScene(View v) {
        if(v != null)
        {
            Common common = (Common) v.getTag(R.string.Common);
            currentLampScene = (LampScene)common;
            // A custom scene saved under the button's Remark takes precedence; only when none is
            // found are the scene's own entries sent.
            if (new LampSceneDIY().FindResources(common.Remark.toString()))
            {
                SendLampScene(common.Remark.toString());
            }
            else {
                for (int m = 0; m < currentLampScene.ControlDataList.size(); m++) {
                    ControlData controlData = currentLampScene.ControlDataList.get(m);
                    // These four commands are sent with a two-byte payload, Object1 and Object2.
                    if (
                            controlData.Commmand == Commands.通用开关
                                    || controlData.Commmand == Commands.场景控制
                                    || controlData.Commmand == Commands.序列开关
                                    || controlData.Commmand == Commands.窗帘开关
                    ) {
                        if(Global.Enable_SerialPort)
                        {
                            byte[] sendBytes = SendDatas1.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte)controlData.Object1, (byte)controlData.Object2});
                            SerialPortClass.Datas _data = new SerialPortClass.Datas();
                            _data.sendDatas = sendBytes;
                            _data.mControlData = controlData;
                            SerialPortClass.sendDatasArrayList.add(_data);

                        }
                        else {
                            SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2}, 0, currentRoom.InetAddress, currentRoom.Port);
                        }

                    } else if (controlData.Commmand == Commands.调节控制) {

                        // Commands.调节控制 entries carry four bytes with the last two zero; entries
                        // with any other command are skipped.
                        if(Global.Enable_SerialPort)
                        {

                            byte[] sendBytes = SendDatas1.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte)controlData.Object1, (byte)controlData.Object2, 0, 0});
                            SerialPortClass.Datas _data = new SerialPortClass.Datas();
                            _data.sendDatas = sendBytes;
                            _data.mControlData = controlData;
                            SerialPortClass.sendDatasArrayList.add(_data);

                        }
                        else {
                            SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2, 0, 0}, 0, currentRoom.InetAddress, currentRoom.Port);
                        }

                    }
                }
            }
        }
    }
    

    /**
     * Returns the panel the page was built in, or null before the first iniAllControls call.
     */
    public static LinearLayout GetLinearLayout()//获取布局文件
    {
        return linearLayout;
    }

 /**
  * The inflated layout's root is taken as the new last child and cast to Button, so
  * light_scene_button must have a Button as its root.
  */
 private static Button iniTypeButton(String type, String chineseText, String englishText, Common common, boolean isSelected)//初始化场景按钮
    {
        Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.light_scene_button, LampSceneLinearLayout);
        Button button = (Button)LampSceneLinearLayout.getChildAt(LampSceneLinearLayout.getChildCount() - 1);
        Global.SetButtonText(button, chineseText, englishText);
        button.setTag(R.string.Common, common);
        DrawableManager.SetControlBackground(button, "Lamp/SceneUnSelected.png");//场景按钮灰色图片

        // Touch swaps images, a click runs the scene, and a long press marks the button for the
        // next save.
        button.setOnTouchListener(SceneOnTouch);
        button.setOnClickListener(sceneOnClick);
        button.setOnLongClickListener(sceneOnLongClick);
        return button;
    }

   /**
    * Unlike sendReadCommand, this does not merge channels on the same device, so a device behind
    * three channels gets three reads.
    */
   public static void LightUpReadLamp()//读取灯光调节状态
   {
       if(currentRoom != null) {
           ArrayList<Common> commonList = currentRoom.GetCommonByTypes(DeviceTypes.灯光场景);//场景
           commonList = currentRoom.GetCommonByTypes(DeviceTypes.灯光调节);
           for (int k = 0; k < commonList.size(); k++) {

               Common common = commonList.get(k);

               // Rooms with IsHotel set are skipped here too, and only channels whose first entry
               // uses Commands.调节控制 are read.
               if(!currentRoom.IsHotel) {
                   ControlData controlData = common.ControlDataList.get(0);
                   if (controlData.Commmand == Commands.调节控制) {


                       if(Global.Enable_SerialPort)
                       {
                           byte[] sendBytes = SendDatas1.AddSendData(Commands.调节读取.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{});
                           SerialPortClass.Datas _data = new SerialPortClass.Datas();
                           _data.sendDatas = sendBytes;
                           _data.mControlData = controlData;
                           SerialPortClass.sendDatasArrayList.add(_data);


                       }
                       else {
                           // Passes 1000 where sendReadCommand passes 0 in the same argument
                           // position.
                           SendDatas.AddSendData(Commands.调节读取.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{}, 1000, currentRoom.InetAddress, currentRoom.Port);
                       }
                   }
               }
           }
       }
   }

    /**
     * Redraws controls from their channels' stored Object2 values, but only while
     * DeviceManager.CurrentDevice is a Commands-level 灯光调节 device; it touches views, so it must
     * run on the UI thread.
     */
    public static void UpdateState()//更新灯光控件状态
    {
        if(DeviceManager.CurrentDevice != null && DeviceTypes.灯光调节.equals(DeviceManager.CurrentDevice.DeviceType))//这个设备类型等于灯光调节的话
        {
            if(SingleBackLinearLayout != null) {
                for (int i = 0; i < SingleBackLinearLayout.getChildCount(); i++) {
                    SeekBar tempSeekBar = (SeekBar) SingleBackLinearLayout.getChildAt(i).findViewById(R.id.LightSingleBrightnessSeekBar);
                    // A seekbar the user is pressing is never moved, so a drag is not overwritten.
                    if (!tempSeekBar.isPressed()) {
                        Common common = (Common) tempSeekBar.getTag(R.string.Common);
                        Object object = tempSeekBar.getTag(R.string.Time);
                        if(object != null)
                        {
                            // A control touched less than 1000 ms ago keeps its shown state; for
                            // example, a stamp 400 ms old is skipped, and one 1200 ms old is
                            // cleared and the control redrawn.
                            if(1000 > (Calendar.getInstance().getTimeInMillis() - ((Calendar)object).getTimeInMillis()))
                            {
                                continue;
                            }
                            tempSeekBar.setTag(R.string.Time, null);
                        }
                        tempSeekBar.setProgress(common.ControlDataList.get(0).Object2);
                    }
                }
            }
            if(SwitchLinearLayout != null) {
                // Walks the two-slot rows as row/column pairs: column 0 reads slot 01, column 1
                // reads slot 02 and moves to the next row, so row 0 yields 01 then 02, then row 1
                // yields 01.
                int row = 0, column = 0;
                View view;
                Button tempSwitch;
                // Row and column advance before any continue below, so skipping a recently touched
                // switch cannot stall the loop.
                while (row < SwitchLinearLayout.getChildCount()) {
                    view = SwitchLinearLayout.getChildAt(row);
                    if (column == 0) {
                        column = 1;
                        tempSwitch = (Button)view.findViewById(R.id.Switch01Button);
                    } else {
                        column = 0;
                        row++;
                        tempSwitch = (Button)view.findViewById(R.id.Switch02Button);
                    }
                    // Unfilled slots stay hidden and are skipped, such as the second slot of a row
                    // holding an odd switch count.
                    if (tempSwitch.getVisibility() == View.VISIBLE) {
                        Common common = (Common)tempSwitch.getTag(R.string.Common);
                        Object object = tempSwitch.getTag(R.string.Time);
                        if(object != null)
                        {
                            if(1000 > (Calendar.getInstance().getTimeInMillis() - ((Calendar)object).getTimeInMillis()))
                            {
                                continue;
                            }
                            tempSwitch.setTag(R.string.Time, null);
                        }
                        if (common.ControlDataList.get(0).Object2 == 0) {
                            DrawableManager.SetControlBackground(tempSwitch, "Lamp/off.png");
                        } else {
                            DrawableManager.SetControlBackground(tempSwitch, "Lamp/on.png");
                        }
                    }
                }
            }

            if(UnitaryLinearLayout != null)
            {
                for(int aa = 0;aa < UnitaryLinearLayout.getChildCount();aa ++)
                {
                    View viewDynamic = UnitaryLinearLayout.getChildAt(aa);

                    // Each row's root view tag must be set: a tag whose text is "0" marks a
                    // two-seekbar row, and any other value is treated as a four-switch row.
                    if(viewDynamic.getTag().toString().equals("0")) {

                        SeekBar tempSeekBar = null;
                        for (int i = 0; i < 2; i++) {
                            if (i == 0)  tempSeekBar = (SeekBar) viewDynamic.findViewById(R.id.LightSingleBrightnessSeekBar);
                            else if (i == 1)  tempSeekBar = (SeekBar) viewDynamic.findViewById(R.id.LightSingleBrightnessSeekBar1);
                            // A seekbar slot that was never filled has no Common tag and is
                            // skipped.
                            if (!tempSeekBar.isPressed() && tempSeekBar.getTag(R.string.Common) != null) {
                                Common common = (Common) tempSeekBar.getTag(R.string.Common);
                                Object object = tempSeekBar.getTag(R.string.Time);
                                if (object != null) {
                                    if (1000 > (Calendar.getInstance().getTimeInMillis() - ((Calendar) object).getTimeInMillis())) {
                                        continue;
                                    }
                                    tempSeekBar.setTag(R.string.Time, null);
                                }
                                tempSeekBar.setProgress(common.ControlDataList.get(0).Object2);
                            }
                        }
                    }
                    else{

                        Button tempSwitch = null;
                        // Checks all four switch slots; only visible ones, those filled during
                        // layout, are redrawn.
                        for (int i = 0; i < 4; i++) {
                            if (i == 0) tempSwitch = (Button) viewDynamic.findViewById(R.id.Switch01Button);
                            else if (i == 1) tempSwitch = (Button) viewDynamic.findViewById(R.id.Switch02Button);
                            else if (i == 2)  tempSwitch = (Button) viewDynamic.findViewById(R.id.Switch03Button);
                            else if (i == 3) tempSwitch = (Button) viewDynamic.findViewById(R.id.Switch04Button);

                            if (tempSwitch.getVisibility() == View.VISIBLE) {
                                Common common = (Common) tempSwitch.getTag(R.string.Common);
                                Object object = tempSwitch.getTag(R.string.Time);
                                if (object != null) {
                                    if (1000 > (Calendar.getInstance().getTimeInMillis() - ((Calendar) object).getTimeInMillis())) {
                                        continue;
                                    }
                                    tempSwitch.setTag(R.string.Time, null);
                                }
                                if (common.ControlDataList.get(0).Object2 == 0) {
                                    DrawableManager.SetControlBackground(tempSwitch, "Lamp/off.png");
                                } else {
                                    DrawableManager.SetControlBackground(tempSwitch, "Lamp/on.png");//无论该回光是通用还是开关均用开关来表示就行
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores, under the given name, the light data that Lamp.GetAllLightData collects for the
     * current room; controlScene later finds it by a scene's Remark.
     */
    private static void SaveLampScene(String sceneName)//保存用户自定义场景
    {
        new LampSceneDIY().OnCreate(sceneName, Lamp.GetAllLightData(currentRoom));
    }

    private static void SendLampScene(String sceneName)//发送用户自定义场景
    {
        // An empty result sends nothing; only Commands.调节控制 entries are sent, as Object1, Object2
        // and two zero bytes, the same layout controlScene uses.
        ArrayList<ControlData> tempList = new LampSceneDIY().OnResolve(sceneName);
        for(int i = 0;i < tempList.size();i ++)
        {
            ControlData controlData = tempList.get(i);
            if (controlData.Commmand == Commands.调节控制) {
                if(Global.Enable_SerialPort)
                {

                    byte[] sendBytes = SendDatas1.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte)controlData.Object1, (byte)controlData.Object2, 0, 0});
                    SerialPortClass.Datas _data = new SerialPortClass.Datas();
                    _data.sendDatas = sendBytes;
                    _data.mControlData = controlData;
                    SerialPortClass.sendDatasArrayList.add(_data);


                }
                else {
                    SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2, 0, 0}, 0, currentRoom.InetAddress, currentRoom.Port);
                }
            }
        }
    }

}
