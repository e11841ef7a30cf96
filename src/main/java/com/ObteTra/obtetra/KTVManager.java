/*
 * Builds the KTV control panel. SetLinearLayout finds nine buttons in the given layout and gives
 * each a default image, a string tag and the shared touch and click listeners. The tag drives both
 * listeners. The touch listener swaps a button between its selected and unselected image on press
 * and release. The click listener looks the tag up in the ktv object to get a ControlData, then
 * queues its command either for the serial port or for the room's network address. Clicks send
 * nothing until the public ktv field has been assigned.
 */
package com.ObteTra.obtetra;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import sendData.Commands;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.KTV;
import com.ObteTra.obtetra.Manager.SendDatas;

/**
 * KTV主模块
 * */
public class KTVManager {
    //定义上下文
    private Context context;
    // 定义LinearLayout
    private LinearLayout linearLayout = null;

    //音源左右
    private Button LeftAndRightButton = null;
    //静音
    private Button MuteButton = null;
    //总电源
    private Button PowerButton = null;
    //音量—
    private Button VOLRedButton = null;
    //音量+
    private Button VOLAddButton = null;

    //这下面4个通道是根据通道名字来定，要跟编程的数据一致。
    //ACC
    private Button ACCButton = null;
    //麦克风
    private Button MICButton = null;
    //卡拉OK
    private Button KTVButton = null;
    //电脑
    private Button PCButton = null;

    /**
     * Only stores the context; the buttons are found and wired later, by SetLinearLayout.
     */
    @SuppressWarnings("deprecation")
    public KTVManager(Context context) {
        this.context = context;
    }

    /**
     * Supplies the ControlData for each tag and the room address and port. While it is null,
     * clicks only toggle the power tag and send nothing.
     */
    public KTV ktv;

