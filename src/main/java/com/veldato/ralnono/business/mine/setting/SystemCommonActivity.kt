/*
 * Shows a TV settings page with a message-notification row and a clear-cache row under a title.
 * initViews styles the rows, installs the focus-search listener and computes the cache size once,
 * and onResume rereads the stored switch. Pressing left or right on the notification row flips the
 * "message_notify_switch" preference in place. A click either opens CommonOnOffActivity or clears
 * the caches on an IO coroutine. The key and window-focus handlers shake the edge rows and move
 * focus off the title.
 */
package com.veldato.ralnono.business.mine.setting

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import app.device.splashAdCacheDir
import app.device.startIntent
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ConvertUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.blankj.utilcode.util.FileUtils
import com.veldato.common.utilcode.util.GlideUtils
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.MddLog
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.focus.shake
import com.veldato.ui.tvlayout.OnFocusSearchListener
import com.veldato.ui.util.setSYSTFont
import kotlinx.android.synthetic.main.sys_system_common_layout.*
import java.io.File

/**
 * @Description: 消息通知等系统常用设置页面
 */
class SystemCommonActivity : TvBaseActivity() {
    /**
     * Written back into tx_setting_title on every focus search, so the header keeps showing this
     * text.
     */
    private var messageNotifyTitle = ""
    /**
     * These totals are built with += from zero, so each holds the sum from the single
     * calculateCacheSize call made during initViews.
     */
    private var cacheTotalSize: Double = 0.0
    private var photoCacheSize: Long = 0
    private var logCacheSize: Long = 0
    /**
     * Resolved by splashAdCacheDir() on first use, and shared by the size calculation (as the
     * video part) and by cache clearing.
     */
    private val cacheDirectory: File by lazy {
        splashAdCacheDir()
    }

    override fun getLayoutResId(): Int {
        return R.layout.sys_system_common_layout
    }

    override fun initViews(savedInstanceState: Bundle?) {
        messageNotifyTitle = resources.getString(R.string.message_notify)
        tx_setting_title.text = messageNotifyTitle

        tx_setting_title.setSYSTFont(this)

        layout_message_notify.setTag(R.id.focus_border_type, 10015)
        layout_clear_cache.setTag(R.id.focus_border_type, 10015)


        layout_message_notify.setFocusBorder(FocusBorderType.BlueRoundRect)
        layout_clear_cache.setFocusBorder(FocusBorderType.BlueRoundRect)


        // Must run after the views are bound, because it installs the left/right toggle and fills
        // tvCacheSize.
        initFocusListener()
    }


    /**
     * The notification row logs event 2_1 and falls through to startIntent with
     * fromWhere=messageNotify. The clear-cache row returns early, so no activity starts. Any other
     * id opens CommonOnOffActivity without the extra.
     */
    fun onClick(view: View) {
        val intent = Intent(this, CommonOnOffActivity::class.java)

        when (view.id) {
            R.id.layout_message_notify -> {//消息通知
                intent.putExtra("fromWhere", "messageNotify")

                MddLogApi.eventDot(MainApplicationLike.application(),"sys_setting_page", "sys_setting_click", "2_1", LogDataUtil.defaultValue())

            }
            R.id.layout_clear_cache -> {//清理缓存
                // The deletes run on Dispatchers.IO to keep file work off the main thread. The
                // label and toast are posted back to Main because views may only be touched there.
                lifecycleScope.launch(Dispatchers.IO) {
                    MddLogApi.eventDot(MainApplicationLike.application(), "sys_setting_page","sys_setting_click", "2_3", LogDataUtil.defaultValue())
                    GlideUtils.clearDiskCache()
                    FileUtils.delete(MddLog.getInstance().logDir)
                    FileUtils.deleteFilesInDir(cacheDirectory)
                    lifecycleScope.launch(Dispatchers.Main) {
                        // A fixed zero string is shown instead of recalculating, so the size
                        // fields keep their old totals.
                        tvCacheSize.text = "0.0Byte"
                        ToastUtils.showShort("清理成功")
                    }
                }
                return
            }
        }

        startIntent(intent, this)
    }

