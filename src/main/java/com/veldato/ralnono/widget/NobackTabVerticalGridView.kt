/*
 * Vertical leanback grid placed under a tab row. Pressing up at position 0 sends focus to tabView
 * instead of scrolling. Up or down with no further focusable item in the grid is swallowed, and
 * the focused item shakes. dispatchKeyEvent records the direction in isPressDown or isPressUp and
 * lets VerticalGridView handle the key first; only when that returns false do executeKeyEvent and
 * arrowScroll run. focusSearch passes the default result to an optional OnFocusSearchListener,
 * which may return another view.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.Group
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import com.veldato.ralnono.R
import com.veldato.ui.tvlayout.OnFocusSearchListener

class NobackTabVerticalGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VerticalGridView(context, attrs, defStyleAttr) {

    var tabView: View? = null

    private val TAG = "TabVerticalGridView"
    /**
     * Both flags are reset on every ACTION_DOWN, and at most one is true afterwards.
     */
    var isPressDown = false
    var isPressUp = false
    var group: Group? = null
    private var listener: OnFocusSearchListener? = null
    private val shakeY: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.anim_shake_y)
    }

    fun setOnFocusSearchListener(listener: OnFocusSearchListener?) {
        this.listener = listener
    }

    /**
     * 处理上下方向按键
     * 找不到下一个焦点时执行抖动动画，并返回true，拦截焦点移动
     */
    private fun arrowScroll(direction: Int): Boolean {
        Log.e(TAG, "arrowScroll direction: $direction")
        // Focus on this view itself, or on a view outside its hierarchy, counts as no focus, so
        // FocusFinder searches from the grid's edge.
        var currentFocused: View? = findFocus()
        var isLast = false

        if (currentFocused === this) {
            currentFocused = null
        } else if (currentFocused != null) {
            var parent = currentFocused.parent
            var isChild = false
            while (parent is ViewGroup) {
                if (parent === this) {
                    isChild = true
                    break
                }
                parent = parent.parent
            }
            if (!isChild) {
                parent = currentFocused.parent
                while (parent is ViewGroup) {
                    parent.javaClass
                    parent = parent.parent
                }
                // 焦点不在本控件内时，按无焦点处理
                currentFocused = null
            }
        }

        val nextFocused: View? =
            FocusFinder.getInstance().findNextFocus(this, currentFocused, direction)

        // No candidate, or the same view, means the edge of the grid has been reached.
        if (nextFocused == null || nextFocused == currentFocused) {
            isLast = true
        }

        if (isLast) {
            when (direction) {
                View.FOCUS_UP -> {
                    // The shake plays only while the list is idle, so it never overlaps a scroll;
                    // the key is consumed either way.
                    if (currentFocused != null && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        currentFocused.clearAnimation()
                        currentFocused.startAnimation(shakeY)
                    }
                }
                View.FOCUS_DOWN -> {
                    if (currentFocused != null && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        currentFocused.clearAnimation()
                        currentFocused.startAnimation(shakeY)
                    }
                }
                else -> return false
            }
            return true
        }
        // Reached only when a next focus exists, so it returns false and leaves the key
        // unconsumed.
        return isLast
    }

    // 执行键盘事件
    private fun executeKeyEvent(event: KeyEvent): Boolean {
        var hasExecute = false
        // Only ACTION_DOWN of up or down is handled; other keys and ACTION_UP return false.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    //上箭头被按下
                    hasExecute = arrowScroll(FOCUS_UP)
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    //下箭头被按下
                    hasExecute = arrowScroll(FOCUS_DOWN)
                }
                else -> {}
            }
        }
        return hasExecute
    }

    /**
     * Shows group if it is hidden and focuses tabView when it is set, then scrolls to 0; without
     * tabView only the scroll happens.
     */
    fun backToTop() {
        if (tabView != null) {
            if (group != null && group?.visibility != View.VISIBLE) {
                group?.visibility = View.VISIBLE
            }
            tabView?.requestFocus()
        }
        scrollToPosition(0)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val action = event.action
        if (action == KeyEvent.ACTION_DOWN) {
            isPressDown = false
            isPressUp = false
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    isPressDown = true
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    isPressUp = true
                    // At position 0 the up press is consumed even when tabView is null, so the
                    // default handling never moves focus upward from the first row.
                    if (selectedPosition == 0) {
                        if (tabView != null) {
                            tabView?.requestFocus()
                        }
                        return true
                    }
                }
                else -> {}
            }
        }
        // The short-circuit runs executeKeyEvent only when the default handling did not consume
        // the event.
        return super.dispatchKeyEvent(event) || executeKeyEvent(event)
    }


    override fun focusSearch(
        focused: View?,
        direction: Int
    ): View? {
        val listener = this.listener
        if (listener != null) {
            // super.focusSearch is always computed first and passed to the listener as the
            // proposed result.
            return listener.onFocusSearch(focused, direction, super.focusSearch(focused, direction))
        }
        return super.focusSearch(focused, direction)
    }
}
