package com.telvetix.app.widget.selectcityview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * wheel的视图适配器
 */
public interface WheelViewAdapter {
    
    /**
     * 得到可用的视图数量
     * @return 视图数量
     */
    public int getItemsCount();
    
    /**
     * 根据给定的位置得到wheel视图
     * @param index 所需项的视图位置
     * @param cachedView old视图repurpose
     * @param parent 可能parent
     * @return 对应视图
     */
    public View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * Returns the view for a slot with no item; convertView may be reused, as cachedView is in
     * getItem.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Pass the same observer instance to unregister it.
     */
    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);
}
