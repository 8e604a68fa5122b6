/*
 * Shows one game gift package and lets a logged-in user claim it with in-app coins. The post id
 * comes from the host activity's intent and drives both the cache key and the detail request, and
 * each onResume refreshes the data. When the reply is parsed into a GamePackage, fillUI shows its
 * logo, remaining and total counts, coin price, content and notes, and sets the claim button by
 * its state. Pressing the button checks the login and the coin balance, then posts the claim with
 * getGift_Handler, whose success dialog links to the user's package page.
 */
package com.telvetix.app.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseDetailFragment;
import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.GamePackage;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.ui.DetailActivity;
import com.telvetix.app.ui.dialog.ColorDialog;
import com.telvetix.app.ui.dialog.DialogHelper;
import com.telvetix.app.ui.empty.EmptyLayout;
import com.telvetix.app.util.CustomDrawable;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.ApiBean;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import org.apache.http.Header;
import org.kymjs.kjframe.KJBitmap;

public class GameGiftDetailFragment extends BaseDetailFragment {
    protected static final String TAG = GameGiftDetailFragment.class.getSimpleName();
    ImageView iv_icon;

    TextView tv_title;

    TextView tv_content;

    TextView tv_foot;

    Button btn_doTask;

    TextView tv_gift_content;
    TextView tv_gift_license;



    public static final String BUNDLE_KEY_EVENT_TYPE = "gameGiftDetail_list_type";
    private static final String CACHE_KEY_PREFIX = "gameGiftDetail_list_";
    private static final String GIFT_CACHE_KEY = "gift_";

    /**
     * Loads the package logo into iv_icon in fillUI.
     */
    private final KJBitmap kjb = new DefaultKJBitmap();

