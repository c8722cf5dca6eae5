/*
 * Turns a held row-direction D-pad key into a fast-scroll mode that pauses Glide image requests
 * and the focus scale and border effects. It restores them a device-dependent delay after the key
 * is released. dispatchKeyEvent maps each key to a virtual code based on mOrientation, which
 * setLayoutManager sets, and compares it with the previous code kept in mLastVirtualKeyCode. Two
 * ACTION_DOWN events in a row with the same row code start the mode. ACTION_UP then schedules one
 * pending runnable through startPollingLoginTask; it resumes Glide, reports onIdle and calls
 * bindView to re-enable the effects and rebind the items around the visible area.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.EnhanceRecyclerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.blankj.utilcode.util.LogUtils
import com.veldato.ui.focus.disableFocusBorder
import com.veldato.ui.focus.disableFocusScale
import com.veldato.ui.focus.enableFocusBorder
import com.veldato.ui.focus.enableFocusScale
import app.device.DeviceMemoryConfig
import app.device.TagFilter

/**
 *  TV列表类，封装了一些预加载策略
 */
open class NewTvRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EnhanceRecyclerView(context, attrs, defStyleAttr) {


    // 是否正在键值快速滚动
    var isFlying = false

    /**
     * Gets onScrolling on each repeated row-key press and onIdle when the delayed resume runs; it
     * is set to null on detach.
     */
    open var scrollStatusChangeListener: ScrollStatusChangeListener? = null

    /**
     * Assignments are ignored; each read asks TagFilter.shouldSuppress with the current TAG, and
     * the resume runnable logs "IDLE" only when that call returns false.
     */
    var DEBUG: Boolean
        get() = !TagFilter.shouldSuppress(TAG, false)
        set(value) {}

    var TAG = "TvRecyclerView"

    /**
     * Holds the one pending resume task; cancelPollingLoginTask removes it from the handler and
     * clears it, so at most one is queued at a time.
     */
    private var pollingLoginRunnable: Runnable? = null

    // 键值说明
    private val VIRTUAL_KEY_CODE_NEXT_ROW = 1
    private val VIRTUAL_KEY_CODE_PRE_ROW = 2
    private val VIRTUAL_KEY_CODE_PRE_ONE = 3
    private val VIRTUAL_KEY_CODE_NEXT_ONE = 4

    /**
     * Stores the previous event's virtual code. It is -1 before any key and 0 after ACTION_UP or
     * resetLastVirtualKeyCode; neither matches a row code, so the next single press cannot start
     * fast scrolling.
     */
    private var mLastVirtualKeyCode: Int = -1
    /**
     * Decides which D-pad axis counts as rows in convertVirtualKeyCode; only setLayoutManager
     * updates it.
     */
    private var mOrientation: Int = RecyclerView.VERTICAL

    /** 滚动停止后恢复图片加载的延迟（ms），按设备等级取值。 */
    private val resumeDelayMs: Long by lazy {
        // Level 0 waits 1500 ms, level 1 waits 1000, level 2 waits 800, and any other level waits
        // 500.
        when (DeviceMemoryConfig.level) {
            0 -> 1500L
            1 -> 1000L
            2 -> 800L
            else -> 500L
        }
    }



    // 逻辑策略说明：
    /**
     *      1: recyclerview滚动后先取消图片加载，再延迟一段时间开启图片加载
     */


    // 主要用于计算虚拟键值
    class Status {

        // 当前虚拟键值
        var virtualKeyCode = 0;

        // 上一次虚拟键值
        var lastVirtualKeyCode = 0

        /**
         * 下一个item的position
         */
        var nextPosition = 0

        var needScrollDown = false

        var needScrollUp = false

        var itemCount = 0
    }

