/*
 * Keeps two GameItem lists, a main list and a second "my" list. getList returns only the main
 * list, so ListEntity users never see mylist.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: GameItemList 
 * @Description: 游戏
 */
public class GameItemList extends Entity implements ListEntity<GameItem> {

	
	private List<GameItem> mlist = new ArrayList<GameItem>();
	/**
	 * Reached only through getMyGameList and setMyGameList.
	 */
	private List<GameItem> mylist = new ArrayList<GameItem>();// My game list
	
	public GameItemList() {
	}
	 
	/**
	 * Sets only the main list; mylist stays a new empty list.
	 */
	public GameItemList(List<GameItem> gameList) {
		this.mlist = gameList;
	}
	
	public List<GameItem> getGameList() {
		return mlist;
	}
	public void setGameList(List<GameItem> resultlist) {
		this.mlist = resultlist;
	}
	
	public List<GameItem> getMyGameList() {
		return mylist;
	}
	public void setMyGameList(List<GameItem> mylist) {
		this.mylist = mylist;
	}
	@Override
	public List<GameItem> getList() {
		return mlist;
	}
}
