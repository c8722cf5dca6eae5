package com.veldato.ui.widget

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

/**
 * 设置ViewPager的Item切换时间， 修改ViewPager item自动滚动时的时间
 */
class FixedSpeedScroller @JvmOverloads constructor(
    var scrollDuration: Int = 1500,
    context: Context,
    interpolator: Interpolator? = null,
    flywheel: Boolean = false
) : Scroller(context, interpolator, flywheel) {

    /**
     * Both forms use scrollDuration (default 1500). A duration passed to the
     * five-argument form is replaced by it.
     */
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        startScroll(startX, startY, dx, dy, scrollDuration)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, scrollDuration)
    }
}
