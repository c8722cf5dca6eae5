/*
 * Drives a D-pad controlled update screen. It asks UpdateChecker for version info and stores the
 * force-update flag and target version in SpUtils. The focused update button then starts, resumes
 * or installs a download. Download state reaches the screen along two paths: the DownloadCallback
 * methods (onStart, onProgress, onSuccess, onFail) and DownloadEvent messages handled in
 * downloadEvent. Both paths rewrite the same btn_update and tv_desc views. Before any install the
 * APK goes through ApkVerifier against the received versionCode and apkSecret, and a failed check
 * deletes the file and clears the stored path and download_apk_version.
 */
package com.veldato.ralnono.business.mine.setting

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.data.rsp.VersionInfoRsp
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.shake
import com.veldato.ui.util.setSYSTFont
import app.device.ApkVerifier
import app.device.FileChmodUtils
import app.dialog.UpdateAppDialog
import app.download.DownloadCallback
import app.download.DownloadManager as Downloader
import app.error.AppException
import app.event.DownloadEvent
import app.event.DownloadStatus
import kotlinx.android.synthetic.main.activity_update_app.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mvvm.ViewModelHost
import appupdate.VersionCheckObserver
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.remote.VersionInfoApi
import app.update2.UpdateDownloadManager as DownloadManager
import app.update2.UpdateChecker

/**
 * 改版更新
 */
class UpdateAppActivity : TvBaseActivity(), DownloadCallback {

    companion object


    /**
     * The setup block registers a VersionCheckObserver on the checker's liveData with this
     * activity as lifecycle owner, so check results arrive here and fill the views and
     * versionInfo.
     */
    val viewModel by ViewModelHost.getViewModel(this, UpdateChecker::class.java) { owner ->
        //事件、状态监听回调
        liveData.observe(owner, object : VersionCheckObserver() {
            override fun onError(msg: String, code: Int) {
                // Hiding the button stops the confirm key from reaching the download flow, which
                // in any case needs a non-null versionInfo.
                btn_update.visibility = View.GONE
                ToastUtils.showShort("$msg$code")
                LogUtils.d("UpdateAppActivity", "flow=setting_check_fail msg=$msg code=$code")
                LogUtils.d("UpdateAppActivity", "设置检测更新失败:$msg$code")
            }

            @SuppressLint("SetTextI18n")
            override fun onVersionReceived(versionInfoRsp: VersionInfoRsp) {
                LogUtils.d("UpdateAppActivity", "flow=setting_check_success versionCode=${versionInfoRsp.versionCode} hasNew=${versionInfoRsp.hasNewVersion()} apkUrl=${versionInfoRsp.apkUrl} force=${versionInfoRsp.isForceUpdate()} alert=${versionInfoRsp.isAlert()}")
                // A null or empty description both fall back to the placeholder text.
                tv_versionInfo.text = versionInfoRsp.description?.takeIf { it.isNotEmpty() }
                    ?: "暂时没有更新内容呢"

                // The flag is written on every result, so a true left by an earlier check is
                // overwritten with false.
                if (versionInfoRsp.isForceUpdate()) {
                    SpUtils.put("new_download_apk_force_update", true)
                    LogUtils.d("UpdateAppActivity", "强制更新")
                } else {
                    SpUtils.put("new_download_apk_force_update", false)
                    LogUtils.d("UpdateAppActivity", "非强制更新")
                }

                // The stored version is later compared with 180002 by the click handler and
                // downloadEvent, and only a larger value lets them look for a local APK. For
                // example, a new versionCode of 180010 enables that lookup, while the no-update
                // branch stores 180002 itself, which fails the test.
                if (versionInfoRsp.hasNewVersion()) {
                    SpUtils.put("new_download_apk_version",versionInfoRsp.versionCode)

                    tv_desc.text = "发现新版本" + versionInfoRsp.versionCode
                    btn_update.visibility = View.VISIBLE
                    // dispatchKeyEvent only acts when btn_update is the current focus, so the
                    // button is focused here for the first confirm press.
                    btn_update.requestFocus()
                } else {
                    SpUtils.put("new_download_apk_version",180002)
                    tv_desc.text = "当前已是最新版本"
                    btn_update.visibility = View.GONE
                }
                // Set last, after the views; until this runs, a confirm press does nothing and the
                // verify calls receive a null versionCode and apkSecret.
                versionInfo = versionInfoRsp
            }
        })
    }

