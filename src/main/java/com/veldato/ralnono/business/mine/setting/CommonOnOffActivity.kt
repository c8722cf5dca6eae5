/*
 * Shows a two-choice on/off dialog for one of three settings, chosen by the "fromWhere" intent
 * extra: small-window play, message notifications or episode skip. initViews reads the extra into
 * fromWhere and sets the title text. onClick writes the choice, to SpUtils keys for the first two
 * settings and to EpisodeSkipSettings for episode skip, then logs a click event and closes the
 * screen. When the window gains focus while the title is focused, onWindowFocusChanged waits 200
 * ms and moves focus to the button matching the stored value. dispatchKeyEvent shakes and swallows
 * an up press on tx_open and a down press on tx_close.
 */
package com.veldato.ralnono.business.mine.setting

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.players.palyer.core.state.EpisodeSkipSettings
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.shake
import com.veldato.ui.util.setSYSTFont

class CommonOnOffActivity:
    TvBaseActivity() {
    /**
     * Holds the setting this dialog edits, copied from the intent in initViews and read by onClick
     * and the focus callback. Only "smallWindowOnOff", "messageNotify" and "episodeSkip" have
     * effects. Any other value, or null when the extra is missing, leaves the title unset and
     * makes either button just close the screen.
     */
    private var fromWhere: String? = ""
    override fun getLayoutResId(): Int = R.layout.ms_activity_common_dialog

    /**
     * Only key-down events are checked. Up while tx_open has focus, or down while tx_close has
     * focus, shakes that button and returns true so the framework does not handle the press. Every
     * other key, and every key-up, goes to the base class.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN)
        {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (findViewById<TextView>(R.id.tx_open) == currentFocus) {
                        findViewById<TextView>(R.id.tx_open).shake(
                            false
                        )
                        return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (findViewById<TextView>(R.id.tx_close) == currentFocus) {
                        findViewById<TextView>(R.id.tx_close).shake(
                            false
                        )
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Handles both buttons. tx_open stores true and tx_close stores false, under the key that
     * belongs to the current mode. Each mode and choice sends its own click code.
     */
    fun onClick(view: View) {
        if (fromWhere == "episodeSkip") {
            when (view.id) {
                R.id.tx_open, R.id.tx_close -> {
                    // Example: a click on tx_open gives true, which is both stored and sent in the
                    // event as "enabled=true".
                    val enabled = view.id == R.id.tx_open
                    EpisodeSkipSettings.setEnabled(enabled)
                    MddLogApi.eventDot(
                        applicationContext,
                        "sys_setting_page",
                        "vod_episode_skip_setting_click",
                        "enabled=$enabled",
                        LogDataUtil.defaultValue()
                    )
                    finish()
                }
            }
            // Skips the shared finish() below, so in episode-skip mode a click on any other view
            // leaves the screen open.
            return
        }

        when (view.id) {
            R.id.tx_open -> {
                // TextUtils.equals also accepts a null fromWhere, which then matches neither key
                // and stores nothing.
                if (TextUtils.equals(this@CommonOnOffActivity.fromWhere, "smallWindowOnOff")) {
                    MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "sys_setting_page",
                        "sys_setting_click",
                        "1_4_1",
                        LogDataUtil.defaultValue()
                    )
                    SpUtils.put("smallWindowPlay", true)
                }
                if (TextUtils.equals(this@CommonOnOffActivity.fromWhere, "messageNotify")) {
                    MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "sys_setting_page",
                        "sys_setting_click",
                        "2_1_1",
                        LogDataUtil.defaultValue()
                    )
                    SpUtils.put(
                        "message_notify_switch",
                        true
                    )
                }
            }

            R.id.tx_close -> {
                if (TextUtils.equals(this@CommonOnOffActivity.fromWhere, "smallWindowOnOff")) {
                    MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "sys_setting_page",
                        "sys_setting_click",
                        "1_4_2",
                        LogDataUtil.defaultValue()
                    )
                    SpUtils.put("smallWindowPlay", false)
                }
                if (TextUtils.equals(this@CommonOnOffActivity.fromWhere, "messageNotify")) {
                    MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "sys_setting_page",
                        "sys_setting_click",
                        "2_1_2",
                        LogDataUtil.defaultValue()
                    )
                    SpUtils.put(
                        "message_notify_switch",
                        false
                    )
                }
            }
        }
        // Reached for any clicked id outside episode-skip mode, even when fromWhere matched no
        // known setting, so the dialog closes even if nothing was saved.
        finish()
    }

    /**
     * Moves the first focus off the title onto the button that shows the current value. Losing
     * window focus cancels any runnable still pending on handler2, so it cannot move focus while
     * the window is unfocused.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!hasFocus) {
            handler2.removeCallbacksAndMessages(null)
            return
        }
        if (hasFocus) {
            if (currentFocus == findViewById<TextView>(R.id.tx_setting_title)) {
                // Clears earlier posts, so repeated focus gains within 200 ms leave only one
                // pending runnable.
                handler2.removeCallbacksAndMessages(null)
                handler2.postDelayed(
                    {
                        // Checked again after the delay because the user may already have moved
                        // focus, and then the stored value must not override that choice.
                        if (currentFocus == findViewById<TextView>(R.id.tx_setting_title)) {
                            // Starts as false, so an unknown fromWhere focuses tx_close. The
                            // SpUtils reads default to true, so a key that was never written shows
                            // as on and focuses tx_open.
                            var on = false
                            when (this@CommonOnOffActivity.fromWhere) {
                                "smallWindowOnOff" -> on =
                                    SpUtils.getBoolean("smallWindowPlay", true)

                                "messageNotify" -> on =
                                    SpUtils.getBoolean("message_notify_switch", true)

                                "episodeSkip" -> on = EpisodeSkipSettings.isEnabled()
                            }
                            /**
                             * ********配置按钮逻辑********
                             */
                            if (on) {
                                findViewById<TextView>(R.id.tx_open).requestFocus()
                            } else {
                                this@CommonOnOffActivity.findViewById<TextView>(R.id.tx_close)
                                    .requestFocus()
                            }
                        }
                        // Runs whether or not focus was moved here, so after the first delayed
                        // pass the title can no longer take focus.
                        findViewById<TextView>(R.id.tx_setting_title).isFocusable = false
                    }, 200
                )
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Both buttons get the same report_item_content_type tag value.
        findViewById<TextView>(R.id.tx_open).setTag(
            R.id.report_item_content_type,
            10014
        )
        findViewById<TextView>(R.id.tx_close).setTag(
            R.id.report_item_content_type,
            10014
        )
        // Must be set before the branches below and before any click or focus callback, since all
        // of them branch on it. getStringExtra gives null when the extra is absent.
        fromWhere = intent.getStringExtra("fromWhere")
        when (fromWhere) {
            "smallWindowOnOff" -> {
                findViewById<TextView>(R.id.tx_setting_title).text =
                    resources.getString(R.string.ms_setselect_smallPlay)
                findViewById<TextView>(R.id.tx_setting_title).setSYSTFont(this)
            }

            "messageNotify" -> {
                findViewById<TextView>(R.id.tx_setting_title).text =
                    resources.getString(R.string.ms_setselect_message_notify)
                findViewById<TextView>(R.id.tx_setting_title).setSYSTFont(this)
            }

            "episodeSkip" -> {
                findViewById<TextView>(R.id.tx_setting_title).text =
                    getString(R.string.ms_episode_skip_title)
                findViewById<TextView>(R.id.tx_setting_title).setSYSTFont(this)
                // Only episode skip marks the current state as selected. The other two modes leave
                // both buttons unselected.
                findViewById<TextView>(R.id.tx_open).isSelected =
                    EpisodeSkipSettings.isEnabled()
                findViewById<TextView>(R.id.tx_close).isSelected =
                    !EpisodeSkipSettings.isEnabled()
                // Posted to the view's queue so the request runs after initViews returns.
                // isEnabled() is read again at that time, so the focused button matches the value
                // at that moment.
                findViewById<TextView>(R.id.tx_open).post {
                    val target =
                        if (EpisodeSkipSettings.isEnabled()) findViewById<TextView>(R.id.tx_open) else findViewById<TextView>(R.id.tx_close)
                    target.requestFocus()
                }
            }
        }
    }

    companion object
}
