/*
 * Shows a paged list with pull-to-refresh, a footer drawn by ListBaseAdapter and an EmptyLayout
 * for loading, error and empty states. onViewCreated, onRefresh, the error layout click and
 * scrolling to the footer all set mState and mCurrentPage before calling requestData. requestData
 * serves a cached first page only when offline and otherwise calls sendRequestData. mHandler
 * unwraps the ApiBean reply for parseList. The result goes to onLoadListSuccess or
 * executeOnLoadDataError, and both end in executeOnLoadFinish, which returns mState to STATE_NONE.
 */
package com.telvetix.app.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;
import com.telvetix.app.ui.empty.EmptyLayout;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.TDevice;
import com.telvetix.test.ApiBean;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 分页列表基类。回复按ApiBean解析，data交给parseList；第一页写入缓存，滑到底部加载下一页。
 */
public abstract class BaseListFragment<T extends Entity> extends BaseFragment
		implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
		SwipeRefreshLayout.OnRefreshListener {

	protected static final int STATE_NONE = 0;
	protected static final int STATE_REFRESH = 1;
	protected static final int STATE_LOADMORE = 2;

	// Declared here because support Fragment has a package-private mState of its own.
	protected int mState = STATE_NONE;
	protected int mCurrentPage = 0;
	protected int mCatalog;
	protected String mainId = "";

	protected ListView mListView;
	protected EmptyLayout mErrorLayout;
	protected ListBaseAdapter<T> mAdapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	// when the shown data was loaded, 0 before any load succeeded
	private long mLoadTime;

	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
			if (!isAdded())
				return;
			ApiBean bean;
			ListEntity<T> list = null;
			try {
				bean = JSON.parseObject(JsonUtil.ConvertStream2Json(
						new ByteArrayInputStream(responseBytes)), ApiBean.class);
				// A rejected code leaves list null, so the server's message goes to
				// executeOnLoadDataError.
				if (ApiBean.checkOK(bean.getCode()))
					list = parseList(bean.getData());
			} catch (Exception e) {
				executeOnLoadDataError(getString(R.string.error_api_data_format));
				return;
			}
			if (list == null) {
				executeOnLoadDataError(bean.getMessage());
			} else {
				onLoadListSuccess(list);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBytes, Throwable error) {
			if (isAdded())
				executeOnLoadDataError(null);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// A missing key falls back to 0 or an empty string. With no arguments at all, the field
		// defaults stay.
		if (args != null) {
			mCatalog = args.getInt("BUNDLE_KEY_CATALOG", 0);
			mainId = args.getString("BUNDLE_KEY_MID", "");
		}
	}

	protected int getLayoutId() {
		return R.layout.fragment_pull_refresh_listview;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) view.findViewById(R.id.listview);
		mErrorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swiperefreshlayout);
		mAdapter = getListAdapter();
		initView(view);

		// mState is set to STATE_REFRESH before the first request. The onResume that follows
		// therefore starts no second load, and onRefresh is ignored until this one finishes.
		mCurrentPage = 0;
		mState = STATE_REFRESH;
		mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		requestData(false);
	}

	/**
	 * Subclasses add their list headers before calling this, since it sets the adapter.
	 */
	@Override
	public void initView(View view) {
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		mListView.setAdapter(mAdapter);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentPage = 0;
				mState = STATE_REFRESH;
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				requestData(true);
			}
		});
		// Swipe is first disabled and then enabled through setRefreshEnabled. A subclass that
		// overrides that method with an empty body keeps pull-to-refresh off.
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setOnRefreshListener(this);
			mSwipeRefreshLayout.setEnabled(false);
		}
		setRefreshEnabled();
	}

	/**
	 * 开启下拉刷新（布局里有SwipeRefreshLayout时）
	 */
	protected void setRefreshEnabled() {
		if (mSwipeRefreshLayout != null)
			mSwipeRefreshLayout.setEnabled(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Data older than getAutoRefreshTime() is fetched again when the page comes back.
		if (mState == STATE_NONE
				&& System.currentTimeMillis() - mLoadTime > getAutoRefreshTime() * 1000) {
			// mLoadTime stays 0 while no load has succeeded. A page that never loaded therefore
			// refreshes whenever it comes back, as long as no request is running.
			onRefresh();
		}
	}

	protected abstract ListBaseAdapter<T> getListAdapter();

	protected abstract String getCacheKeyPrefix();

	protected abstract ListEntity<T> parseList(String json) throws Exception;

	protected abstract ListEntity<T> readList(Serializable seri);

	protected abstract void sendRequestData();

	/**
	 * 每页条数：少于这个数就没有下一页了
	 */
	protected int getPageSize() {
		return 20;
	}

	/**
	 * 缓存和页面数据的有效期（秒）
	 */
	protected long getAutoRefreshTime() {
		return DEFAULT_CACHE_SECONDS;
	}

	protected boolean needShowEmptyNoData() {
		return true;
	}

	protected void onRefreshNetworkSuccess() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 刷新：从第一页重新请求
	 */
	@Override
	public void onRefresh() {
		// Ignores a second pull while a refresh is in flight. A running load-more does not block
		// it.
		if (mState == STATE_REFRESH)
			return;
		mCurrentPage = 0;
		mState = STATE_REFRESH;
		// The full-screen loading view appears only when there are no rows. Otherwise the swipe
		// indicator alone shows the refresh.
		if (mAdapter.getDataSize() == 0)
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		requestData(true);
	}

	/**
	 * Without refresh and without network the first page comes from a cache younger than
	 * getAutoRefreshTime(), if there is one.
	 */
	protected void requestData(boolean refresh) {
		Serializable seri = null;
		// The cache is read only for page 0, only without refresh and only with no network. Online
		// loads always go to sendRequestData.
		if (!refresh && mCurrentPage == 0 && !TDevice.hasInternet())
			seri = readCache(getCacheKeyPrefix(), getAutoRefreshTime());
		ListEntity<T> list = seri != null ? readList(seri) : null;
		if (list != null) {
			// A cache hit counts as a load, so onResume does not refresh at once, even though the
			// cached page may be up to getAutoRefreshTime() old.
			mLoadTime = System.currentTimeMillis();
			executeOnLoadDataSuccess(list.getList());
			executeOnLoadFinish();
		} else {
			sendRequestData();
		}
	}

	void onLoadListSuccess(ListEntity<T> list) {
		// Only the first page is cached, so the stored list always matches what a fresh start
		// would show.
		if (mCurrentPage == 0)
			saveCache(getCacheKeyPrefix(), list);
		mLoadTime = System.currentTimeMillis();
		executeOnLoadDataSuccess(list.getList());
		if (mCurrentPage == 0)
			onRefreshNetworkSuccess();
		executeOnLoadFinish();
	}

	protected void executeOnLoadDataSuccess(List<T> data) {
		if (data == null)
			data = new ArrayList<T>();
		if (mCurrentPage == 0)
			mAdapter.clear();
		mAdapter.addData(data);
		// The adapter is empty even after adding. needShowEmptyNoData chooses between the
		// full-screen NODATA view and an in-list footer with the empty text.
		if (mAdapter.getDataSize() == 0) {
			if (needShowEmptyNoData()) {
				mAdapter.setState(ListBaseAdapter.STATE_NO_DATA);
				mErrorLayout.setErrorType(EmptyLayout.NODATA);
			} else {
				mAdapter.setState(ListBaseAdapter.STATE_EMPTY_ITEM);
				mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			}
		} else {
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			// With the default size of 20, a 20-item page gives STATE_LOAD_MORE. A 7-item first
			// page gives STATE_LESS_ONE_PAGE with no footer, and 7 items on a later page give
			// STATE_NO_MORE.
			if (data.size() >= getPageSize())
				mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
			else if (mCurrentPage == 0)
				mAdapter.setState(ListBaseAdapter.STATE_LESS_ONE_PAGE);
			else
				mAdapter.setState(ListBaseAdapter.STATE_NO_MORE);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * msg null means the network failed. An empty list shows it in the error layout, a filled
	 * one keeps its rows and shows a toast.
	 */
	protected void executeOnLoadDataError(String msg) {
		// Undoes the increment made when the footer was reached. If page 2 fails, mCurrentPage
		// goes back to 1, and the next scroll to the footer asks for page 2 again.
		if (mState == STATE_LOADMORE)
			mCurrentPage--;
		if (mAdapter.getDataSize() == 0) {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			if (msg != null)
				mErrorLayout.setErrorMessage(msg);
		} else {
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
			// The footer switches to STATE_NETWORK_ERROR, which onScrollStateChanged accepts, so
			// scrolling to it again retries the failed page.
			mAdapter.setState(ListBaseAdapter.STATE_NETWORK_ERROR);
			mAdapter.notifyDataSetChanged();
			AppContext.showToast(msg != null ? msg
					: getString(R.string.tip_error_for_network));
		}
		executeOnLoadFinish();
	}

	protected void executeOnLoadFinish() {
		if (mErrorLayout.getErrorState() == EmptyLayout.NETWORK_LOADING)
			mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
		if (mSwipeRefreshLayout != null)
			mSwipeRefreshLayout.setRefreshing(false);
		// Returns to STATE_NONE, the only state in which onScrollStateChanged and onResume start
		// loads.
		mState = STATE_NONE;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// No paging while any load is running or before the list has rows.
		if (mState != STATE_NONE || mAdapter.getDataSize() == 0)
			return;
		int state = mAdapter.getState();
		if (state != ListBaseAdapter.STATE_LOAD_MORE
				&& state != ListBaseAdapter.STATE_NETWORK_ERROR)
			return;
		// 滑到footer时加载下一页
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			// Any scroll state change with the footer as the last visible row triggers this. For
			// example, 21 rows counting the footer, with last visible position 20.
			mCurrentPage++;
			mState = STATE_LOADMORE;
			mAdapter.setState(ListBaseAdapter.STATE_LOAD_MORE);
			mAdapter.setFooterViewLoading();
			requestData(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
