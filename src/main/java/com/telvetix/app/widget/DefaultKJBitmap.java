/*
 * Subclasses KJBitmap to supply placeholder images for the loading and failure states, and
 * reshapes each loaded bitmap in transform before it is shown. transform first crops to a centered
 * square for ICON. It then paints the bitmap through a shader into a rounded rectangle, but a
 * radius of zero or less returns the source, cropped or not. Two static helpers read a local file
 * with power-of-two downsampling and write a bitmap out as PNG. The reader opens its stream in a
 * decode helper that closes it on every path.
 */
package com.telvetix.app.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.widget.ImageView;

import com.telvetix.app.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.kymjs.kjframe.KJBitmap;

/**
 * 带占位图和圆角的图片加载器。加载中显示 kjbitmap_loading，没有地址或加载失败显示 kjbitmap_fail；
 * 图片按 radius（图片像素）切圆角，DrawableType 决定切哪些角。
 */
public class DefaultKJBitmap extends KJBitmap {

    public enum DrawableType {
        /** 只切上面两个角（图片在卡片上半部，下面是文字） */
        HALF,
        /** 四个角都切 */
        FULL,
        /** 先居中裁成正方形，再切四个角 */
        ICON
    }

    private final float mRadius;
    private final DrawableType mType;

    /** 不切圆角 */
    public DefaultKJBitmap() {
        // With radius 0, transform returns the source unchanged, because FULL never triggers the
        // ICON crop.
        this(0, DrawableType.FULL);
    }

    public DefaultKJBitmap(float radius, DrawableType type) {
        mRadius = radius;
        mType = type;
    }

    /**
     * The cast assumes that every view shown through this loader is an ImageView.
     */
    @Override
    protected void showLoading(View view) {
        ((ImageView) view).setImageResource(R.drawable.kjbitmap_loading);
    }

    @Override
    protected void showFailure(View view) {
        ((ImageView) view).setImageResource(R.drawable.kjbitmap_fail);
    }

    @Override
    protected Bitmap transform(Bitmap src) {
        // Example: a 200x120 ICON source gives a side of 120 and a crop starting at x 40, y 0,
        // which keeps the middle 120x120.
        if (mType == DrawableType.ICON && src.getWidth() != src.getHeight()) {
            int side = Math.min(src.getWidth(), src.getHeight());
            src = Bitmap.createBitmap(src, (src.getWidth() - side) / 2,
                    (src.getHeight() - side) / 2, side, side);
        }
        if (mRadius <= 0) {
            return src;
        }
        int w = src.getWidth(), h = src.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader clamps the source to its own size. Drawing the round rectangle over the full
        // w x h therefore copies the pixels and leaves the corners outside the curve transparent
        // in the ARGB_8888 output.
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), mRadius, mRadius, paint);
        // Painting the lower half again with the same shader covers the two bottom curves, so only
        // the top corners stay round.
        if (mType == DrawableType.HALF) {
            // 下半部分画成直角
            canvas.drawRect(0, h / 2f, w, h, paint);
        }
        return out;
    }

    /**
     * 读出本地图片，边长超过 1280 时按 2 的倍数缩小。
     */
    public static Bitmap getImage(String path) {
        // The first decode only reads the size into outWidth and outHeight. The second decode uses
        // fresh options and reads the pixels at the chosen sample size.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decode(path, opts);
        int sample = 1;
        // The sample doubles until the longer side divided by it is at most 1280. For 3000x2000 it
        // goes 1, 2, 4: 3000/2 = 1500 is still above the limit and 3000/4 = 750 is not.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > 1280) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return decode(path, opts);
    }

    private static Bitmap decode(String path, BitmapFactory.Options opts) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            // An IOException from opening the file is printed and becomes a null result.
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 把图片以 PNG 存到 path。
     */
    public static void saveBitmap(String path, Bitmap bitmap) {
        // A null bitmap writes nothing, not even an empty file.
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
