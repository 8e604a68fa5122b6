/*
 * Builds the user's personal page: a header with avatar, name, level, sex and age, and a column of
 * menu rows that open other pages. onCreateView binds every view first, because fillUI
 * dereferences those fields. Each onResume draws the logged-out look, then getUserInfoRefrresh
 * reloads user info through AppContext and redraws with it. After a good load it starts one
 * request for the unread task count. mInfo holds the last loaded user info, and getNoteRunning
 * keeps that count request from overlapping itself.
 */
package com.telvetix.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.api.ApiHttpClient;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseFragment;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.widget.AvatarView;
import com.telvetix.test.ApiBean;
import com.telvetix.test.UserInfo;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;

public class MyFragment extends BaseFragment {

	protected static final String TAG = MyFragment.class.getSimpleName();

	/**
	 * Last user info taken from AppContext. It stays null until a load or the cached copy is read,
	 * and fillUI draws user data only when it is non-null and AppContext reports a login.
	 */
	private UserInfo mInfo;

	AvatarView iv_head_avatar;
	TextView tv_head_name;
	ImageView iv_head_level;
	TextView tv_head_info;
	RelativeLayout rl_my_coin;
	TextView tv_money_count;
	RelativeLayout rl_my_circle;
	RelativeLayout rl_my_task;
	TextView tv_message_mytask_unread_count;
	RelativeLayout rl_my_game;
	RelativeLayout rl_my_gift;
	RelativeLayout rl_my_forum;
	RelativeLayout rl_my_goods;
	RelativeLayout rl_download_anagement;
	RelativeLayout rl_user_feedback;
	RelativeLayout rl_system_settings;

