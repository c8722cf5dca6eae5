/*
 * Vertical TV scroll view that reports every computed scroll delta to an optional listener. It
 * installs a VMiddleChildRectOnScreenHandler at construction. On detach it drops its listeners and
 * decorations.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import com.veldato.ui.tvlayout.TvScrollView
import com.veldato.ui.tvlayout.VMiddleChildRectOnScreenHandler

class HomeContentVerticalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : TvScrollView(context, attrs, defStyle) {

    private val TAG = "HomeContentVerticalScrollView"

    init {
        setChildRectOnScreenHandler(VMiddleChildRectOnScreenHandler())
    }

    var onScrollViewListener: OnScrollViewListener? = null

    /**
     * Returns super's delta unchanged. The listener only observes it, and it receives 0 deltas
     * too.
     */
    override fun computeScrollDeltaToGetChildRectOnScreen(rect: Rect): Int {
        val scrollDelta = super.computeScrollDeltaToGetChildRectOnScreen(rect)
        this.onScrollViewListener?.onComputeScrollDeltaToGetChildRectOnScreen(scrollDelta)
        return scrollDelta
    }

    /**
     * Clears the references before super detaches, so no callback reaches the listener after the
     * view leaves the window.
     */
    override fun onDetachedFromWindow() {
        onScrollViewListener = null
        setOnFocusSearchListener(null)
        removeAllDecoration()
        super.onDetachedFromWindow()
    }

    interface OnScrollViewListener {
        fun onComputeScrollDeltaToGetChildRectOnScreen(delta: Int)
    }
}
