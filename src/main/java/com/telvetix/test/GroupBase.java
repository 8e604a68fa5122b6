package com.telvetix.test;

/** 
 * @ClassName: GroupBase 
 * @Description: 数据模型公共类,应用于返回的数据的主数据部分 返回数据的Wrapper简单封装。
 */
public class GroupBase<T> {
	private T result;

	public T getResult() {
		return result;
	}

	public void setResult(T val) {
		this.result = val;
	}
}
