/*
 * Shows a step-by-step overlay that teaches the remote-control keys in the player, with separate
 * progress for series and short episodes. The step index is stored in global shared preferences
 * through the companion functions. show() reads it for the flag last passed to setIsShortEpisode
 * and hands it to setStepUi, which picks the image and the text with highlighted key names. While
 * the overlay is visible, the first key press hides it through the controller. The guide counts as
 * finished after 3 steps for short episodes and 4 for series.
 */
package com.veldato.players.palyer.controller.view.controller.modules

import android.text.SpannableString
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.veldato.players.R
import com.veldato.players.palyer.controller.view.controller.MddPlayerUIController
import com.veldato.players.palyer.controller.view.controller.base.BaseDefaultModule
import com.veldato.ui.tvlayout.getDp
import span.DpColorSpan

class UserGuideModule(override val controller: MddPlayerUIController, val userGuideStepImage: ImageView, val userGuideBg: View, val userGuideStepText: TextView, val userGuideCloseText: TextView) : BaseDefaultModule(controller) {

    private var isShortEpisode = false

    /**
     * Resolved once from the controller's context and reused, with a 30dp size, for every
     * highlighted span.
     */
    private val keyWordsColor = ContextCompat.getColor(controller.context, R.color._00C1FF)
    private val guideCloseStr = "点击遥控【返回】键关闭引导"
    init {
        val closeStrSpan = SpannableString(guideCloseStr)
        // Offsets 4 to 8 cover the four-character bracketed key name after the first four
        // characters, so only the key label gets the larger coloured style.
        closeStrSpan.setSpan(DpColorSpan(30.getDp(), keyWordsColor), 4, 8, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
        userGuideCloseText.text = closeStrSpan
    }

    /**
     * Only show() and setStepUi read this flag, so it must be set before show(). Changing it while
     * the guide is visible does not redraw the current step.
     */
    fun setIsShortEpisode(isShortEpisode: Boolean) {
        this.isShortEpisode = isShortEpisode
    }

    override fun setState(state: Int) {
        super.setState(state.toInt())
    }

    override fun show() {
        super.show()
        setStepUi(getCurrentGuideStep(isShortEpisode))
    }

    private fun setStepUi(showStep: Int) {
        // A stored step outside 0..3, such as 4 once the series count is reached, falls back to
        // the first step's image. Only step 2 has a short-episode image.
        var stepImageRes = when (showStep) {
            0 -> R.drawable.user_guide_step_1
            1 -> R.drawable.user_guide_step_2
            2 -> if (isShortEpisode) R.drawable.user_guide_step_3_short else R.drawable.user_guide_step_3
            3 -> R.drawable.user_guide_step_3
            else -> R.drawable.user_guide_step_1
        }
        var stepToastTxt: CharSequence = when (showStep) {
            0 -> if (isShortEpisode) "点击遥控【确定】可以播放/暂停及展示播放设置" else "点击遥控【确定】可以播放/暂停和查看更多"
            1 -> if (isShortEpisode) "点击遥控【左】或【右】展示进度条和播放设置" else "点击遥控【左】或【右】展示播放进度"
            2 -> if (isShortEpisode) "点击遥控【上】或【下】切换上一个或下一个内容" else "点击遥控【下】展示播放设置功能"
            3 -> "点击遥控【下】选语言切换【普通话】或【粤语】"
            else -> "点击遥控【确定】可以播放/暂停和查看更多"
        }
        //设置关键字颜色
        val spanStr = SpannableString(stepToastTxt)
        // Each offset assumes four characters before the first bracket. A two-character key such
        // as 【确定】 spans 4..8, and a one-character key such as 【左】 spans 4..7. A second key in
        // "【左】或【右】" spans 8..11, so editing any text means recomputing these offsets.
        when (showStep) {
            0 -> spanStr.setSpan(DpColorSpan(30.getDp(), keyWordsColor), 4, 8, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
            1 -> if (isShortEpisode) {
                spanStr.setSpan(DpColorSpan(30.getDp(), keyWordsColor), 4, 7, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
                spanStr.setSpan(DpColorSpan(30.getDp(), keyWordsColor), 8, 11, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
            } else {
                spanStr.setSpan(DpColorSpan(30.getDp(), keyWordsColor), 4, 7, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
                spanStr.setSpan(DpColorSpan(30.getDp(), keyWordsColor), 8, 11, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            2 -> if (isShortEpisode) {
                spanStr.setSpan(DpColorSpan(30.getDp(), keyWordsColor), 4, 7, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
                spanStr.setSpan(DpColorSpan(30.getDp(), keyWordsColor), 8, 11, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
            } else {
                spanStr.setSpan(DpColorSpan(30.getDp(), keyWordsColor), 4, 7, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            3 -> spanStr.setSpan(DpColorSpan(30.getDp(), keyWordsColor), 4, 7, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
            else -> spanStr.setSpan(DpColorSpan(30.getDp(), keyWordsColor), 4, 8, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        stepToastTxt = SpannableString(spanStr)

        val iconDra = ContextCompat.getDrawable(controller.context, stepImageRes)

        userGuideStepImage.setImageDrawable(iconDra)
        userGuideStepText.text = stepToastTxt
    }

    override fun switchScreen(isFullScreen: Boolean) {
        super.switchScreen(isFullScreen)
    }

    /**
     * Only ACTION_DOWN while shown is handled. It starts the hide animation and returns true, so
     * the press never reaches the player. Key-up events, and every key while hidden, return false
     * and pass on.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        //拦截所有的按键事件
        if (isShow && event.action == KeyEvent.ACTION_DOWN) {
            controller.animShowUserGuide(false)
            return true
        }
        return false
    }


    override fun release() {
    }

    companion object {
        private const val USER_GUIDE_SERIES_STEP_KEY = "USER_GUIDE_SERIES_STEP_KEY"
        private const val USER_GUIDE_SHORT_VIDEO_STEP_KEY = "USER_GUIDE_SHORT_VIDEO_STEP_KEY"
        private const val USER_GUIDE_SERIES_STEP_COUNT = 4 //剧集引导步骤数量
        private const val USER_GUIDE_SHORT_VIDEO_STEP_COUNT = 3 //短剧引导步骤数量

        //获取本地引导观看步骤
        private fun getCurrentGuideStep(isShortEpisode: Boolean): Int {
            // Returns 0 when nothing has been saved yet under the chosen key, so a fresh install
            // starts at the first step.
            val SP_KEY_1 = "USER_GUIDE_SERIES_STEP_KEY"
            val SP_KEY_2 = "USER_GUIDE_SHORT_VIDEO_STEP_KEY"
            val SP_KEY = if (isShortEpisode) SP_KEY_2 else SP_KEY_1
            return SPUtilsGlobal.getInstance().getInt(SP_KEY, 0)
        }

        /**
         * Reads, adds one and writes back with no upper bound. A value past the step count maps to
         * the default branch in setStepUi.
         */
        public fun increaseGuideStep(isShortEpisode: Boolean) {
            val SP_KEY_1 = "USER_GUIDE_SERIES_STEP_KEY"
            val SP_KEY_2 = "USER_GUIDE_SHORT_VIDEO_STEP_KEY"
            val SP_KEY = if (isShortEpisode) SP_KEY_2 else SP_KEY_1
            val saveStep = SPUtilsGlobal.getInstance().getInt(SP_KEY, 0) + 1
            SPUtilsGlobal.getInstance().put(SP_KEY, saveStep)
        }

        /**
         * These thresholds equal the step counts: a short-episode value of 3 or a series value of
         * 4 counts as finished.
         */
        public fun isGuideFinish(isShortEpisode: Boolean): Boolean {
            if (isShortEpisode) {
                return getCurrentGuideStep(true) >= 3
            }
            return getCurrentGuideStep(false) >= 4
        }
    }


}
