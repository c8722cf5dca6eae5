/*
 * Writes the duration for episodeNo through the watch history DAO; it can only be called from a
 * coroutine.
 */
package com.veldato.ralnono.business.player

import app.cache.getEpisodeWatchHistoryDao

private class SuspendDispatchCoroutine(
    private val duration: Int,
    private val episodeNo: String,
) {
    suspend fun run() {
        getEpisodeWatchHistoryDao().updateTotalDuration(duration, episodeNo)
    }
}
