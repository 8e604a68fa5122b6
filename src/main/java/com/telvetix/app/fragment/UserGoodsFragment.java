/*
 * Lists the logged-in user's prize goods through BaseListFragment, asking
 * GameCatApi.get_MyPrizeGoods for one page at a time with the login uid stored as the catalog. A
 * logout broadcast and a missing login both flip mIsWatingLogin, which onResume reads to choose a
 * fresh page-0 reload over a normal refresh. An exchange runs as a chain: the adapter reports a
 * row position through OnBackResult, showWarning fetches the saved address, a dialog confirms it
 * or leads to the address page, and excPrizeGood posts the exchange and reloads the list on
 * success.
 */
package com.telvetix.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.adapter.UserGoodsAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.app.bean.Notice;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.interf.OnTabReselectListener;
import com.telvetix.app.service.NoticeUtils;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.MainActivity;
import com.telvetix.app.ui.dialog.CommonDialog;
import com.telvetix.app.ui.dialog.DialogHelper;
import com.telvetix.app.ui.empty.EmptyLayout;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.PluginUtil;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.viewpagerfragment.NoticeViewPagerFragment;
import com.telvetix.test.ApiBean;
import com.telvetix.test.MyGoodsItem;
import com.telvetix.test.MyGoodsItemList;
import com.telvetix.test.UserAddress;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import org.apache.http.Header;

public class UserGoodsFragment extends BaseListFragment<MyGoodsItem> implements OnTabReselectListener, ICallbackResult {

