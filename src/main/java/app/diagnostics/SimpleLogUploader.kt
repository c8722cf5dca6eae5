/*
 * Uploads the most recent log files in the background and deletes each file the server accepts. A
 * gate admits one run at a time. The coroutine flushes the logger, selects at most two files,
 * uploads them in order and releases the gate in finally, whether the run completes, times out or
 * throws.
 */
package app.diagnostics

import android.os.SystemClock

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.veldato.common.utils.LogStoragePolicy
import com.veldato.common.utils.LogUploadGate
import com.veldato.common.utils.XLogUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

import app.remote.LogUploader

import java.util.concurrent.CancellationException

object SimpleLogUploader {

  private const val TAG = "SimpleLogUpload"

  // 上传接口
  private val uploader by lazy { LogUploader(null) }
  private val uploadGate = LogUploadGate(60_000L)

  // 最多回看最近 2 个日志文件
  private const val MAX_RECENT_FILES = 2
  private const val UPLOAD_TIMEOUT_MS = 60_000L

  fun upload() {
    // elapsedRealtime is monotonic, so the gate's timing is not affected by wall-clock changes.
    val nowMs = SystemClock.elapsedRealtime()
    if (!uploadGate.tryAcquire(nowMs)) {
      LogUtils.dTag(TAG, "logUpload skipped: uploading or in cooldown")
      return
    }

    GlobalScope.launch(Dispatchers.IO) {
      try {
        // The whole run, including the flush, is capped at 60 s. A timeout cancels it, and the
        // rethrow below lets cancellation propagate while finally still releases the gate.
        withTimeout(UPLOAD_TIMEOUT_MS) {
          XLogUtil.flush(false)
          delay(300L)

          val logFiles = LogStoragePolicy.selectFilesForUpload(
            allFiles = FileUtils.listFilesInDir(XLogUtil.PATH),
            maxCount = MAX_RECENT_FILES
          )
          if (logFiles.isEmpty()) {
            LogUtils.dTag(TAG, "无有效日志文件需要上传")
            return@withTimeout
          }
          val ip = SPUtilsGlobal.getInstance().getString("IP", "127.0.0.1")
          var successCount = 0

          logFiles.forEach { file ->
            val result = uploader.uploadLogSuspend(
              ip = ip,
              file = file,
              logType = 1
            )
            LogUtils.dTag(TAG, "日志文件:${file.name}, 上传${if (result) "成功" else "失败"}")

            // Only successful uploads are deleted, so failed files remain for a later run.
            if (result) {
              successCount++
              // 删除已上传的文件
              runCatching { FileUtils.delete(file) }
            }
          }
          LogUtils.dTag(TAG, "日志上传完成: 待传 ${logFiles.size} 个，成功 $successCount 个")
        }
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        LogUtils.eTag(TAG, "logUpload threw exception: ${e.message}")
      } finally {
        uploadGate.release()
      }
    }
  }
}
