/*
 * Plain data holder for a home-page banner: its image, title, tag and the page to open, each with
 * a getter and a setter.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;

/**
 * 首页广告
 */
@SuppressWarnings("serial")
public class BannerItem extends Entity {

	private String imgUrl;// 广告图
	private String title;// 标题
	private String tag;// 标签
	private String jumpUrl;// 点击打开的页面

	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getJumpUrl() {
		return jumpUrl;
	}
	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}
}
