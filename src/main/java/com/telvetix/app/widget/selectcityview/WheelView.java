/*
 * Draws a vertical wheel of text items around a current index, and lets a drag move that index one
 * item at a time, telling the change listeners on each step. Touch moves add the finger's travel
 * to mScrollOffset. Whenever the offset passes half an item height it shifts by a whole item and
 * setCurrentItem steps the index, so the text slides smoothly while the index changes in steps.
 * onDraw places each item relative to the center using the index plus the offset, and releasing
 * the finger snaps the offset back to zero. Without an adapter, touches are ignored and only the
 * two lines are drawn.
 */
package com.telvetix.app.widget.selectcityview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮视图：上下拖动选择一项，当前项显示在中间两条线之间
 */
public class WheelView extends View {

    /** 可见项数 */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter mAdapter;
    private int mCurrentItem = 0;
    /** 拖动中的偏移（像素），向下为正 */
    private float mScrollOffset;
    private float mLastY;
    private final int mItemHeight;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final List<OnWheelChangedListener> mChangingListeners = new LinkedList<OnWheelChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Each item is 36 dp tall. At density 2 that is 72 px, and the half-item threshold in
        // onTouchEvent is then 36 px.
        mItemHeight = (int) (36 * density);
        mTextPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#ED7020"));
        mLinePaint.setStrokeWidth(density);
    }

    /** 设置数据，当前项回到第一项（不通知监听器） */
    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mCurrentItem = 0;
        mScrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** 选中某项，改变时通知监听器 */
    public void setCurrentItem(int index) {
        // With no adapter or no items the call is ignored, and mCurrentItem stays as it was.
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        // The index is clamped to the adapter's range: with 10 items, 12 becomes 9 and -1 becomes
        // 0. Listeners hear only about an actual change.
        index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is five items, so with 72 px items the wheel asks for 360 px unless
        // the parent's spec decides otherwise.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        // Negating half the sum of ascent and descent shifts the baseline so the text sits
        // vertically centered on its row.
        float textOffset = -(mTextPaint.ascent() + mTextPaint.descent()) / 2;
        if (mAdapter != null) {
            // Three items are drawn on each side, one more than the five visible rows need, so the
            // item sliding in at the edge during a drag is already drawn.
            int half = VISIBLE_ITEMS / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = mCurrentItem + i;
                // Positions past either end of the list are skipped, which leaves blank rows above
                // the first item and below the last.
                String text = index >= 0 && index < mAdapter.getItemsCount() ? mAdapter.getItem(index) : null;
                if (text == null) {
                    continue;
                }
                mTextPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
                canvas.drawText(text, getWidth() / 2f, center + i * mItemHeight + mScrollOffset + textOffset, mTextPaint);
            }
        }
        canvas.drawLine(0, center - mItemHeight / 2f, getWidth(), center - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, center + mItemHeight / 2f, getWidth(), center + mItemHeight / 2f, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = event.getY();
            if (getParent() != null) {
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Example with 72 px items: a downward drag of 80 px from offset 0 passes the 36 px
            // half, so the offset becomes 8 and the index moves back one. Listeners are called
            // once per step.
            mScrollOffset += event.getY() - mLastY;
            mLastY = event.getY();
            // 拖过半项就换到相邻项
            while (mScrollOffset > mItemHeight / 2f && mCurrentItem > 0) {
                mScrollOffset -= mItemHeight;
                setCurrentItem(mCurrentItem - 1);
            }
            while (mScrollOffset < -mItemHeight / 2f && mCurrentItem < mAdapter.getItemsCount() - 1) {
                mScrollOffset += mItemHeight;
                setCurrentItem(mCurrentItem + 1);
            }
            // At the first or last item the loops stop stepping, so this clamp keeps the offset
            // within half an item and the wheel cannot be dragged past its ends.
            mScrollOffset = Math.max(-mItemHeight / 2f, Math.min(mScrollOffset, mItemHeight / 2f));
            invalidate();
            break;
        // Every action other than down and move arrives here, including up and cancel.
        default:
            // 松手后对齐到当前项
            mScrollOffset = 0;
            invalidate();
            break;
        }
        // Returning true keeps the rest of this gesture's events coming to the wheel.
        return true;
    }
}
