/*
 * Holds the like summary for a mood post: a count, the likers' nicknames joined by commas in one
 * string, and a liked flag. The setters store values without checking that the count matches the
 * number of names.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;

/** 心情点赞
 * @name MiaoMoodPraise.java
 * @packagename com.telvetix.test
 */
@SuppressWarnings("serial")
public class MiaoMoodPraise extends Entity{

	private int support = 0;//点赞数量
	private String praiseUserNames ="";//点赞用户昵称，多个逗号分开
	/**
	 * Defaults to false when never set.
	 */
	private boolean isPraise;//是否点赞
	
	public boolean getIsPraise() {
		return isPraise;
	}
	public void setIsPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}
	public int getSupport() {
		return support;
	}
	public void setSupport(int support) {
		this.support = support;
	}
	public String getPraiseUserNames() {
		return praiseUserNames;
	}
	public void setPraiseUserNames(String praiseUserNames) {
		this.praiseUserNames = praiseUserNames;
	}
	
}
