/*
 * Wraps the gift packages of a single game as a ListEntity. getDataList, getServicesList and
 * getList return one shared list. setDataList, setServicesList and the list constructor each
 * replace that reference without copying it.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

/** 单个游戏礼包信息列表实体
 * @name OneGameServiceItemList
 * @packagename com.telvetix.test
 */
@SuppressWarnings("serial")
public class OneGameServiceItemList extends Entity implements ListEntity<GameServiceItem>{

	/**
	 * Starts as an empty ArrayList when the no-argument constructor is used.
	 */
	private List<GameServiceItem> mlist = new ArrayList<GameServiceItem>();//服务列表
	
	public OneGameServiceItemList() {}
	
	public OneGameServiceItemList(List<GameServiceItem> serviceList) {
		  this.mlist = serviceList;
    }
	
	public List<GameServiceItem> getDataList() {
		return mlist;
	}
	public void setDataList(List<GameServiceItem> resultlist) {
		this.mlist = resultlist;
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
