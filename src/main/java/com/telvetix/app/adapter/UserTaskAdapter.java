/*
 * Shows a user's tasks as list rows and puts a section header above a row whenever its task type
 * (daily or one-off) differs from the row before it, so the data should be grouped by type. Each
 * row's button is given to one of three listener classes, chosen by whether the task is complete
 * and whether its reward is claimed. Each listener's constructor relabels and recolours the button
 * and attaches itself as its click listener. Claiming a reward and the daily sign-in both go
 * through one shared AsyncHttpCallback, so each action sets its own callback on it just before
 * sending its request. After a reward is claimed, user info is reloaded, and that reload's
 * callback closes the wait dialog.
 */
package com.telvetix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseFragment;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.util.AsyncHttpCallback;
import com.telvetix.app.util.CustomDrawable;
import com.telvetix.app.util.UIHelper;
import com.telvetix.test.UserTask;

public class UserTaskAdapter extends ListBaseAdapter<UserTask> {

    /**
     * May be null, and every wait-dialog call on it is guarded.
     */
    private BaseFragment mFragment;
    /**
     * Shared by all rows and by the sign-in action, so the next result goes to whichever listener
     * last called setCallback.
     */
    private AsyncHttpCallback receiveHandler;

    public UserTaskAdapter(BaseFragment baseFragment, AsyncHttpCallback receiveHandler) {
        this.mFragment = baseFragment;
        this.receiveHandler = receiveHandler;
    }


    @Override
    protected View getRealView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (view != null && view.getTag() != null)
            vh = (ViewHolder) view.getTag();
        else {
            view = getLayoutInflater(viewGroup.getContext()).inflate(R.layout.list_cell_user_task, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        }

        UserTask item = mDatas.get(i);
        // For types [daily, daily, one-off] the headers show at positions 0 (每日任务) and 2 (一次性任务),
        // and row 1 hides its header.
        if(isCategory(i)) {
            vh.ll_head.setVisibility(View.VISIBLE);
            if(item.getIsOneDayTask()){
                vh.tv_head.setText("每日任务");
            }else {
                vh.tv_head.setText("一次性任务");
            }
        }else {
            vh.ll_head.setVisibility(View.GONE);
        }

        // The listeners are created only for what their constructors do, and the button then holds
        // the only reference to each. Every branch restyles the button, so a recycled row never
        // keeps another task's label, colours or handler.
        if(item.getTaskIsComplete()){
            if(item.getTaskIsReceive()){
                //已领取
                new DoTaskDoneClick(viewGroup.getContext(),vh.btn_doTask);

            }else {
                //未领取
                new DoReceiveClick(viewGroup.getContext(),item,vh.btn_doTask);
            }

        }else {
            //跳转TaskClick
            new DoTaskClick(viewGroup.getContext(), item, vh.btn_doTask);
        }

        // A task named 签到 worth 10 coins reads "签到  猫币+10", with two spaces before the coin text.
        vh.tv_task_title.setText(item.getTaskName() + "  猫币+" + item.getTaskGmlCoin());

        return view;
    }


