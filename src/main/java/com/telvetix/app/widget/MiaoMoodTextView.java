/*
 * A TextView subclass that only passes the context and layout attributes to its parent and adds no
 * behavior of its own.
 */
package com.telvetix.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 喵圈动态的评论回复文本
 */
public class MiaoMoodTextView extends TextView {

    public MiaoMoodTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
