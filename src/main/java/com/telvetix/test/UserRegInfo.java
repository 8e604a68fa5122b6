/*
 * Pairs a UserInfo with a token string outside the Entity hierarchy. The token starts as "", while
 * userInfo stays null until setUserInfo is called.
 */
package com.telvetix.test;

/**
 * @name: UserRegInfo
 * @packagename: com.telvetix.test
 */
public class UserRegInfo
{
	private UserInfo userInfo;
	private String   token = "";
	
	public void setToken(String token) {
		this.token = token;
	}
	public String getToken() {
		return token;
	}
	
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
}
