/*
 * Wraps the gift packs of one game under the JSON key giftList and exposes them through
 * ListEntity.getList. The list starts empty, not null.
 */
package com.telvetix.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个游戏的礼包列表
 */
// JSON: {"giftList":[GamePackage]}
@SuppressWarnings("serial")
public class GamePackageDetailList extends Entity implements ListEntity<GamePackage> {

	private List<GamePackage> giftList = new ArrayList<GamePackage>();

	public void setGiftList(List<GamePackage> resultlist) {
		this.giftList = resultlist;
	}

	@Override
	public List<GamePackage> getList() {
		return giftList;
	}
}
