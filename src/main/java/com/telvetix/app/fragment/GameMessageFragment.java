/*
 * Lists the user's messages page by page through BaseListFragment. sendRequestData asks GameCatApi
 * for page mCurrentPage, parseList turns the response JSON into a MessagesList, and readList
 * restores that same type from a cached Serializable. Tapping a row opens GAME_MESSAGE_DETAIL with
 * the message id as an argument.
 */
package com.telvetix.app.fragment;

import java.io.Serializable;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.telvetix.app.adapter.GameMessageAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.app.bean.Messages;
import com.telvetix.app.bean.MessagesList;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.util.UIHelper;

/**
 * 消息列表：点一条打开消息详情（可删除）
 */
public class GameMessageFragment extends BaseListFragment<Messages> {

	@Override
	protected GameMessageAdapter getListAdapter() {
		return new GameMessageAdapter();
	}

	@Override
	protected String getCacheKeyPrefix() {
		return "gameMessage_list";
	}

	@Override
	protected MessagesList parseList(String json) throws Exception {
		return JSON.parseObject(json, MessagesList.class);
	}

	@Override
	protected MessagesList readList(Serializable seri) {
		// The cast assumes the cached object is a MessagesList; any other type throws
		// ClassCastException.
		return (MessagesList) seri;
	}

	@Override
	protected void sendRequestData() {
		GameCatApi.getMessageList(mCurrentPage, mHandler);
	}

	// 从详情回来时重新取：已读、已删除的消息随之更新
	@Override
	protected long getAutoRefreshTime() {
		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Messages msg = mAdapter.getItem(position);
		// Skips the tap when the adapter has no item at this position.
		if (msg != null) {
			Bundle args = new Bundle();
			// The detail fragment reads the id back under this same key, so both sides must use
			// BUNDLE_KEY_MESSAGE_ID.
			args.putString(GameMessageDetailFragment.BUNDLE_KEY_MESSAGE_ID, msg.getMId());
			UIHelper.showCustomImgActionBarBack(parent.getContext(),
					SimpleBackPage.GAME_MESSAGE_DETAIL, args);
		}
	}
}
