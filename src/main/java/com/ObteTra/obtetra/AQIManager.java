/*
 * Shows the air-quality sensors of one room and keeps polling them. Show keeps a single manager,
 * points it at the chosen device's room, rebuilds the panel with one slot per sensor and posts
 * message 100 to the read handler. The handler starts a thread that sends one read request per
 * sensor, then reposts itself every five seconds while that device is still current. UpdateState
 * is called separately and copies each sensor's value into the progress bars and value labels that
 * the build step tagged with that sensor.
 */
package com.ObteTra.obtetra;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ObteTra.obtetra.Manager.AQI;
import sendData.Commands;
import com.ObteTra.obtetra.Manager.Common;
import com.ObteTra.obtetra.Manager.DeviceTypes;
import com.ObteTra.obtetra.Manager.DrawableManager;
import com.ObteTra.obtetra.Manager.Global;
import com.ObteTra.obtetra.Manager.Room;
import com.ObteTra.obtetra.Manager.SendDatas;

import java.util.ArrayList;

public class AQIManager
{
    //需要的对象
    public static AQI aqi=null;
    private Room currentRoom=null;
    private static AQIManager currentAQIManager=null;
    /**
     * Container of the inflated sensor rows; UpdateState walks its children, so it must have been
     * set by iniAllControls first.
     */
    private static LinearLayout AQILinearLayout=null;
    private static TextView TextView_ItemsName=null;
    private static TextView TextView_ItemsNuit=null;
    private static ProgressBar ProgressBar_ItemsBar=null;
    private static ProgressBar ProgressBar_ItemsBar1=null;
    private static ProgressBar ProgressBar_ItemsBar2=null;
    private LinearLayout linearLayout=null;
    /**
     * Sensors of the current room, refilled by iniAllControls and read by the polling thread.
     */
    private static ArrayList<Common> commonList=null;
    //构造函数
    private AQIManager(AQI aqi)
    {
        this.currentRoom=aqi.MyRoom;
        AQIManager.aqi=aqi;
    }
    //显示空气质量
    public static void Show(AQI aqi)
    {
        if(aqi!=null)
        {
        	// Only one manager is ever created; later calls reuse it and just switch its room and
        	// device, so the read handler stays the same object.
        	if(currentAQIManager==null)
        		currentAQIManager=new AQIManager(aqi);
        	else
        	{
        		currentAQIManager.currentRoom=aqi.MyRoom;
                AQIManager.aqi=aqi;
        	}
			currentAQIManager.iniAllControls();
            // Starts the polling cycle right away; each handled message reschedules the next one.
            currentAQIManager.read.sendEmptyMessage(100); 
        }
    }
    //初始化界面
    private void iniAllControls()
    {
        linearLayout=MainActivity.CurrentMainActivity.Middle_Main_LinearLayout;
        linearLayout.removeAllViews();
        // Inflating with the middle layout as root attaches the aqi layout to it, which is why
        // AQILineLayout can be found through linearLayout below.
        Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.aqi, this.linearLayout);
        // 背景
        DrawableManager
        .SetControlBackground(
                (MainActivity.CurrentMainActivity.Middle_Main_LinearLayout),
                "AQI/Background.png", true);
        
