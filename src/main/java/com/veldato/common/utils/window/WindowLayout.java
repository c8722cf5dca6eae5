/*
 * FrameLayout root for a floating window whose touch listener sees every event at dispatch time,
 * before any child does. setOnTouchListener stores the listener in its own field instead of the
 * View one, and dispatchTouchEvent consults it first.
 */
package com.veldato.common.utils.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 *    desc   : 悬浮窗 FrameLayout 层封装
 */
public final class WindowLayout extends FrameLayout {

    private OnTouchListener mOnTouchListener;

    public WindowLayout(Context context) {
        super(context);
    }

    public WindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Children added without params get wrap_content in both directions rather than FrameLayout's
     * match_parent default.
     */
    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 触摸事件先交给设置的触摸监听处理，未消费时再正常分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mOnTouchListener != null &&
                mOnTouchListener.onTouch(this, ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // The super method is not called, so View's own onTouch path never sees this listener;
        // only dispatchTouchEvent uses it.
        mOnTouchListener = l;
    }
}
