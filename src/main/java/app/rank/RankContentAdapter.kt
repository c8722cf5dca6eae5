/*
 * Binds a mutable list of rank entries to fixed-size card views in a recycler list.
 * onCreateViewHolder builds each card with the lazily computed width and height, and
 * onBindViewHolder loads the cover, sets the rank number and stores the entry and its index on the
 * view. The adapter itself serves as the focus and click listener for every card.
 */
package app.rank

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.device.dpToPx
import com.google.android.material.imageview.ShapeableImageView
import com.veldato.ralnono.R
import com.veldato.ralnono.business.rank.view.RankListContentItemView
import com.veldato.ralnono.data.rsp.RankContentListRsp
import rank.RankMarkImageView
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.recyclerview.VBaseAdapter
import com.veldato.ui.util.glideLoad

class RankContentAdapter(
    var data: MutableList<RankContentListRsp> = arrayListOf()
) : VBaseAdapter<RankContentAdapter.RankContentViewHolder>() {

    /**
     * dpToPx runs on first use, so these pixel sizes follow the device density; only cardHeight is
     * visible outside the adapter.
     */
    private val imgHeight: Int by lazy {
        dpToPx(224)
    }
    val cardHeight: Int by lazy { dpToPx(236) }
    private val cardWidth: Int by lazy { dpToPx(402) }

    init {
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: RankContentViewHolder, position: Int) {
        val rankContentData = data[position]
        val itemView = holder.itemView
        itemView.findViewById<ShapeableImageView>(R.id.ivRankCover).glideLoad(rankContentData.picH, R.drawable.app_mplayer_error_img)
        // Set from focus at bind time, so a recycled card does not keep the highlight state of the
        // item it showed before.
        itemView.findViewById<ImageView>(R.id.img_rank_content_item_card).visibility =
            if (itemView.hasFocus()) View.VISIBLE else View.GONE
        itemView.run {
            // One listener object serves every card, so the tags set below are the only per-card
            // data the view carries.
            onFocusChangeListener = this@RankContentAdapter
            setOnClickListener(this@RankContentAdapter)
        }
        // Rank numbers start at one: position 0 shows 1, position 4 shows 5.
        itemView.findViewById<RankMarkImageView>(R.id.card_rank_content_item_logo).setNumber(position + 1)
        itemView.tag = rankContentData
        itemView.setTag(R.id.index, position)
    }

    override fun getItemCount(): Int = kotlin.run { data.size }


    class RankContentViewHolder(itemView: View, width: Int, height: Int, imgHeight: Int) : TvViewHolder(itemView, width, height)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankContentViewHolder {
        val itemView = RankListContentItemView(parent.context)
        return RankContentViewHolder(itemView, cardWidth, cardHeight, imgHeight)
    }
}
