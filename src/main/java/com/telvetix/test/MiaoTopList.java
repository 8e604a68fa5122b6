/*
 * Builds the common header of the cat circle screen. On first use, getList puts two rows into
 * toplist: a MeowRingItemList over all circles, then a MeowRingItemOwnList over the user's own
 * circles.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

/** 喵圈顶部公共列表
 * @name MiaoTopList.java
 * @packagename com.telvetix.test
 */
@SuppressWarnings("serial")
public class MiaoTopList extends Entity implements ListEntity<Entity>{

	private List<MeowRingItem> catMallList = new ArrayList<MeowRingItem>();// 猫圈列表
	private List<MeowRingItem> myCatMall = new ArrayList<MeowRingItem>();// 我的猫圈列表
	private List<Entity> toplist = new ArrayList<Entity>();
	
	@Override
	public List<Entity> getList() {
		
		//公共  头
		if (toplist.size() == 0 )
		{
		  //猫圈列表
		  MeowRingItemList catMall_List = new MeowRingItemList(catMallList);
		  // Rows are added in a fixed order, index 0 for all circles and index 1 for own circles.
		  toplist.add(catMall_List);
		  
		  //我的猫圈
		  MeowRingItemOwnList ownCatMall_List = new MeowRingItemOwnList(myCatMall);
		  toplist.add(ownCatMall_List);
		}
		// Because the check is toplist.size() == 0, the rows are built once. A later
		// setCatMallList or setMyCatMall replaces the field, but the existing rows keep the
		// earlier lists.
		return toplist;
	}
	
	public List<MeowRingItem> getCatMallList() {
		return catMallList;
	}
	public void setCatMallList(List<MeowRingItem> resultlist) {
		this.catMallList = resultlist;
	}
	public List<MeowRingItem> getMyCatMall() {
		return myCatMall;
	}
	public void setMyCatMall(List<MeowRingItem> myCatMall) {
		this.myCatMall = myCatMall;
	}
	
}
