/*
 * Carries the parameters of one action on a mood post. It adds circle and post ids, a position, an
 * event type, a reply target name and a prompt flag to the comment fields it inherits from
 * MiaoMoodCommentsItem.
 */
package com.telvetix.test;

/** 动态参数
 * @name MiaoMoodParam.java
 * @packagename com.telvetix.test
 */
@SuppressWarnings("serial")
public class MiaoMoodParam extends MiaoMoodCommentsItem 
{
	private String catMallId;
	private String moodId;
	/**
	 * position and eventType default to 0 when never set; this class gives them no further
	 * meaning.
	 */
	private int position;
	private int eventType;
	/**
	 * Starts as "" rather than null, and isAction starts false.
	 */
	private String replyUserName = "";
	private boolean isAction = false;//true 表示不做提示信息
	
	public String getCatMallId() {
		return catMallId;
	}
	public void setCatMallId(String catMallId) {
		this.catMallId = catMallId;
	}
	
	public String getMoodId() {
		return moodId;
	}
	public void setMoodId(String moodId) {
		this.moodId = moodId;
	}
    
	public String getReplyUserName() {
		return replyUserName;
	}
	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getEventType() {
		return eventType;
	}
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}
	public boolean getIsAction() {
		return isAction;
	}
	public void setIsAction(boolean isAction) {
		this.isAction = isAction;
	}
}
