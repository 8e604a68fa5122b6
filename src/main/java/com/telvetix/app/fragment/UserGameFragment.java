/*
 * Lists the games the user subscribes to. sendRequestData requests page mCurrentPage with
 * getPageSize() rows, parseList keeps only the myGameList part of the response in a new
 * GameItemList, and readList restores that type from a cached Serializable.
 */
package com.telvetix.app.fragment;

import java.io.Serializable;

import com.alibaba.fastjson.JSON;
import com.telvetix.app.adapter.UserGameAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.app.util.PluginUtil;
import com.telvetix.test.GameItem;
import com.telvetix.test.GameItemList;

/**
 * 我的游戏：订阅的游戏
 */
public class UserGameFragment extends BaseListFragment<GameItem> {

	@Override
	protected UserGameAdapter getListAdapter() {
		return new UserGameAdapter(this);
	}

	@Override
	protected String getCacheKeyPrefix() {
		return "userGame_list";
	}

	@Override
	protected GameItemList parseList(String json) throws Exception {
		// Any parse failure here propagates to the caller through the declared throws Exception.
		GameItemList list = JSON.parseObject(json, GameItemList.class);
		// 适配器按已安装应用列表显示"打开"或"下载"
		PluginUtil.getInstance(getActivity()).initPackageList();
		return new GameItemList(list.getMyGameList());
	}

	@Override
	protected GameItemList readList(Serializable seri) {
		// The cached object must be a GameItemList, or this cast throws ClassCastException.
		return (GameItemList) seri;
	}

	@Override
	protected void sendRequestData() {
		GameCatApi.get_web_gameList(mCurrentPage, getPageSize(), mHandler);
	}
}
