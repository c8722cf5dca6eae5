/*
 * WebView that takes part in nested scrolling as a child and can scroll itself with an animation.
 * Every NestedScrollingChild method forwards to a NestedScrollingChildHelper, and the legacy
 * overloads without a type pass TYPE_NON_TOUCH. The view starts invisible. When a page reaches
 * full progress it turns transparent, gets its body padding injected by script and becomes visible
 * 600 ms later. smoothScrollBy carries mLastScroll and the consumed and offset arrays across
 * animation frames, offering each frame's step to the parent before scrolling itself.
 */
package com.veldato.ralnono.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.view.ViewCompat
import app.device.dpToPx
import kotlin.math.max
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper

class NestedWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs),
    NestedScrollingChild {
    private val mChildHelper = NestedScrollingChildHelper(this)
    private val mScrollOffset = IntArray(2)
    private val mScrollConsumed = IntArray(2)

    init {
        overScrollMode = View.OVER_SCROLL_NEVER
        isNestedScrollingEnabled = true
        visibility = INVISIBLE
        settings.javaScriptEnabled = true
        // Progress can reach 100 more than once. Removing callbacks tagged with this view first
        // drops any pending show, so only the latest one runs. handler here is the view's own; it
        // is null while the view is detached, and then the view is shown at once.
        webChromeClient = object : WebChromeClient() {
            @SuppressLint("SetJavaScriptEnabled")
            override fun onProgressChanged(webView: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    webView.setBackgroundColor(0)
                    handler?.removeCallbacksAndMessages(this@NestedWebView)
                    webView.loadUrl(injectPadding)
                    handler?.postAtTime(show, this@NestedWebView, SystemClock.uptimeMillis() + 600) ?: show()
                }
                super.onProgressChanged(webView, newProgress)
            }
        }
    }

    /**
     * Declared after init but read only from the progress callback, which cannot run until
     * construction has finished.
     */
    private val show = { visibility = VISIBLE }
    private var animator: ValueAnimator? = null
    /**
     * Holds the animated value already applied, so each frame scrolls only the difference from the
     * previous frame.
     */
    private var mLastScroll = 0
    /**
     * Built once at construction. It sets left and right body padding of 60 CSS pixels.
     */
    private val injectPadding =
        "javascript:(function(){ document.body.style.paddingLeft = '60px';document.body.style.paddingRight = '60px'})();"


    override fun dispatchNestedFling(
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?
    ): Boolean {
        return dispatchNestedPreScroll(
            dx,
            dy,
            consumed,
            offsetInWindow,
            ViewCompat.TYPE_NON_TOUCH
        )
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        return dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow,
            ViewCompat.TYPE_NON_TOUCH
        )
    }

    /**
     * Only the vertical axis is reported, which matches smoothScrollBy: it never scrolls
     * horizontally.
     */
    override fun getNestedScrollAxes(): Int {
        return ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun hasNestedScrollingParent(): Boolean {
        return hasNestedScrollingParent(ViewCompat.TYPE_NON_TOUCH)
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return mChildHelper.isNestedScrollingEnabled
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        mChildHelper.isNestedScrollingEnabled = enabled
    }

    /**
     * Scrolls by dy pixels over 500 ms. A new call cancels the running animation, whose end
     * callback stops the previous nested scroll before the new animation starts one.
     */
    fun smoothScrollBy(dy: Int) {
        animator?.cancel()
        mLastScroll = 0
        animator = ValueAnimator.ofInt(0, dy).apply {
            duration = 500
            addUpdateListener {
                val holder = (it.animatedValue as? Int) ?: 0
                val scroll = holder - mLastScroll
                mLastScroll = holder
                // The view scrolls itself by whatever the parent did not consume in the
                // pre-scroll pass.
                mScrollConsumed[1] = 0
                // The consumed slot is reset before each dispatch so that, with no nested parent
                // and a false result, unused equals the whole step. Only the top is clamped. With
                // scrollY 20 and a step of -50 that nobody consumes, the target is -30, the view
                // scrolls by -20, and -30 goes to the parent as unconsumed.
                if (!dispatchNestedPreScroll(
                        0,
                        scroll,
                        mScrollConsumed,
                        mScrollOffset
                    ) || mScrollConsumed[1] != scroll
                ) {
                    val unused = scroll - mScrollConsumed[1]
                    val preScrollY = scrollY
                    val target = preScrollY + unused
                    val scrollY = max(0, target)
                    val consumeYAxis = scrollY - preScrollY
                    scrollBy(0, consumeYAxis)
                    val listener = unused - consumeYAxis
                    dispatchNestedScroll(0, consumeYAxis, 0, listener, mScrollOffset)
                }
            }
            addListener(object :AnimatorListenerAdapter(){
                override fun onAnimationEnd(animation: Animator) {
                    // Ending or cancelling the animation closes the nested scroll that
                    // onAnimationStart opened.
                    stopNestedScroll()
                }

                override fun onAnimationStart(animation: Animator) {
                    startNestedScroll(SCROLL_AXIS_VERTICAL)
                }
            })
            start()
        }
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return startNestedScroll(axes, ViewCompat.TYPE_NON_TOUCH)
    }

    override fun stopNestedScroll() {
        stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
    }

    fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
    }

    fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        return mChildHelper.dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow,
            type
        )
    }

    fun hasNestedScrollingParent(type: Int): Boolean {
        return mChildHelper.hasNestedScrollingParent(type)
    }

    fun startNestedScroll(axes: Int, type: Int): Boolean {
        return mChildHelper.startNestedScroll(axes, type)
    }

    fun stopNestedScroll(type: Int) {
        mChildHelper.stopNestedScroll(type)
    }
}
