/*
 * Shows a management screen with two rows, one to modify details and one to view applications,
 * plus an unread-count badge. onCreate reads the id from the arguments, and onCreateView inflates
 * the layout and makes this fragment the click listener. Each onResume hides the badge, then asks
 * the server for the application total. Clicks open another page through UIHelper and pass the
 * same id along.
 */
package com.telvetix.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * @description 圈主信息管理
 */
public class MeowManageFragment extends BaseFragment {
    public static final int REQUEST_CODE_INIT = 0;
    protected static final String TAG = UserNicknamelFragment.class.getSimpleName();
    public static final String BUNDLE_KEY_USER_NAME = "BUNDLE_KEY_USER_NAME";
    RelativeLayout rl_modify;
    RelativeLayout rl_apply;
    TextView tv_apply_unread;
    /**
     * This stays empty when there are no arguments. If arguments exist but lack the key, getString
     * returns null and replaces the empty default.
     */
    private String circleId="";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view returned by the base class is discarded; this fragment's own layout is used
        // instead.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.list_cell_meow_manage, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            circleId = args.getString("BUNDLE_KEY_MID");
        }
    }

    private void initViews(View view) {

        rl_modify = (RelativeLayout) view.findViewById(R.id.rl_modify);
        // All three views route to the onClick override, but the badge has no case there, so
        // tapping it does nothing beyond super.onClick.
        rl_modify.setOnClickListener(this);
        rl_apply = (RelativeLayout) view.findViewById(R.id.rl_apply);
        rl_apply.setOnClickListener(this);
        tv_apply_unread = (TextView) view.findViewById(R.id.tv_apply_unread);
        tv_apply_unread.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The argument is ignored. Hiding the badge first keeps a stale count from showing while
        // the new total is being fetched.
        fillUI( false);
        refreshApplyTotal();

    }

    public void fillUI( boolean isLogin) {
        tv_apply_unread.setVisibility(View.GONE);
    }

    public void refreshApplyTotal(){

        GameCatApi.get_CatMallApplyTotal(circleId,     new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                hideWaitDialog();
                AppContext.showToast(R.string.tip_error_for_network);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
                ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
                String sateCode = mApiBean.getCode();
                if (ApiBean.checkOK(sateCode)) {
                    String data = mApiBean.getData();
                    // A total of "0" hides the badge. Any other string, for example "3", is shown
                    // as-is.
                    if ( data.equals("0")) {
                        tv_apply_unread.setVisibility(View.GONE);
                    } else {
                        tv_apply_unread.setText(data);
                        tv_apply_unread.setVisibility(View.VISIBLE);
                    }
                } else {
                    AppContext.showToast(mApiBean.getMessage());
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // A fresh Bundle is built on each click, so both target pages receive the current circleId
        // under "BUNDLE_KEY_MID".
        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_MID",circleId);
        switch (id) {
            case R.id.rl_modify:
                // Only the modify page gets BUNDLE_KEY_TYPE_CREATE, and it is set to false.
                args.putBoolean("BUNDLE_KEY_TYPE_CREATE", false);
                UIHelper.showCustomActionBarBack(this.getActivity(), SimpleBackPage.MODIFY_MEOW, args);
                break;

            case R.id.rl_apply:
                UIHelper.showCustomActionBarBack(this.getActivity(), SimpleBackPage.APPLY_MEOW, args);
                break;

        }
    }
}
