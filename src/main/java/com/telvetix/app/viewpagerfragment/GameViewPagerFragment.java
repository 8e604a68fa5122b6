/*
 * Shows the detail page for one game: five tabs of per-game content, a top image, action-bar
 * subscribe and unsubscribe controls, and a download button. The game id comes from the fragment
 * arguments in onCreate and is used for the tab bundles and every request. onViewCreated binds
 * views, wires the download button and then requests the game header. The header response fills
 * the image, the action bar and the mbean field that the download click later reads. The subscribe
 * and cancel responses only switch which action-bar control is shown, through
 * changeActionBarMethodImg.
 */
package com.telvetix.app.viewpagerfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.AppDataManager;
import com.telvetix.app.R;
import com.telvetix.app.adapter.ViewPageFragmentAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseGameViewPagerFragment;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.fragment.NewServiceDateOpenFragment;
import com.telvetix.app.fragment.OneGameEvaluationFragment;
import com.telvetix.app.fragment.OneGameGiftFragment;
import com.telvetix.app.fragment.OneGameNewsFragment;
import com.telvetix.app.fragment.OneGameRaidersFragment;
import com.telvetix.app.interf.DownloadHttpCallBack;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.interf.OnTabReselectListener;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.LogOutDialog;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.PluginUtil;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.ApiBean;
import com.telvetix.test.GameItem;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;
import org.kymjs.kjframe.KJBitmap;

