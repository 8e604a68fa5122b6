/*
 * A paged list with a WebView above it whose replies carry no ApiBean wrapper. The raw body goes
 * straight to parseList(InputStream) and then through the parent's onLoadListSuccess, so caching,
 * paging and error handling are unchanged.
 */
package com.telvetix.app.base;

import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.R;
import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;

/**
 * 列表上方带一个WebView的列表页。回复不带ApiBean外壳，原始数据流交给parseList(InputStream)。
 */
public abstract class BaseListViewFragment<T extends Entity> extends
		BaseListFragment<T> {

	protected WebView mWebView;

	{
		// This runs after the parent's field initializers, so this handler replaces the
		// ApiBean-parsing one before any request can use mHandler.
		mHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBytes) {
				if (!isAdded())
					return;
				ListEntity<T> list;
				try {
					list = parseList(new ByteArrayInputStream(responseBytes));
				} catch (Exception e) {
					executeOnLoadDataError(getString(R.string.error_api_data_format));
					return;
				}
				onLoadListSuccess(list);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBytes, Throwable error) {
				if (isAdded())
					executeOnLoadDataError(null);
			}
		};
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_pull_refresh_webview_listview;
	}

	protected abstract ListEntity<T> parseList(InputStream is) throws Exception;

	@Override
	protected ListEntity<T> parseList(String json) throws Exception {
		// The String form that the parent requires is sent to the stream parser as UTF-8 bytes, so
		// both paths share one parser.
		return parseList(new ByteArrayInputStream(json.getBytes("UTF-8")));
	}

	/**
	 * Called with each loaded page before it goes into the list.
	 */
	protected void executeOnLoadDataSuccessPre(List<T> list) {
	}

	@Override
	protected void executeOnLoadDataSuccess(List<T> data) {
		// The hook sees the page before the parent replaces a null page with an empty list, so it
		// can receive null.
		executeOnLoadDataSuccessPre(data);
		super.executeOnLoadDataSuccess(data);
	}
}
