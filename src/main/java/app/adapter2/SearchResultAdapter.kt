/*
 * Renders search results as 546×348 dp cards built from SearchItemView. Each card shows a cover,
 * title, score, actors, a year-and-episode line and a VIP corner mark. The adapter is the focus
 * and click listener for every card and keeps the entry and its position in the view's tags. The
 * score icon's visibility is decided from the card's focus at bind time.
 */
package app.adapter2

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.device.applyCornerMark
import app.device.dpToPx
import com.veldato.tvlog.R
import com.veldato.ralnono.data.rsp.EpisodeListRsp
import com.veldato.ralnono.widget.rc.SimpleRcImageView
import com.veldato.ralnono.widget.search.SearchItemView
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.recyclerview.VBaseAdapter
import com.veldato.ui.util.glideLoad

class SearchResultAdapter(
    var data: MutableList<EpisodeListRsp.CatalogInfo> = mutableListOf()
) : VBaseAdapter<SearchResultAdapter.SearchResultViewHolder>() {

    private val width by lazy { dpToPx(546) }
    private val imageHeight by lazy { dpToPx(250) }
    private val height by lazy { dpToPx(348) }

    override fun getItemCount(): Int {
        return data.size
    }

    class SearchResultViewHolder(itemView: View, width: Int, height: Int, imgH: Int) : TvViewHolder(
        itemView,
        width,
        height
    )

    init {
        setHasStableIds(true)
    }
    override fun onBindViewHolder(
        holder: SearchResultViewHolder,
        position: Int
    ) {
        val catlog = data[position]
        holder.itemView.apply {
            findViewById<SimpleRcImageView>(R.id.ivCover).glideLoad(catlog.picV)
            findViewById<TextView>(R.id.tvTitle).text = catlog.episodeCn
            findViewById<TextView>(R.id.tvScore).text = catlog.score
            findViewById<TextView>(R.id.tvActor).text = "主演: ${catlog.actors}"
            // A year of 0 counts as missing. With showEpisodeNum "12", year 0 gives just "12",
            // while year 5 gives "5·12".
            findViewById<TextView>(R.id.tvEpisode).text =
                if ( catlog.year !=0) "${catlog.year}" + "·" +"${catlog.showEpisodeNum}"
                else "${catlog.showEpisodeNum}"
            // hasFocus() is read while binding. A card rebound while it holds focus keeps the
            // score icon visible, and one bound unfocused starts with it hidden.
            findViewById<ImageView>(R.id.ivScore).visibility =
                if (hasFocus()) View.VISIBLE else View.GONE
            onFocusChangeListener = this@SearchResultAdapter
            setOnClickListener(this@SearchResultAdapter)
            tag = catlog
            setTag(R.id.position, position)
            findViewById<ImageView>(R.id.ivMark).applyCornerMark(catlog.vip)
            setFocusBorder(FocusBorderType.BlueRoundRect)
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SearchResultViewHolder {
        // parent.context is used so the view picks up the RecyclerView's theme.
        val view = SearchItemView(parent.context)
        return SearchResultViewHolder(view, width, height, imgH = height)
    }

}
