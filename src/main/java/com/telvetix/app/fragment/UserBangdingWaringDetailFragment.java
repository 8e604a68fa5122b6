/*
 * Shows a confirmation page for moving the safe-binding to a new account. It displays the mobile
 * number and platform account passed in the fragment arguments, and when the unbind button is
 * pressed it sends that number and the verification code to the server. initViews fills the views
 * and m_vcode from the arguments, and onClick routes the button to goNextBangding. The shared
 * setPhoneHandler closes the wait dialog, then either opens the user-info page or shows the
 * server's message.
 */
package com.telvetix.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.telvetix.app.util.UIHelper;
import com.telvetix.test.ApiBean;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;

public class UserBangdingWaringDetailFragment extends BaseFragment {

    protected static final String TAG = UserBangdingWaringDetailFragment.class.getSimpleName();

    public final static String BUNDLE_KEY_NEW_VCODE = "BUNDLE_KEY_NEW_VCODE";
    public final static String BUNDLE_KEY_NEW_PHONE = "BUNDLE_KEY_NEW_PHONE";
    public final static String BUNDLE_KEY_NEW_PLATACC = "BUNDLE_KEY_NEW_PLATACC";

    @InjectView(R.id.btn_un_bangding)
    View btn_un_bangding;

    @InjectView(R.id.tv_safemobile)
    TextView tv_safemobile;

    @InjectView(R.id.tv_account)
    TextView tv_account;

    @InjectView(R.id.tv_waring_context)
    TextView tv_waring_context;

    /**
     * Verification code taken from the arguments. It stays empty when there are no arguments and
     * becomes null when the arguments lack BUNDLE_KEY_NEW_VCODE.
     */
    String m_vcode = "";


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_user_banding_waring_detail, container, false);
        initViews(rootView);
        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    private void initViews(View view) {
        // The views are looked up here directly by id, so these fields are set whether or not
        // injection has run; the button's clicks go to this fragment's onClick.
        btn_un_bangding = view.findViewById(R.id.btn_un_bangding);
        btn_un_bangding.setOnClickListener(this);

        tv_safemobile = (TextView) view.findViewById(R.id.tv_safemobile);
        tv_account = (TextView) view.findViewById(R.id.tv_account);
        tv_waring_context = (TextView) view.findViewById(R.id.tv_waring_context);

        String msg_context = "<font color='#ED7020'>继续解绑</font> 将与已绑定的游戏猫帐号解除安全绑定，并绑定现游戏账号";
        // Html.fromHtml turns the font tag into a coloured span, so only the first words appear in
        // the colour #ED7020 and the rest use the default colour.
        tv_waring_context.setText(Html.fromHtml(msg_context));

        Bundle args = getArguments();
        // Without arguments the two labels keep their layout text and m_vcode stays empty.
        if (args != null){
            m_vcode = args.getString(UserBangdingWaringDetailFragment.BUNDLE_KEY_NEW_VCODE);
            String m_mobile = args.getString(UserBangdingWaringDetailFragment.BUNDLE_KEY_NEW_PHONE);
            String m_platAcc = args.getString(UserBangdingWaringDetailFragment.BUNDLE_KEY_NEW_PLATACC);
            tv_safemobile.setText(m_mobile);
            tv_account.setText(m_platAcc);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();

        switch (i) {
            case R.id.btn_un_bangding:
                goNextBangding();
                break;
        }

    }

    private void goNextBangding(){
        // The number sent is whatever tv_safemobile shows, which is the BUNDLE_KEY_NEW_PHONE
        // argument set in initViews.
        String newMobile = tv_safemobile.getText().toString();
        showWaitDialog(R.string.progress_submit);
        GameCatApi.updateBindMobile(newMobile, m_vcode, setPhoneHandler);
    }

    private final AsyncHttpResponseHandler setPhoneHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));

            ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
            String sateCode = mApiBean.getCode();

            // The dialog is closed before the branch, so it goes away on both the success path and
            // the error-code path.
            hideWaitDialog();
            if (ApiBean.checkOK(sateCode)){
                handlePhoneSuccess();
            }else{
                AppContext.showToast(mApiBean.getMessage());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A transport failure shows only the generic network toast, because the server's
            // message is read only in onSuccess.
            hideWaitDialog();
            AppContext.showToast(R.string.tip_error_for_network);
        }
    };


    private void handlePhoneSuccess() {
        if (getActivity() == null) // 回复到达前已离开本页
            return;
        UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.USER_INFO);
    }



}
