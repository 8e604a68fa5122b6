/*
 * Event contract for praise clicks and for returning an edited MiaoMoodParam. Both event methods
 * take a further OnMiaoEventClickListener alongside their data, and getAction reports a boolean.
 */
package com.telvetix.app.interf;

import com.telvetix.test.MiaoMoodParam;
import com.telvetix.test.MiaoMoodPraise;

public interface OnMiaoEventClickListener {

	boolean getAction();

	public void addCatMallPraise(String catMallId, int position,
			MiaoMoodPraise praiseObj, OnMiaoEventClickListener clickListener);

	/**
	 * 把修改后的值返回去
	 * @param miaoParam
	 * @param clickListener
     */
	public void OnBackResult(MiaoMoodParam miaoParam,
			OnMiaoEventClickListener clickListener);

}
