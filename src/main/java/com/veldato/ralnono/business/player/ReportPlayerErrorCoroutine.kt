package com.veldato.ralnono.business.player

import app.diagnostics.AutoLogUploader

/**
 * 播放错误时的日志上报协程。
 *
 * - 不携带参数；内部以 "player_error" 调用 [AutoLogUploader.triggerUpload] 触发上报。
 */
internal class ReportPlayerErrorCoroutine {
    suspend operator fun invoke() {
        // Takes no arguments, so the upload is tagged only by "player_error".
        AutoLogUploader.triggerUpload("player_error")
    }
}
