/*
 * Builds a TV settings screen for playback options: quality level, episode skip, screen scale,
 * player type, forced HTTP DNS, render type, small-window play, full-screen play and codec choice.
 * initViews sets row visibility, focus borders and tags, installs the focus-search listener and
 * fixes the player type once. onResume reads stored values through SpUtils and fills each value
 * label. Left or right on a focused row goes through the focus-search listener, which rewrites the
 * stored value, applies it to VideoInfoHandler, PlayerTypeApplier or PlayerRenderTypeResolver, and
 * refreshes the label through a get...Text helper. Those helpers send an analytics event only when
 * their needPutLog argument is true, so refreshes from onResume are silent and refreshes from user
 * changes are logged.
 */
package com.veldato.ralnono.business.mine.setting

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.players.palyer.core.control.VideoInfoHandler
import com.veldato.players.palyer.core.state.EpisodeSkipSettings
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.focus.shake
import com.veldato.ui.tvlayout.OnFocusSearchListener
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.util.setSYSTFont
import kotlinx.android.synthetic.main.activity_clarity.*
import org.json.JSONArray
import org.json.JSONObject
import app.device.PlayerRenderTypeResolver
import app.device.PlayerTypeApplier
import app.device.SystemPlayerBlockRules
import app.device.VideoConfigKeys
import app.device.startIntent

/**
 * Settings rows are arranged vertically inside ll_video_setting, with the clarity row at the top
 * and the codec row at the bottom, and the key and focus handling below depends on that order.
 */
class ClarityActivity : TvBaseActivity() {

    /**
     * Text for the title label; the focus-search listener updates it to name the row that focus is
     * moving to, then writes it to tx_setting_title.
     */
    private var hintText = ""

    override fun getLayoutResId() = R.layout.activity_clarity

