/*
 * Builds and drives the radio (FM) screen for one music zone inside the main activity's middle
 * layout, turning button presses and volume drags into text commands sent to the device. Show
 * keeps one shared instance, points it at the chosen Music object and registers a callback so that
 * each status update reaches showState, which repaints the channel list, play button and volume.
 * Commands take one of two paths depending on Global.Enable_SerialPort: queued on
 * SerialPortClass.sendDatasArrayList, or handed to SendDatas.AddSendData with the room's address
 * and port. Refreshing the channel list runs ReadListTask, which shares the static
 * FMListCurrentMusicStruct fields with code that fills them as data arrive, then shows the list
 * once NextCommand reads "Finish".
 */
package com.ObteTra.obtetra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.ObteTra.Util.VerticalSeekBar;
import sendData.Commands;
import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.FMListCurrentMusicStruct;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Music;
import com.ObteTra.obtetra.Manager.MusicFMListStruct;
import com.ObteTra.obtetra.Manager.MusicStruct;
import com.ObteTra.obtetra.Manager.SendDatas;

import java.util.Calendar;

/**
 * Only the private constructor creates instances, and only Show calls it, so every caller shares
 * currentMusic_RadioManager.
 */
public class Music_RadioManager {
    private static Music_RadioManager currentMusic_RadioManager;
    private Music_RadioManager(Music music1){
        MusicCurrent = music1;
    }
    /**
     * Reuses the single instance and swaps in music1 rather than building a new one, so listeners
     * and fields from the previous screen stay attached to the same object. iniAllControls is
     * called last because it reads MusicCurrent.MusicFMListStruct, which the lines before it set.
     */
    public static void Show(Music music1,boolean needSetSource){
        if(currentMusic_RadioManager ==null)
            currentMusic_RadioManager =new Music_RadioManager(music1);
        else
            currentMusic_RadioManager.MusicCurrent=music1;

        // The callback casts the incoming Common to Music; showState then ignores any object other
        // than the current one.
        Music_Types_Manager.showUI(new Music_Types_Manager.IShow(){

            @Override
            public void Update(Common common) {
                currentMusic_RadioManager.showState((Music)common);
            }
        });
        currentMusic_RadioManager.MusicCurrent.MusicStruct =new MusicStruct();
        // Only an IsNew zone restores a saved channel list, keyed by subnet, device and zone, for
        // example "1_12_3" for subnet 1, device 12, zone 3; other zones keep whatever list they
        // had.
        if(currentMusic_RadioManager.MusicCurrent.IsNew){
            currentMusic_RadioManager.MusicCurrent.MusicFMListStruct=new MusicFMListStruct().UnSerial(music1.SubnetID+"_"+music1.DeviceID+"_"+music1.ZoneID);
        }
        currentMusic_RadioManager.iniAllControls();
    }
    /**
     * The zone this screen controls; every command takes its zone, subnet and device IDs from
     * here.
     */
    public Music MusicCurrent;
    private LinearLayout linearLayout=null;
    /**
     * The three lookup helpers return null until iniAllControls has set linearLayout, and cast
     * whatever view the id resolves to.
     */
    private Button findViewByIdToButton(int id){
        if(linearLayout==null) return null;
        else
            return (Button)linearLayout.findViewById(id);
    }
    private LinearLayout findViewByIdToLinearLayout(int id){
        if(linearLayout==null) return null;
        else
            return (LinearLayout)linearLayout.findViewById(id);
    }
    private VerticalSeekBar findViewByIdToVerticalSeekBar(int id){
        if(linearLayout==null) return null;
        else
            return (VerticalSeekBar)linearLayout.findViewById(id);
    }

    //region ALL CONTROLS
    private Button RefreshButton;
    private Button SongUpButton;
    private LinearLayout ListLinearLayout;
    private Button PlayOrStopButton;
    private Button SongDownButton;
    private Button MuteButton;
    private VerticalSeekBar VoiceSeekBar;
    private Button ListUpButton;
    private Button ListDownButton;
    private Button FMHZ;
    private ScrollView ListsScrollView;
    private Button VolumeButton;
    private LinearLayout TypeLinearLayout;
    /**
     * linearLayout must be assigned and the layout inflated before any lookup helper runs, or each
     * one returns null and the first setOn... call throws. Each button gets a touch listener that
     * swaps its image and a click listener that sends its command.
     */
    private void iniAllControls(){
        linearLayout=MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
        linearLayout.removeAllViews();
        Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.music_radio, linearLayout);

