/*
 * Wraps a list of skills as a ListEntity. The list-taking constructor stores that reference
 * itself, so a MiaoSkillTopList and the wrapper it builds share one list object.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class MiaoSkillItemList extends Entity implements ListEntity<MiaoSkillItem>{

	private List<MiaoSkillItem> skillList = new ArrayList<MiaoSkillItem>();	
	
	
	public MiaoSkillItemList() {}
	
	public MiaoSkillItemList(List<MiaoSkillItem> skillList) {
		  this.skillList = skillList;
	}
	
	public List<MiaoSkillItem> getSkillList() {
		return skillList;
	}
	public void setSkillList(List<MiaoSkillItem> skillList) {
		this.skillList = skillList;
	}
	@Override
	public List<MiaoSkillItem> getList() {
		return skillList;
	}
	
}
