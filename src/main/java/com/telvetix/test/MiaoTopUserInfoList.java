/*
 * Holds a user's profile and their circles for a user page header. getList lazily wraps iconList
 * in one MeowRingItemOwnList row the first time it is called.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class MiaoTopUserInfoList extends Entity implements ListEntity<Entity>
{
	/**
	 * Package-private and initialised to an empty MiaoUserItem, so getUserInfo does not return
	 * null before setUserInfo runs.
	 */
	MiaoUserItem userInfo=new MiaoUserItem();//用户基础信息
	private List<MeowRingItem> iconList = new ArrayList<MeowRingItem>();// 用户猫圈
	private List<Entity> toplist = new ArrayList<Entity>();
	
	
   public List<MeowRingItem> getIconList() {
		return iconList;
	}
   public MiaoUserItem getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(MiaoUserItem userInfo) {
		this.userInfo = userInfo;
	}
	public void setIconList(List<MeowRingItem> iconList) {
		this.iconList = iconList;
	}
	@Override
	public List<Entity> getList() {
		
		//公共  头  用户列表 
		if (toplist.size() == 0 )
		{
			//我的猫圈
			MeowRingItemOwnList ownCatMall_List = new MeowRingItemOwnList(iconList);
			// Built only while toplist is empty, so setIconList after the first getList does not
			// change this row.
			toplist.add(ownCatMall_List);
		}
		
		return toplist;
	}
}
