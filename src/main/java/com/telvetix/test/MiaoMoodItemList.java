/*
 * Wraps a list of mood posts for code that consumes ListEntity, exposing one backing list through
 * both getMoodList and getList, plus a free-form user info string.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

/** 心情列表
 * @name MiaoMoodItemList.java
 * @packagename com.telvetix.test
 */
@SuppressWarnings("serial")
public class MiaoMoodItemList extends Entity implements ListEntity<MiaoMoodItem>{

	/**
	 * Starts as an empty ArrayList; setMoodList replaces the reference, so passing null makes
	 * getList return null.
	 */
	private List<MiaoMoodItem> moodList = new ArrayList<MiaoMoodItem>();
	/**
	 * Starts as "" so getUserInfo returns empty text until a value is set.
	 */
	private String userinfo="";//用户个人信息
	
	
	public List<MiaoMoodItem> getMoodList() {
		return moodList;
	}
	public void setMoodList(List<MiaoMoodItem> moodList) {
		this.moodList = moodList;
	}
	@Override
	public List<MiaoMoodItem> getList() {
		return moodList;
	}
	public String getUserInfo() {
		return userinfo;
	}
	public void setUserInfo(String userinfo) {
		this.userinfo = userinfo;
	}
	// 不做任何处理
	public void setMiaoUserInfo(String userInfo_json) {
		
	}

}
