/*
 * Records app start and exit on "init_page": reportInit stamps a start time that reportExit reads
 * to log the session length in whole seconds, then calls MddLogApi.uploadLogInfos.
 */
package app.analytics

import android.os.SystemClock

import app.device.logEvent

import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi

class AppLifecycleLogs {
    companion object AppLifecycleEvents {
        private var startTime = 0L

        fun reportInit() {
            startTime = SystemClock.elapsedRealtime()
            val extra =LogDataUtil.defaultValue()
            logEvent("init_page","init","-1",extra)
        }

        fun reportExit() {
            // If reportInit never ran, startTime is still 0, so this yields seconds since boot.
            val duration = ((SystemClock.elapsedRealtime() - startTime)/1000).toString()
            val extra =LogDataUtil.defaultValue()
            logEvent("init_page","exit",duration,extra)
            MddLogApi.uploadLogInfos()
        }
    }
}
