/*
 * Each call asks AutoLogUploader to upload, tagged player_error.
 */
package com.veldato.ralnono.business.player

import app.diagnostics.AutoLogUploader

/**
 * 播放器出错时触发日志上传。
 */
internal class PlayerErrorLogger {

    operator fun invoke() {
        AutoLogUploader.triggerUpload("player_error")
    }
}
