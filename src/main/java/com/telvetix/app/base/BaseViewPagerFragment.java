/*
 * Hosts tab pages in a ViewPager. The subclass fills mTabsAdapter in onSetupTabAdapter,
 * setScreenPageLimit may adjust the pager, and the adapter is attached only in a posted runnable.
 */
package com.telvetix.app.base;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvetix.app.R;
import com.telvetix.app.adapter.ViewPageFragmentAdapter;

/**
 * 带页签的ViewPager页面，页签由子类在onSetupTabAdapter里添加。
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

	protected ViewPager mViewPager;
	protected ViewPageFragmentAdapter mTabsAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_viewpage_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(),
				getActivity());
		onSetupTabAdapter(mTabsAdapter);
		// Runs after the tabs exist but before the adapter is attached.
		setScreenPageLimit();
		// 页面在首次布局之后再创建：页面会改写ActionBar，测量中发出的布局请求会丢失
		mViewPager.post(new Runnable() {
			@Override
			public void run() {
				// Until this runs, mViewPager.getAdapter() is null, so code in onViewCreated
				// cannot reach the pages through the pager.
				mViewPager.setAdapter(mTabsAdapter);
			}
		});
	}

	/**
	 * 需要时设置ViewPager的预加载页数
	 */
	protected void setScreenPageLimit() {
	}

	protected abstract void onSetupTabAdapter(ViewPageFragmentAdapter adapter);
}
