/*
 * Holds a user's delivery address: province, city, area, detail line, mobile number, real name and
 * zip code. Every field starts as "", and the setters store values as given with no format checks
 * on phone number or zip code. Callers therefore get empty text rather than null for any part
 * never set.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;

/** 用户地址
* @name UserAddress.java
* @packagename com.telvetix.test
 */
@SuppressWarnings("serial")
public class UserAddress extends Entity{

	private String area = "";//区域
	private String city = "";//城市
	private String province = "";//省
	private String detailAddr = "";//详细地址
	private String mobile = "";//手机号码
	private String userRealName = "";//真实姓名
	private String zipCode = "";//邮编
	
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getDetailAddr() {
		return detailAddr;
	}
	public void setDetailAddr(String detailAddr) {
		this.detailAddr = detailAddr;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getUserRealName() {
		return userRealName;
	}
	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}
	public String getZipCode() {
		return zipCode;
	}
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
	
	
}
