/*
 * Leanback horizontal grid with custom key and focus handling. Back or Escape first returns the
 * selection to position 4, and left or right presses closer together than limitFocusSearchInterval
 * are dropped. A left or right move with no target shakes the focused view instead of letting
 * focus leave the grid. Moving down keeps focus here and posts an event from a background
 * coroutine, which is cancelled when a newer one starts or when the view detaches.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import androidx.leanback.widget.HorizontalGridView

import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.ui.focus.shake

import app.event.HomeContentItemKeyMsgEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TabHorizontalGridView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalGridView(context, attrs, defStyleAttr) {
    var limitFocusSearchInterval = 100L//焦点查找防抖时长
    /**
     * Zero means that no press has been accepted yet, so the > 0 check lets the first press
     * through.
     */
    private var lastFocusSearchTime: Long = 0
    var jobSendFocusDownEventBus: kotlinx.coroutines.Job? = null

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                    //按返回键时需要先回到位置 4 的导航项
                    if (selectedPosition != 4) {
                        if (visibility != View.VISIBLE)
                            visibility = View.VISIBLE
                        // Only at position 4 does the key fall through to super: from another tab
                        // the first press is consumed here and the next one goes on.
                        setSelectedPositionSmooth(4)
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // 获取当前系统时间
                    val currentTime = SystemClock.elapsedRealtime()
                    // 计算两次焦点查找的时间间隔
                    val interval = currentTime - lastFocusSearchTime

                    // 如果上一次焦点查找距离现在的时间小于限制间隔，则直接返回true，不处理按键
                    if (lastFocusSearchTime > 0 && interval <= limitFocusSearchInterval) {
                        // With presses at 1000 and 1080 ms, the 80 ms gap drops the second press;
                        // a press at 1150 ms passes and becomes the new reference.
                        return true
                    }

                    // 更新上一次焦点查找的时间
                    lastFocusSearchTime = currentTime
                }
            }
        }
    // executeKeyEvent runs only when super does not consume the event.
    return super.dispatchKeyEvent(event) || executeKeyEvent(event)
}

    private fun executeKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> return arrowScroll(FOCUS_LEFT)
                KeyEvent.KEYCODE_DPAD_RIGHT -> return arrowScroll(FOCUS_RIGHT)
            }
        }
        return false
    }

    private fun arrowScroll(direction: Int): Boolean {
        var oldFocused: View? = findFocus()
        // but focused cannot be found that's ok to continue

        oldFocused = if (oldFocused !== this) {
            if (oldFocused != null) {
                var parent = oldFocused.parent
                while (parent is ViewGroup) {
                    if (parent === this) break
                    parent = parent.getParent()
                }
                if (parent !== this) {
                    null
                } else {
                    oldFocused
                }
            } else {
                oldFocused
            }
        } else {
            null
        }
        val outsideFocus = FocusFinder.getInstance().findNextFocus(this, oldFocused, direction)
        // With no other view in that direction the key is consumed, so focus stays in the grid,
        // and the current view shakes only while the grid is not scrolling.
        if (outsideFocus == null || outsideFocus == oldFocused) {
            if (direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
                // no further focus in this direction: shake the focused view
                if (scrollState == SCROLL_STATE_IDLE && oldFocused != null) {
                    oldFocused.shake()
                }
                return true
            }
        }
        // When a target exists, false leaves the move to others; this method does not move focus
        // itself.
        return false
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        LogUtils.d("TabHorizontalGridView", "focusSearch : $focused direction : $direction")
        when (direction) {
            FOCUS_LEFT, FOCUS_RIGHT -> {
                // 找到符合条件的下一个焦点
                val nextFocus: View? = FocusFinder.getInstance().findNextFocus(this, focused, direction)
                // 如果没有符合条件的下一个焦点且未在滚动
                if (nextFocus == null && scrollState == SCROLL_STATE_IDLE) {
                    if (focused != null) {
                        focused.shake()
                    }
                    return null
                }
            }
            FOCUS_DOWN -> {
                jobSendFocusDownEventBus?.cancel()
                // Cancelling the previous job leaves at most one post pending; any exception from
                // the post is swallowed.
                jobSendFocusDownEventBus = GlobalScope.launch(Dispatchers.IO) {
                    try {
                        EventBusUtils.eventbusPost(HomeContentItemKeyMsgEvent("信息列表首个Item请求获取焦点"))
                    } catch (e: Throwable) {
                    }
                }
                // Returning the current view means no focus moves downward from the grid.
                return focused
            }
        }

        return super.focusSearch(focused, direction)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a post that is still pending once the view leaves the window.
        jobSendFocusDownEventBus?.cancel()
        jobSendFocusDownEventBus = null


    }
}
