/*
 * Shows a paged list of the user's coin records through BaseListFragment, fetching each page with
 * GameCatApi.get_uc_toGetGmlCoinDetail. The inherited mCatalog value picks the record type: it is
 * passed to the adapter, appended to the cache key and sent as the request type string, so one
 * class serves both the income and expense catalogs defined below. The list refreshes on every
 * resume, and a tap on the error layout shows the loading state and requests again.
 */
package com.telvetix.app.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.telvetix.app.adapter.UserIncomeAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.app.bean.UserIncome;
import com.telvetix.app.bean.UserIncomeList;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.interf.OnTabReselectListener;
import com.telvetix.app.ui.empty.EmptyLayout;

import java.io.Serializable;

/**
 * 用户金币Fragment
 */
public class UserIncomeFragment extends BaseListFragment<UserIncome> implements OnTabReselectListener, ICallbackResult {

	
	protected static final String TAG = UserIncomeFragment.class.getSimpleName();
	
	private static final String CACHE_KEY_PREFIX = "userIncome_list_";
	
	public final static int CATALOG_TYPE_INCOME = 1; //收入
	public final static int CATALOG_TYPE_EXPEND = 2; //支出
	
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected UserIncomeAdapter getListAdapter() {
		// The adapter is built with the catalog read at creation time.
		return new UserIncomeAdapter(mCatalog);
	}

	@Override
	protected String getCacheKeyPrefix() {
		// The catalog is part of the key so income and expense lists are cached apart.
		return CACHE_KEY_PREFIX+ mCatalog;
	}
	@Override
	public void onResume() {
		
		super.onResume();
		
		// Runs after the base onResume, so each return to the screen reloads the list.
		this.onRefresh();
	}

	
	@Override
	protected UserIncomeList parseList(String mstr) throws Exception {
		return JSON.parseObject(mstr, UserIncomeList.class);
	}

	@Override
	protected UserIncomeList  readList(Serializable seri) {
		return ((UserIncomeList) seri);
	}
	
	@Override
	protected void requestData(boolean refresh) {
		super.requestData(refresh);
		
	}
	
	
	@Override
	protected void sendRequestData() {		

		// Example: mCatalog 2 is sent as the string "2" along with the current page, and the cache
		// key becomes "userIncome_list_2".
		String type=String.valueOf(mCatalog);
		GameCatApi.get_uc_toGetGmlCoinDetail(mCurrentPage, type, mHandler);
	}

	
	@Override
	public void initView(View view) {
		super.initView(view);	
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the loading state before calling requestData, which goes through the base
				// implementation.
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				requestData(true);
			}
		});
	}
	
	@Override
	public void onTabReselect() {
		
	}

	@Override
	public void OnBackResult(Object s) {		
	
	}
	

}
