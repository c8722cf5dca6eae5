/*
 * Drives the home-screen update flow. onChanged takes a version-check response and chooses one of
 * three paths: download a full APK, reuse a verified local APK, or move on to the hot-patch check.
 * Downloads go through UpdateDownloadManager with this object as the callback, and results return
 * through onProgress, onSuccess and onFail. Those methods verify the file, persist pending-install
 * state and post DownloadEvents. updateType starts as UPDATE and only requestHotpatch switches it
 * to HOTPATCH, so every isUpdateType branch depends on that order. The companion holds
 * currentVersionInfo, shared by all instances, and a cached plus SpUtils-backed copy of the
 * pending install info.
 */
package appupdate

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.ralnono.dididada.DaDaDiDi
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.common.utils.SpUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.hotpatch.Hotpatch
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.data.rsp.VersionInfoRsp
import app.device.ApkVerifier
import app.device.FileChmodUtils
import app.download.AbstractDownloadCallback
import app.download.DownloadCallback
import app.error.AppException
import app.event.DownloadEvent
import app.event.DownloadStatus
import app.event.HomeRefreshEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.remote.VersionInfoApi
import app.update2.UpdateDownloadManager
import app.update2.UpdateChecker
import java.lang.ref.WeakReference

/**
 * App版本更新管理器
 */
