/*
 * Shows a loading dialog whose text line can be changed while it is open. The text is stored in
 * mLoadingText and applied in onCreate. Later updates go through mHandler, which refreshes the
 * TextView once it exists.
 */
package com.ObteTra.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ObteTra.obtetra.R;

public class LoadingDialog extends Dialog {
	private Context mContext;
	private String mLoadingText;
	
	private TextView textView;
	
	public LoadingDialog(Context context) {
		super(context ,R.style.video_dialog);
		mContext = context;
	}
	
	public LoadingDialog(Context context, String loading_text) {
		super(context ,R.style.video_dialog);
		mContext = context;
		mLoadingText = loading_text;
	}
	
	public void setLoadingText(String loading_text) {
		mLoadingText = loading_text;
		// The refresh runs on the handler's thread, which is the thread that constructed the
		// dialog, so the view is only touched there.
		mHandler.sendEmptyMessage(0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(mContext).inflate(R.layout.loading_dialog, null);
		this.setContentView(view);
		
		textView = (TextView) view.findViewById(R.id.loading_txt);
		textView.setText(mLoadingText);
	}
	
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Before onCreate the view is still null; in that case onCreate applies the stored
            // text instead.
            if(textView != null) {
            	textView.setText(mLoadingText);
            }
        }
    };
}
