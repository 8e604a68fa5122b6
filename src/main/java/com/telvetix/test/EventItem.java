/*
 * Serializable record of one event: id, URL, title, and start and end times, all kept as strings.
 * fastjson JSONField annotations tie each getter and setter to a lowercase JSON key.
 */
package com.telvetix.test;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 活动的每一项
 * 
 */
public class EventItem implements Serializable {

	/**
	 * Kept as text here; DataConvertBean parses it to an int.
	 */
	private String atid;
	private String url;
	private String title;
	private String starttime;
	private String endtime;
	
	@JSONField(name = "atid")
	public String getAtid() {
		return atid;
	}

	@JSONField(name = "atid")
	public void setAtid(String val) {
		atid = val;
	}
	@JSONField(name = "url")
	public String getUrl() {
		return url;
	}
	@JSONField(name = "url")
	public void setUrl(String val) {
		url = val;
	}
	@JSONField(name = "title")
	public String getTitle() {
		return title;
	}
	@JSONField(name = "title")
	public void setTitle(String val) {
		title = val;
	}
	/**
	 * Without this, fastjson would derive the key startTime from the getter name; the annotation
	 * binds it to starttime, and the endtime pair works the same way.
	 */
	@JSONField(name = "starttime")
	public String getStartTime() {
		return starttime;
	}
	@JSONField(name = "starttime")
	public void setStartTime(String val) {
		starttime = val;
	}
	@JSONField(name = "endtime")
	public String getEndTime() {
		return endtime;
	}
	@JSONField(name = "endtime")
	public void setEndTime(String val) {
		endtime = val;
	}

	
}
