/*
 * Shows a translucent dialog with one episode's title, score, area, year, label, actors and short
 * introduction. The caller passes the data to setEpisode before show, and onCreateView copies it
 * into the text views once, at inflation. show also records when the dialog was shown, for
 * getShowTime. dismissAllowingStateLoss drops the view references and the episode, so a reused
 * instance needs setEpisode again.
 */
package app.dialog

import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.EpisodeInfoRsp
import com.veldato.ui.widget.dialog.BaseTranslucentDialogFragment

class EpisodeIntroductionDialog : BaseTranslucentDialogFragment() {

    companion object

    private var rootView: View? = null

    private var titleView: TextView? = null
    private var scoreView: TextView? = null
    private var areaView: TextView? = null
    private var actorsView: TextView? = null
    private var introView: TextView? = null

    private var episode: EpisodeInfoRsp? = null

    /**
     * Milliseconds since boot, from SystemClock.elapsedRealtime, taken in show; it stays 0 until
     * the first show.
     */
    private var showTime: Long = 0L

    fun getShowTime(): Long = showTime

    fun setEpisode(bean: EpisodeInfoRsp) {
        episode = bean
    }

    /**
     * This also nulls the episode, so showing this instance again without setEpisode leaves the
     * text views unfilled.
     */
    fun clearViews() {
        rootView = null
        titleView = null
        scoreView = null
        areaView = null
        actorsView = null
        introView = null
        episode = null
    }

    override fun dismissAllowingStateLoss() {
        // With no fragment manager attached, nothing is cleared and the listener stays set.
        if (fragmentManager == null) {
            return
        }
        clearViews()
        onDismissListener = null
        super.dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = View.inflate(context, R.layout.dialog_episode_introduction, null)
        this.rootView = rootView
        titleView = rootView.findViewById(R.id.episode_introduction_title)
        scoreView = rootView.findViewById(R.id.episode_introduction_score)
        areaView = rootView.findViewById(R.id.episode_introduction_info)
        actorsView = rootView.findViewById(R.id.episode_introduction_actors)
        introView = rootView.findViewById(R.id.episode_introduction_intro)

        // Runs only if setEpisode came earlier. A missing score or short title gets a placeholder
        // text, and the score placeholder uses a muted color resource; a present score is painted
        // in a fixed blue.
        this.episode?.let { episode ->
            rootView.rootView?.run {
                titleView?.text = episode.episodeCn
                if (episode.score.isNullOrEmpty()) {
                    scoreView?.text = "暂无"
                    scoreView?.setTextColor(resources.getColor(R.color.color_FFFFFF66))
                } else {
                    scoreView?.text = episode.score
                    scoreView?.setTextColor(Color.parseColor("#00C1FF"))
                }

                // Joins the three values with middle dots; for example, area A, year Y and label L
                // give A·Y·L.
                areaView?.text = "${episode.area}·${episode.year}·${episode.label}"
                actorsView?.text = "主演:${episode.actors}"

                if (episode.shortTitle.isNullOrEmpty()) {
                    introView?.text = "简介: 暂无"
                } else {
                    introView?.text = "简介:${episode.shortTitle}"
                }
            }
        }

        return rootView
    }

    override fun onResume() {
        super.onResume()
    }

    fun show(manager: FragmentManager) {
        try {
            // Showing after state was saved, or after the manager was destroyed, would throw, so
            // the call is skipped.
            if (manager.isStateSaved || manager.isDestroyed) {
                return
            }
            // Removes any earlier add of this instance so it can be shown again through the same
            // manager; any exception in this sequence is only printed.
            manager.beginTransaction().remove(this).commitAllowingStateLoss()
            showTime = SystemClock.elapsedRealtime()
            super.show(manager, "EpisodeIntroductionDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
