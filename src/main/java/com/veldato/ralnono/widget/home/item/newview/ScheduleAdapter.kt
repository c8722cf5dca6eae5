/*
 * Shows Recommend entries as ScheduleView rows through a diffing ListAdapter. The owner sets the
 * click and focus listeners and isOnlyBindText. Each bind hands these to the view together with
 * the entry and its first and last flags, and recycling clears them again.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.ContentColumnsRsp

import app.homeme.NewHomeContentFragment

class ScheduleAdapter : ListAdapter<ContentColumnsRsp.Recommend, ScheduleHolder>(
    object : DiffUtil.ItemCallback<ContentColumnsRsp.Recommend>() {
        
        /**
         * Two rows count as the same entry only when type, style, dataId, columnContentId and
         * itemIndex all match. A change in any one of them is handled as a removal plus an
         * insertion.
         */
        override fun areItemsTheSame(oldItem: ContentColumnsRsp.Recommend, newItem: ContentColumnsRsp.Recommend): Boolean {
            return oldItem.itemViewType == newItem.itemViewType
                    && oldItem.itemStyle == newItem.itemStyle
                    && ContentColumnsRsp.Recommend::class == ContentColumnsRsp.Recommend::class
                    && oldItem.dataId == newItem.dataId
                    && oldItem.columnContentId == newItem.columnContentId
                    && oldItem.itemIndex == newItem.itemIndex
        }
    
        override fun areContentsTheSame(oldItem: ContentColumnsRsp.Recommend, newItem: ContentColumnsRsp.Recommend): Boolean {
            // Kept rows are rebound only when Recommend's equals reports a difference.
            return oldItem == newItem
        }
        
    }
) {
    var itemOnClickListener: NewHomeContentFragment.ItemClickListener? = null
    var itemOnFocusChangeListener: View.OnFocusChangeListener? = null

    //是否只绑定文本数据
    var isOnlyBindText = false

    
    override fun getItemViewType(position: Int): Int {
        return R.layout.item_schedule
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduleHolder {
        val view = ScheduleView(parent.context)
        return ScheduleHolder(view)
    }


    // Drops the listeners so a recycled view cannot call the old owner before it is bound again.
    override fun onViewRecycled(holder: ScheduleHolder) {
        super.onViewRecycled(holder)
        holder.view.setItemOnFocusChangeListener(null)
        holder.view.setItemOnClickListener(null)
        holder.view.setOnClickListener(null)
        holder.view.onRecycled()
    }

    override fun onBindViewHolder(holder: ScheduleHolder, position: Int) {
        holder.view.setItemOnClickListener(itemOnClickListener)
        holder.view.setItemOnFocusChangeListener(itemOnFocusChangeListener)
        // With three entries, position 0 binds as first and position 2 as last. A position missing
        // from currentList binds nothing.
        currentList.getOrNull(position)?.let { bindData ->
            holder.view.bindData(bindData, isOnlyBindText, position == 0, position == itemCount - 1)
        }
    }

}
