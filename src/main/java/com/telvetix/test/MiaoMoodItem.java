/*
 * Holds one mood post in a cat circle as a data bean: circle, post and user ids, date, text
 * content and author details. It also holds the post's media, comments and likes, each kept both
 * as a raw delimited string and as a parsed list object. Each setter only stores its argument and
 * each getter returns the stored reference. The raw strings and the list fields are never derived
 * from each other here, so whoever fills the bean must keep them in step.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;

/** 心情动态
 * @name MiaoMoodItem.java
 * @packagename com.telvetix.test
 */
@SuppressWarnings("serial")
public class MiaoMoodItem extends Entity{

	private String catMallId;// 喵圈id  必填
	private String moodId;// 心情id  必填
	private String userId;// 用户Id  必填
	private String date;// 日期
	private String content;// 心情动态内容
	/**
	 * userName, imgs, comments and praiseMsg start as empty strings rather than null. A bean whose
	 * setters were never called still yields "" for these, while the other string fields yield
	 * null.
	 */
	private String userName = "";//用户昵称 
	private String userHeadImgPath;// 用户头像ID
	private String imgs = "";//动态素材 ,分割
	private String comments = ""; //评论内容 selfId(人:userId,成员:mamberId)#content|blame  $$分割
	private String praiseMsg = ""; //点赞信息  selfId(人:userId,成员:mamberId)字段  ,分割
	/**
	 * The list counterparts stay null until setImgsList or setCommentsList is called.
	 */
	private MiaoMoodImgsItemList imgs_list;// 动态素材列表
	private MiaoMoodCommentsItemList comments_list;//评论列表
	/**
	 * Defaults to false, so a post counts as not deleted unless setIsDelete(true) is called.
	 */
	private boolean isDelete;// 是否删除  true 删除
	
	public String getImgs() {
		return imgs;
	}
	public void setImgs(String imgs) {
		this.imgs = imgs;
	}
	public MiaoMoodImgsItemList getImgsList() {
		return imgs_list;
	}
	public void setImgsList(MiaoMoodImgsItemList imgs_list) {
		this.imgs_list = imgs_list;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	
	 public MiaoMoodCommentsItemList getCommentsList() {
			return comments_list;
		}
		public void setCommentsList(MiaoMoodCommentsItemList val) {
			this.comments_list = val;
		}
		
	public String getPraiseMsg() {
		return praiseMsg;
	}
	public void setPraiseMsg(String praiseMsg) {
		this.praiseMsg = praiseMsg;
	}
	public String getMoodId() {
		return moodId;
	}
	public void setMoodId(String moodId) {
		this.moodId = moodId;
	}
	public String getCatMallId() {
		return catMallId;
	}
	public void setCatMallId(String catMallId) {
		this.catMallId = catMallId;
	}
	public String getUserHeadImgPath() {
		return userHeadImgPath;
	}
	public void setUserHeadImgPath(String userHeadImgPath) {
		this.userHeadImgPath = userHeadImgPath;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(boolean isStatus) {
		this.isDelete = isStatus;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
	
}
