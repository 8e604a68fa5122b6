/*
 * Holds one article entry with plain getters and setters. Every field is a String, including the
 * comment count in total, so a count has to be parsed before any arithmetic, for example
 * Integer.parseInt("12").
 */
package com.telvetix.app.bean;

/**
 * 游戏资讯、攻略、评测
 */
@SuppressWarnings("serial")
public class GameNews extends Entity {

	private String title;// 标题
	private String coverImgUrl;// 封面图
	private String summary;// 摘要
	private String total;// 评论数
	private String siteUrl;// 文章页面

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCoverImgUrl() {
		return coverImgUrl;
	}
	public void setCoverImgUrl(String coverImgUrl) {
		this.coverImgUrl = coverImgUrl;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getSiteUrl() {
		return siteUrl;
	}
	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}
}
