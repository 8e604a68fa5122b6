/*
 * Wraps a list of VideoItem objects as a ListEntity, starting empty unless a list is handed to the
 * constructor.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;
import com.telvetix.app.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class VideoList extends Entity implements ListEntity<VideoItem> {

	private List<VideoItem> mlist = new ArrayList<VideoItem>();

	public VideoList() {
		super();
	}
	
	/**
	 * Keeps the passed list by reference, so a null argument makes getVideoList and getList return
	 * null.
	 */
	public VideoList(List<VideoItem> videoList) {
		mlist = videoList;
	}
	

	public List<VideoItem> getVideoList() {
		return mlist;
	}
	
	public void setVideoList(List<VideoItem> resultlist) {
		this.mlist = resultlist;
	}
	
	@Override
	public List<VideoItem> getList() {
		return mlist;
	}
}