    /**
     * Latest check result, null until onVersionReceived runs; read by the click flow, every
     * ApkVerifier call and retry scheduling.
     */
    private var versionInfo: VersionInfoRsp? = null

    /**
     * Last reported percentage, written by both onProgress and the RUNNING event. startDownload
     * uses progress > 0 to choose between progress and waiting texts, and onStart, FAILED and
     * SUCCEED reset it to 0.
     */
    private var progress = 0

    @SuppressLint("SetTextI18n")
    override fun onProgress(url: String, progress: Int) {
        this.progress = progress
        // The button stays hidden while bytes arrive and reappears only on success, failure or a
        // scheduled retry.
        btn_update.visibility = View.GONE
        tv_desc.text = getString(R.string.update_progress_text, progress)
    }

    /**
     * Verifies the finished file first; only a passing file is marked successful and handed to the
     * system installer, and fromDisk does not skip the check.
     */
    override fun onSuccess(url: String, filePath: String, fromDisk: Boolean) {
        // The file is checked against the expected versionCode, this app's package name and
        // apkSecret, which the log reports as the expected MD5.
        val verifyResult = ApkVerifier.verify(
            this,
            filePath,
            versionInfo?.versionCode,
            packageName,
            versionInfo?.apkSecret
        )
        if (!verifyResult.ok) {
            LogUtils.w(
                "UpdateAppActivity",
                "flow=apk_verify_download_fail reason=${verifyResult.reason} package=${verifyResult.packageName} " +
                        "versionCode=${verifyResult.versionCode} size=${verifyResult.fileSize} md5=${verifyResult.md5} " +
                        "expectedMd5=${versionInfo?.apkSecret} file=$filePath"
            )
            // Deleting the file and clearing both keys keeps the click handler from reusing a
            // rejected APK.
            FileUtils.delete(filePath)
            SpUtils.put("new_download_apk_version_local_file_path", "")
            SpUtils.put("download_apk_version", 0)
            // This is the update2 UpdateDownloadManager alias; the app.download manager is the one
            // imported as Downloader.
            val manager = DownloadManager
            manager.onDownloadFailed(VersionInfoApi.UpdateType.UPDATE)
            // scheduleRetry reports whether a retry was queued, and its action restarts the UPDATE
            // download with this activity as callback. Without versionInfo nothing is scheduled
            // and the ?: false leads to the manual-retry branch. The anonymous AppException
            // carries code -2 and the verify reason.
            val scheduled = versionInfo?.let {
                manager.scheduleRetry(
                    VersionInfoApi.UpdateType.UPDATE,
                    it,
                    object : AppException("apk_verify_failed:${verifyResult.reason}", -2) {}
                ) {
                    DownloadManager.startDownload(VersionInfoApi.UpdateType.UPDATE, it, this@UpdateAppActivity, false)
                }
            } ?: false
            // A queued retry shows the dimmed, non-clickable downloading state. Otherwise the
            // button becomes an enabled retry button, so the next confirm press runs the whole
            // click flow again.
            if (scheduled) {
                btn_update.isClickable = false
                btn_update.visibility = View.VISIBLE
                btn_update.text = getString(R.string.common_downloading)
                btn_update.alpha = 0.6f
                tv_desc.text = getString(R.string.update_retry_download_text)
            } else {
                btn_update.visibility = View.VISIBLE
                btn_update.isClickable = true
                btn_update.alpha = 1f
                btn_update.text = getString(R.string.update_retry_text)
                ToastUtils.showShort("安装包损坏，请重试下载")
            }
            return
        }
        // The install text is shown, but installation starts at once below without waiting for a
        // press.
        DownloadManager.onDownloadSuccess(VersionInfoApi.UpdateType.UPDATE)
        btn_update.visibility = View.VISIBLE
        btn_update.isClickable = true
        btn_update.alpha = 1f
        btn_update.text = getString(R.string.install)
        tv_desc.text = ""
        // On the IO dispatcher the file is made readable with chmodRecursive, then
        // download_apk_version is recorded, then installApp runs. An install exception is only
        // logged.
        lifecycleScope.launch(Dispatchers.IO) {
            LogUtils.d(
                "UpdateAppActivity",
                "文件下载成功：" + filePath + " 来自本地文件：" + fromDisk + " \n 下载链接：" + url
            )
            LogUtils.d("UpdateAppActivity", "修改文件读写权限")
            FileChmodUtils.chmodRecursive(filePath)
            //4、不需要解析文件 直接调用系统安装程序
            LogUtils.d("UpdateAppActivity", "版本更新，调用系统安装apk文件：" + filePath)
            SpUtils.put("download_apk_version", versionInfo?.versionCode)
            try {
                AppUtils.installApp(filePath)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e(
                    "首页软件更新",
                    "用户点击立即更新，执行文件安装错误!!! Exception$e"
                )
            }
        }
    }


