/*
 * Lets a user bind a new phone number using a verification code. The phone field's watcher enables
 * the code-request label and the submit button once 11 chars are entered; requesting a code calls
 * GameCatApi.getCheckCode and starts a once-per-second countdown on the label, coordinated through
 * stopCountdown and countdownTick. Submitting validates the field and calls
 * updateBindMobileBefore. When that reply carries data, a warning page opens with it; otherwise
 * updateBindMobile runs, and its success sets RESULT_OK, broadcasts a user-change action and
 * finishes the host.
 */
package com.telvetix.app.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseFragment;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.SimpleTextWatcher;
import com.telvetix.app.util.StringUtils;
import com.telvetix.app.util.TDevice;
import com.telvetix.app.util.UIHelper;
import com.telvetix.test.ApiBean;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;

public class UserSetNewPhonelFragment extends BaseFragment {

    public static final int         REQUEST_CODE_INIT    = 0;
    /**
     * Argument key for the old phone number read in onCreateView; a missing key gives "".
     */
    public static final String      BUNDLE_KEY_OLD_PHONE = "BUNDLE_KEY_OLD_PHONE";
    protected static final String   TAG                  = UserSetNewPhonelFragment.class
            .getSimpleName();
    /**
     * Always 0; handlePhoneSuccess returns it in the result Intent under BUNDLE_KEY_REQUEST_CODE.
     */
    private final int               requestCode          = REQUEST_CODE_INIT;
    private static final String     BUNDLE_KEY_REQUEST_CODE = "BUNDLE_KEY_REQUEST_CODE";
    @InjectView(R.id.ll_set_phone)
    View                            ll_set_phone;
    @InjectView(R.id.iv_clear_phone)
    View                            iv_clear_phone;
    @InjectView(R.id.tv_verification)
    TextView                        tv_verification;
    @InjectView(R.id.et_phone_code)
    EditText                        et_phone_code;
    @InjectView(R.id.btn_determine)
    Button                          btn_determine;
    @InjectView(R.id.iv_phone_code)
    ImageView                       iv_phone_code;
    @InjectView(R.id.iv_phone)
    ImageView                       iv_phone;
    @InjectView(R.id.et_phone)
    EditText                        et_phone;

