/*
 * Integrates a damped spring from mCurrentValue toward mEndValue. The acceleration is TENSION
 * times the distance minus FRICTION times the velocity. setEndValue only records the target and
 * registers with the system, which then calls advance with the elapsed seconds. setCurrentValue
 * jumps to a value at rest without involving the system. Listeners sit in a copy-on-write set, so
 * a listener can add or remove listeners during a callback.
 */
package com.telvetix.app.widget.tooglebutton.rebound;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 阻尼弹簧：当前值在弹力和阻力作用下走向目标值（endValue），足够接近且几乎不动时静止。
 */
public class Spring {

    private static final double TENSION = 200;
    private static final double FRICTION = 20;
    private static final double REST_THRESHOLD = 0.005;
    /** 单步积分的最长时间（秒），步长过大时分成多步，保持稳定 */
    private static final double MAX_STEP = 0.004;

    private final BaseSpringSystem mSpringSystem;
    private final CopyOnWriteArraySet<SpringListener> mListeners = new CopyOnWriteArraySet<SpringListener>();
    private double mCurrentValue;
    private double mEndValue;
    private double mVelocity;

    Spring(BaseSpringSystem springSystem) {
        mSpringSystem = springSystem;
    }

    public Spring addListener(SpringListener listener) {
        mListeners.add(listener);
        return this;
    }

    public double getCurrentValue() {
        return mCurrentValue;
    }

    public double getEndValue() {
        return mEndValue;
    }

    /** 直接跳到该值并静止，不产生动画 */
    public Spring setCurrentValue(double currentValue) {
        mCurrentValue = currentValue;
        mEndValue = currentValue;
        mVelocity = 0;
        for (SpringListener listener : mListeners) {
            listener.onSpringUpdate(this);
        }
        return this;
    }

    /** 设置目标值，弹簧从当前值运动过去 */
    public Spring setEndValue(double endValue) {
        // Setting the same target again changes nothing and sends no callbacks.
        if (mEndValue == endValue) {
            return this;
        }
        boolean wasAtRest = isAtRest();
        mEndValue = endValue;
        for (SpringListener listener : mListeners) {
            if (wasAtRest) {
                listener.onSpringActivate(this);
            }
            listener.onSpringEndStateChange(this);
        }
        mSpringSystem.activateSpring(this);
        return this;
    }

    public boolean isAtRest() {
        return Math.abs(mVelocity) < REST_THRESHOLD
                && Math.abs(mEndValue - mCurrentValue) < REST_THRESHOLD;
    }

    /** 由 BaseSpringSystem 调用，推进 seconds 秒 */
    void advance(double seconds) {
        while (seconds > 0) {
            // Example: an advance of 0.016 s runs four steps of 0.004 s.
            double step = Math.min(seconds, MAX_STEP);
            // The velocity is updated first, and the new velocity then moves the position
            // (semi-implicit Euler). With these constants the damping ratio is 20 / (2 * sqrt
            // 200), about 0.71, so the value overshoots the target slightly before it settles.
            double acceleration = TENSION * (mEndValue - mCurrentValue) - FRICTION * mVelocity;
            mVelocity += acceleration * step;
            mCurrentValue += mVelocity * step;
            seconds -= step;
        }
        boolean atRest = isAtRest();
        // Once the value is within 0.005 of the target and the velocity is under 0.005, the value
        // snaps to the target exactly, so drawing ends on 0 or 1.
        if (atRest) {
            mCurrentValue = mEndValue;
            mVelocity = 0;
        }
        for (SpringListener listener : mListeners) {
            listener.onSpringUpdate(this);
            if (atRest) {
                listener.onSpringAtRest(this);
            }
        }
    }
}
