/*
 * Loads the lists for a home-style page whose views the subclass builds in initView and initData,
 * both of which run before the first request. requestData shows a cached first page when offline
 * and otherwise calls sendRequestData. mHandler passes the raw reply to parseList, caches page 0
 * and appends the rows to mAdapter. mState is STATE_REFRESH while a request is pending, and every
 * outcome sets it back to STATE_NONE.
 */
package com.telvetix.app.base;

import android.os.Bundle;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;
import com.telvetix.app.util.TDevice;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;

/**
 * 首页类页面的基类：子类自己画界面，一次请求得到各栏目的数据列表（原始数据流交给parseList）。
 */
public abstract class BaseListTopViewFragment<T extends Entity> extends
		BaseFragment {

	protected static final int STATE_NONE = 0;
	protected static final int STATE_REFRESH = 1;

	// Declared here because support Fragment has a package-private mState of its own.
	protected int mState = STATE_NONE;
	protected int mCurrentPage = 0;
	protected ListBaseAdapter<T> mAdapter;

	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
			if (!isAdded())
				return;
			ListEntity<T> list;
			try {
				list = parseList(new ByteArrayInputStream(responseBytes));
			} catch (Exception e) {
				// A parse failure only shows a toast. Rows already in the adapter stay, and
				// nothing is cached.
				AppContext.showToast(R.string.error_api_data_format);
				mState = STATE_NONE;
				return;
			}
			if (mCurrentPage == 0)
				saveCache(getCacheKeyPrefix(), list);
			executeOnLoadDataSuccess(list.getList());
			mState = STATE_NONE;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBytes, Throwable error) {
			if (!isAdded())
				return;
			AppContext.showToast(R.string.tip_error_for_network);
			mState = STATE_NONE;
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAdapter = getListAdapter();
		initView(view);
		initData();

		mCurrentPage = 0;
		mState = STATE_REFRESH;
		requestData(false);
	}

	protected abstract ListBaseAdapter<T> getListAdapter();

	protected abstract String getCacheKeyPrefix();

	protected abstract ListEntity<T> parseList(InputStream is) throws Exception;

	protected abstract ListEntity<T> readList(Serializable seri);

	protected abstract void sendRequestData();

	/**
	 * Without refresh and without network a cache younger than DEFAULT_CACHE_SECONDS is shown
	 * instead of a request.
	 */
	protected void requestData(boolean refresh) {
		Serializable seri = null;
		if (!refresh && mCurrentPage == 0 && !TDevice.hasInternet())
			seri = readCache(getCacheKeyPrefix(), DEFAULT_CACHE_SECONDS);
		ListEntity<T> list = seri != null ? readList(seri) : null;
		if (list != null) {
			executeOnLoadDataSuccess(list.getList());
			mState = STATE_NONE;
		} else {
			sendRequestData();
		}
	}

	protected void executeOnLoadDataSuccess(List<T> data) {
		// No footer state or empty view is set here. The notify inside addData is what redraws the
		// rows.
		if (mCurrentPage == 0)
			mAdapter.clear();
		mAdapter.addData(data);
	}
}
