/*
 * Shows episode collection results as focusable TV cards. Each card is a new FilterEpisodeItemView
 * whose cover height the view holder fixes once; every bind refills cover, title, score, episode
 * count and corner mark, and hooks the adapter in as focus and click listener.
 */
package episode

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.device.applyCornerUrl
import app.device.dpToPx
import com.google.android.material.imageview.ShapeableImageView
import com.veldato.ralnono.data.rsp.EpisodeCollectionRsp
import com.veldato.ralnono.widget.filter.FilterEpisodeItemView
import com.veldato.tvlog.R
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.recyclerview.VBaseAdapter
import com.veldato.ui.util.glideLoad
import com.veldato.ui.widget.MarqueeTextView

class EpisodeAdapter(var data: MutableList<EpisodeCollectionRsp.EpisodeCollectResult> = mutableListOf()) :
    VBaseAdapter<EpisodeAdapter.EpisodeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val itemView = FilterEpisodeItemView(parent.context)
        // Argument order makes the holder 250dp wide by 424dp (imageHeight) tall and the cover
        // 374dp (itemHeight) tall.
        return EpisodeViewHolder(itemView, itemWidth, imageHeight, itemHeight)
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        val item = data[position]
        with(holder.itemView) {
            val image = findViewById<ShapeableImageView>(R.id.ivCover)
            image.glideLoad(item.picV, R.drawable.def_common)
            findViewById<MarqueeTextView>(R.id.tvTitle).text = item.episodeCn
            // Visibility is set in both branches because holders are recycled; a card bound after
            // a hidden score would otherwise stay hidden.
            if (item.isHideScore()) {
                findViewById<TextView>(R.id.tvScore).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvScore).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvScore).text = item.score
            }
            findViewById<TextView>(R.id.tvEpisodeNum).text = item.showEpisodeNum

            // Null or empty cornerUrl hides the mark, again set both ways for recycled views.
            if (item.cornerUrl.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.ivMark).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.ivMark).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivMark).glideLoad(item.cornerUrl)
                findViewById<ImageView>(R.id.ivMark).applyCornerUrl(item.cornerUrl)
            }
            // Follows focus at bind time so a recycled card does not keep its previous bottom
            // layer state.
            findViewById<ImageView>(R.id.bottomLay).visibility = if (hasFocus()) View.VISIBLE else View.GONE

            onFocusChangeListener = this@EpisodeAdapter
            setOnClickListener(this@EpisodeAdapter)
            observeLongClickEvent(holder.itemView)

            // Item and position are stored as tags so code given only the view can recover them.
            tag = item
            setTag(R.id.position, position)
        }
    }

    class EpisodeViewHolder(itemView: View, width: Int, height: Int, imgH: Int) :
        TvViewHolder(itemView, width, height) {
        init {
            itemView.findViewById<ShapeableImageView>(R.id.ivCover).layoutParams =
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    imgH
                )
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * Lazy, so each size is converted once per adapter, on the first onCreateViewHolder.
     */
    val imageHeight by lazy { dpToPx(424) }
    val itemWidth by lazy { dpToPx(250) }
    val itemHeight by lazy { dpToPx(374) }
}
