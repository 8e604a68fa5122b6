/*
 * Lists the user's games with their gift and guide counts, plus one action button per game. For
 * each row, the installed-package list from PluginUtil decides the button. An installed package
 * gets an open button that launches the app through PackageUtils. A missing one gets a download
 * button that queues the file through AppDataManager while the fragment's wait dialog is shown.
 * Rows with an empty package name hide the button.
 */
package com.telvetix.app.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetix.app.AppContext;
import com.telvetix.app.AppDataManager;
import com.telvetix.app.R;
import com.telvetix.app.base.BaseFragment;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.interf.DownloadHttpCallBack;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.util.PackageUtils;
import com.telvetix.app.util.PluginUtil;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.GameItem;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class UserGameAdapter extends ListBaseAdapter<GameItem> {

    protected static final String TAG = UserGameAdapter.class.getSimpleName();
    @SuppressWarnings("deprecation")
    private final KJBitmap kjb = new DefaultKJBitmap();
    /**
     * The hosting fragment supplies the wait dialog that is shown around the queueing call.
     */
    private BaseFragment mfragment;
    
    private String GiftNum = "个礼包、";
    private String RaidersNum = "条攻略";
    private String Download = "下载";
    private String Open = "打开";

    public UserGameAdapter(BaseFragment mfragment) {
        this.mfragment = mfragment;
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView != null && convertView.getTag() != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            convertView = getLayoutInflater(parent.getContext()).inflate(
                    R.layout.list_cell_my_game, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        final GameItem msg = mDatas.get(position);
        // 初始化item的各种组件
        kjb.display(vh.iv_icon, msg.getLogoImgUrl());
        vh.tv_title.setText(msg.getName());
        // Example: 3 gifts and 5 guides give "3个礼包、5条攻略".
        String giftraiders=msg.getGiftNum()+GiftNum+msg.getInfoNum()+RaidersNum;//礼包 攻略
        vh.tv_giftraiders.setText(giftraiders);
        // The installed-package list is fetched anew for every row that is bound.
        List<PackageInfo> packList = PluginUtil.getInstance(parent.getContext()).getPackageList();
        final Context mcontext = parent.getContext();
        final String packageName = msg.getPackageName();
        // isEmpty needs a non-null package name.
        if (packageName.isEmpty()) {
            vh.btn_open.setVisibility(View.GONE);
        } else {
            // A reused row may have hidden the button for a game without a package name.
            vh.btn_open.setVisibility(View.VISIBLE);
            boolean isExist = PluginUtil.getInstance(mcontext).isExistPackageName(
                    packageName, packList);
            // Open and download each set a new listener, so a reused row never keeps the other
            // state's click action.
            if (isExist) {
                vh.btn_open.setText(Open);
                vh.btn_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PackageUtils.openapp(mcontext, packageName);
                    }
                });
            } else {
                vh.btn_open.setText(Download);
                vh.btn_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog stays up until the result callback runs.
                        mfragment.showWaitDialog();
                        String pathFile = AppDataManager.getAppDataManager(mcontext)
                                .getStoreFilePath(msg);
                        AppDataManager.getAppDataManager(mcontext).download(msg,
                                new DownCallback(pathFile), new ICallbackResult() {
                                    @Override
                                    public void OnBackResult(Object s) {
                                        // The result is cast to Boolean, so a null or non-Boolean
                                        // result throws here before the dialog is hidden. A false
                                        // result hides the dialog without a toast.
                                        boolean result = (Boolean) s;
                                        mfragment.hideWaitDialog();
                                        if (result) {
                                            AppContext.showToast("已加入下载队列");
                                        }
                                    }
                                });
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * onFailure does not call super, so a failed download only shows its message as a toast.
     */
    class DownCallback extends DownloadHttpCallBack {
        public DownCallback(String storeFilePath) {
            super(storeFilePath);
        }

        @Override
        public void onFailure(int errorNo, String strMsg) {
            AppContext.showToast(strMsg);
        }
    }

    static class ViewHolder {
        RelativeLayout item_left;
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_giftraiders;
        Button btn_open;

        @SuppressWarnings("deprecation")
        ViewHolder(View view) {
            item_left = (RelativeLayout) view.findViewById(R.id.item_left);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            // tv_giftraiders uses the layout's tv_content id.
            tv_giftraiders = (TextView) view.findViewById(R.id.tv_content);
            btn_open = (Button) view.findViewById(R.id.btn_doTask);
        }
    }
}
