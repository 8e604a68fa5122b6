/*
 * Wraps a page of GameNews under the JSON key newsList for list screens through
 * ListEntity.getList. The list starts empty, not null.
 */
package com.telvetix.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏资讯/攻略/评测列表
 */
// JSON: {"newsList":[GameNews]}
@SuppressWarnings("serial")
public class GameNewsList extends Entity implements ListEntity<GameNews> {

	private List<GameNews> newsList = new ArrayList<GameNews>();

	public void setNewsList(List<GameNews> resultlist) {
		this.newsList = resultlist;
	}

	@Override
	public List<GameNews> getList() {
		return newsList;
	}
}
