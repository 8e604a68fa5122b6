/*
 * Lists the members of the circle held in the inherited mainId, paged through
 * get_toQueryCatMember, with a search box that queries members by name on every text change. Both
 * queries reply to the inherited mHandler, and executeOnLoadDataSuccess hides the wait dialog that
 * a search opens. The first parsed page decides whether this fragment registers itself as the
 * adapter's callback. Through that callback OnBackResult confirms and sends a kick request, and
 * miao_Handler removes the member from the adapter on success.
 */
package com.telvetix.app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.adapter.MiaoFriendAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.ui.dialog.CommonDialog;
import com.telvetix.app.ui.dialog.DialogHelper;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.test.ApiBean;
import com.telvetix.test.MiaoUserItem;
import com.telvetix.test.MiaoUserItemList;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

/**
 * 喵圈 好友
 */

public class MiaoFriendFragment extends BaseListFragment<MiaoUserItem>
        implements ICallbackResult {
    /**
     * Argument key for a boolean; when it is true, OnBackResult refuses to kick and shows a toast
     * instead.
     */
    public final static String BUNDLE_KEY_TYPE_ISFROZEN = "BUNDLE_KEY_TYPE_ISFROZEN";
    protected static final String TAG = MiaoFriendFragment.class.getSimpleName();
    private static final String CACHE_KEY_PREFIX = "miaofriend_list_";
    private EditText search;
    private boolean isfrozen;
    /**
     * Every text change shows the wait dialog and sends the full current text, e.g. typing "ab"
     * sends "a" then "ab", and an emptied box sends "". Results come back on mHandler, not
     * search_Handler.
     */
    TextWatcher mSearch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            showWaitDialog();
            GameCatApi.get_toQueryCatMemberByUserName(
                    MiaoFriendFragment.this.mainId, s.toString(), mHandler);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Checks a reply's code, hides the wait dialog and toasts the server message or a format
     * error; it touches no list data.
     */
    final AsyncHttpResponseHandler search_Handler = new AsyncHttpResponseHandler() {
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


    @Override
    protected int getLayoutId() {
        // This layout must contain et_find, which initView looks up.
        return R.layout.fragment_pull_refresh_listview_find;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void initView(View view) {
        // super.initView runs first; the search listener and the frozen flag are set after it.
        // isfrozen stays false when there are no arguments or the key is missing.
        super.initView(view);

        search = (EditText) view.findViewById(R.id.et_find);
        search.addTextChangedListener(mSearch);


        Bundle args = getArguments();
        if (args != null) {
            isfrozen = args.getBoolean(BUNDLE_KEY_TYPE_ISFROZEN);
        }
    }

    @Override
    protected MiaoFriendAdapter getListAdapter() {
        return new MiaoFriendAdapter();
    }

    @Override
    protected String getCacheKeyPrefix() {
        // The cache is keyed per circle, e.g. mainId "7" gives "miaofriend_list_7".
        return CACHE_KEY_PREFIX + mainId;
    }

    /**
     * Makes the owner check in parseList run once per fragment instance, so later pages and search
     * results are not checked.
     */
    private boolean isCheckMiaoMaster = false;

    @Override
    protected MiaoUserItemList parseList(String mdata) throws Exception {
        MiaoUserItemList list = JSON.parseObject(mdata, MiaoUserItemList.class);

        if (!isCheckMiaoMaster) {
            isCheckMiaoMaster = true;

            // The loop stops at the first member with level "2", whether or not that member is the
            // current user. The adapter gets this fragment as its ICallbackResult only when that
            // member's user id matches the logged-in user.
            Iterator<MiaoUserItem> iterator = list.getList().iterator();
            while (iterator.hasNext()) {
                MiaoUserItem mUser = iterator.next();
                // 检查 当前登陆用户 是否是自己的喵圈喵主
                if (mUser.getCatMallLevel().equals("2")) {
                    if (AppContext.getInstance().getUserInfo().getUserId()
                            .equals(mUser.getUserId())) {
                        ((MiaoFriendAdapter) mAdapter).setICallbackResult(this);
                    }
                    break;
                }
            }
        }

        return list;
    }

    @Override
    protected void executeOnLoadDataSuccess(List<MiaoUserItem> data) {
        // Hides the wait dialog opened by a search before the base class shows the data.
        hideWaitDialog();
        super.executeOnLoadDataSuccess(data);
    }

    @Override
    protected MiaoUserItemList readList(Serializable seri) {
        return ((MiaoUserItemList) seri);
    }

    @Override
    protected void sendRequestData() {
        GameCatApi.get_toQueryCatMember(mainId, mCurrentPage, mHandler);
    }

    @Override
    protected void requestData(boolean refresh) {
        // Ignores refresh and always passes true, so every load is treated as a refresh whatever
        // the caller asked for.
        super.requestData(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void OnBackResult(Object data) {

        // A frozen circle only gets a toast; no dialog or request follows.
        if (isfrozen) {
            AppContext.showToast("冻结中，不能踢出！");
        } else {
            // data must be an Integer adapter position. Its member is captured so the reply handler
            // removes that member, wherever the list has moved it by then.
            final int position = ((Integer) data).intValue();
            final MiaoUserItem mitem = mAdapter.getItem(position);
            CommonDialog dialog = DialogHelper
                    .getPinterestColorDialogCancelable(getActivity());
            String play = "确认将“ " + mitem.getUserName() + " ”踢出？";
            dialog.setMessage(play);
            dialog.setNegativeButton("取消", null);
            // Only the confirm button sends the request; the cancel button has no listener.
            dialog.setPositiveButton("确定",
                    new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            dialog.dismiss();
                            GameCatApi
                                    .get_toChangeCatMemberStatus(
                                            MiaoFriendFragment.this.mainId,
                                            mitem.getUserId(),
                                            new miao_Handler(mitem));


                        }
                    });
            dialog.show();
        }

    }

    /**
     * The handler carries the member tapped. On success it removes that member from the list.
     */
    private class miao_Handler extends AsyncHttpResponseHandler {
        private MiaoUserItem mitem;

        public miao_Handler(MiaoUserItem mitem) {
            this.mitem = mitem;
        }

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
                // On an accepted code the member is removed and notifyDataSetChanged redraws the
                // list. Other codes show the server message and leave the list as it is.
                if (ApiBean.checkOK(sateCode)) {
                    AppContext.showToast("踢出成功");
                    MiaoFriendFragment.this.mAdapter
                            .removeItem(mitem);
                    MiaoFriendFragment.this.mAdapter.notifyDataSetChanged();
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
            // A network failure leaves the member in the list.
            hideWaitDialog();
            AppContext
                    .showToast(R.string.tip_error_for_network);
        }
    }
}
