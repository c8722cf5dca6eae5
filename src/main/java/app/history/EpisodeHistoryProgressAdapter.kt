/*
 * Binds HistoryResult watch-history records to landscape episode cards, 329 by 301 with a 185-high
 * cover, using RecorderHistoryEpisodeItemView and the same progress rules as
 * EpisodeHistoryAdapter. The cover image comes from getDisplayHPic instead of picV, and the
 * progress bar is hidden whenever totalDuration is 0. Sizes are computed lazily once per adapter
 * and applied to each holder when it is created. onBindViewHolder reads the public data list at
 * the given position and rewrites the card's text, images, visibility and tags. Clicks, focus
 * changes and long clicks are delegated to the adapter through VBaseAdapter.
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

class EpisodeHistoryProgressAdapter(var data: MutableList<HistoryResult> = mutableListOf()) : VBaseAdapter<EpisodeHistoryProgressAdapter.EpisodeHistoryProgressViewHolder>() {
    /**
     * This holder sizes cards the same way as the portrait holder. TvViewHolder takes the card
     * size, and init pins the cover to a fixed height once per created view.
     */
    class EpisodeHistoryProgressViewHolder(
        itemView: View,
        itemWidth: Int,
        itemHeight: Int,
        itemImageHeight: Int,
    ) : TvViewHolder(itemView, itemWidth, itemHeight) {

        init {
            itemView.findViewById<ShapeableImageView>(R.id.ivCover)
                .layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, itemImageHeight)
        }
    }

    /**
     * Computed on first access and shared by all holders this adapter creates.
     */
    private val itemWidth by lazy {
        dpToPx(329)
    }

    private val itemHeight by lazy {
        dpToPx(301)
    }

    private val itemImageHeight by lazy {
        dpToPx(185)
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EpisodeHistoryProgressViewHolder {
        val itemView = RecorderHistoryEpisodeItemView(parent.context)
        return EpisodeHistoryProgressViewHolder(itemView, itemWidth, itemHeight, itemImageHeight)
    }

    override fun onBindViewHolder(
        holder: EpisodeHistoryProgressViewHolder,
        position: Int
    ) {
        val item = data[position]
        val itemView = holder.itemView
        itemView.findViewById<ShapeableImageView>(R.id.ivCover).let {
            // getDisplayHPic supplies the cover here, where the portrait adapter uses picV.
            it.glideLoad(item.getDisplayHPic(), 2131231479)
        }

        itemView.findViewById<MarqueeTextView>(R.id.tvTitle).text = item.episodeCn
        itemView.findViewById<TextView>(R.id.tvScore).text = item.score
        itemView.findViewById<TextView>(R.id.tvRemark).text = item.showEpisodeNum


        // Visibility is set in both branches so that a recycled card drops a mark left over from
        // its previous row.
        if (item.cornerUrl.isNullOrEmpty()) {
            itemView.findViewById<ImageView>(R.id.ivMark).visibility = View.GONE
        } else {
            itemView.findViewById<ImageView>(R.id.ivMark).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.ivMark).glideLoad(item.cornerUrl)
            itemView.findViewById<ImageView>(R.id.ivMark).applyCornerUrl(item.cornerUrl)
        }
        val sb = StringBuilder("观看至${item.episodeNum}集 ")

        // The duration ratio is used only when watchProgress is 0 and totalDuration is positive.
        // For example, 900 of 3600 gives 0.25, the text "25.0%" and a bar of 25. A ratio above 1
        // still prints its full percentage but caps the bar at 100.
        if (0 < item.totalDuration && 0.0f == item.watchProgress) {
            val progress: Double = item.hisDuration.toDouble() / item.totalDuration.toDouble()
            val df = DecimalFormat("0.0")
            sb.append(df.format(progress * 100)).append("%")
            itemView.findViewById<GradientProgressBar>(R.id.gProgress).progress =
                if (progress > 1) 100 else (progress * 100).toInt()
        } else if (0.0f != item.watchProgress) {
            // Clamping writes 1f back into the list item, so a value of 1.5 shows "100.0%" and a
            // bar of 100 on this bind and every later one.
            if (item.watchProgress > 1)
                item.watchProgress = 1f

            val df = DecimalFormat("0.0")
            sb.append(df.format(item.watchProgress * 100)).append("%")
            itemView.findViewById<GradientProgressBar>(R.id.gProgress).progress =
                (item.watchProgress * 100).toInt()
        }
        // A totalDuration of exactly 0 hides the bar with INVISIBLE, which keeps its space in the
        // layout. Any other value, negative included, shows the bar. Both branches run on every
        // bind, so recycled cards are reset.
        if(item.totalDuration==0){
            itemView.findViewById<GradientProgressBar>(R.id.gProgress).visibility=View.INVISIBLE
        } else {
            itemView.findViewById<GradientProgressBar>(R.id.gProgress).visibility=View.VISIBLE
        }
        itemView.findViewById<TextView>(R.id.tvWatchedProgress).text = sb.toString()
        // The mask mirrors focus at bind time. Later focus changes go to the adapter, registered
        // as the focus listener just below.
        itemView.findViewById<ImageView>(R.id.ivMaskFg).visibility =
            if (itemView.hasFocus()) View.VISIBLE else View.GONE
        itemView.onFocusChangeListener = this
        itemView.setOnClickListener(this)
        observeLongClickEvent(holder.itemView)
        // Tags are rewritten on every bind so that a recycled card never carries the previous
        // row's item or index.
        itemView.tag = item
        itemView.setTag(R.id.tag_index, position)
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
