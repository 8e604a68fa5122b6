// Stands in for KJFrameForAndroid's KJBitmap (org.kymjs.kjframe): loads the image at a URL or file path into an ImageView.
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.kymjs.kjframe.http.HttpConfig;

public class KJBitmap {
    private static final ExecutorService sLoader = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "KJBitmap");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** 已解码（并变换过）的图片，按 url 缓存，最多约 4MB */
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** 每个 View 最后一次要显示的 url：列表复用 View 时，迟到的旧图不再覆盖新图 */
    private final Map<View, String> mWanted = new WeakHashMap<View, String>();

    public KJBitmap() {
    }

    public void display(final View view, final String url) {
        mWanted.put(view, url);
        if (TextUtils.isEmpty(url)) {
            showFailure(view);
            return;
        }
        // This memory cache is the only cache: unlike KJBitmap, nothing is read from or written to
        // a disk cache under BitmapConfig.CACHEPATH, so an image evicted here is fetched again.
        Bitmap cached = mCache.get(url);
        // Only an ImageView is handled here, and the cast throws for any other View, whereas
        // KJBitmap sets the image as the background of a view that is not an ImageView.
        if (cached != null) {
            ((ImageView) view).setImageBitmap(cached);
            return;
        }
        showLoading(view);
        sLoader.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = load(url);
                    if (bitmap != null) bitmap = transform(bitmap);
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) mCache.put(url, result);
                        if (!url.equals(mWanted.get(view))) return;
                        if (result != null) ((ImageView) view).setImageBitmap(result);
                        else showFailure(view);
                    }
                });
            }
        });
    }

    public void removeCache(String url) {
        if (url != null) mCache.remove(url);
    }

    /** 开始加载时调用（主线程），子类可在此放占位图 */
    protected void showLoading(View view) {
    }

    /** url 为空或加载失败时调用（主线程），子类可在此放失败图 */
    protected void showFailure(View view) {
    }

    /** 解码后、显示前调用（后台线程），子类可在此变换图片，如圆角 */
    protected Bitmap transform(Bitmap bitmap) {
        return bitmap;
    }

    private static Bitmap load(String url) throws Exception {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return decode(new FileInputStream(url.startsWith("file://") ? url.substring(7) : url));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (!TextUtils.isEmpty(HttpConfig.sCookie)) conn.setRequestProperty("Cookie", HttpConfig.sCookie);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            return decode(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static Bitmap decode(InputStream in) throws Exception {
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
