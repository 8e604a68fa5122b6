/*
 * Holds Game2columnItem entries for ListEntity; getGameList and getList return the same list.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: Game2columnItemList 
 * @Description: 游戏
 */
public class Game2columnItemList extends Entity implements ListEntity<Game2columnItem> {

	
	/**
	 * With no constructor taking a list, it starts empty until setGameList replaces it.
	 */
	private List<Game2columnItem> mlist = new ArrayList<Game2columnItem>();
	
	public List<Game2columnItem> getGameList() {
		return mlist;
	}
	public void setGameList(List<Game2columnItem> resultlist) {
		this.mlist = resultlist;
	}
	@Override
	public List<Game2columnItem> getList() {
		return mlist;
	}
}
