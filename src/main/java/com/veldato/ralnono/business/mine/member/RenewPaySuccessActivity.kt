/*
 * Shows the renewal-success page with the purchased product name underlined, the new VIP end date,
 * a QR image loaded from the customer URL, and a configured description. The name and end time
 * come from Intent extras written by start, and both are read lazily on first use. Pressing back
 * also opens the home activity.
 */
package com.veldato.ralnono.business.mine.member

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.device.ApkConfig
import app.device.startIntent
import app.user.UserInfoManager
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ui.util.glideLoad
import java.text.SimpleDateFormat

/**
 * description：续费成功界面
 */
class RenewPaySuccessActivity : TvBaseActivity() {

    /**
     * Formats the end time as year, month and day in the default locale and time zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy年MM月dd日")

    private val productNameLazy = lazy { this.intent?.getStringExtra("ProductName") }
    val productName by productNameLazy

    /**
     * If the extra is absent, this falls back to the stored user's vipEffectEndTime, then to 0.
     */
    private val vipEndTimeLazy = lazy {
        this.intent?.getLongExtra(
            "KeyVipEndTime",
            UserInfoManager.loadUserInfo()?.vipEffectEndTime ?: 0L
        )
    }
    val vipEndTime by vipEndTimeLazy

    override fun onBackPressed() {
        super.onBackPressed()
        HomeActivity.startHome(this, 0, true)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.renew_pay_success_product_name_tv).text = productName
        findViewById<TextView>(R.id.renew_pay_success_product_name_tv).apply {
            // Assigning flags replaces every existing paint flag with underline alone.
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
        }
        findViewById<TextView>(R.id.renew_pay_success_time_tv).text =
            "本次会员到期时间：${dateFormat.format(vipEndTime)}"
        val apkConfig = ApkConfig
        findViewById<ImageView>(R.id.ivQrCode)
            .glideLoad(apkConfig.getCustomerUrl())
        findViewById<TextView>(R.id.renew_pay_success_desc_tv)
            .text = apkConfig.getPaySuccessDesc()
    }

    override fun getLayoutResId(): Int = R.layout.activity_mine_renew_pay_sucess

    companion object {
        fun start(
            context: Context,
            productName: String,
            vipEndTime: Long
        ) {
            // These extra keys must match the ones read by the lazy properties above.
            val intent = Intent(context, RenewPaySuccessActivity::class.java).apply {
                putExtra("ProductName", productName)
                putExtra("KeyVipEndTime", vipEndTime)
            }
            intent.startIntent(context)
        }
    }
}
