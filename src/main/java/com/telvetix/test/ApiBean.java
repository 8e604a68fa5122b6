/*
 * Carries a response code, message and data as strings, and checkOK tests a code against the
 * success value OK.
 */
package com.telvetix.test;

import com.telvetix.app.bean.Entity;

public class ApiBean extends Entity {
	
	public static final String OK = "000";
	
	
	private String code;
	private String message;
	private String data;
	
	/**
	 * Calls equals on the constant, so a null stateCode gives false instead of throwing.
	 */
	public static boolean checkOK(String stateCode){
		return OK.equals(stateCode);
	}
	public String getCode() {
		return code;
	}
	public void setCode(String val) {
		this.code = val;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String val) {
		this.message = val;
	}
	public String getData() {
		return data;
	}
	public void setData(String val) {
		this.data = val;
	}
	
	
	
}
