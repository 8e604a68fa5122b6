/*
 * Root of the data beans. It makes each bean Serializable for the file cache and gives it an id
 * that starts as an empty string.
 */
package com.telvetix.app.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 实体基类。mId 是实体的编号，JSON 中的键为 "mId"。
 */
@SuppressWarnings("serial")
public class Entity implements Serializable {

	protected String mId = "";

	@JSONField(name = "mId")
	public String getMId() {
		return mId;
	}

	@JSONField(name = "mId")
	public void setMId(String mId) {
		this.mId = mId;
	}
}
