/*
 * Schedules a one-time background upload of crash logs through WorkManager that runs only while a
 * network connection is available. enqueueUpload passes the scheduling block to
 * WorkManagerBootstrap.runOrDefer under the same key that serves as the unique work name, and its
 * failure callback only logs a warning. With KEEP, an upload already pending or running under that
 * name is left alone rather than duplicated.
 */
package app.diagnostics

import android.content.Context

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.business.home.log.CrashLogUploadWorker
import com.veldato.ralnono.util.WorkManagerBootstrap

import java.util.concurrent.TimeUnit

object CrashLogUploader {
    private const val TAG = "CrashLogUploadWorker"

    private val constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    @JvmStatic
    fun enqueueUpload(context: Context) {
        // The deferred block captures only the application context, not the caller's context.
        val appContext = context.applicationContext
        WorkManagerBootstrap.runOrDefer(
            appContext,
            "crash_log_upload",
            onTaskFailure = {
                LogUtils.wTag(TAG, "enqueue failed, keep crash logs for next trigger")
            }
        ) {
            val work = OneTimeWorkRequestBuilder<CrashLogUploadWorker>()
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10L, TimeUnit.SECONDS)
                .build()
            WorkManager.getInstance(appContext)
                .enqueueUniqueWork(
                    "crash_log_upload",
                    ExistingWorkPolicy.KEEP,
                    work
                )
            LogUtils.dTag(TAG, "crash log upload work enqueued")
        }
    }
}
