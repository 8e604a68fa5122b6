/*
 * Abstract clock for BaseSpringSystem. Subclasses implement start and stop, and the system links
 * itself in through setSpringSystem when it is constructed.
 */
package com.telvetix.app.widget.tooglebutton.rebound;

/**
 * 驱动 BaseSpringSystem 的时钟：系统有弹簧开始运动时调用 start()，全部静止后调用 stop()。
 */
public abstract class SpringLooper {

    protected BaseSpringSystem mSpringSystem;

    public void setSpringSystem(BaseSpringSystem springSystem) {
        mSpringSystem = springSystem;
    }

    public abstract void start();

    public abstract void stop();
}
