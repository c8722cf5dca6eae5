/*
 * Horizontal TV scroll view that draws its focused child last, so that child appears on top of its
 * siblings. It has no scroll bar and stretches its content to the viewport width.
 * getChildDrawingOrder uses getChildIndex in the same way as in the other home rows.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.veldato.ui.tvlayout.TvHorizontalScrollView

class HomeContentVipHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : TvHorizontalScrollView(context, attrs, defStyle) {

    val TAG = "HomeContentVipHorizontalScrollView"

    init {
        // Required for getChildDrawingOrder to take effect at all.
        isChildrenDrawingOrderEnabled = true
        isHorizontalScrollBarEnabled = false
        // Stretches a content child that is narrower than the viewport to fill it.
        isFillViewport = true
    }

    /**
     * For example, with 3 children and focus at 0, i = 0, 1, 2 maps to 2, 1, 0. The focused child
     * moves to the last slot, and the child at the last slot takes its place.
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
