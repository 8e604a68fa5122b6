/*
 * Argument-free setup contract: implementers provide initView and initData.
 */
package com.telvetix.app.interf;

public interface BaseViewInterface {
    public void initView();

    public void initData();
}
