/*
 * Groups one column's Recommend entries into a schedule home item and remembers which entry last
 * had focus, so its width can be read.
 */
package com.veldato.ralnono.widget.home.item.newview

import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.ContentColumnsRsp
import com.veldato.ralnono.widget.home.adpater.IHomeItem

data class ScheduleItem(val recommends: List<ContentColumnsRsp.Recommend>, val columnId: Long) : IHomeItem() {
    override val itemViewType: Int
        get() = R.layout.item_schedule
    override val dataId: Long
        get() = columnId + itemViewType
    
    override var groupHeight = itemHeight

    var lastFocusedIndex = 0
    val lastFocusedViewWidth: Int
        get() {
            // Gives the last focused entry's width, or 0 when the index falls outside the list,
            // for example when the list is empty.
            return recommends.getOrNull(lastFocusedIndex)?.let {
                it.itemWidth
            } ?: 0
        }

}
