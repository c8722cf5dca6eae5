/*
 * Keeps one download state per update type and gates APK or hotpatch downloads through it.
 * startDownload claims the per-type downloading flag, refuses when storage is low, then hands the
 * task to DownloadManager. Callers report the outcome through onDownloadFailed or
 * onDownloadSuccess, which release the flag. scheduleRetry posts a delayed retry on the main
 * looper with growing delays. It stops once the delays are used up, storage is low, the URL is
 * empty, or the URL changed.
 */
package app.update2

import android.os.Handler
import android.os.Looper
import app.device.StorageConfig
import app.download.DownloadCallback
import app.download.DownloadManager
import app.error.AppException
import app.remote.VersionInfoApi
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.data.rsp.VersionInfoRsp
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 下载管理类，负责处理APK下载逻辑，包括：
 * - 下载状态管理
 * - 自动重试机制
 * - 下载重复请求拦截
 * - 支持多类型下载（APK更新/热补丁）
 * - 存储空间不足时拒绝下载
 *
 * 使用单例模式确保全局状态一致性
 */
object UpdateDownloadManager {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * These are indexed by the retry count before it is incremented: the first retry waits 2000
     * ms, the second 5000 ms, the third 10000 ms, and a fourth is refused.
     */
    private val retryDelays = longArrayOf(2000, 5000, 10000)

    private val states = mutableMapOf<VersionInfoApi.UpdateType, DownloadState>()

    /**
     * 开始下载任务
     *
     * @param type          更新类型（普通更新/热补丁）
     * @param versionInfoBean 版本信息对象
     * @param callback      下载回调接口
     * @param resetRetry    是否重置重试计数（默认true）
     * @return true表示已发起下载请求，false表示被拦截
     */
    fun startDownload(
        type: VersionInfoApi.UpdateType,
        versionInfoBean: VersionInfoRsp,
        callback: DownloadCallback,
        resetRetry: Boolean = true
    ): Boolean {
        val state = getState(type)

        // Only one download per type can be in flight. The flag stays set until onDownloadFailed,
        // onDownloadSuccess or the low-storage branch below clears it.
        if (!state.downloading.compareAndSet(false, true)) {
            LogUtils.d("UpdateDownload", "下载请求已在进行中，跳过本次下载 type=$type url=${versionInfoBean.apkUrl}")
            return false
        }

        // 下载前检查存储空间：不足时拒绝下载
        val sc = StorageConfig
        sc.refreshLevel(MainApplicationLike.context())
        if (!sc.isSufficientSpace) {
            LogUtils.w("UpdateDownload",
                "flow=download_blocked_low_storage type=$type availableMb=${sc.getAvailableMb()} url=${versionInfoBean.apkUrl}")
            // The flag is released before returning, and onFail is posted to the main looper, so
            // the caller gets false at once and receives the failure callback later.
            state.downloading.set(false)
            mainHandler.post {
                callback.onFail(versionInfoBean.apkUrl, LowStorageException())
            }
            return false
        }

        // Retries pass false so that retryCount and url are kept, letting scheduleRetry keep
        // counting and compare URLs.
        if (resetRetry) {
            resetState(type)
        }
        state.url = versionInfoBean.apkUrl
        LogUtils.d("UpdateDownload", "flow=download_execute type=$type url=${versionInfoBean.apkUrl} md5=${versionInfoBean.apkSecret} resetRetry=$resetRetry")
        DownloadManager.run {
            val task = getTask(versionInfoBean.apkUrl)
            task.md5 = versionInfoBean.apkSecret
            // Only normal updates are forced to the .apk extension; hotpatch tasks keep whatever
            // extension getTask set.
            task.extension = if (type == VersionInfoApi.UpdateType.UPDATE) ".apk" else task.extension
            enqueue(task, callback)
        }
        return true
    }

    /**
     * 标记当前下载流程失败（重置下载状态）
     */
    fun onDownloadFailed(type: VersionInfoApi.UpdateType) {
        // The retry count and url are left in place so a following scheduleRetry can continue the
        // sequence. A retry that calls startDownload would be skipped if this flag were still set.
        getState(type).downloading.set(false)
        LogUtils.d("UpdateDownload", "flow=download_state type=$type status=failed")
    }

    /**
     * 标记当前下载流程成功结束，并清理状态
     */
    fun onDownloadSuccess(type: VersionInfoApi.UpdateType) {
        getState(type).downloading.set(false)
        LogUtils.d("UpdateDownload", "flow=download_state type=$type status=success")
        resetState(type)
    }

    /**
     * 取消指定类型待执行的重试，并清空重试计数和下载地址
     */
    fun resetState(type: VersionInfoApi.UpdateType) {
        val state = getState(type)
        state.retryAction?.let { mainHandler.removeCallbacks(it) }
        state.retryAction = null
        state.retryCount = 0
        state.url = null
    }

    /**
     * 安排下载重试（若还有剩余次数）
     *
     * @param type           更新类型
     * @param versionInfoBean 版本信息对象
     * @param exception      下载失败异常
     * @param retryAction    实际执行下载的回调
     * @return true表示已安排重试
     */
    fun scheduleRetry(
        type: VersionInfoApi.UpdateType,
        versionInfoBean: VersionInfoRsp,
        exception: AppException,
        retryAction: () -> Unit
    ): Boolean {
        // 重试前检查存储空间：不足则放弃重试
        val sc = StorageConfig
        sc.refreshLevel(MainApplicationLike.context())
        if (!sc.isSufficientSpace) {
            LogUtils.w("UpdateDownload", "下载重试跳过：存储空间不足 type=$type url=${versionInfoBean.apkUrl}")
            return false
        }

        val state = getState(type)
        val url = versionInfoBean.apkUrl
        if (url.isNullOrEmpty()) {
            LogUtils.w("UpdateDownload", "下载重试跳过：apkUrl 为空，错误：$exception")
            return false
        }
        val attempt = state.retryCount
        if (attempt >= retryDelays.size) {
            LogUtils.w("UpdateDownload", "下载重试次数已用尽(${retryDelays.size}) type=$type url=$url")
            return false
        }

        // A URL different from the recorded one ends the old sequence: the state is reset and no
        // retry is scheduled.
        if (state.url != null && state.url != url) {
            LogUtils.d("UpdateDownload", "下载重试跳过：检测到新下载地址，旧=${state.url} 新=$url")
            resetState(type)
            return false
        }

        state.retryCount++
        state.url = url
        val delay = retryDelays[attempt]
        // Any retry still pending is cancelled, so at most one delayed retry per type is queued.
        state.retryAction?.let { mainHandler.removeCallbacks(it) }
        state.retryAction = Runnable {
            // retryCount is read when the runnable runs, after the increment above, so the log
            // shows this attempt's number.
            LogUtils.w("UpdateDownload", "下载重试第${state.retryCount}次(${delay}ms 后) type=$type url=$url")
            retryAction()
        }
        state.retryAction?.let { mainHandler.postDelayed(it, delay) }
        return true
    }

    fun getState(type: VersionInfoApi.UpdateType): DownloadState {
        return states.getOrPut(type) { DownloadState() }
    }

    class LowStorageException : AppException("存储空间不足，已取消下载", 5)

    class DownloadState {

        var retryCount = 0

        var retryAction: Runnable? = null

        var url: String? = null

        val downloading = AtomicBoolean(false)
    }
}
