/*
 * Suspending lookup of one episode's watch history by episode number; the result type allows null.
 */
package com.veldato.ralnono.business.player

import app.cache.EpisodeWatchHistory
import app.cache.getEpisodeWatchHistoryDao

/**
 * 按当前集编号从本地库查询该集的观看记录。
 */
internal class FetchEpisodeInfo(private val currentEpisodeNo: String) {

    suspend operator fun invoke(): EpisodeWatchHistory? =
        getEpisodeWatchHistoryDao().getByEpisodeNo(currentEpisodeNo)
}
