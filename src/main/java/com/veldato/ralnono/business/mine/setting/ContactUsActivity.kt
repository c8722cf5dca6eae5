/*
 * Shows the About Us screen: a title, a logo, contact lines filled from server configuration, and
 * three buttons that open agreement pages. initViews sets up the static views and asks
 * SysConfigViewModel for six configuration keys. The observer registered in viewModel's setup
 * block writes the returned values into the text views, or shows a toast on failure.
 * dispatchKeyEvent shakes the focused view at the D-pad edges. onClick logs a click and opens
 * AgreementActivity on the chosen page, and onPause logs a page-stay event.
 */
package com.veldato.ralnono.business.mine.setting

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import app.device.isFlagE
import app.config2.SysConfigObserver
import app.config2.SysConfigViewModel
import mvvm.ViewModelHost.Companion.getViewModel

import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.data.rsp.SysConfigItem
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.shake
import com.veldato.ui.util.glideLoad
import com.veldato.ui.util.setSYSTFont

/**
 * 联系我们
 */
class ContactUsActivity : TvBaseActivity() {

    override fun getLayoutResId(): Int = R.layout.ms_activity_contact_us

    /**
     * Sends the value of lastTimestamp as the event detail on every pause, so leaving and
     * returning several times logs one event per pause.
     */
    override fun onPause() {
        super.onPause()
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            "about_us_page",
            "page_stay",
            "$lastTimestamp",
            LogDataUtil.defaultValue()
        )
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_tvb_logo).glideLoad(R.mipmap.ms_settings_icon)

        findViewById<TextView>(R.id.tx_setting_title).text =
            resources.getString(R.string.ms_menu_aboutUs)
        findViewById<TextView>(R.id.tx_setting_title).setSYSTFont(this)
        // The copy-info image and the QR code view keep their layout visibility unless isFlagE()
        // is true. They are only ever shown here, never hidden.
        if(isFlagE())
        {
            findViewById<ImageView>(R.id.iv_contactUs_copyInfo).visibility = View.VISIBLE
            findViewById<View>(R.id.mSQRCode).visibility = View.VISIBLE
        }
        // Keeps the title out of D-pad navigation so that focus lands on the buttons.
        findViewById<TextView>(R.id.tx_setting_title).isFocusable = false
        // Keys are appended, not cleared, and the whole list goes to fetchConfig. Results come
        // back through the observer on viewModel, not as a return value.
        configKeys.add("mddOfficialWebsite")
        configKeys.add("mddBbs")
        configKeys.add("cooperationEmail")
        configKeys.add("copyrightComplaintsEmail")
        configKeys.add("weChatAccountsQRcode")
        configKeys.add("serviceNote")
        viewModel.fetchConfig(configKeys)
    }

    /**
     * Property initialisers run at construction, so this list exists before initViews is called,
     * even though it is declared below it.
     */
    val configKeys = mutableListOf<String>()

    /**
     * The setup block receives the owner and registers a single observer on liveData. Every config
     * result and error reaches the screen through it.
     */
    private val viewModel by getViewModel(SysConfigViewModel::class.java) { owner ->
        liveData.observe(owner, object : SysConfigObserver() {
            override fun onFailure(code: Int, msg: String) {
                // On failure only a toast of the form "message:code" appears, and the text views
                // keep their layout text.
                ToastUtils.showShort("$msg:$code")
            }

            @SuppressLint("SetTextI18n")
            override fun onSuccess(sysConfigItemList: List<SysConfigItem>) {
                // Website and forum values are gathered over the whole list first, because the one
                // webSite line depends on both. If a key repeats, the later item wins.
                var officialWebsite: String? = ""
                var msdBbs: String? = ""
                for (config in sysConfigItemList) {
                    // Keys not matched here, and keys missing from the response, leave their views
                    // unchanged.
                    when (config.cfgKey) {
                        "mddOfficialWebsite" -> {
                            officialWebsite = config.cfgValue
                        }
                        "mddBbs" -> {
                            msdBbs = config.cfgValue
                        }
                        "cooperationEmail" -> {
                            findViewById<TextView>(R.id.tv_dit_contactUs).text ="合作请求，请发送邮件至："+ config.cfgValue
                        }

                        "copyrightComplaintsEmail" -> {
                            findViewById<TextView>(R.id.tv_contactUs_copyrightNotice).text = "版权申述，请发送邮件至：" + config.cfgValue
                        }
                        "serviceNote" -> {
                            findViewById<TextView>(R.id.tv_contactUs_feedbackDetail).text = config.cfgValue
                        }
                    }
                }

                // A null value counts as empty. Only a forum value "x" gives "论坛:x". With both
                // values the website part comes first, followed by two spaces and the forum part.
                // With neither, the line is cleared.
                if (TextUtils.isEmpty(officialWebsite) && !TextUtils.isEmpty(msdBbs)) {
                    findViewById<TextView>(R.id.tv_contactUs_webSite).text = "论坛:$msdBbs"
                } else if (!TextUtils.isEmpty(officialWebsite) && TextUtils.isEmpty(msdBbs)) {
                    findViewById<TextView>(R.id.tv_contactUs_webSite).text = "官网：$officialWebsite"
                } else if (!TextUtils.isEmpty(officialWebsite) && !TextUtils.isEmpty(msdBbs)) {
                    findViewById<TextView>(R.id.tv_contactUs_webSite).text = "官网：$officialWebsite" + "  " + "论坛:$msdBbs"
                } else {
                    findViewById<TextView>(R.id.tv_contactUs_webSite).text = ""
                }
            }
        })
    }

    /**
     * Up and down shake the focused view but are not consumed, so normal focus movement still
     * happens. Left on the privacy button and right on the agreement button shake and return true,
     * which stops focus from moving past those ends.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN -> {
                    currentFocus?.shake(false)
                }
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (findViewById<Button>(R.id.btn_contactUs_privacy) == currentFocus) {
                        currentFocus?.shake()
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (findViewById<Button>(R.id.btn_contactUs_agreement) == currentFocus) {
                        currentFocus?.shake()
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }


    /**
     * Each button logs its own click code, then opens AgreementActivity on the matching page. This
     * activity does not call finish() here.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.btn_contactUs_tip -> {
                MddLogApi.eventDot(
                    MainApplicationLike.application(),
                    "sys_setting_page",
                    "sys_setting_click",
                    "11_1",
                    LogDataUtil.defaultValue()
                )
                AgreementActivity.start(AgreementActivity.Page.TIP)
            }
            R.id.btn_contactUs_agreement -> {
                MddLogApi.eventDot(
                    MainApplicationLike.application(),
                    "sys_setting_page",
                    "sys_setting_click",
                    "11_2",
                    LogDataUtil.defaultValue()
                )
                AgreementActivity.start(AgreementActivity.Page.SERVICE)
            }
            R.id.btn_contactUs_privacy -> {
                MddLogApi.eventDot(
                    MainApplicationLike.application(),
                    "sys_setting_page",
                    "sys_setting_click",
                    "11_3",
                    LogDataUtil.defaultValue()
                )
                AgreementActivity.start(AgreementActivity.Page.PRIVACY)
            }
        }
    }
}
