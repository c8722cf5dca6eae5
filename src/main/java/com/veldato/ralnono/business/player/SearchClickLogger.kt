/*
 * Sends a search_click event on search_page with the keyword as its label, through the eventDot
 * overload taking a leading 2 and two trailing empty strings.
 */
package com.veldato.ralnono.business.player

import com.veldato.ralnono.MainApplicationLike
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi

/**
 * 搜索页上的一条点击埋点，记录当前搜索词。
 *
 * @param keyword 当前搜索关键字
 */
class SearchClickLogger(private val keyword: String) {

    operator fun invoke() {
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
