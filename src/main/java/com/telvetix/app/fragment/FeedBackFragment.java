/*
 * Shows a feedback form with two spinners and two text fields and submits it to the server.
 * onCreateView inflates the layout, binds the widgets and looks them up again, then fills the
 * spinners from string arrays. The spinner listeners keep feedbackType and contactType up to date.
 * Pressing the confirm button runs prepareForFeedback, then sends the form through GameCatApi with
 * FeedbackHandler as the callback. A success code makes handleFeedbackSuccess set an OK result,
 * broadcast a user-change action and close the host activity.
 */
package com.telvetix.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseFragment;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.StringUtils;
import com.telvetix.app.util.TDevice;
import com.telvetix.test.ApiBean;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;

public class FeedBackFragment extends BaseFragment {
    protected static final String TAG = FeedBackFragment.class.getSimpleName();

    @InjectView(R.id.sp_phone)
    Spinner sp_phone;
    @InjectView(R.id.sp_type)
    Spinner sp_type;
    @InjectView(R.id.iv_sp_phone)
    ImageView iv_sp_phone;

    @InjectView(R.id.et_phone)
    EditText mEtPhone;
    @InjectView(R.id.iv_type_pacage)
    ImageView iv_type_pacage;

    @InjectView(R.id.btn_determine)
    Button bDetermine;
    @InjectView(R.id.et_feedback)
    EditText mEtContent;

    private ArrayAdapter<String> tAdapter;
    private ArrayAdapter<String> pAdapter;
    private Spinner mSpType, mSpPhone;

    public static final int REQUEST_CODE_INIT = 0;
    /**
     * Always REQUEST_CODE_INIT (0); it is only echoed back to the caller in the result intent.
     */
    private final int requestCode = REQUEST_CODE_INIT;
    private static final String BUNDLE_KEY_REQUEST_CODE = "BUNDLE_KEY_REQUEST_CODE";
    private String[] tStringArray;
    private String[] pStringArray;

    private int feedbackType; // 意见反馈的问题类型
    /**
     * Starts at 2 in init and becomes the contact spinner position plus one once a contact item is
     * reported as selected.
     */
    private int contactType; // 意见反馈的联系方式

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_feedback, null);
        ButterKnife.inject(this, view);
        // initViews must run before init, because init sets adapters and listeners on mSpType and
        // mSpPhone, which only initViews assigns.
        initViews(view);
        init();
        return view;
    }

    private void initViews(View view) {
        mSpType = (Spinner) view.findViewById(R.id.sp_type);
        mSpPhone = (Spinner) view.findViewById(R.id.sp_phone);
        mEtContent = (EditText) view.findViewById(R.id.et_feedback);
        mEtPhone = (EditText) view.findViewById(R.id.et_phone);
        bDetermine = (Button) view.findViewById(R.id.btn_determine);
        iv_sp_phone = (ImageView) view.findViewById(R.id.iv_sp_phone);

        // onClick acts only on the confirm button; clicks on the other three views fall through to
        // the base class handler.
        mEtContent.setOnClickListener(this);
        mEtPhone.setOnClickListener(this);
        bDetermine.setOnClickListener(this);
        iv_sp_phone.setOnClickListener(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void initData() {

    }

    private void init() {
        tStringArray = getResources().getStringArray(R.array.feedback_type);
        pStringArray = getResources().getStringArray(R.array.feedback_phone);
        tAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, tStringArray);
        pAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, pStringArray);
        tAdapter.setDropDownViewResource(R.drawable.spinner_nor_item);
        pAdapter.setDropDownViewResource(R.drawable.spinner_nor_item);

        // These defaults are sent if no spinner selection has been reported yet: the first
        // feedback type and contact code 2.
        feedbackType = 0;
        contactType = 2;

        mSpType.setAdapter(tAdapter);
        mSpPhone.setAdapter(pAdapter);
        mSpType.setOnItemSelectedListener(new spType());
        mSpPhone.setOnItemSelectedListener(new spPhone());

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.btn_determine:
                handleFeedback();
                break;
            default:
                break;
        }
    }

    class spType implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Zero-based index into the feedback_type array, sent unchanged as the type code.
            feedbackType = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    class spPhone implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Shifts the zero-based position to a one-based code, so the first entry is sent as 1
            // and the second as 2.
            contactType = position + 1;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }


    private void handleFeedback() {
        if (prepareForFeedback()) {

            // Only the content is validated; the phone text is sent as typed, even when it is
            // empty.
            String rContent = mEtContent.getText().toString();
            String rPhone = mEtPhone.getText().toString();

            // The reply arrives asynchronously in FeedbackHandler; this method returns right after
            // sending.
            GameCatApi.get_web_addFeedback(contactType, rPhone, feedbackType, rContent, FeedbackHandler);
        }
    }

    private void handleFeedbackSuccess() {
        Activity mActivity = getActivity();
        Intent data = new Intent();
        // Lets the calling activity tell which request produced this result; the value here is
        // always 0.
        data.putExtra(BUNDLE_KEY_REQUEST_CODE, requestCode);
        mActivity.setResult(Activity.RESULT_OK, data);// 通知Activity更新数据
        // GameEventFragment instances of type 1 listen for this action and reload their list when
        // it arrives.
        mActivity.sendBroadcast(new Intent("net.oschina.action.USER_CHANGE"));// 发送通知广播
        mActivity.finish();
    }


    private final AsyncHttpResponseHandler FeedbackHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            try {
                // Turns the raw body into a JSON string and reads the status code and message from
                // it as an ApiBean.
                String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
                ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
                String sateCode = mApiBean.getCode();
                hideWaitDialog();
                if (ApiBean.checkOK(sateCode)) {// 从code判断请求成功
                    AppContext.showToast(R.string.tip_message_public_success);
                    handleFeedbackSuccess();
                } else {
                    // A non-OK code keeps the form open and shows the server's own message.
                    AppContext.showToast(mApiBean.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, in parsing or in the success path, is reported like a network
                // failure, so the user sees the network error toast.
                onFailure(statusCode, headers, bytes, e);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
            hideWaitDialog();
            AppContext.showToast(R.string.tip_error_for_network);
        }

    };

    private boolean prepareForFeedback() {
        // Connectivity is checked first, so with no network the content is not examined at all.
        if (!TDevice.hasInternet()) {
            AppContext.showToastShort(R.string.tip_no_internet);
            return false;
        }

        String nContent = mEtContent.getText().toString();

        // On empty content the cursor moves to the content field so the user can type straight
        // away.
        if (StringUtils.isEmpty(nContent)) {
            AppContext.showToastShort(R.string.tip_please_feedback_content);
            mEtContent.requestFocus();
            return false;
        }
        return true;
    }
}
