/*
 * OverScroller that ignores the duration passed to startScroll and derives it instead from the
 * scroll distance and a speed in pixels per millisecond, capped at a maximum. Every constructor
 * funnels into the four-argument one, which validates the speed.
 */
package com.veldato.ui.tvlayout;

import android.content.Context;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

/**
 * 固定速度的滚动器，采用固定的速度滚动。
 */
public class FixedSpeedScroller extends OverScroller {
    private static final float DEFAULT_SPEED = 1.0f;
    private static final int DEFAULT_MAX_DURATION = 250;
    /**
     * Pixels per millisecond. The default of 1 covers 100 px in 100 ms.
     */
    private float mSpeed = DEFAULT_SPEED;
    private int mMaxDuration = DEFAULT_MAX_DURATION;

    /**
     * 使用默认的速度和最大滚动时长
     */
    public FixedSpeedScroller(Context context) {
        this(context, DEFAULT_SPEED);
    }

    public FixedSpeedScroller(Context context, float speed) {
        this(context, speed, new AccelerateDecelerateInterpolator());
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        this(context, DEFAULT_SPEED, interpolator);
    }

    public FixedSpeedScroller(Context context, float speed, Interpolator interpolator) {
        this(context, speed, DEFAULT_MAX_DURATION, interpolator);
    }

    public FixedSpeedScroller(Context context, float speed, int maxDuration) {
        this(context, speed, maxDuration, new AccelerateDecelerateInterpolator());
    }

    public FixedSpeedScroller(Context context, float speed, int maxDuration, Interpolator interpolator) {
        super(context, interpolator);
        // A zero or negative speed would break the division in startScroll, so it is rejected
        // before any field is set.
        if (speed <= 0) {
            throw new IllegalArgumentException("speed must be positive!");
        }
        this.mSpeed = speed;
        this.mMaxDuration = maxDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        int scrollPixels = Math.max(Math.abs(dx), Math.abs(dy));
        // The longer axis sets the time, truncated to whole milliseconds. For example, dx=-600 at
        // speed 2 gives 300, which is capped to 250; dx=90 and dy=40 at speed 1 give 90; a zero
        // distance gives 0.
        duration = (int) Math.min(mMaxDuration, scrollPixels / mSpeed);
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Deprecated
    public FixedSpeedScroller(float speed, int maxDuration, Context context, Interpolator interpolator) {
        this(context, speed, maxDuration, interpolator);
    }
}
