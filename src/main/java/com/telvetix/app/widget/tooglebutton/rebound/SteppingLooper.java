/*
 * Drives a spring system with caller-supplied fixed time steps instead of a real clock. start
 * resets the clock to zero, each step adds its delta and calls the system's loop with the new
 * total, and stop makes later steps do nothing until start is called again.
 */
package com.telvetix.app.widget.tooglebutton.rebound;

/**
 * 对于测试和示例来说，这是一个很有用的循环器。
 * SteppingLooper以一致的、可预测的步长推进时间。
 * 这个循环器不适合动画用途，除非是出于演示的目的。
 */

public class SteppingLooper extends SpringLooper {

    private boolean mStarted;
    /**
     * Running total of simulated milliseconds since start, passed to loop as the current time;
     * steps of 16 and 16 make loop see 32.
     */
    private long mLastTime;

    public SteppingLooper() {
        mStarted = false;
    }

    public void start() {
        mStarted = true;
        mLastTime = 0;
    }

    /**
     * 循环器可以当时间被循环时使用
     * @param deltaMS 两个峰之间的时间/刻度 毫秒
     * @return true-如果所有弹簧都休息了，循环器可以停止滴答作响
     */
    public boolean step(long deltaMS) {
        // Returns false with no spring system attached, before start, or after stop, so no time
        // passes in those states.
        if (mSpringSystem == null || !mStarted) {
          return false;
        }
        mLastTime += deltaMS;
        mSpringSystem.loop(mLastTime);
        return mSpringSystem.getIsIdle();
    }

    /**
     * 停止循环器
     */
    public void stop() {
        mStarted = false;
    }

}
