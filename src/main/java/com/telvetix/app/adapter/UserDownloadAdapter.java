/*
 * Binds each download row to the state of its game's download and lets the row's button drive that
 * download. getRealView asks AppDataManager for the package's HttpHandler and store path, then
 * picks one of three button states. setDownload and setDownPause switch the button to each other
 * on click, and setInstallState ends the cycle. Each binding makes a new OwnHttpCallBack and
 * records it in the ViewHolder. Each callback method checks that record before writing into the
 * row, so a recycled row shows only the progress of the game it currently displays.
 */
package com.telvetix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetix.app.AppContext;
import com.telvetix.app.AppDataManager;
import com.telvetix.app.R;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.interf.DownloadHttpCallBack;
import com.telvetix.app.util.CustomDrawable;
import com.telvetix.app.util.FileUtil;
import com.telvetix.app.util.PackageUtils;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.GameItem;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.core.AsyncTask;
import net.tsz.afinal.http.HttpHandler;

import org.kymjs.kjframe.KJBitmap;

public class UserDownloadAdapter extends ListBaseAdapter<GameItem> {

    protected static final String TAG = UserDownloadAdapter.class.getSimpleName();
    @SuppressWarnings("deprecation")
    private final KJBitmap kjb = new DefaultKJBitmap();

    FinalHttp fHttp;

    private AppDataManager appManager;

