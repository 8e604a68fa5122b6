/*
 * Holds one user task as plain properties: type, code, name, experience, key, URL, timing and coin
 * values, the taskIsComplete and taskIsReceive flags and a daily-task flag, with the id kept in
 * the inherited mId.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;

public class UserTask extends Entity{

	/**
	 * All nine are Strings that stay null until set, timing and coin values included, so callers
	 * must handle null and parse them before any arithmetic.
	 */
	private String taskType,taskCode,taskName,taskExp,taskKey,taskUrl,taskTotalTime,taskNowTime,taskGmlCoin;//(taskTotalTime 为任务的总时长,taskNowTime 为任务当前时间,taskGmlCoin为任务的金币值)
	/**
	 * Both flags start false, so their getters return false until the setters are called.
	 */
	private boolean taskIsComplete,taskIsReceive;
	private boolean isOneDayTask = false;//判断是否为每日任务
	
	public boolean getIsOneDayTask(){
		return isOneDayTask;
	}
	
	public void setIsOneDayTask(boolean val){
		isOneDayTask = val;
	}
	
	/**
	 * The task id has no field of its own: it reads and writes the mId inherited from Entity, so
	 * setTaskId and any other use of mId share one value.
	 */
	public String getTaskId() {
		return mId;
	}
	public void setTaskId(String taskId) {
		this.mId = taskId;
	}
	public String getTaskType() {
		return taskType;
	}
	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
	public String getTaskCode() {
		return taskCode;
	}
	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public String getTaskGmlCoin() {
		return taskGmlCoin;
	}
	public void setTaskGmlCoin(String taskGmlCoin) {
		this.taskGmlCoin = taskGmlCoin;
	}
	public String getTaskExp() {
		return taskExp;
	}
	public void setTaskExp(String taskExp) {
		this.taskExp = taskExp;
	}
	public boolean getTaskIsReceive() {
		return taskIsReceive;
	}
	public void setTaskIsReceive(boolean taskIsReceive) {
		this.taskIsReceive = taskIsReceive;
	}
	public boolean getTaskIsComplete() {
		return taskIsComplete;
	}
	public void setTaskIsComplete(boolean taskIsComplete) {
		this.taskIsComplete = taskIsComplete;
	}
	public String getTaskKey() {
		return taskKey;
	}
	public void setTaskKey(String taskKey) {
		this.taskKey = taskKey;
	}
	public String getTaskUrl() {
		return taskUrl;
	}
	public void setTaskUrl(String taskUrl) {
		this.taskUrl = taskUrl;
	}
	public String getTaskNowTime() {
		return taskNowTime;
	}
	public void setTaskNowTime(String taskNowTime) {
		this.taskNowTime = taskNowTime;
	}
	public String getTaskTotalTime() {
		return taskTotalTime;
	}
	public void setTaskTotalTime(String taskTotalTime) {
		this.taskTotalTime = taskTotalTime;
	}

	
	
	

}