    /**
     * Re-enables the focus scale and border, then calls notifyItemRangeChanged on the visible
     * items plus a margin so they rebind once loading resumes. After re-enabling the effects it
     * returns early if the layout manager is not a LinearLayoutManager, or if there is no adapter
     * or the adapter is empty.
     */
    private fun bindView() {
        enableFocusScale()
        enableFocusBorder()
        // 刷新可见区域附近的item
        val lm = this.layoutManager
        if (lm !is LinearLayoutManager) {
            return
        }
        val adapter = this.adapter ?: return
        val itemCount = adapter.itemCount
        if (itemCount <= 0) {
            return
        }

        // 判断滚动方向
        val vertical = lm.orientation == LinearLayoutManager.VERTICAL

        // 计算当前可见区域边界
        val visibleStart: Int
        val visibleEnd: Int

        // With clipToPadding the padding strips lie outside the visible band, so a child that sits
        // wholly inside the padding is not counted.
        if (clipToPadding) {
            // 裁剪到padding区域
            visibleStart = if (vertical) paddingTop else paddingLeft
            visibleEnd = if (vertical) height - paddingBottom else width - paddingRight
        } else {
            // 不裁剪，使用全部区域
            visibleStart = 0
            visibleEnd = if (vertical) height else width
        }

        var firstVisibleItem = -1
        var lastVisibleItem = -1

        // Children may be in any order, so the minimum and maximum adapter positions of the
        // overlapping children are kept instead of the first and last child indexes.
        for (i in 0 until lm.childCount) {
            val child = lm.getChildAt(i) ?: continue
            if (child.visibility == View.GONE) {
                continue
            }

            val childStart =
                if (vertical) lm.getDecoratedTop(child) else lm.getDecoratedLeft(child)
            val childEnd =
                if (vertical) lm.getDecoratedBottom(child) else lm.getDecoratedRight(child)

            // 检查child是否在可见区域内
            if (childEnd <= visibleStart || childStart >= visibleEnd) {
                continue
            }

            val position = lm.getPosition(child)
            if (position == RecyclerView.NO_POSITION) {
                continue
            }

            if (firstVisibleItem == -1 || position < firstVisibleItem) {
                firstVisibleItem = position
            }
            if (lastVisibleItem == -1 || position > lastVisibleItem) {
                lastVisibleItem = position
            }
        }

        // 如果没有找到可见项，回退到 findFirstVisibleItemPosition/findLastVisibleItemPosition
        if (firstVisibleItem == -1) {
            // Falls back to the layout manager's own lookup when the loop found no usable child.
            firstVisibleItem = lm.findFirstVisibleItemPosition()
        }
        if (lastVisibleItem == -1) {
            lastVisibleItem = lm.findLastVisibleItemPosition()
        }

        // Stops when either end still has no position or the range is inverted.
        if (firstVisibleItem == RecyclerView.NO_POSITION || lastVisibleItem == RecyclerView.NO_POSITION || firstVisibleItem > lastVisibleItem) {
            return
        }

        val fromNo: Int
        val endNo: Int

        // GridLayoutManager 需要考虑 span 和行
        if (lm is GridLayoutManager) {
            // Widens the range by one whole row on each side. For example, with spanCount 3 and
            // every span size 1, visible items 6..14 are rows 2..4, so the target rows are 1..5
            // and the loop yields items 3..17, cut to itemCount - 1.
            val spanCount = lm.spanCount
            val spanSizeLookup = lm.spanSizeLookup

            // 获取第一个可见项和最后一个可见项所在的行
            val firstVisibleRow = spanSizeLookup.getSpanGroupIndex(firstVisibleItem, spanCount)
            val lastVisibleRow = spanSizeLookup.getSpanGroupIndex(lastVisibleItem, spanCount)

            // 扩展范围：向前和向后各扩展一行
            val targetFirstRow = (firstVisibleRow - 1).coerceAtLeast(0)
            val targetLastRow = lastVisibleRow + 1

            // 找到目标行范围内的所有item
            var first = firstVisibleItem
            var last = lastVisibleItem
            var foundFirst = false

            // Scans from position 0 because span group indexes follow adapter order, and stops at
            // the first item past the last target row; if no item matches, first and last keep the
            // visible range.
            for (i in 0 until itemCount) {
                val row = spanSizeLookup.getSpanGroupIndex(i, spanCount)
                if (row in targetFirstRow..targetLastRow) {
                    if (!foundFirst) {
                        first = i
                        foundFirst = true
                    }
                    last = i
                } else if (row > targetLastRow) {
                    // 行数已经超过目标范围，可以提前退出循环
                    break
                }
            }
            fromNo = first
            endNo = last.coerceAtMost(itemCount - 1)
        } else {
            // 线性布局，简单处理
            fromNo = (firstVisibleItem - 1).coerceAtLeast(0)
            // A linear list widens by one item on each side, so visible items 5..9 become 4..10,
            // clamped to 0 and itemCount - 1.
            endNo = (lastVisibleItem + 1).coerceAtMost(itemCount - 1)
        }

        // 刷新指定范围内的项
        val count = endNo - fromNo + 1
        if (count > 0) {
            adapter.notifyItemRangeChanged(fromNo, count)
        }
    }

    private fun cancelPollingLoginTask() {
        val runnable = pollingLoginRunnable
        if (runnable != null) {
            handler.removeCallbacks(runnable)
        }
        pollingLoginRunnable = null
    }


