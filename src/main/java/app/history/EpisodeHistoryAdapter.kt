/*
 * Binds a list of HistoryResult watch-history records to portrait episode cards built from
 * RecorderHistoryEpisodeItemView. onCreateViewHolder creates each card with the lazily computed
 * card and cover sizes, and the holder's init fixes the cover height once. onBindViewHolder then
 * fills the cover, title, score, remark, corner mark, watched-progress label and progress bar for
 * the row at that position. The public data list is read directly by onBindViewHolder and
 * getItemCount, so callers that replace or edit it must notify the adapter themselves. Click,
 * focus and long-click events are routed to the adapter itself through VBaseAdapter.
 */
package app.history

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.device.applyCornerUrl
import app.device.dpToPx
import com.google.android.material.imageview.ShapeableImageView
import com.veldato.ralnono.business.record.views.RecorderHistoryEpisodeItemView
import com.veldato.ralnono.data.rsp.HistoryResult
import com.veldato.ralnono.widget.GradientProgressBar
import com.veldato.tvlog.R
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.recyclerview.VBaseAdapter
import com.veldato.ui.util.glideLoad
import com.veldato.ui.widget.MarqueeTextView
import java.text.DecimalFormat

class EpisodeHistoryAdapter(var data: MutableList<HistoryResult> = mutableListOf()) : VBaseAdapter<EpisodeHistoryAdapter.EpisodeHistoryViewHolder>() {
    /**
     * The holder's only extra work is sizing the cover. The card width and height go to
     * TvViewHolder, and the image height is applied once at creation rather than on every bind.
     */
    class EpisodeHistoryViewHolder(
        itemView: View,
        itemWidth: Int,
        itemHeight: Int,
        itemImageHeight: Int,
    ) : TvViewHolder(itemView, itemWidth, itemHeight) {

        init {
            // The replacement params set only width, matching the parent, and a fixed height, so
            // every card shows the cover at the same size.
            itemView.findViewById<ShapeableImageView>(R.id.ivCover).layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, itemImageHeight)
        }
    }

    /**
     * The three sizes are computed on first access, during the first onCreateViewHolder call, and
     * reused for every card this adapter creates.
     */
    private val itemWidth by lazy {
        dpToPx(254)
    }

    private val itemImageHeight by lazy {
        dpToPx(339)
    }

    private val itemHeight by lazy {
        dpToPx(455)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeHistoryViewHolder {
        val itemView = RecorderHistoryEpisodeItemView(parent.context)
        return EpisodeHistoryViewHolder(itemView, itemWidth, itemHeight, itemImageHeight)
    }

    override fun onBindViewHolder(holder: EpisodeHistoryViewHolder, position: Int) {
        val item = data[position]
        val itemView = holder.itemView
        itemView.findViewById<ShapeableImageView>(R.id.ivCover).let {
            it.glideLoad(item.picV, 2131231479)
        }
        itemView.findViewById<MarqueeTextView>(R.id.tvTitle).text = item.episodeCn
        itemView.findViewById<TextView>(R.id.tvScore).text = item.score
        itemView.findViewById<TextView>(R.id.tvRemark).text = item.showEpisodeNum


        //角标
        if (item.cornerUrl.isNullOrEmpty()) {
            // Both branches set visibility because a recycled view keeps the state of its previous
            // row. A null or empty cornerUrl hides the mark.
            itemView.findViewById<ImageView>(R.id.ivMark).visibility = View.GONE
        } else {
            itemView.findViewById<ImageView>(R.id.ivMark).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.ivMark).glideLoad(item.cornerUrl)
            itemView.findViewById<ImageView>(R.id.ivMark).applyCornerUrl(item.cornerUrl)
        }

        val sb = StringBuilder("观看至${item.episodeNum}集 ")
        // The duration ratio is used only when watchProgress is unset and totalDuration is
        // positive, which also rules out dividing by zero. For example, hisDuration 450 over
        // totalDuration 1800 gives 0.25, the text "25.0%" and a bar of 25. A hisDuration of 2160
        // gives 1.2, which prints "120.0%" but caps the bar at 100.
        if (0 < item.totalDuration && 0.0f == item.watchProgress) {
            val progress: Double = item.hisDuration.toDouble() / item.totalDuration.toDouble()
            val df = DecimalFormat("0.0")
            sb.append(df.format(progress * 100)).append("%")
            itemView.findViewById<GradientProgressBar>(R.id.gProgress).progress =
                if (progress > 1) 100 else (progress * 100).toInt()
        } else if (0.0f != item.watchProgress) {
            // A value above 1 is clamped by writing 1f back into the item held in data, so later
            // binds see the clamped value. Otherwise 0.456 shows "45.6%" with a bar of 45, because
            // toInt truncates.
            if (item.watchProgress > 1)
                item.watchProgress = 1f

            val df = DecimalFormat("0.0")
            sb.append(df.format(item.watchProgress * 100)).append("%")
            itemView.findViewById<GradientProgressBar>(R.id.gProgress).progress = (item.watchProgress * 100).toInt()
        } else {
            // With no usable duration and no watchProgress, the bar is reset to 0 and the label
            // keeps only the episode prefix.
            itemView.findViewById<GradientProgressBar>(R.id.gProgress).progress = 0
        }
        itemView.findViewById<TextView>(R.id.tvWatchedProgress).text = sb.toString()
        // The foreground mask mirrors focus at bind time. Later focus changes reach the adapter,
        // which is registered as the focus listener on the next line.
        itemView.findViewById<ImageView>(R.id.ivMaskFg).visibility = if (itemView.hasFocus()) View.VISIBLE else View.GONE
        itemView.onFocusChangeListener = this
        itemView.setOnClickListener(this)
        observeLongClickEvent(holder.itemView)
        // Item and position are re-tagged on every bind, since a recycled view otherwise still
        // carries the previous row's tags.
        itemView.tag = item
        itemView.setTag(R.id.tag_index, position)
    }

    override fun getItemCount() = data.size
}
