/*
 * Describes one game: logo, name, ad image, download URL, package name, gift and info counts, and
 * subscribe and download-finished flags. Each accessor reads or writes one field.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;

/** 
 * @ClassName: GameItem 
 * @Description: 游戏
 */
public class GameItem extends Entity {

	/**
	 * String fields start empty except giftNum, which stays null until set.
	 */
	private String logoImgUrl = "";// logo
	private String gameName = "";// 游戏名称
	private boolean isSubscribe;// 是否订阅
	private String advImgUrl = ""; //广告图
	private String downloadUrl = "";//下载链接
	private String packageName = "";//包名
	/**
	 * Counts are held as strings, so a caller must parse them to do arithmetic.
	 */
	private String giftNum;//礼包数量
	private String infoNum = ""; //资讯数量
	private boolean downloadFinish = false; //是否下载完
	
	public void setLogoImgUrl(String val) {
		logoImgUrl = val;
	}
	public String getLogoImgUrl() {
		return logoImgUrl;
	}
	
	/**
	 * Name accessors read and write the gameName field.
	 */
	public void setName(String val) {
		gameName = val;
	}
	public String getName() {
		return gameName;
	}
	
	public void setIsSubscribe(boolean val) {
		isSubscribe = val;
	}
	public boolean getIsSubscribe() {
		return isSubscribe;
	}

	public void setAdvImgUrl(String val) {
		advImgUrl = val;
	}
	public String getAdvImgUrl() {
		return advImgUrl;
	}
	
	public void setDownloadUrl(String val) {
		downloadUrl = val;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	
	public void setPackageName(String val) {
		packageName = val;
	}
	public String getPackageName() {
		return packageName;
	}
	
	/**
	 * 礼包数目
	 * @return
	 */
	public String getGiftNum() {
		return giftNum;
	}
	
	public void setGiftNum(String giftNum) {
		this.giftNum = giftNum;
	}
	 

	/**
	 * 资讯数目
	 * @return
	 */
	public String getInfoNum() {
		return infoNum;
	}
	
	public void setInfoNum(String infoNum) {
		this.infoNum = infoNum;
	}
	
	
	/**
	 * 是否已经完成下载
	 * @param b
	 */
	public void setDownloadFinish(boolean b) {
		downloadFinish = b;
	}
	/**
	 * Defaults to false; nothing in this class changes it except setDownloadFinish.
	 */
	public boolean getDownloadFinish() {
		return downloadFinish;
	}
	
}
