/*
 * Sends a vod_click event for search_result_page with the given label and detail; the other
 * arguments are fixed.
 */
package com.veldato.ralnono.business.player

import com.veldato.ralnono.MainApplicationLike
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi

internal fun LogSearchResultClick(label: String, detail: String) {
    MddLogApi.eventDot(MainApplicationLike.application(), 2, "search_result_page", "vod_click", label, LogDataUtil.defaultValue(), "", detail)
}
