/*
 * Holds two GameItem slots under a type string fixed at construction; GROUP_OWN and GROUP_ALL are
 * two ready-made labels for that type.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;

public class Game2columnItem extends Entity {

	public static final String GROUP_OWN = "我订阅的游戏";
	public static final String GROUP_ALL = "所有游戏";

	/**
	 * Final and public, set only by the constructor; getType returns the same value.
	 */
	public final String type;
	private GameItem gameItem1;
	private GameItem gameItem2;
	
	public Game2columnItem(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
	
	public void setGameItem1(GameItem val) {
		gameItem1 = val;
	}
	public GameItem getGameItem1() {
		return gameItem1;
	}
	
	public void setGameItem2(GameItem val) {
		gameItem2 = val;
	}
	public GameItem getGameItem2() {
		return gameItem2;
	}
	
}
