/*
 * Runs a form that either registers an account or resets a forgotten password, chosen by the host
 * activity's page value. The user types an 11-character username, asks for a verification code,
 * then submits the code and a password. initViews wires the listeners and picks api_opType: 2 for
 * the forgot-password page and 1 otherwise. handleGetCheckCode requests the code and starts a
 * countdown on the code button, and Countdown and setCheckCodeEnabled share stopCountdown and
 * countdownTick to run and stop it. handleLogin validates through prepareForLogin, then calls
 * resetPwd with an inline handler or register with mHandler; both success paths end in
 * handleLoginSuccess.
 */
package com.telvetix.app.fragment;

import android.app.Activity;
import android.graphics.Color;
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
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.kymjs.kjframe.http.HttpConfig;

public class UserForgotPwdDetailFragment extends BaseFragment {

    private static final String BUNDLE_KEY_REQUEST_CODE = "BUNDLE_KEY_REQUEST_CODE";
    public static final int REQUEST_CODE_INIT = 0;

    private final int requestCode = REQUEST_CODE_INIT;

    protected static final String TAG = UserForgotPwdDetailFragment.class.getSimpleName();

    @InjectView(R.id.tv_forget_pwd) TextView tv_forget_pwd;

    @InjectView(R.id.et_username) EditText mEtUserName;
    @InjectView(R.id.iv_clear_username) View mIvClearUserName;

    @InjectView(R.id.iv_user_account) ImageView iv_user_account;
    /**
     * Not injected; the password-visibility icon is found only in initViews, and its tag holds the
     * drawable id it currently shows.
     */
    ImageView iv_eye_password;
    @InjectView(R.id.iv_user_pwd) ImageView iv_user_pwd;

    @InjectView(R.id.btn_login) Button mBtnLogin;

    @InjectView(R.id.et_checkcode) TextView et_checkcode;

    @InjectView(R.id.et_password) EditText mEtPassword;
    /**
     * Also looked up only in initViews; tapping it opens the USER_DEAL page.
     */
    View tv_deal;

    private String mUserName;
    private String mPassword;
    private String mVcode;
    /**
     * Set true by setCheckCodeEnabled(true) to halt the countdown chain; the next scheduled tick
     * then does nothing. True while no countdown runs.
     */
    private boolean stopCountdown = true;
    /** The countdown's tick that is still to run. */
    private Runnable countdownTick;

