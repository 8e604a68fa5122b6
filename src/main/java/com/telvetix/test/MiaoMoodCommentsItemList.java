/*
 * Holds MiaoMoodCommentsItem entries; getComments and getList return the same list, which
 * setComments replaces whole.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮会评论列表实体类
 * 
 */
public class MiaoMoodCommentsItemList extends Entity implements ListEntity<MiaoMoodCommentsItem> {

    /**
     * No constructor takes a list, so this starts as an empty list.
     */
    private List<MiaoMoodCommentsItem> moodList = new ArrayList<MiaoMoodCommentsItem>();
    
  
    public List<MiaoMoodCommentsItem> getComments() {
        return moodList;
    }

    public void setComments(List<MiaoMoodCommentsItem> val) {
        this.moodList = val;
    }

    @Override
    public List<MiaoMoodCommentsItem> getList() {
        return moodList;
    }
    
}
