/*
 * Shows a paged list of mood posts for one circle and lets the user like, comment on and delete
 * posts. sendRequestData picks how a page is fetched: a built-in empty reply, a request deferred
 * until the host activity calls back, or a direct request. Either way the reply reaches mHandler,
 * and parseList turns each item's embedded comment and image JSON into lists. The adapter calls
 * back into this fragment through OnMiaoEventClickListener, and getAction gates those calls.
 * getAction reads current_params, which the host replaces through OnBackResult(Object) with
 * EVENT_ENABLE. A successful like or comment sets mState to STATE_REFRESH and reloads the whole
 * list, while a delete only updates the adapter.
 */
package com.telvetix.app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.adapter.MiaoMoodAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.interf.OnMiaoEventClickListener;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.TalkDialog;
import com.telvetix.app.ui.dialog.CommonDialog;
import com.telvetix.app.ui.dialog.DialogHelper;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.TDevice;
import com.telvetix.app.util.UIHelper;
import com.telvetix.test.ApiBean;
import com.telvetix.test.MiaoMoodCommentsItemList;
import com.telvetix.test.MiaoMoodImgsItemList;
import com.telvetix.test.MiaoMoodItem;
import com.telvetix.test.MiaoMoodItemList;
import com.telvetix.test.MiaoMoodParam;
import com.telvetix.test.MiaoMoodPraise;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MiaoMoodFragment extends BaseListFragment<MiaoMoodItem> implements OnMiaoEventClickListener, ICallbackResult {
    /**
     * Joined with mCatalog and mainId in getCacheKeyPrefix, so each catalog and circle pair is
     * cached on its own; catalog 1 with mainId "7" gives "miaoMood_list_1_7".
     */
    private static final String CACHE_KEY_PREFIX = "miaoMood_list_";
    /**
     * Created once in initView and reused for every comment; onCommentEvent only sets it up again
     * when it is not already showing.
     */
    private TalkDialog dialog;

    @Override
    protected int getPageSize() {
        // Returns the fixed page_size of 12, the same value passed to every list request.
        return page_size;
    }

    //所有喵圈
    public static final int CATALOG_KEY_ALL = 0;
    //自己的喵圈
    public static final int CATALOG_KEY_OWN = 1;
    /**
     * Event codes read from MiaoMoodParam.getEventType. COMMENT and DELETE are handled by the
     * two-argument OnBackResult, and ENABLE and REFRESH by OnBackResult(Object). They are a
     * separate set of codes from the catalog keys even where the numbers match.
     */
    public static final int EVENT_COMMENT = 1;
    public static final int EVENT_DELETE = 2;
    public static final int EVENT_ENABLE = 3;
    public static final int EVENT_REFRESH = 4;
    /**
     * Copy of the last isAction flag, written by getAction and by EVENT_ENABLE.
     */
    private boolean current_action = false;
    private int page_size = 12;

    /**
     * Host activity's main callback; when it is set, each page request waits until the host calls
     * back before going out.
     */
    private ICallbackResult mMainCallback;
    /**
     * Button fragment that opens the post page for this circle; it is an inner class so it can
     * read mainId.
     */
    public JumpButtonFragment jumpFragment = new JumpButtonFragment();
    /**
     * Replaced whenever an EVENT_ENABLE param arrives; getAction reads its isAction flag to decide
     * whether like and comment actions go ahead.
     */
    MiaoMoodParam current_params = new MiaoMoodParam();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pull_refresh_talk_listview;
    }

    @Override
    protected MiaoMoodAdapter getListAdapter() {
        return new MiaoMoodAdapter(mainId, getActivity(), this);
    }

    @Override
    protected String getCacheKeyPrefix() {
        return CACHE_KEY_PREFIX + mCatalog + "_" + mainId;
    }

    @Override
    public void initView(View view) {
        mListView.setDivider(null);
        super.initView(view);
        dialog = new TalkDialog(getActivity());
        initCustomActivity();

    }

    private void initCustomActivity() {
        // Only under CustomActionBarBackActivity does the fragment take the main callback,
        // register itself as a sub-callback and replay a pending param from the host. Under any
        // other activity mMainCallback stays null, so requests go straight to the API.
        if (getActivity() instanceof CustomActionBarBackActivity) {
            CustomActionBarBackActivity mActivity = (CustomActionBarBackActivity) getActivity();
            mMainCallback = mActivity.getMainCallBack();
            mActivity.addSubCallBack(this);

            MiaoMoodParam mainParams = mActivity.getMiaoMoodParam();

            if (mainParams != null) {
                // Goes through the one-argument OnBackResult, so only ENABLE and REFRESH params
                // take effect here.
                OnBackResult(mainParams);
            }
        }
    }

    @Override
    public void onResume() {
        //再次回来后也刷新数据
        mState = STATE_NONE;
        super.onResume();
    }

    @Override
    protected long getAutoRefreshTime() {
        return 1;
    }

    /**
     * Empty hook called on EVENT_ENABLE with the new action flag; it does nothing unless a
     * subclass overrides it.
     */
    protected void initKeyboard(boolean action) {

    }


    @Override
    protected MiaoMoodItemList parseList(String mdata) throws Exception {
        // Each item's comments and imgs arrive as raw JSON array text. Wrapping text such as
        // [{...}] into {"comments":[{...}]} lets fastjson fill the wrapper list class, which is
        // then stored on the item for the adapter.
        MiaoMoodItemList list = JSON.parseObject(mdata, MiaoMoodItemList.class);

        //将逐条评论cells转成MiaoMoodCommentslist
        for (MiaoMoodItem mItem : list.getList()) {
            String tmp_json = "{\"comments\":" + mItem.getComments() + "}";
            MiaoMoodCommentsItemList comments_list = JSON.parseObject(tmp_json, MiaoMoodCommentsItemList.class);
            mItem.setCommentsList(comments_list);

            tmp_json = "{\"imgs\":" + mItem.getImgs() + "}";
            MiaoMoodImgsItemList imgs_list = JSON.parseObject(tmp_json, MiaoMoodImgsItemList.class);
            mItem.setImgsList(imgs_list);
        }

        return list;
    }


    @Override
    protected MiaoMoodItemList readList(Serializable seri) {
        // Cached pages are restored by a plain cast, so the cached object must be a
        // MiaoMoodItemList.
        return (MiaoMoodItemList) seri;
    }


    @Override
    protected void executeOnLoadDataSuccess(List<MiaoMoodItem> data) {
        // Closes the wait dialog that a successful like leaves open until the reload finishes.
        hideWaitDialog();
        super.executeOnLoadDataSuccess(data);
    }

    @Override
    protected boolean needShowEmptyNoData() {
        return false;
    }

    @Override
    protected void sendRequestData() {

        // For the user's own catalog while logged out, a reply with code "000" and an empty
        // MiaoMoodItemList is built and passed straight to mHandler.onSuccess. The list then takes
        // its normal success path without any network call.
        if (mCatalog == CATALOG_KEY_OWN && !AppContext.getInstance().isLogin()) {
            //当为自己的喵圈时，且非登录状态，只显示喵圈主界面
            ApiBean apibean = new ApiBean();
            apibean.setCode("000");
            apibean.setData(JSON.toJSONString(new MiaoMoodItemList()));
            String mjson = JSON.toJSONString(apibean);
            mHandler.onSuccess(0, null, mjson.getBytes());
        } else if (mMainCallback != null) {
            // The request runs only when the host calls this callback, and it uses mCurrentPage as
            // it is at that moment.
            mMainCallback.OnBackResult(new ICallbackResult() {
                @Override
                public void OnBackResult(Object data) {
                    GameCatApi.get_web_getCatMallMoods(mCurrentPage, page_size, mainId, mCatalog, mHandler);
                }
            });
        } else {
            GameCatApi.get_web_getCatMallMoods(mCurrentPage, page_size, mainId, mCatalog, mHandler);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void addCatMallPraise(String catMallId, int position, MiaoMoodPraise mPraise, OnMiaoEventClickListener mEvent) {
        // Posts a like only if the item is not yet liked and either no listener was given or its
        // getAction is true; otherwise nothing happens and no message is shown.
        if (!mPraise.getIsPraise() && (mEvent == null || mEvent.getAction())) {
            showWaitDialog();
            // The mood id comes from the adapter item at this position; the circle id comes from
            // the caller.
            final MiaoMoodItem oneItem = mAdapter.getItem(position);
            GameCatApi.get_addCatMallPraise(catMallId, oneItem.getMoodId(), new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    hideWaitDialog();
                    AppContext.showToast(R.string.tip_error_for_network);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
                    ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
                    String sateCode = mApiBean.getCode();
                    if (ApiBean.checkOK(sateCode)) {
                        // The list is not changed locally; the page is reloaded instead, and
                        // executeOnLoadDataSuccess hides the wait dialog.
                        mState = STATE_REFRESH;
                        requestData(true);
                    } else {
                        hideWaitDialog();
                        AppContext.showToast(mApiBean.getMessage());
                    }

                }
            });
        }

    }

    @Override
    public void OnBackResult(final MiaoMoodParam params, OnMiaoEventClickListener mEvent) {
        // A null listener means no gating; a listener whose getAction is false stops the event
        // silently.
        if (mEvent != null) {
            boolean maction = mEvent.getAction();
            if (!maction) {
                return;
            }
        }


        if (params == null) {
            AppContext.showToastShort(R.string.tip_comment_param_empty);
        } else {
            // Any other event type is ignored here.
            switch (params.getEventType()) {
                case EVENT_COMMENT:
                    onCommentEvent(params);
                    break;
                case EVENT_DELETE:
                    onDeleteEvent(params);
                    break;
                default:
                    break;
            }
        }
    }

    private void onDeleteEvent(final MiaoMoodParam params) {

        // This local dialog hides the dialog field; the delete request is only sent after the user
        // confirms.
        CommonDialog dialog = DialogHelper.getPinterestColorDialogCancelable(getActivity());
        dialog.setMessage("确认删除");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                GameCatApi.get_deleteCatMallMood(params.getMoodId(), new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] bytes) {
                        hideWaitDialog();
                        String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
                        ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
                        String sateCode = mApiBean.getCode();
                        if (ApiBean.checkOK(sateCode)) {
                            // Removed locally with no reload; the item is looked up by the
                            // position the adapter stored in params.
                            mAdapter.removeItem(mAdapter.getItem(params.getPosition()));

                            mAdapter.notifyDataSetChanged();
                        } else {
                            AppContext.showToast(mApiBean.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        hideWaitDialog();
                        AppContext.showToast(R.string.tip_error_for_network);

                    }
                });
            }
        });
        dialog.show();
    }

    private void onCommentEvent(final MiaoMoodParam params) {

        // Guards against setting up and showing the shared dialog twice when the user taps again.
        if (!dialog.isShowing()) {
            // The name of the user being replied to is shown as the input hint.
            dialog.setInputHintText(params.getReplyUserName());
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnPlatformClickListener(new TalkDialog.OnChangePlatformClick() {
                @Override
                public void onPlatformClick(int id) {
                    switch (id) {
                        // The send button checks for a network, then a login, then non-empty text,
                        // in that order. Each failed check shows a message and breaks out of the
                        // switch, so the dialog stays open for another try. Any other id goes
                        // straight to the default branch and closes the dialog.
                        case R.id.emoji_title_send:
                            String str = dialog.getInputEditable().toString();
                            if (!TDevice.hasInternet()) {
                                AppContext.showToastShort(R.string.tip_network_error);
                                break;
                            } else if (!AppContext.getInstance().isLogin()) {
                                UIHelper.showLoginActivity(getActivity());
                                break;
                            } else if (TextUtils.isEmpty(str)) {
                                AppContext.showToastShort(R.string.tip_comment_content_empty);
                                break;
                            } else {
                                showWaitDialog(R.string.progress_submit);
                                GameCatApi.get_addCatMallComment(params.getCatMallId(), params.getMoodId(), params.getCommentId(), str, new AsyncHttpResponseHandler() {

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers,
                                                          byte[] responseBody, Throwable error) {
                                        hideWaitDialog();
                                        AppContext.showToastShort(R.string.tip_network_error);
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers,
                                                          byte[] bytes) {
                                        hideWaitDialog();
                                        String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
                                        ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
                                        String sateCode = mApiBean.getCode();
                                        if (ApiBean.checkOK(sateCode)) {
                                            // The reply data is read as a map; a non-zero "exp"
                                            // value is shown in the success message, for example
                                            // exp 5 gives "经验+5", and the list reloads either way.
                                            HashMap<String, Integer> reMap = JSON.parseObject(mApiBean.getData(), HashMap.class);
                                            int exp = reMap.get("exp");
                                            if (exp != 0) {
                                                AppContext.showToast(String.format("评论成功！经验+%s", exp));
                                            }
                                            mState = STATE_REFRESH;
                                            requestData(true);
                                        } else {
                                            AppContext.showToast(mApiBean.getMessage());
                                        }
                                    }
                                });
                            }
                            //提交后继续执行，关闭对话框
                        default:
                            dialog.dismiss();
                            break;
                    }
                }
            });
            dialog.show();
        }

    }

    @Override
    protected void requestData(boolean refresh) {
        super.requestData(refresh);
    }

    @Override
    public boolean getAction() {
        // Reads the flag from current_params on every call, so the most recent EVENT_ENABLE param
        // decides.
        current_action = current_params.getIsAction();
        return current_action;
    }

    @Override
    public void OnBackResult(Object data) {
        // Callers must pass a MiaoMoodParam, otherwise the cast throws.
        MiaoMoodParam params = (MiaoMoodParam) data;
        switch (params.getEventType()) {
            case EVENT_ENABLE:
                current_action = params.getIsAction();
                // Storing the param here makes later getAction calls, and so likes and comments,
                // follow this flag.
                current_params = params;
                if(current_action) {
                    initKeyboard(true);
                }else{
                    initKeyboard(false);
                }

                break;
            case EVENT_REFRESH:
                // Forces a full reload, the same way a successful comment does.
                mState = STATE_REFRESH;
                requestData(true);
            default:
                break;
        }

    }


    private class JumpButtonFragment extends Fragment {
        View mRootView;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            mRootView = inflater.inflate(R.layout.frag_jump_button, container, false);
            View mBtn_Jump = mRootView.findViewById(R.id.ll_jump_btn);

            mBtn_Jump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out user is sent to login; otherwise the post page opens with this
                    // circle's mainId under "BUNDLE_KEY_MIAO_CIRCLE_ID".
                    if (!AppContext.getInstance().isLogin()) {
                        UIHelper.showLoginActivity(getActivity());
                    } else {
                        Bundle args = new Bundle();
                        args.putString("BUNDLE_KEY_MIAO_CIRCLE_ID", mainId);
                        UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.MIAO_MOOD_POST, args);
                    }
                }
            });
            return mRootView;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        }
    }
}
