// Stands in for Umeng's UmengUpdateAgent (com.umeng.update): a plain update service that always answers "no update".
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static UmengUpdateListener sListener;

    /** 本替身从不回答有更新，也就没有要自动弹出的对话框 */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    /** 检查更新：当前版本即最新版，在主线程回答状态 1（没有更新） */
    public static void update(Context context) {
        final UmengUpdateListener listener = sListener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(1, null);
            }
        });
    }

    /** 只在有更新（状态 0）时调用，本替身从不回答有更新 */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
