/*
 * Reorders drawing in a horizontal row so that the focused child is drawn last and appears above
 * its neighbours. getChildDrawingOrder relies on getChildIndex to find where the focused child
 * sits. The init block turns on custom drawing order and turns off clipping, so a focused child
 * that grows past the row's bounds is still drawn whole.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.veldato.ralnono.widget.home.HomeContentTvLinearLayout

class HomeContentLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : HomeContentTvLinearLayout(context, attrs, defStyle) {

    init {
        // Without this flag the framework never calls getChildDrawingOrder, and children draw in
        // index order.
        isChildrenDrawingOrderEnabled = true
        id = viewid.generateViewId()
        orientation = HORIZONTAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER_VERTICAL
        clipChildren = false
        clipToPadding = false
    }

    /**
     * Swaps the focused index with the last slot. For example, with 4 children and focus at 1, i =
     * 0, 1, 2, 3 maps to 0, 3, 2, 1, so child 1 draws last. If focus is already last, the order is
     * unchanged.
     */
    override fun getChildDrawingOrder(childCount: Int, i: Int): Int {
        if (focusedChild == null) {
            return super.getChildDrawingOrder(childCount, i)
        }
        //最后遍历的焦点的index
        val focusedChildIndex = getChildIndex(this.focusedChild)
        if (focusedChildIndex < 0) {
            return super.getChildDrawingOrder(childCount, i)
        }
        // 如果最后遍历的焦点的index 非法，则改成默认的顺序
        if (focusedChildIndex < 0)
            return i
        // 如果是最后一个遍历的
        if (i == childCount - 1) {
            // 如果焦点的index 不大于遍历的index，则最后一个遍历的给焦点，否则原样返回
            return if (focusedChildIndex <= i)
                focusedChildIndex
            else
                i
        }
        // 焦点原来的位置改为最后绘制
        if (i == focusedChildIndex) {
            return childCount - 1
        }
        return i
    }

    /**
     * 获取child的位置index
     */
    fun getChildIndex(childView: View): Int {
        val childCount = childCount
        for (i in 0 until childCount) {
            if (childView == getChildAt(i)) return i
        }
        return -1
    }
}
