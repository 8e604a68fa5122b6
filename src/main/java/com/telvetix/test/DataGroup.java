/*
 * Serializable container for a list of EventItem, replaced whole by setResult.
 */
package com.telvetix.test;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 
 * @ClassName: DataGroup 
 * @Description: 活动列表的容器
 */
public class DataGroup implements Serializable {
	/**
	 * Starts as an empty list, so getResult is non-null until setResult is given null.
	 */
	private List<EventItem> itemslist = new ArrayList<EventItem>();

	public void setResult(List<EventItem> result){
		itemslist = result;
	}
	public List<EventItem> getResult(){
		return itemslist;
	}
}
