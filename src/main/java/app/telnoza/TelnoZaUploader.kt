/*
 * Schedules playback-record uploads through WorkManager and stores each record locally first so
 * that it can be sent again later. enqueueUpload validates the parameters and saves them via
 * PendingTelnoZaStore. Then, through WorkManagerBootstrap.runOrDefer, it builds a one-time
 * TelnoZaUploadWorker request that needs a network connection. flushPendingRecords reloads every
 * stored record and passes each one back through enqueueUpload.
 */
package app.telnoza

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.business.player.worker.TelnoZaUploadWorker
import com.veldato.ralnono.business.record.RecordActivity
import com.veldato.ralnono.util.WorkManagerBootstrap
import java.util.concurrent.TimeUnit

object TelnoZaUploader {
    private const val TAG = "TelnoZaUpload"
    /**
     * Shared by every request, so uploads run only while a network connection is available.
     */
    private val connectedConstraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    /**
     * The same fields are written as JSON by PendingTelnoZaStore and as worker input Data by
     * enqueueUpload.
     */
    data class TelnoZaParams(
        val episodeNo: String,
        val videoId: String,
        val copyId: Long,
        val durationSeconds: Int,
        val recordType: RecordActivity.TabType,
    )

    @JvmStatic
    fun flushPendingRecords(context: Context) {
        val appContext = context.applicationContext
        // Each reloaded record goes through enqueueUpload, which saves it again and so refreshes
        // its savedAt time.
        WorkManagerBootstrap.runOrDefer(appContext, "flush_pending_playback_records") {
            val pendingRecords = PendingTelnoZaStore.loadPendingRecords(appContext)
            if (pendingRecords.isNotEmpty()) {
                LogUtils.iTag(TAG, "flush pending playback records: ${pendingRecords.size}")
            }
            pendingRecords.forEach { enqueueUpload(appContext, it) }
        }
    }

    fun enqueueUpload(context: Context, params: TelnoZaParams) {
        // A record with blank ids or a non-positive duration is neither saved nor enqueued.
        if (params.episodeNo.isBlank() || params.videoId.isBlank() || params.durationSeconds <= 0) {
            return
        }
        val appContext = context.applicationContext
        val workName = "watch_history_upload_${params.videoId}"
        // The record is saved before scheduling so that it stays stored if the deferred task times
        // out or fails, as the two callbacks log.
        PendingTelnoZaStore.saveRecord(appContext, params)
        WorkManagerBootstrap.runOrDefer(appContext, workName, dropOnUnlockTimeout = true, onUnlockTimeout = {
            LogUtils.wTag(TAG, "WorkManager unlock timeout, record kept locally: ${params.videoId}")
        }, onTaskFailure = {
            LogUtils.wTag(TAG, "WorkManager enqueue failed, record kept locally: ${params.videoId}")
        }) {
            val pairs = arrayOf(
                "episode_no" to params.episodeNo,
                "video_id" to params.videoId,
                "copy_id" to params.copyId,
                "duration" to params.durationSeconds,
                "record_type" to params.recordType.name,
            )
            // Values keep their types here (String, Long, Int, String), so the worker has to read
            // each key with the matching getter.
            val dataBuilder = Data.Builder()
            for (pair in pairs) {
                dataBuilder.put(pair.first, pair.second)
            }
            val data = dataBuilder.build()
            val request = OneTimeWorkRequest.Builder(
                TelnoZaUploadWorker::class.java
            )
                .setInputData(data)
                .setConstraints(connectedConstraints)
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL, 10, TimeUnit.SECONDS
                )
                .build()
            val workManager = WorkManager.getInstance(appContext)
            // The unique name is per video, and REPLACE cancels any queued or running work under
            // that name. A second record for the same video therefore supersedes the first.
            workManager.enqueueUniqueWork(
                workName,
                ExistingWorkPolicy.REPLACE,
                request
            )
        }
    }
}
