/*
 * Gathers recent log files in a background WorkManager job, optionally masks device identifiers
 * inside copies of them, and uploads each copy. doWork runs the steps in a fixed order: flush
 * XLog, select files by modification time, copy into a per-run cache directory, mask, rename,
 * upload, then delete the directory. Each outcome doWork handles, including cancellation during
 * upload, reports to AutoLogUploader.onUploadFinished before returning. The helpers share no
 * fields; the temp directory and token list are passed to them as arguments.
 */
package com.veldato.ralnono.business.home.log

import android.content.Context
import android.os.SystemClock
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.veldato.common.utils.FileUtilsExt
import com.veldato.common.utils.LogStoragePolicy
import com.veldato.common.utils.XLogUtil
import com.veldato.tvlog.DeviceUtil
import app.device.appContext
import app.device.currentAccountId
import app.diagnostics.AutoLogUploader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.remote.LogUploader
import java.io.File

class AutoLogUploadWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    companion object {}

    /**
     * Input keys "reason", "window_sec" and "desensitize" fall back to an empty string, 120
     * seconds and true when the caller does not set them.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val reason = inputData.getString("reason").orEmpty()
        val windowSec = inputData.getInt("window_sec", 120)
        val desensitize = inputData.getBoolean("desensitize", true)
        // The elapsed-realtime value only makes the temp directory name distinct per run.
        val startMs = SystemClock.elapsedRealtime()
        LogUtils.dTag("AutoLogUploadWorker", "start, reason=$reason window=$windowSec desensitize=$desensitize")

        // 1) 将 XLog 缓冲刷新到磁盘
        runCatching { XLogUtil.flush(true) }.onFailure {
            LogUtils.eTag("AutoLogUploadWorker", "flush failed: ${it.message}")
        }

        // 2) 选择最近窗口内的日志文件
        val recentFiles = selectRecentLogFiles(windowSec)
        // Having no recent logs is treated as a successful run.
        if (recentFiles.isEmpty()) {
            AutoLogUploader.onUploadFinished(true, false, reason, false)
            return@withContext Result.success()
        }

        // 3) 复制到临时目录并可选脱敏
        val tempRoot = File(applicationContext.cacheDir, "mdd/auto_log_wm_${startMs}")
        // The exists check lets a leftover directory with the same name be reused instead of
        // failing.
        if (!tempRoot.exists() && !tempRoot.mkdirs()) {
            LogUtils.eTag("AutoLogUploadWorker", "create temp dir failed: ${tempRoot.absolutePath}")
            AutoLogUploader.onUploadFinished(false, true, reason, false)
            return@withContext Result.failure()
        }

        // When desensitizing is off, the empty list makes copyLogsToTempDir skip masking entirely.
        val tokensToMask = if (desensitize) collectDeviceTokens() else emptyList()
        val filesForUpload = copyLogsToTempDir(recentFiles, tempRoot, tokensToMask)
        if (filesForUpload.isEmpty()) {
            AutoLogUploader.onUploadFinished(true, false, reason, false)
            FileUtils.delete(tempRoot)
            return@withContext Result.success()
        }

        // 4) 逐个上传，单个失败不影响其余文件
        val endpoint = SPUtilsGlobal.getInstance().getString("IP", "127.0.0.1")
        val uploader = LogUploader(null)
        // The upload runs before `acc && ok` is evaluated, so every file is still attempted after
        // an earlier one failed; non-cancellation exceptions count as false via getOrDefault.
        val allSuccess = filesForUpload.fold(true) { acc, file ->
            val ok = runCatching { uploader.uploadLogSuspend(endpoint, file, 1, "") }
                .onFailure {
                    // Cancellation is rethrown so the coroutine really stops, which means step 5
                    // never runs; the temp directory is deleted and the result reported here
                    // instead.
                    if (it is CancellationException) {
                        // The temp directory and the uploader's state are still cleaned up.
                        FileUtils.delete(tempRoot)
                        AutoLogUploader.onUploadFinished(false, true, reason, false)
                        throw it
                    }
                }
                .getOrDefault(false)
            acc && ok
        }

        // 5) 清理临时目录并回写状态
        FileUtils.delete(tempRoot)
        // A single failed file fails the whole run, returned as failure rather than retry.
        if (!allSuccess) {
            AutoLogUploader.onUploadFinished(false, true, reason, false)
            Result.failure()
        } else {
            AutoLogUploader.onUploadFinished(true, true, reason, false)
            Result.success()
        }
    }

    // 收集需脱敏的设备相关 token：账号标识、MAC、AndroidId
    private fun collectDeviceTokens(): List<String> {
        val tokens = mutableListOf<String>()
        currentAccountId()?.takeIf { it.isNotBlank() }?.let { tokens += it }
        DeviceUtil.getAddressMAC(appContext())?.takeIf { it.isNotBlank() }?.let { tokens += it }
        DeviceUtil.getAndroidId(appContext())?.takeIf { it.isNotBlank() }?.let { tokens += it }
        // distinct drops repeats, for example when two sources return the same string.
        return tokens.distinct()
    }

    // 从 XLog 输出目录按修改时间筛选最近窗口内的日志
    private fun selectRecentLogFiles(windowSec: Int): List<File> {
        val now = System.currentTimeMillis()
        // With the default 120 s the window is 120000 ms; a file modified 90 s ago is kept, and a
        // future timestamp gives a negative age and is also kept.
        val windowMs = windowSec * 1000L
        val all = FileUtils.listFilesInDir(XLogUtil.PATH)?.filter { f ->
            // 仅选当前窗口内修改的文件
            now - f.lastModified() <= windowMs
        }
        return LogStoragePolicy.selectFilesForUpload(all)
    }

    // 复制到临时目录；可选脱敏；并做 MD5 重命名
    private fun copyLogsToTempDir(src: List<File>, dstDir: File, tokens: List<String>): List<File> {
        val result = mutableListOf<File>()
        // The index suffix keeps names unique when two source files share a name.
        src.forEachIndexed { index, f ->
            val dst = File(dstDir, buildUploadFileName(f, index))
            // Files whose copy fails are skipped without logging.
            val copied = FileUtils.copy(f, dst)
            if (copied) {
                if (tokens.isNotEmpty()) {
                    maskTokensInFile(dst, tokens)
                }
                // If the MD5 rename throws, the unrenamed copy is uploaded.
                val renamed = runCatching { FileUtilsExt.renameFileWithMD5(dst) }.getOrElse { dst }
                result += renamed
            }
        }
        // Copies that vanished or ended up empty are dropped here.
        return result.filter { it.exists() && it.length() > 0 }
    }

    // 追加 _auto_ 标识并在缺省扩展名时正确拼接
    private fun buildUploadFileName(src: File, index: Int): String {
        val ext = src.extension
        val nameWithoutExt = src.nameWithoutExtension.ifBlank { "log" }
        // For example "app.xlog" at index 2 becomes "app_auto_2.xlog", and "trace" at index 0
        // becomes "trace_auto_0".
        return if (ext.isBlank()) "${nameWithoutExt}_auto_${index}" else "${nameWithoutExt}_auto_${index}.$ext"
    }

    private fun maskTokensInFile(file: File, tokens: List<String>) {
        if (tokens.isEmpty()) return
        if (file.length() <= 0) return
        // 仅对大小适中的文件做处理，避免 OOM（<=2MB）
        if (file.length() > 2 * 1024 * 1024) {
            LogUtils.dTag("AutoLogUploadWorker", "skip mask large file to prevent OOM: ${file.absolutePath}")
            return
        }
        val data = try { file.readBytes() } catch (e: Throwable) { LogUtils.eTag("AutoLogUploadWorker", "read for mask failed: ${e.message}"); return }
        var changed = false
        // Tokens shorter than 4 characters after trimming are never masked.
        val masked = tokens.map { it.trim() }.filter { it.length >= 4 } // 避免过短匹配
        masked.forEach { token ->
            val tb = token.toByteArray(Charsets.UTF_8)
            if (tb.isEmpty()) return@forEach
            var i = 0
            // Plain byte-by-byte search; tokens are processed in list order over the same buffer,
            // so later tokens see bytes earlier ones already starred.
            while (i <= data.size - tb.size) {
                var match = true
                for (j in tb.indices) {
                    if (data[i + j] != tb[j]) { match = false; break }
                }
                if (match) {
                    val star = "*".toByteArray(Charsets.UTF_8)[0]
                    // Each matched byte becomes one '*', so the file length never changes.
                    for (j in tb.indices) data[i + j] = star
                    // Jumping past the match means overlapping occurrences inside the masked run
                    // are not searched again.
                    i += tb.size
                    changed = true
                } else {
                    i++
                }
            }
        }
        // The file is rewritten only when at least one token was found.
        if (changed) {
            try {
                file.writeBytes(data)
            } catch (e: Throwable) {
                LogUtils.eTag("AutoLogUploadWorker", "write mask failed: ${e.message}")
            }
        }
    }
}
