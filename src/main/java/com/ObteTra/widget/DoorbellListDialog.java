/*
 * Shows a dialog that lists backup users as rows, each with a checkbox and a name, with the first
 * row preselected, and reports the chosen row through a listener. init builds the rows from the
 * list passed to the constructor, and each checkbox carries its row position as its tag.
 * onCheckedClick passes that position to setState, which keeps one row checked and highlighted and
 * records it in index. The sure button hands index to SureClick, the cancel button calls
 * CancelClick, and both buttons change color while pressed.
 */
package com.ObteTra.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ObteTra.obtetra.Manager.ServerBackup;
import com.ObteTra.obtetra.R;

import java.util.List;

public class DoorbellListDialog extends Dialog {
	
	private Context context;
	/**
	 * Starts at 0 to match the first row, which init checks by default, so pressing sure without
	 * touching any row returns 0.
	 */
	private int index = 0;
	/**
	 * Must be set through setClickListener before either button is tapped, because the button
	 * handler calls it directly.
	 */
	private ClickListenerInterface mClickListener;
	private LinearLayout mLinearLayout;
	private View mView;
	
	private List<ServerBackup.UserBackup> mUserBackupList;
	
	public DoorbellListDialog(Context _context, List<ServerBackup.UserBackup> _list) {
		super(_context, R.style.video_dialog);
		this.context = _context;
		this.mUserBackupList = _list;
	}
	
	public void setClickListener(ClickListenerInterface clickListener) {
		this.mClickListener = clickListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init() {
		mView = LayoutInflater.from(context).inflate(R.layout.hdl_dialog_doorbell_list, null);
		this.setContentView(mView);
		mLinearLayout = (LinearLayout) mView.findViewById(R.id.content);
		// Clearing first keeps child positions equal to list positions, which the checkbox tags
		// and setState's loop rely on.
		mLinearLayout.removeAllViews();
		
		if(mUserBackupList != null) {
			try {
				for (int i = 0; i < mUserBackupList.size(); i++) {
					// Inflating with a root attaches the row and returns the root rather than the
					// row, so the new row is then fetched as the last child.
					getLayoutInflater().inflate(R.layout.hdl_dialog_doorbell_list_item, mLinearLayout);
					
					View view1 = mLinearLayout.getChildAt(mLinearLayout.getChildCount() - 1);
					
					TextView tvName = (TextView) view1.findViewById(R.id.textView_item);
					CheckBox cBox = (CheckBox) view1.findViewById(R.id.check_box_item);
					// The position is read back in onCheckedClick to tell setState which row was
					// tapped; a three-user list gets tags 0, 1 and 2.
					cBox.setTag(i);
					tvName.setText(mUserBackupList.get(i).Name);
					
					if(i == 0) {
						cBox.setChecked(true);
						tvName.setTextColor(context.getResources().getColor(R.color.Yellow));
					} else {
						cBox.setChecked(false);
						tvName.setTextColor(context.getResources().getColor(R.color.black));
					}
					// 添加记录 checkbox
					cBox.setOnClickListener(onCheckedClick);
				}
				
				TextView tvCancelBtn = (TextView) mView.findViewById(R.id.txt_cancel);
				TextView tvSureBtn = (TextView) mView.findViewById(R.id.txt_sure);
				tvCancelBtn.setOnClickListener(OnClick);
				tvSureBtn.setOnClickListener(OnClick);
				tvCancelBtn.setOnTouchListener(OnTouch);
				tvSureBtn.setOnTouchListener(OnTouch);
				
			} catch (Exception e) {
				e.getMessage();
			}
					
			//获取对话框所在的窗体
			Window dialogWindow = this.getWindow();
			//获得窗体的属性
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// 获取屏幕信息
			DisplayMetrics d = context.getResources().getDisplayMetrics();
			// 宽度为屏幕宽度的一半
			lp.width = (int) (d.widthPixels * 0.5);
			//设置窗口属性
			dialogWindow.setAttributes(lp);
		}
	}
	
	// 记录选择的 checkbox
	private void setState(int _index, boolean bol) {
		// Only the clicked row can stay checked; all other rows are unchecked, and tapping the
		// checked row keeps it checked and selected.
		for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
			if(_index == i) {
				TextView tvName = (TextView) mLinearLayout.getChildAt(i).findViewById(R.id.textView_item);
				if(!bol) {
					CheckBox cBox = (CheckBox) mLinearLayout.getChildAt(i).findViewById(R.id.check_box_item);
					cBox.setChecked(true);
				}
				index = i;
				tvName.setTextColor(context.getResources().getColor(R.color.Yellow));
			} else {
				TextView tvName = (TextView) mLinearLayout.getChildAt(i).findViewById(R.id.textView_item);
				tvName.setTextColor(context.getResources().getColor(R.color.black));
				CheckBox cBox = (CheckBox) mLinearLayout.getChildAt(i).findViewById(R.id.check_box_item);
				cBox.setChecked(false);
			}
		}
	}
	
	// 用户选择 checkbox
	private View.OnClickListener onCheckedClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CheckBox cBox = (CheckBox) v;
			// isChecked already reflects the toggle this tap made, so false means the tapped row
			// had been checked and setState must check it again.
			boolean bol = cBox.isChecked();
			setState(Integer.parseInt(v.getTag().toString()), bol);
		}
	};
	
	private View.OnClickListener OnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.txt_cancel) {
				mClickListener.CancelClick();
			} else if(v.getId() == R.id.txt_sure) {
				// Passes the row last recorded by setState, which is a position in
				// mUserBackupList.
				mClickListener.SureClick(index);
			}
		}
	};
	
	public interface ClickListenerInterface {
       void CancelClick();
       void SureClick(int position);
	}
	
	private View.OnTouchListener OnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			TextView tv = (TextView)v;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				tv.setTextColor(context.getResources().getColor(R.color.Yellow));
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				tv.setTextColor(context.getResources().getColor(R.color.white));
			}
			// Returning false leaves the event unconsumed, so the button's click listener still
			// fires after the color change.
			return false;
		}
	};
}
