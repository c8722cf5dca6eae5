/*
 * Counts started activities under a lock and combines that count with PowerManager's interactive
 * state into an AccountRefreshEnvironmentSnapshot. The count rises in activityStarted and falls in
 * activityStopped, and snapshot reads it under the same lock.
 */
package app.account

import android.content.Context
import android.os.Build
import android.os.PowerManager
import com.blankj.utilcode.util.Utils

/** App 进程级活动状态，用于判断后台刷新 token 是否应该执行。*/
object ActivityMonitor {
    private val lock = Any()

    /** 当前在屏幕上可见的 Activity 数量（Started 状态）。*/
    var startedActivityCount = 0

    fun activityStarted() {
        synchronized(lock) {
            startedActivityCount++
        }
    }

    fun activityStopped() {
        synchronized(lock) {
            // The count is floored at zero, so a stop with no matching start leaves it at 0 rather
            // than -1.
            startedActivityCount = (startedActivityCount - 1).coerceAtLeast(0)
        }
    }

    /**
     * 获取当前可见状态快照：Activity 计数和 PowerManager 屏幕交互状态。
     * 取不到 PowerManager 时视为屏幕可交互。
     */
    fun snapshot(context: Context = Utils.getApp()): AccountRefreshEnvironmentSnapshot {
        val activityCount = synchronized(lock) { startedActivityCount }
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
        val screenInteractive = when {
            // With no PowerManager the screen counts as interactive, so only the activity count
            // can mark the app as background.
            powerManager == null -> true
            // isInteractive is used on KITKAT_WATCH and later; older versions fall back to the
            // deprecated isScreenOn.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH -> powerManager.isInteractive
            else -> @Suppress("DEPRECATION") powerManager.isScreenOn
        }
        return AccountRefreshEnvironmentSnapshot(startedActivityCount = activityCount, screenInteractive = screenInteractive)
    }
}
