/*
 * Lets the user pick a player type: 0 via tx_video_default_player, 1 via tvSystem, 2 via
 * tx_video_self_player. initViews hides the entries that SystemPlayerBlockRules and stored flags
 * rule out, and moves the current type off 1 when the system entry is hidden. A click applies the
 * type through PlayerTypeApplier, logs it and finishes. The key and window-focus handlers keep
 * focus inside the list and start it on the entry for PlayerTypeApplier.currentType.
 */
package com.veldato.ralnono.business.mine.setting

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import app.device.PlayerTypeApplier
import app.device.SystemPlayerBlockRules
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.shake
import com.veldato.ui.util.setSYSTFont
import kotlinx.android.synthetic.main.sys_video_player_type_layout.*

/**
 * 类描述：播放器内核Activity
 *
 * 类名称：VideoPlayerTypeActivity
 */
class VideoPlayerTypeActivity : TvBaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.sys_video_player_type_layout
    }

    override fun initViews(savedInstanceState: Bundle?) {
        tx_setting_title.text = resources.getString(R.string.sys_video_player_title)
        tx_setting_title.setSYSTFont(this)
        tx_video_default_player.setTag(R.id.focus_draw_type, 10018)
        tvSystem.setTag(R.id.focus_draw_type, 10018)
        tx_video_self_player.setTag(R.id.focus_draw_type, 10018)

        // The stored "player_system_block" is the negation of isSystemPlayerBlocked(). For
        // example, if the check returns false, true is stored, tvSystem is hidden, a currentType
        // of 1 is reset to 0, and systemBlockSetting is forced to true.
        val systemPlayerBlock = SystemPlayerBlockRules.isSystemPlayerBlocked()
        SpUtils.put("player_system_block", systemPlayerBlock.not())
        var ijkPlayerBlock = SpUtils.getBoolean("player_ijk_block", false)
        var systemBlockSetting = SpUtils.getBoolean("player_system_block", false)
        if (systemPlayerBlock.not()) {
            tvSystem.visibility = View.GONE
            if (PlayerTypeApplier.currentType == 1) {
                setPlayerType(0, "setting_player_type:init")
            }
            systemBlockSetting = true
        }
        // "player_ijk_block" defaults to false, so the self entry stays visible unless true was
        // stored.
        if (ijkPlayerBlock) {
            tx_video_self_player.visibility = View.GONE
        }
        if (systemBlockSetting) {
            tvSystem.visibility = View.GONE
        }
    }


    // All three type changes pass through here, and the third argument is true only for type 0.
    private fun setPlayerType(type: Int, source: String) {
        PlayerTypeApplier.applyRequestedType(type, source, type == 0)
    }

    fun onClick(view: View) {
        // The when yields the event code to log. Clicking tvSystem while isSystemPlayerBlocked()
        // is false returns without applying, logging or finishing. An unknown id logs "-1" and
        // still finishes.
        val about = when (view.id) {
            R.id.tvSystem -> {
                if (SystemPlayerBlockRules.isSystemPlayerBlocked().not()) {
                    return
                }
                setPlayerType(1, "setting_player_type:click_system")
                "1_3_2"
            }
            R.id.tx_video_default_player -> {
                setPlayerType(0, "setting_player_type:click_default")
                "1_3_1"
            }
            R.id.tx_video_self_player -> {
                setPlayerType(2, "setting_player_type:click_soft")
                "1_3_3"
            }
            else -> {
                "-1"
            }
        }
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            "sys_setting_page",
            "sys_setting_click", about, LogDataUtil.defaultValue()
        )
        finish()
    }

    // UP on the first entry or DOWN on the last shakes it and consumes the key, so focus cannot
    // leave the list.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (tx_video_default_player == currentFocus) {
                        tx_video_default_player.shake(false)
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (tx_video_self_player == currentFocus) {
                        tx_video_self_player.shake(false)
                        return true
                    }
                }
            }

        }
        return super.dispatchKeyEvent(event)
    }

    // Pending messages are dropped on focus loss. A single reset is posted 200 ms after regaining
    // focus, and only while the title holds it.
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
        fun resetTitleFocus(activity: VideoPlayerTypeActivity) {
            // While the title is still focused, focus goes to the entry for the current type. A
            // value other than 0, 1 or 2 leaves focus where it is. The title is made unfocusable
            // either way.
            if (activity.currentFocus === activity.tx_setting_title) {
                val playerType = PlayerTypeApplier.currentType
                when (playerType) {
                    0 -> {
                        activity.tx_video_default_player.requestFocus()
                    }
                    1 -> {
                        activity.tvSystem.requestFocus()
                    }
                    2 -> {
                        activity.tx_video_self_player.requestFocus()
                    }

                }
            }
            activity.tx_setting_title.isFocusable = false
        }
    }
}
