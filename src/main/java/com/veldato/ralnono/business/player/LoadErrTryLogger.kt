/*
 * Sends one event dot on drama_detail_page with event vod_load_err_try_click, the given label and
 * the default log value, using the application.
 */
package com.veldato.ralnono.business.player

import com.veldato.ralnono.MainApplicationLike
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi

/**
 * 视频加载错误（vod_load_err）面板上"重试"按钮点击时的一条埋点。
 *
 * @param label 随埋点上报的标签
 */
class LoadErrTryLogger(private val label: String) {

    operator fun invoke() {
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            "drama_detail_page",
            "vod_load_err_try_click",
            label,
            LogDataUtil.defaultValue()
        )
    }
}
