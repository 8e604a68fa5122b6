/*
 * Shows a paged list of circles for one game id, either for every place or, when the catalog is
 * CATALOG_LOCAL, filtered by a city shown in a list header. In the local case initView adds the
 * header and initSelectCity wires the change-city dialog and starts a one-shot location request.
 * Both paths end in setCity, which writes the city into tv_city and refreshes, and sendRequestData
 * then reads that text back as the filter. Taps open a circle page, the action bar offers circle
 * creation, and the ICallbackResult methods send audit requests whose handlers hide the wait
 * dialog and toast errors.
 */
package com.telvetix.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.adapter.MeowRingAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.app.bean.Notice;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.service.NoticeUtils;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.MainActivity;
import com.telvetix.app.ui.SelectCtiyDialog;
import com.telvetix.app.ui.empty.EmptyLayout;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.LocationUtils;
import com.telvetix.app.util.PluginUtil;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.viewpagerfragment.NoticeViewPagerFragment;
import com.telvetix.test.ApiBean;
import com.telvetix.test.MeowRingItem;
import com.telvetix.test.MeowRingItemList;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 喵圈论坛
 */

public class MeowRingFragment extends BaseListFragment<MeowRingItem>
        implements ICallbackResult {
    /**
     * Argument keys read in onCreate and written again when the action bar opens the create page.
     */
    public final static String BUNDLE_KEY_GAME_NAME = "BUNDLE_KEY_GAME_NAME";
    public final static String BUNDLE_KEY_GAME_ICON_URL = "BUNDLE_KEY_GAME_ICON_URL";
    /**
     * Values compared with the inherited mCatalog to choose between the unfiltered list and the
     * city-filtered list with a header row.
     */
    public static final int CATALOG_ALL = 0;
    public static final int CATALOG_LOCAL = 1;
    protected static final String TAG = MeowRingFragment.class.getSimpleName();
    private static final String CACHE_KEY_PREFIX = "meowring_list";

    /**
     * Set when the logout receiver fires and cleared when the error layout is tapped while logged
     * in.
     */
    private boolean mIsWatingLogin;
    /**
     * On logout, switches the error layout to the network-error state with the not-logged-in
     * message. The click handler set in initView restarts loading only once the user is logged in
     * again.
     */
    private final BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 用户注销
            if (mErrorLayout != null) {
                mIsWatingLogin = true;
                mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
                mErrorLayout.setErrorMessage(getString(R.string.unlogin_tip));
            }
        }
    };
    /**
     * These defaults apply only when no arguments are supplied. With arguments, onCreate
     * overwrites them, so a missing id or icon key leaves null here.
     */
    private String gameId = "";
    private String gameName = "喵圈详情";
    private String gameIcon = "";
    private TextView tv_city;// 选择的当期城市
    /**
     * Built anew by each onClickLocation call, and stopped when a fix arrives, when the city
     * dialog opens, or in onDestroy.
     */
    private LocationClient mLocClient;
    private ProgressBar loading_postion_Progress;
    private View mPlaceHolderView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The key is the literal "BUNDLE_KEY_MID", the same one onItemClick uses for the
            // tapped item's id. A missing key gives null, which getCacheKeyPrefix renders as
            // "null".
            gameId = args.getString("BUNDLE_KEY_MID");
            gameName = args.getString(BUNDLE_KEY_GAME_NAME, "喵圈详情");
            gameIcon = args.getString(BUNDLE_KEY_GAME_ICON_URL);
        }
    }

    @Override
    public void onDestroy() {
        // 离开页面时还没定位到，停止定位
        if (mLocClient != null) {
            // Stopping the client means no further location is requested after the fragment is
            // gone; the listener touches this fragment's progress bar and city text.
            mLocClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected long getAutoRefreshTime() {
        return 1;
    }

    /**
     * 有新通知时刷新列表
     */
    private void refreshNotice() {
        // Reads the notice shared through MainActivity's static field and refreshes only when it
        // reports at least one message; a null notice or a zero count does nothing.
        Notice notice = MainActivity.mNotice;
        if (notice != null && notice.getMsgCount() > 0) {
            onRefresh();
        }
    }

    @Override
    protected MeowRingAdapter getListAdapter() {
        return new MeowRingAdapter(this);
    }

    @Override
    protected String getCacheKeyPrefix() {

        // Scopes the cache to the game, e.g. gameId "42" gives "meowring_list_42". The prefix does
        // not include the catalog or the city.
        return CACHE_KEY_PREFIX + "_"
                + gameId;
    }

    @Override
    protected MeowRingItemList parseList(String mdata) throws Exception {
        // Parses the raw JSON page with fastjson, then runs PluginUtil's initPackageList on every
        // parsed page before returning it.
        MeowRingItemList list = JSON.parseObject(mdata, MeowRingItemList.class);
        PluginUtil.getInstance(getActivity()).initPackageList();
        return list;
    }

    @Override
    protected MeowRingItemList readList(Serializable seri) {
        // Cached data must be a MeowRingItemList; any other type throws ClassCastException here.
        return ((MeowRingItemList) seri);
    }


    private void initSelectCity() {

        // The views are found through mListView because they live in the header placeholder, so
        // this must run after addHeaderView; ListView searches its header views in findViewById.
        loading_postion_Progress = (ProgressBar) mListView
                .findViewById(R.id.loading_postion_Progress);
        tv_city = (TextView) mListView.findViewById(R.id.tv_city);
        // Starts empty, so sendRequestData skips the network until setCity fills it.
        tv_city.setText("");

        final View tv_change_city = mListView.findViewById(R.id.tv_change_city);
        tv_change_city.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Choosing a city by hand cancels any pending location request, so a later fix
                // cannot overwrite the chosen city through setCity.
                if (mLocClient != null) {
                    mLocClient.stop();
                }
                if (loading_postion_Progress != null) {
                    loading_postion_Progress.setVisibility(View.GONE);
                }
                final SelectCtiyDialog select_dialog = new SelectCtiyDialog(
                        getActivity());
                select_dialog.setCancelable(true);
                select_dialog.setCanceledOnTouchOutside(true);
                select_dialog
                        .setOnPlatformClickListener(new SelectCtiyDialog.OnChangePlatformClick() {

                            @Override
                            public void onPlatformClick(int id) {
                                switch (id) {
                                    case R.id.btn_confirm:// 确定
                                        String mjson = select_dialog
                                                .getJsonValue();
                                        // The dialog returns its selection as a JSON object of
                                        // strings; only the city name is passed to setCity.
                                        Map<String, String> map = JSON
                                                .parseObject(
                                                        mjson,
                                                        HashMap.class);
                                        String province = map
                                                .get("mCurrentProviceName");
                                        String mCurrentCityName = map
                                                .get("mCurrentCityName");
                                        String district = map
                                                .get("mCurrentDistrictName");
                                        String zipCode = map
                                                .get("mCurrentZipCode");
                                        setCity(mCurrentCityName);


                                        break;
                                    default:
                                        break;
                                }
                                // Dismissed for every button id, confirm or not.
                                select_dialog.dismiss();
                            }
                        });
                select_dialog.show();
            }
        });
        // Location lookup starts at once, so the header shows the progress bar until a fix arrives
        // or the user picks a city.
        onClickLocation();
    }

    /**
     * 点击定位
     */
    private void onClickLocation() {
        // 开启定位
        loading_postion_Progress.setVisibility(View.VISIBLE);

        // Its listener stops the client on the first callback, so each call gives at most one city
        // update.
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stops after the first result, with or without a location, and hides the progress
                // bar. A null location leaves the city text as it was.
                mLocClient.stop();
                loading_postion_Progress.setVisibility(View.GONE);

                if (location != null) {
                    int locationType = location
                            .getLocType();
                    String province = location.getProvince();
                    String city = location.getCity();
                    String district = location.getDistrict();
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    // A non-empty city goes through setCity, and the refresh it starts becomes a
                    // city query in sendRequestData.
                    setCity(city);


                }

            }
        });
        // registerLocationListener and setLocOption come before start so the first result reaches
        // the listener with these options.
        LocationClientOption option = LocationUtils.getClientOption();
        mLocClient.setLocOption(option);
        mLocClient.start();

    }

    private void setCity(String city) {
        // A null or empty city is ignored, which keeps the old text and skips the refresh; a
        // dialog confirm with no city changes nothing.
        if (!TextUtils.isEmpty(city)) {
            tv_city.setText(city);
            onRefresh();
        }
    }

    @Override
    public void initView(View view) {

        // Only the local catalog gets a header. It is added before super.initView, and on older
        // Android releases ListView rejects addHeaderView once an adapter is attached.
        if (mCatalog == CATALOG_LOCAL) {

            mPlaceHolderView = getActivity().getLayoutInflater().inflate(
                    R.layout.fragment_top_miao_local_header_placeholder, mListView, false);
            mListView.addHeaderView(mPlaceHolderView);

            initSelectCity();
        }

        super.initView(view);
        initActionBarLayout();
        // 设置为不可选择
        mListView.setSelector(R.drawable.list_no_selector);

        // A tap retries only when the user is logged in; otherwise it is ignored and the logout
        // message stays.
        mErrorLayout
                .setOnLayoutClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (AppContext.getInstance().isLogin()) {
                            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                            mIsWatingLogin = false;
                            requestData(true);
                        }
                    }
                });


    }

    private void initActionBarLayout() {

        // The host activity must be a CustomActionBarBackActivity, or this cast throws. The title
        // and button are set only when it has an action bar layout and uses the default display
        // type.
        CustomActionBarBackActivity mActivity = (CustomActionBarBackActivity) getActivity();
        View actionbarLayout = mActivity.actionbarLayout;

        if (actionbarLayout != null && mActivity.getCurDisplayType() == CustomActionBarBackActivity.DISPLAY_DEFAULT_METHOD_NAME) {
            TextView tv_custom_method = (TextView) mActivity.getCustomMethodView();

            mActivity.setTitle(gameName);

            tv_custom_method.setText("创建喵圈");
            tv_custom_method.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user who is not logged in is sent to login instead of the create page.
                    if (AppContext.getInstance().isLogin()) {

                        Bundle args = new Bundle();
                        // The game id goes under "BUNDLE_KEY_GAME_ID", not the "BUNDLE_KEY_MID"
                        // key that onCreate reads.
                        args.putString("BUNDLE_KEY_GAME_ID", gameId);
                        args.putString(MeowRingFragment.BUNDLE_KEY_GAME_ICON_URL, gameIcon);
                        args.putString(BUNDLE_KEY_GAME_NAME, gameName);
                        UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.CREATE_MEOW, args);
                    } else {
                        UIHelper.showLoginActivity(getActivity());
                    }
                }
            });
        }
    }

    @Override
    protected void requestData(boolean refresh) {
        super.requestData(refresh);
    }

    @Override
    protected void sendRequestData() {

        // The local catalog filters by the header's city text. With no city yet,
        // executeOnLoadFinish ends the load without a request: right after opening, tv_city is
        // empty, so nothing is fetched until location or the dialog calls setCity.
        if (mCatalog == CATALOG_LOCAL) {// 本地查询
            String city = tv_city.getText().toString();
            if (!TextUtils.isEmpty(city)) {
                GameCatApi
                        .get_MallList(gameId, mCurrentPage, "", city, mHandler);
            } else {
                executeOnLoadFinish();
            }
        } else {
            // Other catalogs send an empty city, so the list covers every place for this gameId
            // and page.
            GameCatApi.get_MallList(gameId, mCurrentPage,
                    "", "", mHandler);
        }

    }

    @Override
    protected void executeOnLoadDataSuccess(List<MeowRingItem> data) {
        super.executeOnLoadDataSuccess(data);
        // For the local catalog the error layout is hidden after each successful load, whatever
        // state the base method left it in.
        if (mCatalog == CATALOG_LOCAL)
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
    }

    @Override
    protected void onRefreshNetworkSuccess() {
        // The same value serves as the notice page index and as the index into sShowCount. Notices
        // of that type are cleared and a broadcast sent when that page is current or its count is
        // above zero.
        int clearType = 2;
        if (NoticeViewPagerFragment.sCurrentPage == clearType
                || NoticeViewPagerFragment.sShowCount[clearType] > 0) {
            NoticeUtils.clearNotice(clearType);
            UIHelper.sendBroadcastForNotice(getActivity());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (mCatalog == CATALOG_LOCAL) {
            // The local catalog has a header row, so list positions are one ahead of adapter
            // positions.
            position = position - 1;
            MeowRingItem pack = mAdapter.getItem(position);
            if (pack != null) {
                String mId = pack.getMId();
                Bundle args = new Bundle();
                args.putString("BUNDLE_KEY_MID", mId);
                UIHelper.showCustomImgActionBarBack(getActivity(),
                        SimpleBackPage.ONE_MIAO_CIRCLE, args);
            }
        } else {
            // Without a header, the list position is the adapter position. Both branches open the
            // same page with the item's id under "BUNDLE_KEY_MID".
            MeowRingItem pack = mAdapter.getItem(position);
            if (pack != null) {
                String mId = pack.getMId();
                Bundle args = new Bundle();
                args.putString("BUNDLE_KEY_MID", mId);
                UIHelper.showCustomImgActionBarBack(getActivity(),
                        SimpleBackPage.ONE_MIAO_CIRCLE, args);
            }
        }
    }

    /**
     * 审核是否允许创建喵圈
     */
    public void OnBackResult() {
        // Asks the server about circle creation for the inherited mainId. The wait dialog shown
        // here is closed by meow_Handler in every outcome.
        if (!AppContext.getInstance().isLogin()) {
            UIHelper.showLoginActivity(getActivity());
        } else {
            showWaitDialog();
            GameCatApi.get_AuditCatMallByCmallId(this.mainId,
                    meow_Handler);
        }
    }

    @Override
    public void OnBackResult(Object data) {
        // data must be an Integer adapter position, and the audit is sent for that item's id.
        int position = ((Integer) data).intValue();
        final MeowRingItem mitem = mAdapter.getItem(position);

        GameCatApi.get_AuditCatMallByCmallId(mitem.getMId(),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        hideWaitDialog();
                        try {
                            String mjson = JsonUtil
                                    .ConvertStream2Json(new ByteArrayInputStream(responseBody));
                            ApiBean mApiBean = JSON
                                    .parseObject(
                                            mjson,
                                            ApiBean.class);
                            String sateCode = mApiBean.getCode();
                            // A code accepted by ApiBean.checkOK reloads the list through
                            // requestData(true); any other code shows the server's message.
                            if (ApiBean.checkOK(sateCode)) {
                                hideWaitDialog();

                                requestData(true);

                            } else {
                                hideWaitDialog();
                                AppContext.showToast(mApiBean
                                        .getMessage());
                            }
                        } catch (Exception e) {
                            // A body that fails conversion or parsing shows the format-error
                            // toast.
                            AppContext
                                    .showToast(R.string.error_api_data_format);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        hideWaitDialog();
                        AppContext
                                .showToast(R.string.tip_error_for_network);

                    }


                });
    }

    /**
     * Handles the reply to OnBackResult(). Each branch hides the wait dialog. A rejected code or
     * an unreadable body shows a toast, and an accepted code does nothing more.
     */
    private final AsyncHttpResponseHandler meow_Handler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                String mjson = JsonUtil
                        .ConvertStream2Json(new ByteArrayInputStream(
                                responseBody));
                ApiBean mApiBean = JSON
                        .parseObject(
                                mjson,
                                ApiBean.class);
                String sateCode = mApiBean.getCode();
                if (ApiBean.checkOK(sateCode)) {
                    hideWaitDialog();

                } else {
                    hideWaitDialog();
                    AppContext.showToast(mApiBean
                            .getMessage());
                }
            } catch (Exception e) {
                hideWaitDialog();
                AppContext
                        .showToast(R.string.error_api_data_format);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            hideWaitDialog();
            AppContext.showToast(R.string.tip_error_for_network);
        }
    };

}