    /**
     * Must be given a layout that contains all nine button ids, because each findViewById result
     * is used at once. It also sets the background of the main activity's middle layout, so
     * MainActivity.CurrentMainActivity must already be set.
     */
    @SuppressWarnings("deprecation")
    public void SetLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
        //设置底图为背景图片
        DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout, "KTV/Background.png", true);

        //音源
        {
            LeftAndRightButton = (Button) this.linearLayout.findViewById(R.id.LeftAndRightButton);
            LeftAndRightButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(LeftAndRightButton, "KTV/LeftAndRightUnSelected.png");
            // Each tag is both the ControlData key looked up in onClick and the image selector in
            // onTouch. Renaming a tag therefore means changing the ktv data and the onTouch
            // branches too.
            LeftAndRightButton.setTag("Sound");
            LeftAndRightButton.setOnClickListener(onClick);
        }

        //静音
        {
            MuteButton = (Button) this.linearLayout.findViewById(R.id.MuteButton);
            MuteButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(MuteButton, "KTV/MuteUnSelected.png");
            MuteButton.setTag("Mute");
            MuteButton.setOnClickListener(onClick);
        }

        //总电源
        {
            PowerButton = (Button) this.linearLayout.findViewById(R.id.PowerButton);
            PowerButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(PowerButton, "KTV/PowerUnSelected.png");
            PowerButton.setTag("On");
            PowerButton.setOnClickListener(onClick);
        }

        //音量—
        {
            VOLRedButton = (Button) this.linearLayout.findViewById(R.id.VOLRedButton);
            VOLRedButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(VOLRedButton, "KTV/VOLRedUnSelected.png");
            VOLRedButton.setTag("VOL-");
            VOLRedButton.setOnClickListener(onClick);
        }

        //音量+
        {
            VOLAddButton = (Button) this.linearLayout.findViewById(R.id.VOLAddButton);
            VOLAddButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(VOLAddButton, "KTV/VOLAddUnSelected.png");
            VOLAddButton.setTag("VOL+");
            VOLAddButton.setOnClickListener(onClick);
        }

        //ACC
        {
            ACCButton = (Button) this.linearLayout.findViewById(R.id.ACCButton);
            ACCButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(ACCButton, "KTV/UnSelected.png");
            ACCButton.setTag("ACC");
            ACCButton.setOnClickListener(onClick);
        }

        //麦克风
        {
            MICButton = (Button) this.linearLayout.findViewById(R.id.MICButton);
            MICButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(MICButton, "KTV/UnSelected.png");
            MICButton.setTag("MIC");
            MICButton.setOnClickListener(onClick);
        }

        //卡拉OK
        {
            KTVButton = (Button) this.linearLayout.findViewById(R.id.KTVButton);
            KTVButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(KTVButton, "KTV/UnSelected.png");
            KTVButton.setTag("KTV");
            KTVButton.setOnClickListener(onClick);
        }

        //电脑
        {
            PCButton = (Button) this.linearLayout.findViewById(R.id.PCButton);
            PCButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(PCButton, "KTV/UnSelected.png");
            PCButton.setTag("PC");
            PCButton.setOnClickListener(onClick);
        }

    }

    //定义对设备模块的点击事件
    private View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            // The power button flips its tag before the tag is read below, so the command sent is
            // for the new state. Starting from On, the first click looks up Off, the second On,
            // and so on.
            if (v.equals(PowerButton)) {
                if ("On".equals("" + v.getTag())) {
                    v.setTag("Off");
                } else {
                    v.setTag("On");
                }
            }

            //控制按钮的点击事件，在这里--从按钮的Tag获取到控制命令代码。
            String Tag = "" + v.getTag();

            //到这里判断当前对象不为空
            if (ktv != null) {
                //到这里通过控制按钮的Tag找到对应ControlData对象，并获取到数据信息
                ControlData controlData = ktv.GetControlData(Tag);
                // A tag with no matching ControlData in ktv sends nothing.
                if (controlData != null) {
                    //如果打开串口，则把数据加入到串口的列表中
                    if (Global.Enable_SerialPort) {
                        // Serial path: the bytes from SendDatas1.AddSendData are wrapped with
                        // their ControlData and appended to SerialPortClass.sendDatasArrayList,
                        // whatever the command type. Object1 and Object2 are each narrowed to one
                        // byte by the casts.
                        byte[] sendBytes = SendDatas1.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2});
                        SerialPortClass.Datas _data = new SerialPortClass.Datas();
                        _data.sendDatas = sendBytes;
                        _data.mControlData = controlData;
                        SerialPortClass.sendDatasArrayList.add(_data);
                    } else if (controlData.Commmand == Commands.通用开关 || controlData.Commmand == Commands.场景控制 || controlData.Commmand == Commands.序列开关) {
                        // Goes to the address and port of the room that the ktv object holds.
                        SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2}, 0, ktv.MyRoom.InetAddress, ktv.MyRoom.Port);
                    }
                }
            }
        }
    };

    //调整按钮点击后背景图片的显示
    private View.OnTouchListener onTouch = new View.OnTouchListener() {
        // Runs for each touch event before the click listener. Only ACTION_DOWN and ACTION_UP
        // change the image.
        @SuppressWarnings("deprecation")
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                String text = "" + v.getTag();
                // Both power states use the same images, so the tag flip done in onClick never
                // changes which image is chosen.
                if (text.equals("On")) {
                    DrawableManager.SetControlBackground(v, "KTV/PowerSelected.png");
                } else if (text.equals("Off")) {
                    DrawableManager.SetControlBackground(v, "KTV/PowerSelected.png");
                } else if (text.equals("VOL-")) {
                    DrawableManager.SetControlBackground(v, "KTV/VOLRedSelected.png");
                } else if (text.equals("VOL+")) {
                    DrawableManager.SetControlBackground(v, "KTV/VOLAddSelected.png");
                } else if (text.equals("Mute")) {
                    DrawableManager.SetControlBackground(v, "KTV/MuteSelected.png");
                } else if (text.equals("Sound")) {
                    DrawableManager.SetControlBackground(v, "KTV/LeftAndRightSelected.png");
                } else if (text.equals("ACC")) {
                    DrawableManager.SetControlBackground(v, "KTV/Selected.png");
                } else if (text.equals("MIC")) {
                    DrawableManager.SetControlBackground(v, "KTV/Selected.png");
                } else if (text.equals("KTV")) {
                    DrawableManager.SetControlBackground(v, "KTV/Selected.png");
                } else if (text.equals("PC")) {
                    DrawableManager.SetControlBackground(v, "KTV/Selected.png");
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // The up event reaches this listener before onClick runs, so the power tag still
                // holds its old value here.
                String text = "" + v.getTag();
                if (text.equals("On")) {
                    DrawableManager.SetControlBackground(v, "KTV/PowerUnSelected.png");
                } else if (text.equals("Off")) {
                    DrawableManager.SetControlBackground(v, "KTV/PowerUnSelected.png");
                } else if (text.equals("VOL-")) {
                    DrawableManager.SetControlBackground(v, "KTV/VOLRedUnSelected.png");
                } else if (text.equals("VOL+")) {
                    DrawableManager.SetControlBackground(v, "KTV/VOLAddUnSelected.png");
                } else if (text.equals("Mute")) {
                    DrawableManager.SetControlBackground(v, "KTV/MuteUnSelected.png");
                } else if (text.equals("Sound")) {
                    DrawableManager.SetControlBackground(v, "KTV/LeftAndRightUnSelected.png");
                } else if (text.equals("ACC")) {
                    DrawableManager.SetControlBackground(v, "KTV/UnSelected.png");
                } else if (text.equals("MIC")) {
                    DrawableManager.SetControlBackground(v, "KTV/UnSelected.png");
                } else if (text.equals("KTV")) {
                    DrawableManager.SetControlBackground(v, "KTV/UnSelected.png");
                } else if (text.equals("PC")) {
                    DrawableManager.SetControlBackground(v, "KTV/UnSelected.png");
                }
            }
            // Returning false leaves the event to the button's own handling, which still produces
            // the click that reaches onClick.
            return false;
        }
    };
}
