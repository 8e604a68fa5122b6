/*
 * Binds a phone number to the account, or replaces it, after the user enters an SMS verification
 * code. When the fragment gets arguments, the old number is shown in a locked field; otherwise the
 * user types one, and watchers enable the verification link and the confirm button. Tapping the
 * link asks the server for a code and starts a 50 s countdown on the link, driven by delayed posts
 * that share stopCountdown and countdownTick with setCheckCodeEnabled. The confirm button sends
 * the number and code for checking, and an OK reply opens the new-phone page.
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
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.SimpleTextWatcher;
import com.telvetix.app.util.StringUtils;
import com.telvetix.app.util.UIHelper;
import com.telvetix.test.ApiBean;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;

/**
 * 设置手机号的界面
 * 
 */
public class UserSetPhonelFragment extends BaseFragment {

	protected static final String TAG = UserSetPhonelFragment.class
			.getSimpleName();

	public static final String BUNDLE_KEY_OLD_PHONE = "BUNDLE_KEY_OLD_PHONE";

	public static final int REQUEST_CODE_INIT = 0;

	@SuppressWarnings("unused")
	@InjectView(R.id.tv_verification)
	TextView tv_verification;

	@InjectView(R.id.iv_phone_code)
	ImageView iv_phone_code;

	@InjectView(R.id.et_phone)
	EditText et_phone;

	@InjectView(R.id.iv_clear_phone)
	View iv_clear_phone;

	@SuppressWarnings("unused")
	@InjectView(R.id.ll_set_phone)
	View ll_set_phone;

	@InjectView(R.id.iv_phone)
	ImageView iv_phone;

	@InjectView(R.id.btn_determine)
	Button btn_determine;

	@InjectView(R.id.et_phone_code)
	EditText et_phone_code;

	private boolean stopCountdown = true;// 是否停止倒计时（没有倒计时在走时为 true）
	private Runnable countdownTick;// 倒计时中还没执行的下一步

