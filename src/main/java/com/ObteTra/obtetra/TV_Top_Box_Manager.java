/*
 * Turns the middle area of the main screen into a TV remote-control pad and sends a device command
 * when a pad button is clicked. Show keeps one shared instance, points it at the chosen TV and
 * rebuilds the layout through iniAllControls. Each button gets two listeners: onClick1 swaps its
 * pressed and released images through showStatus, and onClickSend passes the button to send, which
 * looks up a ControlData by the button's tag. That control data is then queued for the serial port
 * or sent to the TV's room address over the network, with an optional wait afterwards.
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
import com.ObteTra.obtetra.Manager.SendDatas;
import com.ObteTra.obtetra.Manager.TV;

import java.util.Calendar;

/**
 * The tag string set on each button is the key shared by the whole class: send uses it to look up
 * the ControlData and showStatus uses it to pick the image. Renaming a tag in iniAllControls means
 * changing the matching branches in showStatus and the keys the TV holds.
 */
public class TV_Top_Box_Manager {

    /**
     * The one shared instance that Show creates on first use and reuses afterwards; later calls
     * only swap its tv.
     */
    private static TV_Top_Box_Manager currentTV_Top_Box_Manager;
    /**
     * Supplies the ControlData for each tag and the room address for network sends; while it is
     * null, send does nothing.
     */
    private TV tv;
    private LinearLayout DirectionBackLinearLayout;
    /**
     * The container the pad is inflated into; it stays null until iniAllControls has run, so
     * GetLinearLayout returns null before then.
     */
    private LinearLayout linearLayout = null;

    private MyButton MenuButton;
    private MyButton ExitButton;
    /**
     * Unlike the other buttons, its tag changes on every click, because send flips it between "开"
     * and "关".
     */
    private MyButton PowerButton;
    private MyButton OkButton;

    private MyButton RecallButton;
    private MyButton AspectButton;
    private MyButton _3DButton;
    private MyButton InputButton;
    private MyButton InfoButton;
    private MyButton SourceButton;

    private MyButton UpButton;
    private MyButton DownButton;
    private MyButton LeftButton;
    private MyButton RightButton;

    private MyButton DirectionButton;
    private MyButton UpNextButton;
    private MyButton DownNextButton;
    private MyButton VOLAddButton;
    private MyButton VOLRedButton;
    private MyButton MuteButton;

    private MyButton _1Button;
    private MyButton _2Button;
    private MyButton _3Button;
    private MyButton _4Button;
    private MyButton _5Button;
    private MyButton _6Button;
    private MyButton _7Button;
    private MyButton _8Button;
    private MyButton _9Button;
    private MyButton _0Button;
    private MyButton _MoreButton;
    private MyButton _EnterButton;

    /**
     * Leaves tv null, so an instance built this way shows no commands from send.
     */
    public TV_Top_Box_Manager() {

    }

    private TV_Top_Box_Manager(TV tv) {
        this.tv = tv;
    }

    /**
     * Builds the instance on the first call and only swaps the TV on later calls. The layout is
     * rebuilt either way, so the buttons always act on the TV passed last.
     */
    public static void Show(TV tv) {
        if (currentTV_Top_Box_Manager == null) {
            currentTV_Top_Box_Manager = new TV_Top_Box_Manager(tv);
        }
        else {
            currentTV_Top_Box_Manager.tv = tv;
        }
        // Runs on every call, so each Show discards the old views and creates new buttons with
        // fresh listeners.
        currentTV_Top_Box_Manager.iniAllControls();
    }

    public static void UpdateState(int time) {
        if (currentTV_Top_Box_Manager == null) {

        }
    }

