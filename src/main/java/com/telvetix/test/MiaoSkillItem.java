/*
 * Describes one cat skill: id, name, level, image, summary, an upgrade flag and a role flag
 * choosing between the two upgrade roles. skillId and skillName start as "", while level, image
 * URL and summary stay null until set.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;

/** 猫能
 * @name MiaoSkillItem.java
 * @packagename com.telvetix.test
 */
 @SuppressWarnings("serial")
public class MiaoSkillItem extends Entity{

	 	private String skillId="";//喵能Id	 
	 	private String skillName="";//喵能名称
	 	private String skillLevel;//喵能等级	 
	 	private String imgUrl;//喵能图片	 
	 	private String summary;//喵能介绍	 
	 	/**
	 	 * Both flags default to false, so a fresh item is not marked for upgrade and takes the
	 	 * hand role.
	 	 */
	 	private boolean isUpgrade=false;//是否升级	  
	 	//role true:足
	 	//role false:手
	 	private boolean role=false;//升级角色(手、足)
	 	
		public String getSkillId() {
			return skillId;
		}
		public void setSkillId(String skillId) {
			this.skillId = skillId;
		}
		public String getSkillName() {
			return skillName;
		}
		public void setSkillName(String skillName) {
			this.skillName = skillName;
		}
		public String getSkillLevel() {
			return skillLevel;
		}
		public void setSkillLevel(String skillLevel) {
			this.skillLevel = skillLevel;
		}
		public String getImgUrl() {
			return imgUrl;
		}
		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}
		public String getSummary() {
			return summary;
		}
		public void setSummary(String summary) {
			this.summary = summary;
		}
		/**
		 * getisUpgrade and setisUpgrade are spelled with a lowercase "is" and read and write
		 * isUpgrade; callers must use them as spelled.
		 */
		public boolean getisUpgrade() {
			return isUpgrade;
		}
		public void setisUpgrade(boolean isUpgrade) {
			this.isUpgrade = isUpgrade;
		}
		public boolean getRole() {
			return role;
		}
		public void setRole(boolean role) {
			this.role = role;
		}
		
}
