/*
 * Saves watch history at position 0 for the current episode, using the first episode entry's total
 * duration; it skips when there is no entry or no video id.
 */
package com.veldato.ralnono.business.player

import qa.VideoDetailManager
import com.veldato.ralnono.data.rsp.EpisodeInfoRsp

internal class EpisodeReportCoroutine(
    private val rsp: EpisodeInfoRsp,
    private val activity: VideoDetailActivity,
) {
    fun run() {
        val info = rsp.episodeInfos?.getOrNull(0) ?: return
        val eNo = activity.currentVideoId ?: return
        VideoDetailManager.saveWatchHistory(
            eNo,
            activity.currentEpisodeNum,
            0,
            info.totalDuration,
            rsp,
        )
    }
}
