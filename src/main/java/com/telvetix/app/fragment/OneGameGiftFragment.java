/*
 * Lists one game's gift packages on top of BaseListFragment. It supplies a per-game cache key,
 * fastjson parsing into GamePackageDetailList and page requests with type 4, and it refreshes on
 * every resume. Rows open the gift detail screen by package id, and the adapter is built with this
 * fragment. OnBackResult routes a claim: a guest is sent to login, a coin total below the package
 * cost opens a dialog that leads to the task page, and otherwise get_getGift runs. getGift_Handler
 * answers with a success dialog that links to the user's package page, or with a toast.
 */
package com.telvetix.app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.adapter.OneGameGiftAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.app.bean.GamePackage;
import com.telvetix.app.bean.GamePackageDetailList;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.interf.OnTabReselectListener;
import com.telvetix.app.ui.dialog.ColorDialog;
import com.telvetix.app.ui.dialog.DialogHelper;
import com.telvetix.app.ui.empty.EmptyLayout;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.UIHelper;
import com.telvetix.test.ApiBean;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

/**
 * 礼包
 */
public class OneGameGiftFragment extends BaseListFragment<GamePackage>
		implements OnTabReselectListener, ICallbackResult {

	protected static final String TAG = OneGameGiftFragment.class
			.getSimpleName();
	private static final String CACHE_KEY_PREFIX = "oneGameGift_list_";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume, including the first one after creation, reloads the list.
		onRefresh();

	}

	@Override
	protected OneGameGiftAdapter getListAdapter() {
		// The adapter receives this fragment, unlike the adapters of the other game-detail lists.
		return new OneGameGiftAdapter(this);
	}

	@Override
	protected String getCacheKeyPrefix() {
		// One cache per catalog and game.
		return CACHE_KEY_PREFIX + mCatalog + "_" + mainId;
	}

	@Override
	protected GamePackageDetailList parseList(String mdata) throws Exception {
		return JSON.parseObject(mdata,
				GamePackageDetailList.class);
	}

	@Override
	protected GamePackageDetailList readList(Serializable seri) {
		// Stays null if the cast fails: the empty catch swallows the ClassCastException, so a
		// mismatched cached object yields null instead of an error.
		GamePackageDetailList mlist = null;
		try {
			mlist = (GamePackageDetailList) seri;
		} catch (Exception e) {
		}
		return mlist;
	}

	@Override
	protected void sendRequestData() {
		// Type 4 is the value sent for this list; the other game-detail fragments send 1, 2 and 3.
		int type = 4;
		GameCatApi.get_web_gameDetail(mCurrentPage, mainId, type, mHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		GamePackage giftPackage = mAdapter.getItem(position);
		if (giftPackage != null) {
			// Opens the detail screen with the package id rather than a URL, unlike the news-style
			// fragments.
			UIHelper.showGiftDetail(view.getContext(), giftPackage.getMId());
		}
	}

	@Override
	protected void requestData(boolean refresh) {
		super.requestData(refresh);
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				requestData(true);
			}
		});
	}

	@Override
	public void onTabReselect() {
		onRefresh();
	}

	@Override
	public void OnBackResult(Object s) {

		// 判断登录
		final GamePackage mGamePackage = (GamePackage) s;
		// A guest is sent to login and nothing else happens, so the claim has to be triggered
		// again after logging in.
		if (!AppContext.getInstance().isLogin()) {
			UIHelper.showLoginActivity(getActivity());
		} else {

			// The coin total is held as a string and must parse as a float.
			String total = AppContext.getInstance().getUserInfo()
					.getGmlCoinTotal();
			Float mTotal = new Float(total);
			int totalInt = mTotal.intValue();

			// 判断猫币是否足够
			String number = mGamePackage.getMallCoin();
			// Compared as floats. For example, a total of "12.5" against a cost of "20" gives 12.5
			// < 20, so the shortfall dialog shows and no request is sent. Equal values fall
			// through to the claim.
			if (Float.parseFloat(total) < Float.parseFloat(number)) {
				final ColorDialog dialog = DialogHelper
						.getPinterestColorDialogCancelable(getActivity());

				// The message is HTML so the current total can be colored; Html.fromHtml renders
				// it below.
				String m_context = "你当前的猫币数量为" + "<font color='#ED7020'>"
						+ total + "</font>" + "猫币，还不够领取该礼包";

				dialog.setMessage(Html.fromHtml(m_context));
				dialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				dialog.setColorPositiveButton("获得猫币",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The dialog is dismissed before opening the USER_TASK page, so it
								// is not left on screen behind that page.
								dialog.dismiss();

								UIHelper.showCustomActionBarBack(
										getActivity(), SimpleBackPage.USER_TASK);
							}
						});
				dialog.show();

			} else {

				// 领取开始
				GameCatApi.get_getGift(mGamePackage.getMId(), getGift_Handler);

			}

		}
	}

	/**
	 * Parses the claim reply as an ApiBean. An OK code hides the wait dialog and opens a
	 * two-button result dialog; any other code toasts the server's message.
	 */
	private final AsyncHttpResponseHandler getGift_Handler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, org.apache.http.Header[] headers,
				byte[] bytes) {

			try {
				String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
				ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
				String sateCode = mApiBean.getCode();
				if (ApiBean.checkOK(sateCode)) {
					hideWaitDialog();
					ColorDialog dialog = DialogHelper
							.getPinterestColorDialogCancelable(getActivity());
					String m_context = "领取成功! 礼包将存放在" + "\r\n"
							+ "<font color='#ED7020'>我的-我的礼包里</font>";

					dialog.setMessage(Html.fromHtml(m_context));
					// Cancelling also refreshes the list, so it is reloaded after a successful
					// claim.
					dialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									onRefresh();
								}
							});
					dialog.setColorPositiveButton("去看看",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									// The positive button opens the USER_PACKAGE page instead of
									// refreshing.
									UIHelper.showCustomActionBarBack(
											getActivity(),
											SimpleBackPage.USER_PACKAGE);
								}
							});
					dialog.show();

				} else {
					hideWaitDialog();
					AppContext.showToast(mApiBean.getMessage());
				}

			} catch (Exception e) {
				// Any exception from decoding or parsing, including the one thrown when parsing
				// yields no ApiBean, gives the data-format toast.
				hideWaitDialog();
				AppContext.showToast(R.string.error_api_data_format);
			}
		}

		@Override
		public void onFailure(int statusCode, org.apache.http.Header[] headers,
				byte[] bytes, Throwable error) {
			// A network failure gives the generic network toast, whatever the status code.
			hideWaitDialog();
			AppContext.showToast(R.string.tip_error_for_network);
		}
	};

}
