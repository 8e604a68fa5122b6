/*
 * Holds MiaoMoodImgsItem entries; getImgs and getList return the same list.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮会动态图片列表实体类
 * 
 */
public class MiaoMoodImgsItemList extends Entity implements ListEntity<MiaoMoodImgsItem> {

    private List<MiaoMoodImgsItem> moodList = new ArrayList<MiaoMoodImgsItem>();
    
 
    public List<MiaoMoodImgsItem> getImgs() {
        return moodList;
    }
    
    /**
     * Named setImage while the getter is getImgs; it replaces the whole list, null included.
     */
    public void setImage(List<MiaoMoodImgsItem> val) {
        this.moodList = val;
    }
 
    @Override
    public List<MiaoMoodImgsItem> getList() {
        return moodList;
    }
}
