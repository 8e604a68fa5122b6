/*
 * Shows a paged list of join applications for mainId and lets the user accept or reject each one.
 * The base list fragment drives loading: sendRequestData asks GameCatApi for the current page
 * through mHandler, and parseList turns the JSON reply into a MiaoUserItemList. Tapping a row
 * opens a two-button dialog, and the chosen answer goes to OnBackResult. OnBackResult posts the
 * decision and gives the row position to ArgeedHandler, which removes that row on success and
 * reloads the list.
 */
package com.telvetix.app.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.adapter.MeowApplyAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.app.ui.LogOutDialog;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.test.ApiBean;
import com.telvetix.test.MiaoUserItem;
import com.telvetix.test.MiaoUserItemList;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import org.apache.http.Header;

/**
 * @description 申请猫
 */
public class MeowApplyFragment extends BaseListFragment<MiaoUserItem> {
    private static final String CACHE_KEY_PREFIX = "meowapply_list_";

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
    @Override
    protected MeowApplyAdapter getListAdapter() {
        return new MeowApplyAdapter(this);
    }
    @Override
    protected String getCacheKeyPrefix() {
        // The cache key varies with mCatalog, so each catalog value gets its own cached list, for
        // example "meowapply_list_" followed by the catalog.
        return CACHE_KEY_PREFIX + mCatalog;
    }
    @Override
    protected MiaoUserItemList parseList(String mdata) throws Exception {
        return JSON.parseObject(mdata, MiaoUserItemList.class);
    }
    @Override
    protected MiaoUserItemList readList(Serializable seri) {
        // The cast assumes the cached object was stored as a MiaoUserItemList; any other type
        // throws ClassCastException.
        return (MiaoUserItemList) seri;
    }
    @Override
    protected void sendRequestData() {
        GameCatApi.get_CatMallApplyList(mainId,mCurrentPage, mHandler );
    }
    @Override
    protected void requestData(boolean refresh) {
        // The refresh argument is ignored and the base class always receives true, including the
        // reload that ArgeedHandler starts after a decision.
        super.requestData(true);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onClickApply(position);
    }

    /**
     * The position is captured by the anonymous listener, so it must be the index of the row the
     * user tapped.
     */
    private void onClickApply(int position) {

        final LogOutDialog dialog = new LogOutDialog(getActivity());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The logout dialog is reused, with its two buttons relabelled as agree to join and do not
        // agree to join.
        Button btnOK = ((Button)dialog.findViewById(R.id.btn_logout_ok));
        btnOK.setText("同意加入");
        Button btnCancel = ((Button)dialog.findViewById(R.id.btn_cancel));
        btnCancel.setText("不同意加入");
        dialog.setOnPlatformClickListener(new LogOutDialog.OnChangePlatformClick() {
            @Override
            public void onPlatformClick(int id) {
                switch (id) {
                    case R.id.btn_cancel:
                        OnBackResult(position, false);
                        break ;

                    case R.id.btn_logout_ok:
                        OnBackResult(position, true);
                        break;

                    default:
                        break;
                }
                // The dialog is dismissed after any click, including ids that match neither case
                // and send no request.
                dialog.dismiss();
            }
        });
        dialog.show();

    }
    protected void OnBackResult(int position, final boolean isAgree) {
        // The item is looked up by adapter position, and its audit id, user name and user id are
        // sent with the decision.
        MiaoUserItem structure = mAdapter.getItem(position);
        // Every path through ArgeedHandler hides this wait dialog: failure, a rejected code and a
        // parse error.
        showWaitDialog();
        GameCatApi.get_CatMallApplyisAgree( structure.getAuditId(), isAgree, mainId, structure.getUserName(), structure.getUserId(), new ArgeedHandler(position));

    }

    private class ArgeedHandler extends AsyncHttpResponseHandler{
        /**
         * The stored position is used only on success, to find which adapter row to remove.
         */
        private int position=0;

        public ArgeedHandler(int position) {
            this.position = position;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
            hideWaitDialog();
            AppContext.showToast(R.string.tip_error_for_network);
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {

            // Any exception while reading or parsing the body shows the data-format toast instead
            // of crashing.
            try {
                String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
                ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
                String sateCode = mApiBean.getCode();
                if (ApiBean.checkOK(sateCode)) {
                    // The row is removed locally and the adapter is notified so it disappears at
                    // once, then requestData reloads the list from the server.
                    mAdapter.removeItem(mAdapter.getItem(position));
                    mAdapter.notifyDataSetChanged();
                    hideWaitDialog();
                    requestData(true);
                } else {
                    hideWaitDialog();
                    AppContext.showToast(mApiBean.getMessage());
                }
            } catch (Exception e) {
                hideWaitDialog();
                AppContext.showToast(R.string.error_api_data_format);
            }
        }
    }
}
