/*
 * Saves one search-history row, the keyword plus the current time in milliseconds, through the
 * search history DAO.
 */
package com.veldato.ralnono.business.player

import app.cache.SafeRunner
import app.cache.SearchHistory
import app.cache.getSearchHistoryDao

/**
 * 写入搜索历史。
 *
 * - 插入关键词与时间戳。
 */
internal class InsertSearchHistoryCoroutine(
    private val keyword: String
) {
    suspend operator fun invoke() {
        // The value returned by runOrFalse is dropped, so callers learn nothing of success.
        SafeRunner.runOrFalse("FullScreenVideoDetailActivity.insertSearchHistory") {
            getSearchHistoryDao().insert(
                SearchHistory(
                    keyword,
                    System.currentTimeMillis()
                )
            )
        }
    }
}
