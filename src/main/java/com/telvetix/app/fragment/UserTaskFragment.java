/*
 * A list fragment that shows the logged-in user's tasks. It loads daily tasks first, marks each as
 * a one-day task, and then requests one-time tasks for the current page. Loading needs a login;
 * without one, the error layout shows a login hint and the login screen opens once until a load is
 * tried again. The adapter claims rewards through receiveHandler, which reloads the list after a
 * successful claim. With event type 1, login and logout broadcasts also trigger a reload.
 */
package com.telvetix.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.adapter.UserTaskAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.app.ui.empty.EmptyLayout;
import com.telvetix.app.util.AsyncHttpCallback;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.UIHelper;
import com.telvetix.test.ApiBean;
import com.telvetix.test.UserEveryDayTaskList;
import com.telvetix.test.UserTask;
import com.telvetix.test.UserTaskList;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;

/** 
 * 类说明  任务界面  
 */
public class UserTaskFragment extends BaseListFragment<UserTask>{

	/**
	 * Read from the arguments in onCreate. Only the value 1 registers the login/logout receiver,
	 * and onDestroy unregisters under the same test, so the two checks must stay in step.
	 */
	public static final String BUNDLE_KEY_EVENT_TYPE = "userTasklist_type";
	private static final String CACHE_KEY_PREFIX = "userTask_list_";
	private int event_type;
	private boolean mIsWatingLogin;
	protected static final String TAG = UserTaskFragment.class.getSimpleName();
	
	/**
	 * Holds the daily tasks. Each successful daily response replaces this object, and parseList
	 * appends one-time tasks into its day task list.
	 */
	private UserEveryDayTaskList everyDayTaskList = new UserEveryDayTaskList();
	/**
	 * Given to the adapter in getListAdapter. A successful claim hides the dialog and reloads the
	 * whole list.
	 */
	final AsyncHttpCallback receiveHandler = new AsyncHttpCallback() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBytes, Throwable error) {
			hideWaitDialog();
			AppContext.showToast(R.string.tip_error_for_network);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] bytes) {
			hideWaitDialog();
			super.onSuccess(statusCode, headers, bytes);
			// 领取后刷新
			requestData(true);
		}
	};
	
	@Override
	protected UserTaskAdapter getListAdapter() {
		return new UserTaskAdapter(this, receiveHandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null)
			event_type = args.getInt(BUNDLE_KEY_EVENT_TYPE);
		if(event_type == 1){
			// 注册登录和退出事件
			IntentFilter filter = new IntentFilter("net.oschina.action.USER_CHANGE");
			filter.addAction("com.gammcat.action.LOGOUT");
			getActivity().registerReceiver(mReceiver, filter);
		}
	}
	
	@Override
	public void onResume() {
		// Emptied before every reload on resume.
		everyDayTaskList.getList().clear();
		// When returning from the login screen this fragment opened, the list restarts at page 0
		// as a refresh. Any other resume goes through onRefresh.
		if(mIsWatingLogin){
			mCurrentPage = 0;
			mState = STATE_REFRESH;
			requestData(false);
		}else{
			onRefresh();//刷新数据
		}
		
		super.onResume();
	}
	
	
	@Override
	protected int getPageSize() {
		// A page size of 99 lets the task list arrive in one request in most cases.
		return 99;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if(event_type == 1){
			getActivity().unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		//取消列表项的选中效果
		mListView.setOnItemClickListener(null);
		mListView.setSelector(R.drawable.list_no_selector);
		
		//设置错误层监听函数
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				clickErrorLayout();
			}

		});

	}
	

	@Override
	protected void setRefreshEnabled()
	{
		//不用下拉刷新
	}
	
	private void clickErrorLayout(){
		//判断是否登录
		if(AppContext.getInstance().isLogin()){
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
			mIsWatingLogin = false;
			requestData(true);
		}else {
			UIHelper.showLoginActivity(getActivity());
		}
	}

	@Override
	protected void requestData(boolean refresh) {
		//判断是否登录
		if(AppContext.getInstance().isLogin()){
			mIsWatingLogin = false;
			// The login uid becomes mCatalog, so the cache key prefix is separate for each user.
			mCatalog = AppContext.getInstance().getLoginUid();
			sendRequestData();
		}else {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			mErrorLayout.setErrorMessage(getString(R.string.unlogin_tip));
			// Opens the login screen only once while waiting. Later calls just keep the error
			// message until a login succeeds.
			if(!mIsWatingLogin){
				mIsWatingLogin = true;
				UIHelper.showLoginActivity(getActivity());
			}
		}
	}
	
	@Override
	protected String getCacheKeyPrefix(){
		// For example, login uid 42 gives the prefix "userTask_list_42".
		return CACHE_KEY_PREFIX + mCatalog;
	}

	@Override
	protected UserEveryDayTaskList parseList(String mdata) throws Exception {
		UserTaskList userTaskList = JSON.parseObject(mdata, UserTaskList.class);
		// One-time tasks from mdata are added after the daily tasks already held. The returned
		// object holds both kinds, and only the daily ones carry the one-day flag.
		everyDayTaskList.getDayTaskInfo().addAll(userTaskList.getOneTaskInfo());
		return everyDayTaskList;
	}


	@Override
	protected UserEveryDayTaskList readList(Serializable seri) {
		return ((UserEveryDayTaskList) seri);
	}

	@Override
	protected void sendRequestData() {
		// Starts the two-step load: daily tasks first, and one-time tasks only after the daily
		// response succeeds.
		GameCatApi.get_getEveryDayTask(everydayHandler);
	}
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 收到登录或退出时，刷新任务列表
			requestData(true);
		}
	};
	
	private AsyncHttpResponseHandler everydayHandler = new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
			
			String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(responseBytes));
			// 请求结果
			ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
			String sateCode = mApiBean.getCode();
			if(ApiBean.checkOK(sateCode)){
				String mdata = mApiBean.getData();//获取数据信息
				// Empties the old object's day task list before the reference is replaced by the
				// newly parsed one.
				everyDayTaskList.getDayTaskInfo().clear();
				everyDayTaskList = JSON.parseObject(mdata, UserEveryDayTaskList.class);
				// The flag separates daily tasks from the one-time tasks that parseList appends
				// later.
				setOneDayTag(everyDayTaskList.getDayTaskInfo());
				//获取一次性任务
				GameCatApi.get_getOneTimeTask(mCurrentPage,mHandler);
			} else {
				// A non-OK code stops here, so one-time tasks are not requested.
				AppContext.showToast(mApiBean.getMessage());
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBytes, Throwable error) {
			AppContext.showToast(R.string.tip_error_for_network);
		}
	};
	
	private void setOneDayTag(List<UserTask> mlist){
		for (UserTask mtask: mlist){
			mtask.setIsOneDayTask(true);
		}
	}
}