    /**
     * 判断是否切换为新的条目
     * @param i 条目位置
     * @return 与上一条目的任务类型不同时为 true
     */
    private boolean isCategory(int i) {
        // The first row always opens a section.
        if (i == 0) {
            return true;
        } else {
            UserTask currentEntity = getItem(i);
            boolean currentHeader = currentEntity.getIsOneDayTask();
            // Only the row directly above is compared, so an ungrouped list such as [daily,
            // one-off, daily] gets three headers.
            if (i > 0) {
                UserTask previousEntity = getItem(i - 1);
                boolean previousHeader = previousEntity.getIsOneDayTask();

                if (currentHeader == previousHeader) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Caches the row's child views so that a recycled row skips the lookups.
     */
    static class ViewHolder {
        TextView tv_task_title;
        Button btn_doTask;
        TextView tv_head;
        View v_foot;
        View ll_head;
        View ll_context;

        public ViewHolder(View view) {
            tv_task_title = (TextView) view.findViewById(R.id.tv_task_title);
            btn_doTask = (Button) view.findViewById(R.id.btn_doTask);
            tv_head = (TextView) view.findViewById(R.id.tv_head);
            v_foot = view.findViewById(R.id.v_foot);
            ll_head = view.findViewById(R.id.ll_head);
            ll_context = view.findViewById(R.id.ll_context);
        }
    }

    /**
     * 领取任务奖励的点击事件
     */
    class DoReceiveClick implements View.OnClickListener, ICallbackResult {
        private Context mcontext;
        private Button     btn_doTask;
        private UserTask   item;
        /**
         * Taken when the row is bound, so the claim request uses the id of the task this button
         * was bound to.
         */
        private String     taskId;

        public DoReceiveClick(Context mcontext, UserTask item, Button btn_doTask) {
            this.mcontext = mcontext;
            this.item = item;
            this.taskId = item.getTaskId();
            this.btn_doTask = btn_doTask;

            //修改按钮文字、颜色、背景色
            btn_doTask.setText("领取");
            int strokeColor = Color.parseColor("#ED7020");
            btn_doTask.setTextColor(strokeColor);
            GradientDrawable background = CustomDrawable.getDrawable(strokeColor);
            btn_doTask.setBackground(background);

            btn_doTask.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The callback is set first so that the shared handler reports to this listener; the
            // wait dialog shown here stays up until refreshUser's callback hides it.
            receiveHandler.setCallback(this);
            if (mFragment != null) { mFragment.showWaitDialog();}
            GameCatApi.get_receiveReward(taskId, receiveHandler);
        }

        @Override
        public void OnBackResult(Object s) {
            // User info is reloaded here, and that reload's callback also closes the claim's wait
            // dialog.
            refreshUser();
            AppContext.showToast(R.string.receive_success);
            // After a successful claim the item is marked received, so a rebound row shows it
            // done too, and the button switches to the done state in place.
            item.setTaskIsReceive(true);
            // The constructor turns the button grey and labels it 已领取 without waiting for the list
            // to rebind.
            DoTaskDoneClick m_click = new DoTaskDoneClick(mcontext, btn_doTask);
            btn_doTask.setOnClickListener(m_click);
        }
    }

    /**
     * 已领取任务的点击事件
     */
    class DoTaskDoneClick implements View.OnClickListener {

        /**
         * The grey label and background mark the reward as claimed, and a click only shows a
         * toast.
         */
        public DoTaskDoneClick(Context mcontext, Button btn_doTask) {

            //修改按钮文字、颜色、背景色
            btn_doTask.setText("已领取");
            int strokeColor = Color.parseColor("#787984");
            btn_doTask.setTextColor(strokeColor);
            GradientDrawable background = CustomDrawable.getDrawable(strokeColor);
            btn_doTask.setBackground(background);

            btn_doTask.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            AppContext.showToast(R.string.str_task_done);
        }
    }

    /**
     * 未完成的界面跳转点击事件
     */
    class DoTaskClick implements View.OnClickListener {
        private Context mcontext;
        private UserTask item;
        private Button     btn_doTask;

        public DoTaskClick(Context mcontext, UserTask item, Button btn_doTask) {
            this.mcontext = mcontext;
            this.item = item;
            this.btn_doTask = btn_doTask;

            //修改按钮文字、颜色、背景色
            this.btn_doTask.setText("去完成");
            int strokeColor = Color.parseColor("#ED7020");
            this.btn_doTask.setTextColor(strokeColor);
            GradientDrawable background = CustomDrawable.getDrawable(strokeColor);
            this.btn_doTask.setBackground(background);

            this.btn_doTask.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The code must be non-null, and when it is not empty it must be a decimal integer,
            // because parseInt throws otherwise; for example "0101" parses to 101.
            String taskCode = item.getTaskCode();
            if (taskCode.isEmpty()) {
                AppContext.showToast(R.string.str_api_data_error);
            } else {
                int mcode = Integer.parseInt(taskCode);
                Bundle args = new Bundle();
                // Codes 101, 102 and 104 open user info, 203 and 302 open gifts, 204, 305 and 308
                // open games, 301 signs in, 405 and 406 open one game, 407 opens a gift, and any
                // other code opens the task URL.
                switch (mcode) {
                    case 101:
                    case 102:
                    case 104:
                        args.putInt("BACK_CALL_TYPE", 1);
                        UIHelper.showCustomActionBarBack(mcontext, SimpleBackPage.USER_INFO, args);
                        break;
                    case 203:
                    case 302:
                        UIHelper.showCustomActionBarBack(mcontext, SimpleBackPage.GIFT, args);
                        break;
                    case 204:
                    case 305:
                    case 308:
                        // The game page opens without the args bundle.
                        UIHelper.showCustomActionBarBack(mcontext, SimpleBackPage.GAME);
                        break;
                    case 301: // 301—每日签到任务跳转,并且签到
                        // This callback replaces whatever an earlier row set. The success toast
                        // shows only when the server accepts the sign-in; a rejection shows the
                        // server's message instead.
                        receiveHandler.setCallback(new ICallbackResult() {
                            @Override
                            public void OnBackResult(Object s) {
                                AppContext.showToast(R.string.sign_success);
                            }
                        });
                        // Unlike a reward claim, the sign-in shows no wait dialog.
                        GameCatApi.get_uc_toSign(receiveHandler);
                        break;
                    case 405:
                    case 406:
                        String mId = item.getTaskKey();
                        // The task key is passed as the game id, and the page also gets catalog 1.
                        args.putInt("BUNDLE_KEY_CATALOG", 1);
                        args.putString("BUNDLE_KEY_MID", mId);
                        UIHelper.showCustomImgActionBarBack(mcontext, SimpleBackPage.ONE_GAME_INFO, args);
                        break;
                    case 407:
                        String giftId = item.getTaskKey();
                        UIHelper.showGiftDetail(mcontext, giftId);
                        break;
                    default:
                        // Any other code, for example 999, opens the task's URL in a browser.
                        String url = item.getTaskUrl();
                        UIHelper.openBrowser(mcontext, url);
                        break;
                }
            }
        }
    }


    /**
     * 刷新用户信息
     */
    private void refreshUser() {
        // The callback closes the wait dialog opened by a claim click whatever the login result
        // is.
        AppContext.getInstance().getApiUserInfo(true, new ICallbackResult() {
            @Override
            public void OnBackResult(Object s) {
                if (mFragment != null) {mFragment.hideWaitDialog();}
                // The result is cast and unboxed to boolean, so a null or non-Boolean result
                // throws here.
                boolean isLogin = (Boolean) s;
                if (isLogin) {
                }
            }
        });

    }

}
