/*
 * Wraps a page of Messages under the JSON key messageList for list screens through
 * ListEntity.getList. The list starts empty, not null.
 */
package com.telvetix.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
// JSON: {"messageList":[Messages]}
@SuppressWarnings("serial")
public class MessagesList extends Entity implements ListEntity<Messages> {

	private List<Messages> messageList = new ArrayList<Messages>();

	public void setMessageList(List<Messages> resultlist) {
		this.messageList = resultlist;
	}

	@Override
	public List<Messages> getList() {
		return messageList;
	}
}
