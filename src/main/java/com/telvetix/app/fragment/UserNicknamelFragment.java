/*
 * Edits the user's nickname inside a CustomActionBarBackActivity. onCreateView inflates the
 * layout, initViews wires the views and a text watcher that shows the name's length out of 7, and
 * then the argument name is written into the field. The host's custom action view is relabelled
 * and, on click, validates the name, sends it with the session token through
 * GameCatApi.editBaseInfo, and on an OK code reloads the user info through AppContext. When that
 * reload reports true, the page returns RESULT_OK, broadcasts a user-change action and finishes
 * the host. The wait dialog shown on submit is hidden either in the user-info callback or in the
 * error paths.
 */
package com.telvetix.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseFragment;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.StringUtils;
import com.telvetix.app.util.TDevice;
import com.telvetix.test.ApiBean;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;

public class UserNicknamelFragment extends BaseFragment {

    public static final int        REQUEST_CODE_INIT      = 0;
    protected static final String  TAG                    = UserNicknamelFragment.class.getSimpleName();
    /**
     * Always 0; handleNickSuccess puts this fixed value into the result Intent under
     * BUNDLE_KEY_REQUEST_CODE.
     */
    private final int              requestCode            = REQUEST_CODE_INIT;
    private static final String    BUNDLE_KEY_REQUEST_CODE = "BUNDLE_KEY_REQUEST_CODE";
    /**
     * Argument key for the current nickname; onCreateView reads it with "" as the default, so a
     * missing key leaves the field empty.
     */
    public static final String BUNDLE_KEY_USER_NAME = "BUNDLE_KEY_USER_NAME";

    @InjectView(R.id.ll_nickname)
    LinearLayout                   ll_nickname;

    @InjectView(R.id.tv_user_name)
    TextView                       tv_user_name;

