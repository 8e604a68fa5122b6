/*
 * Extends EventItem with a body string, so a detail carries all event fields plus its body.
 */
package com.telvetix.test;

/** 
 * @ClassName: EventItemDetail 
 * @Description: 猫头活动细节
 */
public class EventItemDetail extends EventItem {
	
	private String body;
	
	public String getBody() {
		return body;
	}

	public void setBody(String val) {
		body = val;
	}
}
