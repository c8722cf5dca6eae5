/*
 * Suspending write of the given duration as the total duration stored for the matching episode
 * number.
 */
package com.veldato.ralnono.business.player

import app.cache.getEpisodeWatchHistoryDao

/**
 * 把时长写进对应剧集的本地记录。
 */
internal class ReportEpisodeProgress(private val duration: Int, private val episodeNo: String) {

    suspend operator fun invoke() {
        getEpisodeWatchHistoryDao().updateTotalDuration(duration, episodeNo)
    }
}
