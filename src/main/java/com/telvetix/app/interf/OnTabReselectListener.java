/*
 * Argument-free callback for a tab being selected again.
 */
package com.telvetix.app.interf;

public interface OnTabReselectListener {
    public void onTabReselect();
}
