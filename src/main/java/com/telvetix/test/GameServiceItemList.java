/*
 * Wraps a GameServiceItem list; getServicesList and getList return the same object, so changes
 * through one appear in the other.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: GameServiceItemList 
 * @Description: 游戏服务器
 */
public class GameServiceItemList extends Entity implements ListEntity<GameServiceItem> {

	
	private List<GameServiceItem> mlist = new ArrayList<GameServiceItem>();
		
	public GameServiceItemList() {
	}
	
	/**
	 * Adopts the caller's list instead of copying it.
	 */
	public GameServiceItemList(List<GameServiceItem> serviceList) {
		this.mlist = serviceList;
	}
	
	public List<GameServiceItem> getServicesList() {
		return mlist;
	}
	public void setServicesList(List<GameServiceItem> resultlist) {
		this.mlist = resultlist;
	}
	@Override
	public List<GameServiceItem> getList() {
		return mlist;
	}
}
