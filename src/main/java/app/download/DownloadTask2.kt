/*
 * Runs a download request on a GlobalScope coroutine, reusing a file already at the request's path
 * when it exists and, if the request carries an MD5, that MD5 matches. Subclasses supply the
 * actual transfer in download. startDownload reports onStart on the calling thread, then either
 * success, delegation to download, or failure through the callback, and it keeps the coroutine in
 * job.
 */
package app.download

import app.error.AppException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException

/**
 * 下载任务描述
 *
 * @param request 下载资源的描述
 * @param callback 下载结果回调接口，可为空
 */
abstract class DownloadTask2(val request: DownloadTask, var callback: DownloadCallback?) {

    /**
     * Holds the coroutine from the latest startDownload call. It is null until startDownload runs.
     */
    var job: Job? = null

    /**
     * 异常
     *
     * @param message 传递异常信息
     */
    class DownloadException(message: String?) : AppException(message ?: "", -1)

    /**
     * 下载文件
     *
     * @param request 下载资源的描述
     * @param callback 下载结果回调
     */
    @Throws(IOException::class)
    abstract fun download(request: DownloadTask, callback: DownloadCallback?)

    /**
     * 开始下载
     */
    fun startDownload() {
        callback?.onStart(request.url)
        job = GlobalScope.launch {
            try {
                val filePath: String = request.filePath
                AppLog.logVerbose("文件下载保存的全路径 : $filePath")
                AppLog.logVerbose("检查本地是否存在该文件")
                // A true result means the download is skipped and onSuccess is called with true
                // for the file being local.
                if (this@DownloadTask2.isLocalFileValid(filePath, request.md5)) {
                    AppLog.logVerbose("本地存在文件，回调下载成功 : $filePath")
                    callback?.onSuccess(request.url, filePath, true)
                } else {
                    AppLog.logVerbose("本地不存在该文件，执行文件下载流程")
                    download(request, callback)
                }
            } catch (e: Exception) {
                // Any exception thrown by the local check or by download, IOException included, is
                // turned into onFail with the exception's toString text instead of ending the
                // coroutine.
                callback?.onFail(request.url, DownloadException(e.toString()))
            }
        }
    }

    /**
     * 根据给定的文件路径检查本地文件是否有效，MD5 校验使用 request 中的 MD5。
     *
     * @param filePath 要检查的文件路径。
     * @param md5 文件的 MD5（校验时以 request 中的 MD5 为准）。
     * @return 如果本地文件存在并且验证通过，则返回 true；否则返回 false。
     */
    private fun isLocalFileValid(filePath: String, md5: String): Boolean {
        val file = File(filePath)
        if (file.exists()) {
            AppLog.logVerbose("本地存在该文件：$filePath")
            if (request.md5.isNotEmpty()) {
                AppLog.logVerbose("MD5不为空，开始校验文件MD5")
                // A mismatching file is deleted so the download that follows starts fresh. The
                // result of the delete is only logged.
                if (!file.verifyMd5(request.md5)) {
                    // MD5不一致，同样需要重新下载
                    AppLog.logWarning("文件MD5不一致，删除本地文件：$filePath")
                    AppLog.logWarning("文件删除成功：${file.delete()}")
                    return false
                }
            } else {
                AppLog.logVerbose("MD5为空，无需校验文件MD5")
            }
            // With an empty MD5, an existing file counts as valid without any content check.
            return true
        }
        AppLog.logVerbose("本地不存在该文件：$filePath")
        return false
    }
}
