/*
 * A data-free home item: every instance equals every other and shares one dataId taken from its
 * view type, so a list diff sees them all as the same item.
 */
package com.veldato.ralnono.widget.home.item.newview

import com.veldato.ralnono.widget.home.adpater.IHomeItem
import com.veldato.ralnono.widget.home.adpater.viewholder.HomeBaseHolder

class BackToTopItem : IHomeItem() {
    override var groupHeight: Int = itemHeight

    override val dataId: Long
        get() = itemViewType.toLong()

    override fun equals(other: Any?): Boolean {
        return other is BackToTopItem
    }

    override val itemViewType: Int
        get() = HomeBaseHolder.VIEW_LAYOUT_BACK_TO_TOP
}
