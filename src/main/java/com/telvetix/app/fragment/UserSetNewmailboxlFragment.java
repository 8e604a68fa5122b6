/*
 * Runs a screen where the user enters a mailbox and a verification code, in one of two modes. If
 * arguments are present, the old email is shown locked, and confirming checks the code for it and
 * then opens the replacement mailbox page. Otherwise confirming binds the entered address as the
 * new safe email, stores it in the cached user info and opens the user info page. The get-code
 * link sends a code request and starts a one-second countdown posted on that link. The countdown
 * and setCheckCodeEnabled share stopCountdown and countdownTick to stop it or restart it.
 */
package com.telvetix.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseFragment;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.SimpleTextWatcher;
import com.telvetix.app.util.StringUtils;
import com.telvetix.app.util.TDevice;
import com.telvetix.app.util.UIHelper;
import com.telvetix.test.ApiBean;
import com.telvetix.test.UserInfo;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;

public class UserSetNewmailboxlFragment extends BaseFragment {
	protected static final String TAG = UserSetNewmailboxlFragment.class
			.getSimpleName();
	public static final int REQUEST_CODE_INIT = 0;
	@InjectView(R.id.btn_boxdetermine)
	Button btn_boxdetermine;
	@InjectView(R.id.et_verification_code)
	EditText et_verification_code;
	@InjectView(R.id.ll_set_mailbox)
	View ll_set_mailbox;
	@InjectView(R.id.iv_mailbox)
	ImageView iv_mailbox;
	@InjectView(R.id.iv_clear_mailbox)
	View iv_clear_mailbox;
	@InjectView(R.id.iv_verification_code)
	ImageView iv_verification_code;
	@InjectView(R.id.tv_box_pwd)
	TextView tv_box_pwd;
	@InjectView(R.id.et_mailbox)
	EditText et_mailbox;

