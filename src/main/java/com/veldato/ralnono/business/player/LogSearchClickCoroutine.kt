/*
 * Sends a search_page search_click event whose label is the keyword given at construction.
 */
package com.veldato.ralnono.business.player

import com.veldato.ralnono.MainApplicationLike
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi

/**
 * 上报“搜索点击”事件。
 *
 * @param keyword 搜索关键词
 */
internal class LogSearchClickCoroutine(
    private val keyword: String
) {
    suspend operator fun invoke() {
        // Same overload as the search-result event, with both trailing string slots left empty.
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            2,
            "search_page",
            "search_click",
            keyword,
            LogDataUtil.defaultValue(),
            "",
            ""
        )
    }
}
