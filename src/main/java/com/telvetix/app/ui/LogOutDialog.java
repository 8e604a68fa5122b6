/*
 * Builds a confirmation dialog with no title and two buttons. It forwards the clicked button's
 * view id to the OnChangePlatformClick listener and never dismisses itself, so the listener has to
 * do that.
 */
package com.telvetix.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.telvetix.app.R;

/**
 * 确认对话框（退出登录等）：确定按钮 btn_logout_ok 和取消按钮 btn_cancel，
 * 调用者可在 show() 前改按钮文字
 */
public class LogOutDialog extends Dialog implements View.OnClickListener {

    private OnChangePlatformClick mListener;

    public LogOutDialog(Context context) {
        super(context);
        // Must run before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_logout);
        findViewById(R.id.btn_logout_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * 点击监听接口，用于监听用户点击的控件
     */
    public static interface OnChangePlatformClick {
        /**
         * 点击监听方法，返回用户点击的控件id
         */
        void onPlatformClick(int id);
    }

    public void setOnPlatformClickListener(OnChangePlatformClick lis) {
        mListener = lis;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, neither button does anything, so even cancel leaves the dialog
        // open.
        if (mListener != null) {
            mListener.onPlatformClick(v.getId());
        }
    }
}
