/*
 * Wraps the user's daily tasks as a ListEntity. getDayTaskInfo and getList return the same field,
 * named friendlist, and setDayTaskInfo replaces that list for both.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

/** 用户每日任务
 * @name: UserEveryDayTaskList
 * @packagename: com.telvetix.test
 */
@SuppressWarnings("serial")
public class UserEveryDayTaskList extends Entity implements ListEntity<UserTask>{

	private List<UserTask> friendlist = new ArrayList<UserTask>();
	
	public List<UserTask> getDayTaskInfo() {
		return friendlist;
	}

	public void setDayTaskInfo(List<UserTask> resultlist) {
		this.friendlist = resultlist;
	}
	
	
	@Override
	public List<UserTask> getList() {
		return friendlist;
	}

}
