/*
 * Keeps the springs that are moving and advances them on each loop call by the time since the
 * previous call. A spring's setEndValue calls activateSpring, which adds the spring once and, if
 * the system was idle, resets the time base and starts the looper. loop removes springs that have
 * reached rest. Once none are left it marks the system idle and stops the looper, so the next
 * activation starts a fresh clock.
 */
package com.telvetix.app.widget.tooglebutton.rebound;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理一组弹簧：由 SpringLooper 按时间推进运动中的弹簧，全部静止后停止循环器。
 */
public class BaseSpringSystem {

    private final SpringLooper mSpringLooper;
    private final List<Spring> mActiveSprings = new ArrayList<Spring>();
    private boolean mIdle = true;
    /** 循环器时钟上一次的时间（毫秒），循环器 start() 时从 0 重新计 */
    private long mLastTime;

    public BaseSpringSystem(SpringLooper springLooper) {
        mSpringLooper = springLooper;
        mSpringLooper.setSpringSystem(this);
    }

    public Spring createSpring() {
        return new Spring(this);
    }

    public boolean getIsIdle() {
        return mIdle;
    }

    /** 弹簧开始运动时由 Spring 调用 */
    void activateSpring(Spring spring) {
        if (!mActiveSprings.contains(spring)) {
            mActiveSprings.add(spring);
        }
        if (mIdle) {
            mIdle = false;
            // The looper's clock restarts from 0 on start(), so the base must restart too.
            // Otherwise the first step would subtract an old time.
            mLastTime = 0;
            mSpringLooper.start();
        }
    }

    /**
     * 推进所有运动中的弹簧
     * @param ellapsedMillis 循环器 start() 以来经过的时间（毫秒），与上次的差值即本次步长
     */
    public void loop(long ellapsedMillis) {
        // Example: calls with 16 and then 32 give two steps of 0.016 s each. The first step is
        // measured from the 0 set on activation.
        double seconds = (ellapsedMillis - mLastTime) / 1000.0;
        mLastTime = ellapsedMillis;
        // Iterates over a copy because springs at rest are removed from the live list inside the
        // loop.
        for (Spring spring : new ArrayList<Spring>(mActiveSprings)) {
            spring.advance(seconds);
            if (spring.isAtRest()) {
                mActiveSprings.remove(spring);
            }
        }
        if (mActiveSprings.isEmpty()) {
            mIdle = true;
            mSpringLooper.stop();
        }
    }
}
