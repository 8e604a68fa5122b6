/*
 * Builds the home screen header from separate lists of banners, activities, recommended games,
 * gift packages and videos. The first time getList is called, it turns them into five wrapper rows
 * in that fixed order. Setters replace the underlying lists, and getList reads whichever lists are
 * set at that moment.
 */
package com.telvetix.test;

import com.telvetix.app.bean.ActionItem;
import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;
import com.telvetix.app.bean.VideoItem;

import java.util.ArrayList;
import java.util.List;

/** 首页公共列表
* @name TopList.java
* @packagename com.telvetix.test
*/
@SuppressWarnings("serial")
public class TopList  extends Entity implements ListEntity<Entity>{

	private List<BannerItem> bannerlist = new ArrayList<BannerItem>();// 广告列表
	private List<ActionItem> actionList = new ArrayList<ActionItem>();// 活动列表
	private List<GameItem> gameList = new ArrayList<GameItem>();// 推荐游戏列表
	private List<GameServiceItem> serviceList = new ArrayList<GameServiceItem>();// 礼包列表
	private List<VideoItem> videoList = new ArrayList<VideoItem>();// 视频列表
	/**
	 * Empty until the first getList; afterwards it keeps the same five rows for the life of the
	 * object.
	 */
	private List<Entity> toplist = new ArrayList<Entity>();
	
	@Override
	public List<Entity> getList() {
		
		//公共  头
		if (toplist.size() == 0 )
		{
		  //Banner列表
		  BannerList banner_List = new BannerList(bannerlist);
		  // The rows are built only while toplist is empty, so a setter called after the first
		  // getList does not change which list a row was given.
		  toplist.add(banner_List);
		  
		  //活动列表
		  ActionItemList action_List = new ActionItemList(actionList);
		  toplist.add(action_List);
		  
		  //每日推荐游戏
		  GameItemList game_List = new GameItemList(gameList);
		  toplist.add(game_List);
		  
		  //最新游戏礼包
		  GameServiceItemList service_List = new GameServiceItemList(serviceList);
		  toplist.add(service_List);
		  
		  //视频列表
		  VideoList video_List = new VideoList(videoList);
		  // Five rows in total: index 0 banners, 1 activities, 2 games, 3 gift packages, 4 videos.
		  toplist.add(video_List);		 
		}
		
		return toplist;
	}
	
	public List<BannerItem> getAdverts() {
		return bannerlist;
	}
	
	public void setAdverts(List<BannerItem> resultlist) {
		this.bannerlist = resultlist;
	}

	public List<ActionItem> getActivitys() {
		return actionList;
	}
	
	public void setActivitys(List<ActionItem> resultlist) {
		this.actionList = resultlist;
	}
	
	public List<GameItem> getGames() {
		return gameList;
	}
	
	public void setGames(List<GameItem> gameList) {
		this.gameList = gameList;
	}
	
	public List<GameServiceItem> getServices() {
		return serviceList;	  
	}
	
	public void setServices(List<GameServiceItem> ServiceList) {
		this.serviceList = ServiceList;
	}
	
	public List<VideoItem> getVideos() {
		return videoList;
	}
	
	/**
	 * The setter is named setVideo while the getter is getVideos; both use videoList.
	 */
	public void setVideo(List<VideoItem> videoList) {
		this.videoList = videoList;
	}	
	
}
