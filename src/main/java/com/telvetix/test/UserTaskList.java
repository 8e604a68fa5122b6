/*
 * Wraps a list of UserTask objects as a ListEntity; getOneTaskInfo and getList return the same
 * list.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

public class UserTaskList extends Entity implements ListEntity<UserTask>{

	private List<UserTask> friendlist = new ArrayList<UserTask>();

	public List<UserTask> getOneTaskInfo() {
		return friendlist;
	}
	/**
	 * Stores the given list itself, not a copy, so later changes to it show through getList.
	 */
	public void setOneTaskInfo(List<UserTask> resultlist) {
		this.friendlist = resultlist;
	}
	
	@Override
	public List<UserTask> getList() {
		return friendlist;
	}
}
