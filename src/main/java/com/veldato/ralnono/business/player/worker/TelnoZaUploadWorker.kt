/*
 * A background WorkManager job that uploads one pending play duration: doWork checks the input
 * data and the current account, sends the record through TelnoZaRepository, then drops that
 * video's pending entry. Bad input or no account returns failure, which ends the work; an upload
 * error returns retry so WorkManager runs it again later.
 */
package com.veldato.ralnono.business.player.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.business.record.RecordActivity
import app.device.currentAccountId
import app.telnoza.PendingTelnoZaStore
import app.remote.TelnoZaRepository
import java.util.concurrent.CancellationException

/**
 * 补传闭环：WorkManager 触发，CoroutineWorker 协程实现。
 *
 * - 上传完成后调用 [PendingTelnoZaStore.removeRecord]，不重新写入。
 */
class TelnoZaUploadWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // A missing episode or video id fails at once, since there is nothing to upload.
        val episodeNo = inputData.getString("episode_no") ?: return Result.failure()
        val videoId = inputData.getString("video_id") ?: return Result.failure()
        val copyId = inputData.getLong("copy_id", -1L)
        val duration = inputData.getInt("duration", -1)
        val recordTypeRaw = inputData.getString("record_type") ?: RecordActivity.TabType.TV_PLAY.name
        // -1 is the default for a missing key, so an absent copy_id or duration fails here.
        if (duration == -1 || copyId == -1L) {
            LogUtils.dTag("TelnoZaUpload", "invalid input data, skip upload")
            return Result.failure()
        }
        val accountId = currentAccountId()
        if (accountId.isNullOrEmpty()) {
            LogUtils.dTag("TelnoZaUpload", "accountId is empty, skip upload")
            return Result.failure()
        }
        // An unknown type name makes valueOf throw; the upload then uses TV_PLAY.
        val playType = try {
            RecordActivity.TabType.valueOf(recordTypeRaw)
        } catch (e: Throwable) {
            RecordActivity.TabType.TV_PLAY
        }
        val repository = TelnoZaRepository(null)
        return try {
            repository.uploadDurationBlocking(
                episodeNo = episodeNo,
                videoId = videoId,
                accountId = accountId,
                copyId = copyId,
                duration = duration,
                type = playType
            )
            PendingTelnoZaStore.removeRecord(applicationContext, videoId)
            Result.success()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            LogUtils.eTag("TelnoZaUpload", "upload failed, will retry", e)
            Result.retry()
        }
    }

    companion object
}
