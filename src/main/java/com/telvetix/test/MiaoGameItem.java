/*
 * Adds a game number, name and logo URL to SortModel, each behind a plain getter and setter.
 */
package com.telvetix.test;

import com.telvetix.app.widget.sortlistview.SortModel;

/**
 * 获取所有游戏
 * 
 */
public class MiaoGameItem extends SortModel {

    /**
     * num and name default to empty strings, while logoImgUrl is null until set.
     */
    private String num = "";// 游戏id
    private String name = ""; // 游戏名称
    private String logoImgUrl;// 游戏头像
    
    public String getNum() {
        return num;
    }
    
    public void setNum(String val) {
        num = val;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String val) {
        name = val;
    }
    
    public String getLogoImgUrl() {
        return logoImgUrl;
    }
    
    public void setLogoImgUrl(String val) {
        logoImgUrl = val;
    }
}
