/*
 * A horizontal grid for rank tabs that throttles left and right key presses, shakes the focused
 * item when focus would run past either end, and keeps down presses inside itself while posting an
 * event for them. Key events first pass dispatchKeyEvent's throttle. They then go to the base
 * class, and only unhandled ones reach executeKeyEvent and arrowScroll. Every focus search is
 * reported to onFocusSearch before focusSearch decides. The down-press coroutine lives in a single
 * job field, so a new press or detaching cancels the previous one.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.ralnono.data.rsp.RankTabInfoListRsp
import com.veldato.players.palyer.controller.view.KeepFocusHorizontalGridView
import com.veldato.ui.focus.BoundaryShakeHelper
import com.veldato.ui.focus.FocusDrawer
import app.event.RankItemKeyMsgEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RankTabHorizontalGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : KeepFocusHorizontalGridView(context, attrs, defStyleAttr){
    /**
     * When set, boundary shakes use the helper that invalidates this border on every animation
     * frame, so the border follows the shaking item.
     */
    var itemFocusBorder: FocusDrawer? = null
    private var lastFocusSearchTime = 0L   // 上一次焦点事件时间
    /**
     * 限制焦点分发事件的最小间隔（毫秒）
     */
    var limitFocusSearchInterval = 100L
    /**
     * Invoked with the focused view and direction at the start of every focusSearch, before any
     * shake or down-press handling.
     */
    var onFocusSearch: ((View?, Int) -> Unit)? = null
    /**
     * Holds only the latest down-press coroutine; it is cancelled before a new one starts and when
     * the view detaches.
     */
    var jobSendFocusDownEventBus: Job? = null

    /**如果焦点下次会移动到没有的位置，Item的横向抖动效果 */
    private val boundaryShakeHelper: BoundaryShakeHelper by lazy { BoundaryShakeHelper() }
    /**如果焦点下次会移动到没有的位置，带聚焦边框的横向抖动效果*/
    private val boundaryShakeHelperWithBorder: BoundaryShakeHelper by lazy {
        BoundaryShakeHelper().apply {
            setShakeAnimUpdateListener {
                // 抖动动画每帧刷新聚焦边框
                itemFocusBorder?.invalidateDrawable()
            }
        }
    }

    /**
     * Example with the default 100 ms: presses at 1000 and 1080 ms consume the second without
     * moving focus, while one at 1150 ms passes. The stamp is updated only for presses that pass,
     * and the zero check lets the very first press through.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        when (event.action) {
            KeyEvent.ACTION_DOWN -> when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val now = SystemClock.elapsedRealtime()
                    if (lastFocusSearchTime > 0L && (now - lastFocusSearchTime) <= limitFocusSearchInterval)
                        return true
                    lastFocusSearchTime = now
                }
            }
        }
        // executeKeyEvent runs only when the base class leaves the event unhandled.
        return super.dispatchKeyEvent(event) || executeKeyEvent(event)
    }

    private fun executeKeyEvent(event: KeyEvent): Boolean {
        // 获取key code
        val keyCode = event.keyCode

        // 仅处理按下的事件
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    // 向左导航
                    return arrowScroll(FOCUS_LEFT)
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // 向右导航
                    return arrowScroll(FOCUS_RIGHT)
                }
            }
        }

        return false
    }

    /**
     * Returns true only at a boundary, after shaking, so the key is consumed there; when another
     * view is found it returns false and leaves the event unhandled.
     */
    private fun arrowScroll(direction: Int): Boolean {
        var focused = findFocus()
        // focused is reduced to a real descendant of this grid, or null, because FocusFinder
        // searches from it inside this view.
        if (focused === this) {
            focused = null
        } else {
            if (focused != null) {
                var isChild = false
                var parent = focused.parent
                while (parent is ViewGroup) {
                    if (parent === this) {
                        isChild = true
                        break
                    }
                    parent = parent.getParent()
                }
                if (!isChild) focused = null
            }
        }
        val nextFocused = FocusFinder.getInstance().findNextFocus(this, focused, direction)
        val handled = nextFocused != null && nextFocused != focused

        if (!handled && (direction == FOCUS_LEFT || direction == FOCUS_RIGHT)) {
            //自定义焦点抖动效果
            if (itemFocusBorder != null) {
                boundaryShakeHelperWithBorder.shakeView(focused, true)
            } else {
                shakeX(focused)
            }
            return true
        }

        return false
    }

    /**
     * Left/right searches with no target while the grid is idle shake the item and return null, so
     * focus stays put; during scrolling they fall through to the base search.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        LogUtils.d("RankTabHorizontalGridView", "focusSearch : $focused direction : $direction")
        onFocusSearch?.invoke(focused, direction)
        when (direction) {
            FOCUS_LEFT, FOCUS_RIGHT -> {
                val nextFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction)
                if (nextFocus == null && scrollState == SCROLL_STATE_IDLE) {
                    if (itemFocusBorder != null) {
                        boundaryShakeHelperWithBorder.shakeView(focused, true)
                    } else {
                        boundaryShakeHelper.shakeView(focused, true)
                    }
                    return null
                }
            }

            // Down never moves focus out: the current view is returned and an event carrying this
            // grid's id is posted from a background coroutine instead.
            FOCUS_DOWN -> {
                // 取消之前的任务
                jobSendFocusDownEventBus?.cancel()

                // 创建新的任务
                jobSendFocusDownEventBus = GlobalScope.launch(Dispatchers.IO) {
                    try {
                        val rankTabInfoListRsp = focused?.tag as? RankTabInfoListRsp
                        EventBusUtils.eventbusPost(RankItemKeyMsgEvent("信息列表首个Item请求获取焦点").apply {
                            channelId = this@RankTabHorizontalGridView.id
                        })
                    } catch (e: Throwable) {
                    }
                }
                return focused
            }
        }
        // Up and other directions end here, as do left/right searches that find a target or happen
        // while scrolling.
        return super.focusSearch(focused, direction)
    }

    /**
     * Does nothing when no view is focused or the grid is scrolling.
     */
    private fun shakeX(focused: View?) {
        if (focused != null && scrollState == SCROLL_STATE_IDLE) {
            boundaryShakeHelper.shakeView(focused, true)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 取消任务
        jobSendFocusDownEventBus?.cancel()
        jobSendFocusDownEventBus = null
    }

}
