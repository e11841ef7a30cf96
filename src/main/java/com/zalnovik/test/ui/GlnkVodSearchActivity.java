/*
 * Lets the user search a device's recorded video files by date range and record type, then opens a
 * chosen file for playback. The static start method must set the device id, credentials and
 * channel before a search runs. Pressing the search button posts CONNECT to the handler, which
 * opens a GlnkChannel; the channel's listener reports connection, authorization and found files
 * back as handler messages. A successful authorization posts SEARCH, each found file is posted as
 * VODFILE and appended to list0, which the list adapter shows, and tapping a row starts
 * GlnkPlayActivity with the device id and file name.
 */
package com.zalnovik.test.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ObteTra.obtetra.R;

import glnk.client.DataSourceListener2;
import glnk.client.GlnkChannel;
import glnk.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class GlnkVodSearchActivity extends Activity {
	private  EditText text1 = null;
	private  EditText text2 = null;
	private TextView textview=null;
	private int spinnerItem = 0;
	private Spinner spinner = null;
	private ArrayAdapter<SpinnerItem<Integer>> adapter0 = null;
	
	private  ListView listview = null;
	private ListViewAdapter0 adapter = null;	// 适配器
	private ArrayList<HashMap<String, Object>> list0 = new ArrayList<HashMap<String, Object>>();	// 列表
	/**
	 * Passes the stored connection parameters to GlnkPlayActivity's static start before launching
	 * it, then sends the tapped row's file name as the _vodfile extra.
	 */
	private AdapterView.OnItemClickListener list0ClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			GlnkPlayActivity.start(Gid, UserName, Pwd, ChannelNo);
			Intent intent = new Intent(GlnkVodSearchActivity.this, GlnkPlayActivity.class);
			HashMap<String, Object> map = list0.get(position);
			intent.putExtra("_id", ""+Gid);
			intent.putExtra("_vodfile",""+map.get("fileName"));
			startActivity(intent);
		}
	};
	
	// 连接服务器
	private static final int CONNECT = 0x02;
	// 停止播放
	private static final int CLOSE = 0x03;
	// 显示文字信息
	private static final int SHOW_TEXT = 0x05;
	// 录像搜索
	private static final int SEARCH = 0x07;
	// 更新列表
	private static final int UPDATE = 0x08;
	//录像文件
	private static final int VODFILE = 0x09;


	// 初始化参数
	private static String Gid;
	private static String UserName;
	private static String Pwd;
	private static int ChannelNo;
	/**
	 * Kept in static fields, so every later instance of this activity uses them; they must be set
	 * before the search button is pressed, because connectTo and the list click read them.
	 */
	public static void start(String gid,String userName,String pwd,int channelNo){
		Gid = gid;
		UserName = userName;
		Pwd = pwd;
		ChannelNo = channelNo;
	}
	
	/**
	 * The channel callbacks change views, list0 and vodChannel only by posting here, so those
	 * changes all happen inside handleMessage.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CLOSE://关闭
				// Setting vodChannel to null after release lets onDestroy and connectTo skip a
				// channel that is already closed.
				if(null != vodChannel){
					vodChannel.stop();
					vodChannel.release();
					vodChannel = null;
				}
				break;
			case CONNECT:// 连接设备
				connectTo(msg.arg1);
				break;
			case SEARCH:// 录像搜索
				String startTime = text1.getText().toString();
				String endTime = text2.getText().toString();
				// Both fields are parsed in yyyy-MM-dd form; the start field begins empty, so the
				// user has to type it.
				Date d1 = DateUtil.getDateFromString(startTime, "yyyy-MM-dd");
				Date d2 = DateUtil.getDateFromString(endTime, "yyyy-MM-dd");
				Calendar c1 = Calendar.getInstance();
				c1.setTime(d1);
				Calendar c2 = Calendar.getInstance();
				c2.setTime(d2);
				// Calendar months count from 0, so a parsed March gives MONTH 2, sent as 3; the
				// range runs from hour 0 of the start day to hour 23 of the end day, and the
				// record type is the selected spinner entry's value, 255 for the first entry.
				int rs = vodChannel.searchRemoteFile(0xFFL, adapter0.getItem(spinner.getSelectedItemPosition()).getValue(), 
						c1.get(Calendar.YEAR), c1.get(Calendar.MONTH)+1, c1.get(Calendar.DATE), 0,
						c2.get(Calendar.YEAR), c2.get(Calendar.MONTH)+1, c2.get(Calendar.DATE), 23);
				// A negative return means the request failed; found files arrive later through
				// onRemoteFileSearchItem.
				if(rs<0){
					Toast.makeText(GlnkVodSearchActivity.this, "搜索失败", 0).show();
				}
				break;
			case UPDATE:
				adapter.notifyDataSetChanged();		
				break;
			case SHOW_TEXT:
				textview.setText(""+msg.obj);
				break;
			case VODFILE:
				// Each found file becomes one row map keyed by fileName, the key both the adapter
				// and the list click read.
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("fileName", msg.obj);
				list0.add(map);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vod_search);
		textview = (TextView) findViewById(R.id.textview01);
		text1 = (EditText) findViewById(R.id.text5);
		text2 = (EditText) findViewById(R.id.text6);
		// The end date defaults to today, in the same pattern the search step parses.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		String date = sd.format(new Date());
		text2.setText(date);
		
		ArrayList<SpinnerItem<Integer>> list = new ArrayList<SpinnerItem<Integer>>();
		// The values 1, 2, 4 and 8 are separate bits and 255 has all of them set, so the first
		// entry covers every type listed.
		list.add(new SpinnerItem<Integer>("全部录像", 255));
		list.add(new SpinnerItem<Integer>("开关量告警录像", 1));
		list.add(new SpinnerItem<Integer>("移动侦测录像", 2));
		list.add(new SpinnerItem<Integer>("常规录像", 4));
		list.add(new SpinnerItem<Integer>("手动录像", 8));
		spinner = (Spinner)findViewById(R.id.spinner1);
		adapter0 = new ArrayAdapter<SpinnerItem<Integer>>(this, android.R.layout.simple_spinner_item, list);
		adapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter0);
		
		findViewById(R.id.button01).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String starttime = text1.getText().toString();
				String endtime = text2.getText().toString();
				// Both fields are only checked for blank text; their date format is not checked
				// before the search runs.
				if (starttime == null || "".equals(starttime.trim())) {
					Toast.makeText(GlnkVodSearchActivity.this, "时间不能为空", 0).show();
				}else{
					if (endtime == null || "".equals(endtime.trim())) {
						Toast.makeText(GlnkVodSearchActivity.this, "时间不能为空", 0).show();
					}else{
						// Clearing old results before connecting keeps rows from an earlier search
						// out of the new list.
						list0.clear();
						Message m = handler.obtainMessage(CONNECT);
						m.arg1 = spinnerItem;
						handler.sendMessage(m);
					}
				}
			}
		});
		listview = (ListView) findViewById(R.id.listview0);
		adapter = new ListViewAdapter0(this, list0);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(list0ClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops and releases any channel still open when the activity is destroyed.
		if(null != vodChannel){
			vodChannel.stop();
			vodChannel.release();
		}
	}

	// 连接数据源
	private GlnkChannel vodChannel = null;
	private MyGlnkVodSearchDataSource vodSource = null;
	private void connectTo(int spinnerIndex){
		// Each search tears down the previous channel and builds a new data source and channel, so
		// fileCount and the callbacks start fresh for every search.
		if(null != vodChannel){
			vodChannel.stop();
			vodChannel.release();
		}
		vodSource = new MyGlnkVodSearchDataSource();
		vodChannel = new GlnkChannel(vodSource);
		vodChannel.setMetaData(""+Gid, ""+UserName, ""+Pwd, ChannelNo, 2, 0);
		vodChannel.start();
	}
	
	// 更新视频列表
	private void updateVodList(){
		handler.sendEmptyMessage(UPDATE);
	}
	
	private boolean connected = false;
	private boolean authorized = false;
	/**
	 * Turns channel callbacks into handler messages; authorization is the step that triggers the
	 * file search, so the order is connect, authorize, then search.
	 */
	class MyGlnkVodSearchDataSource extends DataSourceListener2 {
		private int fileCount = 0;
		@Override
		public void onConnected(int mode, String ip, int port) {
			String s = "onConnected:  mode: " + mode +", ip: " + ip +", port: " + port;
			Message m = handler.obtainMessage(SHOW_TEXT, 0, 0, s);
			handler.sendMessage(m);
			
			// A negative mode counts as not connected.
			if(mode >= 0) connected = true;
			else connected = false;
		}

		@Override
		public void onDisconnected(int errcode) {
			String s = "\nonDisconnected: " + errcode;
			Message m = handler.obtainMessage(SHOW_TEXT, 0, 0, s);
			handler.sendMessage(m);
		}
		@Override
		public void onAuthorized(int result) {
			// Builds on the text already shown, so the authorization result appears below the
			// connection line instead of replacing it.
			String s =  textview.getText().toString();
			s += "\nonAuthorized: " + result;
			Message m = handler.obtainMessage(SHOW_TEXT, 0, 0, s);
			handler.sendMessage(m);
			
			// Only a result of 1 starts the search; any other value posts CLOSE, which stops and
			// releases the channel.
			if(result == 1){
				authorized = true;
				
				Message	m1 = handler.obtainMessage(SEARCH);
				handler.sendMessage(m1);
			}
			// 鉴权失败，断开设备
			else{
				handler.sendEmptyMessage(CLOSE);
			}
		}		
		
		@Override
		public void onRemoteFileSearchItem(String framename, int recordType,
				  int startYear, int startMonth, int startDay,
				  int startHour, int startMinute, int startSecond, int startMs, 
				  int endYear, int endMonth, int endDay, int endHour,
				  int endMin, int endSecond, int endMs) {
			String fitem = String.format(
					"onRemoteFileSearchItem, fileName: %s, recordType:%d, startTime:%d-%d-%d %d:%d:%d.%d, endTime:%d-%d-%d %d:%d:%d.%d",
					framename, recordType,
					startYear, startMonth, startDay, startHour, startMinute, startSecond, startMs,
					endYear, endMonth, endDay, endHour, endMin, endSecond, endMs);
			// The full details are only printed; the file name alone reaches the list.
			System.out.println(fitem);
				Message m = handler.obtainMessage(VODFILE, fileCount, 0, framename);
				handler.sendMessage(m);
			}

		@Override
		public void onRemoteFileSearchResp(int result, int count) {
			System.out.println("onRemoteFileSearchResp: "+result+", count: "+count);
			
			// Holds the count from the latest search response.
			fileCount = count;
		}
		@Override
		public void onPermision(int plateForm) {
		}	
		
		@Override
		public void onIOCtrlByManu(byte[] data) {
		}
	}
	

	class SpinnerItem<T> {
		private String name;
		private T value;
		public SpinnerItem(String name, T value) {
			this.name = name;
			this.value = value;
		}
		@Override
		public String toString() {
			return name;
		}
		public String getName() {
			return this.name;
		}
		public T getValue() {
			return this.value;
		}
	}
	
	// --------------------  列表视图
	class ListViewItem{
		TextView tv0;
	}
	/**
	 * Holds the same list object as list0, so rows the handler adds show up after
	 * notifyDataSetChanged without giving the adapter a new list.
	 */
	class ListViewAdapter0 extends BaseAdapter{
		private Context mContext = null;
		private ArrayList<HashMap<String, Object>> items = null;
		private LayoutInflater mInflater;

		public ListViewAdapter0(Context context, ArrayList<HashMap<String, Object>> items) {
			mContext = context;
			this.items = items;
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return null == items ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListViewItem item;
			// A recycled row view carries its ListViewItem in the tag, so findViewById runs only
			// when a row is first inflated.
			if(convertView == null){
				item = new ListViewItem();
				convertView = mInflater.inflate(R.layout.device_list_item, null);
				item.tv0 = (TextView) convertView.findViewById(android.R.id.text1);
				convertView.setTag(item);
			}else{
				item = (ListViewItem) convertView.getTag();
			}

			HashMap<String, Object> map = items.get(position);
			// The cast relies on the VODFILE handler storing the callback's String file name under
			// fileName.
			item.tv0.setText((String)map.get("fileName"));
			return convertView;
		}
		
	}
}
