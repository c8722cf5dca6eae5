/*
 * Binds a mutable list of catalog entries into fixed-size episode cards for a RecyclerView.
 * onCreateViewHolder inflates the item layout and wraps it in a holder carrying the lazily
 * computed 254×450 dp size. onBindViewHolder then fills the cover, title, score, episode text and
 * corner mark from the entry at that position. The adapter makes itself the focus and click
 * listener of each card and stores the entry in the view's tag, so one handler serves all cards.
 * getItemCount reads the same data list, so changes to data need a notify call before the list
 * redraws.
 */
package app.adapter2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.device.applyCornerMark
import app.device.dpToPx
import com.google.android.material.imageview.ShapeableImageView
import com.veldato.ralnono.data.rsp.EpisodeListRsp
import com.veldato.tvlog.R
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.recyclerview.TvViewHolder
import com.veldato.ui.recyclerview.VBaseAdapter
import com.veldato.ui.util.glideLoad
import com.veldato.ui.widget.MarqueeTextView

class EpisodeAdapter(
    var data: MutableList<EpisodeListRsp.CatalogInfo> = mutableListOf()
) : VBaseAdapter<EpisodeAdapter.EpisodeViewHolder>() {
    //对数据进行填充的尺寸
    private val width by lazy { dpToPx(254) }
    private val height by lazy { dpToPx(450) }
    //用于显示布局文件，将他们填充到ViewHolder中
    override fun onBindViewHolder(
        holder: EpisodeViewHolder,
        position: Int
    ) {
        //数据，拿出传入的数据中的某个数据。若说传入的数据是今日新闻。则此处的catlog类似于今日新闻中的某个文章
        val catlog = data[position]
        holder.itemView.apply {
            findViewById<ShapeableImageView>(R.id.ivCover).glideLoad(catlog.picV, R.drawable.pic_loading_v)
            findViewById<MarqueeTextView>(R.id.tvTitle).text = catlog.episodeCn
            findViewById<TextView>(R.id.tvScore).text = catlog.score
            findViewById<TextView>(R.id.tvEpisode).text = catlog.showEpisodeNum
            findViewById<ImageView>(R.id.ivMark).applyCornerMark(catlog.vip)
            // Both listeners point at this adapter rather than per-card lambdas, so the handler
            // has to identify the card through the tag set next.
            onFocusChangeListener = this@EpisodeAdapter
            setOnClickListener(this@EpisodeAdapter)
            tag = catlog
            setFocusBorder(FocusBorderType.RoundRect)
        }
    }
    //创建ViewHolder
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): EpisodeViewHolder {
        // The layout is inflated without a parent, so the root's XML layout params are not
        // applied; the holder receives width and height explicitly instead.
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_episode,
            null
        )
        return EpisodeViewHolder(itemView, width, height)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class EpisodeViewHolder(itemView: View, width: Int, height: Int) : TvViewHolder(
        itemView,
        width,
        height
    )
}
