/*
 * Shows the game list as rows of two games, with subscribed games placed before all games on the
 * first page. The arguments choose the mode: type 0 lists everything, and type 1 is the
 * subscription view. The subscription view listens for user-change and logout broadcasts between
 * onCreate and onDestroy and reloads when one arrives. sendRequestData fetches 40 games for the
 * current page, and parseList builds the rows and tells the adapter whether to show the subscribed
 * heading. readList restores cached rows.
 */
package com.telvetix.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.telvetix.app.AppContext;
import com.telvetix.app.adapter.GameAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.app.ui.empty.EmptyLayout;
import com.telvetix.app.util.UIHelper;
import com.telvetix.test.Game2columnItem;
import com.telvetix.test.Game2columnItemList;
import com.telvetix.test.GameItem;
import com.telvetix.test.GameItemList;

import java.io.Serializable;

public class GameHomeFragment extends BaseListFragment<Game2columnItem> 
{
	protected static final String TAG = EventFragment.class.getSimpleName();
	public static final String BUNDLE_KEY_EVENT_TYPE = "gameHome_list_type";// 事件类型 0所有 1 只关注
	private int event_type;
	
	@Override
	protected GameAdapter getListAdapter() {
		return new GameAdapter(getActivity());
	}
	
	private final static String CACHE_KEY_PREFIX = "gameHome_list_";//cache file name

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		// Without arguments, event_type keeps its default of 0, so the receiver is neither
		// registered here nor unregistered in onDestroy.
		if (args != null) 
		{
			event_type = args.getInt(BUNDLE_KEY_EVENT_TYPE);
		}
		
		// 只关注的列表在登录状态变化时刷新
		if(event_type == 1)
		{
			IntentFilter filter = new IntentFilter("net.oschina.action.USER_CHANGE");
			filter.addAction("com.gammcat.action.LOGOUT");
			getActivity().registerReceiver(mReceiver, filter);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// This uses the same condition as the registration in onCreate, so unregister is only
		// called for a receiver that was registered.
		if(event_type == 1){
			getActivity().unregisterReceiver(mReceiver);
		}
	}

	@Override
	protected String getCacheKeyPrefix() {		
		return CACHE_KEY_PREFIX + mCatalog;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setDivider(null);
		
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				clickErrorLayout();
			}
		});
	}
	
	
	// 点击空载页时候
	private void clickErrorLayout() 
	{
		// Type 0 reloads straight away. The subscription view reloads only for a logged-in user
		// and otherwise opens the login screen.
		if(event_type  == 0)
		{
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			requestData(true);
		}
		else if(AppContext.getInstance().isLogin())
		{
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			requestData(true);
		}
		else
		{
			UIHelper.showLoginActivity(getActivity());
		}
		
	}
	
	@Override
	protected void requestData(boolean refresh) 
	{
		// The refresh flag is not used, and each call just sends the request for mCurrentPage.
		sendRequestData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
	}
	
	/**
	 * Subscribed games are paired into rows only on page 0, then all games are appended the same
	 * way.
	 */
	@Override
	protected Game2columnItemList parseList(String mdata) throws Exception 
	{
		GameItemList list = JSON.parseObject(mdata, GameItemList.class); 
		Game2columnItemList g2list = new Game2columnItemList();
		
		Game2columnItem g2item = null;
		int icolumn = 1;
		// Subscribed games only go at the head of the first page, so later pages carry only the
		// all-games rows.
		if(mCurrentPage == 0)
		{
			for(GameItem mItem : list.getMyGameList())
			{
				if(icolumn == 1)
				{
					g2item = new Game2columnItem("我订阅的游戏");
					g2item.setGameItem1(mItem);
					icolumn++;
					g2list.getGameList().add(g2item);		
				}
				else
				{
					g2item.setGameItem2(mItem);
					icolumn = 1;
				}
			}
			
			if(list.getMyGameList().size() %2 != 0 )
			{
				// An odd count of subscribed games fills the last row's second slot with an empty
				// GameItem instead of leaving it unset.
				g2item.setGameItem2(new GameItem());
			}
		}
		
		// This is reset so that the all-games section starts a new row even when icolumn was left
		// at 2 after an odd subscribed count.
		icolumn = 1;
		for(GameItem mItem : list.getGameList())
		{
			if(icolumn == 1)
			{
				g2item = new Game2columnItem("所有游戏");
				g2item.setGameItem1(mItem);
				icolumn++;
				g2list.getGameList().add(g2item);		
			}
			else
			{
				g2item.setGameItem2(mItem);
				icolumn = 1;
			}
		}
		
		if(list.getGameList().size() %2 != 0 )
		{
			g2item.setGameItem2(new GameItem());
		}
		
		// The heading flag follows the subscribed count in this response, including on later pages
		// where that list is not turned into rows.
		if(list.getMyGameList().size() == 0)
		{
			((GameAdapter)mAdapter).setShowHead(false);
		}
		else
		{
			((GameAdapter)mAdapter).setShowHead(true);
		}
		
		return g2list;
	}
	@Override
	protected Game2columnItemList readList(Serializable seri) {
		return (Game2columnItemList) seri;
	}
	
	
	
	@Override
	protected void sendRequestData()
	{
		GameCatApi.get_web_gameList( mCurrentPage, 40, mHandler); 
	}
	

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() 
	{
		public void onReceive(Context context, Intent intent) 
		{			
			// Either registered action reloads the current page.
			requestData(true);
		}
	};
	
}
