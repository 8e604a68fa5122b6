package com.telvetix.app.widget.selectcityview;

/** 当滚轮改变时消息处理接口 */
public interface OnWheelChangedListener {
    
    /**
     * 回调方法，当wheel改变时
     * @param wheel 变化的wheel
     * @param oldValue Old滚轮值
     * @param newValue New滚轮值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
