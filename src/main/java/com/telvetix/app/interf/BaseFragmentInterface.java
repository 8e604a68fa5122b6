/*
 * Setup contract for fragments: initView gets the root view, initData takes nothing.
 */
package com.telvetix.app.interf;

import android.view.View;

public interface BaseFragmentInterface {

    public void initView(View view);

    public void initData();

}
