/*
 * A login screen fragment that inflates its layout, wires its widgets by hand, checks the input
 * and sends the username and password to the login API. A tap on the button runs onClick, then
 * handleLogin and prepareForLogin, then GameCatApi.login with mHandler. mHandler stores cookies,
 * parses the reply and either saves the user and calls handleLoginSuccess or shows the server
 * message. The view fields are filled in initViews and shared by the click handler, the text
 * watchers and the response handler. The host activity must be a CustomActionBarBackActivity,
 * because initActionBarLayout casts to it.
 */
package com.telvetix.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.api.ApiHttpClient;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseFragment;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.SimpleTextWatcher;
import com.telvetix.app.util.StringUtils;
import com.telvetix.app.util.TDevice;
import com.telvetix.app.util.TLog;
import com.telvetix.app.util.UIHelper;
import com.telvetix.test.ApiBean;
import com.telvetix.test.UserRegInfo;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.kymjs.kjframe.http.HttpConfig;

public class UserLoginDetailFragment extends BaseFragment

{
	protected static final String TAG = UserLoginDetailFragment.class
			.getSimpleName();
	/**
	 * Key under which requestCode goes back to the caller in the result intent.
	 */
	private static final String BUNDLE_KEY_REQUEST_CODE = "BUNDLE_KEY_REQUEST_CODE";
	public static final int REQUEST_CODE_INIT = 0x0;
	@InjectView(R.id.et_username)
	EditText mEtUserName;
	@InjectView(R.id.iv_clear_username)
	View mIvClearUserName;

	@InjectView(R.id.et_password)
	EditText mEtPassword;
	@InjectView(R.id.btn_login)
	Button mBtnLogin;
	@InjectView(R.id.iv_user_account)
	ImageView iv_user_account;
	@InjectView(R.id.iv_user_pwd)
	ImageView iv_user_pwd;
	@InjectView(R.id.tv_forget_pwd)
	TextView tv_forget_pwd;

	ImageView iv_eye_password;

