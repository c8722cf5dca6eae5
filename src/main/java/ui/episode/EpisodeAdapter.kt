/*
 * Presenter for episode number buttons. Outside code sets selectedEpisode, and each bind compares
 * it with the item's episodeNum to mark the selected button and show the playing indicator. A
 * change of selection reaches the views only when items are rebound. A button that holds focus
 * keeps its tab state, and only its playing indicator is updated.
 */
package ui.episode

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.veldato.ralnono.business.player.view.VideoEpisodeContentBtn
import com.veldato.players.palyer.core.model.EpisodeInfo
import com.veldato.tvlog.R
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.setNumFontSafe
import androidx.leanback.widget.Presenter

class EpisodeAdapter : Presenter() {

    var defaultEpisodeNum = "1"
    /**
     * Holds an episode number, not a list position. A value of 0 is turned into 1 during the bind
     * of any unfocused item.
     */
    private var selectedEpisode = 1

    fun getSelectedEpisode(): Int {
        return selectedEpisode
    }

    fun setSelectedEpisode(num: Int) {
        this.selectedEpisode = num
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.holder_episode_content_layout, parent, false)
        return EpisodeViewHolder(view)
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
    }

    class EpisodeViewHolder(view: View) : Presenter.ViewHolder(view) {

        val mTvEpisodeContent: TextView = view.findViewById(R.id.mTvEpisodeContent)
        val ivCornerMark: ImageView = view.findViewById(R.id.ivCornerMark)
        val ivPlaying: ImageView = view.findViewById(R.id.ivPlaying)

        init {
            mTvEpisodeContent.setNumFontSafe()
        }

        /**
         * The inflated root must be a VideoEpisodeContentBtn, or this cast throws when the holder
         * is created.
         */
        val episodeBtn: VideoEpisodeContentBtn = view as VideoEpisodeContentBtn

    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        if (item !is EpisodeInfo) return
        val episodeNum = item.episodeNum.toString()
        if (episodeNum.isNotEmpty()) {
            val tabHolder = viewHolder as EpisodeViewHolder
            // For contentType 2 a fixed one-character prefix goes before the number. For example,
            // episode 3 shows that character followed by "3", while other types show just "3".
            if (item.contentType == 2) {
                tabHolder.mTvEpisodeContent.text = "\u9884" + episodeNum
            } else {
                tabHolder.mTvEpisodeContent.text = episodeNum
            }

            val itemView = viewHolder.view as VideoEpisodeContentBtn
            // Stores the episode on the button under tag_item, so code holding only the view can
            // read it back.
            itemView.setTag(R.id.tag_item, item)
            if ((item.cornerUrl?.isNotEmpty()) == true) {
                tabHolder.ivCornerMark.visibility = View.VISIBLE
                tabHolder.ivCornerMark.glideLoad(item.cornerUrl)
            } else {
                tabHolder.ivCornerMark.visibility = View.GONE
            }

            // Tab state is left alone for a focused button, so a rebind does not overwrite its
            // focused look.
            if (!viewHolder.view.isFocused) {
                // For example, if selectedEpisode is 0 and the item's episodeNum is 1, it becomes
                // 1. That item is then set to SELECT with the playing icon shown.
                if (selectedEpisode == 0) {
                    selectedEpisode = 1
                }
                if (selectedEpisode == item.episodeNum) {
                    tabHolder.episodeBtn.setState(VideoEpisodeContentBtn.TabState.SELECT)
                    itemView.setPlayingShow(true)
                    itemView.setPlayingFocus(false)
                } else {
                    tabHolder.episodeBtn.setState(VideoEpisodeContentBtn.TabState.NONE)
                    itemView.setPlayingShow(false)
                }
            }
            // Runs for focused and unfocused buttons alike, so the playing icon follows the
            // selection even when the tab state is not touched.
            if (selectedEpisode == item.episodeNum) {
                itemView.setPlayingShow(true)
            } else {
                itemView.setPlayingShow(false)
            }
        }
    }
}
