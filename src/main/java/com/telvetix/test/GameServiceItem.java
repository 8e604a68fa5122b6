/*
 * Describes one game server entry: game name, server name, start date, game id, logo, package,
 * download URL and an int flag. Each accessor reads or writes one field.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;

/** 
 * @ClassName: GameServiceItem 
 * @Description: 游戏服务器
 */
public class GameServiceItem extends Entity {

	/**
	 * 是否推荐
	 */
	private int isSubscribe;
	/**
	 * Strings default to empty, so getters return "" until a setter passes null.
	 */
	private String name = "";//游戏名称
	private String serviceName = "";//游戏服务器名称
	private String startDate = ""; //开服时间
	private String gameId = "";//游戏id
	private String logoImgUrl = "";//游戏logo图片
	private String packageName ="";//游戏包名
	private String downloadUrl = "";//游戏下载链接
    
	
	public void setName(String val) {
		name = val;
	}

	public String getName() {
		return name;
	}

	/**
	 * Accessor and field names differ here: Service reads and writes serviceName, and StartTime
	 * reads and writes startDate.
	 */
	public void setService(String val) {
		serviceName = val;
	}

	public String getService() {
		return serviceName;
	}

	public void setStartTime(String val) {
		startDate = val;
	}

	public String getStartTime() {
		return startDate;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getLogoImgUrl() {
		return logoImgUrl;
	}

	public void setLogoImgUrl(String logoImgUrl) {
		this.logoImgUrl = logoImgUrl;
	}

	/**
	 * Stored as an int, unlike GameItem's boolean flag, and is 0 until set.
	 */
	public int getSubscribe() {
		return isSubscribe;
	}

	public void setSubscribe(int isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	
}
