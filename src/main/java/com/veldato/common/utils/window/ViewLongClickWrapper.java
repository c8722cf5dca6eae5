/*
 * Adapts an EasyWindow.OnLongClickListener to View.OnLongClickListener, adding the owning window
 * to each call.
 */
package com.veldato.common.utils.window;

import android.view.View;

/**
 *    desc   : View.OnLongClickListener 包装类
 **/
final class ViewLongClickWrapper implements View.OnLongClickListener {
    private final EasyWindow<?> mWindow;
    private final EasyWindow.OnLongClickListener mListener;

    public ViewLongClickWrapper(EasyWindow<?> window, EasyWindow.OnLongClickListener listener) {
        mWindow = window;
        mListener = listener;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Returning false without a listener leaves the long press unconsumed, so the view's
        // normal handling continues.
        if (mListener == null) {
            return false;
        }
        return mListener.onLongClick(mWindow, v);
    }
}
