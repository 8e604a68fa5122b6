/*
 * Carries a list of Event and exposes it through ListEntity.getList. The list starts as an empty
 * ArrayList, so getList returns null only if setFriendlist was given null.
 */
package com.telvetix.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表
 */
// JSON: {"friendlist":[Event]} (filled in code by GameVideoDetailFragment, not sent by the server)
@SuppressWarnings("serial")
public class EventList extends Entity implements ListEntity<Event> {

	private List<Event> friendlist = new ArrayList<Event>();

	public void setFriendlist(List<Event> resultlist) {
		this.friendlist = resultlist;
	}

	@Override
	public List<Event> getList() {
		return friendlist;
	}
}
