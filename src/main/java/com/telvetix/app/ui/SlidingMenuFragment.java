package com.telvetix.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.api.ApiHttpClient;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseFragment;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.widget.AvatarView;
import com.telvetix.test.ApiBean;
import com.telvetix.test.UserInfo;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;

/**
 * 侧边栏Drawer
 */

public class SlidingMenuFragment extends BaseFragment implements
        View.OnClickListener {

    private View mDrawerListView; // 侧边栏布局
    AvatarView iv_avatar;// 头像
    TextView tv_name; // 名字
    ImageView iv_level;
    TextView tv_money_count;

    View ll_user_info;// 整个详情
    View ll_user_money;// 显示金币
    View rl_myTask_btn;
    TextView tv_message_mytask_unread_count;// 任务
    View rl_game_btn;// 我的游戏
    View rl_gift_btn;// 我的礼包
    View rl_forum_btn;// 我的帖子
    View rl_download_btn;// 游戏下载
    View rl_meow_ring;// 喵币专区
    View rl_my_article;// 我的商品
    View menu_item_setting;// 设置

    private View.OnClickListener goLogin = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 跳转登陆界面
            UIHelper.showLoginActivity(getActivity());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true); // 使用Fragment独有的OptionsMenu
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();
        fillUI(false);
        getUserInfoRefrresh();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private UserInfo mInfo;

    private void getUserInfoRefrresh() {

        if (AppContext.getInstance().getIsAccessUserInfo() == false) {
            AppContext.getInstance().getApiUserInfo(true,
                    new ICallbackResult() {

                        @Override
                        public void OnBackResult(Object value) {
                            boolean result = (Boolean) value;
                            if (result) {
                                mInfo = AppContext.getInstance().getUserInfo();
                                doGetNoteReceive();
                            }
                            fillUI(result);
                        }

                    });
        } else {
            mInfo = AppContext.getInstance().getUserInfo();

            if (AppContext.getInstance().isLogin()) {
                fillUI(true);

                AppContext.getInstance().getApiUserInfo(true,
                        new ICallbackResult() {

                            @Override
                            public void OnBackResult(Object value) {
                                boolean result = (Boolean) value;
                                if (result) {
                                    mInfo = AppContext.getInstance()
                                            .getUserInfo();
                                    fillUI(result);
                                    doGetNoteReceive();
                                }
                            }

                        });
            }

        }

    }

    private boolean getNoteRunning = false;
    private final AsyncHttpResponseHandler getNoteReceiveHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers,
                byte[] responseBody, Throwable error) {
            hideWaitDialog();
            AppContext.showToast(R.string.tip_error_for_network);
            getNoteRunning = false;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            hideWaitDialog();
            getNoteRunning = false;
            String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(
                    bytes));
            ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
            String sateCode = mApiBean.getCode();
            if (ApiBean.checkOK(sateCode)) {
                int icount = Integer.parseInt(mApiBean.getData());
                // 显示通知消息
                if (icount == 0) {
                    tv_message_mytask_unread_count
                            .setVisibility(android.view.View.GONE);
                } else {
                    tv_message_mytask_unread_count
                            .setVisibility(android.view.View.VISIBLE);
                    tv_message_mytask_unread_count
                            .setText(new StringBuilder(String.valueOf(icount))
                                    .toString());
                }
            }
        }

    };

    /**
     * 获取通知
     */
    private void doGetNoteReceive() {

        if (!getNoteRunning) {
            getNoteRunning = true;
            GameCatApi.get_getNotReceive(getNoteReceiveHandler);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mDrawerListView = inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView.setOnClickListener(this);
        initView(mDrawerListView);
        initData();
        return mDrawerListView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onClick(View v) {
        int mId = v.getId();
        switch (mId) {

        case R.id.iv_avatar:// 头像
        case R.id.tv_name:// 名字
            // 跳转用户信息界面
            UIHelper.showCustomActionBarBack(getActivity(),
                    SimpleBackPage.USER_INFO);
            break;
        case R.id.menu_item_feedback:// 意见反馈
            // 意见反馈
            UIHelper.showCustomActionBarBack(getActivity(),
                    SimpleBackPage.FEED_BACK);
            break;
        case R.id.menu_item_setting:
            UIHelper.showSetting(getActivity());
            break;
        case R.id.ll_user_money:// 喵币
            UIHelper.showCustomActionBarBack(getActivity(),
                    SimpleBackPage.USER_MONEY);
            break;
        case R.id.rl_myTask_btn:// 任务
            UIHelper.showCustomActionBarBack(getActivity(),
                    SimpleBackPage.USER_TASK);
            break;
        case R.id.rl_game_btn:// 游戏
            UIHelper.showCustomActionBarBack(getActivity(),
                    SimpleBackPage.USER_GAME);
            break;
        case R.id.rl_gift_btn:// 礼品
            UIHelper.showCustomActionBarBack(getActivity(),
                    SimpleBackPage.USER_PACKAGE);
            break;
        case R.id.rl_forum_btn:// 论坛
            if (!AppContext.getInstance().isLogin()) {
                UIHelper.showLoginActivity(getActivity());
                return;
            }
            String url = ApiHttpClient.my_bbs_url;
            UIHelper.openBrowser(getActivity(), url);
            break;
        case R.id.rl_download_btn:// 游戏下载
            // 游戏下载
            UIHelper.showCustomActionBarBack(getActivity(),
                    SimpleBackPage.USER_DOWNLOAD);
            break;
        case R.id.rl_meow_ring:// 喵币专区
            UIHelper.showCustomActionBarBack(getActivity(),
                    SimpleBackPage.USER_MEOW_RING);
            break;
        case R.id.rl_my_article:// 我的商品
            UIHelper.showCustomActionBarBack(getActivity(),
                    SimpleBackPage.USER_GOODS);
            break;
        default:
            break;
        }

    }

    @Override
    public void initView(View mMenuView) {
        iv_avatar = (AvatarView) mMenuView.findViewById(R.id.iv_avatar);
        tv_name = (TextView) mMenuView.findViewById(R.id.tv_name);
        iv_level = (ImageView) mMenuView.findViewById(R.id.iv_level);
        tv_money_count = (TextView) mMenuView
                .findViewById(R.id.tv_money_count);
        tv_message_mytask_unread_count = (TextView) mMenuView
                .findViewById(R.id.tv_message_mytask_unread_count);

        ll_user_info = mMenuView.findViewById(R.id.ll_user_info);// 整个详情
        this.menu_item_setting = mMenuView.findViewById(R.id.menu_item_setting);
        this.menu_item_setting.setOnClickListener(this);

        View menu_item_setting = mMenuView.findViewById(R.id.menu_item_setting);// 设置
        menu_item_setting.setOnClickListener(this);
        View menu_item_feedback = mMenuView
                .findViewById(R.id.menu_item_feedback);// 意见反馈
        menu_item_feedback.setOnClickListener(this);
        ll_user_money = mMenuView.findViewById(R.id.ll_user_money);// 显示金币
        ll_user_money.setOnClickListener(this);
        rl_myTask_btn = mMenuView.findViewById(R.id.rl_myTask_btn);
        rl_myTask_btn.setOnClickListener(this);
        rl_game_btn = mMenuView.findViewById(R.id.rl_game_btn);// 我的游戏
        rl_game_btn.setOnClickListener(this);
        rl_gift_btn = mMenuView.findViewById(R.id.rl_gift_btn);// 我的礼包
        rl_gift_btn.setOnClickListener(this);
        rl_forum_btn = mMenuView.findViewById(R.id.rl_forum_btn);// 我的帖子
        rl_forum_btn.setOnClickListener(this);
        rl_download_btn = mMenuView.findViewById(R.id.rl_download_btn);// 游戏下载
        rl_download_btn.setOnClickListener(this);
        rl_meow_ring = mMenuView.findViewById(R.id.rl_meow_ring);// 喵币专区
        rl_meow_ring.setOnClickListener(this);
        rl_my_article = mMenuView.findViewById(R.id.rl_my_article);// 我的商品
        rl_my_article.setOnClickListener(this);

    }

    private void fillUI(boolean islogin) {
        // 不显示 未读任务数目
        rl_myTask_btn.setVisibility(View.VISIBLE);
        rl_game_btn.setVisibility(View.VISIBLE);
        rl_gift_btn.setVisibility(View.VISIBLE);
        rl_forum_btn.setVisibility(View.VISIBLE);
        rl_download_btn.setVisibility(View.VISIBLE);
        rl_meow_ring.setVisibility(View.VISIBLE);
        rl_my_article.setVisibility(View.VISIBLE);
        tv_message_mytask_unread_count.setVisibility(View.GONE);

        // 重新点击之前先设置成原来的效果
        if (islogin) {
            iv_level.setVisibility(View.VISIBLE);
            ll_user_money.setVisibility(View.VISIBLE);
            ll_user_info.setOnClickListener(null);
            tv_name.setOnClickListener(this);
            iv_avatar.setOnClickListener(this);
        } else {
            iv_level.setVisibility(View.GONE);
            ll_user_money.setVisibility(View.GONE);
            ll_user_info.setOnClickListener(goLogin);
            tv_name.setText(R.string.menu_head_name);
            iv_avatar.setImageResource(R.drawable.widget_dface);
            tv_name.setOnClickListener(goLogin);
            iv_avatar.setOnClickListener(goLogin);
        }

        if (mInfo != null && AppContext.getInstance().isLogin()) {

            iv_avatar.setAvatarUrl(mInfo.getUserHead());
            if (!mInfo.getUserName().equals(""))
                tv_name.setText(mInfo.getUserName());

            tv_money_count.setText(mInfo.getGmlCoinTotal());
            // 更新等级
            int iExpGradeSource = AppContext.getInstance().getExpGradeResource(
                    mInfo.getExpGrade());
            iv_level.setImageResource(iExpGradeSource);
        }

    }

}
