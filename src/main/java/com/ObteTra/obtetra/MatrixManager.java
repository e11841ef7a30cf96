/*
 * Builds the matrix control screen inside the main activity's middle area and turns button presses
 * into queued device commands. Show keeps one shared instance, points it at the given matrix's
 * room and calls iniAllControls. iniAllControls lays out every matrix device of that room as
 * buttons, four slots to a row. Clicking a button queues its control data over the serial port or
 * the network and, if the matrix has second-level entries, redraws the same area with those
 * entries and a back button. Clicking an entry sends that entry's data, and the back button
 * redraws the room's matrix list.
 */
package com.ObteTra.obtetra;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import sendData.Commands;
import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.ControlData;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Matrix;
import com.ObteTra.obtetra.Manager.MatrixSecond;
import com.ObteTra.obtetra.Manager.Room;
import com.ObteTra.obtetra.Manager.SendDatas;

import java.util.ArrayList;

public class MatrixManager {

    /**
     * The middle container of the main activity. It is fetched again and cleared on every redraw,
     * and GetLinearLayout returns it.
     */
    private LinearLayout linearLayout = null;
    /**
     * Room whose matrix devices are listed. Show sets it from the matrix's MyRoom, and
     * sendMatrixSecondData addresses network packets with its InetAddress and Port.
     */
    private Room currentRoom;
    private LinearLayout MatrixLinearLayout;
    /**
     * These hold only the last slot filled, because each loop pass overwrites them. The listeners
     * therefore find their device through the clicked view's tag rather than through these fields.
     */
    private MyButton MatrixButton;
    private TextView MatrixNameTextView;
    /**
     * Assigned by skipMatrixSecond. onClickSecond compares the clicked view with it to tell the
     * back button apart from entry buttons.
     */
    private MyButton backButton;
    private TextView atPresentTextView;
    public Matrix matrix;
    /**
     * The single shared instance. Show creates it on first use and reuses it afterwards.
     */
    private static MatrixManager matrixManager;
    /**
     * Only Show calls this constructor. The argument must be non-null because its MyRoom is read
     * at once.
     */
    private MatrixManager(Matrix ma)
    {
        currentRoom = ma.MyRoom;
        matrix=ma;
    }

    /**
     * 矩阵控制的入口
     * @param matrix
     *              当前矩阵
     */
    public static void Show(Matrix matrix) {

        // A null argument does nothing, so whatever is on screen stays.
        if (matrix != null) {
            if (matrixManager == null)
            {
                matrixManager = new MatrixManager(matrix);
            }
            else
            {
                // A reused instance switches to the new room and matrix before redrawing. The
                // listener objects stay the same.
                matrixManager.currentRoom = matrix.MyRoom;
                matrixManager.matrix=matrix;
            }
            matrixManager.iniAllControls();
        }
    }

