/*
 * Hosts one horizontally scrolling row on the home screen and reports when D-pad movement would
 * leave the row. Pressing down on the parent's last row, or left or right on the first or last
 * item of the content, posts a HomeContentItemKeyMsgEvent through EventBusUtils and consumes the
 * key, so the default focus search does not run. Other keys go to the superclass. The key handling
 * assumes the parent is a ViewGroup, the focused direct child is a ViewGroup whose own focused
 * child is the item, and the context is a HomeActivity. The focused child is drawn last so it
 * paints over its neighbours.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ui.tvlayout.TvHorizontalScrollView
import com.veldato.ui.tvlayout.VMiddleChildRectOnScreenHandler
import app.event.HomeContentItemKeyMsgEvent

/**
 * 横向滚动的
 */
class HomeContentHorizontalScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TvHorizontalScrollView(context, attrs, defStyleAttr) {

    val TAG = "HomeContentHorizontalScrollView"

    init {
        // Without this, the getChildDrawingOrder override below is never consulted.
        isChildrenDrawingOrderEnabled = true
        isHorizontalScrollBarEnabled = false
        id = viewid.generateViewId()
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Lets children draw outside their own bounds instead of being cut off at them.
        clipChildren = false
        isFillViewport = true

        setChildRectOnScreenHandler(VMiddleChildRectOnScreenHandler())
    }

    /**
     * Exposes the protected addViewInLayout, which adds a child without requesting a layout pass,
     * so callers must call requestLayout themselves once they finish adding.
     */
    fun addViewByInLayout(
        child: View?,
        index: Int,
        params: ViewGroup.LayoutParams?,
        preventRequestLayout: Boolean=false
    ): Boolean {
        return addViewInLayout(child,index,params,preventRequestLayout)
    }

    /**
     * The parent only supplies the index, which is its childCount; the child is always added to
     * this view, with the layoutParams it already carries.
     */
    fun addViewByInLayout(child: View, parent: ViewGroup = this): Boolean {
        return addViewInLayout(child, parent.childCount,child.layoutParams)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {

        // Only ACTION_DOWN events are examined; ACTION_UP always goes straight to the superclass.
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                //判断最下边逻辑
                //判断是否最下边
                val pView = (this.parent as ViewGroup)
                // Scans the parent's children for this view; the key is caught only when this is
                // the parent's last child, the bottom row. For example, with 4 rows, only the row
                // at index 3 posts the event.
                for (i in 0 until pView.childCount) {
                    if (pView.getChildAt(i) == this && i == pView.childCount - 1) {//最下边
                        LogUtils.d(TAG, "最下边，拦截事件分发")
                        // Reads the item two levels down: first this view's focused direct child,
                        // then that child's own focused child.
                        val currentItem = this.getFocusedChild() //当前是横向滚动的view
                        val currentItemFocusItem =
                            (currentItem as ViewGroup).focusedChild//当前获焦点的View
                        EventBusUtils.eventbusPost(
                            HomeContentItemKeyMsgEvent(
                                "最下边",
                                currentItemFocusItem
                            )
                        )
                        return true
                    }
                }
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Finds the focused item's index inside the focused content child. Only the first
                // item on LEFT and the last item on RIGHT are caught; other presses fall through
                // to super, so focus and scrolling move normally. If the content came from
                // addCustomView with 3 tiles, it has 5 children, so LEFT is caught at index 0 and
                // RIGHT at index 4.
                val focusedChild = this.focusedChild
                if (focusedChild != null) {
                    val focusedChild = this.focusedChild
                    val focusedChild2: View = (focusedChild as ViewGroup).focusedChild //当前获焦点的View
                    LogUtils.d(
                        TAG, "this : ${this}",
                        "focusedChild : ${focusedChild}",
                        "focusedChild.focusedChild :  ${focusedChild2}"
                    )
                    for (i in 0 until (focusedChild as ViewGroup).childCount) {
                        if ((focusedChild as ViewGroup).getChildAt(i) == focusedChild2) {
                            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && i == 0) {
                                //最左边
                                LogUtils.d(TAG, "最左边，拦截事件分发")
                                val a = (context as HomeActivity).currentApkChannelId
                                val b = (context as HomeActivity).currentTabPosition
                                // The event carries the current tab position before the channel
                                // id, both read from the HomeActivity context.
                                EventBusUtils.eventbusPost(
                                    HomeContentItemKeyMsgEvent("最左边", focusedChild2, b, a)
                                )
                                return true
                            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && i == (focusedChild as ViewGroup).childCount - 1) {
                                LogUtils.d(TAG, "最右边，拦截事件分发")
                                val a = (context as HomeActivity).currentApkChannelId
                                val b = (context as HomeActivity).currentTabPosition
                                EventBusUtils.eventbusPost(
                                    HomeContentItemKeyMsgEvent("最右边", focusedChild2, b, a)
                                )
                                return true
                            }
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }


    /**
     * Swaps the focused child with the last drawing slot so it is drawn on top, while the other
     * slots keep their order. For example, with 3 children and index 0 focused, slot 0 draws child
     * 2, slot 1 draws child 1 and slot 2 draws child 0.
     */
    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        if (this.focusedChild == null) {
            return super.getChildDrawingOrder(childCount, drawingPosition)
        } else {
            val focusedChild = this.getFocusedChild()
            val focusPosition = getChildIndex(focusedChild)
            if (focusPosition >= 0) {
                var result: Int
                if (focusPosition < 0) {
                    result = drawingPosition
                } else if (drawingPosition == childCount - 1) {
                    val currentIndex: Int = focusPosition
                    result = if (currentIndex > drawingPosition) drawingPosition else currentIndex
                } else if (drawingPosition == focusPosition) {
                    result = childCount - 1
                } else {
                    result = drawingPosition
                }
                return result
            } else {
                return super.getChildDrawingOrder(childCount, drawingPosition)
            }
        }
    }

    /**
     * Linear search comparing each direct child with ==. It returns -1 when childView is not a
     * direct child, which sends getChildDrawingOrder back to the default order.
     */
    fun getChildIndex(childView: View): Int {
        var result = -1
        for (i in 0 until childCount) {
            if (childView == getChildAt(i)) {
                result = i
                break
            }
        }
        return result
    }
}