    /**
     * Inflates the pad into the main activity's middle layout. It then wires up every button the
     * same way: touch listener, released image, tag, click listener. It needs
     * MainActivity.CurrentMainActivity to be set and the layout to hold every id looked up here;
     * otherwise a lookup or cast fails.
     */
    public void iniAllControls() {
        linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
        // Clearing first stops repeated Show calls from stacking several copies of the pad in the
        // same container.
        linearLayout.removeAllViews();
        Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.tv_top_box, linearLayout);
        DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout, "TV/Background.png", true);

        // Pattern repeated for each button: the touch listener shows the press, the released image
        // is the starting look, the tag is the command key and the click listener sends it.
        MenuButton = (MyButton) linearLayout.findViewById(R.id.MenuButton);
        MenuButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(MenuButton, "TV/MenuUnSelected.png");
        MenuButton.setTag("Menu");
        MenuButton.setOnClickListener(onClickSend);

        ExitButton = (MyButton) linearLayout.findViewById(R.id.ExitButton);
        ExitButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(ExitButton, "TV/ExitUnSelected.png");
        ExitButton.setTag("Cancel");
        ExitButton.setOnClickListener(onClickSend);

        PowerButton = (MyButton) linearLayout.findViewById(R.id.PowerButton);
        PowerButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(PowerButton, "TV/PowerUnSelected.png");
        // Starts empty, so the first click sets it to "开" before the lookup. That click sends the
        // "开" command, the next sends "关", and so on alternately.
        PowerButton.setTag("");
        PowerButton.setOnClickListener(onClickSend);

        RecallButton = (MyButton) linearLayout.findViewById(R.id.RecallButton);
        RecallButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(RecallButton, "TV/LeftBottomUnSelected.png");
        RecallButton.setTag("Recall");
        RecallButton.setOnClickListener(onClickSend);

        AspectButton = (MyButton) linearLayout.findViewById(R.id.AspectButton);
        AspectButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(AspectButton, "TV/LeftBottomUnSelected.png");
        AspectButton.setTag("Aspect");
        AspectButton.setOnClickListener(onClickSend);

        _3DButton = (MyButton) linearLayout.findViewById(R.id._3DButton);
        _3DButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(_3DButton, "TV/LeftBottomUnSelected.png");
        _3DButton.setTag("3D");
        _3DButton.setOnClickListener(onClickSend);

        InputButton = (MyButton) linearLayout.findViewById(R.id.InputButton);
        InputButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(InputButton, "TV/LeftBottomUnSelected.png");
        InputButton.setTag("Input");
        InputButton.setOnClickListener(onClickSend);

        InfoButton = (MyButton) linearLayout.findViewById(R.id.InfoButton);
        InfoButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(InfoButton, "TV/LeftBottomUnSelected.png");
        InfoButton.setTag("Info");
        InfoButton.setOnClickListener(onClickSend);

        SourceButton = (MyButton) linearLayout.findViewById(R.id.SourceButton);
        SourceButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(SourceButton, "TV/LeftBottomUnSelected.png");
        SourceButton.setTag("Source");
        SourceButton.setOnClickListener(onClickSend);

        _1Button = (MyButton) linearLayout.findViewById(R.id._1Button);
        _1Button.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(_1Button, "TV/UnSelected.png");
        _1Button.setTag("1#");
        _1Button.setOnClickListener(onClickSend);

        _2Button = (MyButton) linearLayout.findViewById(R.id._2Button);
        _2Button.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(_2Button, "TV/UnSelected.png");
        _2Button.setTag("2#");
        _2Button.setOnClickListener(onClickSend);

        _3Button = (MyButton) linearLayout.findViewById(R.id._3Button);
        _3Button.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(_3Button, "TV/UnSelected.png");
        _3Button.setTag("3#");
        _3Button.setOnClickListener(onClickSend);

        _4Button = (MyButton) linearLayout.findViewById(R.id._4Button);
        _4Button.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(_4Button, "TV/UnSelected.png");
        _4Button.setTag("4#");
        _4Button.setOnClickListener(onClickSend);

        _5Button = (MyButton) linearLayout.findViewById(R.id._5Button);
        _5Button.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(_5Button, "TV/UnSelected.png");
        _5Button.setTag("5#");
        _5Button.setOnClickListener(onClickSend);

        _6Button = (MyButton) linearLayout.findViewById(R.id._6Button);
        _6Button.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(_6Button, "TV/UnSelected.png");
        _6Button.setTag("6#");
        _6Button.setOnClickListener(onClickSend);

        _7Button = (MyButton) linearLayout.findViewById(R.id._7Button);
        _7Button.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(_7Button, "TV/UnSelected.png");
        _7Button.setTag("7#");
        _7Button.setOnClickListener(onClickSend);

        _8Button = (MyButton) linearLayout.findViewById(R.id._8Button);
        _8Button.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(_8Button, "TV/UnSelected.png");
        _8Button.setTag("8#");
        _8Button.setOnClickListener(onClickSend);

        _9Button = (MyButton) linearLayout.findViewById(R.id._9Button);
        _9Button.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(_9Button, "TV/UnSelected.png");
        _9Button.setTag("9#");
        _9Button.setOnClickListener(onClickSend);

        _0Button = (MyButton) linearLayout.findViewById(R.id._0Button);
        _0Button.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(_0Button, "TV/UnSelected.png");
        _0Button.setTag("0#");
        _0Button.setOnClickListener(onClickSend);

        _MoreButton = (MyButton) linearLayout.findViewById(R.id._MoreButton);
        _MoreButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(_MoreButton, "TV/UnSelected.png");
        _MoreButton.setTag("切换");
        _MoreButton.setOnClickListener(onClickSend);

        _EnterButton = (MyButton) linearLayout.findViewById(R.id._EnterButton);
        _EnterButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(_EnterButton, "TV/UnSelected.png");
        _EnterButton.setTag("Return");
        _EnterButton.setOnClickListener(onClickSend);

        UpNextButton = (MyButton) linearLayout.findViewById(R.id.UpNextButton);
        UpNextButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(UpNextButton, "TV/UpNextUnSelected.png");
        UpNextButton.setTag("CH+");
        UpNextButton.setOnClickListener(onClickSend);

        DownNextButton = (MyButton) linearLayout.findViewById(R.id.DownNextButton);
        DownNextButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(DownNextButton, "TV/DownNextUnSelected.png");
        DownNextButton.setTag("CH-");
        DownNextButton.setOnClickListener(onClickSend);

        VOLAddButton = (MyButton) linearLayout.findViewById(R.id.VOLAddButton);
        VOLAddButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(VOLAddButton, "TV/VOLAddUnSelected.png");
        VOLAddButton.setTag("VOL+");
        VOLAddButton.setOnClickListener(onClickSend);

        VOLRedButton = (MyButton) linearLayout.findViewById(R.id.VOLRedButton);
        VOLRedButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(VOLRedButton, "TV/VOLRedUnSelected.png");
        VOLRedButton.setTag("VOL-");
        VOLRedButton.setOnClickListener(onClickSend);

        MuteButton = (MyButton) linearLayout.findViewById(R.id.MuteButton);
        MuteButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(MuteButton, "TV/MuteUnSelected.png");
        MuteButton.setTag("Mute");
        MuteButton.setOnClickListener(onClickSend);

        UpButton = (MyButton) linearLayout.findViewById(R.id.up_Button);
        UpButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(UpButton, "TV/UpUnSelected.png");
        UpButton.setTag("Up");
        UpButton.setOnClickListener(onClickSend);

        DownButton = (MyButton) linearLayout.findViewById(R.id.down_Button);
        DownButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(DownButton, "TV/DownUnSelected.png");
        DownButton.setTag("Down");
        DownButton.setOnClickListener(onClickSend);

        LeftButton = (MyButton) linearLayout.findViewById(R.id.left_Button);
        LeftButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(LeftButton, "TV/LeftUnSelected.png");
        LeftButton.setTag("Left");
        LeftButton.setOnClickListener(onClickSend);

        RightButton = (MyButton) linearLayout.findViewById(R.id.right_Button);
        RightButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(RightButton, "TV/RightUnSelected.png");
        RightButton.setTag("Right");
        RightButton.setOnClickListener(onClickSend);

        OkButton = (MyButton) linearLayout.findViewById(R.id.ok_Button);
        OkButton.setOnTouchListener(onClick1);
        DrawableManager.SetControlBackground(OkButton, "TV/OkUnSelected.png");
        OkButton.setTag("OK");
        OkButton.setOnClickListener(onClickSend);
    }


    /**
     * Hands out the container filled by the last iniAllControls call.
     */
    public LinearLayout GetLinearLayout() {
        return linearLayout;
    }

    /**
     * Shared by every button; all the per-button differences are carried by the tag, not by
     * separate listeners.
     */
    private View.OnClickListener onClickSend = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            send(v);
        }
    };

    /**
     * Turns a click into a device command. Only a ControlData whose command is Commands.通用开关 is
     * sent; any other result, a missing entry or a null tv produces nothing.
     */
    private void send(View v) {
        // The toggle happens before the tag is read, so the command sent is the new state.
        // Starting from "", clicks send "开", "关", "开" in turn.
        if (v.equals(PowerButton)) {
            if (("开").equals("" + v.getTag())) {
                v.setTag("关");
            } else {
                v.setTag("开");
            }
        }

        // Concatenating with "" turns a null tag into the text "null" instead of throwing, so the
        // lookup still runs.
        String session = "" + v.getTag();
        if (tv != null) {
            ControlData controlData = tv.GetControlData(session);
            // Both checks must pass; a tag with no entry in the TV yields null and the click is
            // ignored.
            if (controlData != null && controlData.Commmand == Commands.通用开关) {
                // The global flag chooses the transport: a queue for the serial port, or a network
                // send to the room.
                if (Global.Enable_SerialPort) {
                    // The payload is two bytes from Object1 and Object2. The (byte) cast keeps
                    // only the low 8 bits, so a value of 300 would go out as 44.
                    byte[] sendBytes = SendDatas1.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2});
                    SerialPortClass.Datas _data = new SerialPortClass.Datas();
                    _data.sendDatas = sendBytes;
                    _data.mControlData = controlData;
                    // The data is only added to the shared list here; nothing in this class writes
                    // to the port, so delivery depends on whatever reads sendDatasArrayList.
                    SerialPortClass.sendDatasArrayList.add(_data);
                } else {
                    // Sends to the address and port of the TV's room, so the room must be set on
                    // the TV before a click.
                    SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte) controlData.Object1, (byte) controlData.Object2}, 1000, tv.MyRoom.InetAddress, tv.MyRoom.Port);
                }
                // A non-zero Object3 adds a pause in milliseconds after the command. A negative
                // value ends the loop at once, because the elapsed time is never below it.
                if (controlData.Object3 != 0) {
                    Calendar tempCalendar = Calendar.getInstance();
                    // Polls the clock in 1 ms sleeps until the elapsed time reaches Object3. For
                    // example, with Object3 = 500 the method returns about 500 ms after the send.
                    // It runs on the thread that delivered the click, so that thread handles
                    // nothing else until the wait ends.
                    while (Calendar.getInstance().getTimeInMillis() - tempCalendar.getTimeInMillis() < controlData.Object3) {
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            // An interrupt is only printed; the loop keeps going until the full
                            // delay has passed.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    /**
     * Returning false lets the button go on handling the touch, so the click listener still fires.
     * Android delivers this ACTION_UP before the click, so showStatus sees the power tag as it was
     * before send flips it.
     */
    private View.OnTouchListener onClick1 = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            showStatus(v, event);
            return false;
        }
    };

    /**
     * Shows the press by changing the text color and the background image. ACTION_DOWN sets the
     * selected look and ACTION_UP the released one; other actions change nothing.
     */
    private void showStatus(View v, MotionEvent event) {
        // This cast needs every view that uses this listener to be a Button.
        Button tempBtn = (Button) v;
        // On press, the text turns yellow and the image is chosen by the button or tag being
        // matched.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            String session = "" + v.getTag();
            tempBtn.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.Yellow));

            // Menu and Exit are matched by the view itself here, while every other button is
            // matched by its tag text.
            if (v.equals(MenuButton)) {
                DrawableManager.SetControlBackground(v, "TV/MenuSelected.png");
            } else if (v.equals(ExitButton)) {
                DrawableManager.SetControlBackground(v, "TV/ExitSelected.png");
            } else if (session.equals("开")) {
                DrawableManager.SetControlBackground(v, "TV/PowerSelected.png");
            } else if (session.equals("关")) {
                DrawableManager.SetControlBackground(v, "TV/PowerSelected.png");
            } else if (session.equals("OK")) {
                DrawableManager.SetControlBackground(v, "TV/OKSelected.png");
            } else if (session.equals("Recall")) {
                DrawableManager.SetControlBackground(v, "TV/LeftBottomSelected.png");
            } else if (session.equals("Aspect")) {
                DrawableManager.SetControlBackground(v, "TV/LeftBottomSelected.png");
            } else if (session.equals("3D")) {
                DrawableManager.SetControlBackground(v, "TV/LeftBottomSelected.png");
            } else if (session.equals("Info")) {
                DrawableManager.SetControlBackground(v, "TV/LeftBottomSelected.png");
            } else if (session.equals("Input")) {
                DrawableManager.SetControlBackground(v, "TV/LeftBottomSelected.png");
            } else if (session.equals("Source")) {
                DrawableManager.SetControlBackground(v, "TV/LeftBottomSelected.png");
            } else if (session.equals("1#")) {
                DrawableManager.SetControlBackground(v, "TV/Selected.png");
            } else if (session.equals("2#")) {
                DrawableManager.SetControlBackground(v, "TV/Selected.png");
            } else if (session.equals("3#")) {
                DrawableManager.SetControlBackground(v, "TV/Selected.png");
            } else if (session.equals("4#")) {
                DrawableManager.SetControlBackground(v, "TV/Selected.png");
            } else if (session.equals("5#")) {
                DrawableManager.SetControlBackground(v, "TV/Selected.png");
            } else if (session.equals("6#")) {
                DrawableManager.SetControlBackground(v, "TV/Selected.png");
            } else if (session.equals("7#")) {
                DrawableManager.SetControlBackground(v, "TV/Selected.png");
            } else if (session.equals("8#")) {
                DrawableManager.SetControlBackground(v, "TV/Selected.png");
            } else if (session.equals("9#")) {
                DrawableManager.SetControlBackground(v, "TV/Selected.png");
            } else if (session.equals("0#")) {
                DrawableManager.SetControlBackground(v, "TV/Selected.png");
            } else if (session.equals("切换")) {
                DrawableManager.SetControlBackground(v, "TV/Selected.png");
            } else if (session.equals("Return")) {
                DrawableManager.SetControlBackground(v, "TV/Selected.png");
            } else if (session.equals("CH+")) {
                DrawableManager.SetControlBackground(v, "TV/UpNextSelected.png");
            } else if (session.equals("CH-")) {
                DrawableManager.SetControlBackground(v, "TV/DownNextSelected.png");
            } else if (session.equals("VOL+")) {
                DrawableManager.SetControlBackground(v, "TV/VOLAddSelected.png");
            } else if (session.equals("VOL-")) {
                DrawableManager.SetControlBackground(v, "TV/VOLRedSelected.png");
            } else if (session.equals("Mute")) {
                DrawableManager.SetControlBackground(v, "TV/MuteSelected.png");
            } else if (session.equals("Up")) {
                DrawableManager.SetControlBackground(v, "TV/UpSelected.png");
            } else if (session.equals("Down")) {
                DrawableManager.SetControlBackground(v, "TV/down.png");
            } else if (session.equals("Left")) {
                DrawableManager.SetControlBackground(v, "TV/LeftSelected.png");
            } else if (session.equals("Right")) {
                DrawableManager.SetControlBackground(v, "TV/RightSelected.png");
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            String session = "" + v.getTag();
            tempBtn.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));

            if (session.equals("Menu")) {
                DrawableManager.SetControlBackground(v, "TV/MenuUnSelected.png");
            } else if (session.equals("Cancel")) {
                DrawableManager.SetControlBackground(v, "TV/ExitUnSelected.png");
            } else if (session.equals("开")) {
                DrawableManager.SetControlBackground(v, "TV/PowerUnSelected.png");
            } else if (session.equals("关")) {
                DrawableManager.SetControlBackground(v, "TV/PowerUnSelected.png");
            } else if (session.equals("OK")) {
                DrawableManager.SetControlBackground(v, "TV/OkUnSelected.png");
            } else if (session.equals("Recall")) {
                DrawableManager.SetControlBackground(v, "TV/LeftBottomUnSelected.png");
            } else if (session.equals("Aspect")) {
                DrawableManager.SetControlBackground(v, "TV/LeftBottomUnSelected.png");
            } else if (session.equals("3D")) {
                DrawableManager.SetControlBackground(v, "TV/LeftBottomUnSelected.png");
            } else if (session.equals("Info")) {
                DrawableManager.SetControlBackground(v, "TV/LeftBottomUnSelected.png");
            } else if (session.equals("Input")) {
                DrawableManager.SetControlBackground(v, "TV/LeftBottomUnSelected.png");
            } else if (session.equals("Source")) {
                DrawableManager.SetControlBackground(v, "TV/LeftBottomUnSelected.png");
            } else if (session.equals("1#")) {
                DrawableManager.SetControlBackground(v, "TV/UnSelected.png");
            } else if (session.equals("2#")) {
                DrawableManager.SetControlBackground(v, "TV/UnSelected.png");
            } else if (session.equals("3#")) {
                DrawableManager.SetControlBackground(v, "TV/UnSelected.png");
            } else if (session.equals("4#")) {
                DrawableManager.SetControlBackground(v, "TV/UnSelected.png");
            } else if (session.equals("5#")) {
                DrawableManager.SetControlBackground(v, "TV/UnSelected.png");
            } else if (session.equals("6#")) {
                DrawableManager.SetControlBackground(v, "TV/UnSelected.png");
            } else if (session.equals("7#")) {
                DrawableManager.SetControlBackground(v, "TV/UnSelected.png");
            } else if (session.equals("8#")) {
                DrawableManager.SetControlBackground(v, "TV/UnSelected.png");
            } else if (session.equals("9#")) {
                DrawableManager.SetControlBackground(v, "TV/UnSelected.png");
            } else if (session.equals("0#")) {
                DrawableManager.SetControlBackground(v, "TV/UnSelected.png");
            } else if (session.equals("切换")) {
                DrawableManager.SetControlBackground(v, "TV/UnSelected.png");
            } else if (session.equals("Return")) {
                DrawableManager.SetControlBackground(v, "TV/UnSelected.png");
            } else if (session.equals("CH+")) {
                DrawableManager.SetControlBackground(v, "TV/UpNextUnSelected.png");
            } else if (session.equals("CH-")) {
                DrawableManager.SetControlBackground(v, "TV/DownNextUnSelected.png");
            } else if (session.equals("VOL+")) {
                DrawableManager.SetControlBackground(v, "TV/VOLAddUnSelected.png");
            } else if (session.equals("VOL-")) {
                DrawableManager.SetControlBackground(v, "TV/VOLRedUnSelected.png");
            } else if (session.equals("Mute")) {
                DrawableManager.SetControlBackground(v, "TV/MuteUnSelected.png");
            } else if (session.equals("Up")) {
                DrawableManager.SetControlBackground(v, "TV/UpUnSelected.png");
            } else if (session.equals("Left")) {
                DrawableManager.SetControlBackground(v, "TV/LeftUnSelected.png");
            } else if (session.equals("Right")) {
                DrawableManager.SetControlBackground(v, "TV/RightUnSelected.png");
            } else if (session.equals("Down")) {
                DrawableManager.SetControlBackground(v, "TV/DownUnSelected.png");
            }
        }
    }
}
