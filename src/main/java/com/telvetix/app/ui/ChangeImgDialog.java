/*
 * Builds a dialog with no title whose three buttons all report through one listener. Each click
 * passes the clicked view's id to onPlatformClick, and the dialog never dismisses itself, so
 * closing it is the caller's job.
 */
package com.telvetix.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.telvetix.app.R;

/**
 * 选择图片来源：拍照 btn_take_photo、从相册选择 btn_pick_photo、取消 btn_cancel
 */
public class ChangeImgDialog extends Dialog implements View.OnClickListener {

    private OnChangePlatformClick mListener;

    public ChangeImgDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView; Android throws an
        // AndroidRuntimeException if it is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_img);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_pick_photo).setOnClickListener(this);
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
        // With no listener set, every button does nothing, including cancel, which then does not
        // close the dialog.
        if (mListener != null) {
            mListener.onPlatformClick(v.getId());
        }
    }
}
