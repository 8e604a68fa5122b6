/*
 * Shows one game's raiders items as a paged list on top of BaseListFragment. It supplies the
 * adapter, a per-game cache key, fastjson parsing into GameNewsList, and page requests sent with
 * type 2. Tapping a row opens its site URL in a browser, and tapping the error layout shows the
 * loading state and forces a reload. OnBackResult takes a GameNews, shows a wait dialog and calls
 * get_getGift with its id. getGift_Handler hides that dialog on every path and shows a toast
 * unless ApiBean.checkOK accepts the code.
 */
package com.telvetix.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.adapter.OneGameRaidersAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.app.bean.GameNews;
import com.telvetix.app.bean.GameNewsList;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.interf.OnTabReselectListener;
import com.telvetix.app.ui.empty.EmptyLayout;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.UIHelper;
import com.telvetix.test.ApiBean;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

public class OneGameRaidersFragment extends BaseListFragment<GameNews>
		implements OnTabReselectListener, ICallbackResult {

	protected static final String TAG = OneGameRaidersFragment.class
			.getSimpleName();
	private static final String CACHE_KEY_PREFIX = "oneGameRaiders_list_";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected OneGameRaidersAdapter getListAdapter() {
		// A fresh adapter is created on each call.
		return new OneGameRaidersAdapter();
	}

	@Override
	protected String getCacheKeyPrefix() {
		// Scoped by catalog and game so cached pages stay separate.
		return CACHE_KEY_PREFIX + mCatalog + "_" + mainId;
	}

	@Override
	protected GameNewsList parseList(String mdata) throws Exception {
		// Malformed JSON makes this throw, as its signature allows.
		return JSON.parseObject(mdata, GameNewsList.class);
	}

	@Override
	protected GameNewsList readList(Serializable seri) {
		// A cached object that is not a GameNewsList throws ClassCastException.
		return (GameNewsList) seri;
	}

	@Override
	protected void sendRequestData() {
		// Type 2 identifies this list in the shared get_web_gameDetail call; the sibling fragments
		// send 1, 3 and 4.
		final int type = 2;
		GameCatApi.get_web_gameDetail(mCurrentPage, mainId, type, mHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GameNews raiders = mAdapter.getItem(position);
		// A null item is ignored, so no browser opens for that tap.
		if (raiders != null) {
			String url = raiders.getSiteUrl();
			UIHelper.openBrowser(view.getContext(), url);
		}
	}

	@Override
	protected void requestData(boolean refresh) {
		super.requestData(refresh);
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading state replaces the error view before requestData(true) restarts the
				// list.
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				requestData(true);
			}
		});
	}

	@Override
	public void onTabReselect() {
		onRefresh();
	}

	@Override
	public void OnBackResult(Object s) {
		// Requires a GameNews argument; any other type throws ClassCastException.
		final GameNews mGameRaiders = (GameNews) s;
		// getGift_Handler must close this dialog, and it does on success, server error, parse
		// error and network failure.
		showWaitDialog(R.string.progress_submit);
		GameCatApi.get_getGift(mGameRaiders.getMId(), getGift_Handler);
	}

	/**
	 * Decodes the reply bytes into JSON text and parses them as an ApiBean. An OK code closes the
	 * dialog quietly; any other code also toasts the server's message.
	 */
	private final AsyncHttpResponseHandler getGift_Handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, org.apache.http.Header[] headers,
				byte[] bytes) {

			try {
				String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
				ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
				String sateCode = mApiBean.getCode();
				if (ApiBean.checkOK(sateCode)) {
					hideWaitDialog();

				} else {
					hideWaitDialog();
					AppContext.showToast(mApiBean.getMessage());
				}

			} catch (Exception e) {
				// Any exception from decoding or parsing, including the one thrown when parsing
				// yields no ApiBean, gives the data-format toast.
				hideWaitDialog();
				AppContext.showToast(R.string.error_api_data_format);
			}
		}

		@Override
		public void onFailure(int statusCode, org.apache.http.Header[] headers,
				byte[] bytes, Throwable error) {

			// The dialog is hidden before the generic network toast, whatever the failure's status
			// code or cause.
			hideWaitDialog();
			AppContext.showToast(R.string.tip_error_for_network);

		}
	};
}