    /**
     * Shows the downloading state through startDownload after resetting progress, so a fresh task
     * with no progress shows the start or waiting text rather than a stale percentage.
     */
    override fun onStart(url: String) {
        ToastUtils.showShort("开始下载")
        LogUtils.d("UpdateAppActivity", "开始下载")
        this.progress = 0
        startDownload(url)
    }


    /**
     * 确认键在更新按钮上时开始下载或安装，方向键在按钮上时抖动提示
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down is handled here; key-up events and other keys fall through to the base
        // class at the end.
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_NUMPAD_ENTER, KeyEvent.KEYCODE_ENTER -> {
                    // A press on the focused but non-clickable button, such as during a download,
                    // leaves this branch and goes to super.
                    if (btn_update == currentFocus) {
                        if (btn_update.isClickable) {
                            versionInfo?.let {
                                LogUtils.d(
                                    "UpdateAppActivity",
                                    "flow=setting_download_click url=${it.apkUrl} versionCode=${it.versionCode}"
                                )
                                MddLogApi.eventDot(
                                    MainApplicationLike.application(),
                                    "sys_setting_page",
                                    "sys_setting_click",
                                    "5_1",
                                    LogDataUtil.defaultValue()
                                )
                                // 设置按钮 不可点击
                                btn_update.isClickable = false
                                btn_update.visibility = View.VISIBLE
                                btn_update.text = getString(R.string.common_downloading)
                                btn_update.alpha = 0.6f;
                                tv_desc.text = getString(R.string.update_wait_text)
                                //下载文件

                                val runningTask =
                                    Downloader.findRunningTask(it.apkUrl)
                                if (runningTask != null) {
                                    startDownload(it.apkUrl)
                                } else {

                                    // The default of 0 fails the 180002 test, so a missing value
                                    // always leads to a fresh download.
                                    val newDownloadApkVersion = SpUtils.getInt("new_download_apk_version", 0)
                                    if (newDownloadApkVersion > 180002) {
                                        val localApkDownloadFile = SpUtils.getString("new_download_apk_version_local_file_path")
                                        // An empty stored path or a missing file takes the else
                                        // branch, which clears the download directory and
                                        // downloads again.
                                        if (localApkDownloadFile.isNotEmpty() && FileUtils.isFileExists(localApkDownloadFile)) {
                                            // A cached APK passes the same checks as a fresh one
                                            // before it is installed.
                                            val localVerifyResult = ApkVerifier.verify(
                                                this@UpdateAppActivity,
                                                localApkDownloadFile,
                                                it.versionCode,
                                                packageName,
                                                it.apkSecret
                                            )
                                            if (!localVerifyResult.ok) {
                                                LogUtils.w(
                                                    "UpdateAppActivity",
                                                    "flow=apk_verify_local_fail reason=${localVerifyResult.reason} package=${localVerifyResult.packageName} " +
                                                            "versionCode=${localVerifyResult.versionCode} size=${localVerifyResult.fileSize} " +
                                                            "md5=${localVerifyResult.md5} expectedMd5=${it.apkSecret} file=$localApkDownloadFile"
                                                )
                                                // A rejected cached file is removed and a new
                                                // download is requested; returning true consumes the
                                                // key.
                                                FileUtils.delete(localApkDownloadFile)
                                                SpUtils.put("new_download_apk_version_local_file_path", "")
                                                SpUtils.put("download_apk_version", 0)
                                                DownloadManager.startDownload(VersionInfoApi.UpdateType.UPDATE, it, this@UpdateAppActivity)
                                                startDownload(it.apkUrl)
                                                return true
                                            }
                                            //调用安装程序
                                            try {
                                                // 3、不需要解析文件 直接调用系统安装程序
                                                AppUtils.installApp(localApkDownloadFile)
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                LogUtils.e(
                                                    "首页软件更新",
                                                    "用户点击立即更新，执行文件安装错误!!! Exception$e"
                                                )
                                            }
                                            // After the install attempt the button returns from
                                            // the downloading state set above to an enabled
                                            // install button.
                                            btn_update.isClickable = true
                                            btn_update.alpha = 1f
                                            btn_update.text = getString(R.string.install)
                                            tv_desc.text = ""

                                        } else {
                                            // 本地文件不存在
                                            lifecycleScope.launch(Dispatchers.IO) {
                                                // The whole Downloader directory is removed on IO,
                                                // while the new download is requested on the main
                                                // thread right after.
                                                FileUtils.delete(Downloader.getDownloadDir())
                                            }
                                            //没有下载好
                                            DownloadManager.startDownload(
                                                VersionInfoApi.UpdateType.UPDATE,
                                                it,
                                                this@UpdateAppActivity
                                            )
                                            startDownload(it.apkUrl)
                                        }
                                    } else {
                                        //没有下载好
                                        DownloadManager.startDownload(
                                            VersionInfoApi.UpdateType.UPDATE,
                                            it,
                                            this@UpdateAppActivity
                                        )
                                        // startDownload runs after DownloadManager.startDownload,
                                        // so findRunningTask inside it can already see the new
                                        // task.
                                        startDownload(it.apkUrl)
                                    }
                                }

                            }
                            // The press is consumed whenever the button was focused and clickable,
                            // even when versionInfo is null.
                            return true
                        }
                    }
                }

                // Up and down call shake(false), while left and right use shake's default;
                // returning true keeps focus on the button.
                KeyEvent.KEYCODE_DPAD_UP,
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (btn_update == currentFocus) {
                        btn_update.shake(false)
                        return   true
                    } else {
                        return super.dispatchKeyEvent(event)
                    }
                }

                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (btn_update == currentFocus) {
                        btn_update.shake()
                        return   true
                    } else {
                        return super.dispatchKeyEvent(event)
                    }
                }
            }
        }
        // Key-up events, unhandled keys and presses on a disabled or unfocused button all end
        // here.
        return super.dispatchKeyEvent(event)

    }


    /**
     * EventBus delivers on the main thread. Status is compared with DownloadStatus ordinals, so
     * reordering that enum changes which branch matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun downloadEvent(downloadEvent: DownloadEvent) {
        when (downloadEvent.status) {
            DownloadStatus.RUNNING.ordinal -> {
                // Mirrors onProgress, so progress from either path feeds startDownload's text
                // choice.
                progress = downloadEvent.process
                tv_desc.text = getString(R.string.update_progress_text, downloadEvent.process)
                btn_update.visibility = View.GONE
            }

            // Unlike onFail, no retry is scheduled here; the button goes straight to the
            // manual-retry state.
            DownloadStatus.FAILED.ordinal -> {
                btn_update.visibility = View.VISIBLE
                btn_update.isClickable = true
                btn_update.alpha = 1f
                btn_update.text = getString(R.string.update_retry_text)
                progress = 0
                ToastUtils.showShort("文件下载失败,请稍后重试")
                LogUtils.d(
                    "UpdateAppActivity",
                    "文件下载失败，无法执行流程"
                )
            }

            DownloadStatus.SUCCEED.ordinal -> {

                // 后台下载结束后 数据设置
                btn_update.visibility = View.VISIBLE
                btn_update.isClickable = true
                btn_update.text = getString(R.string.install)
                tv_desc.text = ""
                progress = 0
                // The install runs on IO against the path stored in SpUtils, after the same 180002
                // test as the click handler; no existence check precedes the verify, so its result
                // alone decides.
                lifecycleScope.launch(Dispatchers.IO) {
                    //调用安装程序
                    val newDownloadApkVersion = SpUtils.getInt("new_download_apk_version")
                    if (newDownloadApkVersion > 180002) {
                        val localApkDownloadFile = SpUtils.getString("new_download_apk_version_local_file_path")
                        val verifyResult = ApkVerifier.verify(
                            this@UpdateAppActivity,
                            localApkDownloadFile,
                            versionInfo?.versionCode,
                            packageName,
                            versionInfo?.apkSecret
                        )
                        // On rejection the file and keys are cleared and the coroutine returns,
                        // leaving the views as set above.
                        if (!verifyResult.ok) {
                            LogUtils.w(
                                "UpdateAppActivity",
                                "flow=apk_verify_background_fail reason=${verifyResult.reason} package=${verifyResult.packageName} " +
                                        "versionCode=${verifyResult.versionCode} size=${verifyResult.fileSize} " +
                                        "md5=${verifyResult.md5} expectedMd5=${versionInfo?.apkSecret} file=$localApkDownloadFile"
                            )
                            if (localApkDownloadFile.isNotEmpty()) {
                                FileUtils.delete(localApkDownloadFile)
                            }
                            SpUtils.put("new_download_apk_version_local_file_path", "")
                            SpUtils.put("download_apk_version", 0)
                            return@launch
                        }
                        LogUtils.d(
                            "UpdateAppActivity",
                            "版本更新，调用系统安装apk文件：$localApkDownloadFile"
                        )

                        try {
                            // 3、不需要解析文件 直接调用系统安装程序
                            AppUtils.installApp(localApkDownloadFile)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            LogUtils.e(
                                "首页软件更新",
                                "用户点击立即更新，执行文件安装错误!!! Exception$e"
                            )
                        }
                    }

                }

            }
        }
    }

    /**
     * Uses the same retry logic as the verify failure in onSuccess. A queued retry shows the
     * downloading state; otherwise the retry button and a toast with the exception appear.
     */
    override fun onFail(url: String, exception: AppException) {
        val manager = DownloadManager
        manager.onDownloadFailed(VersionInfoApi.UpdateType.UPDATE)
        val scheduled = versionInfo?.let {
            manager.scheduleRetry(
                VersionInfoApi.UpdateType.UPDATE,
                it,
                exception
            ) {
                DownloadManager.startDownload(VersionInfoApi.UpdateType.UPDATE, it, this@UpdateAppActivity, false)
            }
        } ?: false
        if (scheduled) {
            btn_update.isClickable = false
            btn_update.visibility = View.VISIBLE
            btn_update.text = getString(R.string.common_downloading)
            btn_update.alpha = 0.6f
            tv_desc.text = getString(R.string.update_retry_download_text)
            return
        }
        btn_update.visibility = View.VISIBLE
        btn_update.isClickable = true
        btn_update.alpha = 1F
        btn_update.text = getString(R.string.update_retry_text)
        ToastUtils.showShort("文件下载失败:$exception")
        LogUtils.d(
            "UpdateAppActivity",
            "文件下载失败，无法执行流程$exception"
        )
    }

