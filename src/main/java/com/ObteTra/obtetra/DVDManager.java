/*
 * Builds the DVD remote-control screen inside the main activity's middle layout and turns button
 * presses into device commands. Show must run first: it stores the DVD model, inflates the layout,
 * binds each button and gives it a string tag. That tag is the shared key: the touch listener uses
 * it to pick the pressed or released image, and the click listener uses it to look up the
 * ControlData that is sent. Each click goes either into the serial-port send list or through
 * SendDatas, depending on Global.Enable_SerialPort at that moment. All state is static, so only
 * one DVD screen is bound at a time.
 */
package com.ObteTra.obtetra;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import sendData.Commands;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.DVD;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.SendDatas;

   public class DVDManager {

    /**
     * Container the DVD layout is inflated into; it is reset to the main activity's middle layout
     * on every Show call with a non-null DVD.
     */
    private static LinearLayout linearLayout = null;


    /**
     * Button references are reassigned on every Show call. send and send_Serial compare the
     * clicked view against PowerButton, so this field must point at the currently inflated button
     * for the power toggle to happen.
     */
    private static  MyButton MenuButton;
    private static MyButton  InOrOutButton;
    private static MyButton  PowerButton;

    private static MyButton  UpButton;
    private static MyButton  LeftButton;
    private static MyButton  RightButton;
    private static MyButton  DownButton;
    private static MyButton  OkButton;

    private static MyButton  SubtitleButton;
    private static MyButton  ReturnButton;
    private static MyButton  LeftAndRightButton;
    private static MyButton LeftFastButton;
    private static MyButton PlayButton;
    private static MyButton RightFastButton;

    private static MyButton UpNextButton;
    private static MyButton StopButton;
    private static MyButton DownNextButton;

    private static MyButton VOLAddButton;
    private static MyButton VOLRedButton;
    private static MyButton MuteButton;

    /**
     * Model of the DVD last passed to Show. It stays null until Show gets a non-null argument, and
     * while it is null clicks send nothing.
     */
    private static DVD dVD = null;
    /**
     * 显示数据
     * */
    public static void Show(DVD dvd)
    {

        // A null argument does nothing: the current screen and every stored reference stay as they
        // were.
        if(dvd != null)
        {
            dVD = dvd;
            linearLayout =   MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
            // Old views are cleared first so the inflated DVD layout replaces whatever screen was
            // shown instead of being added after it.
            linearLayout.removeAllViews();
            LayoutInflater layoutInflater =  Global.GetCurrentActivity().getLayoutInflater();
            // Passing linearLayout as the root attaches the inflated views to it, which is why
            // every button lookup below searches linearLayout.
            layoutInflater.inflate(R.layout.dvd, linearLayout);

            DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout,"DVD/Background.png",true);

            // Each button gets the same four steps: touch listener, released image, tag, click
            // listener. The tag must match a branch in showStatus to get a pressed image, and a
            // key in the DVD's control data to send anything.
            MenuButton =  linearLayout.findViewById(R.id.MenuButton);
            MenuButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(MenuButton,"DVD/MenuUnSelected.png");
            MenuButton.setTag("Menu");
            MenuButton.setOnClickListener(onClickSend);

            InOrOutButton =  linearLayout.findViewById(R.id.InOrOutButton);
            InOrOutButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(InOrOutButton,"DVD/InOrOutUnSelected.png");
            InOrOutButton.setTag("Out");
            InOrOutButton.setOnClickListener(onClickSend);

            PowerButton =  linearLayout.findViewById(R.id.PowerButton);
            PowerButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(PowerButton,"DVD/PowerUnSelected.png");
            // Power starts tagged 关. send and send_Serial flip the tag before the lookup, so the
            // first click sends the control data stored under 开, the second the data under 关, and
            // so on.
            PowerButton.setTag("关");
            PowerButton.setOnClickListener(onClickSend);

            UpButton =  linearLayout.findViewById(R.id.up_Button);
            UpButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(UpButton,"DVD/UpUnSelected.png");
            UpButton.setTag("Up");
            UpButton.setOnClickListener(onClickSend);

            DownButton =  linearLayout.findViewById(R.id.down_Button);
            DownButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(DownButton,"DVD/DownUnSelected.png");
            DownButton.setTag("Down");
            DownButton.setOnClickListener(onClickSend);

            LeftButton =  linearLayout.findViewById(R.id.left_Button);
            LeftButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(LeftButton,"DVD/LeftUnSelected.png");
            LeftButton.setTag("Left");
            LeftButton.setOnClickListener(onClickSend);

            RightButton =  linearLayout.findViewById(R.id.right_Button);
            RightButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(RightButton,"DVD/RightUnSelected.png");
            RightButton.setTag("Right");
            RightButton.setOnClickListener(onClickSend);

            OkButton =  linearLayout.findViewById(R.id.ok_Button);
            OkButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(OkButton,"DVD/OkUnSelected.png");
            OkButton.setTag("OK");
            OkButton.setOnClickListener(onClickSend);

            SubtitleButton =  linearLayout.findViewById(R.id.SubtitleButton);
            SubtitleButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(SubtitleButton,"DVD/SubtitleUnSelected.png");
            SubtitleButton.setTag("Subtitle");
            SubtitleButton.setOnClickListener(onClickSend);

            ReturnButton =  linearLayout.findViewById(R.id.ReturnButton);
            ReturnButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(ReturnButton,"DVD/ReturnUnSelected.png");
            ReturnButton.setTag("Return");
            ReturnButton.setOnClickListener(onClickSend);

            LeftAndRightButton =  linearLayout.findViewById(R.id.LeftAndRightButton);
            LeftAndRightButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(LeftAndRightButton,"DVD/LeftOrRightUnSelected.png");
            // From here several tags differ from the field names (LeftAndRight uses Sound,
            // LeftFast uses Rewind, RightFast uses Fast, UpNext uses Last, DownNext uses Next);
            // showStatus and the control-data lookup match on these tags, not on the fields.
            LeftAndRightButton.setTag("Sound");
            LeftAndRightButton.setOnClickListener(onClickSend);

            LeftFastButton =  linearLayout.findViewById(R.id.LeftFastButton);
            LeftFastButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(LeftFastButton,"DVD/LeftFastUnSelected.png");
            LeftFastButton.setTag("Rewind");
            LeftFastButton.setOnClickListener(onClickSend);

            PlayButton =  linearLayout.findViewById(R.id.PlayButton);
            PlayButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(PlayButton,"DVD/PlayUnSelected.png");
            PlayButton.setTag("Play");
            PlayButton.setOnClickListener(onClickSend);

            RightFastButton =  linearLayout.findViewById(R.id.RightFastButton);
            RightFastButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(RightFastButton,"DVD/RightFastUnSelected.png");
            RightFastButton.setTag("Fast");
            RightFastButton.setOnClickListener(onClickSend);

            UpNextButton =  linearLayout.findViewById(R.id.UpNextButton);
            UpNextButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(UpNextButton,"DVD/UpNextUnSelected.png");
            UpNextButton.setTag("Last");
            UpNextButton.setOnClickListener(onClickSend);

            StopButton =  linearLayout.findViewById(R.id.StopButton);
            StopButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(StopButton,"DVD/StopUnSelected.png");
            StopButton.setTag("Stop");
            StopButton.setOnClickListener(onClickSend);

            DownNextButton =  linearLayout.findViewById(R.id.DownNextButton);
            DownNextButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(DownNextButton,"DVD/DownNextUnSelected.png");
            DownNextButton.setTag("Next");
            DownNextButton.setOnClickListener(onClickSend);


            VOLAddButton =  linearLayout.findViewById(R.id.VOLAddButton);
            VOLAddButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(VOLAddButton,"DVD/VOLAddUnSelected.png");
            VOLAddButton.setTag("VOL+");
            VOLAddButton.setOnClickListener(onClickSend);

            VOLRedButton =  linearLayout.findViewById(R.id.VOLRedButton);
            VOLRedButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(VOLRedButton,"DVD/VOLRedUnSelected.png");
            VOLRedButton.setTag("VOL-");
            VOLRedButton.setOnClickListener(onClickSend);

            MuteButton =  linearLayout.findViewById(R.id.MuteButton);
            MuteButton.setOnTouchListener(onTouch);
            DrawableManager.SetControlBackground(MuteButton,"DVD/MuteUnSelected.png");
            MuteButton.setTag("Mute");
            MuteButton.setOnClickListener(onClickSend);

        }
    }

    /**
     * 发送命令动作
     * */
    private static View.OnClickListener onClickSend = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is read on every click, so changing Global.Enable_SerialPort switches the
            // transport from the next press on, without calling Show again.
            if(Global.Enable_SerialPort == true)
            {
                send_Serial(v);
            }
            else
            {
                send(v);
            }
        }
    };

    /**
     * Network path for a click: it toggles the power tag when the power button was pressed, looks
     * up ControlData by the tag and queues it through SendDatas to the address and port of the
     * DVD's room.
     */
    private static void send(View v)
    {

        // The toggle must run before the tag is read below, so that the lookup uses the new power
        // state rather than the old one.
        if(v.equals(PowerButton))
        {
            String str = v.getTag()+"" ;
            if("开".equals(str))
            {
                v.setTag("关");
            }
            else
            {
                v.setTag("开");
            }
        }
        String session = v.getTag()+"";
        // Nothing is sent if Show never received a DVD, or if the DVD has no control data for this
        // tag.
        if(dVD != null)
        {
            ControlData controlData = dVD.GetControlData(session);
            if(controlData != null)
            {
                // Only these three command kinds are sent; control data with any other command is
                // ignored without notice. Object1 and Object2 are cast to byte, which keeps only
                // the low 8 bits, e.g. 300 becomes 44.
                if(controlData.Commmand == Commands.通用开关
                        || controlData.Commmand == Commands.场景控制
                        || controlData.Commmand == Commands.序列开关
                        )
                    SendDatas.AddSendData(controlData.Commmand.getCommand(), controlData.SubnetID, controlData.DeviceID, new byte[]{(byte)controlData.Object1,(byte)controlData.Object2}, 0, dVD.MyRoom.InetAddress, dVD.MyRoom.Port);
            }
        }
    }

    /**
     * Serial counterpart of send, with the same power toggle, lookup and command filter. The
     * packet is built by SendDatas1 and appended with its ControlData to
     * SerialPortClass.sendDatasArrayList instead of going through SendDatas.
     */
    private static void send_Serial(View v)
    {
        if(v.equals(PowerButton))
        {
            String str = v.getTag()+"" ;
            if("开".equals(str))
            {
                v.setTag("关");
            }
            else
            {
                v.setTag("开");
            }
        }
        String session = v.getTag()+"";
        if(dVD != null)
        {
            ControlData controlData = dVD.GetControlData(session);
            if(controlData != null)
            {
                if(controlData.Commmand == Commands.通用开关
                        || controlData.Commmand == Commands.场景控制
                        || controlData.Commmand == Commands.序列开关
                        )
                {
                    // This AddSendData returns the packet bytes rather than queuing them; Object1
                    // and Object2 are cut to their low byte just as in send.
                    byte[] sendBytes = SendDatas1.AddSendData(controlData.Commmand.getCommand(),
                            controlData. SubnetID,
                            controlData.DeviceID,
                            new byte[]{(byte)controlData.Object1,(byte)controlData.Object2});

                    // The ControlData is stored next to the bytes in the queued entry, so whatever
                    // reads the list has both.
                    SerialPortClass.Datas datas = new SerialPortClass.Datas();
                    datas.sendDatas = sendBytes;
                    datas.mControlData = controlData;
                    SerialPortClass.sendDatasArrayList.add(datas);
                }
            }
        }
    }

    /**
     * 按下
     */
    private static View.OnTouchListener onTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            showStatus(v,event);
            // Returning false leaves the event unconsumed, so the button's own handling still runs
            // and fires onClickSend on release; returning true would stop every click.
            return false;
        }
    };

    /**
     * Sets a button's image and text color from the press state, choosing the image by the
     * button's tag. ACTION_DOWN picks the Selected file and yellow text, ACTION_UP the UnSelected
     * file and the default color; any other action changes nothing.
     */
    private static void showStatus(View v, MotionEvent event)
    {
        // The cast needs every view that is given the onTouch listener to be a Button.
        Button tempBtn = (Button) v;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            String session = v.getTag()+"" ;

            tempBtn.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.Yellow)); // 设置文本颜色
            // A tag with no matching branch leaves the background unchanged, though the text color
            // has already been switched.
            if(session.equals("Up"))
            {
                DrawableManager.SetControlBackground(v,"DVD/UpSelected.png");
            }
            else if(session.equals("Down"))
            {
                DrawableManager.SetControlBackground(v,"DVD/DownSelected.png");
            }
            else if(session.equals("Left"))
            {
                DrawableManager.SetControlBackground(v,"DVD/LeftSelected.png");
            }
            else if(session.equals("Right"))
            {
                DrawableManager.SetControlBackground(v,"DVD/RightSelected.png");
            }
            else if(session.equals("OK"))
            {
                DrawableManager.SetControlBackground(v,"DVD/OKSelected.png");
            }

            else if(session.equals("Next"))
            {
                DrawableManager.SetControlBackground(v,"DVD/DownNextSelected.png");
            }
            else if(session.equals("Last"))
            {
                DrawableManager.SetControlBackground(v,"DVD/UpNextSelected.png");
            }
            else if(session.equals("Rewind"))
            {
                DrawableManager.SetControlBackground(v,"DVD/LeftFastSelected.png");
            }
            else if(session.equals("Fast"))
            {
                DrawableManager.SetControlBackground(v,"DVD/RightFastSelected.png");
            }
            else if(session.equals("Play"))
            {
                DrawableManager.SetControlBackground(v,"DVD/PlaySelected.png");
            }
            else if(session.equals("VOL+"))
            {
                DrawableManager.SetControlBackground(v,"DVD/VOLAddSelected.png");
            }
            else if(session.equals("Mute"))
            {
                DrawableManager.SetControlBackground(v,"DVD/MuteSelected.png");
            }
            else if(session.equals("VOL-"))
            {
                DrawableManager.SetControlBackground(v,"DVD/VOLRedSelected.png");
            }
            else if(session.equals("开"))
            {
                DrawableManager.SetControlBackground(v,"DVD/PowerSelected.png");
            }
            else if(session.equals("关"))
            {
                DrawableManager.SetControlBackground(v,"DVD/PowerSelected.png");
            }
            else if(session.equals("Return"))
            {
                DrawableManager.SetControlBackground(v,"DVD/ReturnSelected.png");
            }
            else if(session.equals("Menu"))
            {
                DrawableManager.SetControlBackground(v,"DVD/MenuSelected.png");
            }
            else if(session.equals("Sound"))
            {
                DrawableManager.SetControlBackground(v,"DVD/LeftOrRightSelected.png");
            }
            else if(session.equals("Subtitle"))
            {
                DrawableManager.SetControlBackground(v,"DVD/SubtitleSelected.png");
            }
            else if(session.equals("Out"))
            {
                DrawableManager.SetControlBackground(v,"DVD/InOrOutSelected.png");
            }
            else if(session.equals("Stop"))
            {
                DrawableManager.SetControlBackground(v,"DVD/StopSelected.png");
            }
            else if(session.equals("Set"))
            {
                DrawableManager.SetControlBackground(v,"DVD/SetUpSelected.png");
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            String session = v.getTag()+"" ;
            // The text color is restored before the image, for every tag, including tags with no
            // branch below.
            tempBtn.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor)); // 设置文本颜色
            if(session.equals("Up"))
            {
                DrawableManager.SetControlBackground(v,"DVD/UpUnSelected.png");
            }
            else if(session.equals("Left"))
            {
                DrawableManager.SetControlBackground(v,"DVD/LeftUnSelected.png");
            }
            else if(session.equals("Right"))
            {
                DrawableManager.SetControlBackground(v,"DVD/RightUnSelected.png");
            }
            else if(session.equals("Down"))
            {
                DrawableManager.SetControlBackground(v,"DVD/DownUnSelected.png");
            }
            else if(session.equals("OK"))
            {
                DrawableManager.SetControlBackground(v,"DVD/OkUnSelected.png");
            }

            else if(session.equals("Next"))
            {
                DrawableManager.SetControlBackground(v,"DVD/DownNextUnSelected.png");
            }
            else if(session.equals("Last"))
            {
                DrawableManager.SetControlBackground(v,"DVD/UpNextUnSelected.png");
            }
            else if(session.equals("Rewind"))
            {
                DrawableManager.SetControlBackground(v,"DVD/LeftFastUnSelected.png");
            }
            else if(session.equals("Fast"))
            {
                DrawableManager.SetControlBackground(v,"DVD/RightFastUnSelected.png");
            }
            else if(session.equals("Play"))
            {
                DrawableManager.SetControlBackground(v,"DVD/PlayUnSelected.png");
            }
            else if(session.equals("VOL+"))
            {
                DrawableManager.SetControlBackground(v,"DVD/VOLAddUnSelected.png");
            }
            else if(session.equals("Mute"))
            {
                DrawableManager.SetControlBackground(v,"DVD/MuteUnSelected.png");
            }
            else if(session.equals("VOL-"))
            {
                DrawableManager.SetControlBackground(v,"DVD/VOLRedUnSelected.png");
            }
            else if(session.equals("开"))
            {
                DrawableManager.SetControlBackground(v,"DVD/PowerUnSelected.png");
            }
            else if(session.equals("关"))
            {
                DrawableManager.SetControlBackground(v,"DVD/PowerUnSelected.png");
            }
            else if(session.equals("Return"))
            {
                DrawableManager.SetControlBackground(v,"DVD/ReturnUnSelected.png");
            }
            else if(session.equals("Menu"))
            {
                DrawableManager.SetControlBackground(v,"DVD/MenuUnSelected.png");
            }
            else if(session.equals("Sound"))
            {
                DrawableManager.SetControlBackground(v,"DVD/LeftOrRightUnSelected.png");
            }
            else if(session.equals("Subtitle"))
            {
                DrawableManager.SetControlBackground(v,"DVD/SubtitleUnSelected.png");
            }
            else if(session.equals("Out"))
            {
                DrawableManager.SetControlBackground(v,"DVD/InOrOutUnSelected.png");
            }
            else if(session.equals("Stop"))
            {
                DrawableManager.SetControlBackground(v,"DVD/StopUnSelected.png");
            }
            else if(session.equals("Set"))
            {
                DrawableManager.SetControlBackground(v,"DVD/SetUpUnSelected.png");
            }
        }
    }


}
