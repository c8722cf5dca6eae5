/*
 * Logs traceroute diagnosis results, with failures as errors and finished output as debug, while
 * intermediate log lines are ignored.
 */
package com.veldato.ralnono.business.player

import diagnosis.DiagnosisListener
import com.blankj.utilcode.util.LogUtils

private class TracerouteLogListener : DiagnosisListener {
    override fun onLog(log: String) {}

    override fun onFailed(e: Exception) {
        LogUtils.e("VideoDetailActivity", "Traceroute onFailed : $e")
    }

    override fun onFinish(log: String) {
        LogUtils.d("VideoDetailActivity", "Traceroute onFinish : $log")
    }
}
