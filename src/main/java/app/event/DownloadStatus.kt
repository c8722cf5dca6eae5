package app.event

/**
 * Reordering these entries changes their ordinal values.
 */
enum class DownloadStatus {
    SUCCEED,//下载成功
    RUNNING,//正在下载
    FAILED//下载失败
}
