/*
 * Shows a video in a WebView above a comment list. The event_type argument decides how requests
 * are made. With type 0 the list is fetched without login and with mCatalog -1. Any other type
 * needs a login and uses the login uid as mCatalog, which also keys the cache. Type 1 also listens
 * for user-change and logout broadcasts to reload. Each response's items are converted to Event
 * objects, the WebView page is loaded before each successful list update, and the first touch on
 * the WebView opens the full-screen player.
 */
package com.telvetix.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.adapter.GameCommentAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListViewFragment;
import com.telvetix.app.bean.Event;
import com.telvetix.app.bean.EventList;
import com.telvetix.app.ui.VideoPlayActivity;
import com.telvetix.app.ui.empty.EmptyLayout;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.UIHelper;
import com.telvetix.test.DataConvertBean;
import com.telvetix.test.DataGroup;
import com.telvetix.test.EventItem;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameVideoDetailFragment extends BaseListViewFragment<Event> {
	
	protected static final String TAG = GameVideoDetailFragment.class.getSimpleName();
	
	private static final String CACHE_KEY_PREFIX = "eventlist_";
	
	public final static String BUNDLE_KEY_EVENT_TYPE = "eventlist_type";
	
	private int event_type;
	
	@Override
	protected GameCommentAdapter getListAdapter() {
		return new GameCommentAdapter();
	}
	
	/**
	 * Any matching broadcast forces a refresh, so the list follows the current login.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			requestData(true);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle mbundle = getArguments();
		if(mbundle != null){
			event_type = mbundle.getInt(BUNDLE_KEY_EVENT_TYPE);
		}
		// The receiver is registered only for type 1, and onDestroy unregisters under the same
		// test, so event_type must not change in between.
		if(event_type==1){
			IntentFilter filter = new IntentFilter("net.oschina.action.USER_CHANGE");
			filter.addAction("com.gammcat.action.LOGOUT");
			getActivity().registerReceiver(mReceiver, filter);
		}
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(event_type==1){
			getActivity().unregisterReceiver(mReceiver);
		}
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
		
		// mWebView is assigned here and must be set before initViews configures it.
		mWebView = (WebView) view.findViewById(R.id.webview);
		initViews(view);
	}
	
	private void initViews(View view){
		UIHelper.initWebViewVideo(mWebView);
		mWebView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Only the first touch launches the player, because isGoToVideo is never reset
				// here. Returning true consumes every touch, so the page itself never receives
				// one.
				if(!isGoToVideo){
					isGoToVideo = true;
					String video_url = "http://player.youku.com/embed/XMTI3MDQ0MzExMg==";
					// 全屏视频播放接口
					VideoPlayActivity.showVideoPlay(v.getContext(),0,video_url);
				}
				return true;
			}
		});
		
	}
	private boolean isGoToVideo = false;
	private void clickErrorLayout() {
		// Type 0 retries at once. Other types retry only when logged in and otherwise open the
		// login screen.
		if(event_type==0){
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			requestData(true);
		}else if(AppContext.getInstance().isLogin()){
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			requestData(true);
		}else{
			UIHelper.showLoginActivity(getActivity());
		}
	}
	
	@Override
	protected void requestData(boolean refresh) {
		// mCatalog is set before super.requestData, so getCacheKeyPrefix builds the key from the
		// right value, for example "eventlist_-1" for type 0.
		if(event_type==0){
			mCatalog=-1;
			super.requestData(refresh);
		}else if(AppContext.getInstance().isLogin()){
			mCatalog=AppContext.getInstance().getLoginUid();
			super.requestData(refresh);
		}else{
			// Without a login no request is sent, and the error layout shows the not-logged-in
			// message.
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			mErrorLayout.setErrorMessage(getString(R.string.unlogin_tip));
		}
	}
	@Override
	protected String getCacheKeyPrefix() {
		return CACHE_KEY_PREFIX+mCatalog;
	}

	@Override
	protected EventList parseList(InputStream is) throws Exception {
		String  mjson = JsonUtil.ConvertStream2Json(is);
		// Each EventItem in the result is converted by DataConvertBean.Item2Event, keeping its
		// order.
		DataGroup mlist = JSON.parseObject(mjson, DataGroup.class);
		EventList list=new EventList();
		List<Event> resultlist = new ArrayList<Event>();
		List<EventItem> mItemList = mlist.getResult();
		for (EventItem mitem : mItemList){
			Event m_event = DataConvertBean.Item2Event(mitem);
			resultlist.add(m_event);
		}
		list.setFriendlist(resultlist);
		return list;
	}

	@Override
	protected EventList readList(Serializable seri) {
		return (EventList) seri;
	}


	@Override
	protected void executeOnLoadDataSuccessPre(List<Event> list) {
		// This runs on every successful load, so the embed page is reloaded each time.
		fillWebViewBody();
	}

	@Override
	protected void sendRequestData() {
			GameCatApi.getVideoDetailEventList(mCurrentPage, mHandler);

	}
	private void fillWebViewBody() {
		 mWebView.setVisibility(View.VISIBLE);
		 if(mWebView != null)
		 {
			 mWebView.loadUrl("http://player.youku.com/embed/XMTI3MDQ0MzExMg==");
		 }
	
		
	}
	/**
	 * Item clicks are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	

}