	private String mPassword;
	private String mUserName;
	/**
	 * Always 0, which equals REQUEST_CODE_INIT, and it is what handleLoginSuccess puts into the
	 * result.
	 */
	private final int requestCode = 0;
	/**
	 * On every username edit this shows the clear icon only for non-empty text and switches the
	 * account icon to its active drawable. It also ties the login button to length: 10 characters
	 * leaves it disabled, 11 or more enables it.
	 */
	private final TextWatcher mUserNameWatcher = new SimpleTextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mIvClearUserName.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE
					: View.VISIBLE);
			iv_user_account.setImageResource(R.drawable.user_accout_over);
			if (s.length() >= 11) {
				mBtnLogin.setEnabled(true);
			} else {
				mBtnLogin.setEnabled(false);
			}

		}

	};

	@Override
	public void initData() {

	}

	/**
	 * Only swaps the password icon; unlike the username watcher it has no effect on whether login
	 * is enabled.
	 */
	private final TextWatcher mPassswordWatcher = new SimpleTextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			iv_user_pwd.setImageResource(R.drawable.user_pwd_over);

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view returned by super is discarded; the layout inflated below is what the fragment
		// shows.
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_user_login_detail,
				container, false);

		// Views are looked up and listeners attached before the view is returned, so they are
		// ready before onViewCreated runs.
		this.initViews(view);
		return view;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void initViews(View view) {
		// Runs first and uses getActivity(), which throws ClassCastException if the host is not a
		// CustomActionBarBackActivity.
		initActionBarLayout();
		mEtUserName = (EditText) view.findViewById(R.id.et_username);
		mEtPassword = (EditText) view.findViewById(R.id.et_password);
		mIvClearUserName = view.findViewById(R.id.iv_clear_username);
		iv_eye_password = (ImageView) view.findViewById(R.id.iv_eye_password);
		mBtnLogin = (Button) view.findViewById(R.id.btn_login);
		tv_forget_pwd = (TextView) view.findViewById(R.id.tv_forget_pwd);
		iv_user_account = (ImageView) view.findViewById(R.id.iv_user_account);
		iv_user_pwd = (ImageView) view.findViewById(R.id.iv_user_pwd);

		tv_forget_pwd.setOnClickListener(this);
		mIvClearUserName.setOnClickListener(this);
		iv_eye_password.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		// The button starts disabled and is enabled only by the username watcher once the text
		// reaches 11 characters.
		mBtnLogin.setEnabled(false);

		mEtUserName.addTextChangedListener(mUserNameWatcher);
		mEtPassword.addTextChangedListener(mPassswordWatcher);
	}

	/**
	 * actionbar修改
	 */
	private void initActionBarLayout() {
		CustomActionBarBackActivity mActivity = (CustomActionBarBackActivity) getActivity();
		View actionbarLayout = mActivity.actionbarLayout;

		// The custom action-bar view is relabelled and made to open registration only when the
		// layout exists and the activity is in its default display type; otherwise it is left
		// alone.
		if (actionbarLayout != null
				&& mActivity.getCurDisplayType() == CustomActionBarBackActivity.DISPLAY_DEFAULT_METHOD_NAME) {

			TextView tv_custom_method = (TextView) mActivity
					.getCustomMethodView();
			tv_custom_method.setText("注册");
			tv_custom_method.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// finish() only schedules closing, so getActivity() on the next line still
					// returns the activity used to start the registration page.
					getActivity().finish();
					UIHelper.showCustomActionBarBack(getActivity(),
							SimpleBackPage.USER_REG);
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, and then this switch handles the ids of this
		// fragment.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_clear_username:
			mEtUserName.getText().clear();
			mEtUserName.requestFocus();
			break;
		case R.id.btn_login:
			handleLogin();
			break;
		case R.id.tv_forget_pwd:
			Activity mActivity = getActivity();
			mActivity.finish();
			UIHelper.showCustomActionBarBack(getActivity(),
					SimpleBackPage.USER_FORGOT_PWD);
			break;
		// The password field is set to TYPE_NULL before the real type is applied below, so each
		// toggle passes through a reset state.
		case R.id.iv_eye_password:
			//假显示 为了让 清空
			mEtPassword.setInputType(InputType.TYPE_NULL);
			mEtPassword.requestFocus();
			// The tag holds the drawable id currently shown on the eye icon. A missing tag counts
			// as 0 and falls into the default branch, so the first tap reveals the password.
			Integer integer = (Integer) iv_eye_password.getTag();
			switch (integer == null ? 0 : integer) {
			// The icon shows the open eye, so the password is masked again and the closed-eye
			// drawable is recorded in the tag.
			case R.drawable.user_eyes_on:
				//safe
				mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				mEtPassword.requestFocus();
				iv_eye_password.setImageResource(R.drawable.user_eyes_off);
				iv_eye_password.setTag(R.drawable.user_eyes_off);
				break;
			default:
				//display text
				mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				mEtPassword.requestFocus();

				iv_eye_password.setImageResource(R.drawable.user_eyes_on);
				iv_eye_password.setTag(R.drawable.user_eyes_on);
				break;
			}
			break;
		default:
			break;
		
		}
	}

	/**
	 * Cookies are copied before the response code is checked, so a rejected login still overwrites
	 * the saved cookie.
	 */
	private final AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(final int statusCode, final Header[] headers,
				final byte[] bytes) {
			try {

				// Cookies come from the shared client's context, so they are whatever that client
				// holds after this login call.
				AsyncHttpClient client = ApiHttpClient.getHttpClient();
				CookieStore cookies = (CookieStore) client.getHttpContext()
						.getAttribute(ClientContext.COOKIE_STORE);

				if (cookies != null) {
					// Each cookie is appended as name=value followed by a semicolon; cookies a=1
					// and b=2 give "a=1;b=2;".
					String tmpcookies = "";
					for (Cookie c : cookies.getCookies()) {
						TLog.log(TAG, "cookie:" + c.getName());
						tmpcookies += c.getName() + "=" + c.getValue() + ";";
					}

					// 保存cookie
					AppContext.getInstance().setProperty("cookie", tmpcookies);
					// Re-reads the saved property back into ApiHttpClient, and also copies the
					// string into HttpConfig for the other HTTP stack.
					ApiHttpClient.setCookie(ApiHttpClient
							.getCookie(AppContext.getInstance()));
					HttpConfig.sCookie = tmpcookies;

				}
				// The reply body is parsed into ApiBean, and its data field is itself a JSON
				// string that is parsed a second time into UserRegInfo.
				String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
				ApiBean mApiBean = JSON.parseObject(mjson,ApiBean.class);
				
				String sateCode =  mApiBean.getCode();
				if (ApiBean.checkOK(sateCode)) {
					String mdata = mApiBean.getData();
					UserRegInfo mUser = JSON.parseObject(mdata,UserRegInfo.class);
					AppContext.getInstance().saveUserInfo(mUser);

					hideWaitDialog();
					handleLoginSuccess();
				} else {
					// A non-OK code logs out any stored session before showing the server's
					// message.
					AppContext.getInstance().Logout();
					hideWaitDialog();
					AppContext.showToast(mApiBean.getMessage());//错误信息是返回的json中包含的
				}

			} catch (Exception e) {
				// Any exception, such as bad JSON or a null body, is routed to onFailure with the
				// original status, so the user sees the network-error toast.
				e.printStackTrace();
				onFailure(statusCode, headers, bytes, e);
			}
		}

		@Override
		public void onFailure(int arg0, Header[] headers, byte[] bytes,
				Throwable arg3) {
			// Hides the dialog opened by handleLogin and shows the same network toast whatever the
			// cause.
			hideWaitDialog();

			AppContext.showToast(R.string.tip_error_for_network);
		}
	};

	/**
	 * login
	 */
	private void handleLogin() {
		// The fields are read only after validation. The wait dialog opened here is closed by
		// mHandler on success, on server error and on failure.
		if (prepareForLogin()) {
			mUserName = mEtUserName.getText().toString();
			mPassword = mEtPassword.getText().toString();
			showWaitDialog(R.string.progress_login);
			GameCatApi.login(mUserName, mPassword, mHandler);
		}
	}

	/**
	 * after login
	 */
	private void handleLoginSuccess() {
		// A null activity means the fragment was detached before the reply arrived, so nothing is
		// set or broadcast.
		Activity mActivity = getActivity();
		if (mActivity == null) // 回复到达前已离开本页
			return;
		Intent data = new Intent();
		data.putExtra(BUNDLE_KEY_REQUEST_CODE, requestCode);
		mActivity.setResult(Activity.RESULT_OK, data);
		// Tells receivers of this action that the logged-in user has changed before the activity
		// closes.
		mActivity.sendBroadcast(new Intent("net.oschina.action.USER_CHANGE"));
		mActivity.finish();
	}

	/**
	 * The checks run in order: network, username, then password. The first one that fails shows a
	 * short toast, focuses the field where relevant and returns false. Only emptiness is checked
	 * here; the 11-character rule lives in the username watcher.
	 */
	private boolean prepareForLogin() {
		if (!TDevice.hasInternet()) {
			AppContext.showToastShort(R.string.tip_no_internet);
			return false;
		}
		String uName = mEtUserName.getText().toString();
		if (StringUtils.isEmpty(uName)) {
			AppContext.showToastShort(R.string.tip_please_input_username);
			mEtUserName.requestFocus();
			return false;
		}
		String pwd = mEtPassword.getText().toString();
		if (StringUtils.isEmpty(pwd)) {
			AppContext.showToastShort(R.string.tip_please_input_password);
			mEtPassword.requestFocus();
			return false;
		}
		return true;
	}

}
