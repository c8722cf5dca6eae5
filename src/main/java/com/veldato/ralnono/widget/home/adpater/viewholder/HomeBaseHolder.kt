/*
 * A RecyclerView view holder that wraps one NewBaseHomeContentItem view and forwards binding to
 * it. bind and bindText first force the item view to full width and to the item's itemHeight, then
 * hand the item to the view's full or text-only bind. bindImage passes straight to the image bind
 * without resizing, so it relies on an earlier bind or bindText to have sized the view. The
 * companion constants are the keys that home items return as itemViewType, as BackToTopItem does.
 */
package com.veldato.ralnono.widget.home.adpater.viewholder

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.veldato.ralnono.widget.home.adpater.IHomeItem
import com.veldato.ralnono.widget.home.item.newview.NewBaseHomeContentItem

class HomeBaseHolder<T : IHomeItem>(val view: NewBaseHomeContentItem<T>) : RecyclerView.ViewHolder(view) {
    companion object {
        const val VIEW_LAYOUT_TITLE = 2131624085
        const val VIEW_LAYOUT_COMMON = 2131624088
        const val VIEW_LAYOUT_ADS = 2131624086
        const val VIEW_LAYOUT_RANK = 2131623999
        const val VIEW_LAYOUT_SCHEDULE = 2131624091
        const val VIEW_LAYOUT_HORIZONTAL = 2131624087
        const val VIEW_LAYOUT_ROUND_BUTTON = 2131624089
        const val VIEW_LAYOUT_HISTORY = 2131624106
        const val VIEW_LAYOUT_VIP = 2131624104
        const val VIEW_LAYOUT_VIDEO_BANNER = 2131624095
        const val VIEW_LAYOUT_BACK_TO_TOP = 2131624084
    }

    fun bind(item: IHomeItem, position: Int) {
        // A freshly built view has no layout params yet, so they are created here. Otherwise the
        // existing params are edited and assigned back, because setLayoutParams is what requests a
        // new layout pass with the new height.
        if (itemView.layoutParams == null) {
            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item.itemHeight)
        } else {
            (itemView.layoutParams as ViewGroup.LayoutParams).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = item.itemHeight
            }.also {
                itemView.layoutParams = it
            }
        }
        view.onBindView(view, item as T, position)
    }

    fun bindImage(item: IHomeItem, position: Int) {
        view.onBindViewImage(view, item as T, position)
    }

    fun bindText(item: IHomeItem, position: Int) {
        if (itemView.layoutParams == null) {
            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item.itemHeight)
        } else {
            (itemView.layoutParams as ViewGroup.LayoutParams).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = item.itemHeight
            }.also {
                itemView.layoutParams = it
            }
        }
        view.onBindViewText(view, item as T, position)
    }

    /**
     * Forwards the recycled holder to the wrapped view, which owns any cleanup.
     */
    fun onViewRecycled(holder: HomeBaseHolder<*>) {
        view.onViewRecycled(holder)
    }
}
