/*
 * Shows one row of home items with RecyclerView's ListAdapter, which diffs each submitted list
 * against the current one on its own terms. onCreateViewHolder picks the item view class from the
 * view type. onBindViewHolder then wires the adapter's listeners into that view and binds the
 * item, either fully or as text only. History views are registered with the event bus while
 * attached and unregistered on detach. onViewRecycled removes the listeners that binding
 * installed.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.homeme.NewHomeContentFragment
import com.veldato.common.utils.EventBusUtils
import com.veldato.ralnono.widget.home.adpater.IHomeItem
import com.veldato.ralnono.widget.home.adpater.viewholder.HomeBaseHolder

class HorizontalAdapter : ListAdapter<IHomeItem, HomeBaseHolder<*>>(
    object : DiffUtil.ItemCallback<IHomeItem>() {
        /**
         * An item counts as the same only when all five keys match; for example, equal dataId with
         * a changed itemIndex is treated as a removal plus an insertion, not a move.
         */
        override fun areItemsTheSame(oldItem: IHomeItem, newItem: IHomeItem): Boolean {
            return oldItem.itemViewType == newItem.itemViewType
                    && oldItem.itemStyle == newItem.itemStyle
                    && oldItem::class == newItem::class
                    && oldItem.dataId == newItem.dataId
                    && oldItem.itemIndex == newItem.itemIndex
        }

        /**
         * Relies on each item type's equals, so content changes are only noticed as far as that
         * equality reaches.
         */
        override fun areContentsTheSame(oldItem: IHomeItem, newItem: IHomeItem): Boolean {
            return oldItem == newItem
        }
    }) {

    // Listeners are read at bind time, so a change affects only holders bound afterwards.
    var historyItemCallback: NewHomeHistoryItemView.NewOnClickHistoryItemCallBack? = null
    var itemOnClickListener: NewHomeContentFragment.ItemClickListener? = null
    var itemOnFocusChangeListener: View.OnFocusChangeListener? = null
    // When true, binding calls bindText instead of bind.
    var isOnlyBindText = false


    override fun getItemViewType(position: Int): Int {
        // Falls back to 0 when the position is past the current list.
        return currentList.getOrNull(position)?.itemViewType ?: 0
    }


    override fun onBindViewHolder(holder: HomeBaseHolder<*>, position: Int) {
        // view types are resource ids
        when (holder.itemViewType) {
            // Content-style views take the click listener on their inner view; history views get
            // their own callback instead.
            HomeBaseHolder.VIEW_LAYOUT_ADS, HomeBaseHolder.VIEW_LAYOUT_COMMON, HomeBaseHolder.VIEW_LAYOUT_ROUND_BUTTON -> {
                val w = holder.view as? NewBaseHomeContentItem<*>
                w?.internalView?.setOnClickListener(itemOnClickListener)
            }
            HomeBaseHolder.VIEW_LAYOUT_HISTORY -> {
                val w = holder.view as? NewHomeHistoryItemView
                w?.setOnClickHistoryItemCallBack(historyItemCallback)
            }
        }

        // A missing position skips the bind and leaves the focus listener as it was.
        currentList.getOrNull(position)?.let {
            if (isOnlyBindText) {
                holder.bindText(it, position)
            } else {
                holder.bind(it, position)
            }

            holder.view.internalView.setOnFocusChangeListener(itemOnFocusChangeListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeBaseHolder<*> {

        // Any type not named here, including VIEW_LAYOUT_COMMON, gets a common item view.
        return when (viewType) {
            HomeBaseHolder.VIEW_LAYOUT_ADS -> {
                HomeBaseHolder(NewHomeAdsItemView(parent.context))
            }
            HomeBaseHolder.VIEW_LAYOUT_HISTORY -> {
                HomeBaseHolder(NewHomeHistoryItemView(parent.context))
            }
            HomeBaseHolder.VIEW_LAYOUT_ROUND_BUTTON -> {
                HomeBaseHolder(NewHomeRoundButtonItemView(parent.context))
            }
            else -> {
                HomeBaseHolder(NewHomeCommonItemView(parent.context))
            }
        }
    }

    override fun onViewAttachedToWindow(holder: HomeBaseHolder<*>) {
        super.onViewAttachedToWindow(holder)
        // Registration lasts only while the view is attached, so detached history views receive no
        // bus events; onViewDetachedFromWindow undoes it.
        if (holder.view is NewHomeHistoryItemView) {
            EventBusUtils.eventbusRegister(holder.view)
        }
    }

    override fun onViewDetachedFromWindow(holder: HomeBaseHolder<*>) {
        super.onViewDetachedFromWindow(holder)
        val w = holder.itemView
        if (w is NewHomeHistoryItemView) {
            EventBusUtils.eventbusUnregister(w)
        }
    }


    override fun onViewRecycled(holder: HomeBaseHolder<*>) {
        super.onViewRecycled(holder)
        // Clears what onBindViewHolder set, so a pooled view no longer calls into the listeners'
        // owners.
        holder.view.internalView.setOnFocusChangeListener(null)
        when (holder.itemViewType) {
            HomeBaseHolder.VIEW_LAYOUT_ADS, HomeBaseHolder.VIEW_LAYOUT_COMMON, HomeBaseHolder.VIEW_LAYOUT_ROUND_BUTTON -> {
                val w = holder.view as? NewBaseHomeContentItem<*>
                w?.internalView?.setOnClickListener(null)
            }
            HomeBaseHolder.VIEW_LAYOUT_HISTORY -> {
                val w = holder.view as? NewHomeHistoryItemView
                w?.setOnClickHistoryItemCallBack(null)
            }
        }
    }
}
