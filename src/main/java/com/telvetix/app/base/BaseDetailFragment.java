/*
 * Loads the single entity behind a detail page and drives an EmptyLayout through its loading,
 * error and hidden states. requestData tries a cache entry younger than DEFAULT_CACHE_SECONDS and
 * turns it back into an entity with readData; otherwise it calls the subclass's sendRequestData.
 * mHandler reads a reply as ApiBean, passes its data to parseData, caches the result under
 * getCacheKey and reports through executeOnLoadDataSuccess or executeOnLoadDataError. The toolbar
 * and send callbacks do nothing by default.
 */
package com.telvetix.app.base;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.R;
import com.telvetix.app.bean.Entity;
import com.telvetix.app.emoji.OnSendClickListener;
import com.telvetix.app.ui.empty.EmptyLayout;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.test.ApiBean;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import org.apache.http.Header;

/**
 * 详情页基类。子类画自己的布局并给出mEmptyLayout；回复按ApiBean解析，data交给parseData。
 */
public abstract class BaseDetailFragment extends BaseFragment implements
		OnSendClickListener {

	/**
	 * The subclass assigns this before onViewCreated here runs. While it is null, retry clicks are
	 * not wired, and success and error leave nothing visible.
	 */
	protected EmptyLayout mEmptyLayout;

	protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
			// A reply that arrives after the fragment has left its activity is dropped, because
			// getString and the layout can no longer be used.
			if (!isAdded())
				return;
			ApiBean bean;
			Entity entity = null;
			try {
				bean = JSON.parseObject(JsonUtil.ConvertStream2Json(
						new ByteArrayInputStream(responseBytes)), ApiBean.class);
				// If checkOK rejects the code, entity stays null and the server's message is shown
				// in place of a format error.
				if (ApiBean.checkOK(bean.getCode()))
					entity = parseData(bean.getData());
			} catch (Exception e) {
				// Any failure here, including a body that parses to null, counts as a bad data
				// format.
				executeOnLoadDataError(getString(R.string.error_api_data_format));
				return;
			}
			if (entity == null) {
				executeOnLoadDataError(bean.getMessage());
			} else {
				// Only network results are written here. An entity served from the cache is not
				// saved again, so its file age keeps counting from the last network load.
				saveCache(getCacheKey(), entity);
				executeOnLoadDataSuccess(entity);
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
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mEmptyLayout != null) {
			mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
					sendRefresh();
				}
			});
		}
		requestData(false);
	}

	protected abstract String getCacheKey();

	protected abstract Entity parseData(String json) throws Exception;

	protected abstract Entity readData(Serializable seri);

	protected abstract void sendRequestData();

	public abstract int getCommentCount();

	/**
	 * Without refresh the data comes from a cache younger than DEFAULT_CACHE_SECONDS, if there
	 * is one.
	 */
	protected void requestData(boolean refresh) {
		// With refresh true the cache is skipped. A null result from readData also falls through
		// to the network.
		Serializable seri = refresh ? null : readCache(getCacheKey(),
				DEFAULT_CACHE_SECONDS);
		Entity entity = seri != null ? readData(seri) : null;
		if (entity != null) {
			executeOnLoadDataSuccess(entity);
		} else {
			sendRequestData();
		}
	}

	protected void sendRefresh() {
		requestData(true);
	}

	protected void executeOnLoadDataSuccess(Entity entity) {
		if (mEmptyLayout != null)
			mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
	}

	/**
	 * msg null means the network failed.
	 */
	protected void executeOnLoadDataError(String msg) {
		if (mEmptyLayout != null) {
			mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			if (msg != null)
				mEmptyLayout.setErrorMessage(msg);
		}
	}

	// 详情页底部工具栏的动作（DetailActivity调用），这些页面没有评论、收藏、分享、举报
	public void onclickWriteComment() {
	}

	public void handleFavoriteOrNot() {
	}

	public void handleShare() {
	}

	public void onReportMenuClick() {
	}

	@Override
	public void onClickSendButton(Editable str) {
	}

	@Override
	public void onClickFlagButton() {
	}
}
