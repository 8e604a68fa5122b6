/*
 * Host activities implement this to receive KJEmojiFragment's send-button text and flag-button
 * clicks.
 */
package com.telvetix.app.emoji;

import android.text.Editable;

/**
 * 评论输入栏的回调：发送按钮和切回工具栏的按钮
 */
public interface OnSendClickListener {

	void onClickSendButton(Editable str);

	void onClickFlagButton();
}
