package com.veldato.ralnono.widget.home.item.newview

import com.veldato.ralnono.widget.home.adpater.IHomeItem
import com.veldato.ralnono.widget.home.adpater.viewholder.HomeBaseHolder

/**
 * Every instance equals every other, and its id is its view type. So two instances look identical
 * to list diffing.
 */
class BackToTopItem : IHomeItem() {
    /**
     * Starts at itemHeight when constructed. setGroupHeight replaces it.
     */
    private var groupHeight: Int = itemHeight

    override fun getDataId(): Long {
        return itemViewType.toLong()
    }

    override fun equals(other: Any?): Boolean {
        return other is BackToTopItem
    }

    override fun getItemViewType(): Int {
        return HomeBaseHolder.VIEW_LAYOUT_BACK_TO_TOP
    }

    override fun getGroupHeight(): Int {
        return groupHeight
    }

    override fun setGroupHeight(groupHeight: Int) {
        this.groupHeight = groupHeight
    }
}
