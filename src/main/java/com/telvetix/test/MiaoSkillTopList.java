/*
 * Builds the header rows for a skill screen: getList wraps the skill list in a single
 * MiaoSkillItemList row. The class also carries skill points as a string, a refresh flag that
 * starts true, and a role flag that starts false.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class MiaoSkillTopList extends Entity implements ListEntity<Entity> {
	
	private String skillPoint;//猫能点
	private List<MiaoSkillItem> catMallList = new ArrayList<MiaoSkillItem>();// 猫能列表
	/**
	 * Filled lazily on the first getList call and never cleared here.
	 */
	private List<Entity> toplist = new ArrayList<Entity>();
	private boolean skillState = true;//猫能列表是否需要刷新
	private boolean role;//角色判断  true：脚 ；false：手
	
	@Override
	public List<Entity> getList() {
		
		//公共  头
		if (toplist.size() == 0 )
		{
		  //猫能列表
		  MiaoSkillItemList catMall_List = new MiaoSkillItemList(catMallList);
		  // The wrapper is built only while toplist is empty, so it holds the list reference
		  // current at the first getList. Calling setSkillList afterwards does not reach the row
		  // already built.
		  toplist.add(catMall_List);
		}
		return toplist;
	}
	
	public List<MiaoSkillItem> getSkillList() {
		return catMallList;
	}
	public void setSkillList(List<MiaoSkillItem> resultlist) {
		this.catMallList = resultlist;
	}
	
	public String getSkillPoint() {
		return skillPoint;
	}
	public void setSkillPoint(String skillPoint) {
		this.skillPoint = skillPoint;
	}
	public boolean getSkillState() {
		return skillState;
	}
	public void setSkillState(boolean skillState) {
		this.skillState = skillState;
	}
	public boolean getRole() {
		return role;
	}
	public void setRole(boolean role) {
		this.role = role;
	}
	
}