    /**
     * In a vertical list up and down step by row while left and right step by one item; a
     * horizontal list swaps the axes, and any other key gives -1.
     */
    private fun convertVirtualKeyCode(keyCode: Int): Int {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // up
                return VIRTUAL_KEY_CODE_PRE_ROW
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // down
                return VIRTUAL_KEY_CODE_NEXT_ROW
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // left
                return VIRTUAL_KEY_CODE_PRE_ONE
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // right
                return VIRTUAL_KEY_CODE_NEXT_ONE
            } else {
                return -1
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // up
                return VIRTUAL_KEY_CODE_PRE_ONE
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // down
                return VIRTUAL_KEY_CODE_NEXT_ONE
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // left
                return VIRTUAL_KEY_CODE_PRE_ROW
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // right
                return VIRTUAL_KEY_CODE_NEXT_ROW
            } else {
                return -1
            }
        }
    }

    /**
     * Focus scale and border stay off until bindView runs after the resume delay, or at detach.
     */
    private fun pauseLoadPic() {
        disableFocusScale()
        disableFocusBorder()
        try {
            Glide.with(this).pauseRequests()
        } catch (e: Exception) {
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event?.let {
            // A held key sends repeated ACTION_DOWN events. The first one after a release compares
            // against 0 and does nothing, and the second one matches and starts fast scrolling.
            // Repeated item-step keys never set isFlying, and every event is still passed to super
            // at the end.
            val status = Status()
            val virtualKeyCode = convertVirtualKeyCode(it.keyCode)
            LogUtils.dTag(TAG, "dispatchKeyEvent", "event action:${it.action}", "event CODE:${it.keyCode}")

            // 构造处理数据
            status.virtualKeyCode = virtualKeyCode
            status.lastVirtualKeyCode = mLastVirtualKeyCode
            // Updated for every action; on ACTION_UP it is then overwritten with 0.
            mLastVirtualKeyCode = virtualKeyCode
            if (it.action == KeyEvent.ACTION_DOWN) {
                if (status.virtualKeyCode == VIRTUAL_KEY_CODE_NEXT_ROW && status.lastVirtualKeyCode == VIRTUAL_KEY_CODE_NEXT_ROW) {
                    isFlying = true
                    // Cancelling the pending resume keeps a quick release-and-hold from resuming
                    // images in the middle of a scroll.
                    cancelPollingLoginTask()
                    pauseLoadPic()
                    scrollStatusChangeListener?.onScrolling()
                } else if (status.virtualKeyCode == VIRTUAL_KEY_CODE_PRE_ROW && status.lastVirtualKeyCode == VIRTUAL_KEY_CODE_PRE_ROW) {
                    isFlying = true
                    cancelPollingLoginTask()
                    pauseLoadPic()
                    scrollStatusChangeListener?.onScrolling()
                }
            } else if (it.action == KeyEvent.ACTION_UP) {
                mLastVirtualKeyCode = 0
                if (isFlying) {
                    isFlying = false
                    // A resume is scheduled only when a release ends a fast scroll; a plain press
                    // leaves Glide running.
                    startPollingLoginTask()
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }



    /**
     * Reports only the key-driven fast-scroll flag, not RecyclerView's own scroll state.
     */
    open fun isScrolling(): Boolean {
        return isFlying
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A resume still pending, or due at the held key's release, runs now, so the host's images
        // and this list's focus effects don't stay paused. The posted runnable is cancelled, so it
        // cannot call the listener or bindView after detach.
        if (isFlying) startPollingLoginTask()
        pollingLoginRunnable?.run()
        cancelPollingLoginTask()
        clearOnScrollListeners()
        clearOnChildAttachStateChangeListeners()
        scrollStatusChangeListener = null
    }

    /**
     * Makes the next ACTION_DOWN count as a first press, so a held key needs one more repeat
     * before fast scrolling starts.
     */
    fun resetLastVirtualKeyCode() {
        mLastVirtualKeyCode = 0
    }

    override fun setLayoutManager(lm: LayoutManager?) {
        super.setLayoutManager(lm)
        // GridLayoutManager extends LinearLayoutManager and takes this branch, which keeps its
        // reverseLayout; any other LinearLayoutManager is forced to reverseLayout = false, and
        // other managers leave mOrientation unchanged.
        if (lm is GridLayoutManager) {
            mOrientation = lm.orientation
        } else if (lm is LinearLayoutManager) {
            mOrientation = lm.orientation
            lm.reverseLayout = false
        }
    }



    /**
     * 滚动停止后延迟恢复图片加载
     */
    fun startPollingLoginTask() {
        // When detached it only clears the pending task and posts nothing.
        if (!isAttachedToWindow) {
            cancelPollingLoginTask()
            return
        }
        // recyclerview滚动停止一段时间后，重新加载图片。
        cancelPollingLoginTask()
        val runnable = Runnable {
            try {
                Glide.with(this).resumeRequests()
            } catch (e: Exception) {
            }

            // 重置滚动状态
            isFlying = false
            // onIdle runs before bindView, so the listener learns of the idle state before the
            // items rebind.
            scrollStatusChangeListener?.onIdle()
            bindView()
            if (DEBUG) Log.d(TAG, "IDLE")
        }
        pollingLoginRunnable = runnable
        handler.postDelayed(runnable, resumeDelayMs)
    }

    interface ScrollStatusChangeListener {
        fun onIdle()
        fun onScrolling()
    }
}