    /**
     * Operation type passed to sendCheckCode. initViews sets it to 2 on the forgot-password page
     * and 1 otherwise.
     */
    int api_opType = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_user_forgot_pwd_detail, container, false);
        initViews(rootView);
        return rootView;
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
        mEtUserName = (EditText) view.findViewById(R.id.et_username);
        mEtPassword = (EditText) view.findViewById(R.id.et_password);
        mIvClearUserName = view.findViewById(R.id.iv_clear_username);
        iv_eye_password = (ImageView) view.findViewById(R.id.iv_eye_password);
        mBtnLogin = (Button) view.findViewById(R.id.btn_login);
        tv_forget_pwd = (TextView) view.findViewById(R.id.tv_forget_pwd);
        iv_user_account = (ImageView) view.findViewById(R.id.iv_user_account);
        iv_user_pwd = (ImageView) view.findViewById(R.id.iv_user_pwd);
        tv_deal = view.findViewById(R.id.tv_deal);
        et_checkcode = (TextView) view.findViewById(R.id.et_checkcode);

        tv_forget_pwd.setOnClickListener(this);
        // Both buttons start disabled; the username watcher enables them once the field holds
        // exactly 11 characters.
        tv_forget_pwd.setEnabled(false);
        tv_deal.setOnClickListener(this);

        mIvClearUserName.setOnClickListener(this);
        iv_eye_password.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);

        mBtnLogin.setEnabled(false);
        mEtUserName.addTextChangedListener(mUserNameWatcher);
        mEtPassword.addTextChangedListener(mPassswordWatcher);

        // The host must be a CustomActionBarBackActivity, because its mPageValue decides the mode;
        // any other host makes this cast throw.
        CustomActionBarBackActivity mActivity = (CustomActionBarBackActivity) getActivity();
        SimpleBackPage page = SimpleBackPage.getPageByValue(mActivity.mPageValue);
        api_opType = 1;
        // Pages are compared by their value, and only the forgot-password page gets type 2 and its
        // own hint text.
        if (page.getValue() == SimpleBackPage.USER_FORGOT_PWD.getValue()){
            api_opType = 2;
            mEtPassword.setHint("请输入新密码");
        }else{
            api_opType = 1;
            mEtPassword.setHint("请输入密码");
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        switch (i) {
            case R.id.iv_clear_username:
                // Clearing fires the username watcher, which hides this icon and disables both
                // buttons because the length is no longer 11.
                mEtUserName.getText().clear();
                mEtUserName.requestFocus();
                break;
            case R.id.btn_login:
                handleLogin();
                break;
            case R.id.tv_forget_pwd:
                handleGetCheckCode();
                break;
            case R.id.iv_eye_password:
                // The field's input type is reset before the tag decides which of the two types it
                // ends with.
                mEtPassword.setInputType(InputType.TYPE_NULL);
                mEtPassword.requestFocus();
                // A missing tag counts as 0 and falls to default, so the first tap reveals the
                // password and tags eyes_on. The next tap sees eyes_on, masks the password and
                // tags eyes_off, and the taps keep alternating this way.
                Integer tag = (Integer) iv_eye_password.getTag();
                switch (tag != null ? tag : 0){
                    case R.drawable.user_eyes_on:
                        mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        mEtPassword.requestFocus();
                        iv_eye_password.setImageResource(R.drawable.user_eyes_off);
                        iv_eye_password.setTag(R.drawable.user_eyes_off);
                        break;
                    default:
                        mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        mEtPassword.requestFocus();
                        iv_eye_password.setImageResource(R.drawable.user_eyes_on);
                        iv_eye_password.setTag(R.drawable.user_eyes_on);
                        break;
                }

                break;

            case R.id.tv_deal:
                // This is the last case, so no break is needed.
                UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.USER_DEAL);
        }
    }

    private void handleGetCheckCode() {
        // Only emptiness is checked here; the 11-character rule comes from the watcher that
        // enables this button.
        mUserName = mEtUserName.getText().toString();
        if (StringUtils.isEmpty(mUserName)) {
            AppContext.showToastShort(R.string.tip_please_input_username);
        } else {
            GameCatApi.sendCheckCode(mUserName,api_opType,new AsyncHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));

                    ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
                    String sateCode = mApiBean.getCode();

                    // An OK code needs no handling because the countdown is already running. An
                    // error code shows the server's message and sets the stop flag through
                    // setCheckCodeEnabled(true), so the pending tick does nothing and the button
                    // is usable at once.
                    if (!ApiBean.checkOK(sateCode)){
                        AppContext.showToast(mApiBean.getMessage());
                        setCheckCodeEnabled(true);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    AppContext.showToast(R.string.tip_error_for_network);
                    // A transport failure shows the network toast and re-enables the button in the
                    // same way.
                    setCheckCodeEnabled(true);
                }
            });

            // The red colour set here is not reset by setCheckCodeEnabled(true).
            tv_forget_pwd.setTextColor(Color.RED);
            setCheckCodeEnabled(false);
            // Countdown(50) posts the first tick after 1000 ms. The ticks show 50s, 49s and so on
            // down to 1s, one second apart, and the tick with 0, about 51 s after the tap,
            // re-enables the button with the retry label.
            Countdown(50);
        }
    }

    /**
     * true stops the countdown, enables the button and shows the retry label. false disables the
     * button, removes the old countdown's pending tick (which would otherwise run on beside the new
     * one) and clears the stop flag so a countdown can run.
     */
    private void setCheckCodeEnabled(boolean isAction){
        if (isAction){
            stopCountdown = true;
            tv_forget_pwd.setEnabled(true);
            tv_forget_pwd.setText("重新获取");
        }else{
            tv_forget_pwd.removeCallbacks(countdownTick);
            stopCountdown = false;
            tv_forget_pwd.setEnabled(false);
            tv_forget_pwd.setFocusable(true);
        }

    }

    /**
     * Each tick posts the next one 1000 ms later on the text view.
     */
    private void Countdown(final int icount) {
		tv_forget_pwd.postDelayed(countdownTick = new Runnable() {
            @Override
            public void run() {
                // A tick that finds the stop flag set ends the chain without touching the label.
                if (!stopCountdown) {
                    if (icount > 0) {
                        tv_forget_pwd.setText(""+icount+"s");
                        // Each tick stores its successor in countdownTick, so only the newest
                        // pending tick can be removed.
                        Countdown(icount - 1);
                    }else{
                        setCheckCodeEnabled(true);
                    }
                }
            }
        }, 1000);
    }

    private void handleLogin() {
        // When prepareForLogin fails it has already shown the toast and focused the field, so
        // nothing else happens here.
        if (prepareForLogin()) {
            mUserName = mEtUserName.getText().toString();
            mPassword = mEtPassword.getText().toString();
            mVcode = et_checkcode.getText().toString();
            
            showWaitDialog(R.string.progress_submit);

            // The page value is read again at submit time, so the same cast requirement as in
            // initViews applies.
            CustomActionBarBackActivity mActivity = (CustomActionBarBackActivity) getActivity();
            SimpleBackPage page = SimpleBackPage.getPageByValue(mActivity.mPageValue);
            if (page.getValue() == SimpleBackPage.USER_FORGOT_PWD.getValue()){
                // The reset request uses its own inline handler, which does not read cookies.
                GameCatApi.resetPwd(mUserName, mPassword, mVcode, new AsyncHttpResponseHandler(){
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        hideWaitDialog();
                        AppContext.showToast(R.string.tip_error_for_network);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));

                        ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
                        String sateCode = mApiBean.getCode();
                        // On OK the dialog closes and the success toast shows before
                        // handleLoginSuccess leaves the page. On an error code the user is logged
                        // out in AppContext and the server's message is shown.
                        if (ApiBean.checkOK(sateCode)){
                            hideWaitDialog();
                            AppContext.showToast(R.string.str_user_reset_ok);
                            handleLoginSuccess();
                        }else{
                            AppContext.getInstance().Logout();
                            hideWaitDialog();
                            AppContext.showToast(mApiBean.getMessage());
                        }
                    }
                });

            }else{
                // Registration uses the shared mHandler, which also captures the session cookies.
                GameCatApi.register(mUserName,mPassword,mVcode,mHandler);
            }
       }
    }



    /**
     * 用户名输入框监听器
     */
    private final TextWatcher mUserNameWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // INVISIBLE keeps the clear icon's space in the layout while it is hidden.
            mIvClearUserName.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            iv_user_account.setImageResource(R.drawable.user_accout_over);
            // Exactly 11 characters enables both buttons (the code button only while no countdown
            // runs); any other length, including 0, disables them. The characters themselves are
            // not checked.
            if (s.length() == 11){
                mBtnLogin.setEnabled(true);
                tv_forget_pwd.setEnabled(stopCountdown);
            }else{
                mBtnLogin.setEnabled(false);
                tv_forget_pwd.setEnabled(false);
            }
        }
    };

    private final TextWatcher mPassswordWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only swaps the icon; the password's content plays no part in enabling the buttons,
            // and prepareForLogin checks it on submit.
            iv_user_pwd.setImageResource(R.drawable.user_pwd_over);
        }
    };

    private boolean prepareForLogin() {
        // The checks run in this order, and the first failure returns false: network, username,
        // verification code, password. Each field check tests only for emptiness.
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

        String code = et_checkcode.getText().toString();
        if (StringUtils.isEmpty(code)) {
            AppContext.showToastShort(R.string.tip_please_verification_code);
            et_checkcode.requestFocus();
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


    /**
     * Handles the register reply. It hides the dialog and saves the cookies, then on OK saves the
     * user and leaves the page; otherwise it logs out and shows the server's message.
     */
    private final AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            // The dialog is closed first so it goes away whichever branch follows, including the
            // catch path.
            hideWaitDialog();

            try {
                AsyncHttpClient client = ApiHttpClient.getHttpClient();
                // Cookies come from the store kept in the shared AsyncHttpClient's context. When
                // there is no store this step is skipped and parsing still runs.
                CookieStore httpCookieStore = (CookieStore) client.getHttpContext().getAttribute(ClientContext.COOKIE_STORE);
                if (httpCookieStore != null) {
                    // With cookies a=1 and b=2 the loop builds a=1;b=2;, trailing semicolon
                    // included. With no cookies the string stays empty but is still stored.
                    String tmpcookies = "";
                    List<Cookie> cookies = httpCookieStore.getCookies();
                    for (Cookie ck : cookies) {
                        TLog.log(TAG, "cookie:" + ck.getName());
                        // Joins the cookies as "name=value;" pairs.
                        tmpcookies += ck.getName() + "=" + ck.getValue() + ";";
                    }
                    //保存cookie到全局配置
                    AppContext.getInstance().setProperty("cookie",tmpcookies);
                    // The saved string is handed to ApiHttpClient through its getCookie and
                    // setCookie pair and copied into kjframe's static HttpConfig.sCookie.
                    ApiHttpClient.setCookie(ApiHttpClient.getCookie(AppContext.getInstance()));
                    HttpConfig.sCookie = tmpcookies;
                }

                String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));

                ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
                String sateCode = mApiBean.getCode();
                if (ApiBean.checkOK(sateCode)){
                    // The data field is itself JSON text, which is parsed into UserRegInfo and
                    // saved as the current user.
                    String mdata = mApiBean.getData();
                    UserRegInfo mUser = JSON.parseObject(mdata, UserRegInfo.class);
                    AppContext.getInstance().saveUserInfo(mUser);
                    AppContext.showToast(R.string.str_user_reg_ok);
                    handleLoginSuccess();
                }else{
                    AppContext.getInstance().Logout();
                    AppContext.showToast(mApiBean.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.onFailure(statusCode,headers,bytes, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            hideWaitDialog();
            AppContext.showToast(R.string.tip_error_for_network);
        }

    };

    /**
     * Finishes the host activity, logs out through AppContext and opens the login screen. When the
     * page was left before the reply, only the logout is left to do.
     */
    private void handleLoginSuccess() {
        // The activity is read once, so the finish and the login launch use the same reference.
        Activity mActivity = getActivity();
        if (mActivity != null)
            mActivity.finish();

        AppContext.getInstance().Logout();
        if (mActivity != null)
            UIHelper.showLoginActivity(mActivity);
    }

}
