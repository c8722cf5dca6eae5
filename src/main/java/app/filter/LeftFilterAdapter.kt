/*
 * Shows first-level episode filters as fixed-size TV rows, each with a name and an icon. Submitted
 * lists are diffed by filter key and by content. Each bind resets the row to the plain colour. A
 * focus listener then restyles the row and, like the click listener, reports the row's adapter
 * position to the optional OnItemActionListener. The pixel size of the rows comes from lazily
 * converted dp values passed to each view holder.
 */
package app.filter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.device.dpToPx
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.EpisodeFilterRsp
import com.veldato.ui.focus.disableFocusScale
import com.veldato.ui.recyclerview.TvViewHolder
import kotlinx.android.synthetic.main.item_episode_filter.view.*

class LeftFilterAdapter : ListAdapter<EpisodeFilterRsp.EpisodeFirstFilter, LeftFilterAdapter.LeftFilterViewHolder>(DiffCallback()) {

    // May be null; focus changes then only restyle the row and clicks do nothing.
    var onItemActionListener: OnItemActionListener? = null

    // Converted once on first use and shared by every holder; the height below works the same way.
    private val widthProvider by lazy { 276.dpToPx }

    private val heightProvider by lazy { 96.dpToPx }

    // A row is treated as the same item when firstFilter matches, and as unchanged only when
    // equals holds for the whole item.
    class DiffCallback : DiffUtil.ItemCallback<EpisodeFilterRsp.EpisodeFirstFilter>() {

        override fun areItemsTheSame(
            oldItem: EpisodeFilterRsp.EpisodeFirstFilter,
            newItem: EpisodeFilterRsp.EpisodeFirstFilter
        ): Boolean {
            return oldItem.firstFilter == newItem.firstFilter
        }

        override fun areContentsTheSame(
            oldItem: EpisodeFilterRsp.EpisodeFirstFilter,
            newItem: EpisodeFilterRsp.EpisodeFirstFilter
        ): Boolean {
            return oldItem == newItem
        }
    }

    class LeftFilterViewHolder(view: View, width: Int, height: Int) : TvViewHolder(view, width, height)

    override fun onBindViewHolder(holder: LeftFilterViewHolder, position: Int) {
        val item = getItem(position)
        val itemView = holder.itemView
        itemView.disableFocusScale()
        itemView.tvFilterName.text = item.firstFilterName
        /**
         * Resets a recycled view that may still carry the previous item's look; a checked item
         * stays plain until it first loses focus.
         */
        itemView.tvFilterName.setTextColor(Color.parseColor("#F1F1F1"))
        itemView.vsIcon.visibility = View.GONE
        /**
         * A focused row always looks plain; only an unfocused row whose item isCheck gets the blue
         * text and visible icon. The listener is replaced on each bind, so it uses that bind's
         * item and reports the holder's current position.
         */
        itemView.setOnFocusChangeListener { view, hasFocus ->
            val pos = holder.adapterPosition
            // adapterPosition is NO_POSITION while the holder is pending removal or an update; the
            // event is not reported then.
            if (pos != RecyclerView.NO_POSITION) onItemActionListener?.run {
                onFocusChanged(pos, hasFocus)
            }
            if (hasFocus) {
                itemView.tvFilterName.setTextColor(Color.parseColor("#F1F1F1"))
                itemView.vsIcon.visibility = View.GONE
            } else {
                if (item.isCheck) {
                    itemView.tvFilterName.setTextColor(Color.parseColor("#00C1FF"))
                    itemView.vsIcon.visibility = View.VISIBLE
                } else {
                    itemView.tvFilterName.setTextColor(Color.parseColor("#F1F1F1"))
                    itemView.vsIcon.visibility = View.GONE
                }
            }
        }
        /**
         * Reports the current position rather than the bound one, so clicks stay correct after
         * items move without a rebind.
         */
        itemView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) onItemActionListener?.run {
                onItemClicked(pos)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LeftFilterViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself; parent only supplies
        // the layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_episode_filter, parent, false)
        return LeftFilterViewHolder(view, getWidth(), getHeight())
    }

    fun submitFilters(list: List<EpisodeFilterRsp.EpisodeFirstFilter>) {
        // Submits a copy, because ListAdapter ignores a resubmitted list instance and the differ
        // must not see the caller's later edits.
        submitList(list.toList())
    }

    // Exposes the lazy pixel values that onCreateViewHolder passes to each holder.
    fun getWidth(): Int {
        return widthProvider
    }

    fun getHeight(): Int {
        return heightProvider
    }


    // Positions are the row's current adapter position.
    interface OnItemActionListener {
        fun onFocusChanged(position: Int, hasFocus: Boolean)

        fun onItemClicked(position: Int)
    }

}
