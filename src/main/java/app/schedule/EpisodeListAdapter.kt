/*
 * Shows schedule episodes as poster cards. Each holder wraps a FilterEpisodeItemView whose cover
 * is resized to a fixed image height. Binding fills the cover, title, score, episode number and an
 * optional mark image from the item. The adapter sets itself as each card's focus and click
 * listener, routes long clicks through observeLongClickEvent, and stores the item and its position
 * as view tags.
 */
package app.schedule

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.device.dpToPx

import com.google.android.material.imageview.ShapeableImageView
import com.veldato.ralnono.data.rsp.ScheduleResult
import com.veldato.ralnono.widget.filter.FilterEpisodeItemView
import com.veldato.tvlog.R
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.recyclerview.VBaseAdapter
import com.veldato.ui.util.glideLoad
import com.veldato.ui.widget.MarqueeTextView

class EpisodeListAdapter(
    items: MutableList<ScheduleResult> = arrayListOf()
) : VBaseAdapter<EpisodeListAdapter.EpisodeViewHolder>() {

    /**
     * Sizes are converted once, on first use: a card 250 dp wide and 424 dp tall (250 + 174), with
     * a 374 dp cover.
     */
    private val itemWidth by lazy { dpToPx(250) }
    private val itemHeight by lazy { dpToPx(250+174) }
    private val imageHeight by lazy { dpToPx(374) }

    /**
     * init assigns the constructor list by reference, so data exposes the same list that
     * getItemCount counts.
     */
    private var items: MutableList<ScheduleResult> = arrayListOf()

    val data get() = items

    init {
        setHasStableIds(true)
        items?.let {
            this.items = items
        }
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.run {
            val sview = findViewById<ShapeableImageView>(R.id.v_cover)
            sview.glideLoad(item.picV, 2131231479)
            val cTv = findViewById<MarqueeTextView>(R.id.tvTitle)
            cTv.text = item.episodeCn
            //如果隐藏了分数，就不显示出来了
            if (item.isHideScore()) {
                findViewById<TextView>(R.id.tvScore).visibility = View.GONE
            }else {
                // Visibility is set in both branches because a recycled card may still be hidden
                // from an earlier item.
                findViewById<TextView>(R.id.tvScore).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvScore).text =
                    item.score
            }
            findViewById<TextView>(2131428803).text = item.showEpisodeNum
            //markUrl
            if (item.markUrl.isNullOrEmpty()) {
                findViewById<ImageView>(R.id.v_cover_kx).visibility = View.GONE
            }else {
                findViewById<ImageView>(R.id.v_cover_kx).visibility = View.VISIBLE

                findViewById<ImageView>(R.id.v_cover_kx).glideLoad(item.markUrl)
            }
            //只在获得焦点时显示背景
            val bgView = findViewById<ImageView>(R.id.layoutPoster)
            // Focus is read only at bind time, so a card rebound while focused keeps its
            // background; later focus changes go to the adapter's listener set below.
            bgView.visibility = if(hasFocus()) View.VISIBLE else View.GONE
            holder.itemView.also {
                it.onFocusChangeListener = this@EpisodeListAdapter
                it.setOnClickListener(this@EpisodeListAdapter)
                // Long clicks go through the base adapter's observeLongClickEvent instead of a
                // listener set here.
                observeLongClickEvent(it)
            }
            holder.itemView.run {
                setTag(item)
                // The position is stored under a keyed tag next to the item, so a handler that
                // receives only the view can recover both.
                setTag(2131427434, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val view = FilterEpisodeItemView(parent.context)
        return EpisodeViewHolder(view, itemWidth, itemHeight, imageHeight)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * imgH is read only here, when the holder is created, so the cover height is fixed for the
     * holder's lifetime.
     */
    class EpisodeViewHolder(itemView: View,width: Int,height: Int,imgH: Int) :
        TvViewHolder(itemView,width, height) {
        init {
            //重新设置cover的宽高
            val cover = itemView.findViewById<ShapeableImageView>(R.id.v_cover)
            // -1 is MATCH_PARENT, so the cover fills the card's width and takes imgH as its
            // height, using new params in place of the inflated ones.
            val p = ConstraintLayout.LayoutParams(-1, imgH)
            cover.layoutParams = p
        }
    }
}
