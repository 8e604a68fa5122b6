/*
 * Describes one group entry: name, icon, level, declaration, member count and limit, game, role,
 * freeze flag, status, experience values, skill list, province, city, user status and a
 * new-dynamic flag. Numeric values such as level, counts and experience are kept as strings, so
 * callers parse them.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 猫圈列表实体类
 * 
 */
public class MeowRingItem extends Entity {
	
	private String name = "";//帮会名称
	private String iconUrl = "";//帮会logo图标
	/**
	 * catLevel defaults to "1" and both experience values to "0", but memberCount and limitCount
	 * default to "", so parsing them must handle empty text.
	 */
	private String catLevel = "1";//帮会等级
	private String declaration = "";//帮会宣言
	private String memberCount = "";//帮会人数
	private String limitCount = "";//帮会人数上限
	private String gameName = "";//所属游戏
	/**
	 * Has no default and stays null until setRole.
	 */
	private String role;//当前用户在帮会的角色权限
	private boolean freeze = false;//帮会冻结状态
	/**
	 * status and userStatus are plain ints that default to 0; nothing here checks their range.
	 */
	private int status;//猫头状态 申请中/已加入/拒绝加入/已踢出/已离开/已解散
	private String currentExp = "0";//猫头经验
	private String limitExp = "0";//猫头最大经验值
	/**
	 * Starts as an empty list; setSkillList stores the given list itself, null included.
	 */
	private List<MiaoSkillItem> skillList = new ArrayList<MiaoSkillItem>();//技能列表
	private String province = "";//所属省
	private String city = "";//所属城市
	private int userStatus;//用户状态
	private boolean newDynamic;//是否有新的动态
	
	public void setName(String val) {
		name = val;
	}
	public String getName() {
		return name;
	}
	
	public void setIconUrl(String val) {
		iconUrl = val;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	
	public void setCatLevel(String val) {
		catLevel = val;
	}
	public String getCatLevel() {
		return catLevel;
	}
	
	public void setDeclaration(String val) {
		declaration = val;
	}
	public String getDeclaration() {
		return declaration;
	}
	
	public void setMemberCount(String val) {
		memberCount = val;
	}
	public String getMemberCount() {
		return memberCount;
	}
	
	public void setLimitCount(String val) {
		limitCount = val;
	}
	public String getLimitCount() {
		return limitCount;
	}
	
	public void setStatus(int val) {
		status = val;
	}
	public int getStatus() {
		return status;
	}
	
	public void setGameName(String val) {
		gameName = val;
	}
	public String getGameName() {
		return gameName;
	}
	
	public void setFreeze(boolean val) {
		freeze = val;
	}
	/**
	 * The boolean getter is named getFreeze, not isFreeze.
	 */
	public boolean getFreeze() {
		return freeze;
	}

	public void setRole(String val){
		role = val;
	}
	public String getRole(){
		return role;
	}
	public void setCurrentExp(String val){
		currentExp = val;
	}
	public String getCurrentExp(){
		return currentExp;
	}
	
	public void setLimitExp(String val){
		limitExp = val;
	}
	public String getLimitExp(){
		return limitExp;
	}
	
	public void setSkillList(List<MiaoSkillItem> val){
		skillList = val;
	}
	public List<MiaoSkillItem> getSkillList(){
		return skillList;
	}
	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int val) {
		this.userStatus = val;
	}

	/**
	 * Spelled with a lowercase n after get and set; callers must use this exact casing.
	 */
	public boolean getnewDynamic() {
		return newDynamic;
	}


	public void setnewDynamic(boolean val) {
		this.newDynamic= val;
	}
	public String getProvince(){
		return province;
	}
	
	public void setProvince(String val){
		province = val;
	}
	public String getCity(){
		return city;
	}
	
	public void setCity(String val){
		city = val;
	}
}
