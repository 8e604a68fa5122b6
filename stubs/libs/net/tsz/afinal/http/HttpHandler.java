// Stands in for afinal's HttpHandler (net.tsz.afinal.http): one running FinalHttp download, which can be stopped.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.core.AsyncTask;

/**
 * getStatus() is FINISHED only once the whole file is there; a stopped or failed download stays
 * RUNNING, and isStop() tells that it no longer runs.
 */
public class HttpHandler<T> extends AsyncTask implements Runnable {
    private final String mUrl;
    private final String mTarget;
    private final boolean mResume;
    private final AjaxCallBack<File> mCallBack;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mStopRequested;
    private volatile boolean mEnded;
    private volatile HttpURLConnection mConn;

    public HttpHandler(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
        mUrl = url;
        mTarget = target;
        mResume = isResume;
        mCallBack = callBack;
    }

    public void stop() {
        mStopRequested = true;
        HttpURLConnection conn = mConn;
        if (conn != null) conn.disconnect();
    }

    /**
     * Unlike afinal, where isStop() turns true as soon as stop() is called, here it stays false
     * until the download thread has actually ended, whether it was stopped, failed or finished.
     */
    public boolean isStop() {
        return mEnded;
    }

    @Override
    public void run() {
        mStatus = Status.RUNNING;
        final File file = new File(mTarget);
        try {
            long have = mResume && file.exists() ? file.length() : 0;
            HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
            mConn = conn;
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
            int code = conn.getResponseCode();
            if (code == 416 && have > 0) { // 文件已下载完整
                finish(file);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(code, "下载失败：HTTP " + code);
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long current = append ? have : 0;
            long length = conn.getContentLength();
            final long count = length < 0 ? -1 : current + length;
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                long lastPost = 0;
                int n;
                while (!mStopRequested && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - lastPost >= 300) {
                        lastPost = now;
                        postLoading(count, current);
                    }
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            if (mStopRequested) {
                mEnded = true;
                return;
            }
            postLoading(count < 0 ? current : count, current);
            finish(file);
        } catch (Exception e) {
            if (mStopRequested) mEnded = true;
            else fail(0, "下载失败：" + (e.getMessage() != null ? e.getMessage() : e));
        }
    }

    private void postLoading(final long count, final long current) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onLoading(count, current);
            }
        });
    }

    private void finish(final File file) {
        mStatus = Status.FINISHED;
        mEnded = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onSuccess(file);
            }
        });
    }

    private void fail(final int errorNo, final String msg) {
        mEnded = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onFailure(errorNo, msg);
            }
        });
    }
}
