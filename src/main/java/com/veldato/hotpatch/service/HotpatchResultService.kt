package com.veldato.hotpatch.service

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import app.coroutine.CoroutineBuilders
import app.coroutine.CoroutineDelay
import app.coroutine.ProcessScope
import com.tencent.tinker.lib.service.DefaultTinkerResultService
import com.veldato.hotpatch.Hotpatch
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import app.coroutine.a1_2
import n7.a_2

class HotpatchResultService : DefaultTinkerResultService() {

    private val TAG = "Tinker.HotpatchResultService"

    /**
     * Registered in onCreate and removed in onDestroy, so background state is tracked only while
     * this service exists.
     */
    private val activityCallbacks = MyActivityLifecycleCallbacks()

    override fun onCreate() {
        super.onCreate()
        application.registerActivityLifecycleCallbacks(activityCallbacks)
    }

    override fun onDestroy() {
        super.onDestroy()
        application.unregisterActivityLifecycleCallbacks(activityCallbacks)
    }

    /**
     * A null result is only logged: no callback is told and the patch file is kept.
     */
    override fun onPatchResult(result: a_2?) {

        if (result == null) {
            p7.a_2.a(TAG, "hotpatch result is null, fail to apply patch!!!!")
            return
        }
        p7.a_2.b(TAG, "hotpatch result: $result")
        p7.a_2.b(TAG, "killed app")
        p7.b_2.e(applicationContext)

        if (result.isSuccess) {
            handleSuccess(result)
        } else {
            handleFail(result)
        }

    }



    private fun handleSuccess(result: a_2) {

        // runBlocking holds the calling thread until killApp returns. That can be until the
        // process is killed.
        CoroutineBuilders.runBlocking {
            p7.a_2.b(TAG, "success to hotpatch")
            //删除热修复补丁包
            val rawPatchFilePath = result.rawPatchFilePath
            p7.a_2.b(TAG, "delete hotpatch ：$rawPatchFilePath")
            // The raw patch file is removed on every success, whether or not a kill follows.
            deleteRawPatchFile(File(rawPatchFilePath))
            if (checkIfNeedKill(result)) {

                killApp()
            } else {
                p7.a_2.b(TAG, "The hotpatch is last version!!!")
            }
        }


    }

    private suspend fun killApp() {

        p7.a_2.b(TAG, "handle kill app")
        // Defaults to killing. Only a registered callback whose onSuccess returns true stops the
        // kill. join makes sure the flag is read after that answer.
        val killAppFlag = AtomicBoolean(true)
        val callback = Hotpatch.callback
        if (callback != null) {
            CoroutineBuilders.launch(ProcessScope.scope, a1_2.c()) {
                //通知热修复结果
                killAppFlag.set(!callback.onSuccess())
                // Cleared so the callback fires at most once.
                Hotpatch.callback = null
            }.join()

        }
        if (killAppFlag.get()) {
            p7.a_2.b(
                TAG,
                "Execute 3-second polling. When the application is in the background, kill the logic of the app"
            )
            waitToKillApp()
        } else {
            p7.a_2.c(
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
        // Leaves only by killing the process. While the app stays in the foreground, it polls
        // every 3000 ms without end.
        while (true) {
            when {
                activityCallbacks.isAppBackground -> {
                    p7.a_2.b(TAG, "The app is in the background, then kill it")
                    Process.killProcess(Process.myPid())
                    return
                }
                else -> {
                    p7.a_2.b(
                        TAG,
                        "Waiting to kill app when it is in the background after 3-second"
                    )
                    CoroutineDelay.delay(delayMillis)
                }
            }
        }
    }

    private fun handleFail(result: a_2) {

        p7.a_2.c(TAG, "fail to handle patch：${result.e}")

        val exception = result.e
        if (exception != null) {
            // Nothing is sent when the exception is null. The launch is not joined, so handleFail
            // returns at once.
            CoroutineBuilders.launch(ProcessScope.scope, a1_2.c()) {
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
         * Starts false, so the app counts as foreground until a pause has settled.
         */
        internal var isAppBackground = false
        private val handler = Handler(Looper.getMainLooper())
        private val delayMillis: Long = 500
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            // Every resume or pause cancels the pending change and waits 500 ms. Example: pause at
            // 0 ms, next activity resumes at 200 ms, the value stays false from 700 ms, and it
            // never flips to background.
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
