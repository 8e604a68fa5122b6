/*
 * Shows a pager of server-opening tabs, one per day. No tabs are added during setup. onViewCreated
 * asks the server for its date, and on success getDateTab builds the date keys in order and adds
 * one NewServiceDateOpenFragment tab for each. The child bundle carries the date key but no
 * ONE_GAME_SERVICE flag, so every child takes its services-list path.
 */
package com.telvetix.app.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.adapter.ViewPageFragmentAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseViewPagerFragment;
import com.telvetix.app.util.DateUtils;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.test.ApiBean;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;

public class NewServiceOpenFragment extends BaseViewPagerFragment {

	/**
	 * Maps a date key to a tab title; the LinkedHashMap keeps the tabs in the order the days were
	 * added.
	 */
	private Map<String, String> tabMap = new LinkedHashMap<String, String>();

	public static final int BUNDLE_KEY_CATALOG = 0x1;

	/**
	 * Left empty because the tabs depend on the server date, which only arrives in
	 * getSysDateHandler.
	 */
	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
	}

	private void onCustomSetupTabAdapter() {
		for (Map.Entry<String, String> entry : tabMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			// The full date string becomes the tab tag and the child's BUNDLE_KEY_MID; the
			// shortened string becomes the title.
			mTabsAdapter.addTab(value, key, NewServiceDateOpenFragment.class,
					getBundle(key));
		}
	}

	private Bundle getBundle(final String mId) {
		final Bundle bundle = new Bundle();
		bundle.putInt("BUNDLE_KEY_CATALOG", 1);
		bundle.putString("BUNDLE_KEY_MID", mId);
		return bundle;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		GameCatApi.get_web_getSysDate(getSysDateHandler);
	}

	@Override
	protected void setScreenPageLimit() {
	}

	final AsyncHttpResponseHandler getSysDateHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			hideWaitDialog();
			AppContext.showToast(R.string.tip_error_for_network);
		}

		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
			final String mjson = JsonUtil
					.ConvertStream2Json(new ByteArrayInputStream(bytes));
			ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
			String sateCode = mApiBean.getCode();
			// With a good code, data holds the server date string used for the first tab;
			// otherwise the server's message is shown as a toast.
			if (ApiBean.checkOK(sateCode)) {
				final String service_date = mApiBean.getData();
				getDateTab(service_date);
				hideWaitDialog();
			} else {
				hideWaitDialog();
				AppContext.showToast(mApiBean.getMessage());
			}
		}
	};

	// One tab per day, starting at the server date and covering five days
	private void getDateTab(final String mdate) {
		final Date serviceDate = DateUtils.getDate(mdate,
				DateUtils.shortFormat);
		tabMap.clear();
		String date_str_tmp = DateUtils.getStrDate(serviceDate,
				DateUtils.shortFormat);
		tabMap.put(date_str_tmp, date_str_tmp.substring(5));
		// The start date was put above, so i runs from 1 to 4. substring(5) drops the first five
		// characters of each formatted date to make the tab title.
		for (int i = 1; i < 5; i++) {
			Date date_tmp = DateUtils.getDateAfter(serviceDate, i);
			date_str_tmp = DateUtils.getStrDate(date_tmp, DateUtils.shortFormat);
			tabMap.put(date_str_tmp, date_str_tmp.substring(5));
		}
		onCustomSetupTabAdapter();
	}
}
