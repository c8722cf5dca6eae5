/*
 * A list that reports no vertical scrolling until setScrollable(true). It throttles d-pad presses
 * to one every 300 ms and draws the focused child, and the one focused before it, above their
 * siblings. requestChildFocus keeps the current and previous focused children. getLastFocusedView
 * picks whichever of them still applies and is attached, and getChildDrawingOrder combines it with
 * the layout manager's focused child to rewrite the drawing order on each draw.
 */
package com.veldato.ralnono.widget.home

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import com.veldato.ralnono.widget.NewTvRecyclerView
import kotlin.math.max

open class HomeRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NewTvRecyclerView(context, attrs, defStyleAttr) {

    /**
     * Focus history shifted along on each requestChildFocus. Entries can be stale views, so
     * getLastFocusedView checks that they are still children.
     */
    private var mLastFocusedView: View? = null
    private var mNowFocusedView: View? = null
    /**
     * Starts false, so the list reports that it cannot scroll vertically until setScrollable(true)
     * is called.
     */
    private var scrollable = false
    private val keyEventIntervalTime = 300L
    private var lastOnKeyEventTime = 0L

    init {
        // Needed for getChildDrawingOrder to be called at all.
        isChildrenDrawingOrderEnabled = true
    }

    override fun canScrollVertically(direction: Int): Boolean {
        // When false, every direction reports no vertical scroll, whatever the content size.
        return if (scrollable) {
            super.canScrollVertically(direction)
        } else {
            false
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
                // Measured from the last accepted press. For example, with presses at 0, 200 and
                // 350 ms, the one at 200 is swallowed (gap 200) and the one at 350 passes (gap 350
                // from 0). Key-up events and other keys pass untouched.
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
        // Without a layout manager the default order is kept. Otherwise the focused child gets the
        // last drawing slot and a distinct previous focus the slot before it, while the children
        // that held those slots take the freed positions.
        val manager = layoutManager ?: return drawingPosition
        val focusChild = manager.focusedChild
        // Lists of one or two children lift only the focused child.
        val oldFocusChild = if (childCount <= 2) null else getLastFocusedView()
        val tempFocused = if (focusChild != oldFocusChild) oldFocusChild else null
        val focusChildIndex = focusChild?.let { indexOfChild(it) } ?: -1
        val tempFocusedIndex = tempFocused?.let { indexOfChild(it) } ?: -1
        val tempFocused1 = if (focusChildIndex != tempFocusedIndex) tempFocusedIndex else -1
        return if (focusChildIndex < 0 && tempFocused1 < 0) {
            super.getChildDrawingOrder(childCount, drawingPosition)
        } else if (focusChildIndex >= 0 && tempFocused1 >= 0) {
            when {
                // Already in the last two slots but reversed; for example, 4 children with focus 2
                // and old focus 3 give order 0, 1, 3, 2.
                focusChildIndex == childCount - 2 && tempFocused1 == childCount - 1 -> if (drawingPosition == tempFocused1) {
                    focusChildIndex
                } else if (drawingPosition == focusChildIndex) {
                    tempFocused1
                } else {
                    super.getChildDrawingOrder(childCount, drawingPosition)
                }

                focusChildIndex == childCount - 2 -> if (drawingPosition == tempFocused1) {
                    childCount - 1
                } else if (drawingPosition == childCount - 2) {
                    tempFocused1
                } else if (drawingPosition == childCount - 1) {
                    focusChildIndex
                } else {
                    super.getChildDrawingOrder(childCount, drawingPosition)
                }

                // Example with 4 children, focus 0 and old focus 3: drawing positions 0 to 3 give
                // 2, 1, 3, 0.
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
            // Only one index is valid, so max takes it over -1 and it swaps with the last slot.
            // For example, 4 children with only focus 1 give 0, 3, 2, 1.
            val max = max(focusChildIndex, tempFocused1)
            when (drawingPosition) {
                childCount - 1 -> max
                max -> childCount - 1
                else -> super.getChildDrawingOrder(childCount, drawingPosition)
            }
        }
    }

    /**
     * With no focused child, the latest focus is returned so it keeps drawing on top; otherwise
     * the child focused before the current one is returned.
     */
    fun getLastFocusedView(): View? = when {
        layoutManager == null -> null
        layoutManager?.focusedChild == null -> if (indexOfChild(mNowFocusedView) >= 0) mNowFocusedView  else null
        else -> if (indexOfChild(mLastFocusedView) >= 0) mLastFocusedView  else null
    }

    override fun requestChildFocus(child: View, focused: View?) {
        // The old current child becomes the previous one and child becomes current. child is the
        // direct child containing focused, which is what indexOfChild can find.
        mLastFocusedView = mNowFocusedView
        mNowFocusedView = child
        super.requestChildFocus(child, focused)
    }

    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
    }
}
