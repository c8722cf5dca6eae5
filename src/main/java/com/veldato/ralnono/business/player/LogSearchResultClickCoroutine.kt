/*
 * Sends a search_result_page vod_click event built from the caller's label and detail strings.
 */
package com.veldato.ralnono.business.player

import com.veldato.ralnono.MainApplicationLike
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi

/**
 * 上报“搜索结果点击”事件。
 *
 * @param label 事件的 label
 * @param detail 事件的 detail
 */
internal class LogSearchResultClickCoroutine(
    private val label: String,
    private val detail: String
) {
    suspend operator fun invoke() {
        // Unlike the search click, the last slot carries detail; the one before it stays empty.
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            2,
            "search_result_page",
            "vod_click",
            label,
            LogDataUtil.defaultValue(),
            "",
            detail
        )
    }
}
