package com.telvetix.test;

import com.telvetix.app.bean.Entity;

/** 请求状态类
 * @name ResultStateBean.java
 * @packagename com.telvetix.test
 */
@SuppressWarnings("serial")
public class ResultStateBean extends Entity
{
	private int state;//状态码
	
	/** 获取领取状态
	 * @param state_id 返回结果状态码
	 * @return 状态码对应的结果
	 */
	public static String get_getGift_state(int state_id)
	{
		String resultstr = "领取失败";
		switch(state_id)
		{
			case 0:
				resultstr = "领取成功";
				break;
			case 1:
				resultstr = "已领取过该礼包";				
				break;				
		}
		
		return resultstr;
	}	
	
	public void setState(int state){
		this.state=state;
 }
 public int getState(){
	  return state;
  }
	
}