    /**
     * Not bound by the view injector; only initViews assigns it, and mTextWatcher writes the
     * length counter into it.
     */
    TextView tv_monitor_number;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_user_nick_name,
                container, false);
        // initViews runs before the argument name is set, so the watcher and the counter view are
        // in place when that setText fires.
        initViews(rootView);
        Bundle args = getArguments();
        if (args != null) {
            String old_name = args.getString(BUNDLE_KEY_USER_NAME, "");
            // This setText triggers mTextWatcher, so the counter reflects the initial name.
            tv_user_name.setText(old_name);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    private void initViews(View view) {
        // The action-bar setup casts the host, so hosting this fragment in any activity other than
        // CustomActionBarBackActivity fails here with a ClassCastException.
        initActionBarLayout();
        ll_nickname = (LinearLayout) view.findViewById(R.id.ll_nickname);
        // Clicks on the row reach onClick below, which only forwards to BaseFragment.
        ll_nickname.setOnClickListener(this);

        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_user_name.addTextChangedListener(mTextWatcher);

        tv_monitor_number= (TextView) view.findViewById(R.id.tv_monitor_number);
        tv_monitor_number.setOnClickListener(this);
    }

    private void initActionBarLayout() {
        CustomActionBarBackActivity mActivity = (CustomActionBarBackActivity) getActivity();
        View actionbarLayout = mActivity.actionbarLayout;  //通过这个方法才能拿到activity的actionbar
        // Submit is wired only when the host has an action-bar layout and shows its default
        // custom-method type; otherwise this page has no submit action.
        if (actionbarLayout != null && mActivity.getCurDisplayType() == CustomActionBarBackActivity.DISPLAY_DEFAULT_METHOD_NAME) {
            TextView tv_custom_method = (TextView) mActivity.getCustomMethodView();
            tv_custom_method.setText("确定");
            // The listener also carries the reply handler and the helper methods below, so they
            // share its scope and are built once per action-bar setup.
            tv_custom_method.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleNick();
                }
                // One handler instance serves every submit made through this listener.
                private final AsyncHttpResponseHandler modifyHandler = new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] bytes) {
                        try {
                            // The body bytes are turned into a JSON string and parsed into
                            // ApiBean, whose code decides success through ApiBean.checkOK.
                            String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
                            ApiBean mApiBean = JSON.parseObject(mjson,ApiBean.class);
                            String sateCode=mApiBean.getCode();
                            if (ApiBean.checkOK(sateCode)) {

                                // On an OK code the user info is reloaded first; the wait dialog
                                // stays up until the callback, and the page closes only when it
                                // reports true, so a false result leaves the user on the page.
                                AppContext.getInstance().getApiUserInfo(true,new ICallbackResult() {
                                    @Override
                                    public void OnBackResult(Object s) {
                                        hideWaitDialog();
                                        boolean ok = (Boolean)s;
                                        if (ok) {
                                            handleNickSuccess();
                                        }
                                    }
                                });

                            } else {
                                hideWaitDialog();
                                // The server's own message explains the rejection.
                                AppContext.showToast(mApiBean.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception thrown while parsing or checking the reply, such as
                            // from an unparsable body, is passed to onFailure, so the dialog hides
                            // and the generic failure toast shows.
                            onFailure(statusCode, headers, bytes, e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        hideWaitDialog();
                        AppContext.showToast(R.string.change_failed);
                    }
                };

                // Sends the nickname and token only after prepareForNick passes.
                private void handleNick() {
                    if (prepareForNick()) {
                        showWaitDialog(R.string.progress_submit);
                        // The text is read again here; it is the same value prepareForNick just
                        // accepted.
                        String nickName=tv_user_name.getText().toString();
                        String token=AppContext.getInstance().getToKen();

                        GameCatApi.editBaseInfo(nickName,token,modifyHandler);
                    }
                }
                // Returns request code 0 as RESULT_OK, notifies listeners through the broadcast,
                // and closes the host. Nothing is left to do when the page was left before the reply.
                private void handleNickSuccess(){
                    Activity mActivity=getActivity();
                    if (mActivity == null)
                        return;
                    Intent data=new Intent();
                    data.putExtra(BUNDLE_KEY_REQUEST_CODE,requestCode);
                    mActivity.setResult(Activity.RESULT_OK,data);
                    mActivity.sendBroadcast(new Intent("net.oschina.action.USER_CHANGE"));
                    mActivity.finish();
                }

                // Checks run in order: network first, then an empty name, then length. Length
                // counts UTF-16 chars, so a 7-char name passes and an 8-char one such as
                // "abcdefgh" gets the please_nickname_number toast; both name failures refocus the
                // field, the network one does not.
                private boolean prepareForNick()
                {
                    boolean result=false;
                    if (!TDevice.hasInternet())
                    {
                        AppContext.showToastShort(R.string.tip_no_internet);
                    }
                    else
                    {
                        String  uName		=tv_user_name.getText().toString();

                        if (StringUtils.isEmpty(uName))
                        {
                            AppContext.showToastShort(R.string.please_enter_nickname);
                            tv_user_name.requestFocus();
                        }else if(uName.length()>7){
                            AppContext.showToastShort(R.string.please_nickname_number);
                            tv_user_name.requestFocus();
                        }
                        else
                        {
                            result=true;
                        }
                    }
                    return result;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // No cases are handled here, so clicks on ll_nickname and tv_monitor_number are left to
        // BaseFragment.
        super.onClick(v);
    }
    /**
     * Only onTextChanged acts; the other two callbacks are empty.
     */
    TextWatcher mTextWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The whole field text is read rather than the changed span s, so the count is the
            // full name's length.
            String content=tv_user_name.getText().toString();
            // For a 3-char name this builds <font color='#ED7020'>3</font>/7, which Html.fromHtml
            // renders as "3/7" with the 3 in orange; input is not capped here, so a 9-char name
            // shows "9/7".
            String m_context="<font color='#ED7020'>"+content.length()+"</font>/7";
            tv_monitor_number.setText(Html.fromHtml(m_context));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    } ;
}
