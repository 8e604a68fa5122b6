/*
 * Holds a user's profile and account data: nickname, account and platform account, user id, bound
 * phone and email, head image, sex, age, experience, coins and level. getSex derives a display
 * label from the stored int sex. Most fields start as "" or a numeric string; only userAgeNum
 * starts null.
 */
package com.telvetix.test;

/** 用户基本信息
* @name UserInfo.java
* @packagename com.telvetix.test
 */
public class UserInfo extends DataEntity
{	
	private String userName = "";//用户昵称
	private String account = "";//用户帐号	
	private String platAcc = "";//平台帐号
	private String userId = "";//用户ID
	private String safeMobile = "";//手机绑定
	private String safeEmail = "";//邮箱绑定
	private String userHead = "";//用户头像类型
	/**
	 * Sex is stored as an int; getSex maps 0 to "男" and every other value, negatives included, to
	 * "女".
	 */
	private int userSex = 0;//用户性别 默认0
	private String userAge = "";//年龄
	private String userAgeNum;
	/**
	 * exTotal and gmlCoinTotal default to "0" and expGrade to "1", all as strings, so arithmetic
	 * on them needs parsing by the caller.
	 */
	private String exTotal = "0";//经验值 
	private String gmlCoinTotal = "0";//猫币 
	private String expGrade = "1";//用户等级  默认为1级
	
	/**
	 * Derived, not stored: for example, userSex 0 gives "男", while 1 or 2 both give "女", since the
	 * test is only equality with 0.
	 */
	public String getSex()
	{
		String sex = (userSex==0) ? "男" : "女";
		return sex;
	}
	
	public void setAccount(String account) {
		this.account = account;
	}
	public String getAccount() {
		return account;
	}	
	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}
	public int getUserSex() {
		return userSex;
	}
	
	public void setUserAge(String userAge) {
		this.userAge = userAge;
	}
	public String getUserAge() {
		return userAge;
	}

	public void setExTotal(String exTotal) {
		this.exTotal = exTotal;
	}
	public String getExTotal() {
		return exTotal;
	}
	
	public void setGmlCoinTotal(String gmlCoinTotal) {
		this.gmlCoinTotal = gmlCoinTotal;
	}
	public String getGmlCoinTotal() {
		return gmlCoinTotal;
	}
	
	public void setExpGrade(String expGrade) {
		this.expGrade = expGrade;
	}
	public String getExpGrade() {
		return expGrade;
	}
	
	/**
	 * setplatAcc and getplatAcc are spelled with a lowercase p and read and write platAcc.
	 */
	public void setplatAcc(String platAcc) {
		this.platAcc = platAcc;
	}
	public String getplatAcc() {
		return platAcc;
	}	
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserId() {
		return userId;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserName() {
		return userName;
	}
	
	public void setSafeMobile(String safeMobile) {
		this.safeMobile = safeMobile;
	}
	public String getSafeMobile() {
		return safeMobile;
	}
	public void setSafeEmail(String safeEmail) {
		this.safeEmail = safeEmail;
	}
	public String getSafeEmail() {
		return safeEmail;
	}
	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}
	public String getUserHead() {
		return userHead;
	}
	public void setUserAgeNum(String userAgeNum) {
		this.userAgeNum = userAgeNum;
	}
	public String getUserAgeNum() {
		return userAgeNum;
	}		

	
}
