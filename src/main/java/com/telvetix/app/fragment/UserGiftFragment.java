/*
 * Lists the gift packs the user has claimed. sendRequestData asks GameCatApi.get_myGifts for page
 * mCurrentPage, parseList maps the response JSON to a GamePackageDetailList whose rows sit under
 * giftList, and readList casts a cached copy back to that type.
 */
package com.telvetix.app.fragment;

import java.io.Serializable;

import com.alibaba.fastjson.JSON;
import com.telvetix.app.adapter.UserGiftAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.app.bean.GamePackage;
import com.telvetix.app.bean.GamePackageDetailList;

/**
 * 我的礼包：领到的激活码
 */
public class UserGiftFragment extends BaseListFragment<GamePackage> {

	@Override
	protected UserGiftAdapter getListAdapter() {
		return new UserGiftAdapter();
	}

	@Override
	protected String getCacheKeyPrefix() {
		return "userGift_list";
	}

	@Override
	protected GamePackageDetailList parseList(String json) throws Exception {
		return JSON.parseObject(json, GamePackageDetailList.class);
	}

	@Override
	protected GamePackageDetailList readList(Serializable seri) {
		// The cached object must be a GamePackageDetailList, or this cast throws
		// ClassCastException.
		return (GamePackageDetailList) seri;
	}

	@Override
	protected void sendRequestData() {
		GameCatApi.get_myGifts(mCurrentPage, mHandler);
	}
}
