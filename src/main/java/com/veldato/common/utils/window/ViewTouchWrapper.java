/*
 * Adapts an EasyWindow.OnTouchListener to View.OnTouchListener, handing the listener the owning
 * window, the view and the event.
 */
package com.veldato.common.utils.window;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 *    desc   : View.OnTouchListener 包装类
 */
final class ViewTouchWrapper implements View.OnTouchListener {

    private final EasyWindow<?> mWindow;
    private final EasyWindow.OnTouchListener mListener;

    public ViewTouchWrapper(EasyWindow<?> window, EasyWindow.OnTouchListener listener) {
        mWindow = window;
        mListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no listener the event is reported unconsumed, so normal touch handling still runs.
        if (mListener == null) {
            return false;
        }
        return mListener.onTouch(mWindow, v, event);
    }
}