    /**
     * Needs MainActivity.CurrentMainActivity and currentRoom to be set. If the room has no matrix
     * devices, only the empty matrix layout is shown, because no row is inflated.
     */
    public void iniAllControls() {

        linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
        // Clearing first stops repeated calls from stacking layouts. It also drops any
        // second-level page, which is how the back button returns here.
        linearLayout.removeAllViews();
        Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.matrix, linearLayout);
        DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout, "Curtain/Background.png", true);
        MatrixLinearLayout=(LinearLayout)linearLayout.findViewById(R.id.MatrixLinearLayout);
        // Each entry is cast to Matrix below, so every Common of this type must be a Matrix
        // instance or a ClassCastException follows.
        ArrayList<Common> matrixs = currentRoom.GetCommonByTypes(DeviceTypes.矩阵);
        for (int i = 0; i < matrixs.size(); i++) {

            Common common = matrixs.get(i);
            Matrix matrix = (Matrix) common;


            // The first row is inflated only when the first device needs it.
            if(MatrixLinearLayout.getChildCount()==0){
                Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.matrix_powersetting_one, MatrixLinearLayout);
            }
            // Only the last row is checked, since slots are filled in order and every earlier row
            // is already full.
            View linearLayout1=MatrixLinearLayout.getChildAt(MatrixLinearLayout.getChildCount()-1);

            // 找到当前行中第一个尚未使用的位置，满了则新增一行
            if(linearLayout1.findViewById(R.id.Matrix01LinearLayout).getVisibility()==View.INVISIBLE)
            {
                linearLayout1=linearLayout1.findViewById(R.id.Matrix01LinearLayout);
            }
            else if(linearLayout1.findViewById(R.id.Matrix02LinearLayout).getVisibility()==View.INVISIBLE)
            {
                linearLayout1=linearLayout1.findViewById(R.id.Matrix02LinearLayout);
            }
            else if(linearLayout1.findViewById(R.id.Matrix03LinearLayout).getVisibility()==View.INVISIBLE)
            {
                linearLayout1=linearLayout1.findViewById(R.id.Matrix03LinearLayout);
            }
            else if(linearLayout1.findViewById(R.id.Matrix04LinearLayout).getVisibility()==View.INVISIBLE)
            {
                linearLayout1=linearLayout1.findViewById(R.id.Matrix04LinearLayout);
            }
            else
            {
                // Example with six devices: the first four take slots 01 to 04 of row one. The
                // fifth finds no INVISIBLE slot, so a new row is inflated and it takes slot 01.
                // The sixth takes slot 02 of that row. A slot counts as free only while INVISIBLE,
                // so a slot in any other state is treated as taken.
                Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.matrix_powersetting_one, MatrixLinearLayout);
                linearLayout1=MatrixLinearLayout.getChildAt(MatrixLinearLayout.getChildCount()-1);
                linearLayout1=linearLayout1.findViewById(R.id.Matrix01LinearLayout);
            }

            //将布局中控件依次赋值
            MatrixButton=(MyButton)linearLayout1.findViewById(R.id.MatrixButton);
            // The tag stored under R.string.Common is how onClick, onTouch, sendMatrixData and
            // skipMatrixSecond get back to the device behind the button.
            MatrixButton.setTag(R.string.Common,common);
            MatrixNameTextView=(TextView)linearLayout1.findViewById(R.id.MatrixNameButton);
            MatrixNameTextView.setText(matrix.matrixFirstName);

            // An empty image name uses the built-in unselected image; any other name loads that
            // image from the DB folder.
            if(matrix.matrixImageName.equals(""))
                DrawableManager.SetControlBackground(MatrixButton, "Matrix/matrixDeultUnSelect.png");
            else
                DrawableManager.SetControlBackgroundDB(MatrixButton,"DB/"+ matrix.matrixImageName + ".png");

            // If loading left the button with no background, the default image is set so the
            // button is never blank.
            if (MatrixButton.getBackground() == null)
                DrawableManager.SetControlBackground(MatrixButton, "Matrix/matrixDeultUnSelect.png");

            linearLayout1.setVisibility(View.VISIBLE);
            linearLayout1.setTag(R.string.Common,common);
            // onTouch returns false, so the click still reaches onClick after the pressed-image
            // swap.
            MatrixButton.setOnClickListener(onClick);
            MatrixButton.setOnTouchListener(onTouch);
        }
    }

    /**
     * Commands are queued before the screen is replaced, because both steps read the same tag from
     * the clicked button.
     */
    private OnClickListener onClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Common common=(Common)v.getTag(R.string.Common);
            Matrix matrix=(Matrix) common;
            /**
             * 发送矩阵控制信息
             */
            sendMatrixData(v);
            /**
             * 跳转到单个矩阵控制
             */
            skipMatrixSecond(v);
        }
    };

    /**
     * Shared by the entry buttons and the back button, told apart by identity. Back rebuilds the
     * room's matrix list from currentRoom, and anything else sends the entry's data.
     */
    private OnClickListener onClickSecond = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.equals(backButton))
            {
                matrixManager.iniAllControls();
            }
            else
            {
                sendMatrixSecondData(v);
            }
        }
    };

    /**
     * ACTION_DOWN shows the selected image. ACTION_UP restores the device image by the same
     * empty-name and null-background rules as iniAllControls.
     */
    private OnTouchListener onTouch = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // The tag must be a Matrix, which holds for buttons set up by iniAllControls.
            Matrix matrix=(Matrix) v.getTag(R.string.Common);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                DrawableManager.SetControlBackground(v, "Matrix/matrixDeultSelect.png");
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                if(matrix.matrixImageName.equals(""))
                    DrawableManager.SetControlBackground(v, "Matrix/matrixDeultUnSelect.png");
                else
                    DrawableManager.SetControlBackgroundDB(v,"DB/"+ matrix.matrixImageName + ".png");
                if (v.getBackground() == null)
                    DrawableManager.SetControlBackground(v, "Matrix/matrixDeultUnSelect.png");
            }
            // Returning false leaves the event unconsumed, so the click listener still fires.
            return false;
        }
    };

    /**
     * Used for second-level entry buttons, whose tag is a MatrixSecond. It restores the entry's
     * own image on ACTION_UP or ACTION_CANCEL.
     */
    private OnTouchListener onTouchSecond = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            MatrixSecond matrixSecond=(MatrixSecond) v.getTag(R.string.Common);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                if(matrixSecond.matixSecondImageName.equals(""))
                     DrawableManager.SetControlBackground(v, "Matrix/matrixDeultSelect.png");
                else
                    DrawableManager.SetControlBackground(v, "Matrix/matrixDeultSelect.png");
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                DrawableManager.SetControlBackground(v, "Matrix/matrixDeultUnSelect.png");
                if(matrixSecond.matixSecondImageName.equals(""))
                    DrawableManager.SetControlBackground(v, "Matrix/matrixDeultUnSelect.png");
                else
                    DrawableManager.SetControlBackgroundDB(v,"DB/"+ matrixSecond.matixSecondImageName + ".png");
                if (v.getBackground() == null)
                    DrawableManager.SetControlBackground(v, "Matrix/matrixDeultUnSelect.png");
            }
            return false;
        }
    };

    /**
     * 发送矩阵数据
     * @param v
     *          被点击的矩阵按钮
     */
    private void  sendMatrixData(View v)
    {
        //获取Common
        Common common=(Common)v.getTag(R.string.Common);
        // Each ControlData turns into one command, and Global.Enable_SerialPort picks the serial
        // or network path for each entry. The four commands in the first group carry two payload
        // bytes, Commands.调节控制 carries four with two trailing zeros, and any other command is
        // skipped. Example: Object1=3 and Object2=100 give {3,100} or {3,100,0,0}. The byte cast
        // keeps only the low eight bits, so 300 becomes 44.
        if(common.ControlDataList.size()!=0) {
            for (int j = 0; j < common.ControlDataList.size(); j++) {
                ControlData CurrentControlData = common.ControlDataList.get(j);
                /**
                 * 串口
                 */
                if (Global.Enable_SerialPort){
                    if (CurrentControlData.Commmand == Commands.通用开关 || CurrentControlData.Commmand == Commands.场景控制 || CurrentControlData.Commmand == Commands.序列开关 || CurrentControlData.Commmand == Commands.窗帘开关) {
                        // The serial path only builds the bytes. They are wrapped with their
                        // ControlData and appended to the static
                        // SerialPortClass.sendDatasArrayList, with nothing written to the port
                        // here.
                        byte[] datas = SendDatas1.AddSendData(CurrentControlData.Commmand.getCommand(), CurrentControlData.SubnetID, CurrentControlData.DeviceID, new byte[]{(byte) CurrentControlData.Object1, (byte) CurrentControlData.Object2});
                        SerialPortClass.Datas datas1 = new SerialPortClass.Datas();
                        datas1.sendDatas = datas;
                        datas1.mControlData = CurrentControlData;
                        SerialPortClass.sendDatasArrayList.add(datas1);
                    } else if (CurrentControlData.Commmand == Commands.调节控制) {
                        byte[] datas = SendDatas1.AddSendData(CurrentControlData.Commmand.getCommand(), CurrentControlData.SubnetID, CurrentControlData.DeviceID, new byte[]{(byte) CurrentControlData.Object1, (byte) CurrentControlData.Object2, 0, 0});
                        SerialPortClass.Datas datas1 = new SerialPortClass.Datas();
                        datas1.sendDatas = datas;
                        datas1.mControlData = CurrentControlData;
                        SerialPortClass.sendDatasArrayList.add(datas1);
                    }
                }
                /**
                 * 网口
                 */
                else {
                    if (CurrentControlData.Commmand == Commands.通用开关 || CurrentControlData.Commmand == Commands.场景控制 || CurrentControlData.Commmand == Commands.序列开关 || CurrentControlData.Commmand == Commands.窗帘开关) {
                        // The network path uses the address and port of the clicked device's own
                        // room, together with the value 500.
                        SendDatas.AddSendData(CurrentControlData.Commmand.getCommand(), CurrentControlData.SubnetID, CurrentControlData.DeviceID, new byte[]{(byte) CurrentControlData.Object1, (byte) CurrentControlData.Object2}, 500, common.MyRoom.InetAddress, common.MyRoom.Port);
                    } else if (CurrentControlData.Commmand == Commands.调节控制) {
                        SendDatas.AddSendData(CurrentControlData.Commmand.getCommand(), CurrentControlData.SubnetID, CurrentControlData.DeviceID, new byte[]{(byte) CurrentControlData.Object1, (byte) CurrentControlData.Object2, 0, 0}, 500, common.MyRoom.InetAddress, common.MyRoom.Port);
                    }
                }
            }
        }
    }

    /**
     * Redraws the middle area with the clicked matrix's MatrixSecond entries, filling slots just
     * as iniAllControls does. It shows the back button, puts the matrix's first name in the title,
     * and wires entry buttons to the second-level listeners.
     */
    private void  skipMatrixSecond(View v)
    {
        //获取Common
        Common common = (Common) v.getTag(R.string.Common);
        Matrix matrix=(Matrix)common;
        ArrayList<MatrixSecond> matrixs=matrix.getMatrixSecondList();
        // With a null or empty list, nothing is sent to the screen and the matrix list stays shown.
        if(matrixs!=null && matrixs.size()!=0) {
            linearLayout = MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
            linearLayout.removeAllViews();
            Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.matrix, linearLayout);
            DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout, "Curtain/Background.png", true);
            MatrixLinearLayout = (LinearLayout) linearLayout.findViewById(R.id.MatrixLinearLayout);

            for (int j = 0; j < matrixs.size(); j++) {
                MatrixSecond matrixSecond = matrixs.get(j);
                if (MatrixLinearLayout.getChildCount() == 0) {
                    Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.matrix_powersetting_one, MatrixLinearLayout);
                }
                View linearLayout1 = MatrixLinearLayout.getChildAt(MatrixLinearLayout.getChildCount() - 1);

                if (linearLayout1.findViewById(R.id.Matrix01LinearLayout).getVisibility() == View.INVISIBLE) {
                    linearLayout1 = linearLayout1.findViewById(R.id.Matrix01LinearLayout);
                } else if (linearLayout1.findViewById(R.id.Matrix02LinearLayout).getVisibility() == View.INVISIBLE) {
                    linearLayout1 = linearLayout1.findViewById(R.id.Matrix02LinearLayout);
                } else if (linearLayout1.findViewById(R.id.Matrix03LinearLayout).getVisibility() == View.INVISIBLE) {
                    linearLayout1 = linearLayout1.findViewById(R.id.Matrix03LinearLayout);
                } else if (linearLayout1.findViewById(R.id.Matrix04LinearLayout).getVisibility() == View.INVISIBLE) {
                    linearLayout1 = linearLayout1.findViewById(R.id.Matrix04LinearLayout);
                } else {
                    Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.matrix_powersetting_one, MatrixLinearLayout);
                    linearLayout1 = MatrixLinearLayout.getChildAt(MatrixLinearLayout.getChildCount() - 1);
                    linearLayout1 = linearLayout1.findViewById(R.id.Matrix01LinearLayout);
                }
                // The back button and title belong to R.layout.matrix outside the rows, so they
                // are found from linearLayout. Setting them again on each pass leaves the same
                // final state.
                backButton=(MyButton)linearLayout.findViewById(R.id.backButton);
                DrawableManager.SetControlBackground(backButton,"Monitor/Back.png");
                backButton.setVisibility(View.VISIBLE);
                atPresentTextView=(TextView)linearLayout.findViewById(R.id.atPresentTextView);
                atPresentTextView.setText(matrix.matrixFirstName);
                //将布局中控件依次赋值
                MatrixButton = (MyButton) linearLayout1.findViewById(R.id.MatrixButton);
                // Tagging with the MatrixSecond lets onTouchSecond cast it back and lets
                // sendMatrixSecondData read its ControlDataList through Common.
                MatrixButton.setTag(R.string.Common, matrixSecond);
                MatrixNameTextView = (TextView) linearLayout1.findViewById(R.id.MatrixNameButton);
                MatrixNameTextView.setText(matrixSecond.matixSecondName);

                if (matrixSecond.matixSecondImageName.equals(""))
                    DrawableManager.SetControlBackground(MatrixButton, "Matrix/matrixDeultUnSelect.png");
                else
                    DrawableManager.SetControlBackgroundDB(MatrixButton, "DB/" + matrixSecond.matixSecondImageName + ".png");

                if (MatrixButton.getBackground() == null)
                    DrawableManager.SetControlBackground(MatrixButton, "Matrix/matrixDeultUnSelect.png");

                linearLayout1.setVisibility(View.VISIBLE);
                MatrixButton.setOnClickListener(onClickSecond);
                MatrixButton.setOnTouchListener(onTouchSecond);
                // The back button shares onClickSecond with the entries, and the click is
                // dispatched by comparing against the backButton field.
                backButton.setOnClickListener(onClickSecond);
            }
        }
    }

    /**
     * 发送单个矩阵数据
     * @param v
     *          被点击的单个矩阵按钮
     */
    private void  sendMatrixSecondData(View v)
    {
        //获取Common
        Common common=(Common)v.getTag(R.string.Common);
        // Uses the same command grouping and byte encoding as sendMatrixData. On the network path
        // it addresses currentRoom rather than the entry's room and passes 0 where sendMatrixData
        // passes 500.
        if(common.ControlDataList.size()!=0) {
            for (int j = 0; j < common.ControlDataList.size(); j++) {
                ControlData CurrentControlData = common.ControlDataList.get(j);
                /**
                 * 串口
                 */
                if (Global.Enable_SerialPort){
                    if (CurrentControlData.Commmand == Commands.通用开关 || CurrentControlData.Commmand == Commands.场景控制 || CurrentControlData.Commmand == Commands.序列开关 || CurrentControlData.Commmand == Commands.窗帘开关) {
                        byte[] datas = SendDatas1.AddSendData(CurrentControlData.Commmand.getCommand(), CurrentControlData.SubnetID, CurrentControlData.DeviceID, new byte[]{(byte) CurrentControlData.Object1, (byte) CurrentControlData.Object2});
                        SerialPortClass.Datas datas1 = new SerialPortClass.Datas();
                        datas1.sendDatas = datas;
                        datas1.mControlData = CurrentControlData;
                        SerialPortClass.sendDatasArrayList.add(datas1);
                    } else if (CurrentControlData.Commmand == Commands.调节控制) {
                        byte[] datas = SendDatas1.AddSendData(CurrentControlData.Commmand.getCommand(), CurrentControlData.SubnetID, CurrentControlData.DeviceID, new byte[]{(byte) CurrentControlData.Object1, (byte) CurrentControlData.Object2, 0, 0});
                        SerialPortClass.Datas datas1 = new SerialPortClass.Datas();
                        datas1.sendDatas = datas;
                        datas1.mControlData = CurrentControlData;
                        SerialPortClass.sendDatasArrayList.add(datas1);
                    }
                }
                /**
                 * 网口
                 */
                else {
                    if (CurrentControlData.Commmand == Commands.通用开关 || CurrentControlData.Commmand == Commands.场景控制 || CurrentControlData.Commmand == Commands.序列开关 || CurrentControlData.Commmand == Commands.窗帘开关) {
                        SendDatas.AddSendData(CurrentControlData.Commmand.getCommand(), CurrentControlData.SubnetID, CurrentControlData.DeviceID, new byte[]{(byte) CurrentControlData.Object1, (byte) CurrentControlData.Object2}, 0, currentRoom.InetAddress, currentRoom.Port);
                    } else if (CurrentControlData.Commmand == Commands.调节控制) {
                        SendDatas.AddSendData(CurrentControlData.Commmand.getCommand(), CurrentControlData.SubnetID, CurrentControlData.DeviceID, new byte[]{(byte) CurrentControlData.Object1, (byte) CurrentControlData.Object2, 0, 0}, 0, currentRoom.InetAddress, currentRoom.Port);
                    }
                }
            }
        }
    }

    /**
     * Returns the middle container last captured by iniAllControls or skipMatrixSecond. It stays
     * null until one of them has run on this instance.
     */
    public LinearLayout GetLinearLayout()
    {
        return linearLayout;
    }
}
