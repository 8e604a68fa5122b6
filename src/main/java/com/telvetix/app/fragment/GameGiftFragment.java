/*
 * Shows the gift list as rows of two items, fetched a page at a time through the base list
 * fragment. sendRequestData asks for the current page, parseList pairs the returned flat list into
 * two-column rows, and readList restores a cached list stored under a per-catalog key. Tapping the
 * error layout requests the data again with refresh on.
 */
package com.telvetix.app.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.telvetix.app.adapter.GameGiftAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.test.Game2columnItem;
import com.telvetix.test.Game2columnItemList;
import com.telvetix.test.GameItem;
import com.telvetix.test.GameItemList;

import java.io.Serializable;

/**
 * 礼包列表页，每行两列
 * 
 */
public class GameGiftFragment extends BaseListFragment<Game2columnItem> 
{

	
	@Override
	protected GameGiftAdapter getListAdapter() {
		return new GameGiftAdapter();
	}
	
	private final static String CACHE_KEY_PREFIX = "gameGift_list_";//cache file name

	@Override
	protected String getCacheKeyPrefix() {		
		// Appending mCatalog keeps each catalog's cached list under its own key; for example,
		// catalog 2 gives "gameGift_list_2".
		return CACHE_KEY_PREFIX + mCatalog;
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		// A transparent selector and no divider let the two-column row layout draw its own cells,
		// with no list highlight or separators.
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
		
		requestData(true);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
	}
	
	/**
	 * Packs the flat gift list two per row: the first item of each pair starts a new row and the
	 * second fills it.
	 */
	@Override
	protected Game2columnItemList parseList(String mdata) throws Exception 
	{
		GameItemList list = JSON.parseObject(mdata, GameItemList.class); 
		Game2columnItemList g2list = new Game2columnItemList();
		
		Game2columnItem g2item = null;
		int icolumn = 1;
		for(GameItem mItem : list.getGameList())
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
		
		// With an odd count, such as 5 items, the loop leaves the third row holding only item 5,
		// and this clears its second slot explicitly. An empty list never reaches this, because 0
		// is even.
		if(list.getGameList().size() %2 != 0 )
		{
			g2item.setGameItem2(null);
		}
		
		return g2list;
	}
	@Override
	protected Game2columnItemList readList(Serializable seri) {
		Game2columnItemList list = null;
		try {
			// A cached object of another type fails the cast, and the method returns null instead
			// of throwing.
			list = (Game2columnItemList) seri;
		} catch (Exception e) {
		}
		return list;
	}
	
	
	
	@Override
	protected void sendRequestData()
	{
		GameCatApi.get_web_giftList( mCurrentPage, mHandler); 
	}
	
	
}
