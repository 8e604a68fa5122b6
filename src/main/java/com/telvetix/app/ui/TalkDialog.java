package com.telvetix.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.telvetix.app.R;
import com.telvetix.app.ui.dialog.CommonDialog;

public class TalkDialog extends CommonDialog implements
        View.OnClickListener {

    private OnChangePlatformClick mListener;
    private EditText emoji_titile_input;

    private TalkDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected int getLayoutId() {
        return R.layout.dialog_talk;
    }

    @SuppressLint("InflateParams")
    private TalkDialog(Context context, int defStyle) {
        super(context, defStyle);
        View shareView = getLayoutInflater().inflate(getLayoutId(), null);
        shareView.findViewById(R.id.emoji_title_send).setOnClickListener(this);
        emoji_titile_input = (EditText) shareView
                .findViewById(R.id.emoji_titile_input);
        setContent(shareView, 0);
    }

    public TalkDialog(Context context) {
        this(context, R.style.dialog_bottom);
    }

    /* 获取输入框的内容 */
    public Editable getInputEditable() {
        return emoji_titile_input.getText();
    }

    public void setInputHintText(String hint) {
        emoji_titile_input.setText("");
        emoji_titile_input.setHint(hint);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager m = window.getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值

        p.width = d.getWidth(); // 宽度填满屏

        window.setAttributes(p); // 设置生效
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

    /**
     * 点击事件监听方法
     * 
     * @param v
     *            点击的view控件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (mListener != null) {
            mListener.onPlatformClick(id);
        }
    }

}
