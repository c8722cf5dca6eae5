/*
 * Counts calls to onHomeResume and logs each one with the gap since the previous call. For
 * example, resumes at 1000 and 4000 ms log "after 3000ms" for the second, while the first call
 * logs "first".
 */
package utils

import android.os.SystemClock
import com.blankj.utilcode.util.LogUtils

/**
 * 记录首页回到前台的次数与间隔，写到日志。
 */
object ResumeMonitor {
    private var resumeCount = 0
    private var lastResumeAt = 0L

    @Synchronized
    fun onHomeResume() {
        val now = SystemClock.elapsedRealtime()
        resumeCount++
        LogUtils.dTag("ResumeMonitor", "home resume #$resumeCount", if (lastResumeAt > 0) "after ${now - lastResumeAt}ms" else "first")
        lastResumeAt = now
    }
}