    private GamePackage mGamePackage;
    /**
     * Set in onCreateView from the post_id intent extra; if the extra is missing it becomes null,
     * and the cache key then reads gift_null.
     */
    private String mPostId = "";



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_detail, container, false);

        mPostId = getActivity().getIntent().getStringExtra("post_id");
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        mEmptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);

        // Assumes the host is a DetailActivity; any other activity makes this cast throw
        // ClassCastException.
        View root_layout = ((DetailActivity) getActivity()).activity_root;
        root_layout.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_foot = (TextView) view.findViewById(R.id.tv_foot);


        btn_doTask = (Button) view.findViewById(R.id.btn_doTask);

        // The button starts enabled with the claim label until fillUI applies the loaded state.
        btn_doTask.setText("领号");
        btn_doTask.setOnClickListener(this);

        tv_gift_content = (TextView) view.findViewById(R.id.tv_gift_content);
        tv_gift_license = (TextView) view.findViewById(R.id.tv_gift_license);

    }


    @Override
    protected String getCacheKey() {
        // Each post id gets its own cache entry; post 17, for example, is stored under gift_17.
        return GIFT_CACHE_KEY + mPostId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the fragment comes back into view, so returning from the login or task
        // page shows the current state.
        sendRefresh();
    }


    @Override
    protected void sendRequestData() {
        // Shows the loading state until the base class receives the reply through mHandler.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        GameCatApi.get_web_giftDetail(mPostId, mHandler);
    }


    @Override
    protected Entity parseData(String mdata) throws Exception {
        return JSON.parseObject(mdata, GamePackage.class);
    }

    @Override
    protected Entity readData(Serializable seri) {
        return (Entity) seri;
    }

    @Override
    protected void executeOnLoadDataSuccess(Entity entity) {
        super.executeOnLoadDataSuccess(entity);

        // Kept for onClick, which reads the price and id from the last loaded package.
        mGamePackage = (GamePackage) entity;

        fillUI();

    }

    private void fillUI() {

        kjb.display(iv_icon, mGamePackage.getLogoImgUrl());

        tv_title.setText(mGamePackage.getName());
        // Builds HTML so Html.fromHtml can colour the remaining count orange; with 5 left of 100,
        // only the 5 is orange before /100.
        String m_context = "剩余:<font color='#ED7020'>" + mGamePackage.getSurPlus() + "</font>" + "/" + mGamePackage.getTotal();

        tv_content.setText(Html.fromHtml(m_context));

        m_context = "需要:<font color='#ED7020'>" + mGamePackage.getMallCoin() + "</font>" + "猫币";
        tv_foot.setText(Html.fromHtml(m_context));

        tv_gift_content.setText(mGamePackage.getContent());

        tv_gift_license.setText(mGamePackage.getComments());

        // First gives the button the grey, disabled, already-claimed look; only state 0 below
        // turns it back into an orange, enabled claim button. A package with state 1, for
        // instance, stays grey and cannot be tapped.
        int color = Color.parseColor("#787984");
        btn_doTask.setTextColor(color);
        GradientDrawable drawable = CustomDrawable.getDrawable(color);
        btn_doTask.setBackground(drawable);
        btn_doTask.setText("已领取");
        btn_doTask.setEnabled(false);

        if (mGamePackage.getState() == 0) {
            color = Color.parseColor("#ED7020");
            btn_doTask.setTextColor(color);
            drawable = CustomDrawable.getDrawable(color);
            btn_doTask.setBackground(drawable);
            btn_doTask.setText("领号");
            btn_doTask.setEnabled(true);
        }

    }

    private final AsyncHttpResponseHandler getGift_Handler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            try {
                String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
                ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
                String sateCode = mApiBean.getCode();

                // A success code disables the button so the package cannot be claimed again from
                // this screen, then shows a dialog whose positive button opens the user's package
                // page.
                if (ApiBean.checkOK(sateCode)) {
                    hideWaitDialog();
                    btn_doTask.setEnabled(false);
                    ColorDialog dialog = DialogHelper.getPinterestColorDialogCancelable(getActivity());
                    String m_context = "领取成功! 礼包将存放在\r\n<font color='#ED7020'>我的-我的礼包里</font>";
                    dialog.setMessage(Html.fromHtml(m_context));
                    dialog.setNegativeButton("确定", null);
                    dialog.setColorPositiveButton("去看看", new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.USER_PACKAGE);
                        }
                    });
                    dialog.show();

                } else {
                    // Other codes leave the button as it was and show the server's message.
                    hideWaitDialog();
                    AppContext.showToast(mApiBean.getMessage());
                }
            } catch (Exception e) {
                // Any parsing failure is shown as a data format error rather than a network error.
                hideWaitDialog();
                AppContext.showToast(R.string.error_api_data_format);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
            hideWaitDialog();
            AppContext.showToast(R.string.tip_error_for_network);
        }


    };

    @Override
    public int getCommentCount() {
        // This detail page has no comments, so the count is fixed at 0.
        return 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.btn_doTask:
                // Users who are not logged in are sent to login first; no balance check or request
                // happens.
                if (!AppContext.getInstance().isLogin()) {
                    UIHelper.showLoginActivity(getActivity());
                } else {
                    String total = AppContext.getInstance().getUserInfo().getGmlCoinTotal();
                    // The coin balance is a decimal string truncated toward zero, so 12.8 becomes
                    // 12 before it is compared with the integer price.
                    int a = new Float(total).intValue();
                    String number = mGamePackage.getMallCoin();
                    // For example, a balance of 12 against a price of 15 shows the shortfall
                    // dialog, whose positive button opens the task page to earn coins; a balance
                    // of 15 or more sends the claim.
                    if (a < Integer.parseInt(number)) {
                        ColorDialog dialog = DialogHelper.getPinterestColorDialogCancelable(getActivity());
                        String m_context = "你当前的猫币数量为<font color='#ED7020'>" + a + "</font>猫币，还不够领取该礼包";
                        dialog.setMessage(Html.fromHtml(m_context));
                        dialog.setNegativeButton("取消", null);
                        dialog.setColorPositiveButton("获得猫币", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.USER_TASK);
                            }
                        });
                        dialog.show();
                    } else {
                        // The reply goes to getGift_Handler, which closes the wait dialog in every
                        // branch.
                        GameCatApi.get_getGift(mGamePackage.getMId(), getGift_Handler);
                    }

                }
                break;
            default:
                break;
        }
    }
}