    /**
     * Each countdown tick checks this flag. Setting it to true cancels the chain at the next tick.
     * It is true while no countdown runs.
     */
    private boolean                 stopCountdown        = true;
    /** The countdown's tick that is still to run. */
    private Runnable                countdownTick;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(
                R.layout.fragment_user_set_newmobile_phone, container, false);
        initViews(rootView);
        Bundle args = getArguments();
        if (args != null) {
            String old_phone = args.getString(BUNDLE_KEY_OLD_PHONE, "");
            // Setting the text fires PhoneWatcher, so an old number of 11 or more chars enables
            // submit straight away.
            et_phone.setText(old_phone);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    private void initViews(View view) {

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
        // Both stay disabled until PhoneWatcher sees at least 11 chars.
        tv_verification.setEnabled(false);
        btn_determine.setOnClickListener(this);
        btn_determine.setEnabled(false);
        iv_clear_phone.setOnClickListener(this);

        et_phone = (EditText) view.findViewById(R.id.et_phone);
        // et_phone is assigned here, after the listener block, but the watcher is attached before
        // onCreateView writes the argument phone into it.
        et_phone.addTextChangedListener(PhoneWatcher);

        et_phone_code.addTextChangedListener(phoneCodeWatcher);
    }

    /**
     * Only three ids have cases; clicks on iv_phone, iv_phone_code and ll_set_phone, which also
     * use this listener, get nothing beyond BaseFragment's handling.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_clear_phone:
                // Clearing fires PhoneWatcher with empty text, which hides the clear icon and
                // disables both actions.
                et_phone.getText().clear();
                et_phone.requestFocus();
                break;
            case R.id.tv_verification:
                handleGetCheckCode();
                break;
            case R.id.btn_determine:
                handleNewPhone();
                break;
        }
    }

    /**
     * 获取验证码
     * */
    private void handleGetCheckCode() {
        String Etphone = et_phone.getText().toString();
        // An empty field stops here: no request is sent and no countdown starts.
        if (StringUtils.isEmpty(Etphone)) {
            AppContext.showToastShort(R.string.tip_please_input_username);
        } else {

            // The request is sent first and the label is locked right after. A failure or a non-OK
            // code re-enables it, which also sets stopCountdown, so the countdown's next tick ends
            // the chain.
            GameCatApi.getCheckCode(Etphone, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    AppContext.showToast(R.string.tip_error_for_network);
                    setCheckCodeEnabled(true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] bytes) {
                    String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
                    ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
                    String sateCode = mApiBean.getCode();
                    // An OK code changes nothing here; the countdown keeps running until it ends
                    // by itself.
                    if (!ApiBean.checkOK(sateCode)) {
                        AppContext.showToast(mApiBean.getMessage());
                        setCheckCodeEnabled(true);
                    }
                }
            });

            tv_verification.setTextColor(Color.RED);
            // Must come before Countdown: stopCountdown starts true, so without this the first
            // tick would see it and return, and no countdown would show.
            setCheckCodeEnabled(false);
            // Countdown(50) shows "50s" after one second, then counts down to "1s", and at about
            // 51 seconds its icount-0 tick calls setCheckCodeEnabled(true).
            Countdown(50);
        }
    }

    /**
     * 绑定手机
     * */
    private final AsyncHttpResponseHandler setPhoneHandler     = new AsyncHttpResponseHandler() {
        // Second step of binding: an OK code closes the page through handlePhoneSuccess, and any
        // other code shows the server message; both paths hide the dialog.
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] bytes) {

            String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
            ApiBean mApiBean = JSON.parseObject(mjson,ApiBean.class);
            String sateCode=mApiBean.getCode();
            if (ApiBean.checkOK(sateCode)) {
                hideWaitDialog();
                handlePhoneSuccess();
            } else {
                hideWaitDialog();
                AppContext.showToast(mApiBean.getMessage());
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            hideWaitDialog();
            AppContext.showToast(R.string.tip_error_for_network);
        }
    };


    /***
     * newPhone
     * */
    private void handleNewPhone() {
        // prepareForphone checks only network and a non-empty phone; the 11-char minimum comes
        // from PhoneWatcher keeping the button disabled below it.
        if (prepareForphone()) {
                String newMobile=et_phone.getText().toString();
                String vcode=et_phone_code.getText().toString();
                showWaitDialog(R.string.progress_submit);

                // First step: the server checks the new number and code before the actual binding
                // call.
                GameCatApi.updateBindMobileBefore(newMobile,vcode,handlerCheckNewMobile);
        }
    }

    /**
     * 检测新手机
     * */
    private final AsyncHttpResponseHandler handlerCheckNewMobile     = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              byte[] bytes) {

            String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
            ApiBean mApiBean = JSON.parseObject(mjson,ApiBean.class);
            String sateCode=mApiBean.getCode();
            if (ApiBean.checkOK(sateCode)) {

                // Non-empty data is parsed as a JSON object; its newMobile and platAcc, together
                // with the typed code, go to the warning page instead of binding here.
                if(!mApiBean.getData().equals("")) {
                    String vcode = et_phone_code.getText().toString();
                    JSONObject mjsonobj = JSON.parseObject(mApiBean.getData());
                    String newMobile = mjsonobj.getString("newMobile");
                    String platAcc = mjsonobj.getString("platAcc");
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_KEY_NEW_VCODE", vcode);
                    bundle.putString("BUNDLE_KEY_NEW_PHONE", newMobile);
                    bundle.putString("BUNDLE_KEY_NEW_PLATACC",platAcc);
                    // 跳转到绑定手机提示页（回复到达前已离开本页时不再打开）
                    if (getActivity() != null)
                        UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.USER_BAND_PHONE_WARING, bundle);
                    return ;
                }

                // Empty data means binding goes ahead with the number and code from the fields.
                String newMobile=et_phone.getText().toString();
                String vcode=et_phone_code.getText().toString();
                showWaitDialog(R.string.progress_submit);
                GameCatApi.updateBindMobile(newMobile,vcode,setPhoneHandler);
                // The wait dialog stays up until setPhoneHandler hides it.
                return;

            } else {
                AppContext.showToast(mApiBean.getMessage());
            }
            // Reached only on a non-OK code, since both OK paths return above.
            hideWaitDialog();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
            hideWaitDialog();
            AppContext.showToast(R.string.tip_error_for_network);
        }
    };



    /**
     * true stops the countdown and shows a "get again" label. false removes the old countdown's
     * pending tick (it would otherwise go on beside the new one), clears the stop flag and
     * disables the button, so the caller must start Countdown itself.
     */
    private void setCheckCodeEnabled(boolean isAction) {
        if (isAction) {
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

    private void Countdown(final int icount) {

        // countdownTick is reassigned at every post, so it always names the one tick still
        // pending, which is the tick setCheckCodeEnabled(false) removes.
        tv_verification.postDelayed(countdownTick = new Runnable() {
            @Override
            public void run() {
                // A stop request takes effect here, up to one second later; the chain ends and
                // posts nothing more.
                if (stopCountdown) {
                    return;
                } else if (icount > 0) {
                    tv_verification.setText(String.valueOf(icount) + "s");
                    // Each tick posts the next with icount one lower, so only one tick is pending
                    // at a time.
                    Countdown(icount - 1);
                } else {
                    setCheckCodeEnabled(true);
                }
            }
        }, 1000);
    }

    private void handlePhoneSuccess() {

        Activity mActivity = getActivity();
        if (mActivity == null) // 回复到达前已离开本页
            return;
        // Same result as the nickname page: fixed request code, RESULT_OK, a user-change
        // broadcast, then finish.
        Intent data = new Intent();
        data.putExtra(BUNDLE_KEY_REQUEST_CODE, requestCode);
        mActivity.setResult(Activity.RESULT_OK, data);
        mActivity.sendBroadcast(new Intent("net.oschina.action.USER_CHANGE"));
        mActivity.finish();

    }

    /**
     * Enables submit and code request only at 11 or more chars (code request only while no
     * countdown runs). The clear icon hides when the field is empty.
     */
    private final TextWatcher       PhoneWatcher         = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            iv_clear_phone.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE
                    : View.VISIBLE);
            // Every edit, even one that empties the field, switches the phone icon to
            // user_accout_over.
            iv_phone.setImageResource(R.drawable.user_accout_over);

            // Deleting back to 10 chars disables the code label even mid-countdown, but when the
            // running countdown ends it re-enables the label whatever the field's length.
            if (s.length() >= 11) {
                btn_determine.setEnabled(true);
                tv_verification.setEnabled(stopCountdown);

            } else {
                btn_determine.setEnabled(false);
                tv_verification.setEnabled(false);
            }

        }
    };



    /**
     * 验证码输入变化时切换验证码图标
     */
    private final TextWatcher       phoneCodeWatcher     = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Every change, including clearing the field, sets the same user_pwd_over icon.
            iv_phone_code.setImageResource(R.drawable.user_pwd_over);
        }
    };

    private boolean prepareForphone()
    {
        boolean result=false;
        // Network is checked before the phone field, and the empty-field toast reuses the username
        // tip.
        if (!TDevice.hasInternet())
        {
            AppContext.showToastShort(R.string.tip_no_internet);
        }
        else
        {
            String  uName		=et_phone.getText().toString();

            if (StringUtils.isEmpty(uName))
            {
                AppContext.showToastShort(R.string.tip_please_input_username);
                et_phone.requestFocus();
            }
            else
            {
                result=true;
            }
        }
        return result;
    }


    @Override
    public void initData() {
        // Overwrites et_phone with the stored user.account property; the change runs PhoneWatcher
        // like any other edit.
        String strusername = AppContext.getInstance().getProperty("user.account");
        et_phone.setText(strusername);
    }
}
