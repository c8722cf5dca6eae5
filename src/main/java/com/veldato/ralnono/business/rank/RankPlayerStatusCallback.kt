/*
 * Follows one playback started by switchPlayback, bound to that entry's episode, URL and the list
 * position to move to next. When the player is prepared it hides the cover and panels, shows the
 * OK hint and reports the start. Completion and error both report the end and arm the list's
 * auto-scroll to nextPos.
 */
package com.veldato.ralnono.business.rank

import android.view.View
import app.analytics.RankLogs
import com.shuyu.gsyvideoplayer.listener.SimplePlayerStatusChangeCallback
import com.blankj.utilcode.util.LogUtils

internal class RankPlayerStatusCallback(
    private val activity: RankPlayActivity,
    private val episodeNo: String,
    private val playUrl: String,
    private val nextPos: Int,
) : SimplePlayerStatusChangeCallback() {
    override fun onPrepared() {
        LogUtils.eTag(activity.tag, "Player onPrepared")
        activity.setCoverVisible(false)
        activity.setPanelExpanded(false)
        // The OK hint is visible only while a video plays; completion and error hide it again.
        activity.binding.bottomHintText.visibility = View.VISIBLE
        val currentDuration = activity.player?.takeIf { it.isInPlayingState() }
            ?.duration ?: -1
        RankLogs.startEpisodeTimer(episodeNo)
        activity.reportPlayStart(episodeNo, playUrl, currentDuration, nextPos)
    }

    override fun onCompletion() {
        val currentDuration = activity.player?.takeIf { it.isInPlayingState() }
            ?.duration ?: -1
        activity.reportPlaybackEnd(nextPos, episodeNo, playUrl, currentDuration)

        activity.binding.bottomHintText.visibility = View.GONE
        if (activity.binding.rankingListRv.hasFocus()) {
            activity.setPanelExpanded(true)
        }
        LogUtils.eTag(activity.tag, "Player onCompletion nextPos:${nextPos}")
        // Moves on 500 ms after completion, while an error waits 10 s.
        activity.binding.rankingListRv.startAutoScroll(250 * 2, nextPos)
    }

    override fun onError(what: Int, extra: Int): Boolean {
        LogUtils.eTag(activity.tag, "Player onError" + what)
        activity.binding.bottomHintText.visibility = View.GONE
        activity.binding.rankingListRv.startAutoScroll(10 * 1000, nextPos)
        val currentDuration = activity.player?.takeIf { it.isInPlayingState() }
            ?.duration ?: -1
        activity.reportPlaybackEnd(nextPos, episodeNo, playUrl, currentDuration)
        // The error result itself is left to the base callback.
        return super.onError(what, extra)
    }

    override fun getNetSpeed(): String {
        return ""
    }

    override fun onPlayBegin() {
        LogUtils.eTag(activity.tag, "Player onPlayBegin")
    }
}
