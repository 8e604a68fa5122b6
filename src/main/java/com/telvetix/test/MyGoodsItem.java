/*
 * Holds one of the user's treasure-hunt entries: product name, start and end times, state, icon
 * and entry id, all kept as strings. Every field starts as "", so getters return empty text, not
 * null, for values never set.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;

/** 我的夺宝信息
 * @name MyGoodsItem.java
 * @packagename com.telvetix.test
 */
@SuppressWarnings("serial")
public class MyGoodsItem extends Entity
{
	private String excName = ""; //商品名称 
	private String excStarttime = ""; //开始时间 
	private String excEndtime = ""; //结束时间 
	/**
	 * State and times stay opaque strings; this class does no parsing or comparison on them.
	 */
	private String excState = ""; //状态 
	private String icon = ""; //图片 
	private String excId = ""; //夺宝标识 
	
	public void setExcName(String excName) {
		this.excName = excName;
	}
	public String getExcName() {
		return excName;
	}	
	
	public void setExcStarttime(String excStarttime) {
		this.excStarttime = excStarttime;
	}
	public String getExcStarttime() {
		return excStarttime;
	}	
	
	public void setExcEndtime(String excEndtime) {
		this.excEndtime = excEndtime;
	}
	public String getExcEndtime() {
		return excEndtime;
	}	
	
	public void setExcState(String excState) {
		this.excState = excState;
	}
	public String getExcState() {
		return excState;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getIcon() {
		return icon;
	}
	
	public void setExcId(String excId) {
		this.excId = excId;
	}
	public String getExcId() {
		return excId;
	}
	
	
}
