/*
 * Holds a user's basic profile returned for a user id: id, head image id, nickname, sex, age,
 * level and age id. It extends DataEntity rather than Entity, and every field is a string starting
 * at "". Sex and level therefore arrive as text here, unlike UserInfo, which keeps sex as an int
 * defaulting to 0.
 */
package com.telvetix.test;

/** 根据用户ID ，返回用户基本信息
 * @name UserBaseInfo.java
 * @packagename com.telvetix.test
 */
public class UserBaseInfo extends DataEntity{

	private String userId = "";//id
	private String userHead = "";//头像ID
	private String userName = "";//用户昵称
	private String userSex = "";//用户性别
	private String userAge = "";//年龄
	private String expGrade = "";//用户等级
	private String userAgeNum = "";//年龄对应的ID
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserId() {
		return userId;
	}
	
	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}
	public String getUserHead() {
		return userHead;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserName() {
		return userName;
	}
	
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserSex() {
		return userSex;
	}
	
	public void setUserAge(String userAge) {
		this.userAge = userAge;
	}
	public String getUserAge() {
		return userAge;
	}
	
	public void setExpGrade(String expGrade) {
		this.expGrade = expGrade;
	}
	public String getExpGrade() {
		return expGrade;
	}
	
	public void setUserAgeNum(String userAgeNum) {
		this.userAgeNum = userAgeNum;
	}
	public String getUserAgeNum() {
		return userAgeNum;
	}
	
}