	private final TextWatcher PhoneWatcher = new SimpleTextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// The clear icon shows only while the phone field holds text.
			iv_clear_phone.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE
					: View.VISIBLE);
			iv_phone.setImageResource(R.drawable.user_accout_over);

			// A phone number of 11 or more characters enables the verification link, unless a
			// countdown is running. The confirm button also needs a non-empty code. Shorter input
			// disables both.
			if (s.length() >= 11) {
				if (!et_phone_code.getText().toString().isEmpty()) {
					btn_determine.setEnabled(true);
				}
				tv_verification.setEnabled(stopCountdown);
			} else {
				btn_determine.setEnabled(false);
				tv_verification.setEnabled(false);
			}
		}
	};

	/**
	 * Only enables the confirm button when the code is non-empty; it never disables it and does
	 * not look at the phone length, so deleting the code leaves the button as it was.
	 */
	private final TextWatcher checkWatcher = new SimpleTextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (!et_phone_code.getText().toString().isEmpty()) {
				btn_determine.setEnabled(true);
			}
			iv_phone_code.setImageResource(R.drawable.user_pwd_over);
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_user_set_mobile_phone,
				container, false);

		initViews(view);
		// Any arguments bundle switches to replace mode: the old number, or "" if absent, is shown
		// and locked, and the button text is replaced.
		Bundle args = getArguments();

		if (args != null) {
			String old_phone = args.getString(BUNDLE_KEY_OLD_PHONE, "");
			// setText fires PhoneWatcher, which can make the clear icon visible, so hiding it must
			// come after this line.
			et_phone.setText(old_phone);
			et_phone.setEnabled(false);
			iv_clear_phone.setVisibility(View.GONE);
			btn_determine.setText("更换");
		}
		// Runs after setText, so the button starts disabled in both modes whatever the watcher
		// did.
		btn_determine.setEnabled(false);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 告诉FragmentActivity，Fragment需要处理菜单事件
		setHasOptionsMenu(true);
	}

	private void initViews(View view) {

		// Every view PhoneWatcher and checkWatcher touch is looked up before the watchers are
		// attached, so a text change never sees an unassigned field.
		ll_set_phone = view.findViewById(R.id.ll_set_phone);
		iv_clear_phone = view.findViewById(R.id.iv_clear_phone);
		tv_verification = (TextView) view.findViewById(R.id.tv_verification);
		et_phone_code = (EditText) view.findViewById(R.id.et_phone_code);
		btn_determine = (Button) view.findViewById(R.id.btn_determine);

		iv_phone_code = (ImageView) view.findViewById(R.id.iv_phone_code);
		iv_phone = (ImageView) view.findViewById(R.id.iv_phone);

		iv_phone.setOnClickListener(this);
		iv_phone_code.setOnClickListener(this);
		ll_set_phone.setOnClickListener(this);
		tv_verification.setOnClickListener(this);
		tv_verification.setEnabled(false);
		btn_determine.setOnClickListener(this);
		btn_determine.setEnabled(false);
		iv_clear_phone.setOnClickListener(this);
		et_phone = (EditText) view.findViewById(R.id.et_phone);

		et_phone.addTextChangedListener(PhoneWatcher);
		et_phone_code.addTextChangedListener(checkWatcher);

		// The phone field is editable for a first binding; onCreateView makes it read-only when an
		// old phone is passed in.
		et_phone.setEnabled(true);
		et_phone_code.setFocusable(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_determine:
			// The wait dialog is shown before the request and hidden in both callbacks of
			// bandCheckVcode.
			showWaitDialog(R.string.progress_submit);
			bandCheckVcode();
			break;
		case R.id.iv_clear_phone:
			// Clearing the text fires PhoneWatcher, which disables the confirm button and the
			// verification link.
			et_phone.getText().clear();
			et_phone.requestFocus();
			break;
		case R.id.tv_verification:
			handleGetCheckCode();
			break;
		}
	}

	private void bandCheckVcode() {

		String Etphone = et_phone.getText().toString();
		// Sent to the server as a fixed operation type with the number and code.
		int api_opType = 1;
		String vcode = et_phone_code.getText().toString();
		GameCatApi.checkVcode(Etphone, vcode, api_opType,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] bytes) {
						String mjson = JsonUtil
								.ConvertStream2Json(new ByteArrayInputStream(
										bytes));
						ApiBean mApiBean = JSON.parseObject(mjson,
								ApiBean.class);

						String sateCode = mApiBean.getCode();
						// A rejected code shows the server message and re-enables the link, which
						// also ends any running countdown.
						if (!ApiBean.checkOK(sateCode)) {
							AppContext.showToast(mApiBean.getMessage());
							setCheckCodeEnabled(true);
						} else if (getActivity() != null) {// 回复到达前已离开本页时不再打开

							UIHelper.showCustomActionBarBack(getActivity(),
									SimpleBackPage.REPLANEW_PHONE);
						}
						// Hidden after either branch, so the dialog closes whether or not the page
						// opens.
						hideWaitDialog();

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

	/**
	 * 获取验证码
	 * 
	 */
	private void handleGetCheckCode() {

		String Etphone = et_phone.getText().toString();

		// An empty number only shows a toast and sends nothing.
		if (StringUtils.isEmpty(Etphone)) {
			AppContext.showToastShort(R.string.tip_please_input_username);
		} else {
			GameCatApi.getCheckCode(Etphone, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes,
						Throwable throwable) {
					AppContext.showToast(R.string.tip_error_for_network);
					setCheckCodeEnabled(true);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] bytes) {
					String mjson = JsonUtil
							.ConvertStream2Json(new ByteArrayInputStream(bytes));
					ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);

					String sateCode = mApiBean.getCode();
					if (!ApiBean.checkOK(sateCode)) {
						AppContext.showToast(mApiBean.getMessage());
						setCheckCodeEnabled(true);
					}
				}
			});
			// The link turns red and is disabled at once, which also removes a countdown step
			// still pending.
			tv_verification.setTextColor(Color.RED);
			setCheckCodeEnabled(false);
			// The countdown starts without waiting for the server reply.
			Countdown(50);
		}
	}

	/**
	 * 设置获取验证码
	 */
	private void setCheckCodeEnabled(boolean isAction) {
		// Setting stopCountdown to true makes the pending countdown step do nothing, which ends
		// the chain. Setting it to false lets a newly started countdown run; an old step still
		// pending is removed first, or it would go on beside the new chain.
		if (isAction) {// 可发送
			// Any pending countdown step now does nothing when it runs, which ends the chain.
			stopCountdown = true;
			tv_verification.setEnabled(true);
			tv_verification.setText("重新获取");
		} else {
			tv_verification.removeCallbacks(countdownTick);
			stopCountdown = false;
			tv_verification.setEnabled(false);
			tv_verification.setFocusable(true);
		}
	}

	/**
	 * 倒计时重復
	 */
	private void Countdown(final int icount) {
		// Each step posts one Runnable 1000 ms later and stores it in countdownTick so
		// setCheckCodeEnabled can remove it. Countdown(50): after 1 s the link shows "50s" and
		// Countdown(49) is posted, and so on down to "1s" at 50 s; the step with 0 at 51 s
		// re-enables the link.
		tv_verification.postDelayed(countdownTick = new Runnable() {
			@Override
			public void run() {
				// stopCountdown is read when the step runs, not when it is posted, so a step
				// already queued does nothing once the flag is true.
				if (!stopCountdown) {
					if (icount > 0) {
						tv_verification.setText(icount + "s");
						Countdown(icount - 1);
					} else {
						setCheckCodeEnabled(true);
					}
				}
			}
		}, 1000);
	}

}
