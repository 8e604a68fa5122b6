/*
 * Handles a successful HTTP response by decoding the body into an ApiBean and branching on its
 * code. An accepted code notifies the optional ICallbackResult with true; any other code shows the
 * bean's message as a toast.
 */
package com.telvetix.app.util;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.test.ApiBean;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;

public abstract class AsyncHttpCallback extends AsyncHttpResponseHandler {

	/**
	 * May stay null, in which case an accepted code triggers nothing.
	 */
	private ICallbackResult callback;

	public void setCallback(ICallbackResult callback) {
		this.callback = callback;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
		// The raw bytes are turned into a JSON string first, and fastjson then maps that string
		// onto ApiBean.
		ByteArrayInputStream input = new ByteArrayInputStream(bytes);
		String mjson = JsonUtil.ConvertStream2Json(input);
		ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
		String sateCode = mApiBean.getCode();

		if (ApiBean.checkOK(sateCode)) {
			if (callback != null) {
				callback.OnBackResult(true);
			}

		} else {
			AppContext.showToast(mApiBean.getMessage());
		}

	}

}
