/*
 * Describes a column title row. A blank title defaults to a placeholder of height 0, and any other
 * title wraps its content; for example, content "  " gives height 0.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.view.ViewGroup

import com.veldato.ralnono.R
import com.veldato.ralnono.widget.home.adpater.IHomeItem

data class TitleItem(val content: String, val columnId: Long, val isImg: Boolean = false, val isPlaceHolder: Boolean = content.isBlank()) : IHomeItem() {
    override val itemViewType: Int
        get() = R.layout.item_title
    override val dataId: Long
        get() = columnId + itemViewType
    override var groupHeight = if (isPlaceHolder) {
        0
    } else {
        ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
