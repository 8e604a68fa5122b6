/*
 * Resets one type's unread count to 0; type must be a valid index into
 * NoticeViewPagerFragment.sShowCount.
 */
package com.telvetix.app.service;

import com.telvetix.app.viewpagerfragment.NoticeViewPagerFragment;

/**
 * 通知工具类
 */
public class NoticeUtils {

	/**
	 * 清除某类通知的未读数
	 */
	public static void clearNotice(int type) {
		NoticeViewPagerFragment.sShowCount[type] = 0;
	}
}
