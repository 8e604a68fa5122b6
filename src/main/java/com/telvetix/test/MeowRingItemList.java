/*
 * Holds MeowRingItem entries for ListEntity; getCatMallList and getList return the same list
 * despite their different names.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 猫圈列表实体类
 * 
 */
public class MeowRingItemList extends Entity implements ListEntity<MeowRingItem> {

	
	private List<MeowRingItem> mlist = new ArrayList<MeowRingItem>();
	
	public MeowRingItemList() {
	}
	 
	/**
	 * Keeps the caller's list reference, not a copy.
	 */
	public MeowRingItemList(List<MeowRingItem> meowlist) {
		this.mlist = meowlist;
	}
	
	public List<MeowRingItem> getCatMallList() {
		return mlist;
	}
	public void setCatMallList(List<MeowRingItem> meowlist) {
		this.mlist = meowlist;
	}
	
	@Override
	public List<MeowRingItem> getList() {
		return mlist;
	}
}