	protected static final String TAG = UserGoodsFragment.class.getSimpleName();
	/**
	 * Fixed text, so the cache key here does not change with the catalog.
	 */
	private static final String CACHE_KEY_PREFIX = "usergame_list";
	/**
	 * True while a login is pending after a logout or a request made while logged out; it stops
	 * requestData from opening the login screen again and makes onResume restart from page 0.
	 */
	private boolean mIsWatingLogin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册退出登录事件
		getActivity().registerReceiver(mLogoutReceiver, new IntentFilter("com.gammcat.action.LOGOUT"));
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; both use getActivity(), so they must see the
		// same activity.
		getActivity().unregisterReceiver(mLogoutReceiver);
	}

	private final BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The error layout exists only once the view is built; before that the broadcast is
			// ignored and the flag stays unchanged.
			if (mErrorLayout != null) {
				mIsWatingLogin = true;
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			}
		}
	};

	@Override
	public void onResume() {
		// After a logout or a pending login, page and state are reset by hand and requestData
		// re-checks login; otherwise the base onRefresh handles the reload.
		if (mIsWatingLogin) {
			mCurrentPage = 0;
			mState = STATE_REFRESH;
			requestData(false);
		} else {
			onRefresh();
		}
		super.onResume();
	}

	/**
	 * 刷新通知消息
	 */
	private void refreshNotice() {
		Notice notice = MainActivity.mNotice;
		if (notice != null && notice.getMsgCount() > 0) {
			onRefresh();
		}
	}

	@Override
	protected UserGoodsAdapter getListAdapter() {
		return new UserGoodsAdapter(this);
	}

	@Override
	protected String getCacheKeyPrefix() {
		return CACHE_KEY_PREFIX;
	}

	@Override
	protected MyGoodsItemList parseList(String mstr) throws Exception {
		MyGoodsItemList mList = JSON.parseObject(mstr, MyGoodsItemList.class);
		// Runs on every parsed page, so PluginUtil's package list is rebuilt alongside each list
		// result.
		PluginUtil.getInstance(getActivity()).initPackageList();
		return mList;
	}

	@Override
	protected MyGoodsItemList readList(Serializable seri) {
		return ((MyGoodsItemList) seri);
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		initActionBarLayout();
		mListView.setSelector(R.drawable.list_no_selector);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the error layout retries only when logged in and clears the pending flag
				// first; otherwise it opens the login screen again.
				if (AppContext.getInstance().isLogin()) {
					mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
					mIsWatingLogin = false;
					requestData(true);
				} else {
					UIHelper.showLoginActivity(getActivity());
				}
			}
		});
	}
	private void initActionBarLayout() {
		CustomActionBarBackActivity mActivity = (CustomActionBarBackActivity) getActivity();
		View actionbarLayout = mActivity.actionbarLayout;
		// Relabels the custom view and points it at the address page only when the activity has an
		// action-bar layout in its default display type.
		if (actionbarLayout != null && mActivity.getCurDisplayType() == CustomActionBarBackActivity.DISPLAY_DEFAULT_METHOD_NAME) {
			TextView tv_custom_method = (TextView) mActivity.getCustomMethodView();
			tv_custom_method.setText("收货地址");
			tv_custom_method.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.USER_ADDRESS);
				}
			});
		}
	}

	@Override
	protected void requestData(boolean refresh) {
		if (AppContext.getInstance().isLogin()) {
			mIsWatingLogin = false;
			mCatalog = AppContext.getInstance().getLoginUid();
			sendRequestData();

		} else {
			mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
			mErrorLayout.setErrorMessage(getString(R.string.unlogin_tip));
			// Example: logged out, the first call sets the flag and opens login; a later call
			// while still logged out only updates the error view, and once login succeeds the next
			// call clears the flag.
			if (!mIsWatingLogin) {
				mIsWatingLogin = true;
				UIHelper.showLoginActivity(getActivity());
			}
		}
	}

	@Override
	protected void sendRequestData() {
		// Uses the base class's mCurrentPage and mHandler, so paging and result handling stay in
		// BaseListFragment.
		GameCatApi.get_MyPrizeGoods(mCurrentPage, mHandler);
	}

	/**
	 * Clears the notice count at index 2 when that pager page is current or its shown count is
	 * above zero, then broadcasts so other screens pick up the change.
	 */
	@Override
	protected void onRefreshNetworkSuccess() {
		// 清空消息数
		if (2 == NoticeViewPagerFragment.sCurrentPage||
				NoticeViewPagerFragment.sShowCount[2]>0) {
			NoticeUtils.clearNotice(2);
			UIHelper.sendBroadcastForNotice(getActivity());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onTabReselect() {
	}
	@Override
	public void OnBackResult(Object s) {
		// The cast requires the caller to pass a boxed Integer row position; any other type throws
		// here.
		int position = (Integer) s;
		showWarning(position);
		
	}
	private void excPrizeGood(int position) {
		// The item is read from the adapter when the exchange starts, so position must still match
		// the adapter's current contents.
		MyGoodsItem mitem = mAdapter.getItem(position);
		showWaitDialog();
	
		GameCatApi.get_excPrizeGood(mitem.getExcId(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				// The wait dialog is hidden before parsing, so a bad response still leaves it
				// closed and only shows the format toast.
				hideWaitDialog();
				try {
					String mjson=JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
					
					ApiBean mApiBean= JSON.parseObject(mjson, ApiBean.class);
						String sateCode=mApiBean.getCode();
						boolean reOK=ApiBean.checkOK(sateCode);
						if(!reOK){
							AppContext.showToast(mApiBean.getMessage());
						}else{//API返回成功
							// A successful exchange reloads the list so the changed item state
							// shows.
							requestData(true);
						}
	            } catch (Exception e) {
	            	AppContext.showToast(R.string.error_api_data_format);
	            }
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				hideWaitDialog();
				AppContext.showToast(R.string.tip_error_for_network);
			}
		});
	}

	private void showWarning(final int position) {
		showWaitDialog();
		// Checks for a saved address before any exchange; the position is only carried through to
		// the confirm dialog.
		GameCatApi.get_MyAddress(new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				hideWaitDialog();
				AppContext.showToast(R.string.tip_error_for_network);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				hideWaitDialog();
				try {
					String mjson=JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
					
					ApiBean mApiBean= JSON.parseObject(mjson, ApiBean.class);
						String sateCode=mApiBean.getCode();
						boolean reOK=ApiBean.checkOK(sateCode);
						if(!reOK){
							AppContext.showToast(mApiBean.getMessage());
						}else{//API返回成功
							String mdata=mApiBean.getData();
							UserAddress mUserAddress=JSON.parseObject(mdata, UserAddress.class);
							// The dialog shows only the detail address plus a line break.
							String address = String.format("%s<br/>", mUserAddress.getDetailAddr());
							// 没有保存地址时字段可能为 null，按空串算（不拼成 "null"）
							StringBuilder addressText = new StringBuilder();
							// Null fields are skipped, so all six null gives an empty builder and
							// the no-address dialog, while a single non-null field such as the
							// mobile is enough to offer the default-address dialog.
							for (String field : new String[] { mUserAddress.getUserRealName(), mUserAddress.getMobile(),
									mUserAddress.getProvince(), mUserAddress.getCity(), mUserAddress.getArea(),
									mUserAddress.getDetailAddr() })
								if (field != null)
									addressText.append(field);
							if (!TextUtils.isEmpty(addressText)) {
								showDefaultAddressDialog(address,position);
							} else {
								showNoAddressDialog();
							}
						}
	            } catch (Exception e) {
	            	AppContext.showToast(R.string.error_api_data_format);
	            }
			}
		});

	
	}

	/**
	 * 显示默认地址
	 * @param address
	 * @param position 
	 */
	private void showDefaultAddressDialog(String address, final int position) {
		final CommonDialog dialog = DialogHelper.getPinterestDialog(getActivity());
		String m_context = String.format("默认收货地址为:<br/><font color='#ED7020'>%s</font>", address);
		dialog.setMessage(Html.fromHtml(m_context));
		// Cancels without exchanging and sends the user to the address page to change it.
		dialog.setNegativeButton("更换地址", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.USER_ADDRESS);
			}
		});
		dialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only this button starts the exchange for the carried position.
				dialog.dismiss();
				excPrizeGood(position);
			}
		});
		dialog.show();
	}

	/**
	 * 显示未填写收货地址的提示
	 */
	private void showNoAddressDialog() {
		final CommonDialog dialog = DialogHelper.getPinterestDialog(getActivity());
		// String.format has no arguments here, so the text passes through unchanged and only the
		// br tag splits the message into two lines.
		String m_context = String.format("您还未填写收货信息<br/>必须填写后才可以兑换");
		dialog.setMessage(Html.fromHtml(m_context));
		dialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.setPositiveButton("填写地址", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.USER_ADDRESS);
			}
		});
		dialog.show();
	}

	
}
