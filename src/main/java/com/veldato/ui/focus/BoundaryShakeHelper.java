/*
 * Plays a short back-and-forth translation on a view when a focus search finds no other target,
 * with shakes throttled to at least an interval apart. onFocusSearch turns left/right into a
 * horizontal shake and up/down into a vertical one. shakeView builds or reuses one ObjectAnimator
 * per view hash and axis, reattaches the optional listeners, starts it and records the time that
 * canShake compares against. Setters and public fields change duration, interval, offset and
 * listeners for later shakes.
 */
package com.veldato.ui.focus;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.CycleInterpolator;

import com.veldato.ui.R;

import java.util.WeakHashMap;

/**
 * 焦点在当前SearchRoot下移动到边界时的抖动效果.<br>
 * <br>
 * 使用方式: 外部在控件onFocusSearch回调中直接调用onFocusSearch即可<br>
 * 默认设置:<br>
 * 1. 向上，向下，向左，向右边界移动时抖动<br>
 * 2. 抖动方向：纵向向上向下抖动, 横向向左向右抖动. <br>
 * 3. 偏移: 10px<br>
 * 4. 持续时间: 500ms<br>
 * 5. 间隔时间: 500ms<br>
 * 6. 可通过调用 setShakeAnimListener, setShakeAnimUpdateListener 定制动画Listener<br>
 */

public class BoundaryShakeHelper {

    private static final int DEFAULT_SHAKE_DURATION/*抖动持续时间*/ = 500;
    private static final int DEFAULT_SHAKE_INTERVAL/*两次抖动间隔时间*/ = 500;
    private static final int DEFAULT_SHAKE_OFFSET/*抖动偏移像素*/ = 10;

    public int mShakeDuration/*抖动持续时间*/;
    public int mShakeInterval = DEFAULT_SHAKE_INTERVAL/*两次抖动间隔时间*/;
    public int mShakeOffset/*抖动偏移像素*/;
    public Animator.AnimatorListener mShakeAnimListener;
    public ValueAnimator.AnimatorUpdateListener mShakeAnimUpdateListener;
    /**
     * The outer key is the view's hashCode and the inner key is the axis resource id; each stored
     * animator keeps the view it was first built for as its target.
     */
    private WeakHashMap<Integer, WeakHashMap<Integer, ObjectAnimator>> mAnimMap/*管理View对象*/;
    public boolean mIsShaking;
    public long mLastShakeTime;

    public BoundaryShakeHelper() {
        this(DEFAULT_SHAKE_OFFSET, DEFAULT_SHAKE_DURATION);
    }

    public BoundaryShakeHelper(int shakeOffset, int shakeDuration) {
        this.mShakeOffset = shakeOffset;
        this.mShakeDuration = shakeDuration;
    }

    /**
     * The comparison is strictly greater: with the default 500 ms, after a shake at 1000 ms
     * elapsed the next shake is allowed from 1501 ms. mIsShaking must also be false.
     */
    public boolean canShake() {
        // 默认最短间隔时间0.5s, 即两次抖动间隔0.5s
        return !mIsShaking && ((SystemClock.elapsedRealtime() - mLastShakeTime) > mShakeInterval);
    }

    /**
     * 移动焦点时触发, 没有找到新的焦点时抖动当前View
     *
     * @param sourceView      当前获取焦点的View
     * @param targetView      准备把焦点平移目标View
     * @param direction       方向
     */
    public void onFocusSearch(View sourceView, View targetView, int direction) {
        if(!canShake())
            return;
        if(sourceView == null)
            return;
        // Only a missing target, or focus staying on the same view, counts as hitting the
        // boundary; other directions such as forward or backward never shake.
        if ((targetView == null || targetView == sourceView) ) {
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                shakeView(sourceView, true);
            } else if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                shakeView(sourceView, false);
            }
        }
    }

    /**
     * 设置抖动动画Listener
     */
    public void setShakeAnimListener(Animator.AnimatorListener animatorListener) {
        this.mShakeAnimListener = animatorListener;
    }

    /**
     * 设置抖动动画的中间状态监听
     */
    public void setShakeAnimUpdateListener(ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        this.mShakeAnimUpdateListener = animatorUpdateListener;
    }

    /**
     * 设置抖动持续时间
     */
    public void setShakeDuration(int duration) {
        mShakeDuration = duration;
    }

    /**
     * 设置两次抖动间隔时间
     */
    public void setShakeInterval(int interval) {
        mShakeInterval = interval;
    }

    /**
     * 设置抖动偏移像素
     */
    public void setShakeOffset(int offset) {
        mShakeOffset = offset;
    }

    /**
     * 抖动一个View
     *
     * @param v          抖动View
     * @param isTransHor 是否为横向抖动
     */
    public void shakeView(View v, final boolean isTransHor) {
        if (!canShake()) return;
        if(v == null) return;
        // Taken before start so the throttle counts from when the shake begins.
        final long shakeTime = SystemClock.elapsedRealtime();

        int hush = v.hashCode();
        if(mAnimMap == null) {
            mAnimMap = new WeakHashMap<>();
        }
        WeakHashMap<Integer, ObjectAnimator> map = mAnimMap.get(hush);
        if(map == null) {
            map = new WeakHashMap<>(2);
        }

        int animType = isTransHor ? R.id.anim_shake_horizontal : R.id.anim_shake_vertical;
        ObjectAnimator lastAnim = map.get(animType);
        if(lastAnim == null) {
            // With CycleInterpolator(2) the fraction swings between -1 and 1 twice, so an offset
            // of 10 moves the view between -10 and 10 px and returns it to 0.
            lastAnim = ObjectAnimator.ofFloat(v, isTransHor?"translationX":"translationY", 0f, mShakeOffset);
            lastAnim.setInterpolator(new CycleInterpolator(2));
        }
        // The duration is reapplied on every start, so setShakeDuration also reaches cached
        // animators; the offset is fixed when an animator is first built.
        lastAnim.setDuration(mShakeDuration);
        if (mShakeAnimListener != null) {
            // Removing before adding keeps a single registration even though the same animator is
            // started many times.
            lastAnim.removeListener(mShakeAnimListener);
            lastAnim.addListener(mShakeAnimListener);
        }
        if (mShakeAnimUpdateListener != null) {
            lastAnim.removeUpdateListener(mShakeAnimUpdateListener);
            lastAnim.addUpdateListener(mShakeAnimUpdateListener);
        }
        // Stops any view Animation still running so it does not overlap the property animation.
        v.clearAnimation();
        lastAnim.start();

        mLastShakeTime = shakeTime;
        map.put(animType, lastAnim);
        mAnimMap.put(hush, map);
    }
}
