package com.telvetix.app.widget.selectcityview;

/**
 * 滚轮开始/结束滚动的消息处理
 */
public interface OnWheelScrollListener {
    /**
     * 可调用回调方法,滚轮开始滚动
     * @param wheel 滚轮
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 回调方法, Called when mScroller stops.
     * @param wheel 滚轮
     */
    void onScrollingFinished(WheelView wheel);
}
