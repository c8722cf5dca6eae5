package com.veldato.ralnono.business.mine.setting

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.device.startIntent
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.focus.shake
import com.veldato.ui.util.setSYSTFont
import kotlinx.android.synthetic.main.activity_setting_main.*

/**
 *  设置
 */

class SettingActivity : TvBaseActivity(), View.OnClickListener {

    override fun getLayoutResId(): Int {
        return R.layout.activity_setting_main
    }

    override fun initViews(savedInstanceState: Bundle?) {
        tx_setting_title.text = resources.getString(R.string.nav_title_setting)
        tx_setting_title.setSYSTFont(this)
        val btnDefinition = tx_play_setting
        btnDefinition.setFocusBorder(FocusBorderType.BlueRoundRect)
        // Each settings row gets the same rounded-rect focus border.
        tx_system_setting.setFocusBorder(FocusBorderType.BlueRoundRect)
        tx_feedback_setting.setFocusBorder(FocusBorderType.BlueRoundRect)
        tx_help_setting.setFocusBorder(FocusBorderType.BlueRoundRect)
        tx_update_setting.setFocusBorder(FocusBorderType.BlueRoundRect)
        tx_contact_setting.setFocusBorder(FocusBorderType.BlueRoundRect)
        tx_update_setting.setOnClickListener(this)
        // The flags are read only here, so calling applyUpdateEnabled or applyPlayEnabled after
        // the screen is created has no effect on it.
        if (!updateEnabled) {
            tx_update_setting.visibility = View.GONE
        }
        if (!playEnabled) {
            tx_play_setting.visibility = View.GONE
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                // The play row is the top entry and the contact row the bottom one. Pressing past
                // either edge shakes the row and consumes the key so focus stays on it.
                KeyEvent.KEYCODE_DPAD_UP -> {
                    val btnDefinition: TextView = tx_play_setting
                    val view: View? = currentFocus
                    if (btnDefinition == view) {
                        btnDefinition.shake(false)
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_DOWN-> {
                    val btnDefinition: TextView = tx_contact_setting
                    val view: View? = currentFocus
                    if (btnDefinition == view) {
                        btnDefinition.shake(false)
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    // Static state shared by every SettingActivity instance that lasts as long as the process.
    // Callers set the flags before the screen opens.
    companion object FlagSetter{
        private var playEnabled = true
        private var updateEnabled = true

        fun applyPlayEnabled(enabled: Boolean) {
            playEnabled = enabled
        }

        fun applyUpdateEnabled(enabled: Boolean) {
            updateEnabled = enabled
        }

        /**
         * If the title holds focus, focus moves to the play row first. The title then becomes
         * unfocusable so it cannot take focus again.
         */
        private fun resetTitleFocus(activity: SettingActivity) {
            if (activity.currentFocus == activity.tx_setting_title) {
                val tvDefinition: TextView = activity.tx_play_setting
                tvDefinition.requestFocus()
            }
            activity.tx_setting_title.isFocusable = false
        }
    }

    override fun onClick(view: View) {
        // Unknown ids are still logged, with "-1". The codes do not follow row order: update is
        // "5" and contact is "6".
        var action = "-1"
        when(view.id){
            R.id.tx_play_setting->{
                val intent=Intent(this,ClarityActivity::class.java)
                startIntent(intent,this)
                action="1"
            }
            R.id.tx_system_setting->{
                val intent=Intent(this,SystemCommonActivity::class.java)
                startIntent(intent,this)
                action="2"
            }
            R.id.tx_feedback_setting->{
                val intent=Intent(this,FeedBackActivity::class.java)
                startIntent(intent,this)
                action="3"
            }
            R.id.tx_help_setting->{
                AgreementActivity.start(AgreementActivity.AgreementType.HELP)
                action="4"
            }
            R.id.tx_contact_setting->{
                val intent=Intent(this,ContactUsActivity::class.java)
                startIntent(intent,this)
                action="6"
            }
            R.id.tx_update_setting->{
                val intent=Intent(this,UpdateAppActivity::class.java)
                startIntent(intent,this)
                action="5"
            }
            else->{}
        }
        MddLogApi.eventDot(
            MainApplicationLike.application(), "sys_setting_page",
            "sys_setting_click",action,LogDataUtil.defaultValue())
    }

    override fun onResume() {
        super.onResume()
        // With the key missing, the default equals the threshold, so the red dot stays hidden. It
        // shows only for a stored value above 180002.
        if(SpUtils.getInt("new_download_apk_version",180002)>180002){
            ivRedtopView.visibility=View.VISIBLE
        }else{
            ivRedtopView.visibility=View.GONE
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Losing window focus cancels any pending title-focus move.
        if (!hasFocus) {
            mainHandler.removeCallbacksAndMessages(null)
            return
        }
        if (hasFocus) {
            val view: View? = currentFocus
            val tvTitle: TextView = tx_setting_title
            if (view == tvTitle) {
                mainHandler.removeCallbacksAndMessages(null)
                // When the window regains focus with the title focused, focus moves off it after
                // 250 ms. Earlier pending posts are cleared first so only one move runs.
                mainHandler.postDelayed({
                    resetTitleFocus(this)
                }, 250L)
            }
        }
    }
}
