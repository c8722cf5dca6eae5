/*
 * Draws the focused child last, so it sits above its neighbours, whenever the layout manager is a
 * RecyclerView GridLayoutManager.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.HorizontalGridView
import androidx.recyclerview.widget.GridLayoutManager

class OrderHorizontalGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalGridView(context, attrs, defStyleAttr) {

    /**
     * With 5 children and focus at index 1, i = 0..4 gives 0, 4, 3, 2, 1. Children before the
     * focus keep their order, those after it are drawn in reverse, and the focused child comes
     * last; with no focus the order is unchanged.
     */
    private fun orderChildDrawing(childCount: Int, i: Int, child: View?): Int {
        if (child == null) {
            return i
        }
        val childIndex = indexOfChild(child)
        if (i < childIndex) {
            return i
        } else if (i < childCount - 1) {
            return childCount - 1 - i + childIndex
        }
        return childIndex
    }

    override fun getChildDrawingOrder(childCount: Int, i: Int): Int {
        return if (layoutManager is GridLayoutManager) {
            orderChildDrawing(childCount, i, focusedChild)
        } else {
            super.getChildDrawingOrder(childCount, i)
        }
    }
}
