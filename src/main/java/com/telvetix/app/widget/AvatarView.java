/*
 * An ImageView that gives avatar loading to its own KJBitmap, so both showing an image and
 * clearing its cache go through that one loader.
 */
package com.telvetix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.kymjs.kjframe.KJBitmap;

/**
 * 头像控件：按地址加载用户头像
 */
public class AvatarView extends ImageView {

    private final KJBitmap kjb = new KJBitmap();

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatarUrl(String url) {
        kjb.display(this, url);
    }

    /**
     * @param isClean true 时只清掉该地址的缓存图（换头像后地址不变），下次 setAvatarUrl(url) 重新加载；
     *                false 时与 setAvatarUrl(url) 相同
     */
    public void setAvatarUrl(String url, boolean isClean) {
        // On true nothing is displayed. The view keeps its current image until setAvatarUrl(url)
        // runs again.
        if (isClean) {
            kjb.removeCache(url);
        } else {
            setAvatarUrl(url);
        }
    }
}
