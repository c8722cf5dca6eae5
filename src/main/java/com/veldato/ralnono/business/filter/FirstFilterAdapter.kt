/*
 * Binds one filter row's options to TVNormalBtn views and keeps each button's look in step with
 * focus and the option's isCheck flag. stateOf picks the state at bind time and again on every
 * focus change, and focus takes priority over the checked mark. Options are matched by their
 * firstFilter value.
 */
package com.veldato.ralnono.business.filter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.device.dpToPx
import com.veldato.ralnono.data.rsp.EpisodeFilterRsp
import com.veldato.ralnono.widget.filter.TVNormalBtn
import com.veldato.ui.recyclerview.TvViewHolder

/**
 * Options of one top filter row. The checked option is drawn selected while it has no focus.
 */
class FirstFilterAdapter : ListAdapter<EpisodeFilterRsp.EpisodeFirstFilter, FirstFilterAdapter.OptionViewHolder>(DiffCallback()) {

    private val optionWidth by lazy { dpToPx(90) }
    private val optionHeight by lazy { dpToPx(40) }

    class OptionViewHolder(val button: TVNormalBtn, width: Int, height: Int) : TvViewHolder(button, width, height)

    class DiffCallback : DiffUtil.ItemCallback<EpisodeFilterRsp.EpisodeFirstFilter>() {
        override fun areItemsTheSame(oldItem: EpisodeFilterRsp.EpisodeFirstFilter, newItem: EpisodeFilterRsp.EpisodeFirstFilter): Boolean =
            oldItem.firstFilter == newItem.firstFilter

        override fun areContentsTheSame(oldItem: EpisodeFilterRsp.EpisodeFirstFilter, newItem: EpisodeFilterRsp.EpisodeFirstFilter): Boolean =
            oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder =
        OptionViewHolder(TVNormalBtn(parent.context), optionWidth, optionHeight)

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val item = getItem(position)
        holder.button.setText(item.firstFilterName)
        // Reads the button's current focus, because a recycled button may already hold focus when
        // it is rebound.
        holder.button.setState(stateOf(item, holder.button.hasFocus()))
        // The listener captures this bind's item, so a change to isCheck without a rebind shows
        // only after the next bind.
        holder.button.setOnFocusChangeListener { _, hasFocus ->
            holder.button.setState(stateOf(item, hasFocus))
        }
    }

    /**
     * A checked option shows FOCUS while focused and SELECT once focus leaves; an unchecked one
     * falls back to UNFOCUS.
     */
    private fun stateOf(item: EpisodeFilterRsp.EpisodeFirstFilter, hasFocus: Boolean): TVNormalBtn.State = when {
        hasFocus -> TVNormalBtn.State.FOCUS
        item.isCheck -> TVNormalBtn.State.SELECT
        else -> TVNormalBtn.State.UNFOCUS
    }

    /**
     * Copied so that a changed list passed as the same instance is still diffed.
     */
    fun submitFilters(list: List<EpisodeFilterRsp.EpisodeFirstFilter>) {
        submitList(list.toList())
    }
}
