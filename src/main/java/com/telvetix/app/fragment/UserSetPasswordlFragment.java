/*
 * Lets a signed-in user change their password by entering the old password, a new one and a
 * confirmation. onCreateView inflates the layout and initViews looks up the views, attaches text
 * watchers that switch field icons, and routes clicks to onClick. The eye icons toggle their
 * fields between hidden and visible text, and the button runs handlePwd, which validates through
 * prepareForPwd and sends the old and new passwords with the stored token. The reply reaches
 * pwdHandler, and an OK code leads to handlePwdSuccess, which returns a result to the hosting
 * activity and closes it.
 */
package com.telvetix.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseFragment;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.SimpleTextWatcher;
import com.telvetix.app.util.StringUtils;
import com.telvetix.app.util.TDevice;
import com.telvetix.test.ApiBean;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;

/**
 * 修改密码的界面
 *
 */
public class UserSetPasswordlFragment extends BaseFragment {


    protected static final String TAG = UserSetPasswordlFragment.class.getSimpleName();

    /**
     * Extra key under which handlePwdSuccess puts requestCode in the result intent.
     */
    private static final String BUNDLE_KEY_REQUEST_CODE = "BUNDLE_KEY_REQUEST_CODE";

    public static final int REQUEST_CODE_INIT = 0;

    /**
     * Final and set to REQUEST_CODE_INIT, so the result intent always carries 0.
     */
    private final int requestCode = REQUEST_CODE_INIT;

    @InjectView(R.id.et_oldpassword)
    EditText et_oldpassword;

    @InjectView(R.id.et_password)
    EditText et_password;

    @InjectView(R.id.et_newpassword)
    EditText et_newpassword;

    @InjectView(R.id.iv_oldeye_password)
    ImageView iv_oldeye_password;

    @InjectView(R.id.iv_user_account)
    ImageView iv_user_account;

    @InjectView(R.id.iv_user_check)
    ImageView iv_user_check;

    @InjectView(R.id.iv_user_pwd)
    ImageView iv_user_pwd;

    @InjectView(R.id.ll_change_password)
    View ll_change_password;

    @InjectView(R.id.iv_neweye_password)
    ImageView iv_neweye_password;

    @InjectView(R.id.btn_changepassword)
    Button btn_changepassword;

    private String Epassword;

