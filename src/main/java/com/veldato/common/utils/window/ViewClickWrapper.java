/*
 * Adapts an EasyWindow.OnClickListener to View.OnClickListener, passing the owning window along
 * with the clicked view; with no listener the click is ignored.
 */
package com.veldato.common.utils.window;

import android.view.View;

/**
 *    desc   : View.OnClickListener 包装类
 */
final class ViewClickWrapper implements View.OnClickListener {

    private final EasyWindow<?> mWindow;
    private final EasyWindow.OnClickListener mListener;

    public ViewClickWrapper(EasyWindow<?> window, EasyWindow.OnClickListener listener) {
        mWindow = window;
        mListener = listener;
    }

    @Override
    public final void onClick(View v) {
        if (mListener == null) {
            return;
        }
        mListener.onClick(mWindow, v);
    }
}