	/**
	 * fillUI(false) puts this listener on the avatar and name, so while logged out a tap opens
	 * login instead of reaching onClick. fillUI(true) puts this fragment back as their listener.
	 */
	private View.OnClickListener goLogin = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UIHelper.showLoginActivity(getActivity());
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_my, container, false);
		// The root view also sends its clicks to onClick; its id matches no case, so it falls to
		// default.
		view.setOnClickListener(this);

		// initViews must run before any fillUI call, and fillUI is first called from onResume once
		// the view exists.
		initViews(view);
		initData();

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets to the logged-out look before the refresh below, which redraws as logged in when
		// AppContext says so. fillUI(false) still draws the cached mInfo data if it is loaded and
		// a login is reported.
		fillUI(false);
		getUserInfoRefrresh();
	}

	private void initViews(View view) {
		iv_head_avatar = (AvatarView) view.findViewById(R.id.iv_head_avatar);
		iv_head_avatar.setOnClickListener(this);
		tv_head_name = (TextView) view.findViewById(R.id.tv_head_name);
		tv_head_name.setOnClickListener(this);
		iv_head_level = (ImageView) view.findViewById(R.id.iv_head_level);
		iv_head_level.setOnClickListener(this);
		tv_head_info = (TextView) view.findViewById(R.id.tv_head_info);
		tv_head_info.setOnClickListener(this);
		rl_my_coin = (RelativeLayout) view.findViewById(R.id.rl_my_coin);
		rl_my_coin.setOnClickListener(this);
		tv_money_count = (TextView) view.findViewById(R.id.tv_money_count);
		rl_my_circle = (RelativeLayout) view.findViewById(R.id.rl_my_circle);
		rl_my_circle.setOnClickListener(this);
		rl_my_task = (RelativeLayout) view.findViewById(R.id.rl_my_task);
		rl_my_task.setOnClickListener(this);
		tv_message_mytask_unread_count = (TextView) view
				.findViewById(R.id.tv_message_mytask_unread_count);
		rl_my_game = (RelativeLayout) view.findViewById(R.id.rl_my_game);
		rl_my_game.setOnClickListener(this);
		rl_my_gift = (RelativeLayout) view.findViewById(R.id.rl_my_gift);
		rl_my_gift.setOnClickListener(this);
		rl_my_forum = (RelativeLayout) view.findViewById(R.id.rl_my_forum);
		rl_my_forum.setOnClickListener(this);
		rl_my_goods = (RelativeLayout) view.findViewById(R.id.rl_my_goods);
		rl_my_goods.setOnClickListener(this);
		rl_download_anagement = (RelativeLayout) view
				.findViewById(R.id.rl_download_anagement);
		rl_download_anagement.setOnClickListener(this);
		rl_user_feedback = (RelativeLayout) view
				.findViewById(R.id.rl_user_feedback);
		rl_user_feedback.setOnClickListener(this);
		rl_system_settings = (RelativeLayout) view
				.findViewById(R.id.rl_system_settings);
		rl_system_settings.setOnClickListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		final int id = v.getId();
		switch (id) {
			// No login check here: once fillUI has drawn the logged-out state, goLogin handles the
			// avatar, so this case runs only after a logged-in redraw or before the first fillUI.
			case R.id.iv_head_avatar:
				UIHelper.showCustomActionBarBack(getActivity(),
						SimpleBackPage.USER_INFO);
				break;
			case R.id.rl_my_coin:
				// The login check sits inside each case and uses break to skip the page launch;
				// the rows below repeat this pattern.
				if (!AppContext.getInstance().isLogin()) {
					UIHelper.showLoginActivity(getActivity());
					break;
				}
				UIHelper.showCustomActionBarBack(getActivity(),
						SimpleBackPage.USER_MONEY);
				break;
			case R.id.rl_my_circle:
				if (!AppContext.getInstance().isLogin()) {
					UIHelper.showLoginActivity(getActivity());
					break;
				}
				UIHelper.showCustomActionBarBack(getActivity(),
						SimpleBackPage.USER_MEOW_RING);
				break;
			case R.id.rl_my_task:
				if (!AppContext.getInstance().isLogin()) {
					UIHelper.showLoginActivity(getActivity());
					break;
				}
				UIHelper.showCustomActionBarBack(getActivity(),
						SimpleBackPage.USER_TASK);
				break;
			case R.id.rl_my_game:
				if (!AppContext.getInstance().isLogin()) {
					UIHelper.showLoginActivity(getActivity());
					break;
				}
				UIHelper.showCustomActionBarBack(getActivity(),
						SimpleBackPage.USER_GAME);
				break;
			case R.id.rl_my_gift:
				if (!AppContext.getInstance().isLogin()) {
					UIHelper.showLoginActivity(getActivity());
					break;
				}
				UIHelper.showCustomActionBarBack(getActivity(),
						SimpleBackPage.USER_PACKAGE);
				break;
			case R.id.rl_my_forum:
				if (!AppContext.getInstance().isLogin()) {
					UIHelper.showLoginActivity(getActivity());
					break;
				}
				// The forum row opens ApiHttpClient.my_bbs_url in a browser instead of opening an
				// in-app page.
				UIHelper.openBrowser(getActivity(), ApiHttpClient.my_bbs_url);
				break;
			case R.id.rl_my_goods:
				if (!AppContext.getInstance().isLogin()) {
					UIHelper.showLoginActivity(getActivity());
					break;
				}
				UIHelper.showCustomActionBarBack(getActivity(),
						SimpleBackPage.USER_GOODS);
				break;
			// Downloads, feedback and settings open without a login check.
			case R.id.rl_download_anagement:
				UIHelper.showCustomActionBarBack(getActivity(),
						SimpleBackPage.USER_DOWNLOAD);
				break;
			case R.id.rl_user_feedback:
				UIHelper.showCustomActionBarBack(getActivity(),
						SimpleBackPage.FEED_BACK);
				break;
			case R.id.rl_system_settings:
				UIHelper.showSetting(getActivity());
				break;
			default:
				break;
		}

	}

	/**
	 * Takes one of two paths, chosen by AppContext.getIsAccessUserInfo(). When it is false, info
	 * is fetched and the UI is always redrawn with the outcome: success refreshes mInfo and
	 * fetches the unread count, and failure draws the logged-out look. When it is true and a login
	 * is reported, the cached info is drawn at once, then refetched and redrawn only on success.
	 * When no login is reported, nothing more happens and the reset from onResume stays.
	 */
	private void getUserInfoRefrresh() {
		if (!AppContext.getInstance().getIsAccessUserInfo()) {
			AppContext.getInstance().getApiUserInfo(true,
					new ICallbackResult() {
						@Override
						public void OnBackResult(Object s) {
							// The callback argument must be a non-null Boolean, because it is cast
							// and unboxed here.
							boolean result = (Boolean) s;
							if (result) {
								mInfo = AppContext.getInstance()
										.getUserInfo();
								doGetNoteReceive();
							}
							fillUI(result);
						}
					});
		} else {
			mInfo = AppContext.getInstance().getUserInfo();
			if (AppContext.getInstance().isLogin()) {
				// Draws the cached copy now, so the header is filled before the network answer
				// arrives.
				fillUI(true);
				AppContext.getInstance().getApiUserInfo(true,
						new ICallbackResult() {
							@Override
							public void OnBackResult(Object s) {
								boolean result = (Boolean) s;
								if (result) {
									mInfo = AppContext.getInstance()
											.getUserInfo();
									fillUI(result);
									doGetNoteReceive();
								}
							}
						});
			}

		}
	}

	/**
	 * Lets only one unread-count request run at a time. Both handler callbacks clear it, so a
	 * failed request can be retried on the next refresh.
	 */
	private boolean getNoteRunning = false;

	private void doGetNoteReceive() {
		if (!getNoteRunning) {
			getNoteRunning = true;
			GameCatApi.get_getNotReceive(getNoteReceiveHandler);
		}
	}

	/**
	 * Always starts by showing every menu row and hiding the coin count, head info and unread
	 * badge, then applies the parts that depend on islogin.
	 */
	private void fillUI(boolean islogin) {
		rl_my_coin.setVisibility(View.VISIBLE);
		rl_my_circle.setVisibility(View.VISIBLE);
		rl_my_task.setVisibility(View.VISIBLE);
		rl_my_game.setVisibility(View.VISIBLE);
		rl_my_gift.setVisibility(View.VISIBLE);
		rl_my_forum.setVisibility(View.VISIBLE);
		rl_my_goods.setVisibility(View.VISIBLE);
		rl_download_anagement.setVisibility(View.VISIBLE);
		tv_money_count.setVisibility(View.GONE);
		tv_head_info.setVisibility(View.GONE);
		tv_message_mytask_unread_count.setVisibility(View.GONE);
		if (islogin) {
			iv_head_level.setVisibility(View.VISIBLE);
			tv_money_count.setVisibility(View.VISIBLE);
			tv_head_info.setVisibility(View.VISIBLE);
			iv_head_avatar.setOnClickListener(this);
			tv_head_name.setOnClickListener(this);
		} else {
			iv_head_level.setVisibility(View.GONE);
			tv_head_name.setText(R.string.menu_head_name);
			iv_head_avatar.setImageResource(R.drawable.widget_dface);
			tv_head_name.setOnClickListener(goLogin);
			iv_head_avatar.setOnClickListener(goLogin);
		}
		// This block depends on mInfo and on the AppContext login state, not on islogin, so it can
		// run even when islogin is false.
		if (mInfo != null && AppContext.getInstance().isLogin()) {
			iv_head_avatar.setAvatarUrl(mInfo.getUserHead());

			// An empty name keeps whatever text the view already shows.
			if (!mInfo.getUserName().equals("")) {
				tv_head_name.setText(mInfo.getUserName());
			}
			tv_money_count.setText(mInfo.getGmlCoinTotal());
			// AppContext maps the experience grade to a drawable id for the level icon.
			int iExpGradeSource = AppContext.getInstance().getExpGradeResource(
					mInfo.getExpGrade());
			iv_head_level.setImageResource(iExpGradeSource);

			// Sex codes 0 and 1 each get a label, two spaces and the age. Any other code leaves
			// the text of tv_head_info unchanged.
			if (mInfo.getUserSex() == 0) {
				tv_head_info.setText("男  " + mInfo.getUserAgeNum());
			} else if (mInfo.getUserSex() == 1) {
				tv_head_info.setText("女  " + mInfo.getUserAgeNum());
			}
		}
	}

	/**
	 * Handles the unread task count response. When the code passes ApiBean.checkOK, data carries
	 * the count as a decimal string. Any other code leaves the badge as fillUI last set it, which
	 * is hidden.
	 */
	private final AsyncHttpResponseHandler getNoteReceiveHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							  Throwable error) {
			hideWaitDialog();
			AppContext.showToast(R.string.tip_error_for_network);
			getNoteRunning = false;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			hideWaitDialog();
			// Cleared before any parsing, so the guard is released whatever the body holds.
			getNoteRunning = false;
			String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(
					bytes));
			ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
			String sateCode = mApiBean.getCode();
			if (ApiBean.checkOK(sateCode)) {
				int icount = Integer.parseInt(mApiBean.getData());
				// A count of 0 hides the badge; for example, data "3" shows the badge with the
				// text 3.
				if (icount == 0) {
					tv_message_mytask_unread_count.setVisibility(View.GONE);
				} else {
					tv_message_mytask_unread_count.setVisibility(View.VISIBLE);
					tv_message_mytask_unread_count.setText(icount + "");
				}
			}
		}
	};

}
