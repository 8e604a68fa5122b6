/*
 * Builds the income and expense tabs from one fragment class and tells them apart only by a
 * catalog number placed in each tab's arguments.
 */
package com.telvetix.app.viewpagerfragment;

import android.os.Bundle;

import com.telvetix.app.adapter.ViewPageFragmentAdapter;
import com.telvetix.app.base.BaseViewPagerFragment;
import com.telvetix.app.fragment.UserIncomeFragment;

/**
 * 我的喵币：收入、支出两个页签
 */
public class UserMoneyViewPagerFragment extends BaseViewPagerFragment {

	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		adapter.addTab("收入", "income", UserIncomeFragment.class, getBundle(1));
		adapter.addTab("支出", "expend", UserIncomeFragment.class, getBundle(2));
	}

	/**
	 * Each call makes a new Bundle, so the two tabs never share one. Catalog 1 goes to income and
	 * 2 to expense, under the key BUNDLE_KEY_CATALOG.
	 */
	private Bundle getBundle(int catalog) {
		Bundle bundle = new Bundle();
		bundle.putInt("BUNDLE_KEY_CATALOG", catalog);
		return bundle;
	}
}