		AQILinearLayout=(LinearLayout) linearLayout.findViewById(R.id.AQILineLayout);
		commonList=currentRoom.GetCommonByTypes(DeviceTypes.空气质量);
        AQI aqi;
        View AqiLinearLayout=null;
        Common common;
        // Each aqi_one row has three slots. A sensor takes the first slot that is still INVISIBLE,
        // and that slot is then set VISIBLE so the next sensor moves on. When no slot in the last
        // row is INVISIBLE, a new row is inflated and its first slot is used. For example, four
        // sensors with fresh rows fill slots one to three of the first row and slot one of a
        // second row.
        for (int i = 0; i < commonList.size(); i++)
        {
            common = commonList.get(i);
            aqi = (AQI) common;	
            // The first row is inflated only when the container is empty; later rows come from the
            // else branch below.
            if(AQILinearLayout.getChildCount()==0)
            	Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.aqi_one, AQILinearLayout);
            AqiLinearLayout=AQILinearLayout.getChildAt(AQILinearLayout.getChildCount()-1);          
            if(AqiLinearLayout.findViewById(R.id.Aqi01LinearLayout).getVisibility()==View.INVISIBLE )
            {	
               AqiLinearLayout=AqiLinearLayout.findViewById(R.id.Aqi01LinearLayout); 
            }
            else  if(AqiLinearLayout.findViewById(R.id.Aqi02LinearLayout).getVisibility()==View.INVISIBLE)
            {	
                  AqiLinearLayout=AqiLinearLayout.findViewById(R.id.Aqi02LinearLayout); 
              }
            else if(AqiLinearLayout.findViewById(R.id.Aqi03LinearLayout).getVisibility()==View.INVISIBLE )
            {	
                 AqiLinearLayout=AqiLinearLayout.findViewById(R.id.Aqi03LinearLayout);
            }
            else
            {
            	Global.GetCurrentActivity().getLayoutInflater().inflate(R.layout.aqi_one, AQILinearLayout);
            	AqiLinearLayout=AQILinearLayout.getChildAt(AQILinearLayout.getChildCount()-1);
            	AqiLinearLayout=AqiLinearLayout.findViewById(R.id.Aqi01LinearLayout);
            }
            TextView_ItemsName=(TextView)AqiLinearLayout.findViewById(R.id.items_name);               
            // The label is the sensor remark followed by its measured quantity in brackets, or
            // just the remark for a type outside 0 to 22.
            TextView_ItemsName.setText(aqi.Remark+PMName(aqi.Type));
            TextView_ItemsNuit=(TextView)AqiLinearLayout.findViewById(R.id.items_unit); 
            TextView_ItemsNuit.setText(DevUnit(aqi.Type));
            ProgressBar_ItemsBar=(ProgressBar)AqiLinearLayout.findViewById(R.id.items_bar);            
            // Each of the three bar ids is looked up inside the chosen slot only, so only the bars
            // present there are tagged and sized; the null checks skip the others.
            if(ProgressBar_ItemsBar!=null)
            {   
				ProgressBar_ItemsBar.setTag(R.string.Common,common);
			    SetProgressBarMaxValue(ProgressBar_ItemsBar,aqi);
            }
            ProgressBar_ItemsBar1=(ProgressBar)AqiLinearLayout.findViewById(R.id.items_bar2);   
            if(ProgressBar_ItemsBar1!=null)
            {
            	ProgressBar_ItemsBar1.setTag(R.string.Common,common);
            	SetProgressBarMaxValue(ProgressBar_ItemsBar1,aqi);
            }
            ProgressBar_ItemsBar2=(ProgressBar)AqiLinearLayout.findViewById(R.id.items_bar3);
            if(ProgressBar_ItemsBar2!=null)
            {
            	ProgressBar_ItemsBar2.setTag(R.string.Common,common);
            	SetProgressBarMaxValue(ProgressBar_ItemsBar2,aqi);
            }
            //设置空气质量监测仪为可见
            AqiLinearLayout.setVisibility(View.VISIBLE); 
            // The tag on the slot and its bar ties the view to the sensor object, so UpdateState
            // can read the live value without keeping a separate index.
            AqiLinearLayout.setTag(R.string.Common,common);
        } 
    }
    //PM的名称
    private String PMName(int Type)
    {
        String PMName="";
        switch(Type)
        {
            case( 0):
                PMName="(PM2.5)";
                break;
            case (1):
                PMName="(PM10)";
                break;
            case (2):
                PMName="(O\u2083)";
                break;
            case( 3):
                PMName="(SO\u2082)";
                break;
            case (4):
                PMName="(CO\u2082)";
                break;
            case (5):
                PMName="(CO)";
                break;
            case (6):
                PMName="(NO\u2082)";
                break;
            case (7):
                PMName="(Humidity)";
                break;
            case (8):
                PMName="(Temperature)";
                break;
            case (9):
                PMName="(VOC)";
                break;
            case( 10):
                PMName="(AirPressure)";
                break;
            case (11):
                PMName="(Luminance)";
                break;
            case( 12):
                PMName="(Voltage)";
                break;
            case (13):
                PMName="(Electron flow)";
                break;
            case( 14):
                PMName="(Pressure)";
                break;

            case (15):
                PMName="(Wind Speed)";
                break;
            case (16):
                PMName="(Work And Power)";
                break;
            case( 17):
                PMName="(Electric Energy)";
                break;
            case( 18):
                PMName="(Smog)";
                break;
            case (19):
                PMName="(Formaldehyde)";
                break;
            case (20):
                PMName="(Methane)";
                break;
            case( 21):
                PMName="(Noise)";
                break;
            case (22):
                PMName="(Air Pollution)";
                break;
        }
        return PMName;
    }
    //单位
    private String DevUnit(int Type)
    {
        String Remark="";
        switch (Type)
        {
        	case(0):
        		Remark="μg/m\u00B3";
        		break;
        	case(1):
        		Remark="μg/m\u00B3";
        		break;
        	case(2):
        		Remark="μg/m\u00B3";
        		break;
        	case(3):
        		Remark="μg/m\u00B3";
        		break;
        	case(4):
        		Remark="ppm";
        		break;
        	case(5):
        		Remark="ppm";
        		break;
        	case(6):
        		Remark="μg/m\u00B3";
        		break;
        	case(7):
        		Remark="RH";
        		break;
        	case(8):
        		Remark="℃";
        		break;
        	case(9):
        		Remark="mg/m\u00B3";
        		break;
        	case(10):
        		Remark="Pa";
        		break;
        	case(11):
        		Remark="";
        		break;
        	case(12):
        		Remark="V";
        		break;
        	case(13):
        		Remark="A";
        		break;
        	case(14):
        		Remark="Pa";
        		break;
        	case(15):
        		Remark="";
        		break;
        	case(16):
        		Remark="kw/h";
        		break;
        	case(17):
        		Remark="";
        		break;
        	case(18):
        		Remark="";
        		break;
        	case(19):
        		Remark="ppm";
        		break;
        	case(20):
        		Remark="";
        		break;
        	case(21):
        		Remark="";
        		break;
        	case(22):
        		Remark="";
        		break;
        }
        return Remark;
    }
    //更新显示的值
    public static void UpdateState()
    {        
       try
       {
    	   // Nothing is refreshed unless the current device is an air-quality device and the panel
    	   // has been built at least once.
    	   if(DeviceManager.CurrentDevice==null || !DeviceTypes.空气质量.equals(DeviceManager.CurrentDevice.DeviceType) || currentAQIManager==null)
               return;
    	   AQI aqi_;
    	   ProgressBar pb;
    	   ProgressBar pb2;
    	   ProgressBar pb3;
    	   TextView m_TextView;
    	   TextView m_TextView2;
    	   TextView m_TextView3;
    	   // Per row it reads the first, second and third bar and value label by id. Any
    	   // exception, such as a missing view or tag, is caught below and ends the whole pass,
    	   // leaving later views unchanged.
    	   for (int i = 0; i < AQILinearLayout.getChildCount(); i++)
           {
    		    pb=(ProgressBar) AQILinearLayout.getChildAt(i).findViewById(R.id.items_bar);
    		    m_TextView=(TextView)AQILinearLayout.getChildAt(i).findViewById(R.id.items_value);
    		    aqi_=(AQI) pb.getTag(R.string.Common);
    		    // A value of zero leaves the label and bar as they were, so a sensor that has not
    		    // reported yet keeps its previous text.
    		    if(aqi_.value!=0)
                {
    		    	// Types 9 and 19 arrive scaled by 100 and are shown with two decimals: a raw
    		    	// 1234 displays as 12.34. The bar still uses the raw value against its own
    		    	// maximum.
    		    	if(aqi_.Type==9||aqi_.Type==19)
                	{
    		    		m_TextView.setText(( String.valueOf(aqi_.value/100.0f))+GetValues(aqi_));
                    }
                    else
                    {
                    	m_TextView.setText(String.valueOf(aqi_.value)+GetValues(aqi_));
                    }
    		    	// Negative readings fill the bar by magnitude: a value of -15 sets progress
    		    	// 15.
    		    	pb.setProgress(Math.abs(aqi_.value));
                }
    		    pb2=(ProgressBar) AQILinearLayout.getChildAt(i).findViewById(R.id.items_bar2);
    		    m_TextView2=(TextView)AQILinearLayout.getChildAt(i).findViewById(R.id.items_value2);
    		    aqi_=(AQI) pb2.getTag(R.string.Common);
    		    if(aqi_.value!=0)
                {
    		    	if(aqi_.Type==9||aqi_.Type==19)
                	{
    		    		m_TextView2.setText(( String.valueOf(aqi_.value/100.0f))+GetValues(aqi_));
                    }
                    else
                    {
                    	m_TextView2.setText(String.valueOf(aqi_.value)+GetValues(aqi_));
                    }
    		    	pb2.setProgress(Math.abs(aqi_.value));
                }
    		    pb3=(ProgressBar) AQILinearLayout.getChildAt(i).findViewById(R.id.items_bar3);
    		    m_TextView3=(TextView)AQILinearLayout.getChildAt(i).findViewById(R.id.items_value3);
    		    aqi_=(AQI) pb3.getTag(R.string.Common);
    		    if(aqi_.value!=0)
                {
    		    	if(aqi_.Type==9||aqi_.Type==19)
                	{
    		    		m_TextView3.setText(( String.valueOf(aqi_.value/100.0f))+GetValues(aqi_));
                    }
                    else
                    {
                    	m_TextView3.setText(String.valueOf(aqi_.value)+GetValues(aqi_));
                    }
    		    	pb3.setProgress(Math.abs(aqi_.value));
                }
           }
       }
       catch (Exception ex) { }
    }
    
    /**
     * Builds the suffix after the value: "%" for type 7, and for type 0 a grade label chosen by
     * bands below 50, 100, 150, 200 and 300, with the last label for 300 and above. For example, a
     * type 0 value of 120 fails the first two tests and gets the third label.
     */
    private static String GetValues(AQI aqi)
    {
        String Remark="";
        Remark=("7".equals(String.valueOf(aqi.Type)))?"%":"";
        if("0".equals(String.valueOf(aqi.Type)))
        {
            Remark = aqi.value < 50 ? "(\u4F18)" : aqi.value < 100 ? "(\u826F)" : aqi.value < 150 ? "(\u8F7B\u5EA6\u6C61\u67D3)" : aqi.value < 200 ? "(\u4E2D\u5EA6\u6C61\u67D3)" : aqi.value < 300 ? "(\u91CD\u5EA6\u6C61\u67D3)" : "(\u4E25\u91CD\u6C61\u67D3)";
        }
        return Remark;
    }
    /**
     * Sets the bar range per sensor type, with 100 for any code not listed. For example, a type 0
     * sensor gets maximum 1000, so a reading of 250 fills a quarter of the bar.
     */
    private void SetProgressBarMaxValue(ProgressBar progressBar,AQI aqi)
    {
        switch(aqi.Type)
        {
	        case( 0):
	        	progressBar.setMax(1000);
	            break;
	        case (1):
	        	progressBar.setMax(2000);
	            break;
	        case (2):
	        	progressBar.setMax(2000);
	            break;
	        case( 3):
	        	progressBar.setMax(2000);
	            break;
	        case (4):
	        	progressBar.setMax(4000);
	            break;
	        case( 5):
	        	progressBar.setMax(500);
	            break;
	        case (6):
	        	progressBar.setMax(2000);
	            break;
	        case (7):
	        	progressBar.setMax(100);
	            break;
	        case (8):
	        	progressBar.setMax(100);
	            break;
	        case (9):
	        	progressBar.setMax(500);
	            break;
	
	        case( 10):
	        	progressBar.setMax(2000);
	            break;
	        case (11):
	        	progressBar.setMax(2000);
	            break;
	        case( 12):
	        	progressBar.setMax(2000);
	            break;
	        case (13):
	        	progressBar.setMax(2000);
	            break;
	        case( 14):
	        	progressBar.setMax(2000);
	            break;
	        case (15):
	        	progressBar.setMax(2000);
	            break;
	        case (16):
	        	progressBar.setMax(100);
	            break;
	        case( 17):
	        	progressBar.setMax(100);
	            break;
	        case( 18):
	        	progressBar.setMax(100);
	            break;
	        case (19):
	        	progressBar.setMax(200);
	            break;
	
	        case (20):
	        	progressBar.setMax(100);
	            break;
	        case( 21):
	        	progressBar.setMax(2000);
	            break;
	        case (22):
	        	progressBar.setMax(2000);
	            break;
	        default:
	        	progressBar.setMax(100);
	        	break;
        }
     }

    /**
     * Created with no explicit looper, so it runs on the looper of the thread that builds the
     * manager, and its field initialiser runs during the constructor, before Show posts to it.
     */
    private Handler read =new Handler()
    {
        public void handleMessage(Message msg)
        {
        	try
        	{
              // Polling continues only while the device shown is still the current one; once the
              // user switches, this message neither sends reads nor reschedules, and the cycle
              // stops.
              if(DeviceManager.CurrentDevice==aqi)
              {
            		  // The reads run on a worker thread so that the per-sensor pauses do not
            		  // block the handler's thread.
            		  new Thread(new Runnable() 
                      {
                          public void run()
                          {
                        	  Common common; 
                        	  AQI tempAQI;
                        	  for (int i = 0; i < commonList.size(); i++)
                        	  {
                        		  common = commonList.get(i);
                        		  tempAQI=(AQI) common;
                        		  //未列出的类型使用121
                        		  byte Temp=121;
                        		// Translates the sensor type code into the request byte for the
                        		// read command. Codes 10 and 14 both map to 4, and any code not
                        		// listed keeps 121.
                        		switch (tempAQI.Type)
                                {
                            		case(0):
                            			Temp=9;
                            			break;
                                    case(1):
                                    	Temp=19;
                            			break;                      
                                    case(2):
                                    	Temp=13;
                            			break;                     
                                    case(13):
                                    	Temp=3;
                            			break;                     
                                    case(12):
                                    	Temp=2;
                            			break;                     
                                    case(5):
                                    	Temp=16;
                            			break;                      
                                    case(4):
                                    	Temp=7;
                            			break;                    
                                    case(17):
                                    	Temp=11;
                            			break;                      
                                    case(9):
                                    	Temp=12;
                            			break;                      
                                    case(15):
                                    	Temp=6;
                            			break;                   
                                    case(16):
                                    	Temp=10;
                            			break;                      
                                    case(18):
                                    	Temp=14;
                            			break;                     
                                    case(19):
                                    	Temp=15;
                            			break;
                                    case(10):
                                    	Temp=4;
                            			break;
                                    case(8):
                                    	Temp=1;
                            			break;
                                    case(7):
                                    	Temp=5;
                            			break;
                                    case(14):
                                    	Temp=4;
                            			break;                      
                                    case(20):
                                    	Temp=17;
                            			break;                     
                                    case(21):
                                    	Temp=18;
                            			break;                     
                                    case(11):
                                    	Temp=0;
                            			break;                    
                                    case(22):
                                    	Temp=20;
                            			break;
                                }     
                        		
                        		if(Global.Enable_SerialPort)
                        		{ //空气质量读取
	                        		// The loop number is narrowed to one byte, so values above 127
	                        		// wrap: a loop of 300 is sent as 44.
	                        		byte[] sendDatas=SendDatas1.AddSendData(Commands.空气质量读取.getCommand(), tempAQI.Subnet, tempAQI.Device, new byte[]{Temp,(byte)tempAQI.Loop});
	                        		SerialPortClass.Datas datas=new SerialPortClass.Datas();
	                        		datas.sendDatas=sendDatas;
	                        		// Takes the first control data entry, so every sensor read
	                        		// over the serial port needs at least one entry in
	                        		// ControlDataList.
	                        		datas.mControlData=tempAQI.ControlDataList.get(0);
	                        		SerialPortClass.sendDatasArrayList.add(datas);
                        		}
                        		else
                        		{	//空气质量读取
	                        		// Without the serial port, the request goes to the room's own
	                        		// address and port, with 1000 passed as an extra argument.
	                        		SendDatas.AddSendData(Commands.空气质量读取.getCommand(), tempAQI.Subnet, tempAQI.Device, new byte[]{Temp,(byte)tempAQI.Loop},1000,tempAQI.MyRoom.InetAddress, tempAQI.MyRoom.Port);
	                                
                                }
                        		try
								{
									// Spaces the requests 50 ms apart, so a room with ten sensors
									// takes about half a second per cycle.
									Thread.sleep(50);
								} 
                        		catch (InterruptedException e) 
                                {
									e.printStackTrace();
								}
                        	  }
                          }
                      }).start();
        			
        			// The next cycle is posted as soon as the thread starts, not after it
        			// finishes, so cycles begin every five seconds whatever the thread's progress.
        			read.sendEmptyMessageDelayed(100, 5000);
              }
        } 
        catch (Exception ex) { }
        }
    };
}
