/*
 * Adds one sort-letter string to Entity. PinyinComparator orders items by this value.
 */
package com.telvetix.app.widget.sortlistview;

import com.telvetix.app.bean.Entity;

/**
 * 按首字母分组排序的列表项
 */
public class SortModel extends Entity {

    private String sortLetters; // 首字母（A-Z 或 #）

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
