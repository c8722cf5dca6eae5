/*
 * Maps each stored watch-history entry with toWatchHistories and reports the whole list through
 * the activity's content view model in one suspending call.
 */
package com.veldato.ralnono.business.home

import app.cache.EpisodeWatchHistory

class SaveWatchHistoryCoroutine(
    private val watchHistory: List<EpisodeWatchHistory>,
    private val activity: HomeActivity
) {
    suspend operator fun invoke() {
        val list = watchHistory.map { it.toWatchHistories() }
        activity.contentViewModel.reportWatchHistories(list)
    }
}
