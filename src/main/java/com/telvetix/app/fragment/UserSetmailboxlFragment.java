/*
 * A fragment that binds a new email address to the account after a verification code has been
 * mailed to it. Tapping the code text sends the code request, disables that text and starts a
 * one-second countdown posted on the same view. The countdown and network callbacks share
 * stopCountdown and countdownTick to decide when the text becomes clickable again. Tapping the
 * confirm button submits the address and code. On success it refreshes the user info and then
 * opens the user info page.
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
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.SimpleTextWatcher;
import com.telvetix.app.util.StringUtils;
import com.telvetix.app.util.UIHelper;
import com.telvetix.test.ApiBean;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;

/** 
 * 类说明  设置邮箱   
 */
public class UserSetmailboxlFragment extends BaseFragment {

	protected static final String TAG = UserSetmailboxlFragment.class.getSimpleName();
	
	@InjectView(R.id.iv_verification_code) ImageView iv_verification_code;
	@InjectView(R.id.btn_boxdetermine) Button btn_boxdetermine;
	@InjectView(R.id.iv_clear_mailbox) View iv_clear_mailbox;
	@InjectView(R.id.ll_set_mailbox) View ll_set_mailbox;
	@InjectView(R.id.et_verification_code) EditText et_verification_code;
	@InjectView(R.id.iv_mailbox) ImageView iv_mailbox;//左邮箱图片
	@InjectView(R.id.et_mailbox) EditText et_mailbox;
	@InjectView(R.id.tv_box_pwd) TextView tv_box_pwd;
	/**
	 * Checked by every pending countdown tick; once true, the tick does nothing and the chain of
	 * posted ticks ends.
	 */
	private boolean stopCountdown = false;
	private Runnable countdownTick;// 倒计时中还没执行的下一步
	
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_user_secure_mailbox, container, false);
		initViews(view);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	private void initViews(View view)  
	{
		// Each field is looked up directly in the freshly inflated view. A missing id gives null,
		// and the listener calls below would then throw.
		ll_set_mailbox = view.findViewById(R.id.ll_set_mailbox);
		tv_box_pwd = (TextView) view.findViewById(R.id.tv_box_pwd);
		iv_clear_mailbox = view.findViewById(R.id.iv_clear_mailbox);
		btn_boxdetermine = (Button) view.findViewById(R.id.btn_boxdetermine);
		iv_mailbox = (ImageView) view.findViewById(R.id.iv_mailbox);
		iv_verification_code = (ImageView) view.findViewById(R.id.iv_verification_code); 
		// Six views send clicks to this fragment, but onClick has cases for only three of them;
		// the rest reach only super.onClick and the default case.
		iv_verification_code.setOnClickListener(this);
		iv_mailbox.setOnClickListener(this);
		ll_set_mailbox.setOnClickListener(this);
		tv_box_pwd.setOnClickListener(this);
		iv_clear_mailbox.setOnClickListener(this);
		btn_boxdetermine.setOnClickListener(this);
		
		
		et_mailbox = (EditText) view.findViewById(R.id.et_mailbox);
		// Both watchers are field initializers, so they already exist when onCreateView reaches
		// this point.
		et_mailbox.addTextChangedListener(mailboxWatcher);
		
		et_verification_code = (EditText) view.findViewById(R.id.et_verification_code);
		et_verification_code.addTextChangedListener(Verification);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
			case R.id.iv_clear_mailbox: //清空邮箱
				// Clearing the text fires mailboxWatcher, which hides the clear icon again because
				// the text is now empty.
				et_mailbox.getText().clear();
				et_mailbox.requestFocus();
				break;
				
			case R.id.tv_box_pwd: //获取验证码
				handleGetCheckCode();
				break;
				
			case R.id.btn_boxdetermine:
				handChangeEmail();
				break;
				
			default:
				break;
		}
	}
	
	
	/**
	 * 绑定邮箱
	 */
	private void handChangeEmail(){
		// The dialog stays up through the follow-up user-info refresh and is hidden only when that
		// refresh reports back. On a rejected code or a network failure it is hidden at once.
		showWaitDialog(R.string.progress_submit);
		
		// Both values are sent exactly as typed, with no local email check as in
		// handleGetCheckCode. The server's code and message decide the outcome.
		String newEmail = et_mailbox.getText().toString();
		String vcode = et_verification_code.getText().toString();
		
		GameCatApi.updateBindEmail(newEmail, vcode, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
				// 请求结果
				ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
				String sateCode = mApiBean.getCode();
				if(ApiBean.checkOK(sateCode)){
					// 刷新用户信息
					AppContext.getInstance().getApiUserInfo(true, new ICallbackResult(){

						@Override
						public void OnBackResult(Object result) {
							hideWaitDialog();
							boolean ok = (Boolean) result;
							if(ok){
								handleBackUserSuccess();
							}
						}
					});
				}else{
					hideWaitDialog();
					AppContext.showToast(mApiBean.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBytes, Throwable error) {
				hideWaitDialog();
				AppContext.showToast(R.string.tip_error_for_network);
			}
			
		});
	}
	
	private void handleBackUserSuccess(){
		if (getActivity() == null) //回复到达前已离开本页
			return;
		UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.USER_INFO);
	}
	
	
	
	/**
	 *  发送验证码
	 */
	private void handleGetCheckCode(){
		String Etmailbox =et_mailbox.getText().toString();
		//验证邮箱是否正确
		if(!StringUtils.isEmail(Etmailbox))
			AppContext.showToastShort(R.string.tip_true_mailbox);
		else {
			// The request runs asynchronously, so the text is disabled and the countdown started
			// below before any reply arrives.
			GameCatApi.getEmailVcode(Etmailbox, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBytes, Throwable error) {
					AppContext.showToast(R.string.tip_error_for_network);
					// Re-enabling sets stopCountdown, so the running countdown stops at its next
					// tick instead of overwriting the retry text.
					setCheckCodeEnabled(true);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] bytes) {

					String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
					// 请求结果
					ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
					String sateCode = mApiBean.getCode();
					// An OK code needs no action here; the countdown already started keeps running
					// until it ends.
					if (!ApiBean.checkOK(sateCode)) {
						AppContext.showToast(mApiBean.getMessage());
						setCheckCodeEnabled(true);
					}
					
				}
				
			});
			
			tv_box_pwd.setTextColor(Color.RED);

			//没有取消验证码时都不可再次点击
			setCheckCodeEnabled(false);
			
			// Trace for 50: after one second the text shows "50s", then one step lower each second
			// until "1s" at fifty seconds. The tick at fifty-one seconds sees 0 and re-enables the
			// text.
			Countdown(50);		
		}
		
		
	}
	
	/**
	 *  邮箱获取验证码（用于修改绑定的邮箱）
	 * @param isAction true可点击 false不可点击
	 */
	private void setCheckCodeEnabled(boolean isAction)
	{
		// true stops any pending countdown and offers a retry. false removes the old countdown's
		// pending tick (it would otherwise go on beside the new one) and clears the stop flag, so
		// a new countdown can run.
		if(isAction)
		{
			stopCountdown = true;
			tv_box_pwd.setEnabled(true);
			tv_box_pwd.setText("重新获取");
		}else{
			tv_box_pwd.removeCallbacks(countdownTick);
			stopCountdown = false;
			tv_box_pwd.setEnabled(false);
			tv_box_pwd.setFocusable(true);
		}
	}
	
	/** 倒计时 */
	private void Countdown(final int icount)
	{
		// Each call posts exactly one Runnable one second later and keeps it in countdownTick.
		// setCheckCodeEnabled(false) can then remove that still-pending tick before a new
		// countdown starts.
		tv_box_pwd.postDelayed(countdownTick = new Runnable() {
			
			@Override
			public void run() {
				// Checked only when the tick runs, so a stop takes effect at the next tick, not
				// immediately.
				if(!stopCountdown)
				{
					if(icount > 0)
					{
						tv_box_pwd.setText(icount+"s");
						Countdown(icount - 1);
					} else {
						setCheckCodeEnabled(true);
					}
				}
			}
			
		}, 1000);
	}
	
	/** 
	 * 邮箱监听器  
	 */
	private final TextWatcher mailboxWatcher = new SimpleTextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The clear icon is shown only while the mailbox field holds text.
			iv_clear_mailbox.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE: View.VISIBLE);
			// The left icon switches on any change, and nothing in this class sets it back.
			iv_mailbox.setImageResource(R.drawable.user_accout_over);
		}	
		
	};
	
	
	/** 
	 * 验证码监听器  
	 */
	private final TextWatcher Verification = new SimpleTextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any edit to the code field switches its icon, and nothing here restores the original
			// one.
			iv_verification_code.setImageResource(R.drawable.user_pwd_over);
		}	
		
	};
}
