/*
 * Sends one fixed drama_detail_page event per invoke, the try counterpart of the commit event,
 * varying only by label.
 */
package com.veldato.ralnono.business.player

import com.veldato.ralnono.MainApplicationLike
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi

/**
 * 记录“加载错误 - 尝试”事件。
 */
internal class LogLoadErrorTryCoroutine(
    private val label: String
) {
    /** 协程执行入口：向日志 SDK 上报事件。 */
    suspend operator fun invoke() {
        // Uses the application context and the SDK's default value rather than any caller data.
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            "drama_detail_page",
            "vod_load_err_try_click",
            label,
            LogDataUtil.defaultValue()
        )
    }
}
