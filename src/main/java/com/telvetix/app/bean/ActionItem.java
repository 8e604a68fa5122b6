/*
 * Carries one activity as received: its name, image and page links, a begin and an end time kept
 * as plain strings, and a state code. Through Entity it has a string id and is Serializable, so
 * BaseFragment.saveCache can write it.
 */
package com.telvetix.app.bean;

/**
 * 活动
 */
@SuppressWarnings("serial")
public class ActionItem extends Entity {

	private String name;// 活动名称
	private String imgUrl;// 活动图片
	private String beginTime;// 开始时间
	private String endTime;// 结束时间
	private int state;// 状态：-1 未开始，0 进行中，1 已结束
	private String siteActivityUrl;// 活动页面

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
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
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getSiteActivityUrl() {
		return siteActivityUrl;
	}
	public void setSiteActivityUrl(String siteActivityUrl) {
		this.siteActivityUrl = siteActivityUrl;
	}
}
