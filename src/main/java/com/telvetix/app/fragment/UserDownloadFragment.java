/*
 * Lists the local download queue using BaseListFragment's loading flow but with no network
 * request. sendRequestData hands AppDataManager's queue straight to executeOnLoadDataSuccess and
 * then calls executeOnLoadFinish, in that order.
 */
package com.telvetix.app.fragment;

import java.io.Serializable;

import com.alibaba.fastjson.JSON;
import com.telvetix.app.AppDataManager;
import com.telvetix.app.adapter.UserDownloadAdapter;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.test.GameItem;
import com.telvetix.test.GameItemList;

/**
 * 下载管理：AppDataManager保存的下载队列
 */
public class UserDownloadFragment extends BaseListFragment<GameItem> {

	@Override
	protected UserDownloadAdapter getListAdapter() {
		return new UserDownloadAdapter(getActivity());
	}

	@Override
	protected String getCacheKeyPrefix() {
		return "userDownload_list";
	}

	@Override
	protected GameItemList parseList(String json) throws Exception {
		return JSON.parseObject(json, GameItemList.class);
	}

	@Override
	protected GameItemList readList(Serializable seri) {
		// 下载队列在本地，不读缓存
		return null;
	}

	@Override
	protected int getPageSize() {
		// 整个队列一次给出，没有下一页
		return Integer.MAX_VALUE;
	}

	@Override
	protected void sendRequestData() {
		// Reads the queue synchronously on the calling thread without going through mHandler, so
		// parseList is never reached on this path.
		executeOnLoadDataSuccess(AppDataManager.getAppDataManager(getActivity())
				.getDownloadFiles().getList());
		// Signals the finish only after the data has been delivered, which keeps the same order as
		// a network load.
		executeOnLoadFinish();
	}
}
