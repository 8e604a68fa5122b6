/*
 * Wraps a list of BannerItem for ListEntity; getBannerlist and getList return the same list
 * object.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 猫头活动实体类
 * 
 */
public class BannerList extends Entity implements ListEntity<BannerItem> {

	private List<BannerItem> bannerlist = new ArrayList<BannerItem>();

	public BannerList() {
	}

	/**
	 * Adopts the caller's list instead of copying it.
	 */
	public BannerList(List<BannerItem> bannerlist) {
		this.bannerlist = bannerlist;
	}

	public List<BannerItem> getBannerlist() {
		return bannerlist;
	}

	/**
	 * Replaces the whole banner list with the given one, null included, rather than setting a
	 * single item.
	 */
	public void setBannerItem(List<BannerItem> resultlist) {
		this.bannerlist = resultlist;
	}

	@Override
	public List<BannerItem> getList() {
		return bannerlist;
	}
}
