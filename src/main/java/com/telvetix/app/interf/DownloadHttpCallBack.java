/*
 * Receives the result of a file download. Each event is forwarded to a delegate set through
 * setInterfaceListen. With no delegate, the callback handles the event itself: a finished file is
 * recorded by name and, when auto-install is on, installed.
 */
package com.telvetix.app.interf;

import com.telvetix.app.AppContext;
import com.telvetix.app.AppDataManager;
import com.telvetix.app.util.FileUtil;
import com.telvetix.app.util.PackageUtils;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

public class DownloadHttpCallBack extends AjaxCallBack<File> {
    private DownloadHttpCallBack mcallback;
    private String storeFilePath;

    public DownloadHttpCallBack(String storeFilePath) {
        this.storeFilePath = storeFilePath;
    }

    public void setInterfaceListen(DownloadHttpCallBack callback){
        this.mcallback = callback;
    }


    @Override
    public void onSuccess(File t) {
        //下载完成
        if (mcallback != null) {
            mcallback.onSuccess(t);
        } else {
            AppDataManager.getAppDataManager(AppContext.getInstance()).saveDownloadFinishFile(t.getName());
            if (AppContext.getAutoInstall()) {
                // A return of 1 counts as a successful install. Any other value opens the file at
                // storeFilePath with ".apk" appended instead.
                boolean flag = PackageUtils.install(AppContext.getInstance(), storeFilePath) == 1;
                if (!flag)
                    FileUtil.openFile(new File(storeFilePath + ".apk"));
            }
        }
    }

    @Override
    public void onLoading(long count, long current) {
        // Progress is only reported to a delegate; without one it is dropped.
        if (mcallback != null) mcallback.onLoading(count,current);
    }

    public void onFailure(int errorNo, String strMsg) {
        //下载失败
        if (mcallback != null) mcallback.onFailure(errorNo,strMsg);
        else AppContext.showToast(strMsg);
    }

}
