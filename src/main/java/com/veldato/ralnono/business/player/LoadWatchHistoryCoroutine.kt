/*
 * Fetches the stored watch history for one episode number, returning the DAO's nullable result
 * unchanged; no caching or fallback happens here.
 */
package com.veldato.ralnono.business.player

import app.cache.EpisodeWatchHistory
import app.cache.getEpisodeWatchHistoryDao

/**
 * 读取当前剧集的观看历史（若存在）。
 *
 * - 根据当前剧集 ID 查询 `EpisodeWatchHistory`。
 * - 由调用方决定是否基于该历史生成 `SdkStartModel` 或走详情默认选择。
 */
internal class LoadWatchHistoryCoroutine(
    private val currentEpisodeNo: String
) {
    suspend operator fun invoke(): EpisodeWatchHistory? =
        getEpisodeWatchHistoryDao().getByEpisodeNo(currentEpisodeNo)
}
