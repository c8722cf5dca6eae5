/*
 * Shows a feedback screen with app name, fixed version text, MAC address, stored IP and a QR code
 * image taken from system config, and lets the user upload logs. initViews starts the IP lookup on
 * a worker thread and asks the config view model for the "feedbackQRcode" key. The observer loads
 * the QR image from the reply. A click on the upload button shows a loading view, makes the button
 * unclickable, stops MddLog file logging and submits through feedbackViewModel. The base class
 * then calls onUploadStart and onUploadFinished, which post to mainHandler to update progress and
 * undo those three changes.
 */
package com.veldato.ralnono.business.mine.setting

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import app.config2.SysConfigObserver
import app.config2.SysConfigViewModel
import app.device.currentAccountId
import app.device.setDebouncingClickListener
import com.veldato.common.utilcode.util.MddLog
import com.blankj.utilcode.util.PathUtils
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.blankj.utilcode.util.StringUtils
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.common.utils.XLogUtil
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.base.TvBaseActivity.UploadResult
import com.veldato.ralnono.base.TvBaseActivity.UploadResult.Cancelled as UploadCancelled
import com.veldato.ralnono.base.TvBaseActivity.UploadResult.UploadEmpty
import com.veldato.ralnono.base.TvBaseActivity.UploadResult.Success as UploadSuccess
import com.veldato.ralnono.data.rsp.SysConfigItem
import com.veldato.players.palyer.controller.util.DateUtils
import com.veldato.tvlog.DeviceUtil
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.focus.shake
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.isFinishedOrDestoryed
import com.veldato.ui.util.setSYSTFont
import kotlinx.android.synthetic.main.activity_setting_feedback.*

/**
 * 意见反馈
 */
class FeedBackActivity : TvBaseActivity() {

    // Starts as a single space. loadIp overwrites it on a worker thread and showIp reads it on the
    // UI thread.
    private var ip: String? = " "
    // Keys passed to fetchConfig. The observer uses only the first item of whatever list comes
    // back.
    private var pageKeys: MutableList<String> = ArrayList()

    // Built lazily on first access. The block observes liveData with this activity as owner, so
    // replies are delivered only while the activity is at least started.
    private val viewModel by getViewModel(SysConfigViewModel::class.java) { owner ->
        liveData.observe(owner, object : SysConfigObserver() {
            override fun onFailure(code: Int, msg: String) {
                // Shows the message, a colon and the code, for example "timeout:500".
                ToastUtils.showShort("$msg:$code")
            }

            override fun onSuccess(sysConfigItemList: List<SysConfigItem>) {
                // getOrNull means an empty reply passes null to the loader instead of throwing.
                iv_qr_code.glideLoad(sysConfigItemList.getOrNull(0)?.cfgValue)
            }

        })
    }
    // Evaluated once at construction from account id, MAC, formatted date and device model. It
    // uses the application context, not this activity.
    private val logFileName = currentAccountId() + DeviceUtil.getAddressMAC(MainApplicationLike.context()) +
            DateUtils.formatDate(System.currentTimeMillis()) + DeviceUtil.getDeviceModel() +
            ".zip"
    private val logFilePath =
        PathUtils.getInternalAppDataPath() + "/mdd" + "/log" + "/$logFileName" + ".zip"


    /**
     * 获取ip
     */
    private fun loadIp() {
        //Activity已销毁，不需要进行界面更新操作
        if (isFinishedOrDestoryed()) {
            return
        }
        ip = SPUtilsGlobal.getInstance().getString("IP", "127.0.0.1")
        if (!StringUtils.isEmpty(ip)) {
            // loadIp runs off the UI thread, so the label update is posted to the UI thread.
            runOnUiThread {
                showIp()
            }
        } else {
            // This text is stored but not shown by this method.
            ip="获取失败"
        }
    }