public class GameViewPagerFragment extends BaseGameViewPagerFragment implements
		OnTabReselectListener {

	private static final String TAG = GameViewPagerFragment.class
			.getSimpleName();
	/**
	 * Loader for the top advertisement image, used in fillUI.
	 */
	private final KJBitmap kjb = new DefaultKJBitmap(0f, DefaultKJBitmap.DrawableType.FULL);
	private String gameId = "";
	/**
	 * Set only by fillUI after a successful header load; the download click reads the package name
	 * and item from it.
	 */
	private GameItem mbean;
	TextView tv_custom_method;
	ImageView iv_custom_more;
	ImageView iv_top_image;

	/**
	 * Handles the header request sent from onViewCreated: the body is read into a JSON string,
	 * wrapped as an ApiBean, and only an OK code has its data parsed into a GameItem for fillUI.
	 */
	final AsyncHttpResponseHandler getHeadhandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			AppContext.showToast(R.string.tip_error_for_network);

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(
					responseBody));
			ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
			String sateCode = mApiBean.getCode();
			if (ApiBean.checkOK(sateCode)) {
				String mdata = mApiBean.getData();
				// This local shadows the field; fillUI stores it into the field.
				GameItem mbean = JSON.parseObject(mdata, GameItem.class);
				fillUI(mbean);
			} else {
				AppContext.showToast(mApiBean.getMessage());
			}
		}
	};

	/**
	 * Response to the subscribe request; the wait dialog shown in onClick is hidden on every path,
	 * failure included.
	 */
	final AsyncHttpResponseHandler sub_handler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			hideWaitDialog();
			AppContext.showToast(R.string.tip_error_for_network);

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(
					responseBody));
			ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
			String sateCode = mApiBean.getCode();
			if (ApiBean.checkOK(sateCode)) {
				hideWaitDialog();
				// true hides the subscribe text and shows the more icon, so the page now offers
				// unsubscribing.
				changeActionBarMethodImg(true);
				AppContext.showToast(R.string.tip_subscribe_success);
			} else {
				hideWaitDialog();
				AppContext.showToast(mApiBean.getMessage());
			}
		}
	};

	/**
	 * Response to the unsubscribe request made from the dialog; it mirrors sub_handler with the
	 * opposite state.
	 */
	final AsyncHttpResponseHandler cancel_handler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2,
				Throwable arg3) {
			hideWaitDialog();
			AppContext.showToast(R.string.tip_error_for_network);

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(
					responseBody));
			ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
			String sateCode = mApiBean.getCode();
			if (ApiBean.checkOK(sateCode)) {
				changeActionBarMethodImg(false);
				AppContext.showToast(R.string.tip_unSubscribe_success);
				hideWaitDialog();
			} else {
				hideWaitDialog();
				AppContext.showToast(mApiBean.getMessage());
			}
		}
	};

	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		// The string array must have at least five entries, since indexes 0 to 4 are read.
		String[] title = getResources().getStringArray(
				R.array.game_viewpage_arrays);
		adapter.addTab(title[0], "new_tweets", OneGameNewsFragment.class,
				getBundle(0));
		adapter.addTab(title[1], "hot_tweets",
				OneGameRaidersFragment.class, getBundle(-1));
		adapter.addTab(title[2], "my_tweets",
				OneGameEvaluationFragment.class, getBundle(1));
		adapter.addTab(title[3], "my_tweets", OneGameGiftFragment.class,
				getBundle(1));
		adapter.addTab(title[4], "my_tweets",
				NewServiceDateOpenFragment.class, getBundle(1));
	}

	/**
	 * Every tab gets the same bundle: the game id and the ONE_GAME_SERVICE flag set to true.
	 */
	private Bundle getBundle(int catalog) {
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLE_KEY_MID", gameId);
		bundle.putBoolean("ONE_GAME_SERVICE", true);
		return bundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			gameId = args.getString("BUNDLE_KEY_MID");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();
		// Sent after initView and initData so that the views and the download listener already
		// exist when the response calls fillUI.
		GameCatApi.get_web_gameHead(gameId, getHeadhandler);
	}

	@Override
	public void onClick(View v) {
		// A user who is not logged in gets the login page, and super.onClick is not called.
		if (AppContext.getInstance().isLogin()) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.tv_custom_method:
				showWaitDialog(R.string.progress_submit);
				GameCatApi.get_subscribeGame(gameId, sub_handler);
				break;
			case R.id.iv_custom_more:
				// The logout dialog is reused as a confirmation dialog; its OK button is
				// relabelled and starts the unsubscribe request.
				final LogOutDialog dialog = new LogOutDialog(getActivity());
				((Button) dialog.findViewById(R.id.btn_logout_ok))
						.setText("取消订阅");
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setOnPlatformClickListener(new LogOutDialog.OnChangePlatformClick() {
					@Override
					public void onPlatformClick(int id) {
						switch (id) {
						case R.id.btn_logout_ok:
							showWaitDialog(R.string.progress_submit);
							GameCatApi.get_cancelSubscription(gameId,
									cancel_handler);
							break;

						default:
							break;
						}
						// Dismisses on any button, whether or not a request was sent.
						dialog.dismiss();
					}
				});
				dialog.show();

				break;
			default:
				break;
			}
		} else {
			UIHelper.showCustomActionBarBack(getActivity(),
					SimpleBackPage.USER_LOGIN);
		}
	}

	@Override
	public void initView(View view) {
		Bundle args = getArguments();
		if (args != null) {
			iv_top_image = (ImageView) view.findViewById(R.id.iv_top_image);
			int catalog = args.getInt("BUNDLE_KEY_CATALOG", 0);
			// The catalog is 1-based: catalog 3 selects index 2, the third tab.
			mViewPager.setCurrentItem(catalog - 1);
		}
	}

	private void fillUI(GameItem mbean) {
		if (mbean != null) {
			kjb.display(iv_top_image, mbean.getAdvImgUrl());
			initActionBarLayout(mbean);
			// The download button is shown only when both the package name and the download URL
			// are non-empty.
			if (!mbean.getPackageName().equals("")
					&& !mbean.getDownloadUrl().equals(""))
				ll_download.setVisibility(View.VISIBLE);
			// The field is assigned after the UI calls, so the download listener sees the item
			// that was last displayed.
			this.mbean = mbean;
		}

	}

	@Override
	public void initData() {
		ll_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWaitDialog(R.string.progress_submit);
				// The package check runs off the UI thread; its result is posted back with
				// runOnUiThread. The activity is taken now: the page may be closed before the
				// check ends, and then getActivity() is null.
				final FragmentActivity activity = getActivity();
				new Thread() {
					@Override
					public void run() {
						// PluginUtil checks whether the package is already present; this runs on
						// the new thread, not the UI thread.
						boolean isExist = PluginUtil.getInstance(activity)
								.isExistPackageName(mbean.getPackageName());
						// If it is present, the wait dialog is hidden and a toast says so; no
						// download starts.
						if (isExist) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									hideWaitDialog();
									AppContext.showToast("本地已存在");
								}
							});
						} else {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// The download is queued through AppDataManager and written to
									// the store path that it gives for this item.
									AppDataManager
											.getAppDataManager(activity)
											.download(
													mbean,
													new DownloadHttpCallBack(
															AppDataManager
																	.getAppDataManager(
																			activity)
																	.getStoreFilePath(
																			mbean)) {
														@Override
														public void onFailure(
																int errorNo,
																String strMsg) {
															// This failure path shows the message but does not
															// hide the wait dialog; only OnBackResult does that.
															AppContext
																	.showToast(strMsg);
														}
													}, new ICallbackResult() {

														@Override
														public void OnBackResult(
																Object value) {
															// The value is taken as a Boolean; the toast appears
															// only when it is true, but the dialog is hidden
															// either way.
															boolean result = (Boolean) value;
															hideWaitDialog();
															if (result) {
																AppContext
																		.showToast("已加入下载队列");
															}
														}
													});

								}
							});
						}
					}
				}.start();
			}
		});
	}

	@Override
	public void onTabReselect() {
		try {
			// The child fragment is found by the pager index, so the list order must match the tab
			// order. A null fragment list throws a NullPointerException, which is caught, and the
			// reselect then does nothing.
			int currentIndex = mViewPager.getCurrentItem();
			Fragment currentFragment = getChildFragmentManager()
					.getFragments().get(currentIndex);
			if (null != currentFragment) {
				if (currentFragment instanceof OnTabReselectListener) {
					OnTabReselectListener listener = (OnTabReselectListener) currentFragment;
					listener.onTabReselect();
				}
			}
		} catch (NullPointerException npe) {
		}
	}

	/**
	 * Both controls are hidden first, then changeActionBarMethodImg shows the one that fits the
	 * subscribe state. For example, a game already subscribed shows the more icon, and the
	 * subscribe text stays hidden.
	 */
	private void initActionBarLayout(GameItem mbean) {
		boolean isCustomBarBack = getActivity() instanceof CustomActionBarBackActivity;
		if (isCustomBarBack) {
			CustomActionBarBackActivity mActivity = (CustomActionBarBackActivity) getActivity();
			View actionbarLayout = mActivity.actionbarLayout;
			// The buttons are wired only in a CustomActionBarBackActivity whose display type is
			// DISPLAY_DEFAULT_METHOD_IMG.
			if (null != actionbarLayout
					&& mActivity.getCurDisplayType() == CustomActionBarBackActivity.DISPLAY_DEFAULT_METHOD_IMG) {
				tv_custom_method = (TextView) actionbarLayout
						.findViewById(R.id.tv_custom_method);
				tv_custom_method.setText("订阅");
				tv_custom_method.setOnClickListener(this);
				tv_custom_method.setVisibility(View.GONE);

				iv_custom_more = (ImageView) actionbarLayout
						.findViewById(R.id.iv_custom_more);
				iv_custom_more.setImageResource(R.drawable.actionbar_more_normal);
				iv_custom_more.setOnClickListener(this);
				iv_custom_more.setVisibility(View.INVISIBLE);

				changeActionBarMethodImg(mbean.getIsSubscribe());
				mActivity.setTitle(mbean.getName());

			}
		}

	}

	/**
	 * Requires initActionBarLayout to have found both views. Exactly one of the two is visible
	 * after the call: the text when isSub is false, the icon when it is true.
	 */
	private void changeActionBarMethodImg(boolean isSub) {
		if (isSub) {
			tv_custom_method.setVisibility(View.GONE);
			iv_custom_more.setVisibility(View.VISIBLE);
		} else {
			tv_custom_method.setVisibility(View.VISIBLE);
			iv_custom_more.setVisibility(View.GONE);
		}
	}
}
