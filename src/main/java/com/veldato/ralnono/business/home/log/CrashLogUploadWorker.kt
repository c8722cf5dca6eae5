/*
 * Uploads the crash log files that LogStoragePolicy picks from MddLog's error files, as a
 * WorkManager coroutine job on the IO dispatcher. Files are walked by index for as long as
 * UploadRules.isIndexInRange allows. A file is deleted only after a successful upload. Any file
 * that is skipped, fails to upload or cannot be deleted sets a local flag, and at the end that
 * flag makes the job return retry instead of success.
 */
package com.veldato.ralnono.business.home.log

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.lazyload.UploadRules
import app.remote.LogUploader
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.MddLog
import com.veldato.common.utils.LogStoragePolicy
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 崩溃日志上传任务。
 */
public class CrashLogUploadWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // If MddLog has no error file array, a null list is passed to the selection policy.
        val crashFiles = LogStoragePolicy.selectFilesForUpload(MddLog.getInstance().errorFiles?.toList())
        if (crashFiles.isEmpty()) {
            LogUtils.dTag("CrashLogUploadWorker", "no crash logs to upload")
            // With no files there is nothing to retry, so the job succeeds at once.
            return@withContext Result.success()
        }

        LogUtils.iTag(
            "CrashLogUploadWorker",
            "start crash log upload, count=${crashFiles.size}, attempt=${runAttemptCount}"
        )

        val uploader = LogUploader(null)
        // Set by any file that is not both uploaded and deleted; after the loop it decides between
        // retry and success.
        var hasPendingFailure = false
        var index = 0
        while (UploadRules.isIndexInRange(index, crashFiles.size)) {
            val file = crashFiles[index]
            // A missing or empty file counts as a failure, so the batch ends in retry rather than
            // success.
            if (!file.exists() || file.length() <= 0L) {
                LogUtils.wTag("CrashLogUploadWorker", "skip invalid crash log and retry later: ${file.absolutePath}")
                index++
                hasPendingFailure = true
                continue
            }

            // Any thrown error other than cancellation is logged and becomes false, so one bad
            // file does not stop the rest. Cancellation is rethrown so the worker can stop.
            val uploaded = runCatching { uploader.uploadLogSuspend("", file, 2) }
                .onFailure { error ->
                    if (error is CancellationException) throw error
                    LogUtils.eTag("CrashLogUploadWorker", error, "crash log upload threw, file preserved: ${file.absolutePath}")
                }
                .getOrDefault(false)

            if (UploadRules.isSucceeded(uploaded)) {
                // 只有上传成功后才删除本地日志，其他路径一律保留等待 WorkManager 重试。
                val deleted = runCatching { file.delete() }.getOrDefault(false)
                if (deleted) {
                    LogUtils.iTag("CrashLogUploadWorker", "crash log uploaded and deleted: ${file.absolutePath}")
                } else {
                    LogUtils.eTag("CrashLogUploadWorker", "crash log uploaded but delete failed: ${file.absolutePath}")
                    // The file stays on disk, so the batch is marked for retry.
                    hasPendingFailure = true
                }
            } else {
                LogUtils.wTag("CrashLogUploadWorker", "crash log upload failed, file preserved: ${file.absolutePath}")
                hasPendingFailure = true
            }
            index++
        }

        if (UploadRules.hasFailure(hasPendingFailure)) {
            LogUtils.wTag("CrashLogUploadWorker", "crash log batch incomplete, retry scheduled")
            // For example, with three files where the second fails, the first is deleted, the
            // third is still tried, and the job returns retry.
            return@withContext Result.retry()
        }

        LogUtils.iTag("CrashLogUploadWorker", "crash log batch completed, count=${crashFiles.size}")
        Result.success()
    }
}
