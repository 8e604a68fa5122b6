/*
 * Sets up the notice center pager with a single message tab, and keeps two static fields that
 * other code reads and writes to track the open tab and the unread counts.
 */
package com.telvetix.app.viewpagerfragment;

import com.telvetix.app.adapter.ViewPageFragmentAdapter;
import com.telvetix.app.base.BaseViewPagerFragment;
import com.telvetix.app.fragment.GameMessageFragment;

/**
 * 通知中心
 */
public class NoticeViewPagerFragment extends BaseViewPagerFragment {

	// 当前显示的页签，-1 为通知中心未打开
	public static int sCurrentPage = -1;
	// 各页签的未读数
	public static int[] sShowCount = new int[3];

	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		adapter.addTab("消息", "message", GameMessageFragment.class, null);
	}
}
