/*
 * Binds a list of episode collection results to fixed-size, focusable tiles built from
 * FilterEpisodeItemView. onCreateViewHolder gives each holder the lazily computed pixel sizes, and
 * onBindViewHolder fills the cover, title and corner mark from data[position]. The adapter itself
 * is set as each tile's focus and click listener. Bound views carry the item as their tag and the
 * position under R.id.tag_data.
 */
package episode

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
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

class CollectShortAdapter(var data: MutableList<EpisodeCollectionRsp.EpisodeCollectResult> = ArrayList()) :
    VBaseAdapter<CollectShortAdapter.EpisodeViewHolder>() {

    /**
     * Each size is converted from dp on first use and then reused by every holder.
     */
    private val itemWidthLazy = lazy { 440.dpToPx() }
    private val itemHeightLazy = lazy { 300.dpToPx() }
    private val imageHeightLazy = lazy { 248.dpToPx() }
    fun getImageHeight(): Int {
        return imageHeightLazy.value
    }

    fun getItemHeight(): Int {
        return itemHeightLazy.value
    }

    fun getItemWidth(): Int {
        return itemWidthLazy.value
    }
    class EpisodeViewHolder(itemView: View, width: Int, height: Int, imgH: Int) :
        TvViewHolder(itemView, width, height) {
        init {
            // Replaces the cover's layout params, so any earlier size or constraints on it are
            // dropped: the width fills the parent and the height is imgH (248dp from this
            // adapter).
            itemView.findViewById<ShapeableImageView>(R.id.ivCover).layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, imgH)
        }
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        val item = data[position]
        holder.itemView.apply {
            // 2131231479: placeholder drawable for the cover
            if (item.picH.isNullOrEmpty()) {
                findViewById<ShapeableImageView>(R.id.ivCover).glideLoad(item.picV, 2131231479)
            } else {
                findViewById<ShapeableImageView>(R.id.ivCover).glideLoad(item.picH, 2131231479)
            }

            findViewById<MarqueeTextView>(R.id.tvTitle).text = item.episodeCn
            findViewById<LinearLayout>(R.id.tvMark).isVisible = false

            // Visibility is set in both branches so a recycled view does not keep a mark left from
            // its previous item.
            if (item.cornerUrl.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.ivMark).isVisible = false
            } else {
                findViewById<ImageView>(R.id.ivMark).isVisible = true
                findViewById<ImageView>(R.id.ivMark).glideLoad(item.cornerUrl)
                findViewById<ImageView>(R.id.ivMark).applyCornerUrl(item.cornerUrl)
            }

            // The focus frame follows the view's current focus, since a recycled view may already
            // be focused.
            findViewById<ImageView>(R.id.imgEpiFocus).isVisible = hasFocus()
            onFocusChangeListener = this@CollectShortAdapter
            setOnClickListener(this@CollectShortAdapter)
            observeLongClickEvent(holder.itemView)
            tag = item
            setTag(R.id.tag_data, position)
        }
    }
    /**
     * The count reads the public data list, so the caller must notify the adapter after changing
     * or replacing it.
     */
    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val itemView =FilterEpisodeItemView(parent.context)
        return EpisodeViewHolder(itemView,getItemWidth(),getItemHeight(),getImageHeight())
    }

}
