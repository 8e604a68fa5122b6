/*
 * Lists game videos and opens a video's site URL in a browser when it is tapped. The event_type
 * argument decides request rules. Type 0 needs no login and caches under mCatalog -1. Other types
 * need a login and use the login uid, while type 1 also reloads on user-change and logout
 * broadcasts. event_type is also passed to the adapter, and responses parse straight into
 * VideoList.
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
import com.telvetix.app.adapter.GameVideoAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.app.bean.VideoItem;
import com.telvetix.app.ui.empty.EmptyLayout;
import com.telvetix.app.util.UIHelper;
import com.telvetix.test.VideoList;

import java.io.Serializable;

public class GameVideoFragment extends BaseListFragment<VideoItem> {
	
	protected static final String TAG = EventFragment.class.getSimpleName();
	
	private static final String CACHE_KEY_PREFIX = "game_videolist_";
	
	public final static String BUNDLE_KEY_EVENT_TYPE = "game_videolist_type";
	
	private int event_type;
	
	@Override
	protected GameVideoAdapter getListAdapter() {
		// The adapter takes the current event_type, which onCreate reads from the arguments and
		// which is 0 if none were given.
		GameVideoAdapter adapter=new GameVideoAdapter();
		adapter.setEventType(event_type);
		return adapter;
	}
	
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
		// Registered only for type 1, paired with the same test in onDestroy.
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
		// A null divider removes the separator lines between rows.
		mListView.setDivider(null);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickErrorLayout();
			}
		});
	}
	
	private void clickErrorLayout() {
		// Same retry rule as requestData: type 0 always reloads, and other types need a login or
		// open the login screen.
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
		if(event_type==0){
			// mCatalog is set before super.requestData so the cache key, such as
			// "game_videolist_-1", matches the request.
			mCatalog=-1;
			super.requestData(refresh);
		}else if(AppContext.getInstance().isLogin()){
			mCatalog=AppContext.getInstance().getLoginUid();
			super.requestData(refresh);
		}else{
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			mErrorLayout.setErrorMessage(getString(R.string.unlogin_tip));
		}
	}
	@Override
	protected String getCacheKeyPrefix() {
		return CACHE_KEY_PREFIX+mCatalog;
	}

	@Override
	protected VideoList parseList(String mdata) throws Exception {
		// The whole response maps directly onto VideoList with no conversion step.
		return JSON.parseObject(mdata, VideoList.class);
	}

	@Override
	protected VideoList readList(Serializable seri) {
		return (VideoList) seri;
	}

	@Override
	protected void sendRequestData() {
		GameCatApi.getGameVideoList(mCurrentPage, mHandler);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VideoItem event=  mAdapter.getItem(position);
		// A null item opens nothing. Otherwise its site URL goes to the browser as it is.
		if(event!=null){
			 String url = event.getSiteVideoUrl();
        	 UIHelper.openBrowser(getActivity(), url);  
			}
		}

	

}
