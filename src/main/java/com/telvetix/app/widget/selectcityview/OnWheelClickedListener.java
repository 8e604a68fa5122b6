package com.telvetix.app.widget.selectcityview;

/**
 * 滚轮点击监听器
 */
public interface OnWheelClickedListener {

    /**
     * 回调方法，Called当wheel条目被点击
     * @param wheel 滚轮视图
     * @param itemIndex 点击项索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
