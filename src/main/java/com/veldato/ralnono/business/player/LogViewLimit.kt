/*
 * Records a vod_view_limit event on drama_detail_page with the given label, which may be null.
 */
package com.veldato.ralnono.business.player

import com.veldato.ralnono.MainApplicationLike
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi

internal fun logViewLimit(label: String?) {
    MddLogApi.eventDot(MainApplicationLike.application(), "drama_detail_page", "vod_view_limit", label, LogDataUtil.defaultValue())
}
