/*
 * Shows the filter groups as stacked rows, each row a horizontal list of options. A row's nested
 * list and its FirstFilterAdapter are made once per view holder. Each bind only submits that row's
 * options, so a recycled row reuses its inner adapter. Rows are matched by their filter field.
 */
package com.veldato.ralnono.business.filter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.EnhanceRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.device.dpToPx
import com.veldato.ralnono.data.rsp.EpisodeFilterRsp
import com.veldato.ui.recyclerview.TvViewHolder

/**
 * Top filter of the filter screen: one row per EpisodeFilter. Each row's item view is itself a
 * horizontal EnhanceRecyclerView whose adapter is a FirstFilterAdapter over the row's options.
 */
class FilterRowAdapter : ListAdapter<EpisodeFilterRsp.EpisodeFilter, FilterRowAdapter.RowViewHolder>(DiffCallback()) {

    private val rowHeight by lazy { dpToPx(69) }

    class RowViewHolder(val row: EnhanceRecyclerView, height: Int) :
        TvViewHolder(row, ViewGroup.LayoutParams.MATCH_PARENT, height)

    class DiffCallback : DiffUtil.ItemCallback<EpisodeFilterRsp.EpisodeFilter>() {
        override fun areItemsTheSame(oldItem: EpisodeFilterRsp.EpisodeFilter, newItem: EpisodeFilterRsp.EpisodeFilter): Boolean =
            oldItem.filter == newItem.filter

        override fun areContentsTheSame(oldItem: EpisodeFilterRsp.EpisodeFilter, newItem: EpisodeFilterRsp.EpisodeFilter): Boolean =
            oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val row = EnhanceRecyclerView(parent.context)
        row.layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
        // With no item animator, a row's options change in place, without animation, when new
        // options are submitted.
        row.itemAnimator = null
        row.adapter = FirstFilterAdapter()
        return RowViewHolder(row, rowHeight)
    }

    /**
     * The cast relies on the FirstFilterAdapter set in onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        (holder.row.adapter as FirstFilterAdapter).submitFilters(getItem(position).firstFilters)
    }

    /**
     * A copy is submitted because ListAdapter ignores a resubmitted list that is the same
     * instance. That would hide changes made to the caller's list.
     */
    fun submitFilters(list: List<EpisodeFilterRsp.EpisodeFilter>) {
        submitList(list.toList())
    }
}
