/*
 * Single-method callback through which a page hands an arbitrary result object back.
 */
package com.telvetix.app.interf;

/**
 * 定义父子页面的回调接口
 */
public interface ICallbackResult {
    public void OnBackResult(Object result);
}
