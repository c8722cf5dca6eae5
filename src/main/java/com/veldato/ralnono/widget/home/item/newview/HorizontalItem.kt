/*
 * Groups several home items into one horizontal row item. The row's height is the tallest child's
 * height, and construction copies it into every child's groupHeight so all cells share the row
 * height.
 */
package com.veldato.ralnono.widget.home.item.newview

import com.veldato.ralnono.widget.home.adpater.IHomeItem
import com.veldato.ralnono.widget.home.adpater.viewholder.HomeBaseHolder

data class HorizontalItem(val recommends: List<IHomeItem>,val columnId:Long) : IHomeItem() {

    override var groupHeight = 0


    /**
     * Example: children of height 200 and 300 all get groupHeight 300.
     */
    init {

        recommends.forEach {
            it.groupHeight = itemHeight
        }
        groupHeight = itemHeight
    }

    /**
     * Declared outside the constructor, so it is left out of the data class's equals, hashCode and
     * copy.
     */
    var lastFocusedIndex = 0



    // Sums the column id with the view-type constant. For example, columnId 5 gives 5 +
    // VIEW_LAYOUT_HORIZONTAL.
    override val dataId: Long
        get() = columnId + itemViewType

    override val itemHeight: Int
        get() {
            var result = 0
            recommends.forEach {
                result = it.itemHeight.coerceAtLeast(result)
            }
            return result
        }


    override val itemViewType: Int
        get() = HomeBaseHolder.VIEW_LAYOUT_HORIZONTAL

    /**
     * Returns 0 when the index lies outside recommends.
     */
    fun getLastFocusedViewWidth(): Int {
        return recommends.getOrNull(lastFocusedIndex)?.itemWidth ?: 0
    }

}
