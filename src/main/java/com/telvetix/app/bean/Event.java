/*
 * Holds one event as set field by field: id, cover, title, start and end times, and an int status.
 * Only the title and start time can be read back through getters.
 */
package com.telvetix.app.bean;

/**
 * 活动（由 EventItem 转换而来，见 DataConvertBean）
 */
@SuppressWarnings("serial")
public class Event extends Entity {

	private int id;
	private String cover;// 封面
	private String title;// 标题
	private String startTime;
	private String endTime;
	private int status;

	public void setId(int id) {
		this.id = id;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
