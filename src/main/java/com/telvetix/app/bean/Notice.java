/*
 * Carries the count of new messages. It has no setter, so a Notice built by plain construction
 * reports 0.
 */
package com.telvetix.app.bean;

import java.io.Serializable;

/**
 * 通知数（随通知广播的 "notice" 传递）
 */
@SuppressWarnings("serial")
public class Notice implements Serializable {

	private int msgCount;// 新消息数

	public int getMsgCount() {
		return msgCount;
	}
}
