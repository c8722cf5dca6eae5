/*
 * Shows a list of RecommendRes items as TV cards inflated from item_recommend2, each holder built
 * with 250 by 440 dp converted to pixels. Binding loads the cover with a placeholder and fills the
 * title, score, episode count and VIP corner mark. It then registers the adapter itself as focus
 * and click listener and stores the item in the view tag, so one shared handler can tell which
 * item was used. Callers change the public data list directly.
 */
package app.recommend2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.device.applyCornerMark
import app.device.dpToPx
import com.google.android.material.imageview.ShapeableImageView
import com.veldato.ralnono.data.rsp.RecommendRes
import com.veldato.tvlog.R
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.recyclerview.VBaseAdapter
import com.veldato.ui.util.glideLoad
import com.veldato.ui.widget.MarqueeTextView

class RecommendAdapter(
    val data: MutableList<RecommendRes> = mutableListOf()
) :
    VBaseAdapter<RecommendAdapter.RecommendViewHolder>() {


    class RecommendViewHolder(itemView: View, width: Int, height: Int) : TvViewHolder(itemView,width,height)

    /**
     * Lazy, so the dp to pixel conversion runs once, on first holder creation.
     */
    private val widthPx by lazy { dpToPx(250) }

    private val heightPx by lazy { dpToPx(440) }

    override fun getItemCount(): Int {
        return data.size
    }


    override fun onBindViewHolder(holder: RecommendViewHolder, position: Int) {
        val res = data[position]
        val itemView = holder.itemView
        val ivCover = itemView.findViewById<ShapeableImageView>(R.id.ivCover)
        ivCover.glideLoad(res.titleUrl, R.drawable.image_placeholder)
        itemView.findViewById<MarqueeTextView>(R.id.tvTitle).text = res.title
        val score = itemView.findViewById<TextView>(R.id.tvScore)
        // A null, empty or "0" score shows blank; "8.5" is shown as is, and "0.0" is shown because
        // it is not equal to "0".
        if (res.score.isNullOrEmpty() || res.score == "0") {
            // Set explicitly so a recycled view does not keep an earlier item's score.
            score.text = ""
        } else {
            score.text = res.score
        }

        itemView.findViewById<TextView>(R.id.tvShowEpisodeNum).text = res.showEpisodeNum
        val cornerView = itemView.findViewById<ImageView>(R.id.ivMark)
        cornerView.applyCornerMark(res.isVip)
        itemView.onFocusChangeListener = this
        itemView.setOnClickListener(this)
        // Click and focus callbacks read the bound RecommendRes back from this tag.
        itemView.tag = res
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder {
        // No parent is passed, so the root's XML layout_ attributes do not become layout params;
        // the holder receives the pixel size instead.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_recommend2, null)
        return RecommendViewHolder(itemView,widthPx, heightPx)
    }
}