    /**
     * Row visibility is taken from the companion flags at this point and nowhere else, so changing
     * a flag later has no effect on a screen that is already open.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        hintText = resources.getString(R.string.clarity)
        tx_setting_title.setText(hintText)
        tx_setting_title.setSYSTFont(this)
        layout_render_setting.setVisibility(if (renderVisible) View.VISIBLE else View.GONE)
        layout_codec_setting.setVisibility(if (codecVisible) View.VISIBLE else View.GONE)
        layout_full_screen_play.setVisibility(if (fullScreenVisible) View.VISIBLE else View.GONE)
        // Episode-skip visibility is computed again in onResume, so this row can appear or
        // disappear when the user comes back from a sub-screen.
        layout_episode_skip_setting.setVisibility(if (EpisodeSkipSettings.isFeatureEnabled()) View.VISIBLE else View.GONE)
        layout_episode_skip_setting.setFocusBorder(FocusBorderType.BlueRoundRect)
        // Every row gets the same border style and the same tag value under R.id.for_effect, so
        // all rows look and behave alike when focused.
        layout_episode_skip_setting.setTag(R.id.for_effect, 10012)
        layout_clarity_setting.setFocusBorder(FocusBorderType.BlueRoundRect)
        layout_scale_setting.setFocusBorder(FocusBorderType.BlueRoundRect)
        layout_small_setting.setFocusBorder(FocusBorderType.BlueRoundRect)
        layout_full_screen_play.setFocusBorder(FocusBorderType.BlueRoundRect)
        layout_codec_setting.setFocusBorder(FocusBorderType.BlueRoundRect)
        layout_player_setting.setFocusBorder(FocusBorderType.BlueRoundRect)
        layout_httpdns_setting.setFocusBorder(FocusBorderType.BlueRoundRect)
        layout_render_setting.setFocusBorder(FocusBorderType.BlueRoundRect)
        layout_clarity_setting.setTag(R.id.for_effect, 10012)
        layout_scale_setting.setTag(R.id.for_effect, 10012)
        layout_small_setting.setTag(R.id.for_effect, 10012)
        layout_full_screen_play.setTag(R.id.for_effect, 10012)
        layout_codec_setting.setTag(R.id.for_effect, 10012)
        layout_player_setting.setTag(R.id.for_effect, 10012)
        layout_httpdns_setting.setTag(R.id.for_effect, 10012)
        layout_render_setting.setTag(R.id.for_effect, 10012)

        // The listener must be in place before the first row takes focus, because it handles every
        // arrow key that moves between rows.
        setupFocusSearch()
        // The key is stored as the inverse of the resolver result. When the resolver returns
        // false, the key becomes true, the player row is hidden, and a current type of 1 is
        // switched to 0. onResume and the player-row arrow handler read this key back.
        val blocked = SystemPlayerBlockRules.isSystemPlayerBlocked()
        SpUtils.put("player_system_block", !blocked)
        if (!blocked) {
            layout_player_setting.setVisibility(View.GONE)
            if (PlayerTypeApplier.currentType == 1) {
                setPlayerType(
                    0,
                    "clarity:init_system_unsupported"
                )
            }
        }

        // Posting delays the focus request until after the first layout pass, so the clarity row
        // is focused when the screen opens.
        layout_clarity_setting.post {
            layout_clarity_setting.requestFocus()
        }
    }

    /**
     * Clears any pending redirect when the window loses focus, so it cannot fire while another
     * window is in front.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (!hasFocus) {
            handler2.removeCallbacksAndMessages(null)
        }
        // If the title label holds focus when the window regains focus, focus is moved to the
        // clarity row after 200 ms.
        if (hasFocus && currentFocus == tx_setting_title) {
            handler2.removeCallbacksAndMessages(null)
            handler2.postDelayed(
                Runnable {
                    // Checked again inside the runnable, because the user may have moved focus
                    // during the delay.
                    if (currentFocus == tx_setting_title) {
                        layout_clarity_setting.requestFocus()
                    }
                    // Making the title non-focusable afterwards stops it from taking focus when
                    // the window is shown again.
                    tx_setting_title.isFocusable = false
                },
                200
            )
        }
    }

    /**
     * Every label is refreshed with needPutLog false, so returning from a sub-screen sends no
     * analytics events.
     */
    override fun onResume() {
        super.onResume()
        layout_episode_skip_setting.setVisibility(if (EpisodeSkipSettings.isFeatureEnabled()) View.VISIBLE else View.GONE)
        refreshEpisodeSkipText()
        tv_bitstream.text = getBitStreamText(false)
        tv_smallwindowplay.text = getSmallWindowPlayText(false)
        // getDecoderText also writes player_ijk_block as true, so by the time that key is read a
        // few steps below it is already true.
        tv_player_type.text = getDecoderText(false)
        tv_system_setting_render.text = getRenderTypeText(false)
        tv_httpdnsforce.text = getHttpDnsForceText(false)

        // Applies the stored HTTP DNS choice to VideoInfoHandler again. Only the value 1 means on;
        // a missing key (0) or any other value means off, and the same flag drives both setters.
        val httpdnsForce = SpUtils.getInt("PLAYER_HTTPDNS_FORCE", 0) == 1
        VideoInfoHandler.setForceHttpDnsEnabled(httpdnsForce)
        VideoInfoHandler.setHttpsDowngradeEnabled(httpdnsForce)

        val blockSimpleIjk = SpUtils.getBoolean("player_ijk_block", false)
        val blockSystem = SpUtils.getBoolean("player_system_block", false)
        // Because player_ijk_block is already true at this point, the quality arrows are hidden
        // exactly when player_system_block is true.
        if (blockSimpleIjk && blockSystem) {
            iv_bitstream_left.setVisibility(View.INVISIBLE)
            iv_bitstream_right.setVisibility(View.INVISIBLE)
        }

        // The render arrows are hidden when player_textureview_block is set; the render arrow
        // handler also refuses changes under that key.
        val blockRender = SpUtils.getBoolean("player_textureview_block", false)
        if (blockRender) {
            iv_pixel_format_left.setVisibility(View.INVISIBLE)
            iv_pixel_format_right.setVisibility(View.INVISIBLE)
        }

        tv_screen_filer.setText(getFullScreenPlayText(false))

        // The stored codec is shown only when it is not empty and is not one of the
        // semicolon-separated blacklist entries. Example: a blacklist of "a;b" and a selected
        // codec of "b" leaves the label empty.
        val selectedCodec = SpUtils.getString("selected_codec", "")
        val hasCodec = !TextUtils.isEmpty(selectedCodec)
        val blacklist = SpUtils.getString("codec_blacklist", "").split(";").toSet()
        if (hasCodec && !blacklist.contains(selectedCodec)) {
            tv_pixel_format.text = selectedCodec
        } else {
            tv_pixel_format.text = ""
        }
    }

