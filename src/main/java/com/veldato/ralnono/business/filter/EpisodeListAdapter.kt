/*
 * Binds catalog entries to poster item views in a RecyclerView grid, using ListAdapter diffing.
 * stableIdOf gives identity to both getItemId and the diff callback, so stable ids and diffing
 * agree; contents compare with equals. Each bind fills the cover, title, score, episode count and
 * corner mark, then forwards focus and click events to catalogListener.
 */
package com.veldato.ralnono.business.filter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.device.applyCornerMark
import app.device.dpToPx
import com.google.android.material.imageview.ShapeableImageView
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.EpisodeListRsp
import com.veldato.ralnono.widget.filter.FilterEpisodeItemView
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.util.glideLoad
import com.veldato.ui.widget.MarqueeTextView

/**
 * Poster grid of the filter screen. Items are told apart by stableIdOf, so the screen can find the
 * focused item again after a new page is submitted. Each item view carries its CatalogInfo as tag
 * and its position under R.id.cover.
 */
class EpisodeListAdapter : ListAdapter<EpisodeListRsp.CatalogInfo, EpisodeListAdapter.CatalogViewHolder>(DiffCallback()) {

    /**
     * May be null; focus and click events are then dropped, since the handlers call it through ?.
     * .
     */
    var catalogListener: CatalogListener? = null

    /**
     * Sizes are computed once, on first use, and shared by every view holder.
     */
    private val itemWidth by lazy { dpToPx(138) }
    private val itemHeight by lazy { dpToPx(230) }

    init {
        // Set in init because RecyclerView refuses this change once the adapter has observers.
        setHasStableIds(true)
    }

    interface CatalogListener {
        fun onItemFocused(viewHolder: CatalogViewHolder, focusView: View, hasFocus: Boolean)
        fun onItemClicked(viewHolder: CatalogViewHolder, clickedView: View)
    }

    class CatalogViewHolder(itemView: View, width: Int, height: Int) : TvViewHolder(itemView, width, height)

    class DiffCallback : DiffUtil.ItemCallback<EpisodeListRsp.CatalogInfo>() {
        override fun areItemsTheSame(oldItem: EpisodeListRsp.CatalogInfo, newItem: EpisodeListRsp.CatalogInfo): Boolean =
            stableIdOf(oldItem) == stableIdOf(newItem)

        override fun areContentsTheSame(oldItem: EpisodeListRsp.CatalogInfo, newItem: EpisodeListRsp.CatalogInfo): Boolean =
            oldItem == newItem
    }

    override fun getItemId(position: Int): Long = stableIdOf(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CatalogViewHolder =
        CatalogViewHolder(FilterEpisodeItemView(parent.context), itemWidth, itemHeight)

    override fun onBindViewHolder(holder: CatalogViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.apply {
            findViewById<ShapeableImageView>(R.id.ivCover).glideLoad(item.picV)
            findViewById<MarqueeTextView>(R.id.tvTitle).text = item.episodeCn
            findViewById<TextView>(R.id.tvScore).text = item.score
            findViewById<TextView>(R.id.tvEpisodeNum).text = item.showEpisodeNum
            findViewById<ImageView>(R.id.ivMark).applyCornerMark(item.vip)
            // The item and its position travel with the view, so code given only the view can read
            // them. The position is the one at this bind and is not updated if items move without
            // a rebind.
            tag = item
            setTag(R.id.cover, position)
            // Listeners are set again on each bind, replacing those of the holder's previous item.
            setOnFocusChangeListener { v, hasFocus -> catalogListener?.onItemFocused(holder, v, hasFocus) }
            setOnClickListener { v -> catalogListener?.onItemClicked(holder, v) }
        }
    }

    /**
     * Ids are String hash codes widened to Long, so they stay within 32 bits and two different
     * keys can share one id.
     */
    companion object {
        /** The episode number identifies an item; the link is used when it is missing. */
        fun stableIdOf(item: EpisodeListRsp.CatalogInfo): Long =
            (item.episodeNo.ifEmpty { item.linkUrl }).hashCode().toLong()
    }
}
