/*
 * Hosts one game's tab pages in a ViewPager inflated from base_game_viewpage_fragment. It also
 * hands the download bar view to subclasses as ll_download.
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
 * 单个游戏的页签页：顶部大图、页签和底部的下载条（默认隐藏）。
 */
public abstract class BaseGameViewPagerFragment extends BaseFragment {

	protected ViewPager mViewPager;
	protected View ll_download;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_game_viewpage_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		ll_download = view.findViewById(R.id.ll_download);
		ViewPageFragmentAdapter adapter = new ViewPageFragmentAdapter(
				getChildFragmentManager(), getActivity());
		// The subclass adds its tabs before the adapter is attached, so the pager starts with the
		// full set of pages. Only the pager keeps a reference to the adapter.
		onSetupTabAdapter(adapter);
		mViewPager.setAdapter(adapter);
	}

	protected abstract void onSetupTabAdapter(ViewPageFragmentAdapter adapter);
}
