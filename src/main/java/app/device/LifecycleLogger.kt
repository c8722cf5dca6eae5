/*
 * Logs every activity lifecycle callback with the class's simple name and hash code, so separate
 * instances of one screen can be told apart in the log. It also keeps ActivityStack in step,
 * pushing on create and removing on destroy. On each resume it passes the application context to
 * WorkManagerBootstrap.initOrDefer and TelnoZaUploader.flushPendingRecords. It only takes effect
 * once registered through Application.registerActivityLifecycleCallbacks.
 */
package app.device

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.util.WorkManagerBootstrap
import app.telnoza.TelnoZaUploader

/**
 * 全局 Activity 生命周期日志记录器
 * 记录所有 Activity 的生命周期事件。
 */
class LifecycleLogger : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        LogUtils.d(
            "Lifecycle",
            "${activity.javaClass.simpleName} - onActivityCreated - ${activity.hashCode()}"
        )
        // Only AppCompatActivity instances fit the stack's type; other activities are logged but
        // never tracked.
        if (activity is AppCompatActivity) ActivityStack.instance.pushActivity(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        LogUtils.d(
            "Lifecycle",
            "${activity.javaClass.simpleName} - onActivityDestroyed - ${activity.hashCode()}"
        )
        // Removes by equality for any activity; one never pushed, or already taken out by
        // finishActivity, leaves the stack unchanged.
        ActivityStack.stack.remove(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        LogUtils.d(
            "Lifecycle",
            "${activity.javaClass.simpleName} - onActivityPaused - ${activity.hashCode()}"
        )
    }

    override fun onActivityResumed(activity: Activity) {
        LogUtils.d(
            "Lifecycle",
            "${activity.javaClass.simpleName} - onActivityResumed - ${activity.hashCode()}"
        )
        // Runs on every resume, not only the first, so both calls are made repeatedly during a
        // session.
        WorkManagerBootstrap.initOrDefer(activity.applicationContext)
        TelnoZaUploader.flushPendingRecords(activity.applicationContext)
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle
    ) {
        LogUtils.d(
            "Lifecycle",
            "${activity.javaClass.simpleName} - onActivitySaveInstanceState - ${activity.hashCode()}"
        )
    }

    override fun onActivityStarted(activity: Activity) {
        LogUtils.d(
            "Lifecycle",
            "${activity.javaClass.simpleName} - onActivityStarted - ${activity.hashCode()}"
        )
    }

    override fun onActivityStopped(activity: Activity) {
        LogUtils.d(
            "Lifecycle",
            "${activity.javaClass.simpleName} - onActivityStopped - ${activity.hashCode()}"
        )
    }
}