    override fun onResume() {
        super.onResume()

        // This is read again on every resume so the label follows the stored preference. The
        // preference counts as open (true) when it has never been written.
        tvMessageNotifyState.text = getSwitchStateText(SpUtils.getBoolean("message_notify_switch", true))
    }

    private fun getSwitchStateText(isOpen: Boolean) =
        if (isOpen) resources.getString(R.string.small_window_open) else resources.getString(R.string.small_window_close)

    private fun initFocusListener() {
        // The listener always returns superResult, so it never changes where focus goes. It only
        // uses the search as a hook.
        llBack.setOnFocusSearchListener(object : OnFocusSearchListener {
            override fun onFocusSearch(
                focused: View?,
                direction: Int,
                superResult: View?
            ): View? {
                tx_setting_title.text = messageNotifyTitle
                // For example, a stored true becomes false and is saved, the label shows closed,
                // and event 2_1_2 is logged. The opposite case logs 2_1_1.
                if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                    when (focused) {
                        layout_message_notify -> {
                            val messageNotifyState =
                                !SpUtils.getBoolean("message_notify_switch", true)
                            SpUtils.put("message_notify_switch", messageNotifyState)
                            tvMessageNotifyState.text = getSwitchStateText(messageNotifyState)
                            if (messageNotifyState) {
                                MddLogApi.eventDot(MainApplicationLike.application(),"sys_setting_page", "sys_setting_click", "2_1_1", LogDataUtil.defaultValue())
                            } else {
                                MddLogApi.eventDot(MainApplicationLike.application(),"sys_setting_page", "sys_setting_click", "2_1_2", LogDataUtil.defaultValue())
                            }
                        }
                    }

                }
                return superResult
            }

        })

        calculateCacheSize()
    }

    /**
     * 计算缓存文件的大小
     */
    private fun calculateCacheSize() {
        // Only the direct children's length() values are summed. If listFiles() returns null for a
        // missing directory, the safe calls leave the sum at zero.
        var videoCacheSize = 0L
        val videosDir = cacheDirectory
        videosDir?.listFiles()?.forEach {
            videoCacheSize += it.length()
        }
        val diskCache = GlideUtils.getDiskCache()
        diskCache?.listFiles()?.forEach {
            photoCacheSize += it.length()
        }

        MddLog.getInstance().logFiles.forEach {
            logCacheSize += it.length()
        }

        LogUtils.d(
            "SystemCommonActivity",
            "photoCacheLength = $photoCacheSize",
            "logCacheLength = $logCacheSize",
            "videoCacheLength = $videoCacheSize"
        )
        // Example: 2,000,000 image bytes, 500,000 log bytes and 1,000,000 ad bytes make
        // 3,500,000.0, which byte2FitMemorySize turns into a readable string.
        cacheTotalSize = (photoCacheSize + logCacheSize + videoCacheSize).toDouble()
        tvCacheSize.text = ConvertUtils.byte2FitMemorySize(cacheTotalSize.toLong())
    }

    /**
     * On key-down, UP on the top row or DOWN on the bottom row shakes that row and returns true to
     * consume the key. Every other key goes to the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (layout_message_notify == currentFocus) {
                        layout_message_notify.shake(false)
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (layout_clear_cache == currentFocus) {
                        layout_clear_cache.shake(false)
                        return true
                    }
                }
            }

        }
        return super.dispatchKeyEvent(event)
    }


    /**
     * Losing window focus drops every pending message on mainHandler. On regaining it while the
     * title is focused, earlier callbacks are cleared and one reset is posted 200 ms later.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!hasFocus) {
            mainHandler.removeCallbacksAndMessages(null)
            return
        }
        if (hasFocus) { //当前窗口获得焦点
            val currFocus = currentFocus
            if (currFocus === tx_setting_title) {
                mainHandler.removeCallbacksAndMessages(null)
                mainHandler.postDelayed({ resetTitleFocus(this) }, 200)
            }
        }
    }

    companion object {
        @JvmStatic
        fun resetTitleFocus(activity: SystemCommonActivity) {
            if (activity.currentFocus === activity.tx_setting_title) {
                activity.layout_message_notify.requestFocus()
            }
            activity.tx_setting_title.isFocusable = false
        }
    }



}
