/*
 * Hosts a circle's tab pages in a ViewPager, together with a hint view for new activity. The
 * circle id comes from the BUNDLE_KEY_MID argument.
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
 * 喵圈页：圈子信息头部加动态页签。圈子id来自参数BUNDLE_KEY_MID。
 */
public abstract class BaseMiaoCircleViewPagerFragment extends BaseFragment {

	protected ViewPager mViewPager;
	protected String miaoCircleId;
	protected boolean isfrozen;
	private View mNewDynamic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Stays null when the argument is missing or no arguments were given.
			miaoCircleId = args.getString("BUNDLE_KEY_MID");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_miao_circle_viewpage_fragment,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mNewDynamic = view.findViewById(R.id.tv_new_dynamic);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		ViewPageFragmentAdapter adapter = new ViewPageFragmentAdapter(
				getChildFragmentManager(), getActivity());
		// Tabs are added before the adapter is attached, so the pager starts with every page.
		onSetupTabAdapter(adapter);
		mViewPager.setAdapter(adapter);
	}

	protected abstract void onSetupTabAdapter(ViewPageFragmentAdapter adapter);

	/**
	 * 圈子有新动态时显示提示
	 */
	protected void ShowDynamic(boolean isShow) {
		// Works only after onViewCreated has found the hint view. Before that, mNewDynamic is
		// still null.
		mNewDynamic.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
}
