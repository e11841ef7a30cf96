/*
 * Builds the PA control screen inside the main activity's middle layout and turns button presses
 * into device commands. Show clears that layout, inflates the PA layout into it, stores the ten
 * buttons in static fields, and gives each a tag, an unselected background image and the two
 * shared listeners. The touch listener swaps each button between its selected and unselected
 * images and text colours. The click listener uses the button's tag as a key into the PA passed to
 * Show, and queues the matching command for the serial port or the network. Show must run first,
 * because both listeners compare against the static buttons and read pA.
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
import com.ObteTra.obtetra.Manager.PA;
import com.ObteTra.obtetra.Manager.SendDatas;

public class PA_Manager
{

    /**
     * Last PA given to Show; onClick resolves every tag through it, so commands always follow the
     * most recently shown PA.
     */
    public static PA pA;

    /**
     * Points at the main activity's middle layout after Show; it is emptied and refilled on each
     * call.
     */
    private static LinearLayout linearLayout = null;

    private static MyButton LRButton;

    private static MyButton MuteButton;

    private static MyButton SwitchButton;

    private static MyButton VolumeButton;

    private static MyButton VolumeDeclineButton;

    private static MyButton NavigationButton;

    private static MyButton DVDButton;

    private static MyButton CDButton;

    private static MyButton TVButton;

    private static MyButton SoundButton;

    /**
     * A null pa does nothing, so the previous screen, buttons and pA stay as they were.
     */
    public static void Show(PA pa)
    {
        if (pa != null) {
            pA = pa;
            linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
            // Clearing first keeps the previous screen's views from staying next to the new ones,
            // since inflate with a root adds the PA layout into linearLayout.
            linearLayout.removeAllViews();
            Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.pa, linearLayout);
            DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout, "Curtain/Background.png", true);//背景
            LRButton = (MyButton) linearLayout.findViewById(R.id.LR);
            // Each tag is the session key that onClick passes to PA.GetControlData, so a tag must
            // match the key in the PA's control data or clicks on that button send nothing.
            LRButton.setTag("声道");
            LRButton.setOnTouchListener(onTouch);
            LRButton.setOnClickListener(onClick);
            DrawableManager.SetControlBackground(LRButton, "PA/LeftAndRightUnSelected.png");
            MuteButton = (MyButton) linearLayout.findViewById(R.id.Mute);
            MuteButton.setTag("静音");
            MuteButton.setOnTouchListener(onTouch);
            MuteButton.setOnClickListener(onClick);
            DrawableManager.SetControlBackground(MuteButton, "PA/MuteUnSelected.png");
            SwitchButton = (MyButton) linearLayout.findViewById(R.id.Switch);
            // The power button starts tagged "关". onClick flips the tag before the lookup, so the
            // first click looks up "开", the next "关", and so on.
            SwitchButton.setTag("关");
            SwitchButton.setOnTouchListener(onTouch);
            SwitchButton.setOnClickListener(onClick);
            DrawableManager.SetControlBackground(SwitchButton, "PA/PowerUnSelected.png");
            VolumeButton = (MyButton) linearLayout.findViewById(R.id.Volume);
            VolumeButton.setTag("VOL+");
            VolumeButton.setOnTouchListener(onTouch);
            VolumeButton.setOnClickListener(onClick);
            DrawableManager.SetControlBackground(VolumeButton, "PA/TempAddUnSelected.png");
            VolumeDeclineButton = (MyButton) linearLayout.findViewById(R.id.VolumeDecline);
            VolumeDeclineButton.setTag("VOL-");
            VolumeDeclineButton.setOnTouchListener(onTouch);
            VolumeDeclineButton.setOnClickListener(onClick);
            DrawableManager.SetControlBackground(VolumeDeclineButton, "PA/TempReduceUnSelected.png");
            NavigationButton = (MyButton) linearLayout.findViewById(R.id.Navigation);
            NavigationButton.setTag("Navigation");
            NavigationButton.setOnTouchListener(onTouch);
            NavigationButton.setOnClickListener(onClick);
            // The five source and mode buttons share one pair of item images; only their tags tell
            // them apart.
            DrawableManager.SetControlBackground(NavigationButton, "PA/ItemUnSelected.png");
            DVDButton = (MyButton) linearLayout.findViewById(R.id.DVD);
            DVDButton.setTag("DVD");
            DVDButton.setOnTouchListener(onTouch);
            DVDButton.setOnClickListener(onClick);
            DrawableManager.SetControlBackground(DVDButton, "PA/ItemUnSelected.png");
            CDButton = (MyButton) linearLayout.findViewById(R.id.CD);
            CDButton.setTag("CD");
            CDButton.setOnTouchListener(onTouch);
            CDButton.setOnClickListener(onClick);
            DrawableManager.SetControlBackground(CDButton, "PA/ItemUnSelected.png");
            TVButton = (MyButton) linearLayout.findViewById(R.id.TV);
            TVButton.setTag("TV");
            TVButton.setOnTouchListener(onTouch);
            TVButton.setOnClickListener(onClick);
            DrawableManager.SetControlBackground(TVButton, "PA/ItemUnSelected.png");
            SoundButton = (MyButton) linearLayout.findViewById(R.id.Sound);
            SoundButton.setTag("Mode");
            SoundButton.setOnTouchListener(onTouch);
            SoundButton.setOnClickListener(onClick);
           DrawableManager.SetControlBackground(SoundButton, "PA/ItemUnSelected.png");
        }
    }

    /**
     * Shared by all ten buttons. ACTION_DOWN shows the selected image and yellow text, and
     * ACTION_UP restores the unselected image and default colour. Other actions such as moves
     * change nothing.
     */
    private static View.OnTouchListener onTouch = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // The cast requires every view given this listener to be a Button.
            Button tempBtn = (Button) v;

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                tempBtn.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.Yellow));

                // Matches the touched view against the static fields from Show. A view that
                // matches none still gets its text colour changed.
                if (v.equals(LRButton)) {
                    DrawableManager.SetControlBackground(LRButton, "PA/LeftAndRightSelected.png");
                } else if (v.equals(MuteButton)) {
                    DrawableManager.SetControlBackground(MuteButton, "PA/MuteSelected.png");
                } else if (v.equals(SwitchButton)) {
                    DrawableManager.SetControlBackground(SwitchButton, "PA/PowerSelected.png");
                } else if (v.equals(VolumeButton)) {
                    DrawableManager.SetControlBackground(VolumeButton, "PA/TempAddSelected.png");
                } else if (v.equals(VolumeDeclineButton)) {
                    DrawableManager.SetControlBackground(VolumeDeclineButton, "PA/TempReduceSelected.png");
                }else if (v.equals(NavigationButton)) {
                    DrawableManager.SetControlBackground(NavigationButton, "PA/ItemSelected.png");
                }else if (v.equals(DVDButton)) {
                    DrawableManager.SetControlBackground(DVDButton, "PA/ItemSelected.png");
                }else if (v.equals(CDButton)) {
                    DrawableManager.SetControlBackground(CDButton, "PA/ItemSelected.png");
                }else if (v.equals(TVButton)) {
                    DrawableManager.SetControlBackground(TVButton, "PA/ItemSelected.png");
                }else if (v.equals(SoundButton)) {
                    DrawableManager.SetControlBackground(SoundButton, "PA/ItemSelected.png");
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                tempBtn.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));

                if (v.equals(LRButton)) {
                    DrawableManager.SetControlBackground(LRButton, "PA/LeftAndRightUnSelected.png");
                } else if (v.equals(MuteButton)) {
                    DrawableManager.SetControlBackground(MuteButton, "PA/MuteUnSelected.png");
                } else if (v.equals(SwitchButton)) {
                    DrawableManager.SetControlBackground(SwitchButton, "PA/PowerUnSelected.png");
                } else if (v.equals(VolumeButton)) {
                    DrawableManager.SetControlBackground(VolumeButton, "PA/TempAddUnSelected.png");
                } else if (v.equals(VolumeDeclineButton)) {
                    DrawableManager.SetControlBackground(VolumeDeclineButton, "PA/TempReduceUnSelected.png");
                }else if (v.equals(NavigationButton)) {
                    DrawableManager.SetControlBackground(NavigationButton, "PA/ItemUnSelected.png");
                }else if (v.equals(DVDButton)) {
                    DrawableManager.SetControlBackground(DVDButton, "PA/ItemUnSelected.png");
                }else if (v.equals(CDButton)) {
                    DrawableManager.SetControlBackground(CDButton, "PA/ItemUnSelected.png");
                }else if (v.equals(TVButton)) {
                    DrawableManager.SetControlBackground(TVButton, "PA/ItemUnSelected.png");
                }else if (v.equals(SoundButton)) {
                    DrawableManager.SetControlBackground(SoundButton, "PA/ItemUnSelected.png");
                }

            }
            // Returning false leaves the event unconsumed, so the button's own handling continues
            // and onClick still fires after the release.
            return false;
        }
    };

    private static View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The toggle runs before the tag is read below, so the lookup uses the new state
            // rather than the old one.
            if (v.equals(SwitchButton)){
                // Toggle the power button's tag between on and off
                if ("开".equals(v.getTag()+"")) {
                    v.setTag("关");
                } else {
                    v.setTag("开");
                }
            }

            // Concatenating with "" turns a missing tag into the text "null" instead of throwing.
            String session = v.getTag() + "";
            if (pA != null) {
                ControlData controlData = pA.GetControlData(session);
                if (controlData != null) {
                    // Only these three command kinds are sent; ControlData with any other command
                    // is looked up and then dropped.
                    if (controlData.Commmand == Commands.通用开关 || controlData.Commmand == Commands.场景控制 || controlData.Commmand == Commands.序列开关) {
                        // With the serial port enabled, the command bytes and their ControlData
                        // are appended to SerialPortClass's list. Otherwise the command goes
                        // through SendDatas to the IP address and port of the PA's room.
                        if(Global.Enable_SerialPort){
                            // The byte casts keep only the low 8 bits of Object1 and Object2, so
                            // for example 300 is sent as 44.
                            byte[] sendBytes =SendDatas1.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2});
                            SerialPortClass.Datas _data=new SerialPortClass.Datas();
                             _data.sendDatas=sendBytes;
                            _data.mControlData=controlData;
                            SerialPortClass.sendDatasArrayList.add(_data);
                        }else{
                        SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2}, 0, pA.MyRoom.InetAddress, pA.MyRoom.Port);}
                    }
                }
            }
        }
    };
}
