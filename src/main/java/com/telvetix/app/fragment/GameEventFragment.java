/*
 * Shows a paged list of game events using the shared list-fragment machinery. The event_type
 * argument picks the mode. With 0 it loads a public list without login. Any other value requires a
 * logged-in user and ties the request state to that user's id through mCatalog. For type 1 a
 * broadcast receiver listens for user-change and logout actions and triggers a full refresh.
 * Tapping an item opens its activity URL in a browser.
 */
package com.telvetix.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.adapter.GameEventAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.app.bean.ActionItem;
import com.telvetix.app.ui.empty.EmptyLayout;
import com.telvetix.app.util.UIHelper;
import com.telvetix.test.ActionItemList;

import java.io.Serializable;

public class GameEventFragment extends BaseListFragment<ActionItem> {

    protected static final String TAG = EventFragment.class.getSimpleName();

    private static final String CACHE_KEY_PREFIX = "game_eventlist_";

    public static final String BUNDLE_KEY_EVENT_TYPE = "game_eventlist_type";

    /**
     * Read from the arguments in onCreate; it stays 0, the public mode, when no arguments are
     * supplied.
     */
    private int event_type;

    @Override
    protected GameEventAdapter getListAdapter() {
        GameEventAdapter adapter = new GameEventAdapter();
        adapter.setEventType(event_type);
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            event_type = args.getInt(BUNDLE_KEY_EVENT_TYPE);
        }
        // 注册广播接收器
        if (event_type == 1) {
            IntentFilter filter = new IntentFilter("net.oschina.action.USER_CHANGE");
            filter.addAction("com.gammcat.action.LOGOUT");
            getActivity().registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (event_type == 1)
            getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickErrorLayout();
            }
        });
    }

    private void clickErrorLayout() {
        // 类型为0时不判断登录状态，否则已登录则重试，未登录则跳转登录
        if (event_type == 0) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            requestData(true);
        } else {
            if (AppContext.getInstance().isLogin()) {
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                requestData(true);
            } else {
                UIHelper.showLoginActivity(getActivity());
            }
        }
    }

    @Override
    protected void requestData(boolean refresh) {
        // mCatalog also feeds getCacheKeyPrefix, so the public list and each user's list are
        // cached separately.
        if (event_type == 0) {
            mCatalog = -1;
            super.requestData(refresh);
        } else if (AppContext.getInstance().isLogin()) {
            mCatalog = AppContext.getInstance().getLoginUid();
            super.requestData(refresh);
        } else {
            // Without a login the request is skipped and the error layout shows the login prompt;
            // tapping it then opens the login screen through clickErrorLayout.
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            mErrorLayout.setErrorMessage(getString(R.string.unlogin_tip));
        }
    }

    @Override
    protected String getCacheKeyPrefix() {
        // For example, the public list uses game_eventlist_-1 and a user with id 42 uses
        // game_eventlist_42.
        return CACHE_KEY_PREFIX + mCatalog;
    }

    /**
     * Collects the items of every page parsed by parseList; the returned list is what the base
     * class displays.
     */
    ActionItemList mlist = new ActionItemList();

    @Override
    protected ActionItemList parseList(String mdata) throws Exception {
        ActionItemList list = JSON.parseObject(mdata, ActionItemList.class);
        // 添加到内存,便于操作
        mlist.getList().addAll(list.getList());

        return list;
    }

    @Override
    protected ActionItemList readList(Serializable seri) {
        return (ActionItemList) seri;
    }

    @Override
    protected void sendRequestData() {
        // Only the page number goes with the request; the base handler mHandler passes the reply
        // on to parseList.
        GameCatApi.getGameEventList(mCurrentPage, mHandler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActionItem event = mAdapter.getItem(position);
        // Null items are ignored, so a tap on a position with no data does nothing.
        if (event != null) {
            String url = event.getSiteActivityUrl();
            UIHelper.openBrowser(view.getContext(), url);
        }
    }

    /**
     * 用户状态变化及退出登录广播接收器
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles both the user-change broadcast sent after feedback succeeds and logout,
            // reloading the list with refresh set.
            requestData(true);
        }
    };

}
