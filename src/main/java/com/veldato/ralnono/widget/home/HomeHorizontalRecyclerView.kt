/*
 * A horizontal row for d-pad navigation. When focus enters the row, it steers focus to a chosen
 * item; it also throttles rapid d-pad presses and draws the focused and previously focused items
 * above their neighbours. requestChildFocus records the current focused child, the previous one
 * and the current adapter position. getLastFocusedView and getChildDrawingOrder read that history
 * to reorder drawing, and onRequestFocusInDescendants reads the position to decide which item gets
 * focus back. Every requestFocus call goes to the direction-based picker, which scrolls first and
 * focuses the item 100 ms later. setLastFocusedIndex lets callers preset that position and scroll
 * the item into view ahead of time.
 */
package com.veldato.ralnono.widget.home

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldato.ralnono.widget.TvRecyclerView
import kotlin.math.max

class HomeHorizontalRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TvRecyclerView(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "HorizontalRecyclerView"
    }

    /**
     * Current and previously focused direct children, shifted along in requestChildFocus. They can
     * refer to views that have since been recycled or detached, so getLastFocusedView checks
     * indexOfChild before using them.
     */
    private var mLastFocusedView: View? = null
    private var mNowFocusedView: View? = null
    /**
     * Adapter position restored when focus enters from above or below. Set by requestChildFocus
     * and setLastFocusedIndex; it stays 0 until either runs.
     */
    private var mLastFocusedIndex = 0

    private val keyEventIntervalTime = 300L
    private var lastOnKeyEventTime = 0L

    /**
     * Drawing order must be enabled for getChildDrawingOrder to be consulted. Unclipped children
     * and padding let an item drawn on top spread past its own bounds and the list's padding.
     */
    init {
        isChildrenDrawingOrderEnabled = true
        clipToPadding = false
        clipChildren = false
    }

    private fun requestEndView() {
        val adapter: RecyclerView.Adapter<*>? = adapter
        // With a missing or empty adapter nothing is scrolled or focused.
        if (adapter != null && adapter.itemCount > 0) {
            requestIndexView(adapter.itemCount - 1)
        }
    }

    /**
     * Scroll first, then look the view up after 100 ms so a layout pass has created it. If it is
     * still not laid out, findViewByPosition returns null and no focus is requested.
     */
    private fun requestIndexView(index: Int) {
        scrollToPosition(index)
        postDelayed({
            val focusedView = layoutManager?.findViewByPosition(index)
            focusedView?.requestFocus()
        }, 100)
    }

    private fun requestLastView() {
        val adapter: RecyclerView.Adapter<*>? = adapter
        if (adapter != null && adapter.itemCount > 0) {
            requestIndexView(mLastFocusedIndex)
        }
    }

    private fun requestStartView() {
        val adapter: RecyclerView.Adapter<*>? = adapter
        if (adapter != null && adapter.itemCount > 0) {
            requestIndexView(0)
        }
    }

    // Swallow d-pad presses that arrive faster than keyEventIntervalTime
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            val keyCode = event.keyCode
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
                keyCode == KeyEvent.KEYCODE_DPAD_CENTER
            ) {
                // eventTime is in uptime milliseconds. The gap is measured from the last press let
                // through, not from the last one swallowed, so a held key still passes one press
                // every 300 ms. Key-up events and other keys are never throttled. Returning true
                // consumes the press, so neither super nor the children see it.
                val interval = event.eventTime - lastOnKeyEventTime
                if (interval < keyEventIntervalTime) {
                    return true
                }
                lastOnKeyEventTime = event.eventTime
            }
        }
        return super.dispatchKeyEvent(event)
    }

    // Moves the focused and previously focused children to the end of the drawing order
    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        // Returns which child index to draw at drawingPosition. The focused child takes the last
        // slot and a distinct old focus the slot before it; the children that held those slots
        // move into the freed positions.
        val manager = layoutManager ?: return drawingPosition
        val focusChild = manager.focusedChild
        // With two or fewer children only the focused child is lifted.
        val oldFocusChild = if (childCount <= 2) null else getLastFocusedView()
        val tempFocused = if (focusChild != oldFocusChild) oldFocusChild else null
        val focusChildIndex = focusChild?.let { indexOfChild(it) } ?: -1
        val tempFocusedIndex = tempFocused?.let { indexOfChild(it) } ?: -1
        // Equal indices would be one view, so the old focus is treated as absent to keep the swaps
        // below from colliding.
        val tempFocused1 = if (focusChildIndex != tempFocusedIndex) tempFocusedIndex else -1
        return if (focusChildIndex < 0 && tempFocused1 < 0) {
            super.getChildDrawingOrder(childCount, drawingPosition)
        } else if (focusChildIndex >= 0 && tempFocused1 >= 0) {
            // General case, for example 5 children with focus 1 and old focus 3: drawing positions
            // 0 to 4 give 0, 4, 2, 3, 1.
            when {
                // Both already sit in the last two slots but reversed, so they just trade places.
                focusChildIndex == childCount - 2 && tempFocused1 == childCount - 1 -> if (drawingPosition == tempFocused1) {
                    focusChildIndex
                } else if (drawingPosition == focusChildIndex) {
                    tempFocused1
                } else {
                    super.getChildDrawingOrder(childCount, drawingPosition)
                }

                // Example with 5 children, focus 3 and old focus 1: order 0, 4, 2, 1, 3.
                focusChildIndex == childCount - 2 -> if (drawingPosition == tempFocused1) {
                    childCount - 1
                } else if (drawingPosition == childCount - 2) {
                    tempFocused1
                } else if (drawingPosition == childCount - 1) {
                    focusChildIndex
                } else {
                    super.getChildDrawingOrder(childCount, drawingPosition)
                }

                // Example with 5 children, focus 1 and old focus 4: order 0, 3, 2, 4, 1.
                tempFocused1 == childCount - 1 -> if (drawingPosition == focusChildIndex) {
                    childCount - 2
                } else if (drawingPosition == tempFocused1) {
                    focusChildIndex
                } else if (drawingPosition == childCount - 2) {
                    tempFocused1
                } else {
                    super.getChildDrawingOrder(childCount, drawingPosition)
                }

                else -> if (drawingPosition == focusChildIndex) {
                    childCount - 1
                } else if (drawingPosition == tempFocused1) {
                    childCount - 2
                } else if (drawingPosition == childCount - 1) {
                    focusChildIndex
                } else if (drawingPosition == childCount - 2) {
                    tempFocused1
                } else {
                    super.getChildDrawingOrder(childCount, drawingPosition)
                }
            }
        } else {
            // Only one of the two is present and the other is -1, so max picks the present index,
            // which trades places with the last slot. If it is already last, the first branch
            // returns it unchanged.
            val max = max(focusChildIndex, tempFocused1)
            when (drawingPosition) {
                childCount - 1 -> max
                max -> childCount - 1
                else -> super.getChildDrawingOrder(childCount, drawingPosition)
            }
        }
    }

    /**
     * While no child has focus, the most recent focus is reported so it stays drawn on top; while
     * one has focus, the child focused before it is reported. A view that is no longer a child
     * makes indexOfChild return -1 and yields null.
     */
    fun getLastFocusedView(): View? = when {
        layoutManager == null -> null
        layoutManager?.focusedChild == null -> if (indexOfChild(mNowFocusedView) >= 0) mNowFocusedView  else null
        else -> if (indexOfChild(mLastFocusedView) >= 0) mLastFocusedView  else null
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Redraw so the drawing order is recomputed when the list gains or loses focus.
        invalidate()
    }

    /**
     * Moving left into the row lands on the last item, up or down restores mLastFocusedIndex, and
     * right lands on the first item. It reports true for every direction, including ones it
     * ignores and an empty adapter, even though the child gets focus only after requestIndexView's
     * delay.
     */
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        when (direction) {
            FOCUS_LEFT -> {
                requestEndView()
            }

            FOCUS_UP, FOCUS_DOWN -> {
                requestLastView()
            }

            FOCUS_RIGHT -> {
                requestStartView()
            }
        }
        return true
    }

    override fun requestChildFocus(child: View, focused: View?) {
        mLastFocusedView = mNowFocusedView
        mNowFocusedView = child
        // This is the position of the direct child, not of the nested focused view; it falls back
        // to 0 without a layout manager.
        mLastFocusedIndex = layoutManager?.getPosition(child) ?: 0
        super.requestChildFocus(child, focused)
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Bypasses the default handling, so a focus request never lands on the list itself and
        // always goes through the direction picker.
        return onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

    fun setLastFocusedIndex(lastIndex: Int, lastFocusedViewWidth: Int) {
        mLastFocusedIndex = lastIndex
        // The first and last items are only scrolled into view rather than offset. Without an
        // adapter, the end check compares against -1.
        if (lastIndex == 0 || lastIndex == (adapter?.itemCount ?: 0) - 1) {
            scrollToPosition(lastIndex)
        } else {
            // Centres the item: a 1920 px wide list and a 400 px item give 960 - 200 = 760 px from
            // the start. If the layout manager is not a LinearLayoutManager, nothing scrolls here.
            // Focus itself comes later, through requestLastView.
            val offset = measuredWidth / 2 - lastFocusedViewWidth / 2
            (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(mLastFocusedIndex, offset)
        }
    }
}
