/*
 * Shows a modal progress dialog with a spinner and a tip text from the my_progressdialog layout.
 * show is skipped when the activity is finishing, and dismiss is skipped when it is destroyed;
 * setTip changes the text at any time.
 */
package com.valvatro.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvatro.base.R;

public class CommonPorgressDlg extends Dialog {

	private View rootView;
	private ProgressBar pb;
	private TextView tv;

	private Context mContext;

	/**
	 * The content is inflated here and set in onCreate, so setTip works before the dialog is first
	 * shown.
	 */
	public CommonPorgressDlg(Context context,String tip) {
		super(context,R.style.Theme_dialog);
		mContext = context;
		rootView = View.inflate(context, R.layout.my_progressdialog, null);
		pb = rootView.findViewById(R.id.my_progress_dialog_pb);
		tv = rootView.findViewById(R.id.context_tv);
		tv.setText(tip);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(rootView);
	}


	public void setBgTransparent(boolean hasTransparent) {
	}

	public void setTip(String tip) {
		tv.setText(tip);
	}

	@Override
	public void show() {
	    if(mContext instanceof Activity && ((Activity)mContext).isFinishing()){
	        return;
        }
		super.show();
	}

	@Override
	public void dismiss() {
		// Once the activity is destroyed its window is gone, so there is nothing left to close.
		if(mContext instanceof Activity && ((Activity)mContext).isDestroyed()){
	        return;
        }
		super.dismiss();
	}

}
