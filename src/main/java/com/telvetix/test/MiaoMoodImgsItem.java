/*
 * One image, given as a small URL and a large URL, both null until set.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;

/**
 * 帮会动态图片实体类
 * 
 */
public class MiaoMoodImgsItem extends Entity {

    private String smallUrl;//小图url
    private String bigUrl;//大图url
    
    public String getBigUrl() {
        return bigUrl;
    }
    
    public void setBigUrl(String val) {
        bigUrl = val;
    }
    
    public String getSmallUrl() {
        return smallUrl;
    }
    
    public void setSmallUrl(String val) {
        smallUrl = val;
    }
    
}