    /**
     * Only key-down events are examined; key-up events always go to super.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                // UP on the top row and DOWN on the bottom row shake that row and consume the key,
                // which marks the edge of the list.
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (layout_clarity_setting == currentFocus) {
                        layout_clarity_setting.shake(false)
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (layout_codec_setting == currentFocus) {
                        layout_codec_setting.shake(false)
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Each branch sets the analytics index sent at the end. Ids that no branch matches send "-1".
     * The clarity and codec rows both send "1_1".
     */
    fun onClick(v: View) {
        var index = "-1"
        when (v.id) {
            R.id.layout_clarity_setting -> {
                index = "1_1"
                Intent(this, ClarityChooseActivity::class.java).startIntent()
            }
            R.id.layout_small_setting -> {
                index = "1_4"
                val otherOnOffIntent =
                    Intent(this, CommonOnOffActivity::class.java).putExtra(
                        "fromWhere",
                        "smallWindowOnOff"
                    )
                otherOnOffIntent.startIntent()
            }
            // The scale row opens nothing and only shakes when clicked.
            R.id.layout_scale_setting -> {
                index = "1_2"
                layout_scale_setting.shake()
            }
            // Clicking the full-screen row or the HTTP DNS row only logs the click; their values
            // change with left and right in the focus-search listener.
            R.id.layout_full_screen_play -> {
                index = "1_5"
            }
            R.id.layout_player_setting -> {
                index = "1_3"
                Intent(this, VideoPlayerTypeActivity::class.java).startIntent()
            }
            // The episode-skip row returns early, so it sends no sys_setting_click event.
            R.id.layout_episode_skip_setting -> {
                val otherOnOffIntent =
                    Intent(this, CommonOnOffActivity::class.java)
                        .putExtra("fromWhere", "episodeSkip")
                otherOnOffIntent.startIntent()
                return
            }
            R.id.layout_httpdns_setting -> {
                index = "1_6"
            }
            R.id.layout_codec_setting -> {
                index = "1_1"
                // 判断是否存在可支持的解码器列表
                val jsonStr = SpUtils.getString("codec_list", "[]")
                val blacklist = SpUtils.getString("codec_blacklist", "").split(";").toSet()
                val jsonArray = JSONArray(jsonStr)
                val list = mutableListOf<JSONObject>()
                for (i in 0 until jsonArray.length()) {
                    list.add(jsonArray.getJSONObject(i))
                }
                val filteredList = list.filter {
                    !blacklist.contains(it.optString("codecName"))
                }
                if (filteredList.isEmpty()) {
                    // 没有可用项时toast提示
                    ToastUtils.showLong("没有可用的解码器选项。")
                } else {
                    Intent(this, CodecChooseActivity::class.java).startIntent()
                }
            }
        }
        // Sent once per click for every row except episode skip.
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            "sys_setting_page",
            "sys_setting_click",
            index,
            LogDataUtil.defaultValue()
        )
    }

    /**
     * 获取解码的显示文案
     */
    fun getDecoderText(needPutLog: Boolean): String {
        // Writes player_ijk_block as true on every call, which forces the ijk-blocked branch in
        // the player-row arrow handler once onResume has run.
        SpUtils.put("player_ijk_block", true) // 全局禁用简单ijk

        val isSystemBlock = SystemPlayerBlockRules.isSystemPlayerBlocked()
        // When the resolver returns false and type 1 is selected, the type is changed to 0 before
        // the label is chosen, so the label matches the stored type.
        if (!isSystemBlock) {
            // 系统播放器不受支持且当前选的是系统播放器时切换播放器类型
            if (PlayerTypeApplier.currentType == 1) {
                setPlayerType(0, "clarity:get_type_system_unsupported")
            }
        }
        val currentType = PlayerTypeApplier.currentType
        // Type 1 shows the system-player text only when the resolver returned true; otherwise it
        // shows the ijk text. Types 0 and 2 log 1_3_1 and 1_3_3. Any other value shows the ijk
        // text and sends no log.
        return when (currentType) {
            0 -> {
                if (needPutLog) {
                    MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "sys_setting_page",
                        "sys_setting_click",
                        "1_3_1",
                        LogDataUtil.defaultValue()
                    )
                }
                MainApplicationLike.context().resources.getString(R.string.setting_codec_ijk_codec)
            }

            1 -> {
                if (!isSystemBlock) MainApplicationLike.context().resources.getString(R.string.setting_codec_ijk_codec)
                else {
                    if (needPutLog) {
                        MddLogApi.eventDot(
                            MainApplicationLike.application(),
                            "sys_setting_page",
                            "sys_setting_click",
                            "1_3_2",
                            LogDataUtil.defaultValue()
                        )
                    }
                    MainApplicationLike.context().resources.getString(R.string.setting_codec_system_codec)
                }

            }

            2 -> {
                if (needPutLog) {
                    MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "sys_setting_page",
                        "sys_setting_click",
                        "1_3_3",
                        LogDataUtil.defaultValue()
                    )
                }
                MainApplicationLike.context().resources.getString(R.string.setting_codec_hard_decoding)
            }

            else -> MainApplicationLike.context().resources.getString(R.string.setting_codec_ijk_codec)
        }

    }

    /**
     * 获取渲染方式的显示文案
     */
    fun getRenderTypeText(needPutLog: Boolean): String {
        // When the low-memory check forces a choice, the render type is stored as 0 and the
        // texture text is returned without any log, whatever value was stored before.
        if (isRenderEnabled()) {
            PlayerRenderTypeResolver.resolveAndPersist(0)
            return MainApplicationLike.context().resources.getString(R.string.setting_render_texture)
        }
        // 0 shows the texture text and 1 shows the surface text, each with its own log code. Any
        // other stored value falls back to the texture text without logging.
        val renderType = SpUtils.getInt(VideoConfigKeys.VIDEO_RENDER_TYPE, 0)

        return when (renderType) {
            0 -> {
                if (needPutLog) {
                    MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "sys_setting_page",
                        "sys_render_click",
                        "1_0_1",
                        LogDataUtil.defaultValue()
                    )
                }
                MainApplicationLike.context().resources.getString(R.string.setting_render_texture)
            }
            1 -> {
                if (needPutLog) {
                    MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "sys_setting_page",
                        "sys_render_click",
                        "1_1_2",
                        LogDataUtil.defaultValue()
                    )
                }
                MainApplicationLike.context().resources.getString(R.string.setting_render_surface)
            }
            else -> {
                MainApplicationLike.context().resources.getString(R.string.setting_render_texture)
            }
        }
    }

    /**
     * 设置项焦点查找监听：更新标题提示，并处理左右键切换设置值
     */
    private fun setupFocusSearch() {
        // The listener receives the focused view, the direction and the view that the normal focus
        // search found. Returning focused keeps focus where it is; returning searchResult lets the
        // usual move happen.
        val constraintLayout = findViewById<TvConstraintLayout>(R.id.ll_video_setting)
        constraintLayout.setOnFocusSearchListener(object : OnFocusSearchListener {
            override fun onFocusSearch(focused: View?, direction: Int, searchResult: View?): View? {
                // The up and down cases encode the row order clarity, episode skip, scale, player,
                // HTTP DNS, render, small window and codec, and set the title to the row that
                // focus is heading to.
                if (focused == layout_clarity_setting) {
                    if (direction == View.FOCUS_DOWN) {
                        hintText = getString(R.string.episode_skip_title)
                    }
                } else if (focused == layout_episode_skip_setting) {
                    if (direction == View.FOCUS_UP) {
                        hintText = getString(R.string.clarity)
                    } else if (direction == View.FOCUS_DOWN) {
                        hintText = getString(R.string.screen_percentage)
                    }
                } else if (focused == layout_scale_setting) {
                    if (direction == View.FOCUS_UP) {
                        hintText = constraintLayout.resources.getString(R.string.episode_skip_title)
                    } else if (direction == View.FOCUS_DOWN) {
                        hintText = constraintLayout.resources.getString(R.string.player_setting)
                    }
                } else if (focused == layout_player_setting) {
                    if (direction == View.FOCUS_UP) {
                        hintText = constraintLayout.resources.getString(R.string.screen_percentage)
                    } else if (direction == View.FOCUS_DOWN) {
                        hintText = constraintLayout.resources.getString(R.string.httpdns_force_title)
                    }
                } else if (focused == layout_httpdns_setting) {
                    if (direction == View.FOCUS_UP) {
                        hintText = constraintLayout.resources.getString(R.string.player_setting)
                    } else if (direction == View.FOCUS_DOWN) {
                        hintText = constraintLayout.resources.getString(R.string.player_render_setting)
                    }
                } else if (focused == layout_render_setting) {
                    if (direction == View.FOCUS_UP) {
                        hintText = constraintLayout.resources.getString(R.string.httpdns_force_title)
                    } else if (direction == View.FOCUS_DOWN) {
                        hintText = constraintLayout.resources.getString(R.string.small_window_play)
                    }
                } else if (focused == layout_small_setting) {
                    if (direction == View.FOCUS_UP) {
                        hintText = constraintLayout.resources.getString(R.string.player_render_setting)
                    } else if (direction == View.FOCUS_DOWN) {
                        hintText = constraintLayout.resources.getString(R.string.codec_select_text)
                    }
                } else if (focused == layout_codec_setting) {
                    if (direction == View.FOCUS_UP) {
                        hintText = constraintLayout.resources.getString(R.string.small_window_play)
                    }
                }
                // The title is rewritten on every search. For left and right, hintText is
                // unchanged, so the title stays the same.
                tx_setting_title.setText(hintText)
                // 跳过片头片尾
                if (focused == layout_episode_skip_setting) {
                    // Episode skip is the only row that returns focused on left or right, which
                    // keeps focus on the row while its value toggles.
                    if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                        toggleEpisodeSkip()
                        return focused
                    }
                    // 清晰度
                } else if (focused == layout_clarity_setting) {
                    if (direction == View.FOCUS_LEFT) {
                        // The quality index runs from 0 to 3, with 2 as the default, and wraps
                        // around in both directions. Examples: 0 left gives 3, 3 right gives 0,
                        // and 2 left gives 1.
                        var index = SpUtils.getInt("bitStreamId", 2)
                        index = if (index == 0) 3 else index - 1
                        SpUtils.put("bitStreamId", index)
                        tv_bitstream.text = getBitStreamText(true)
                    } else if (direction == View.FOCUS_RIGHT) {
                        var index = SpUtils.getInt("bitStreamId", 2)
                        index = if (index == 3) 0 else index + 1
                        SpUtils.put("bitStreamId", index)
                        tv_bitstream.text = getBitStreamText(true)
                    }
                    // 全屏
                } else if (focused == layout_full_screen_play) {
                    if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                        // Flips the stored boolean, which defaults to false, and logs the new
                        // state through the label helper.
                        val curValue = !SpUtils.getBoolean("full_screen_play", false)
                        SpUtils.put("full_screen_play", curValue)
                        tv_screen_filer.text = getFullScreenPlayText(true)
                    }
                    // 智能DNS
                } else if (focused == layout_httpdns_setting) {
                    if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                        // Any stored value other than 1 counts as off and becomes 1. The new state
                        // is pushed to VideoInfoHandler in the same way onResume does, so the
                        // change applies at once.
                        val httpdnsforceValue = SpUtils.getInt("PLAYER_HTTPDNS_FORCE", 0)
                        val curhttpdnsforceValue = if (httpdnsforceValue == 1) 0 else 1
                        SpUtils.put("PLAYER_HTTPDNS_FORCE", curhttpdnsforceValue)
                        val httpdnsForce = curhttpdnsforceValue == 1
                        VideoInfoHandler.setForceHttpDnsEnabled(httpdnsForce)
                        VideoInfoHandler.setHttpsDowngradeEnabled(httpdnsForce)
                        tv_httpdnsforce.text = getHttpDnsForceText(true)
                    }
                    // 小窗
                } else if (focused == layout_small_setting) {
                    if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                        // Small-window play defaults to true, so the first toggle on a fresh
                        // install turns it off.
                        val curValue = !SpUtils.getBoolean("smallWindowPlay", true)
                        SpUtils.put("smallWindowPlay", curValue)
                        tv_smallwindowplay.text = getSmallWindowPlayText(true)
                    }
                } else if (focused == layout_player_setting) {
                    if (direction == View.FOCUS_LEFT) {
                        val currentType = PlayerTypeApplier.currentType
                        // Because getDecoderText has stored player_ijk_block as true, the first
                        // when-branch is the one that runs once onResume has run. Left and right
                        // then both toggle between 0 and 1, and type 2 goes to 0. If both keys are
                        // true, no change is made.
                        val ijkBlocked = SpUtils.getBoolean("player_ijk_block", false)
                        val systemBlocked = SpUtils.getBoolean("player_system_block", false)
                        if (ijkBlocked && systemBlocked) {
                            return searchResult
                        }
                        val next = when {
                            ijkBlocked -> {
                                if (currentType == 0) 1 else 0
                            }
                            systemBlocked -> {
                                if (currentType == 0) 2 else 0
                            }
                            else -> {
                                // Used only when neither key is set: it cycles through 0, 1 and 2
                                // backwards, so 0 goes to 2 and 2 goes to 1.
                                if (currentType != 0) currentType - 1 else 2
                            }
                        }
                        setPlayerType(next, "clarity:focus_left")
                        // The label is rebuilt through getDecoderText, which may change the type
                        // again if the system player check fails.
                        tv_player_type.text = getDecoderText(true)
                    } else if (direction == View.FOCUS_RIGHT) {
                        val currentType = PlayerTypeApplier.currentType
                        val ijkBlocked = SpUtils.getBoolean("player_ijk_block", false)
                        val systemBlocked = SpUtils.getBoolean("player_system_block", false)
                        if (ijkBlocked && systemBlocked) {
                            return searchResult
                        }
                        val next = when {
                            ijkBlocked -> {
                                if (currentType == 0) 1 else 0
                            }
                            systemBlocked -> {
                                if (currentType == 0) 2 else 0
                            }
                            else -> {
                                // Forward cycle for the unblocked case: 2 wraps to 0.
                                if (currentType != 2) currentType + 1 else 0
                            }
                        }
                        setPlayerType(next, "clarity:focus_right")
                        tv_player_type.text = getDecoderText(true)
                    }
                } else if (focused == layout_render_setting) {
                    if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                        // While the low-memory check forces a choice, an arrow press only stores 0
                        // again and refreshes the label; no other value can be selected.
                        if (isRenderEnabled()) {
                            PlayerRenderTypeResolver.resolveAndPersist(0)
                            tv_system_setting_render.text = getRenderTypeText(true)
                            return searchResult
                        }
                        val key = VideoConfigKeys.VIDEO_RENDER_TYPE
                        val current = SpUtils.getInt(key, 0)
                        // With the stored values 0 and 1, both directions swap the value. A
                        // different stored value, such as 2, becomes 1 on right and 0 on left.
                        val targetType = if (direction == View.FOCUS_RIGHT) {
                            if (current != 1) 1 else 0
                        } else {
                            if (current == 0) 1 else 0
                        }
                        // The target is worked out before this check, but when the key is set
                        // nothing is stored or logged.
                        val blocked = SpUtils.getBoolean("player_textureview_block", false)
                        if (blocked) {
                            // TextureView被禁用时维持当前渲染类型且不发埋点
                            return searchResult
                        }
                        PlayerRenderTypeResolver.resolveAndPersist(targetType)
                        tv_system_setting_render.text = getRenderTypeText(true)
                    }
                }
                return searchResult
            }

        })
    }

    /**
     * Returns true when PlayerRenderTypeResolver requires the low-memory fallback, and every
     * caller then locks the render type at 0.
     */
    private fun isRenderEnabled(): Boolean {
        return PlayerRenderTypeResolver.shouldForceSurfaceViewLowMem()
    }

    /**
     * Maps the quality index to its label: 0 to blue ray, 1 to super, 2 to HD, and 3 to full HD.
     * The log codes count down from 1_1_4 for index 0 to 1_1_1 for index 3. Any other index shows
     * the super label without logging.
     */
    fun getBitStreamText(needPutLog: Boolean): String {
        return when (SpUtils.getInt("bitStreamId", 2)) {
            0 -> {
                if (needPutLog) {
                    MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "sys_setting_page",
                        "sys_setting_click",
                        "1_1_4",
                        LogDataUtil.defaultValue()
                    )
                }
                MainApplicationLike.context().resources.getString(R.string.setting_bitstram_blue_ray)
            }
            1 -> {
                if (needPutLog) {
                    MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "sys_setting_page",
                        "sys_setting_click",
                        "1_1_3",
                        LogDataUtil.defaultValue()
                    )
                }
                MainApplicationLike.context().resources.getString(R.string.setting_queue_super)
            }
            2 -> {
                if (needPutLog) {
                    MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "sys_setting_page",
                        "sys_setting_click",
                        "1_1_2",
                        LogDataUtil.defaultValue()
                    )
                }
                MainApplicationLike.context().resources.getString(R.string.setting_queue_hd)
            }
            3 -> {
                if (needPutLog) {
                    MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "sys_setting_page",
                        "sys_setting_click",
                        "1_1_1",
                        LogDataUtil.defaultValue()
                    )
                }
                MainApplicationLike.context().resources.getString(R.string.setting_queue_fhd)
            }
            else -> {
                MainApplicationLike.context().resources.getString(R.string.setting_queue_super)
            }
        }
    }

    /**
     * The log value reflects the state after the toggle, because the caller stores the new value
     * before calling this.
     */
    private fun getFullScreenPlayText(needPutLog: Boolean): String {
        val boolean = SpUtils.getBoolean("full_screen_play", false)
        if (needPutLog)
            MddLogApi.eventDot(
                MainApplicationLike.application(),
                "sys_setting_page",
                "sys_setting_click",
                if (boolean) "full_screen_play_open" else "full_screen_play_close",
                LogDataUtil.defaultValue()
            )
        return if (boolean) resources.getString(R.string.full_screen_play_open) else resources.getString(R.string.full_screen_play_close)
    }

    /**
     * Uses the same value-equals-1 rule as the toggle and onResume, and logs open or close when
     * asked.
     */
    private fun getHttpDnsForceText(needPutLog: Boolean): String {
        val httpdnsForce = SpUtils.getInt("PLAYER_HTTPDNS_FORCE", 0) == 1
        if (needPutLog) MddLogApi.eventDot(
            MainApplicationLike.application(), "sys_setting_page",
            "sys_setting_click", if (httpdnsForce) "httpdns_force_open" else "httpdns_force_close", LogDataUtil.defaultValue()
        )
        return if (httpdnsForce) resources.getString(R.string.setting_open)
        else resources.getString(R.string.setting_close)
    }

    /**
     * Logs 1_4_1 when the feature is on and 1_4_2 when it is off. The default true matches the
     * default used by the toggle.
     */
    private fun getSmallWindowPlayText(needPutLog: Boolean): String {
        var str = ""
        val boolean = SpUtils.getBoolean("smallWindowPlay", true)
        if (boolean) {
            if (needPutLog) MddLogApi.eventDot(
                MainApplicationLike.application(), "sys_setting_page",
                "sys_setting_click", "1_4_1", LogDataUtil.defaultValue()
            )
            str = resources.getString(R.string.setting_open)
        } else {
            if (needPutLog) MddLogApi.eventDot(
                MainApplicationLike.application(), "sys_setting_page",
                "sys_setting_click", "1_4_2", LogDataUtil.defaultValue()
            )
            str = resources.getString(R.string.setting_close)
        }
        return str
    }

    /**
     * The third argument is true only when type 0 is requested.
     */
    private fun setPlayerType(type: Int, source: String) {
        PlayerTypeApplier.applyRequestedType(type, source, type == 0)
    }

    /**
     * The value returned by toggle() is written to the local log and sent as the event value,
     * formatted as enabled=<value>. The label is re-read from EpisodeSkipSettings instead of being
     * derived from that value.
     */
    private fun toggleEpisodeSkip() {
        val enabled = EpisodeSkipSettings.toggle()
        refreshEpisodeSkipText()
        LogUtils.iTag(
            "SettingActivity",
            "event=episode_skip_setting enabled=$enabled source=clarity_setting"
        )
        MddLogApi.eventDot(
            applicationContext,
            "sys_setting_page",
            "vod_episode_skip_setting_click",
            "enabled=$enabled",
            LogDataUtil.defaultValue()
        )
    }

    /**
     * Shows the on/off state from isEnabled(), while row visibility uses isFeatureEnabled(), so
     * the label and the visibility come from different checks.
     */
    private fun refreshEpisodeSkipText() {
        tv_episode_skip.setText(
            if (EpisodeSkipSettings.isEnabled()) R.string.setting_open else R.string.setting_close
        )
    }

    /**
     * Process-wide flags with the defaults: render row shown, full-screen and codec rows hidden.
     * Set them before the activity is created, because initViews reads them only once.
     */
    companion object {
        private var renderVisible: Boolean = true
        private var fullScreenVisible: Boolean = false
        private var codecVisible: Boolean = false

        fun setCodecVisible(enabled: Boolean) {
            codecVisible = enabled
        }

        fun setFullScreenVisible(enabled: Boolean) {
            fullScreenVisible = enabled
        }

        fun setRenderVisible(enabled: Boolean) {
            renderVisible = enabled
        }
    }
}
