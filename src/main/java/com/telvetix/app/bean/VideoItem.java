/*
 * Holds one video entry with plain getters and setters. The play count and comment count are
 * Strings like every other field, so they must be parsed before being used as numbers.
 */
package com.telvetix.app.bean;

/**
 * 视频
 */
@SuppressWarnings("serial")
public class VideoItem extends Entity {

	private String title;// 标题
	private String picUrl;// 封面图
	private String plays;// 播放数
	private String num;// 评论数
	private String siteVideoUrl;// 视频页面

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getPlays() {
		return plays;
	}
	public void setPlays(String plays) {
		this.plays = plays;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getSiteVideoUrl() {
		return siteVideoUrl;
	}
	public void setSiteVideoUrl(String siteVideoUrl) {
		this.siteVideoUrl = siteVideoUrl;
	}
}
