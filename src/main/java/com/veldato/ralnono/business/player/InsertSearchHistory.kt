/*
 * Saves a search keyword to the history store, stamped with System.currentTimeMillis(), inside
 * SafeRunner.runOrFalse under a fixed label.
 */
package com.veldato.ralnono.business.player

import app.cache.SafeRunner
import app.cache.SearchHistory
import app.cache.getSearchHistoryDao

internal suspend fun InsertSearchHistory(keyword: String) {
    SafeRunner.runOrFalse("VideoDetailActivity.insertSearchHistory") {
        getSearchHistoryDao().insert(
            SearchHistory(
                searchKeyWord = keyword,
                lastUpdateTime = System.currentTimeMillis()
            )
        )
    }
}
