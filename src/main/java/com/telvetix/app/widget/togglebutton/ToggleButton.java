/*
 * Draws a pill-shaped switch whose track color and knob position follow a spring value from 0
 * (off) to 1 (on). toggle flips the state, sets the spring's target, and starts a Runnable that
 * advances a SteppingLooper by 16 ms per post until the spring system reports idle. Each spring
 * update invalidates the view, and onDraw reads the current value. setToggleOn and setToggleOff
 * jump the spring straight to its end value instead. The listener receives only the boolean, at
 * the moment of the toggle, not when the animation ends.
 */
package com.telvetix.app.widget.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telvetix.app.widget.tooglebutton.rebound.BaseSpringSystem;
import com.telvetix.app.widget.tooglebutton.rebound.Spring;
import com.telvetix.app.widget.tooglebutton.rebound.SpringListener;
import com.telvetix.app.widget.tooglebutton.rebound.SteppingLooper;

/**
 * 开关按钮：点击或 toggle() 切换并通知监听器，滑块由弹簧动画移动；
 * setToggleOn()/setToggleOff() 只设置状态（不通知、不动画），用于显示已保存的设置。
 */
public class ToggleButton extends View {

    private static final int COLOR_ON = Color.parseColor("#ED7020");
    private static final int COLOR_OFF = Color.parseColor("#DADBDA");
    /** 每帧推进的时间（毫秒） */
    private static final int FRAME_MS = 16;

    private boolean mToggleOn = false;
    private OnToggleChanged mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private final SteppingLooper mLooper = new SteppingLooper();
    /**
     * Field order matters here: the looper must exist before the system that uses it, and the
     * system before the spring it creates.
     */
    private final BaseSpringSystem mSpringSystem = new BaseSpringSystem(mLooper);
    /** 0 为关，1 为开 */
    private final Spring mSpring = mSpringSystem.createSpring();

    private final Runnable mStepper = new Runnable() {
        @Override
        public void run() {
            // Each run advances the spring clock by one frame's fixed time, not by the real
            // elapsed time, so a slow frame slows the animation instead of making it skip ahead.
            mLooper.step(FRAME_MS);
            if (!mSpringSystem.getIsIdle()) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpring.addListener(new SpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                invalidate();
            }

            @Override
            public void onSpringActivate(Spring spring) {
            }

            @Override
            public void onSpringEndStateChange(Spring spring) {
            }

            @Override
            public void onSpringAtRest(Spring spring) {
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        mListener = onToggleChanged;
    }

    /** 切换开关（带动画）并通知监听器 */
    public void toggle() {
        mToggleOn = !mToggleOn;
        mSpring.setEndValue(mToggleOn ? 1 : 0);
        // Removing any pending stepper before posting keeps a single chain, so quick repeated taps
        // do not advance the spring twice per frame.
        removeCallbacks(mStepper);
        post(mStepper);
        if (mListener != null) {
            mListener.onToggle(mToggleOn);
        }
    }

    public void setToggleOn() {
        mToggleOn = true;
        // This does not activate the spring system, so no stepper runs. The update listener still
        // invalidates the view.
        mSpring.setCurrentValue(1);
    }

    public void setToggleOff() {
        mToggleOn = false;
        mSpring.setCurrentValue(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50 x 30 dp unless the parent's spec decides otherwise.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The spring can overshoot past 1 or below 0 while it settles, so the value is clamped
        // before it drives color and position.
        float value = (float) Math.min(1, Math.max(0, mSpring.getCurrentValue()));
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2;
        float border = h / 15;

        // 底色：关为灰色，开为橙色，动画中按位置过渡
        int r = (int) (Color.red(COLOR_OFF) + (Color.red(COLOR_ON) - Color.red(COLOR_OFF)) * value);
        int g = (int) (Color.green(COLOR_OFF) + (Color.green(COLOR_ON) - Color.green(COLOR_OFF)) * value);
        int b = (int) (Color.blue(COLOR_OFF) + (Color.blue(COLOR_ON) - Color.blue(COLOR_OFF)) * value);
        // Each channel moves linearly from the off color to the on color. At value 0.5 every
        // channel sits halfway between the two.
        mPaint.setColor(Color.rgb(r, g, b));
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // 白色滑块：关在左，开在右
        float cx = radius + (w - h) * value;
        // At 100 x 60 px the knob center runs from 30 to 70 and its radius is 30 - 4 = 26, which
        // leaves a 4 px rim of track around it.
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, radius - border, mPaint);
    }
}
