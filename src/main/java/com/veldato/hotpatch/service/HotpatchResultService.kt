/*
 * Tinker result service that reacts when a patch attempt ends. onPatchResult kills the
 * patch-service process first, then on success deletes the raw patch file and, if checkIfNeedKill
 * agrees, asks Hotpatch.callback on the main thread whether to skip the kill; otherwise it polls
 * every 3 seconds and kills its own process once the app is in the background. On failure with an
 * exception, the callback's onFail runs on the main thread. Each callback notice clears
 * Hotpatch.callback afterwards. Background state comes from activity lifecycle callbacks
 * registered in onCreate and removed in onDestroy.
 */
package com.veldato.hotpatch.service

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import com.tencent.tinker.lib.service.DefaultTinkerResultService
import com.veldato.hotpatch.Hotpatch
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import com.tencent.tinker.lib.service.PatchResult
import com.tencent.tinker.lib.util.TinkerLog
import com.tencent.tinker.lib.util.TinkerServiceInternals
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class HotpatchResultService : DefaultTinkerResultService() {

    private val TAG = "Tinker.HotpatchResultService"

    /**
     * Shared between main-thread lifecycle events that write isAppBackground and the polling loop
     * that reads it.
     */
    private val activityCallbacks = MyActivityLifecycleCallbacks()

    override fun onCreate() {
        super.onCreate()
        // Activities resumed before this point send no event, which is why waitToKillApp also asks
        // ActivityManager directly.
        application.registerActivityLifecycleCallbacks(activityCallbacks)
    }

    override fun onDestroy() {
        super.onDestroy()
        application.unregisterActivityLifecycleCallbacks(activityCallbacks)
    }

    override fun onPatchResult(result: PatchResult?) {

        if (result == null) {
            TinkerLog.e(TAG, "hotpatch result is null, fail to apply patch!!!!")
            return
        }
        TinkerLog.i(TAG, "hotpatch result: $result")
        TinkerLog.i(TAG, "killed app")
        // Runs before either branch, whatever the result.
        TinkerServiceInternals.killTinkerPatchServiceProcess(applicationContext)

        if (result.isSuccess) {
            handleSuccess(result)
        } else {
            handleFail(result)
        }

    }



    private fun handleSuccess(result: PatchResult) {

        // runBlocking holds the calling thread until killApp returns, and waitToKillApp returns
        // only by killing the process, so a kill path blocks here while the app stays in the
        // foreground.
        runBlocking {
            TinkerLog.i(TAG, "success to hotpatch")
            //删除热修复补丁包
            val rawPatchFilePath = result.rawPatchFilePath
            TinkerLog.i(TAG, "delete hotpatch ：$rawPatchFilePath")
            deleteRawPatchFile(File(rawPatchFilePath))
            // When the inherited check returns false, the patch file is still deleted but no kill
            // happens.
            if (checkIfNeedKill(result)) {

                killApp()
            } else {
                TinkerLog.i(TAG, "The hotpatch is last version!!!")
            }
        }


    }

    private suspend fun killApp() {

        TinkerLog.i(TAG, "handle kill app")
        // Defaults to killing: only a callback whose onSuccess returns true turns it off; with no
        // callback set, polling always starts.
        val killAppFlag = AtomicBoolean(true)
        val callback = Hotpatch.callback
        if (callback != null) {
            // join makes the flag read below wait for the main-thread callback.
            GlobalScope.launch(Dispatchers.Main) {
                //通知热修复结果
                killAppFlag.set(!callback.onSuccess())
                Hotpatch.callback = null
            }.join()

        }
        if (killAppFlag.get()) {
            TinkerLog.i(
                TAG,
                "Execute 3-second polling. When the application is in the background, kill the logic of the app"
            )
            waitToKillApp()
        } else {
            TinkerLog.w(
                TAG,
                "The logic of killing the application when the application is in the background without 3-second polling"
            )
        }


    }

    /**
     * 每隔3秒检查一次，应用进入后台后杀死进程
     */
    private suspend fun waitToKillApp() {
        val delayMillis = 3000L
        // Seeds the flag, since lifecycle events only change it on later pauses or resumes; an app
        // already in the background is killed on the first pass.
        if (!isAppInForeground()) {
            activityCallbacks.isAppBackground = true
        }
        while (true) {
            when {
                activityCallbacks.isAppBackground -> {
                    TinkerLog.i(TAG, "The app is in the background, then kill it")
                    // Ends the process this service runs in.
                    Process.killProcess(Process.myPid())
                    return
                }
                else -> {
                    TinkerLog.i(
                        TAG,
                        "Waiting to kill app when it is in the background after 3-second"
                    )
                    delay(delayMillis)
                }
            }
        }
    }

    private fun isAppInForeground(): Boolean {
        val info = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(info)
        // Any importance other than foreground, such as visible or service, counts as not
        // foreground.
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }

    private fun handleFail(result: PatchResult) {

        TinkerLog.w(TAG, "fail to handle patch：${result.e}")

        val exception = result.e
        // With a null exception the callback is neither notified nor cleared.
        if (exception != null) {
            // Not joined, so handleFail returns before onFail runs.
            GlobalScope.launch(Dispatchers.Main) {
                //通知热修复结果
                Hotpatch.callback?.onFail(exception)
                Hotpatch.callback = null
            }
        }

    }

    /**
     * 监听应用的前后台
     */
    class MyActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        /**
         * Written by delayed main-thread posts and read by waitToKillApp.
         */
        internal var isAppBackground = false
        private val handler = Handler(Looper.getMainLooper())
        private val delayMillis: Long = 500
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            // Each event cancels the pending post, so only the last pause or resume within 500 ms
            // counts: moving from activity A to B pauses A and resumes B inside the window, so the
            // flag never turns true.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({ isAppBackground = false }, delayMillis)
        }

        override fun onActivityPaused(activity: Activity) {
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({ isAppBackground = true }, delayMillis)
        }

        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

}
