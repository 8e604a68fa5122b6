package com.telvetix.app.interf;

/**
 * Setup hooks with no arguments, unlike the fragment version where initView takes a View.
 */
public interface BaseViewInterface {
    public void initView();

    public void initData();
}