	private final int requestCode = REQUEST_CODE_INIT;
	/**
	 * Set when the get-code link is re-enabled; a pending tick that sees it stops without writing
	 * text or posting another.
	 */
	private boolean stopCountdown = false;
	private Runnable countdownTick;// 倒计时中还没执行的下一步
	/**
	 * True once an old email arrived in the arguments; onClick uses it to choose between checking
	 * the old mailbox and binding a new one.
	 */
	private boolean isCheckPage = false;
	/**
	 * Any non-null arguments bundle switches to check mode, even without this key, and the mailbox
	 * then shows an empty string.
	 */
	public static final String BUNDLE_KEY_OLD_EMAIL = "BUNDLE_KEY_OLD_EMAIL";
	private static final String BUNDLE_KEY_REQUEST_CODE = "BUNDLE_KEY_REQUEST_CODE";

	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_user_newmailbox,
				container, false);
		// initViews must run before the arguments are applied, since it sets the view fields used
		// below and attaches mailboxWatcher.
		initViews(rootView);
		Bundle args = getArguments();
		if (args != null) {
			// An old email was passed in: verify it before changing it
			String old_email = args.getString(BUNDLE_KEY_OLD_EMAIL, "");
			et_mailbox.setText(old_email);
			et_mailbox.setEnabled(false);
			// This must come after setText. setText fires mailboxWatcher, which would make the clear
			// icon visible again.
			iv_clear_mailbox.setVisibility(View.GONE);
			isCheckPage = true;
			((CustomActionBarBackActivity) getActivity()).setTitle("更换安全邮箱");
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Looks up every view by id itself as well as through injection, routes clicks on six views to
	 * onClick and attaches both text watchers.
	 */
	private void initViews(View view) {
		ll_set_mailbox = view.findViewById(R.id.ll_set_mailbox);
		tv_box_pwd = ((TextView) view.findViewById(R.id.tv_box_pwd));
		iv_clear_mailbox = view.findViewById(R.id.iv_clear_mailbox);
		btn_boxdetermine = ((Button) view.findViewById(R.id.btn_boxdetermine));
		iv_mailbox = ((ImageView) view.findViewById(R.id.iv_mailbox));
		iv_verification_code = (ImageView) view
				.findViewById(R.id.iv_verification_code);
		iv_verification_code.setOnClickListener(this);
		iv_mailbox.setOnClickListener(this);
		ll_set_mailbox.setOnClickListener(this);
		tv_box_pwd.setOnClickListener(this);
		iv_clear_mailbox.setOnClickListener(this);
		btn_boxdetermine.setOnClickListener(this);
		et_mailbox = ((EditText) view.findViewById(R.id.et_mailbox));
		et_mailbox.addTextChangedListener(mailboxWatcher);
		et_verification_code = (EditText) view
				.findViewById(R.id.et_verification_code);
		et_verification_code.addTextChangedListener(Verification);
	}

	public void onClick(View v) {
		super.onClick(v);
		// Only the clear, get-code and confirm ids act here; the other registered views reach only
		// super.onClick.
		switch (v.getId()) {
		case R.id.iv_clear_mailbox:
			// Clearing the Editable fires mailboxWatcher, which hides the clear icon because the
			// text is now empty.
			et_mailbox.getText().clear();
			et_mailbox.requestFocus();
			break;
		case R.id.tv_box_pwd:
			handleGetCheckCode();
			break;
		case R.id.btn_boxdetermine:
			if (isCheckPage) {
				handleCheckAndNext();
			} else {
				handleBox();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only a well-formed address is sent. The link is disabled and the countdown started right
	 * after sending, without waiting for the reply. A network failure or a non-OK code re-enables
	 * the link, which stops the countdown at its next tick, while an OK reply leaves it running.
	 */
	private void handleGetCheckCode() {
		String Etmailbox = et_mailbox.getText().toString();
		if (!(StringUtils.isEmail(Etmailbox))) {
			AppContext.showToastShort(R.string.tip_true_mailbox);
		} else {
			GameCatApi.getEmailVcode(Etmailbox,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							AppContext.showToast(R.string.tip_error_for_network);
							setCheckCodeEnabled(true);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] bytes) {
							String mjson = JsonUtil
									.ConvertStream2Json(new ByteArrayInputStream(
											bytes));
							ApiBean mApiBean = JSON.parseObject(mjson,
									ApiBean.class);
							String sateCode = mApiBean.getCode();
							if (!ApiBean.checkOK(sateCode)) {
								AppContext.showToast(mApiBean.getMessage());
								setCheckCodeEnabled(true);
							}
						}
					});

			tv_box_pwd.setTextColor(Color.RED);
			setCheckCodeEnabled(false);
			// Worked example: one second later the first tick shows 50s, then 49s and so on down
			// to 1s, and the 51st tick re-enables the link, about 51 seconds after the tap.
			Countdown(50);
		}
	}

	/**
	 * Passing true sets stopCountdown so the pending tick does nothing. Passing false removes that
	 * pending tick (seeing the flag cleared, it would go on beside the new countdown) and clears
	 * the flag, which must happen before Countdown is called or the first tick would be skipped.
	 */
	private void setCheckCodeEnabled(boolean isAction) {
		if (isAction) {
			stopCountdown = true;
			tv_box_pwd.setEnabled(true);
			tv_box_pwd.setText("重新获取");
		} else {
			tv_box_pwd.removeCallbacks(countdownTick);
			stopCountdown = false;
			tv_box_pwd.setEnabled(false);
			tv_box_pwd.setFocusable(true);
		}
	}

	/**
	 * Shows the clear icon only while the mailbox holds text, using INVISIBLE so its space stays
	 * when empty, and switches the mailbox icon to its active image on any change, clearing
	 * included.
	 */
	private final TextWatcher mailboxWatcher = new SimpleTextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			iv_clear_mailbox.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE
					: View.VISIBLE);
			iv_mailbox
					.setImageResource(R.drawable.user_accout_over);

		}
	};

	/**
	 * Switches the code icon to its active image on any edit; nothing here switches it back.
	 */
	private final TextWatcher Verification = new SimpleTextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			iv_verification_code.setImageResource(R.drawable.user_pwd_over);

		}
	};
	/**
	 * Reply handler for binding a new mailbox. On an OK code it writes the field's text into the
	 * cached UserInfo and opens the user info page. The address is read from the field when the
	 * reply arrives, not when the request was sent.
	 */
	private final AsyncHttpResponseHandler boxHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(
					bytes));
			ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
			String sateCode = mApiBean.getCode();
			// Closed before branching so that both outcomes dismiss the dialog shown by handleBox.
			hideWaitDialog();
			if (ApiBean.checkOK(sateCode)) {
				String newEmail = et_mailbox.getText().toString();
				UserInfo curUserInfo = AppContext.getInstance().getUserInfo();
				curUserInfo.setSafeEmail(newEmail);
				handleBackUserInfo();
			} else {
				AppContext.showToast(mApiBean.getMessage());
			}
		}

		@Override
		public void onFailure(int i, Header[] headers, byte[] bytes,
				Throwable throwable) {
			hideWaitDialog();
			AppContext.showToast(R.string.tip_error_for_network);
		}
	};

	// Ticks once per second until the count reaches zero or is stopped
	private void Countdown(final int icount) {
		// Each call posts one tick and stores it in countdownTick, so only the newest pending tick
		// can be removed. A tick either writes icount and schedules icount - 1, or re-enables the
		// link at zero. stopCountdown is read when the tick runs, not when it is posted.
		tv_box_pwd.postDelayed(countdownTick = new Runnable() {
			public void run() {
				if (!stopCountdown) {
					if (icount > 0) {
						tv_box_pwd.setText(icount + "s");
						Countdown(icount - 1);
					} else {
						setCheckCodeEnabled(true);
					}
				}

			}
		}, 1000L);
	}

	/**
	 * prepareForBox checks only connectivity and a non-empty mailbox, so the code field may be
	 * sent empty. On an OK code the dialog closes and the replacement page opens; otherwise the
	 * message is shown and the get-code link re-enabled.
	 */
	private void handleCheckAndNext() {
		if (prepareForBox()) {
			String oldEmail = et_mailbox.getText().toString();
			String vcode = et_verification_code.getText().toString();
			showWaitDialog(R.string.progress_submit);
			int opType = 2;
			GameCatApi.checkVcode(oldEmail, vcode, opType,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int i, Header[] headers,
								byte[] bytes) {
							// Any exception while reading or parsing the reply is passed to
							// onFailure, which closes the dialog, shows the network error and
							// re-enables the link.
							try {
								String mjson = JsonUtil
										.ConvertStream2Json(new ByteArrayInputStream(
												bytes));
								ApiBean mApiBean = JSON.parseObject(mjson,
										ApiBean.class);
								String sateCode = mApiBean.getCode();
								if (ApiBean.checkOK(sateCode)) {
									if (getActivity() != null)// 回复到达前已离开本页时不再打开
										UIHelper.showCustomActionBarBack(
												getActivity(),
												SimpleBackPage.REPLACEMENT2_MAILBOX);
								} else {
									AppContext.showToast(mApiBean.getMessage());
									setCheckCodeEnabled(true);
								}
								hideWaitDialog();
							} catch (Exception e) {
								e.printStackTrace();
								onFailure(i, headers, bytes, e);
							}
						}

						@Override
						public void onFailure(int i, Header[] headers,
								byte[] bytes, Throwable throwable) {
							hideWaitDialog();
							AppContext.showToast(R.string.tip_error_for_network);
							setCheckCodeEnabled(true);
						}
					});
		}
	}

	/**
	 * Sends the entered address and code to update the binding; the wait dialog stays up until
	 * boxHandler gets a reply.
	 */
	private void handleBox() {
		if (prepareForBox()) {
			String newEmail = et_mailbox.getText().toString();
			String vcode = et_verification_code.getText().toString();
			showWaitDialog(R.string.progress_submit);
			GameCatApi.updateBindEmail(newEmail, vcode, boxHandler);
		}
	}

	private void handleBackUserInfo() {
		if (getActivity() == null)// 回复到达前已离开本页
			return;
		UIHelper.showCustomActionBarBack(getActivity(),
				SimpleBackPage.USER_INFO);
	}

	/**
	 * Returns true only when the device has a connection and the mailbox is non-empty. Each
	 * failing case shows its own toast, and an empty mailbox also takes focus. The address format
	 * is not checked here, unlike in handleGetCheckCode.
	 */
	private boolean prepareForBox() {
		if (TDevice.hasInternet()) {
			String uName = et_mailbox.getText().toString();
			if (StringUtils.isEmpty(uName)) {
				AppContext.showToastShort(R.string.tip_secure_mailbox);
				et_mailbox.requestFocus();

			} else
				return true;
		} else {
			AppContext.showToastShort(R.string.tip_no_internet);
		}
		return false;
	}
}