class AppUpdateManager(
    updateAppViewModel: UpdateChecker,
    homeActivity: HomeActivity
) : AbstractDownloadCallback(), Observer<IHttpRes<VersionInfoRsp>> {

    /** 弱引用 防止内存泄漏 */
    private val activityRef = WeakReference<AppCompatActivity>(homeActivity)
    /**
     * Held weakly like the activity, so requestHotpatch quietly skips the hot-patch check once the
     * checker has been collected.
     */
    private val viewModelRef = WeakReference(updateAppViewModel)

    /**
     * 更新类型
     */
    var updateType = VersionInfoApi.UpdateType.UPDATE

    /**
     * Forwards each progress tick as a RUNNING DownloadEvent that carries the URL, so listeners
     * can tell which download it belongs to.
     */
    override fun onProgress(url: String, progress: Int) {
        EventBusUtils.eventbusPost(DownloadEvent(DownloadStatus.RUNNING.ordinal, progress, url))
    }

    /**
     * Gives verification failures code -2 so they travel through onFail and
     * UpdateDownloadManager.scheduleRetry like any other download error.
     */
    private class VerifyFailedException(message: String) : AppException(message, -2)

    /**
     * Reached from the downloader or directly from tryReuseLocalApk with fromDisk = true. It does
     * nothing if the activity is gone; otherwise all work runs on a coroutine, so callers return
     * before verification or saving has finished.
     */
    override fun onSuccess(url: String, filePath: String, fromDisk: Boolean) {
        // 获取Activity核心弱引用 避免内存溢出
        val activity = activityRef.get()
        if (activity != null) {
            // Verification, file I/O and SharedPreferences writes run on Dispatchers.IO, and
            // GlobalScope means the work is not cancelled when the activity finishes.
            GlobalScope.launch(Dispatchers.IO) {
                if (isUpdateType()) {
                    // A full APK must match the expected version code, this app's own package name
                    // and apkSecret as its MD5; ApkVerifier reports which check failed in reason.
                    val verifyResult = ApkVerifier.verify(
                        context = activity,
                        filePath = filePath,
                        expectedVersionCode = currentVersionInfo.versionCode,
                        expectedPackageName = activity.packageName,
                        expectedMd5 = currentVersionInfo.apkSecret
                    )
                    if (!verifyResult.ok) {
                        LogUtils.w(
                            "首页软件更新",
                            "flow=apk_verify_download_fail reason=${verifyResult.reason} " +
                                "package=${verifyResult.packageName} versionCode=${verifyResult.versionCode} " +
                                "size=${verifyResult.fileSize} md5=${verifyResult.md5} " +
                                "expectedMd5=${currentVersionInfo.apkSecret} file=$filePath"
                        )
                        // The rejected file and the saved path and version are cleared so that
                        // tryReuseLocalApk cannot pick this file up on a later check.
                        FileUtils.delete(filePath)
                        PendingUpdateStore.reset(resetDialogState = true, clearFileState = true)
                        UpdateDownloadManager.onDownloadFailed(updateType)
                        // Joins the normal failure path, which may schedule a retry or, for an
                        // APK, fall back to the hot-patch check.
                        onFail(url, VerifyFailedException("apk_verify_failed:${verifyResult.reason}"))
                        return@launch
                    }
                } else {
                    // Patches get only a case-insensitive MD5 comparison against apkSecret; a null
                    // or empty hash counts as a mismatch.
                    val patchMd5 = FileUtils.getFileMD5ToString(filePath)
                    if (patchMd5.isNullOrEmpty() || !patchMd5.equals(currentVersionInfo.apkSecret, ignoreCase = true)) {
                        LogUtils.w(
                            "首页软件更新",
                            "flow=patch_verify_download_fail md5=$patchMd5 " +
                                "expectedMd5=${currentVersionInfo.apkSecret} file=$filePath"
                        )
                        FileUtils.delete(filePath)
                        UpdateDownloadManager.onDownloadFailed(updateType)
                        onFail(url, VerifyFailedException("patch_verify_failed:md5_mismatch"))
                        return@launch
                    }
                }

                // Reached only after the verification above has passed for the current type.
                UpdateDownloadManager.onDownloadSuccess(updateType)
    
                LogUtils.d(
                    "首页软件更新",
                    "flow=download_success type=${getFlowTypeName()} fromDisk=$fromDisk " +
                        "filePath=$filePath url=$url"
                )
                LogUtils.d("首页软件更新", "文件下载成功：$filePath 来自本地文件：${fromDisk} \n 下载链接：$url")
                LogUtils.d("首页软件更新", "修改文件读写权限")
                // Changes the file's read/write permissions before its path is stored for
                // installation or handed to Hotpatch.
                FileChmodUtils.chmodRecursive(filePath)
    
                if (isUpdateType()) {
                    // 缓存下载信息
                    SpUtils.put("download_apk_version", currentVersionInfo.versionCode)
                    // Together with download_apk_version written just above, this path is what
                    // tryReuseLocalApk reads on a later check to skip the download.
                    SpUtils.put("new_download_apk_version_local_file_path", filePath)
                    // Saves the info as pending; the dialog-shown flag is zeroed only if the last
                    // shown dialog was for another versionCode.
                    PendingUpdateStore.savePending(currentVersionInfo)
                    EventBusUtils.eventbusPost(
                        DownloadEvent(
                            DownloadStatus.SUCCEED.ordinal,
                            100,
                            "下载成功"
                        )
                    )
                    // Neither branch shows a dialog here; per the log, alert builds are left to
                    // TvBaseActivity, which can read the pending info saved above.
                    if (currentVersionInfo.isAlert()) {
                        LogUtils.d("首页软件更新", "被动更新，交由 TvBaseActivity 统一显示弹窗")
                    } else {
                        // 主动更新 不显示弹窗
                        LogUtils.d("首页软件更新", "主动更新 不显示弹窗")
                    }
                } else {
                    // 热更新文件下载完成，下一步开始加载补丁包
                    LogUtils.d("首页软件更新", "热更新，加载补丁包：$filePath")
                    LogUtils.d("首页软件更新", "热更新，加载补丁包1：$filePath")
                    LogUtils.d("首页软件更新", "热更新，加载补丁包2：$filePath")
                    // 加载补丁包
                    Hotpatch.loadPathFile(activity, filePath, object : Hotpatch.Callback {
                        // This is Hotpatch.Callback.onFail, not the outer download onFail, so a
                        // patch-load failure is only logged and never retried.
                        override fun onFail(e: Throwable) {
                            super.onFail(e)
                            LogUtils.w(
                                "首页软件更新",
                                "加载补丁包失败：$e 执行流程为${getFlowTypeName()}"
                            )
                        }
    
                        // Saving apkSecret here lets onChanged set isCurrentPatchMD5Same on the
                        // next check and skip downloading the same patch again.
                        override fun onSuccess(): Boolean {
                            LogUtils.d("首页软件更新", "热更新，成功")
                            // 加载成功后，保存此次 patch 文件的 apkSecret，防止重复请求！
                            SpUtils.put("current_hot_patch_file_md5", currentVersionInfo.apkSecret)
                            return super.onSuccess()
                        }
                    })
                }
            }
        }
    }

    /**
     * app下载错误
     */
    override fun onFail(url: String, exception: AppException) {
        // Also reached from onSuccess when verification fails, so UpdateDownloadManager is told of
        // every failure before any retry decision.
        UpdateDownloadManager.onDownloadFailed(updateType)
        LogUtils.d("首页软件更新", "flow=download_fail type=${getFlowTypeName()} url=$url error=$exception")
        LogUtils.d("首页软件更新", "文件下载失败，无法执行流程${getFlowTypeName()}, 错误：${exception}")
        EventBusUtils.eventbusPost(
            DownloadEvent(
                DownloadStatus.FAILED.ordinal,
                0,
                "文件下载失败"
            )
        )
        // Captured so the retry lambda restarts the type of the failed download even if updateType
        // changes before it runs.
        val type = updateType
        // When scheduleRetry returns true, its lambda restarts the same download with resetRetry =
        // false, and this call ends without any fallback.
        val retried = UpdateDownloadManager.scheduleRetry(
            type = type,
            versionInfoBean = currentVersionInfo,
            exception = exception
        ) {
            UpdateDownloadManager.startDownload(type, currentVersionInfo, this, resetRetry = false)
        }
        if (retried) {
            return
        }
        // Reached only when no retry was scheduled: a failed APK download falls back to the
        // hot-patch check, while a failed patch download just stops.
        if (isUpdateType()) {
            // APP更新失败，走热更新流程
            requestHotpatch()
        }
    }

    /**
     * Starts a download without passing resetRetry, unlike the retry lambda in onFail.
     */
    fun dispatchDownload(
        type: VersionInfoApi.UpdateType,
        versionInfoBean: VersionInfoRsp,
        callback: DownloadCallback
    ) {
        LogUtils.d(
            "首页软件更新",
            "flow=download_dispatch type=$type url=${versionInfoBean.apkUrl} " +
                "versionCode=${versionInfoBean.versionCode}"
        )
        UpdateDownloadManager.startDownload(type, versionInfoBean, callback)
    }

    fun isUpdateType(): Boolean {
        return updateType == VersionInfoApi.UpdateType.UPDATE
    }


    /**
     * Handles both the app-version result and the hot-patch result, told apart only by updateType.
     * Example: an UPDATE response with no new version clears pending state, posts HomeRefreshEvent
     * and calls requestHotpatch. That switches to HOTPATCH, so the next response is treated as the
     * patch result.
     */
    override fun onChanged(httpRsp: IHttpRes<VersionInfoRsp>) {

        LogUtils.d(
            "首页软件更新",
            "flow=check_result type=${getFlowTypeName()} success=${httpRsp.httpIsSuccess} " +
                "code=${httpRsp.returnCode} msg=${httpRsp.returnMsg}"
        )
        // 获取版本更新接口请求是否成功
        if (!httpRsp.httpIsSuccess) {
            // On a failed request, the app-update check still moves on to the hot-patch check,
            // while a failed hot-patch check simply ends.
            LogUtils.w("首页软件更新", "获取版本更新接口请求失败：${httpRsp.returnMsg} , 状态码：${httpRsp.returnCode}")
            // 版本升级接口请求失败  进行热更新
            if (isUpdateType()) {
                requestHotpatch()
            }

            return
        }
        // A successful response with no data ends the flow without replacing currentVersionInfo.
        val data = httpRsp.data ?: return
        // Stored in the companion so onSuccess, onFail and retries all read the version currently
        // being handled.
        currentVersionInfo = data

        LogUtils.d("首页软件更新", "${if (isUpdateType()) "版本更新" else "热更新"} ：$data")

        val currentHotPatchFileMD5 = SpUtils.getString("current_hot_patch_file_md5")
        // True only for a HOTPATCH response whose apkSecret equals the MD5 saved after the last
        // successful patch load. For example, a patch with secret X already loaded, then offered
        // again with X, is skipped.
        val isCurrentPatchMD5Same = data.updateType == VersionInfoApi.UpdateType.HOTPATCH.id && data.apkSecret == currentHotPatchFileMD5
        // 获取版本更新接口请求是否成功后，判断是否需要更新
        if (data.hasNewVersion() && !isCurrentPatchMD5Same) {
            if (isUpdateType()) {
                // Drops pending info saved for a different versionCode or apkSecret but keeps the
                // file state, so tryReuseLocalApk can still check the saved APK.
                PendingUpdateStore.clearIfChanged(data)
            }
            LogUtils.d(
                "首页软件更新",
                "flow=has_new_version type=${getFlowTypeName()} versionCode=${data.versionCode} " +
                    "apkUrl=${data.apkUrl} force=${data.isForceUpdate()} alert=${data.isAlert()} " +
                    "alreadyPatched=$isCurrentPatchMD5Same"
            )
            LogUtils.d("首页软件更新", "下载升级文件，执行流程为${getFlowTypeName()}")
            // 有新版本则进行下载
            LogUtils.d("首页软件更新", "有新版本 ,开始下载")
            SpUtils.put("new_download_apk_version", currentVersionInfo.versionCode)
            // Only full APKs are reused; if the saved file matches this version and verifies,
            // tryReuseLocalApk calls onSuccess itself and no download starts.
            if (isUpdateType() && tryReuseLocalApk(currentVersionInfo)) {
                LogUtils.d(
                    "首页软件更新",
                    "flow=download_reuse_local versionCode=${currentVersionInfo.versionCode}"
                )
            } else {
                LogUtils.d(
                    "首页软件更新",
                    "flow=download_request type=${getFlowTypeName()} url=${currentVersionInfo.apkUrl}"
                )
                dispatchDownload(updateType, currentVersionInfo, this)
            }
        } else {
            if (isUpdateType()) {
                // No newer APK: pending info and dialog markers are cleared, while the saved APK
                // path and version stay.
                PendingUpdateStore.reset(resetDialogState = true, clearFileState = false)
                LogUtils.d(
                    "首页软件更新",
                    "flow=no_update_needed type=${getFlowTypeName()} versionCode=${data.versionCode} " +
                        "alreadyPatched=$isCurrentPatchMD5Same"
                )
                // 没有要升级的版本，app版本升级逻辑执行完毕，执行热更新流程
                LogUtils.d("首页软件更新", "App版本升级，已是最新版本，无需执行升级安装逻辑")
                EventBusUtils.eventbusPost(HomeRefreshEvent())
                SpUtils.put("new_download_apk_version", 180002)
                // Switches updateType to HOTPATCH, so the checker's next response through
                // onChanged is handled as a patch result.
                requestHotpatch()
            } else {
                // 不需要更新 没有要修复的补丁包
                //热更新 签名校验
                val whitelist: String = SpUtils.getString("SIGN_WHITELIST", "").let {
                    if (it.isNullOrEmpty()) "" else it
                }
                // The DaDaDiDi calls run only when its native library is loaded, using the
                // SIGN_WHITELIST value or an empty string; otherwise an error is logged and the
                // flow ends.
                if (DaDaDiDi.isNativeLoaded()) {
                    DaDaDiDi.configureWhitelist(whitelist)
                    DaDaDiDi.dadadidi(MainApplicationLike.context())
                } else {
                    LogUtils.e(
                        "首页软件更新",
                        "flow=signature_check_unavailable native_library=dididada"
                    )
                }
                LogUtils.d("首页软件更新", "App热更新，已是最新版本，无需执行热更新逻辑")
            }
        }
    }

    /**
     * 请求热更新
     */
    fun requestHotpatch() {
        LogUtils.d("首页软件更新", "flow=hotpatch_request")
        // Resets UpdateDownloadManager's state for the outgoing type before switching, then asks
        // the checker for the patch result, which comes back through onChanged.
        UpdateDownloadManager.resetState(updateType)
        updateType = VersionInfoApi.UpdateType.HOTPATCH
        viewModelRef.get()?.checkHotpatch()
    }

    /**
     * 复用已下载且校验通过的本地安装包
     */
    fun tryReuseLocalApk(versionInfo: VersionInfoRsp): Boolean {
        // Example: a saved version of 105 against a target of 105 goes on to the file checks,
        // while the 0 left by reset(clearFileState = true) differs from any non-zero target.
        val localVersion = SpUtils.getInt("download_apk_version", 0)
        LogUtils.d(
            "首页软件更新",
            "本地文件检查: localVersion=$localVersion targetVersion=${versionInfo.versionCode}"
        )
        if (localVersion != versionInfo.versionCode) return false
        val filePath = SpUtils.getString("new_download_apk_version_local_file_path")
        LogUtils.d(
            "首页软件更新",
            "本地文件检查: path=$filePath exists=${FileUtils.isFileExists(filePath)}"
        )
        if (filePath.isNullOrEmpty() || FileUtils.isFileExists(filePath).not()) return false
        // Falls back to the application context when the activity is gone, so verification can
        // still run.
        val context = activityRef.get() ?: MainApplicationLike.context()
        val verifyResult = ApkVerifier.verify(
            context = context,
            filePath = filePath,
            expectedVersionCode = versionInfo.versionCode,
            expectedPackageName = context.packageName,
            expectedMd5 = versionInfo.apkSecret
        )
        if (!verifyResult.ok) {
            LogUtils.w(
                "首页软件更新",
                "flow=apk_verify_reuse_fail reason=${verifyResult.reason} " +
                    "package=${verifyResult.packageName} versionCode=${verifyResult.versionCode} " +
                    "size=${verifyResult.fileSize} md5=${verifyResult.md5} " +
                    "expectedMd5=${versionInfo.apkSecret} file=$filePath"
            )
            FileUtils.delete(filePath)
            PendingUpdateStore.reset(resetDialogState = true, clearFileState = true)
            return false
        }
        // Reuses the normal success path with fromDisk = true, which verifies the file again on
        // the IO coroutine before saving it as pending.
        onSuccess(versionInfo.apkUrl, filePath, true)
        return true
    }

    fun getFlowTypeName() = if (isUpdateType()) "App版本升级" else "热更新"

    /**
     * 待安装更新信息的缓存与持久化
     */
    companion object PendingUpdateStore {
        /**
         * In-memory copy of the pending info, so getPendingInfo does not re-parse the JSON after
         * one successful parse until reset clears it.
         */
        private var cachedVersionInfo: VersionInfoRsp? = null
        /**
         * Shared by every AppUpdateManager instance; it is an empty VersionInfoRsp until onChanged
         * stores a response.
         */
        var currentVersionInfo: VersionInfoRsp = VersionInfoRsp()

        /**
         * Returns the cached info, else parses the stored JSON; empty JSON after reset or
         * unparseable JSON returns null and caches nothing.
         */
        fun getPendingInfo(): VersionInfoRsp? {
            cachedVersionInfo?.let { return it }
            val json = SpUtils.getString("pending_app_update_info_json")
            if (json.isNullOrEmpty()) return null
            val parsed = runCatching { GsonUtils.fromJson(json, VersionInfoRsp::class.java) }.getOrNull()
            if (parsed != null) {
                cachedVersionInfo = parsed
            }
            return parsed
        }

        /**
         * Writes the cache, JSON and force flag together. Showing a dialog for 105 and then saving
         * 105 again keeps the shown flag, while saving 106 zeroes it.
         */
        fun savePending(info: VersionInfoRsp) {
            cachedVersionInfo = info
            SpUtils.put("pending_app_update_info_json", GsonUtils.toJson(info))
            SpUtils.put("new_download_apk_force_update", info.isForceUpdate())
            if (SpUtils.getInt("pending_app_update_dialog_version", 0) != info.versionCode) {
                SpUtils.put("new_download_apk_dialog_show", 0)
            }
        }

        /**
         * Compares both versionCode and apkSecret, so a changed secret with the same version also
         * clears pending state; with no pending info nothing happens.
         */
        private fun clearIfChanged(newInfo: VersionInfoRsp) {
            val pending = getPendingInfo() ?: return
            if (pending.versionCode != newInfo.versionCode || pending.apkSecret != newInfo.apkSecret) {
                reset(resetDialogState = true, clearFileState = false)
            }
        }

        /**
         * resetDialogState clears both dialog markers, and clearFileState forgets the downloaded
         * APK path and version, which makes tryReuseLocalApk return false.
         */
        fun reset(resetDialogState: Boolean, clearFileState: Boolean) {
            cachedVersionInfo = null
            SpUtils.put("pending_app_update_info_json", "")
            SpUtils.put("new_download_apk_force_update", false)
            if (resetDialogState) {
                SpUtils.put("new_download_apk_dialog_show", 0)
                SpUtils.put("pending_app_update_dialog_version", 0)
            }
            if (clearFileState) {
                SpUtils.put("new_download_apk_version_local_file_path", "")
                SpUtils.put("download_apk_version", 0)
            }
        }

        /**
         * Compares against the version recorded by markDialogShown; after a dialog reset the
         * stored 0 matches only versionCode 0.
         */
        fun isDialogShown(versionCode: Int): Boolean {
            return SpUtils.getInt("pending_app_update_dialog_version", 0) == versionCode
        }

        fun markDialogShown(versionCode: Int) {
            SpUtils.put("new_download_apk_dialog_show", 1)
            SpUtils.put("pending_app_update_dialog_version", versionCode)
        }
    }
}
