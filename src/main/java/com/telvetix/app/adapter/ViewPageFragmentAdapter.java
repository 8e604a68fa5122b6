/*
 * Keeps an ordered list of tab descriptions and turns each one into a fragment on demand. A tab's
 * position in the list is both its page index and its place in the tab order.
 */
package com.telvetix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的页签适配器：每个页签是一个按类名和参数创建的fragment，标题显示在页签条上。
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {

	private final Context mContext;
	private final List<ViewPageInfo> mTabs = new ArrayList<ViewPageInfo>();

	public ViewPageFragmentAdapter(FragmentManager fm, Context context) {
		super(fm);
		mContext = context;
	}

	/**
	 * Tabs may also be added after the pager is shown; the pager and its tab strip update.
	 */
	public void addTab(String title, String tag, Class<?> clss, Bundle args) {
		mTabs.add(new ViewPageInfo(title, clss, args));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		ViewPageInfo info = mTabs.get(position);
		// Each new instance is built by reflection from the class name, so every tab class needs a
		// public no-argument constructor, and args may be null. FragmentPagerAdapter calls this
		// only when that page's fragment is not already in the manager.
		return Fragment.instantiate(mContext, info.clss.getName(), info.args);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabs.get(position).title;
	}

	private static class ViewPageInfo {
		final String title;
		final Class<?> clss;
		final Bundle args;

		ViewPageInfo(String title, Class<?> clss, Bundle args) {
			this.title = title;
			this.clss = clss;
			this.args = args;
		}
	}
}
