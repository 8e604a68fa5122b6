/*
 * Wraps the user's treasure-hunt entries as a ListEntity. getExcLists and getList return the same
 * list, and setExcLists replaces it for both getters.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

/** 我的夺宝 信息列表
 * @name MyGoodsItemList.java
 * @packagename com.telvetix.test
 */
@SuppressWarnings("serial")
public class MyGoodsItemList extends Entity implements ListEntity<MyGoodsItem>{

	private List<MyGoodsItem> mlist = new ArrayList<MyGoodsItem>();
	
	public List<MyGoodsItem> getExcLists() {
		return mlist;
	}
	public void setExcLists(List<MyGoodsItem> resultlist) {
		this.mlist = resultlist;
	}
	
	@Override
	public List<MyGoodsItem> getList() {
		return mlist;
	}	 	
	
}
