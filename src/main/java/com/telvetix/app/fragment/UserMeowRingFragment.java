/*
 * A list fragment that shows the logged-in user's meow-ring items. It loads them by page through
 * GameCatApi.get_myCatMalls and parses them with parseList. Loading happens only while a user is
 * logged in; otherwise the error layout shows a not-logged-in message and the login screen opens
 * once. mIsWatingLogin is shared by onResume, requestData and the error-layout click to track that
 * pending login. Tapping an item opens the ONE_MIAO_CIRCLE page with that item's id.
 */
package com.telvetix.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.adapter.UserMeowRingAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.service.NoticeUtils;
import com.telvetix.app.ui.empty.EmptyLayout;
import com.telvetix.app.util.PluginUtil;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.viewpagerfragment.NoticeViewPagerFragment;
import com.telvetix.test.MeowRingItem;
import com.telvetix.test.MeowRingItemList;

import java.io.Serializable;

/**
 * 我的喵圈页面
 * 
 */
public class UserMeowRingFragment extends
		BaseListFragment<MeowRingItem> implements AdapterView.OnItemLongClickListener {
	protected static final String TAG = UserMeowRingFragment.class
			.getSimpleName();

	private static final String CACHE_KEY_PREFIX = "usermeow_list";

	/**
	 * Set when requestData has opened the login screen, and cleared once a logged-in request is
	 * sent, so the login screen is not relaunched on every resume.
	 */
	private boolean mIsWatingLogin;

	@Override
	public void onResume() {
		// check login
		if (mIsWatingLogin) {
			// On returning from the login screen the list resets to page 0 and requests again
			// directly instead of going through onRefresh.
			mCurrentPage = 0;
			mState = STATE_REFRESH;
			requestData(false);
		} else {
			onRefresh();
		}
		super.onResume();
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		mListView.setSelector(R.drawable.list_no_selector);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the error layout retries the load when logged in; otherwise it opens the
				// login screen.
				if (AppContext.getInstance().isLogin()) {
					mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
					mIsWatingLogin = false;
					mState = STATE_REFRESH;
					requestData(true);
				} else {
					UIHelper.showLoginActivity(getActivity());
				}
			}
		});
	}


	@Override
	protected UserMeowRingAdapter getListAdapter() {
		return new UserMeowRingAdapter(this);
	}

	@Override
	protected String getCacheKeyPrefix() {
		return CACHE_KEY_PREFIX;
	}

	@Override
	protected MeowRingItemList parseList(final String mdata) throws Exception {
		
		MeowRingItemList list = JSON.parseObject(mdata,MeowRingItemList.class);
		// init package
		PluginUtil.getInstance(getActivity()).initPackageList();
		
		return list;
	}

	@Override
	protected MeowRingItemList readList(Serializable seri) {
		return ((MeowRingItemList) seri);
	}

	@Override
	protected void requestData(boolean refresh) {
		if (AppContext.getInstance().isLogin()) {
			mIsWatingLogin = false;
			// The logged-in user's id becomes the catalog before the request is sent.
			mCatalog = AppContext.getInstance().getLoginUid();
			sendRequestData();
		} else {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			mErrorLayout.setErrorMessage(getString(R.string.unlogin_tip));
			// 需要自动登录
			if (!mIsWatingLogin) {
				mIsWatingLogin = true;
				UIHelper.showLoginActivity(getActivity());
			}
		}
	}

	@Override
	protected void sendRequestData() {
		// Only the current page number is sent; the reply goes to the base class's mHandler.
		GameCatApi.get_myCatMalls(mCurrentPage,mHandler);
	}

	@Override
	protected void onRefreshNetworkSuccess() {
		// Notice slot 2 is cleared, and a broadcast sent, when page 2 of the notice pager is
		// current or slot 2 still counts unseen items.
		if (2 == NoticeViewPagerFragment.sCurrentPage
				|| NoticeViewPagerFragment.sShowCount[2] > 0) { // 查看或自动隐藏
			NoticeUtils.clearNotice(2);
			UIHelper.sendBroadcastForNotice(getActivity());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MeowRingItem pack = mAdapter.getItem(position);
		// A null item at that position is ignored, so no page opens.
		if (pack != null) {
			String mId = pack.getMId();
			//打开一亩喵圈
			Bundle args =new Bundle();
			args.putString("BUNDLE_KEY_MID", mId);
			UIHelper.showCustomImgActionBarBack(parent.getContext(),
					SimpleBackPage.ONE_MIAO_CIRCLE,args);

		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press so no click follows; nothing else happens.
		return true;
	}

}
