/*
 * Untitled dialog showing a wait layout with one message line; outside taps do not close it, while
 * Back still cancels unless the caller turns that off.
 */
package com.telvetix.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.telvetix.app.R;

/**
 * 等待对话框：转圈加一行提示文字。
 */
public class WaitDialog extends Dialog {

	private final TextView mMessage;

	public WaitDialog(Context context) {
		super(context);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_wait);
		setCanceledOnTouchOutside(false);
		// Looked up after setContentView, because the view exists only once the layout is set.
		mMessage = (TextView) findViewById(R.id.waiting_tv);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}
}
