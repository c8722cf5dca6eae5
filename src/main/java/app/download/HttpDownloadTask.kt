/*
 * Downloads a URL into a temporary file beside the target path, then renames the file and checks
 * it. If the server answers a ranged HEAD probe with 206, the download resumes from the bytes
 * already on disk. download drives the flow: it validates the URL, builds a fresh client through
 * initClient, probes with HEAD, chooses resume or full mode, streams the body into the temp file
 * and hands off to finishDownload. The volatile canceled flag is checked between network steps and
 * on each chunk, so setting it from another thread stops the work without a callback. All outcomes
 * reach the caller only through the optional DownloadCallback.
 */
package app.download

import android.webkit.URLUtil
import app.dns3.MddHttpDns as HttpDnsLite
import app.error.CodedException
import app.error.LocalException
import app.error.NetworkException
import app.error.RetryableException
import app.sdk.util.Md5Utils
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

class HttpDownloadTask(downloadRequest: DownloadTask, downloadCallback: DownloadCallback?) :
    DownloadTask2(downloadRequest, downloadCallback) {

    /**
     * Assigned by initClient at the start of each download; reading it before then throws, as with
     * any unset lateinit property.
     */
    lateinit var client: OkHttpClient

    val userAgentHeader = "User-Agent"

    val userAgent =
        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.83 Safari/537.36"

    /** set the start(and the end) point for download the url-content */
    val rangeHeader = "Range"

    val connectionHeader = "Connection"

    val contentLengthHeader = "Content-Length"

    val tempSuffix = ".downloading"

    @Volatile
    var canceled = false

    /**
     * An invalid URL fails before any network call. HTTP failures before streaming report the
     * response code through onFail.
     */
    override fun download(downloadRequest: DownloadTask, downloadResult: DownloadCallback?) {
        if (URLUtil.isValidUrl(downloadRequest.url).not()) {
            downloadResult?.onFail(
                url = downloadRequest.url,
                exception = LocalException("下载URL不合法，无法下载"),
            )
            return
        }

        // A new client is built on every call, so the timeout, DNS and logging setup applies per
        // download.
        initClient()

        if (canceled) {
            AppLog.logVerbose("已取消下载，不发起请求，确认服务器是否可下载！")
            return
        }

        /* Request file size
        ---------------------------------------------------------------------------------------------------------------*/
        val urlRequest: Request = newRequestBuilder(downloadRequest.url).head().build()
        // This HEAD request still carries the default Range bytes=0- header from
        // newRequestBuilder, so a 206 reply shows that the server honours ranges.
        var urlResponse: Response = client.newCall(urlRequest).execute()

        // The outer finally closes whichever response urlResponse holds last, which covers every
        // early return below.
        try {

            if (canceled) {
                AppLog.logVerbose("已取消下载，在请求确认服务器是否可下载后！")
                return
            }

            val requestBuilder: Request.Builder
            val contentLength: String?
            val tempFile: File
            var tempAccessFile: RandomAccessFile
            var start: Long

            /* 请求确认服务器是否可下载
            -----------------------------------------------------------------------------------------------------------*/

            if (urlResponse.isSuccessful) {
                // 文件总大小
                contentLength = urlResponse.header(contentLengthHeader, "0")
                // The partial file lives at the target path plus tempSuffix, so bytes left by an
                // interrupted earlier run are found here and resumed.
                tempFile = File(downloadRequest.filePath + tempSuffix)
                ensureFile(tempFile)
                // Mode rwd writes file content through to storage on each write, so the bytes
                // already saved are there for the next resume.
                tempAccessFile = RandomAccessFile(tempFile, "rwd")
                AppLog.logVerbose("文件下载中，保存路径: ${tempFile.absolutePath}")
            } else {
                downloadResult?.onFail(
                    url = downloadRequest.url,
                    exception = CodedException("请求确认服务器是否支持断点下载失败")
                        .apply { this.code = urlResponse.code() },
                )
                return
            }

            // 文件总大小
            val totalLength: Long = if (!contentLength.isNullOrEmpty()) contentLength.toLong() else 0

            AppLog.logVerbose("请求结果，确认是否支持断点下载：code = ${urlResponse.code()} contentLength = $totalLength")

            // build the http request
            requestBuilder =
                newRequestBuilder(downloadRequest.url).removeHeader(rangeHeader).get()

            /* check [response.code] and [response.header] let decide download file from start or starting over */
            if (urlResponse.code() == 206 && totalLength > 0) {
                AppLog.logVerbose("支持断点下载，执行断点下载模式")

                // When the GET builder was made above, the default Range header was removed, so a
                // full download asks for the whole body unless a range is added here.
                val tempFileLen = tempFile.length()

                // An equal size counts as a finished file and no GET is sent; finishDownload still
                // renames it and checks the MD5 when one is given.
                if (tempFileLen == totalLength) { // 下载目标文件存在 & 文件没有损坏 ==> 回调下载成功
                    AppLog.logVerbose("本地缓存文件大小 等于 文件总大小，执行下载成功逻辑")
                    tempAccessFile.close()
                    finishDownload(
                        downloadRequest.md5,
                        downloadRequest.url,
                        tempFile.absolutePath,
                        downloadResult,
                        true
                    )
                    return
                }

                // A temp file longer than the server's length cannot be a prefix of the file, so
                // it is deleted and recreated empty, which makes start 0.
                if (tempFileLen > totalLength) {
                    AppLog.logVerbose("本地缓存文件大小 大于 文件总大小，即缓存文件已损坏，执行删除重建缓存文件逻辑")

                    tempAccessFile.close()
                    AppLog.logVerbose("删除损坏的本地缓存文件：${tempFile.absolutePath}")
                    if (tempFile.exists()) {
                        AppLog.logWarning("文件删除成功：${tempFile.delete()}")
                    }
                    AppLog.logVerbose("重新创建本地缓存文件：${tempFile.absolutePath}")
                    ensureFile(tempFile)
                    tempAccessFile = RandomAccessFile(tempFile, "rwd")
                }

                // local file size
                start = tempFile.length()
                // Example: 400 bytes on disk and a total of 1000 give bytes=400-1000.
                val range = "bytes=$start-$totalLength"
                requestBuilder.addHeader(rangeHeader, range)
                AppLog.logVerbose("断点下载范围：$range")
            } else { // Start download file from start.
                // Without a 206 reply and a known length, the temp file is rewritten from offset
                // 0. Stale bytes past the new end are cut by setLength when the stream ends.
                AppLog.logVerbose("执行全量下载模式")
                start = 0
            }

            // A cancel at this point closes and keeps the temp file and sends no callback.
            if (canceled) {
                AppLog.logVerbose("已取消下载，请求下载文件前！")
                tempAccessFile.close()
                return
            }

            // The HEAD response is closed before the variable is reused, since the outer finally
            // closes only the latest response.
            urlResponse.close()
            urlResponse = client.newCall(requestBuilder.build()).execute()

            if (urlResponse.isSuccessful) {
                AppLog.logVerbose("请求下载文件成功，状态码 ${urlResponse.code()}")

                val buffer = ByteArray(2048)
                var inputStream: InputStream? = null

                // Update start position.
                var downloadSize = start

                try {
                    inputStream = urlResponse.body()?.byteStream() // 网络请求 ( InputStream 输入流 )

                    // Without a Content-Length from HEAD, the GET body's length is used. Progress
                    // is reported only while totalSize is positive.
                    val totalSize = if (totalLength > 0) totalLength else urlResponse.body()!!.contentLength()

                    AppLog.logVerbose("文件下载总大小，$totalSize")
                    AppLog.logVerbose("文件下载起点大小，$downloadSize")

                    // Writing begins at start, so resumed bytes land right after the existing
                    // prefix.
                    tempAccessFile.seek(downloadSize) // Skip to file pre.
                    var next: Int
                    while (true) {
                        next = inputStream!!.read(buffer)
                        if (next == -1) {
                            // A cancel that arrives as the stream ends suppresses the success
                            // callback.
                            if (canceled) {
                                AppLog.logVerbose("下载任务已取消，不执行结果回调！！")
                            } else {
                                // Truncates the file to the bytes actually present. For example,
                                // start 400 plus 600 bytes read gives 1000, which drops leftovers
                                // from an older, longer file.
                                tempAccessFile.setLength(downloadSize)
                                finishDownload(
                                    downloadRequest.md5,
                                    downloadRequest.url,
                                    tempFile.absolutePath,
                                    downloadResult,
                                    false
                                )
                            }
                            break
                        }

                        // A cancel mid-stream stops writing and leaves the partial temp file for a
                        // later resume, with no callback.
                        if (canceled) {
                            AppLog.logVerbose("已取消下载，中断文件写入本地操作")
                            break
                        }
                        tempAccessFile.write(buffer, 0, next) // Write buffer to file in the file pre.

                        downloadSize += next.toLong() // Update download size.
                        // Example: 500 of 1000 bytes gives 50.
                        val percentage = (downloadSize * 1.0f / totalSize * 100).toInt()
                        if (totalSize > 0) downloadResult?.onProgress(downloadRequest.url, percentage)
                    }
                } catch (e: Exception) {
                    // Any read or write error, including a null body, is reported as a
                    // NetworkException with the GET status code. The temp file stays on disk for
                    // resuming.
                    downloadResult?.onFail(
                        url = downloadRequest.url,
                        exception = NetworkException("下载文件中，写入到本地出现异常：$e")
                            .apply { this.code = urlResponse.code() }
                    )
                } finally {
                    // Close errors are swallowed so they cannot replace the result already sent.
                    try {
                        tempAccessFile.close()
                        inputStream?.close()
                    } catch (ignored: IOException) {
                    }
                }
            } else {
                // For a non-success GET status, the file is closed and the code travels in a
                // CodedException.
                tempAccessFile.close()
                downloadResult?.onFail(
                    url = downloadRequest.url,
                    exception = CodedException("请求下载文件失败")
                        .apply { this.code = urlResponse.code() },
                )
            }

        } finally {
            // Shut down response.
            try {
                urlResponse.close()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Creates the file and any missing parent folders; a null file or one that already exists is
     * left alone.
     */
    fun ensureFile(file: File?) {
        if (file == null) {
            return
        }
        if (!file.exists()) {
            file.parentFile?.mkdirs()
            file.createNewFile()
        }
    }

    /**
     * Every request gets the browser-like User-Agent, Connection: close and Range bytes=0-.
     * download removes or replaces the Range header for the GET.
     */
    fun newRequestBuilder(
        url: String
    ): Request.Builder =
        Request.Builder()
            .url(url)
            .addHeader(userAgentHeader, userAgent)
            .addHeader(connectionHeader, "close")
            .addHeader(rangeHeader, "bytes=0-")

    /**
     * Strips tempSuffix from the path by text replacement and renames the file; if the rename
     * fails, the check and callback use the temp file. With a non-empty md5, a mismatching file is
     * deleted and reported as a RetryableException. Otherwise onSuccess receives the final path
     * and fromDisk.
     */
    fun finishDownload(
        md5: String,
        url: String,
        path: String,
        downloadResult: DownloadCallback?,
        fromDisk: Boolean,
    ) {
        AppLog.logVerbose("开始文件重命名...")
        var file = File(path)
        val targetPath = path.replace(tempSuffix, "")
        val success = renameFile(file.absolutePath, targetPath)

        if (success) {
            file = File(targetPath)
        }

        AppLog.logVerbose("结束文件重命名... 是否成功 : $success" + " 文件：" + file.absolutePath)

        if (md5.isEmpty()) {
            AppLog.logVerbose("MD5为空，无需校验MD5！！")
        } else {
            AppLog.logVerbose("MD5不为空，开始校验MD5！！")
            AppLog.logVerbose("服务器MD5:$md5")
            if (!file.verifyMd5(md5)) {
                AppLog.logWarning("文件MD5不一致，删除本地文件：" + file.absolutePath)
                // The local hash is computed before the delete so the failure message can show
                // both values.
                val fileMD5 = Md5Utils.fileMd5(file)
                val isDeleted = file.delete()
                AppLog.logWarning("文件删除成功：$isDeleted")
                downloadResult?.onFail(
                    url = url,
                    exception = RetryableException("MD5校验异常，md5：$md5 文件md5：$fileMD5"),
                )
                return
            }
        }

        downloadResult?.onSuccess(url = url, filePath = file.absolutePath, fromDisk)
    }

    /**
     * Builds the client with 30-second connect, read and write timeouts and retry on connection
     * failure.
     */
    fun initClient() {

        val clientBuilder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)

        // HttpDns for download (best-effort, won't crash if it fails)
        try {
            // If this setup throws, the failure is only logged and the client keeps OkHttp's
            // default resolver.
            clientBuilder.dns(HttpDnsLite())
            AppLog.logVerbose("HttpDnsLite enabled for download")
        } catch (e: Exception) {
            AppLog.logWarning("HttpDnsLite init failed: ${e.message}")
        }

        // 日志开启时打印请求头
        if (AppLog.enabled) {
            // Logs headers only, so the interceptor never reads bodies.
            val loggingInterceptor = HttpLoggingInterceptor(HttpLogger()).apply {
                level = HttpLoggingInterceptor.Level.HEADERS
            }
            clientBuilder.addNetworkInterceptor(loggingInterceptor)
        }
        client = clientBuilder.build()
    }

    /**
     * Returns File.renameTo's result; false means the file was not moved.
     */
    fun renameFile(oldFilePath: String, newFilePath: String): Boolean {
        val oldFile = File(oldFilePath)
        val newFile = File(newFilePath)
        return oldFile.renameTo(newFile)
    }
}
