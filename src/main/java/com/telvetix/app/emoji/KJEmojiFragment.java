/*
 * Shows a comment input with a send button and a flag button. Both clicks go to the host activity
 * through OnSendClickListener, after the soft keyboard has been hidden. The host is captured in
 * onAttach, and the EditText exists only once onCreateView has run, so getEditText returns null
 * before that.
 */
package com.telvetix.app.emoji;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telvetix.app.R;

/**
 * 评论输入栏：切回工具栏按钮、输入框和发送按钮，点击交给宿主Activity（OnSendClickListener）
 */
public class KJEmojiFragment extends Fragment implements View.OnClickListener {

	private EditText mEt;
	private OnSendClickListener mListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement OnSendClickListener.
		mListener = (OnSendClickListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_emoji_input, container, false);
		mEt = (EditText) view.findViewById(R.id.emoji_titile_input);
		view.findViewById(R.id.emoji_title_send).setOnClickListener(this);
		view.findViewById(R.id.emoji_title_flag).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before either callback, so the listener always runs with the
		// keyboard dismissed.
		hideAllKeyBoard();
		if (v.getId() == R.id.emoji_title_send) {
			// Passes the EditText's live Editable, so changes the listener makes, such as clearing
			// it after sending, show up in the input box.
			mListener.onClickSendButton(mEt.getText());
		} else {
			// Any other click reaches this branch; the flag button is the only other view wired to
			// this listener.
			mListener.onClickFlagButton();
		}
	}

	/**
	 * 这个输入栏没有表情面板，所以表情键盘从不显示
	 */
	public boolean isShowEmojiKeyBoard() {
		return false;
	}

	/** 隐藏软键盘 */
	public void hideAllKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the input's window token, so it needs the view created and the fragment attached,
		// because getActivity must not be null.
		imm.hideSoftInputFromWindow(mEt.getWindowToken(), 0);
	}

	public EditText getEditText() {
		return mEt;
	}
}
