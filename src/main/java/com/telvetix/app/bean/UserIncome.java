/*
 * Holds one coin statement row as Strings, exactly as the response gives them. Gain and spend are
 * separate fields, so a row's change is gmlcoinGet minus gmlcoinConsume after parsing: for
 * example, "50" and "0" give +50.
 */
package com.telvetix.app.bean;

/**
 * 猫币收支明细
 */
@SuppressWarnings("serial")
public class UserIncome extends Entity {

	private String userWayName;// 途径
	private String userOpTitle;// 说明
	private String gmlcoinGet;// 获得猫币
	private String gmlcoinConsume;// 消费猫币
	private String userOpDate;// 时间

	public String getUserWayName() {
		return userWayName;
	}
	public void setUserWayName(String userWayName) {
		this.userWayName = userWayName;
	}
	public String getUserOpTitle() {
		return userOpTitle;
	}
	public void setUserOpTitle(String userOpTitle) {
		this.userOpTitle = userOpTitle;
	}
	public String getGmlcoinGet() {
		return gmlcoinGet;
	}
	public void setGmlcoinGet(String gmlcoinGet) {
		this.gmlcoinGet = gmlcoinGet;
	}
	public String getGmlcoinConsume() {
		return gmlcoinConsume;
	}
	public void setGmlcoinConsume(String gmlcoinConsume) {
		this.gmlcoinConsume = gmlcoinConsume;
	}
	public String getUserOpDate() {
		return userOpDate;
	}
	public void setUserOpDate(String userOpDate) {
		this.userOpDate = userOpDate;
	}
}
