/*
 * Holds one message: its text, send time, read flag, and the infoType together with foreignId or
 * url, which together say what the message points to. All fields have plain getters and setters.
 */
package com.telvetix.app.bean;

/**
 * 消息
 */
@SuppressWarnings("serial")
public class Messages extends Entity {

	private String title;// 标题
	private String summary;// 摘要
	private String sendTime;// 发送时间
	private boolean isRead;// 是否已读
	private String content;// 内容
	private int infoType;// 0 礼包，2 游戏，其它打开 url
	/**
	 * Read together with infoType: for infoType 0 it names a gift pack, for 2 a game, and for any
	 * other type url is used instead.
	 */
	private String foreignId;// 礼包或游戏的编号
	private String url;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	/**
	 * The accessor pair is named getIsRead and setIsRead, so the property name matches the field
	 * isRead.
	 */
	public boolean getIsRead() {
		return isRead;
	}
	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getInfoType() {
		return infoType;
	}
	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}
	public String getForeignId() {
		return foreignId;
	}
	public void setForeignId(String foreignId) {
		this.foreignId = foreignId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
