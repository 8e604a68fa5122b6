package com.telvetix.app.interf;

import android.view.View;

/**
 * Two setup hooks for fragments. Unlike BaseViewInterface, initView here is given a View.
 */
public interface BaseFragmentInterface {

    public void initView(View view);

    public void initData();

}
