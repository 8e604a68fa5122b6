/*
 * Overlay that switches among four states: loading, load error, no data and hidden. setErrorType
 * sets the text and spinner for each state and records it. The view's own click handler passes
 * taps on to the caller's listener only in the error and no-data states, so a retry handler is not
 * fired while loading.
 */
package com.telvetix.app.ui.empty;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvetix.app.R;

/**
 * 列表、详情页上的加载/出错/无数据提示层，盖在内容上面。
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

	/**
	 * State codes accepted by setErrorType and returned by getErrorState.
	 */
	public static final int NETWORK_ERROR = 1;
	public static final int NETWORK_LOADING = 2;
	public static final int NODATA = 3;
	public static final int HIDE_LAYOUT = 4;

	private final ProgressBar mLoading;
	private final TextView mText;
	/**
	 * Last state applied by setErrorType; HIDE_LAYOUT after construction.
	 */
	private int mErrorState;
	/**
	 * True only after the error and no-data states; HIDE_LAYOUT leaves it unchanged, but a gone
	 * view receives no taps.
	 */
	private boolean clickEnable;
	private View.OnClickListener listener;

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_error_layout, this);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Opaque, so the content under it does not show through.
		if (getBackground() == null)
			setBackgroundColor(Color.WHITE);
		mLoading = (ProgressBar) findViewById(R.id.error_loading);
		mText = (TextView) findViewById(R.id.error_text);
		// Installs this view as its own click handler; outside code registers through
		// setOnLayoutClickListener instead.
		super.setOnClickListener(this);
		// Starts hidden; pages show it when they load.
		setErrorType(HIDE_LAYOUT);
	}

	/**
	 * 1 出错, 2 加载中, 3 无数据, 4 隐藏. Error and no-data pass a tap on to the listener.
	 */
	public void setErrorType(int i) {
		// Made visible first so the three shown states need no extra step; HIDE_LAYOUT then sets
		// GONE. An unknown code leaves the view visible with its previous text and state.
		setVisibility(View.VISIBLE);
		switch (i) {
		case NETWORK_ERROR:
			mErrorState = NETWORK_ERROR;
			mText.setText(R.string.base_load_error);
			mLoading.setVisibility(View.GONE);
			clickEnable = true;
			break;
		case NETWORK_LOADING:
			mErrorState = NETWORK_LOADING;
			mText.setText(R.string.base_loading);
			mLoading.setVisibility(View.VISIBLE);
			clickEnable = false;
			break;
		case NODATA:
			mErrorState = NODATA;
			mText.setText(R.string.base_no_data);
			mLoading.setVisibility(View.GONE);
			clickEnable = true;
			break;
		case HIDE_LAYOUT:
			mErrorState = HIDE_LAYOUT;
			setVisibility(View.GONE);
			break;
		}
	}

	public int getErrorState() {
		return mErrorState;
	}

	/**
	 * Changes only the text; the state and tap handling stay as they were, and the next
	 * setErrorType overwrites the text.
	 */
	public void setErrorMessage(String msg) {
		mText.setText(msg);
	}

	public void setOnLayoutClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (clickEnable && listener != null) {
			listener.onClick(v);
		}
	}
}
