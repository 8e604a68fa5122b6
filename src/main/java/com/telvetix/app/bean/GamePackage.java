/*
 * Holds one gift pack exactly as the response gives it. Counts, price and validity dates are
 * Strings, and only the claim state is an int. Nothing here checks that surPlus stays within total
 * or that beginTime comes before endTime.
 */
package com.telvetix.app.bean;

/**
 * 礼包
 */
@SuppressWarnings("serial")
public class GamePackage extends Entity {

	private String name;// 礼包名称
	private String logoImgUrl;// 图标
	/**
	 * Both counts are Strings, so they must be compared as numbers after parsing: as text, "3"
	 * sorts after "10" even though 3 is less than 10.
	 */
	private String surPlus;// 剩余数量
	private String total;// 总数
	/**
	 * Kept as a String even though its value is an integer, so callers parse it, e.g.
	 * Integer.parseInt("20"), before any arithmetic.
	 */
	private String mallCoin;// 需要的猫币（整数）
	/**
	 * Only the three values in the existing comment are defined; any other int has no meaning in
	 * this class.
	 */
	private int state;// 0 可领取，1 已领取，2 已领完
	private String content;// 礼包内容
	private String comments;// 使用说明
	private String code;// 激活码
	private String beginTime;// 有效期开始
	private String endTime;// 有效期结束

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLogoImgUrl() {
		return logoImgUrl;
	}
	public void setLogoImgUrl(String logoImgUrl) {
		this.logoImgUrl = logoImgUrl;
	}
	public String getSurPlus() {
		return surPlus;
	}
	public void setSurPlus(String surPlus) {
		this.surPlus = surPlus;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getMallCoin() {
		return mallCoin;
	}
	public void setMallCoin(String mallCoin) {
		this.mallCoin = mallCoin;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