        DrawableManager.SetControlBackground(MainActivity.CurrentMainActivity.Middle_Main_LinearLayout, "Music/Background.png", true);

        // The refresh image is switched to selected on touch and switched back only in
        // ReadListTask.onPostExecute.
        RefreshButton =findViewByIdToButton(R.id.RefreshButton);
        DrawableManager.SetControlBackground(RefreshButton,"Music/TopUnSelected.png");
        RefreshButton.setOnTouchListener(RefreshOnTouchListener);
        RefreshButton.setOnClickListener(RefreshOnClickListener);
        TypeLinearLayout=findViewByIdToLinearLayout(R.id.TypeLinearLayout);

        ListsScrollView=(ScrollView)linearLayout.findViewById(R.id.ListsScrollView);
        ListLinearLayout=findViewByIdToLinearLayout(R.id.ListLinearLayout);

        ListUpButton=findViewByIdToButton(R.id.ListUpButton);
        DrawableManager.SetControlBackground(ListUpButton,"Music/ListUpUnSelected.png");
        ListUpButton.setOnTouchListener(listUpTouchListener);
        ListUpButton.setOnClickListener(allOnClickListener);
        ListDownButton=findViewByIdToButton(R.id.ListDownButton);
        DrawableManager.SetControlBackground(ListDownButton,"Music/ListDownUnSelected.png");
        ListDownButton.setOnTouchListener(listDownTouchListener);
        ListDownButton.setOnClickListener(allOnClickListener);

        FMHZ=findViewByIdToButton(R.id.FMHZ);

        SongUpButton=findViewByIdToButton(R.id.SongUpButton);
        DrawableManager.SetControlBackground(SongUpButton,"Music/SongUpUnSelected.png");
        SongUpButton.setOnTouchListener(songUpOnTouchListener);
        SongUpButton.setOnClickListener(allOnClickListener);
        PlayOrStopButton=findViewByIdToButton(R.id.PlayOrStopButton);
        DrawableManager.SetControlBackground(PlayOrStopButton,"Music/PlayOrStopUnSelected.png");
        PlayOrStopButton.setOnTouchListener(playOrStopOnTouchListener);
        PlayOrStopButton.setOnClickListener(allOnClickListener);
        SongDownButton=findViewByIdToButton(R.id.SongDownButton);
        DrawableManager.SetControlBackground(SongDownButton, "Music/SongDownUnSelected.png");
        SongDownButton.setOnTouchListener(songDownOnTouchListener);
        SongDownButton.setOnClickListener(allOnClickListener);

