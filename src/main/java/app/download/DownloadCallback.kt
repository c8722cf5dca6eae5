/*
 * Listener for one download, keyed by URL: start, progress, success with file path and disk
 * origin, or failure.
 */
package app.download

import app.error.AppException

interface DownloadCallback {
    /**
     * 下载进度
     */
    fun onProgress(url: String, progress: Int)

    fun onSuccess(url: String, filePath: String, fromDisk: Boolean)   //下载成功

    fun onStart(url: String)       //开始下载

    fun onFail(url: String, exception: AppException)   //下载失败
}
