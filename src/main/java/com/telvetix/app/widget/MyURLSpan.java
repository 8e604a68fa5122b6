/*
 * A URLSpan that forwards both of its constructors and changes nothing else.
 */
package com.telvetix.app.widget;

import android.os.Parcel;
import android.text.style.URLSpan;

/**
 * 可点击链接，子类重写 onClick 处理点击
 */
public class MyURLSpan extends URLSpan {

    public MyURLSpan(String url) {
        super(url);
    }

    public MyURLSpan(Parcel src) {
        super(src);
    }
}
