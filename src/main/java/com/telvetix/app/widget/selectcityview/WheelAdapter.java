package com.telvetix.app.widget.selectcityview;

/**
 * 滚轮适配器
 */
public interface WheelAdapter {
    
    /**
     * 得到可用项数
     * @return 项目数量
     */
    public int getItemsCount();
    
    /**
     * wheel中的项目
     * @param index 项目位置
     * @return 项内容或null
     */
    public String getItem(int index);
    
    /**
     * 得到最大长度，即项的最大长度
     * @return 最大长度的最大返回值
     */
    public int getMaximumLength();
}