    public UserDownloadAdapter(Context context) {
        appManager = AppDataManager.getAppDataManager(context);
        fHttp = appManager.getFinalHttp();
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        // A recycled view reuses its tagged holder. A view without a tag is inflated fresh and
        // gets a new holder.
        if (convertView != null && convertView.getTag() != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = getLayoutInflater(parent.getContext()).inflate(
                    R.layout.list_cell_download, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        final GameItem msg = mDatas.get(position);
        // A null item returns the view with whatever the previous binding left in it.
        if (msg != null) {
            kjb.display(vh.iv_icon, msg.getLogoImgUrl());
            vh.tv_title.setText(msg.getName());

            // 下载详情
            final String storeFilePath = appManager
                    .getPackageNamePath(msg.getPackageName());// 下载保存的路径

            // 1.获取当前下载控理器
            final View contextView = convertView;
            String packageName = msg.getPackageName();
            // This is null when AppDataManager holds no handler for the package. In that case the
            // item's finish flag decides the state instead.
            HttpHandler<?> controller = appManager.getHttpHandler(packageName);

            // 2.设置回调不影响下载
            final OwnHttpCallBack ownCallBack = new OwnHttpCallBack(storeFilePath);
            // From now on only this callback writes into the row: a callback of the game the row
            // showed before it was reused leaves it alone.
            vh.callBack = ownCallBack;

            // With no handler, a finished item goes to install and any other item gets a download
            // button.
            if (controller == null) {
                if (msg.getDownloadFinish()) {
                    vh.pb_progress.setProgress(100);
                    setInstallState(vh.btn_open, new File(storeFilePath));
                } else {
                    // 没有下载任务
                    setDownload(vh.btn_open, msg, vh, ownCallBack);
                }

            } else {
                // A FINISHED handler means the file is complete. Any other status is stopped and
                // restarted with this row's callback, so that progress reaches the newly bound
                // row.
                if (controller.getStatus().equals(AsyncTask.Status.FINISHED)) {
                    // 已经下载完成
                    vh.pb_progress.setProgress(100);
                    setInstallState(vh.btn_open, new File(storeFilePath));
                } else {
                    // 停止当前下载，改下载项目
                    controller.stop();// 停止下载
                    // setData has to run before download, because onLoading returns early while
                    // the callback has no view to post to.
                    ownCallBack.setData(contextView, msg, vh);
                    appManager.download(msg, ownCallBack, true);
                    setDownPause(vh.btn_open, msg, vh, ownCallBack);
                }
            }
        }
        return convertView;
    }

    /**
     * The click acts only if the file still exists. When PackageUtils.install returns anything
     * other than 1, the file is handed to FileUtil.openFile instead.
     */
    private void setInstallState(Button btn_open, final File t) {
        btn_open.setText("安装");
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (t.exists()) {
                    int value = PackageUtils.install(AppContext.getInstance(),
                            t.getAbsolutePath());
                    if (value != 1) {
                        FileUtil.openFile(t);
                    }
                }
            }
        });
    }

    /**
     * The handler is looked up again at click time, so the click stops whatever task is current
     * for the package. With no handler the click does nothing and the button stays on pause.
     */
    private void setDownPause(final Button btn_open, final GameItem msg,
            final ViewHolder vh, final OwnHttpCallBack ownCallBack) {
        btn_open.setText("暂停");
        int strokeColor = Color.parseColor("#58BDF8");
        btn_open.setTextColor(strokeColor);
        GradientDrawable background = CustomDrawable
                .getDrawable(strokeColor);
        btn_open.setBackground(background);
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String packageName = msg.getPackageName();
                HttpHandler<?> controller = appManager.getHttpHandler(packageName);
                if (controller != null) {
                    controller.stop();
                    setDownload(btn_open, msg, vh, ownCallBack);
                }
            }
        });
    }

    /**
     * The clicked button becomes the view that progress is posted to. The same callback object is
     * reused for a restart after a pause, so it stays the row's current callback.
     */
    private void setDownload(final Button btn_open, final GameItem msg,
            final ViewHolder vh, final OwnHttpCallBack ownCallBack) {
        btn_open.setText("下载");
        int strokeColor = Color.parseColor("#ED7020");
        btn_open.setTextColor(strokeColor);
        GradientDrawable background = CustomDrawable
                .getDrawable(strokeColor);
        btn_open.setBackground(background);
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ownCallBack.setData(v, msg, vh);
                appManager.download(msg, ownCallBack, true);
                setDownPause(btn_open, msg, vh, ownCallBack);
            }
        });
    }

    /**
     * Holds one row's binding: the view it posts UI work to and the holder it may write into while
     * it is still vh.callBack.
     */
    class OwnHttpCallBack extends DownloadHttpCallBack {
        private View contextView;
        private GameItem msg;
        private ViewHolder vh;

        public OwnHttpCallBack() {
            super("");
        }

        public OwnHttpCallBack(String storeFilePath) {
            super(storeFilePath);
        }

        public void setData(View contextView, GameItem msg, ViewHolder vh) {
            this.contextView = contextView;
            this.msg = msg;
            this.vh = vh;
        }

        long time = 0;
        final static long updateTime = 1000;
        long current_down_len = 1;// 当前文件大小

        @Override
        public void onLoading(final long count, final long current) {
            if (contextView == null) {
                return;
            }
            // post queues the update on the view's thread, and the row check runs there at the
            // moment the update is applied.
            contextView.post(new Runnable() {
                @Override
                public void run() {
                    if (vh.callBack != OwnHttpCallBack.this) {
                        return;
                    }
                    // Example: current 2,500,000 of count 10,000,000 gives a ratio of 0.25 and a
                    // percent of 25. The cast truncates, so a ratio of 0.999 shows 99.
                    double ratio = (double) current / count;
                    int percent = (int) (ratio * 100);
                    vh.pb_progress.setProgress(percent);
                    vh.tv_msg.setText(FileUtil.formatFileSize(current) + "/"
                            + FileUtil.formatFileSize(count));
                }
            });
        }

        @Override
        public void onSuccess(File t) {
            // The button is switched to install (if the row still shows this download) before the
            // superclass handles the finished file.
            if (vh.callBack == this) {
                setInstallState(vh.btn_open, t);
            }
            super.onSuccess(t);
        }

        /**
         * msg is this callback's own item, so the partial file is deleted even after the row has
         * moved on to another game.
         */
        @Override
        public void onFailure(int errorNo, String strMsg) {
            // 删掉下载的文件
            FileUtil.deleteFileWithPath(appManager.getPackageNamePath(msg
                    .getPackageName()));
            super.onFailure(errorNo, strMsg);
            if (vh.callBack == this) {
                // Passing this callback back in means a retry keeps the same binding.
                setDownload(vh.btn_open, msg, vh, this);
            }
        }
    }

    static class ViewHolder {
        RelativeLayout item_left;
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_msg;
        TextView tv_time;
        Button btn_open;
        ProgressBar pb_progress;
        // the callback of the row's current binding
        OwnHttpCallBack callBack;

        ViewHolder(View view) {

            this.item_left = (RelativeLayout) view.findViewById(R.id.item_left);
            this.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            this.tv_title = (TextView) view.findViewById(R.id.tv_title);
            // tv_msg uses the layout's tv_content id and shows the downloaded and total sizes.
            this.tv_msg = (TextView) view.findViewById(R.id.tv_content);
            this.btn_open = (Button) view.findViewById(R.id.btn_doTask);
            this.pb_progress = (ProgressBar) view.findViewById(R.id.pb_download);
        }
    }
}