        VolumeButton=findViewByIdToButton(R.id.VolumeButton);
        Global.SetButtonText(VolumeButton, "", "VOLUME");
        VoiceSeekBar=findViewByIdToVerticalSeekBar(R.id.VoiceSeekBar);
        // A time in the tag makes showState wait one second after creation before it overwrites
        // the bar with the device's volume.
        VoiceSeekBar.setTag(Calendar.getInstance());
        // SetDownOrUp and the standard change listener below both track the drag, so either path
        // arms throttled sending and clears the tag.
        VoiceSeekBar.SetDownOrUp(new VerticalSeekBar.OnDownOrUP(){
            @Override
            public void OnUP(SeekBar seekbar){
                // The final position is sent on release whether or not the throttle fired, then a
                // fresh tag starts the one-second hold on device updates.
                IsStartSend=false;
                sendMusicInfo(seekbar);
                VoiceSeekBar.setTag(Calendar.getInstance());
            }

            @Override
            public void OnDown(SeekBar seekbar) {
                // Clearing the tag stops showState from moving the bar under the user's finger.
                seekbar.setTag(null);
                IsStartSend=true;
                CurrentCalendar=Calendar.getInstance();
            }
        });
        VoiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                sendMusicInfo(seekbar);
                IsStartSend=false;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
                seekbar.setTag(null);
                IsStartSend=true;
                CurrentCalendar=Calendar.getInstance();
            }
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                // Throttle volume commands while dragging to one every 300 ms
                if (IsStartSend==true) {
                    // For example, a drag starting at time 0 sends at the first change after 300
                    // ms, then at the first change after 600 ms, and so on; changes in between are
                    // dropped until release.
                    if (300 < Calendar.getInstance().getTimeInMillis() - CurrentCalendar.getTimeInMillis()) {
                        CurrentCalendar = Calendar.getInstance();
                        VoiceSeekBar.setTag(Calendar.getInstance());
                        sendMusicInfo(seekbar);
                    }
                }
            }
        });
        MuteButton=findViewByIdToButton(R.id.MuteButton);
        DrawableManager.SetControlBackground(MuteButton,"Music/MuteSelected.png");
        MuteButton.setOnTouchListener(muteOnTouchListener);
        MuteButton.setOnClickListener(allOnClickListener);
        // The saved list, if any, is drawn first, then a status query is sent.
        showLists(MusicCurrent.MusicFMListStruct);
        readCurrentStatus();
    }
    /**
     * True only while the volume bar is being dragged; onProgressChanged sends nothing when it is
     * false.
     */
    private boolean IsStartSend =false;
    /**
     * Time of the last throttled volume send, reset on each touch-down.
     */
    private Calendar CurrentCalendar;
    //endregion

    //region LISTENER
    private View.OnTouchListener muteOnTouchListener =  new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction()== MotionEvent.ACTION_DOWN){
                DrawableManager. SetControlBackground(v,"Music/MuteSelected.png");
            }
            else{
                DrawableManager. SetControlBackground(v,"Music/MuteUnSelected.png");
            }
            return false;
        }
    };

    private View.OnTouchListener RefreshOnTouchListener=new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                DrawableManager.SetControlBackground(v, "Music/TopSelected.png");
            }
            return false;
        }
    };
    /**
     * Only zones marked IsNew fetch a channel list from the device; for others the tap does
     * nothing beyond the image change.
     */
    private View.OnClickListener RefreshOnClickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(MusicCurrent.IsNew)
                new ReadListTask(Global.GetCurrentActivity()).execute(MusicCurrent);
        }
    };
    /**
     * The song, list up and list down touch listeners follow one rule: selected image on
     * ACTION_DOWN, unselected on action 1 (ACTION_UP), moves ignored, false returned so the click
     * still fires.
     */
    private View.OnTouchListener songUpOnTouchListener=new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if(event.getAction()== MotionEvent.ACTION_DOWN){
                DrawableManager. SetControlBackground(v,"Music/SongUpSelected.png");
            }
            else  if(1==event.getAction()){
                DrawableManager. SetControlBackground(v,"Music/SongUpUnSelected.png");
            }
            return false;
        }
    };
    /**
     * Chooses the pressed image from the current play status; the image is not changed on release,
     * and the next status update redraws it through showPlayStatus.
     */
    private View.OnTouchListener playOrStopOnTouchListener=new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if(event.getAction()== MotionEvent.ACTION_DOWN){
                if(Music.PlayStatuses.Play.equals(MusicCurrent.PlayStatus))   {
                    DrawableManager. SetControlBackground(v,"Music/PlayOrStopUnSelected.png");
                }
                else if(Music.PlayStatuses.Pause.equals(MusicCurrent.PlayStatus))   {
                    DrawableManager. SetControlBackground(v,"Music/PlayOrStopSelected.png");
                }
                else if(Music.PlayStatuses.Stop.equals(MusicCurrent.PlayStatus))   {
                    DrawableManager. SetControlBackground(v,"Music/PlayOrStopSelected.png");
                }
            }
            else  if(1==event.getAction()){
            }
            return false;
        }
    };
    private View.OnTouchListener songDownOnTouchListener=new View.OnTouchListener()
    {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if(event.getAction()== MotionEvent.ACTION_DOWN){
                DrawableManager. SetControlBackground(v,"Music/SongDownSelected.png");
            }
            else  if(1==event.getAction()){
                DrawableManager.SetControlBackground(v,"Music/SongDownUnSelected.png");
            }
            return false;
        }
    };
    /**
     * Selecting a channel button only changes its highlight here; downTime 10 makes showState skip
     * the device's list highlight for the next nine updates so the user's choice is not
     * overwritten at once.
     */
    private View.OnClickListener listOnClickListener=new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            downTime=10;
          showCurrentList((Button) v);
        }
    };
    /**
     * Countdown of status updates to skip before showListInfo may repaint the list; 0 means
     * repaint on every update.
     */
    private int downTime=0;
    /**
     * Shared by the mute, play, song and list buttons; sendMusicInfo tells them apart by comparing
     * the view.
     */
    private View.OnClickListener allOnClickListener=new View.OnClickListener()
    {
        @Override
        public void onClick(View v){
            sendMusicInfo(v);
        }
    };
    private View.OnTouchListener listUpTouchListener=new View.OnTouchListener()
    {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if(event.getAction()== MotionEvent.ACTION_DOWN){
                DrawableManager. SetControlBackground(v,"Music/ListUpSelected.png");
            }
            else  if(1==event.getAction()){
                DrawableManager. SetControlBackground(v,"Music/ListUpUnSelected.png");
            }
            return false;
        }
    };
    private View.OnTouchListener listDownTouchListener=new View.OnTouchListener()
    {

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if(event.getAction()== MotionEvent.ACTION_DOWN){
                DrawableManager. SetControlBackground(v,"Music/ListDownSelected.png");
            }
            else  if(1==event.getAction()){
                DrawableManager. SetControlBackground(v,"Music/ListDownUnSelected.png");
            }
            return false;
        }
    };
    //endregion

    //region SHOWS
    private int beforeVoice=25;

    /**
     * Asks the zone to report its status, for example "*Z3STATUS?" plus a carriage return for zone
     * 3. The serial path attaches the first entry of ControlDataList, so it needs at least one
     * entry.
     */
    private void readCurrentStatus(){
        String temcommand="*Z"+MusicCurrent.ZoneID+"STATUS?";
        if(Global.Enable_SerialPort){
            byte[] sendBytes= SendDatas1.AddSendData(Commands.背景音乐控制.getCommand(),MusicCurrent.SubnetID,MusicCurrent.DeviceID,getBytes(temcommand));
            SerialPortClass.Datas datas=new SerialPortClass.Datas();
            datas.sendDatas=sendBytes;
            datas.mControlData=MusicCurrent.ControlDataList.get(0);
            SerialPortClass.sendDatasArrayList.add(datas);
        }
        else {
            SendDatas.AddSendData(Commands.背景音乐控制.getCommand(), MusicCurrent.SubnetID, MusicCurrent.DeviceID, getBytes(temcommand), 1000, MusicCurrent.MyRoom.InetAddress, MusicCurrent.MyRoom.Port);
        }
    }
    /**
     * The index comes from the tag set in iniListLinearLayoutButton; if it is past the end of
     * ChildStructList, for example 5 with three entries, nothing is repainted. No command is sent
     * from here.
     */
    private void showCurrentList(Button button)
    {
        if(button==null)return;
        int index=Global.GetStringToInteger(button.getTag(R.string.ListIndex)+"");
        if(MusicCurrent.MusicFMListStruct.ChildStructList.size()-1<index)return;
        for (int i = 0; i <ListLinearLayout.getChildCount() ; i++) {
            Button listButton= (Button)ListLinearLayout.getChildAt(i);
            if(button.equals(listButton)){
                DrawableManager. SetControlBackground(listButton, "Music/ListSelected.png");
                listButton.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.SelectedColor));
            }
            else{
                DrawableManager. SetControlBackground(listButton, "Music/ListUnSelected.png");
                listButton.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
            }
        }
    }
    /**
     * The list is taken only when the read finished; on timeout or cancel the screen keeps its
     * previous list. Serial() runs before assignment, so the stored list and the shown list are
     * the same object.
     */
    private void showMusicInfo(){
        if("Finish".equals(FMListCurrentMusicStruct.NextCommand)){
            FMListCurrentMusicStruct.RootMusicStruct.Serial();
            MusicCurrent.MusicFMListStruct =FMListCurrentMusicStruct.RootMusicStruct;
            showLists(MusicCurrent.MusicFMListStruct);
        }
    }
    /**
     * A null list leaves the existing buttons in place; otherwise the buttons are rebuilt, one per
     * child, and the child whose Name equals FMName is highlighted.
     */
    private void showLists( MusicFMListStruct musicStruct){
        if(musicStruct!=null) {
            ListLinearLayout.removeAllViews();
            for (int i = 0; i < musicStruct.ChildStructList.size(); i++) {
                MusicFMListStruct structChild= musicStruct.ChildStructList.get(i);
                if(MusicCurrent.FMName.equals(structChild.Name)) {
                    iniListLinearLayoutButton(structChild.Name,structChild.Name,i,true);
                }
                else{
                    iniListLinearLayoutButton(structChild.Name,structChild.Name,i,false);
                }
            }
        }
    }

    /**
     * inflate with a root attaches the new button to ListLinearLayout, so the button is fetched as
     * its last child. The index is stored as a string, which showCurrentList parses back.
     */
    private Button iniListLinearLayoutButton(String name,String id,int index,boolean isCheck){
        Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.list_button, ListLinearLayout);
        Button button1= (Button)ListLinearLayout.getChildAt(ListLinearLayout.getChildCount()-1);
        Global.SetButtonText(button1,name,id);
        button1.setTag(R.string.ListIndex,""+index);

       if(isCheck) {
            DrawableManager.SetControlBackground(button1, "Music/ListSelected.png");
            button1.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.SelectedColor));
        }
        else{
            DrawableManager.SetControlBackground(button1, "Music/ListUnSelected.png");
            button1.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
        }
        button1.setOnClickListener(listOnClickListener);
        // A touch sets downTime to 20 and returns false, so the click still fires and lowers it to
        // 10; a touch that never becomes a click leaves a 20-update pause.
        button1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                downTime=20;
                return false;
            }
        });
        return button1;
    }

    // Command bytes terminated by a carriage return
    private static byte[] getBytes(String command) {
        // For example "*Z1STATUS?" gives 10 bytes, copied into an 11-byte array whose last byte is
        // 13. String.getBytes uses the platform default charset.
        byte[] temCommand=command.getBytes();
        byte[] returnByte=new byte[temCommand.length+1];
        System.arraycopy(temCommand,0,returnByte,0,temCommand.length);
        returnByte[returnByte.length-1]=13;
        return returnByte;
    }

    /**
     * Only the Play status shows the selected image; Stop, Pause and any other status show the
     * unselected one.
     */
    private void showPlayStatus(){
        if(Music.PlayStatuses.Stop.equals(MusicCurrent.PlayStatus)) {
            DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopUnSelected.png");
        }
        else   if(Music.PlayStatuses.Play.equals(MusicCurrent.PlayStatus)) {
            DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopSelected.png");
        }
        else   if(Music.PlayStatuses.Pause.equals(MusicCurrent.PlayStatus)) {
            DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopUnSelected.png");
        }
        else
        {
            DrawableManager.SetControlBackground(PlayOrStopButton, "Music/PlayOrStopUnSelected.png");
        }
    }
    // Voice 79 is the lowest level; the seek bar shows the inverted value
    private void  showVolume(){
        if(MusicCurrent.Voice==79) {
            DrawableManager.SetControlBackground(MuteButton, "Music/MuteSelected.png");
        }else{
            DrawableManager.SetControlBackground(MuteButton, "Music/MuteUnSelected.png");
        }
        VoiceSeekBar.setProgress(79-MusicCurrent.Voice);
    }
    //endregion

    //region LOGICS
    private void showState(Music music1){
        // Updates for other zones are ignored. A positive downTime is lowered by one on each
        // matching update, and the list is repainted only once it reaches 0: starting from 10, the
        // tenth update is the first to repaint.
        if(music1.equals(MusicCurrent))
        {
            if(downTime>0)
            {
                downTime--;
            }
            if(downTime==0)
            {
                showListInfo();
            }
            showPlayStatus();
            if(VoiceSeekBar!=null) {
                Calendar tmpCalendar=(Calendar)VoiceSeekBar.getTag();
                // The tag is null while the bar is dragged; the volume is then left as it is.
                if(tmpCalendar!=null&&1000<Calendar.getInstance().getTimeInMillis()-tmpCalendar.getTimeInMillis()){
                    showVolume();
                }
            }
        }
    }
    /**
     * A zone that is not IsNew shows a single button holding the current channel name, created at
     * index 0 if the list is empty. An IsNew zone highlights the button whose text equals FMName
     * and scrolls it to 100 pixels below the top of the view; an empty FMName highlights none.
     */
    private void showListInfo(){
        FMHZ.setText(MusicCurrent.FMHZ);
        if(!MusicCurrent.IsNew){
            if(ListLinearLayout.getChildCount()==0){
                 iniListLinearLayoutButton(MusicCurrent.FMName,MusicCurrent.FMName,0, true);
            }
            ((Button)ListLinearLayout.getChildAt(0)).setText(MusicCurrent.FMName);
        }
        else{
            for (int i = 0; i <ListLinearLayout.getChildCount() ; i++) {
                Button button= (Button)ListLinearLayout.getChildAt(i);
                if(((""+button.getText()).equals(MusicCurrent.FMName))&&(!MusicCurrent.FMName.equals(""))){
                    DrawableManager. SetControlBackground(button, "Music/ListSelected.png");
                    button.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.SelectedColor));
                    ListsScrollView.scrollTo(0, button.getTop() - 100);
                }
                else{
                    button.setTextColor(Global.GetCurrentActivity().getResources().getColor(R.color.DefaultColor));
                    DrawableManager. SetControlBackground(button, "Music/ListUnSelected.png");
                }
            }
        }
    }
    /**
     * Maps the view to one command string and sends it only if one was chosen; a null view or an
     * unmatched view sends nothing.
     */
    private void sendMusicInfo(View v){
        String command=null;
        if(v!=null){
            if(VoiceSeekBar.equals(v)){
                // For example progress 30 gives "*Z3VOL49" for zone 3.
                int voice=79-VoiceSeekBar.getProgress();
                command="*Z"+MusicCurrent.ZoneID+"VOL"+voice;
            }
            else if(MuteButton.equals(v)){
                // Mute works as a toggle: at 79 it restores beforeVoice, otherwise it stores the
                // current volume first and then sends 79.
                if(MusicCurrent.Voice==79){
                    command="*Z"+MusicCurrent.ZoneID+"VOL"+beforeVoice;
                }
                else{
                    beforeVoice=MusicCurrent.Voice;
                    command="*Z"+MusicCurrent.ZoneID+"VOL"+79;
                }
            }
            else if(PlayOrStopButton.equals(v)){
                // Play, Pause and Stop all send the same PLAYSTOP toggle to source
                // Music_Types_Manager.SourceID; with any other status the command stays null and
                // nothing is sent.
                if(Music.PlayStatuses.Play.equals(MusicCurrent.PlayStatus)){
                    command="*S"+Music_Types_Manager.SourceID+"PLAYSTOP";
                }
                else   if(Music.PlayStatuses.Pause.equals(MusicCurrent.PlayStatus)) {
                    command="*S"+Music_Types_Manager.SourceID+"PLAYSTOP";
                }
                else   if(Music.PlayStatuses.Stop.equals(MusicCurrent.PlayStatus)) {
                    command="*S"+Music_Types_Manager.SourceID+"PLAYSTOP";
                }

            }
            else if(SongDownButton.equals(v)){
                command="*S"+Music_Types_Manager.SourceID+"NEXTCHANNEL";
            }
            else if(SongUpButton.equals(v)){
                command="*S"+Music_Types_Manager.SourceID+"PREVCHANNEL";
            }
            else if(ListUpButton.equals(v)){
                command="*S"+Music_Types_Manager.SourceID+"PREVCHADJ";
            }
            else if(ListDownButton.equals(v)){
                command="*S"+Music_Types_Manager.SourceID+"NEXTCHADJ";
            }
            if(command !=null){
                // Same two delivery paths as readCurrentStatus; the serial path needs a non-empty
                // ControlDataList.
                if(Global.Enable_SerialPort){
                    byte[] sendBytes= SendDatas1.AddSendData(Commands.背景音乐控制.getCommand(),MusicCurrent.SubnetID,MusicCurrent.DeviceID,getBytes(command));
                    SerialPortClass.Datas datas=new SerialPortClass.Datas();
                    datas.sendDatas=sendBytes;
                    datas.mControlData=MusicCurrent.ControlDataList.get(0);
                    SerialPortClass.sendDatasArrayList.add(datas);
                }
                else {
                    SendDatas.AddSendData(Commands.背景音乐控制.getCommand(), MusicCurrent.SubnetID, MusicCurrent.DeviceID, getBytes(command), 1000, MusicCurrent.MyRoom.InetAddress, MusicCurrent.MyRoom.Port);
                }
            }
        }
    }

    /**
     * Reads the zone's channel list while a dialog blocks the screen. Cancelling the dialog
     * cancels the task, which onCancelled turns into a stop of the wait loop.
     */
    private class ReadListTask extends AsyncTask<Music, Integer,String> {
        private AlertDialog readAlertDialog;
        /**
         * Cleared by onCancelled so the polling loop returns on its next pass.
         */
        private boolean isAlive=true;
        public ReadListTask(Context context){
            View view= LayoutInflater.from(context).inflate(R.layout.read_music,null);
            readAlertDialog=new AlertDialog.Builder(Global.GetCurrentActivity()).setView(view).create();
            // The dialog cannot be closed by tapping outside; only cancelling it, for example with
            // the back key, ends the wait early.
            readAlertDialog.setCanceledOnTouchOutside(false);
            readAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ReadListTask.this.cancel(true);
                }
            });
        }
        @Override
        protected String doInBackground(Music... params) {

            try {
                Music music1=params[0];
                // The shared static read state is reset and filled with this zone's address before
                // the request goes out, so the data that arrive build a fresh RootMusicStruct.
                FMListCurrentMusicStruct.RootMusicStruct =new MusicFMListStruct();
                FMListCurrentMusicStruct.NextCommand="Receive";
                FMListCurrentMusicStruct.SubnetID=music1.SubnetID;
                FMListCurrentMusicStruct.DeviceID=music1.DeviceID;
                FMListCurrentMusicStruct.InetAddress=music1.MyRoom.InetAddress;
                FMListCurrentMusicStruct.Port=music1.MyRoom.Port;
                FMListCurrentMusicStruct.ZoneID=music1.ZoneID;
                FMListCurrentMusicStruct.ChannelID=""+1;

                if(Global.Enable_SerialPort){
                    byte[] sendBytes= SendDatas1.AddSendData(Commands.读取FM列表.getCommand(),music1.SubnetID,music1.DeviceID,new byte[]{3,1,1});
                    SerialPortClass.Datas datas=new SerialPortClass.Datas();
                    datas.sendDatas=sendBytes;
                    datas.mControlData=music1.ControlDataList.get(0);
                    SerialPortClass.sendDatasArrayList.add(datas);
                }
                else {
                    SendDatas.AddSendData(Commands.读取FM列表.getCommand(), music1.SubnetID, music1.DeviceID, new byte[]{3,1,1}, 0, music1.MyRoom.InetAddress, music1.MyRoom.Port);
                }
                // Wait until the list is complete; give up after 1.5 s without new data
                Calendar startCalendar =Calendar.getInstance();
                // Each pass sleeps 100 ms. The loop ends when the app is no longer live, the task
                // is cancelled, the current device type changes, or NextCommand becomes "Finish".
                while (true) {
                    if(!Global.IsLive||!isAlive){
                        return null;
                    }
                    if(!DeviceTypes.背景音乐.equals(DeviceManager.CurrentDevice.DeviceType))
                    {
                        return null;
                    }
                    if("Finish".equals(FMListCurrentMusicStruct.NextCommand))
                        return null;
                    // A non-zero ReceiveCount means data came in since the last pass: the count is
                    // cleared and the 1.5 s window starts again, so a steady stream of packets
                    // keeps the task waiting.
                    if(FMListCurrentMusicStruct.ReceiveCount==0)
                    {
                        if(1500<Calendar.getInstance().getTimeInMillis()-startCalendar.getTimeInMillis())
                        {
                            return null;
                        }
                    }
                    else{
                        startCalendar =Calendar.getInstance();
                        FMListCurrentMusicStruct.ReceiveCount=0;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                }
            }
            catch (Exception e)
            {

            }
            // Every path returns null; onPostExecute decides success from NextCommand rather than
            // from this result.
            return null;
        }

        @Override
        protected void onCancelled() {
            isAlive=false;
            // Setting "Stop" marks the shared read state as ended; onPostExecute does not run
            // after a cancel, so the dialog is dismissed by the cancel itself.
            FMListCurrentMusicStruct.NextCommand="Stop";
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String s) {
            // The refresh image stays selected from the touch until here.
            readAlertDialog.dismiss();
            DrawableManager.SetControlBackground(RefreshButton,"Music/TopUnSelected.png");
            // showMusicInfo must run before NextCommand is set to "Stop", because it checks for
            // "Finish".
            showMusicInfo();
            FMListCurrentMusicStruct.NextCommand="Stop";
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is already up while the
            // request is sent.
            readAlertDialog.show();
        }
    }
    //endregion
}
