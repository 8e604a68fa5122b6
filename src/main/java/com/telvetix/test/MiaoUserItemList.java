/*
 * Wraps a list of circle users as a ListEntity, plus skill experience and skill point strings.
 * getUserInfo, getMlist, getPraiseUsers and getList all return the same mlist, and each of the
 * three setters replaces it. Whichever name a data source fills, every getter sees the result.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class MiaoUserItemList extends Entity implements ListEntity<MiaoUserItem>
 {
	/**
	 * The list-taking constructor stores the given reference without copying it.
	 */
	private List<MiaoUserItem> mlist = new ArrayList<MiaoUserItem>();
	/**
	 * exps and nums start as "", so they are non-null until explicitly set to null.
	 */
	private String exps="";//猫能经验
	private String nums="";//猫能点


	public MiaoUserItemList() {}
	
	public MiaoUserItemList(List<MiaoUserItem> userList) {
		  this.mlist = userList;
    }
	
	public List<MiaoUserItem> getUserInfo() {
		return mlist; 
	}

	public void setUserInfo(List<MiaoUserItem> userList) 
	{
		 this.mlist = userList;
	}
	
	public List<MiaoUserItem> getMlist() {
		return mlist; 
	}
	public void setMlist(List<MiaoUserItem> userList) 
	{
		 this.mlist = userList;
	}
	
	public List<MiaoUserItem> getPraiseUsers() {
		return mlist; 
	}
	public void setPraiseUsers(List<MiaoUserItem> userList) 
	{
		 this.mlist = userList;
	}	
	@Override
	public List<MiaoUserItem> getList() 
	{
	    return mlist;
	}
	
	public String getExps() {
	      return exps; 
	}
	 
	public void setExps(String exps) 
	{
			 this.exps = exps;
	}
	public String getNums() {
        return nums; 
	}
	 
	public void setNums(String nums) 
	{
			 this.nums = nums;
    }
	
}
