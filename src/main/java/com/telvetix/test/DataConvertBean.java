/*
 * Builds an Event from an EventItem by copying id, cover URL, title and times.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Event;

/**
 * 
 * @ClassName: DataConvertBean 
 * @Description: 动态数据转换成活动数据
 */
public class DataConvertBean {
	
	public static Event Item2Event(EventItem mitem) {
		Event m_event = new Event();
		// atid must hold a decimal integer; null or non-numeric text makes Integer.parseInt throw
		// NumberFormatException.
		m_event.setId(Integer.parseInt(mitem.getAtid()));
		m_event.setCover(mitem.getUrl());
		m_event.setTitle(mitem.getTitle());
		m_event.setStartTime(mitem.getStartTime());
		m_event.setEndTime(mitem.getEndTime());
		// Every converted event gets status 3, whatever the item holds.
		m_event.setStatus(3);

		return m_event;
	}
}
