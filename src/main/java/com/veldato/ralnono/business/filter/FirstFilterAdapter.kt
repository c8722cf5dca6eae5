package com.veldato.ralnono.business.filter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.device.dpToPx
import com.veldato.ralnono.data.rsp.SytaVelRsp
import com.veldato.ralnono.widget.filter.TVNormalBtn
import com.veldato.ui.recyclerview.TvViewHolder

/**
 * Options of one top filter row. The checked option is drawn selected while it has no focus.
 */
class FirstFilterAdapter : ListAdapter<SytaVelRsp.EpisodeFirstFilter, FirstFilterAdapter.OptionViewHolder>(DiffCallback()) {

    private val optionWidth by lazy { dpToPx(90) }
    private val optionHeight by lazy { dpToPx(40) }

    class OptionViewHolder(val button: TVNormalBtn, width: Int, height: Int) : TvViewHolder(button, width, height)

    class DiffCallback : DiffUtil.ItemCallback<SytaVelRsp.EpisodeFirstFilter>() {
        override fun areItemsTheSame(oldItem: SytaVelRsp.EpisodeFirstFilter, newItem: SytaVelRsp.EpisodeFirstFilter): Boolean =
            oldItem.firstFilter == newItem.firstFilter

        override fun areContentsTheSame(oldItem: SytaVelRsp.EpisodeFirstFilter, newItem: SytaVelRsp.EpisodeFirstFilter): Boolean =
            oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder =
        OptionViewHolder(TVNormalBtn(parent.context), optionWidth, optionHeight)

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val item = getItem(position)
        holder.button.setText(item.firstFilterName)
        holder.button.setState(stateOf(item, holder.button.hasFocus()))
        holder.button.setOnFocusChangeListener { _, hasFocus ->
            holder.button.setState(stateOf(item, hasFocus))
        }
    }

    private fun stateOf(item: SytaVelRsp.EpisodeFirstFilter, hasFocus: Boolean): TVNormalBtn.State = when {
        hasFocus -> TVNormalBtn.State.FOCUS
        item.isCheck -> TVNormalBtn.State.SELECT
        else -> TVNormalBtn.State.UNFOCUS
    }

    fun submitFilters(list: List<SytaVelRsp.EpisodeFirstFilter>) {
        submitList(list.toList())
    }
}