    private final TextWatcher PhoneWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    /**
     * The three watchers below each switch one icon to user_pwd_over on any text change: old
     * password to iv_user_account, new password to iv_user_check, confirmation (et_password) to
     * iv_user_pwd. No code in this class switches these icons back.
     */
    private final TextWatcher oldWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            iv_user_account.setImageResource(R.drawable.user_pwd_over);
        }
    };
    private final TextWatcher newWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            iv_user_check.setImageResource(R.drawable.user_pwd_over);
        }
    };
    private final TextWatcher passWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            iv_user_pwd.setImageResource(R.drawable.user_pwd_over);
        }
    };

    /**
     * Shared by every password request: turns the reply bytes into a JSON string, parses it into
     * an ApiBean and branches on its code.
     */
    private final AsyncHttpResponseHandler pwdHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            try {
                String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
                ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
                String sateCode = mApiBean.getCode();
                // Hidden before branching, so the wait dialog closes on both an OK and a rejected
                // reply.
                hideWaitDialog();
                if (ApiBean.checkOK(sateCode)) {
                    handlePwdSuccess();
                } else {
                    // A non-OK code shows the server's own message and leaves the screen open for
                    // another try.
                    AppContext.showToast(mApiBean.getMessage());
                }
            } catch (Exception e) {
                // Any exception in parsing or in handlePwdSuccess is passed to onFailure, so a
                // malformed reply shows the same network error toast as a failed request.
                e.printStackTrace();
                onFailure(statusCode, headers, bytes, e);
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            hideWaitDialog();
            AppContext.showToast(R.string.tip_error_for_network);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_user_chang_pwd, container, false);

        // Must run before the view is returned, so that watchers and click listeners are in place
        // before the user can type.
        initViews(view);


        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 告诉FragmentActivity，Fragment需要处理菜单事件
        setHasOptionsMenu(true);
    }

    /**
     * Looks up every view by id and assigns it to its field, then attaches listeners; the watchers
     * and onClick read these fields, so the lookups must precede any listener registration.
     */
    private void initViews(View view) {

        et_oldpassword = (EditText) view.findViewById(R.id.et_oldpassword);
        et_newpassword = (EditText) view.findViewById(R.id.et_newpassword);
        et_password = (EditText) view.findViewById(R.id.et_password);

        // The old-password field gets two watchers, which run in the order they were added.
        et_oldpassword.addTextChangedListener(PhoneWatcher);
        et_oldpassword.addTextChangedListener(oldWatcher);
        et_newpassword.addTextChangedListener(newWatcher);
        et_password.addTextChangedListener(passWatcher);

        iv_oldeye_password = (ImageView) view.findViewById(R.id.iv_oldeye_password);
        iv_user_account = (ImageView) view.findViewById(R.id.iv_user_account);
        iv_user_check = (ImageView) view.findViewById(R.id.iv_user_check);
        iv_user_pwd = (ImageView) view.findViewById(R.id.iv_user_pwd);
        ll_change_password = view.findViewById(R.id.ll_change_password);

        iv_neweye_password = (ImageView) view.findViewById(R.id.iv_neweye_password);

        // Passing this routes clicks to onClick below; iv_user_account, iv_user_check, iv_user_pwd
        // and ll_change_password have no case there, so their clicks reach only super.onClick.
        iv_oldeye_password.setOnClickListener(this);
        iv_user_account.setOnClickListener(this);
        iv_user_check.setOnClickListener(this);
        iv_user_pwd.setOnClickListener(this);
        iv_neweye_password.setOnClickListener(this);
        ll_change_password.setOnClickListener(this);

        btn_changepassword = (Button) view.findViewById(R.id.btn_changepassword);
        btn_changepassword.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_oldeye_password:
                // The field is set to TYPE_NULL and focused before the final input type is chosen
                // from the icon's tag.
                et_oldpassword.setInputType(InputType.TYPE_NULL);
                et_oldpassword.requestFocus();
                // The tag holds the drawable id last shown, and a missing tag counts as 0, which
                // matches no resource id. First tap: tag null, 0, default branch, text shown and
                // tag user_eyes_on; second tap: hidden and tag user_eyes_off; third tap: default
                // again.
                switch ((iv_oldeye_password.getTag() != null ? (Integer) iv_oldeye_password.getTag() : 0)) {
                    case R.drawable.user_eyes_on:
                        // The variation takes effect only together with TYPE_CLASS_TEXT, so both
                        // flags are combined.
                        et_oldpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        et_oldpassword.requestFocus();
                        iv_oldeye_password.setImageResource(R.drawable.user_eyes_off);
                        iv_oldeye_password.setTag(R.drawable.user_eyes_off);
                        break;
                    default:
                        et_oldpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        et_oldpassword.requestFocus();
                        iv_oldeye_password.setImageResource(R.drawable.user_eyes_on);
                        iv_oldeye_password.setTag(R.drawable.user_eyes_on);
                        break;
                }
                break;
            case R.id.iv_neweye_password:
                // One icon drives both the new and the confirmation field, so they are always
                // hidden or shown together; focus ends on et_newpassword because its requestFocus
                // runs last.
                et_password.setInputType(InputType.TYPE_NULL);
                et_password.requestFocus();
                et_newpassword.setInputType(InputType.TYPE_NULL);
                et_newpassword.requestFocus();
                switch ((iv_neweye_password.getTag() != null ? (Integer) iv_neweye_password.getTag() : 0)) {
                    case R.drawable.user_eyes_on:
                        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        et_password.requestFocus();
                        et_newpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        et_newpassword.requestFocus();
                        iv_neweye_password.setImageResource(R.drawable.user_eyes_off);
                        iv_neweye_password.setTag(R.drawable.user_eyes_off);
                        break;
                    default:
                        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        et_password.requestFocus();
                        et_newpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        et_newpassword.requestFocus();
                        iv_neweye_password.setImageResource(R.drawable.user_eyes_on);
                        iv_neweye_password.setTag(R.drawable.user_eyes_on);
                        break;
                }
                break;
            case R.id.btn_changepassword:
                handlePwd();
                break;
        }
    }

    /**
     * Sends only the old and new passwords with the stored token. The confirm field is checked in
     * prepareForPwd, but its value is not sent.
     */
    private void handlePwd() {
        // prepareForPwd has already shown a toast and focused the failing field, so nothing more
        // is needed here.
        if (!prepareForPwd()) {
            return;
        }
        String Eoldpassword = et_oldpassword.getText().toString();
        String Enewpassword = et_newpassword.getText().toString();
        // The token is read from AppContext at the moment of sending.
        String token = AppContext.getInstance().getToKen();
        // The call returns at once; the outcome arrives later in pwdHandler.
        GameCatApi.updatePwd(Eoldpassword, Enewpassword, token, pwdHandler);
    }

    /**
     * 修改成功后返回结果并关闭界面
     */
    private void handlePwdSuccess() {
        final Activity mActivity = getActivity();
        if (mActivity == null) // 回复到达前已离开本页
            return;
        Intent data = new Intent();
        // The request code goes to the caller as an extra, next to RESULT_OK.
        data.putExtra(BUNDLE_KEY_REQUEST_CODE, requestCode);
        mActivity.setResult(Activity.RESULT_OK, data);
        // A broadcast is sent before finishing so that receivers can react to the changed user
        // data.
        mActivity.sendBroadcast(new Intent("net.oschina.action.USER_CHANGE"));
        // Finishes the hosting activity, not only this fragment.
        mActivity.finish();
    }

    /**
     * 验证密码
     *
     * @return 结果
     */
    private boolean prepareForPwd() {
        // The network check comes first, so with no connection no field is validated and no field
        // gets focus.
        if (!TDevice.hasInternet()) {
            AppContext.showToastShort(R.string.tip_no_internet);
            return false;
        }

        String oldpwd = et_oldpassword.getText().toString();
        String newpwd = et_newpassword.getText().toString();
        String pwd = et_password.getText().toString();
        // Emptiness is checked in the order old, new, confirm, then the confirm field must match
        // the new one. The first failing field gets focus and a hint toast.
        if (StringUtils.isEmpty(oldpwd)) {
            AppContext.showToastShort(R.string.hint_old_pwd);
            et_oldpassword.requestFocus();
            return false;
        } else if (StringUtils.isEmpty(newpwd)) {
            AppContext.showToastShort(R.string.hint_new_pwd);
            et_newpassword.requestFocus();
            return false;
        }

        if (StringUtils.isEmpty(pwd)) {
            AppContext.showToastShort(R.string.hint_confirm_pwd);
            et_password.requestFocus();
            return false;
        }
        // String.equals compares exactly and case-sensitively; for example "abc" and "abc " do not
        // match.
        if (!pwd.equals(newpwd)) {
            AppContext.showToastShort(R.string.tip_pwd_not_same);
            et_password.requestFocus();
            return false;
        }
        return true;
    }

}
