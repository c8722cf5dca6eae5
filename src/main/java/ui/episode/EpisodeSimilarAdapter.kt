/*
 * Presenter for similar-content cards that accepts two item types, EpisodeSimilarInfo and
 * EpisodeVipInfo. Both are bound by reading the same fields and passing them to bindCard. bindCard
 * sets the title, cover with placeholder and corner mark, and installs a focus listener. That
 * listener shows or hides the play icon and forwards the event to focusListener. Every bound card,
 * whatever the item type, is tagged with play type 101.
 */
package ui.episode

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.device.applyCornerMark
import com.veldato.ralnono.data.rsp.EpisodeSimilarInfo
import com.veldato.ralnono.data.rsp.EpisodeVipInfo
import com.veldato.tvlog.R
import com.veldato.ui.util.glideLoad
import androidx.leanback.widget.Presenter

class EpisodeSimilarAdapter : Presenter() {

    var defaultNum = "1"
    /**
     * Looked up at focus time, so a listener set after binding still receives events from existing
     * cards.
     */
    var focusListener: SimilarFocusListener? = null

    fun bindCard(
        title: String,
        coverImageUrl: String,
        cornerImage: String?,
        vip: Int,
        vh: SimilarViewHolder
    ) {
        vh.tvTitle.text = title
        // Replaced on every bind and passes this adapter, so the companion function reads the
        // current focusListener.
        vh.view.setOnFocusChangeListener { v, hasFocus ->
            onItemFocusChange(vh, this, v, hasFocus)
        }
        // second argument is the placeholder drawable
        vh.ivCover.glideLoad(coverImageUrl, 2131231479)
        // The vip flag and cornerImage together go to applyCornerMark, which chooses what the mark
        // shows.
        vh.ivMark.applyCornerMark(vip, cornerImage)
    }


    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        // Cast before any type check, so only holders from this presenter's onCreateViewHolder may
        // be passed in.
        val panelBean = viewHolder as SimilarViewHolder
        if (item is EpisodeSimilarInfo) {
            panelBean.tvNum.text =item.showEpisodeNum
            panelBean.tvScore.text = item.score
            bindCard(item.episodeCn,item.picH,item.cornerUrl,item.vip,panelBean)
        } else if (item is EpisodeVipInfo) {
            panelBean.tvNum.text = item.showEpisodeNum
            panelBean.tvScore.text = item.score
            bindCard(item.episodeCn,item.picH,item.cornerUrl,item.vip,panelBean)
        }
        // Outside both type checks, so even an unmatched item gets the play-type tag 101.
        viewHolder.view.setTag(R.id.video_play_type, 101)
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.holder_episode_similar, parent, false)
        return SimilarViewHolder(view)
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
    }

    /**
     * Same view ids as the hot-episode holder, but inflated from holder_episode_similar.
     */
    class SimilarViewHolder(view: View) : Presenter.ViewHolder(view) {

        val tvScore: TextView = view.findViewById(R.id.tvScore)
        val tvNum: TextView = view.findViewById(R.id.tvNum)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val ivCover: ImageView = view.findViewById(R.id.ivCover)
        val ivIconPlay: ImageView = view.findViewById(R.id.ivIconPlay)
        val ivMark: ImageView = view.findViewById(R.id.ivMark)
    }

    interface SimilarFocusListener {
        fun onFocusChange(v: View, hasFocus: Boolean)
    }

    companion object {

        /**
         * Shows the play icon only while the card has focus, then calls the optional listener with
         * the card view and the focus flag.
         */
        private fun onItemFocusChange(
            vh: SimilarViewHolder,
            episodeAdapter: EpisodeSimilarAdapter,
            v: View,
            hasFocus: Boolean
        ) {
            if (hasFocus) {
                vh.ivIconPlay.visibility = View.VISIBLE
            } else {
                vh.ivIconPlay.visibility = View.GONE
            }
            episodeAdapter.focusListener?.onFocusChange(v, hasFocus)
        }
    }
}
