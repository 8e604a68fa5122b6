/*
 * Two hooks, each given the BaseSpringSystem, one named for before integration and one for after.
 */
package com.telvetix.app.widget.tooglebutton.rebound;

/**
 * SpringSystem事件中的生命周期回调当SpringSystem在摇摆中被询问时
 */
public interface SpringSystemListener {

    void onBeforeIntegrate(BaseSpringSystem springSystem);

    void onAfterIntegrate(BaseSpringSystem springSystem);

}