    private fun showIp(){
        // The posted runnable can run after the activity has finished, so the view is touched only
        // while it is alive.
        if(!isFinishedOrDestoryed()) {
            tv_ip.text = resources.getString(R.string.tv_ip_address)+":"+ip
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initViews(savedInstanceState: Bundle?) {
        btn_upload_log.setFocusBorder(FocusBorderType.ButtonMiddle)
        tx_setting_title.text =
            resources.getString(R.string.tv_ewm)
        tx_setting_title.setSYSTFont(this)
        // The title takes no focus, so D-pad focus stays with the upload button.
        tx_setting_title.setFocusable(false)

        tvPack.text =
            resources.getString(R.string.tv_app_info)+":"+resources.getString(com.veldato.ui.R.string.app_name)
        // The version is a literal here, not read from the installed package.
        tvPid.text =
            resources.getString(R.string.tv_app_version)+":"+"1.8.00.02"
        tvMac.text =
            resources.getString(R.string.tv_mac_add)+":"+DeviceUtil.getAddressMAC(MainApplicationLike.context())
        // Reads preferences away from the UI thread. loadIp checks again whether the activity is
        // still alive.
        Thread {
            loadIp()
        }.start()
        pageKeys.add("feedbackQRcode")
        // The reply arrives asynchronously in the observer's onSuccess or onFailure.
        viewModel.fetchConfig(pageKeys)

        // Clicks are debounced at 1500 ms. onUploadClick also returns early while an upload is
        // running.
        btn_upload_log.setDebouncingClickListener(1500L) {
            onUploadClick(it)
        }

    }

    override fun onPause() {
        super.onPause()
        // Logs a stay event with the base class's lastTimestamp on every pause.
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            "feedback_page",
            "page_stay",
            "$lastTimestamp",
            LogDataUtil.defaultValue()
        )
    }

    /**
     * 处理文件上传
     */
    private fun onUploadClick(view: View) {
        // The base class's uploading flag stops a second submission while one is in progress.
        if (uploading) {
            return
        }
        lv_upload.setLoadingText("日志上传中...")
        lv_upload.visibility = View.VISIBLE
        btn_upload_log.isClickable = false
        // File logging is off for the whole upload. showUploadResult turns it back on together
        // with the button and the loading view.
        MddLog.isOpenLogFile = false

        MddLogApi.eventDot(
            MainApplicationLike.application(),
            "sys_setting_page",
            "sys_setting_click", "3_1",
            LogDataUtil.defaultValue()
        )

        // Progress and outcome come back through onUploadStart and onUploadFinished.
        feedbackViewModel.submitFeedback(serverIp)
    }

    /**
     * 文件上传结束
     * @param result UploadResult
     */
    override fun onUploadFinished(result: UploadResult) {
        super.onUploadFinished(result)
        // Posted through handler so the UI change runs on its thread. onDestroy clears the queue,
        // so a result that arrives after the screen is destroyed is never shown.
        mainHandler.post { showUploadResult(result) }
    }

    /**
     * 文件上传开始
     * @param totalCount Int
     */
    override fun onUploadStart(totalCount: Int) {
        super.onUploadStart(totalCount)
        // Goes through handler like the result, so it is also dropped once the activity has
        // been destroyed.
        mainHandler.post { showUploadProgress(totalCount) }
    }

    /**
     * 显示文件上传进度
     */
    private fun showUploadProgress(count: Int) {
        if (!isFinishedOrDestoryed()) {
            // A count of 12 reads "日志上传中...共12 条".
            lv_upload.setLoadingText("日志上传中...共$count 条")
        }
    }

    /**
     * 显示上传结果
     */
    private fun showUploadResult(result: UploadResult) {
        if (isFinishedOrDestoryed()) return
        lv_upload.visibility = View.GONE
        btn_upload_log.isClickable = true
        MddLog.isOpenLogFile = true
        // Covers all three UploadResult kinds. UploadEmpty is matched as an object, the other two
        // by type.
        when (result) {
            is UploadSuccess -> {
                ToastUtils.showLong("日志上传完成")
            }
            UploadEmpty -> {
                ToastUtils.showLong("没有获取到日志文件...")
            }
            is UploadCancelled -> {
                val reason = result.reason
                // A null or blank reason is treated as a user cancel. Any text is shown as a
                // failure reason.
                if (reason.isNullOrBlank()) {
                    ToastUtils.showLong("日志上传已取消")
                } else {
                    ToastUtils.showLong("日志上传失败: $reason")
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        XLogUtil.open()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_setting_feedback
    }

    // Acts only on key down. On the upload button, left or right shakes with true and up or down
    // with false. Both are consumed so focus does not move. All other keys go to the superclass.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    val btnUpLog: Button = btn_upload_log
                    val view: View? = currentFocus
                    if (btnUpLog == view) {
                        btn_upload_log.shake(true)
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                    val btnUpLog: Button = btn_upload_log
                    val view: View? = currentFocus
                    if (btnUpLog == view) {
                        btn_upload_log.shake(false)
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }
}
