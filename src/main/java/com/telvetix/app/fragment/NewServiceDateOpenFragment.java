/*
 * Lists game server entries for one tab, fetched through GameCatApi and cached by the base list
 * class. Its arguments choose between a paged per-game detail request and a services list keyed by
 * mainId. Each parsed page also refreshes the PluginUtil package list. Reselecting the tab or
 * tapping the error layout reloads the list, and OnBackResult answers a queuing callback with a
 * toast.
 */
package com.telvetix.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.telvetix.app.AppContext;
import com.telvetix.app.adapter.OneGameServiceAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.interf.OnTabReselectListener;
import com.telvetix.app.ui.empty.EmptyLayout;
import com.telvetix.app.util.PluginUtil;
import com.telvetix.test.GameServiceItem;
import com.telvetix.test.OneGameServiceItemList;

import java.io.Serializable;

public class NewServiceDateOpenFragment extends
		BaseListFragment<GameServiceItem> implements OnTabReselectListener,
		ICallbackResult {

	protected static final String TAG = NewServiceDateOpenFragment.class
			.getSimpleName();

	public static final String ONE_GAME_SERVICE = "ONE_GAME_SERVICE";
	/**
	 * Read from the ONE_GAME_SERVICE argument; stays false when there are no arguments or the key
	 * is absent.
	 */
	private boolean isOneGameService = false;

	private static final String CACHE_KEY_PREFIX = "newServiceDateOpen_list_";

	public NewServiceDateOpenFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			isOneGameService = args.getBoolean(
					NewServiceDateOpenFragment.ONE_GAME_SERVICE, false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected OneGameServiceAdapter getListAdapter() {
		return new OneGameServiceAdapter(this, mCatalog);
	}

	/**
	 * Includes mCatalog and mainId so each tab keeps its own cache; for example, catalog 1 and
	 * mainId "k" give "newServiceDateOpen_list_1_k".
	 */
	@Override
	protected String getCacheKeyPrefix() {
		return CACHE_KEY_PREFIX + mCatalog + "_" + this.mainId;
	}

	@Override
	protected OneGameServiceItemList parseList(String mdata) throws Exception {
		OneGameServiceItemList list = JSON.parseObject(mdata,
				OneGameServiceItemList.class);
		// Runs after each page is parsed, before the list goes back to the base class.
		PluginUtil.getInstance(getActivity()).initPackageList();
		return list;
	}

	@Override
	protected OneGameServiceItemList readList(Serializable seri) {
		return ((OneGameServiceItemList) seri);
	}

	@Override
	protected void sendRequestData() {
		if (isOneGameService) {
			// The per-game request passes the current page and type 5; the services list request
			// takes no page number.
			int type = 5;
			GameCatApi.get_web_gameDetail(mCurrentPage,
					this.mainId, type, mHandler);
		} else {
			GameCatApi.get_web_servicesList(mainId, mHandler);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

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
				// Shows the loading state and requests again with refresh set.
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
		// The argument must be a non-null Boolean. The wait dialog is hidden either way, and the
		// toast shows only on true.
		boolean result = (Boolean) s;
		hideWaitDialog();
		if (result) {
			AppContext.showToast("已加入下载队列");
		}
	}
}