    /**
     * Only updates views and starts nothing. With a running task, progress 42 shows
     * update_progress_text formatted with 42, and progress 0 shows the waiting text; with no task
     * it shows the start-download text.
     */
    fun startDownload(url: String) {
        val runningTask = Downloader.findRunningTask(url)
        // 设置按钮 不可点击
        btn_update.isClickable = false
        btn_update.visibility = View.VISIBLE
        btn_update.text = getString(R.string.common_downloading)
        btn_update.alpha = 0.6f;
        if (runningTask != null) {
            if (progress > 0)
                tv_desc.text = getString(R.string.update_progress_text, progress)
            else
                tv_desc.text = getString(R.string.update_waiting_text)
        } else {
            tv_desc.text = getString(R.string.update_start_download_text)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Reports a page-stay event carrying lastTimestamp from the base class as a string.
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            "app_upgrade_page",
            "page_stay",
            lastTimestamp.toString(),
            LogDataUtil.defaultValue()
        )
    }

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        tx_setting_title.text = resources.getString(R.string.update_app)
        tx_setting_title.setSYSTFont(this)
        tx_setting_title.isFocusable = false

        // The current-version label is built from a fixed string, not read from the package.
        tv_version.text = getString(R.string.update_current_version) + "1.8.00.02"
        LogUtils.d("UpdateAppActivity", "flow=setting_check_start")
        // checkUpdateVersion receives a callback that builds UpdateAppDialog from its argument and
        // shows it; the observer registered on viewModel handles the other results.
        viewModel.checkUpdateVersion {
            UpdateAppDialog
                .newInstance(it)
                .show(supportFragmentManager)
        }
    }

    /**
     * The layout provides the views that the synthetic import exposes as tx_setting_title,
     * tv_version, tv_desc, tv_versionInfo and btn_update.
     */
    override fun getLayoutResId() =  R.layout.activity_update_app
}
