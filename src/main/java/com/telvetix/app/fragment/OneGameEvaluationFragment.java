/*
 * Shows one game's evaluation items as a paged list on top of BaseListFragment. It supplies the
 * adapter, a per-game cache key, fastjson parsing into GameNewsList, and page requests sent with
 * type 3. Tapping a row opens the item's site URL in a browser, and tapping the error layout
 * reloads from the first page. OnBackResult takes a GameNews, shows a wait dialog and calls
 * get_getGift with its id. getGift_Handler then closes that dialog and shows a toast unless the
 * server code passes ApiBean.checkOK.
 */
package com.telvetix.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.adapter.OneGameEvaluationAdapter;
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

public class OneGameEvaluationFragment extends BaseListFragment<GameNews>
		implements OnTabReselectListener, ICallbackResult {

	protected static final String TAG = OneGameEvaluationFragment.class
			.getSimpleName();
	private static final String CACHE_KEY_PREFIX = "oneGameEvaluation_list_";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected OneGameEvaluationAdapter getListAdapter() {
		// Returns a fresh adapter on each call.
		return new OneGameEvaluationAdapter();
	}

	@Override
	protected String getCacheKeyPrefix() {
		// One cache per catalog and game, so one game's pages never show for another.
		return CACHE_KEY_PREFIX + mCatalog + "_" + mainId;
	}

	@Override
	protected GameNewsList parseList(String mdata) throws Exception {
		// Malformed JSON throws out of this method, as its throws clause allows.
		return JSON.parseObject(mdata, GameNewsList.class);
	}

	@Override
	protected GameNewsList readList(Serializable seri) {
		// A cached object that is not a GameNewsList throws ClassCastException here.
		return (GameNewsList) seri;
	}

	@Override
	protected void sendRequestData() {
		// Type 3 is the value this list sends to the shared get_web_gameDetail call. The news,
		// raiders and gift fragments send 1, 2 and 4 with the same page, game id and handler.
		int type = 3;
		GameCatApi.get_web_gameDetail(mCurrentPage, mainId, type, mHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		GameNews evaluation = mAdapter.getItem(position);
		// A null item is skipped, so no browser opens for that tap.
		if (evaluation != null) {
			String url = evaluation.getSiteUrl();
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
				// The layout switches to the loading state first, so the error view is replaced
				// while requestData(true) reloads the list.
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
		// The cast requires a GameNews; any other callback object throws ClassCastException.
		final GameNews mGameEvaluation = (GameNews) s;
		// Only getGift_Handler closes this dialog, and it does so on success, on a server error
		// code, on a parse error and on a network failure.
		showWaitDialog(R.string.progress_submit);
		GameCatApi.get_getGift(mGameEvaluation.getMId(),
				getGift_Handler);

	}

	/**
	 * Decodes the reply bytes into JSON text and parses them as an ApiBean. Its code decides
	 * between closing the dialog silently and toasting the server's message.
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
				hideWaitDialog();
				// Any exception from decoding or parsing ends here, including the one thrown when
				// parsing yields no ApiBean.
				AppContext.showToast(R.string.error_api_data_format);
			}
		}

		@Override
		public void onFailure(int statusCode, org.apache.http.Header[] headers,
				byte[] bytes, Throwable error) {
			hideWaitDialog();
			// A transport failure gives only the generic network toast; statusCode and the error
			// are not shown.
			AppContext.showToast(R.string.tip_error_for_network);
		}
	};
}
