/*
 * A grid layout manager that lets callers switch between preset rect-on-screen handlers by calling
 * the set methods. It also reuses one smooth scroller for every scroll request and adds extra
 * layout space past the end edge for prefetch. Each handler is built lazily on first selection and
 * kept, so switching back and forth creates nothing new.
 */
package com.veldato.ralnono.widget.home

import android.content.Context
import androidx.recyclerview.widget.EnhanceGridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.veldato.ui.recyclerview.MiddleRectOnScreenHandler
import com.veldato.ui.recyclerview.SandwichRectOnScreenHandler
import app.device.dpToPx

class HomeGridLayoutManager(context: Context?, spanCount: Int) :
    EnhanceGridLayoutManager(context, spanCount) {
    /**
     * Read once on first use without locking, so later screen-size changes are not seen.
     */
    private val appScreenHeight: Int by lazy(LazyThreadSafetyMode.NONE) {
        ScreenUtils.getAppScreenHeight()
    }

    private val childRectOnScreenHandlerForVideoBanner:
            SandwichRectOnScreenHandler by lazy {
        // The 690 and 874 dp bounds are converted to pixels for the current device.
        SandwichRectOnScreenHandler(dpToPx(690), dpToPx(874)).apply {
            forceHandle = true
        }
    }

    private val childRectOnScreenHandlerForVideoBannerFullScreen:
            SandwichRectOnScreenHandler by lazy {
        // The bounds 1 and Int.MAX_VALUE span almost the whole positive int range, for the
        // full-screen banner case.
        SandwichRectOnScreenHandler(1, Int.MAX_VALUE).apply {
            forceHandle = true
        }
    }

    private val childRectOnScreenHandlerForVip:
            SandwichRectOnScreenHandler by lazy {
        // Its upper bound is the app screen height, so creating this handler triggers the lazy
        // height read.
        SandwichRectOnScreenHandler(dpToPx(810), appScreenHeight).apply {
            forceHandle = true
        }
    }

    private val childRectOnScreenHandlerForSchedule:
            SandwichRectOnScreenHandler by lazy {
        SandwichRectOnScreenHandler(dpToPx(750), appScreenHeight).apply {
            forceHandle = true
        }
    }

    private val childRectOnScreenHandlerForCommon: MiddleRectOnScreenHandler by lazy {
        MiddleRectOnScreenHandler()
    }

    private val linearSmoothScroller: HomeSmoothScroller by lazy {
        HomeSmoothScroller(context)
    }

    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        // The end slot is overwritten after super runs, so on a 2000 px screen 1000 px are laid
        // out beyond the end edge.
        super.calculateExtraLayoutSpace(state, extraLayoutSpace)
        //prefetch
        extraLayoutSpace[1] = appScreenHeight / 2
    }

    fun clearChildRectOnScreenHandler() {
        // Passing null removes whichever handler was set before.
        setRectOnScreenHandler(null)
    }

    fun setChildRectOnScreenHandlerForCommon() {
        setRectOnScreenHandler(childRectOnScreenHandlerForCommon)
    }

    fun setChildRectOnScreenHandlerForSchedule() {
        setRectOnScreenHandler(childRectOnScreenHandlerForSchedule)
    }

    /**
     * The default of false selects the dp-bounded banner handler.
     */
    fun setChildRectOnScreenHandlerForVideoBanner(isFullScreen: Boolean = false) {
        if (isFullScreen)
            setRectOnScreenHandler(childRectOnScreenHandlerForVideoBannerFullScreen)
        else
            setRectOnScreenHandler(childRectOnScreenHandlerForVideoBanner)
    }

    fun setChildRectOnScreenHandlerForVip() {
        setRectOnScreenHandler(childRectOnScreenHandlerForVip)
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        //共用同一个smooth scroller
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }
}
