/*
 * Describes one download. Each path getter falls back to a derived value, so filePath becomes the
 * download dir, then Md5Utils.md5Of(url), then the extension, which is .tvbc unless set.
 */
package app.download

import app.sdk.util.Md5Utils

class DownloadTask(
    var url: String = "",
    var md5: String = ""
) {
    val directory: String = ""
        get() = if (field.isEmpty()) DownloadManager.getDownloadDir() else field

    val fileKey: String = ""
        get() = if (field.isEmpty()) Md5Utils.md5Of(url) else field

    var extension: String = ""
        get() = if (field.isEmpty()) ".tvbc" else field

    val filePath: String = ""
        get() = if (field.isEmpty()) "$directory/${fileKey}${extension}" else field

    //是否正在下载
    var state = TaskState.WAIT

    enum class TaskState {
        WAIT, RUNNING, FINISHED
    }
}
