/*
 * Wraps a list of ActionItem as an Entity and exposes it through ListEntity; getList and
 * getActivityList return the same stored list.
 */
package com.telvetix.test;

import com.telvetix.app.bean.ActionItem;
import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 猫头活动实体类
 * 
 */
public class ActionItemList extends Entity implements ListEntity<ActionItem> {

	private List<ActionItem> activityList = new ArrayList<ActionItem>();

	public ActionItemList() {
	}

	/**
	 * Keeps the passed list itself rather than a copy, so later changes to it show through
	 * getList; a null argument is stored as is.
	 */
	public ActionItemList(List<ActionItem> actionList) {
		this.activityList = actionList;
	}

	public List<ActionItem> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<ActionItem> resultlist) {
		this.activityList = resultlist;
	}

	@Override
	public List<ActionItem> getList() {
		return activityList;
	}
}
