/*
 * A suspending call that returns every watch-history row from the episode history DAO's getAll
 * query.
 */
package com.veldato.ralnono.business.home

import app.cache.EpisodeWatchHistory
import app.cache.getEpisodeWatchHistoryDao

class FetchWatchHistoryCoroutine {
    suspend operator fun invoke() : List<EpisodeWatchHistory> {
        return getEpisodeWatchHistoryDao().getAll()
    }
}
