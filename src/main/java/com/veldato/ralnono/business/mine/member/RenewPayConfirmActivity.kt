/*
 * Shows a product's renewal price, payment icons and rules, and fetches a payment QR code for the
 * user to scan. The screen is opened through the companion builders, which pack the product id and
 * two flags into the intent. A login guard and an id check run in beforeSetContent. onRefreshData
 * then requests product info and a pre-order QR code at the same time. Results come back through
 * the view model's live data: product info fills the text views, pre-order results swap the QR
 * area between loading, image and failure. A renew result shows a toast, logs the event, opens the
 * success screen and closes this one.
 */
package com.veldato.ralnono.business.mine.member

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible

import com.ralsadex.auth.deviceinfo.SqlCommon
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.veldato.common.utilcode.util.SystemPropertyUtil
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.common.utils.MddHtmlCompat
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.login.LoginActivity
import com.veldato.ralnono.data.rsp.Oauth
import com.veldato.ralnono.data.rsp.ProductBaseInfoRsp
import com.veldato.ralnono.pay.bean.PreOrderRsp
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.util.glideLoad

import event.OauthEvent

import android.widget.ImageView
import android.widget.TextView

import app.user.UserInfoManager

import app.device.ApkConfig
import app.device.isLoginRequiredChannel
import app.device.isPropertyModelChannel
import app.device.isProviderModelChannel
import app.device.DeviceTokenReader
import app.device.startIntent

import app.reward.PreOrderResultCallback
import app.reward.RenewPreOrderViewModel

import java.text.DecimalFormat

class RenewPayConfirmActivity : TvBaseActivity() {

    // Views of mine_renew_pay_confirm_act, looked up by id.
    private val tvFail: TextView get() = findViewById(R.id.tvFail)
    private val tvInfoPrice: TextView get() = findViewById(R.id.tvInfoPrice)
    private val tv_tip: TextView get() = findViewById(R.id.tv_tip)
    private val tv_product_name: TextView get() = findViewById(R.id.tv_product_name)
    private val tv_account_info: TextView get() = findViewById(R.id.tv_account_info)
    private val tv_price_scratch: TextView get() = findViewById(R.id.tv_price_scratch)
    private val ivAlipay: ImageView get() = findViewById(R.id.ivAlipay)
    private val ivWechatPay: ImageView get() = findViewById(R.id.ivWechatPay)
    private val tv_rules: TextView get() = findViewById(R.id.tv_rules)
    private val qrCodeLoading: View get() = findViewById(R.id.qrCodeLoading)
    private val ivQrCode: ImageView get() = findViewById(R.id.ivQrCode)

    /**
     * Falls back to 0 when the extra is missing, and beforeSetContent rejects that value.
     */
    private val productId by lazy {
        intent.getLongExtra(KEY_PRODUCT_ID, 0)
    }

    private val isFromMemberCenter by lazy {
        intent.getBooleanExtra(KEY_IS_FROM_MEMBER_CENTER, false)
    }

    /**
     * Only launchForResult can set this to true. It is passed through unchanged to
     * requestPreOrder.
     */
    private val shouldShowPop by lazy {
        intent.getBooleanExtra(KEY_SHOW_POP, false)
    }

    /**
     * The lambda runs with the view model as receiver, so the live data fields and
     * fetchProductInfo below belong to the view model, and owner is the lifecycle owner.
     */
    private val viewModel by getViewModel(RenewPreOrderViewModel::class.java) { owner ->
        productInfoLiveData.observe(owner) {
            // For a failed response with return code 4109, the screen shows a long toast and
            // leaves through onBackPressed. Because it goes through onBackPressed, the member
            // center result is still delivered. A null data field is shown as the empty state.
            if (it.httpIsFailed && it.returnCode == 4109) {
                ToastUtils.showCrossActivity("您已经订阅过了，请选择其他商品", Toast.LENGTH_LONG)
                onBackPressed()
                return@observe
            }
            it.data?.let { info ->
                showSuccessState()
                bindProductInfo(info)
            } ?: showEmptyState()
        }

        liveData.observe(owner, object : PreOrderResultCallback() {
            override fun onPreOrderSuccess(preOrderRsp: PreOrderRsp) {
                showQrCodeImage(preOrderRsp.qrCodeBase64)
            }

            override fun onPreOrderFailed(msg: String?, code: Int?) {
                showQrLoadFailed()
                LogUtils.eTag("RenewPayConfirmActivity", "msg:${msg}, code:$code")
                if (code == -1002) {
                    ToastUtils.showShort("订阅失败，请前往微信/支付宝取消上一笔扣费服务")
                } else {
                    ToastUtils.showShort("获取二维码失败, 请稍后再试~")
                }

            }
        })

        // Every emission here is treated as an expired code. The view switches to the failure
        // text, and pressing confirm on that text requests a new code.
        preOrderLiveData.observe(owner) {
            showQrLoadFailed()
            ToastUtils.showShort("二维码已过期, 请重新获取")
        }

        renewResultLiveData.observe(owner) {
            ToastUtils.showShort("支付成功")

            // 续费页面  打点
            MddLogApi.eventDot(MainApplicationLike.application(),
                "vip_page", "pay_finish",
                LogDataUtil.createLabels(productId, -1, -1,
                    -1, -1, -1, -1, -1, it?.orderId ?: -1L, 1),
                LogDataUtil.defaultValue())

            // A missing product name is passed as an empty string, and a missing end time as -1.
            // finish() follows so that back does not return to a paid order.
            RenewPaySuccessActivity.start(this@RenewPayConfirmActivity, productInfo?.productName ?: "", it?.vipEffectEndTime ?: -1)
            finish()
        }

        // After a login, only product info is fetched again; no new QR code is requested. The
        // stored oauth is what onBackPressed later posts.
        oauthLiveData.observe(owner) {
            loginSucceeded = true
            oauth = it
            ToastUtils.showShort("登录成功")
            showLoadingState()
            fetchProductInfo(productId)
        }
    }

    private var productInfo: ProductBaseInfoRsp? = null
    private var loginSucceeded = false
    private var oauth: Oauth? = null
    private val priceFormat = DecimalFormat("#.##")



    override fun beforeSetContent(savedInstanceState: Bundle?) {
        super.beforeSetContent(savedInstanceState)
        // finish() does not return from this method, so the product id check below still runs
        // after a login redirect.
        if (isLoginRequiredChannel() && !UserInfoManager.isLoggedIn()) {
            LoginActivity.startLogin(this, jumpFromClass = RenewPayConfirmActivity::class.java, intent = intent)
            finish()
        }
        if (productId == 0L) {
            ToastUtils.showShort("商品信息有误, 请稍后再试~")
            finish()
        }
    }

    /**
     * A retry fires only on key down of enter, D-pad center or numpad enter, and only while the
     * failure text is visible. The event is passed on to super in every case.
     */
    override fun superDispatchKeyEvent(event: KeyEvent): Boolean {
        val ok = event.keyCode == KeyEvent.KEYCODE_ENTER
                || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || event.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
        if (tvFail.visibility == View.VISIBLE && event.action == KeyEvent.ACTION_DOWN && ok) {
            requestQrCode()
        }
        return super.superDispatchKeyEvent(event)
    }

    /**
     * Product info and the QR code are requested at the same time, so either result may arrive
     * first.
     */
    override fun onRefreshData() {
        showLoadingState()
        viewModel.fetchProductInfo(productId)
        requestQrCode()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The shader needs the measured width, which is why it is set before the first draw. The
        // gradient runs from left to right across the text, and CLAMP keeps the end colour beyond
        // that width.
        tvInfoPrice.doOnPreDraw {
            val priceLen = tvInfoPrice.measuredWidth.toFloat()
            tvInfoPrice.paint.shader = LinearGradient(0F, 0F, priceLen, 0F,
                Color.parseColor("#FFE5CB"),
                Color.parseColor("#FFAB64"), Shader.TileMode.CLAMP)
            tvInfoPrice.postInvalidate()
        }

        SpanUtils.with(tv_tip)
            .append("按")
            .append("【返回】").setBold()
            .setForegroundColor(ContextCompat.getColor(this, R.color.color_FF6132))
            .append("键回到收银台")
            .create()
    }

    private fun requestQrCode() {
        showQrLoading()

        // The device token is read only on provider or property model channels. On any other
        // channel it is an empty string.
        val ctx = if (isProviderModelChannel() || isPropertyModelChannel()) this else null
        val imei = ctx?.contentResolver?.let { DeviceTokenReader.readDeviceToken(it) } ?: ""

        // On the provider channel the value comes from SqlCommon, and on the property channel from
        // a system property. Both fall back to "unknown", and other channels send an empty string.
        val mac = when {
            isProviderModelChannel() -> {
                val sqlCommon = SqlCommon()
                contentResolver?.let { sqlCommon.getDeviceModel(it) } ?: "unknown"
            }
            isPropertyModelChannel() -> {
                SystemPropertyUtil.get("ro.product.cust.model") ?: "unknown"
            }
            else -> ""
        }

        viewModel.requestPreOrder(productId, imei, mac, shouldShowPop)
    }

    private fun bindProductInfo(productInfoRsp: ProductBaseInfoRsp) {
        productInfo = productInfoRsp
        tv_product_name.text = productInfoRsp.productName
        tv_account_info.text = ApkConfig.getAccountSubject()
        // salePrice is divided by 100 and formatted with at most two decimals. For example, 1990
        // gives "19.9" and 2500 gives "25". The main price gets a ¥ prefix; the struck-through
        // price does not.
        val price = priceFormat.format(productInfoRsp.salePrice.toFloat() / 100)
        tvInfoPrice.text = "¥$price"
        tv_price_scratch.text = price

        // Both icons read the same config value. With 1 both are shown, with 2 only WeChat, with 3
        // only Alipay, and any other value hides both.
        val alipayIcon = ApkConfig.getRenewPayIcon()
        ivAlipay.isVisible = alipayIcon == 1 || alipayIcon == 3
        val wechatIcon = ApkConfig.getRenewPayIcon()
        ivWechatPay.isVisible = wechatIcon == 1 || wechatIcon == 2

        // A blank description counts as missing. If the fallback lookup also returns null, the
        // rules text keeps whatever it showed before.
        val autoPayDesc = productInfoRsp.autoPayDesc?.takeIf { it.isNotBlank() }
        if (autoPayDesc != null) {
            // 优先使用接口返回的协议说明
            tv_rules.text = MddHtmlCompat.fromHtml(autoPayDesc)
        } else {
            // 否则按价格类型取说明
            val fallbackDesc = ApkConfig.getRenewalDescByPriceType(productInfoRsp.priceType)
            fallbackDesc?.let { tv_rules.text = MddHtmlCompat.fromHtml(it) }
        }
    }

    /**
     * When opened from the member center, an OauthEvent is posted if a login happened on this
     * screen; otherwise RESULT_OK is set. Then the default back handling runs. Every other caller
     * just finishes.
     */
    override fun onBackPressed() {
        if (isFromMemberCenter) {
            oauth?.let { EventBusUtils.eventbusPost(OauthEvent(it)) } ?: setResult(Activity.RESULT_OK)
            super.onBackPressed()
            return
        }
        finish()
    }

    private fun showQrCodeImage(qrCodeBase64: String) {
        qrCodeLoading.visibility = View.GONE
        tvFail.visibility = View.GONE
        ivQrCode.visibility = View.VISIBLE
        ivQrCode.glideLoad(qrCodeBase64)
    }

    /**
     * INVISIBLE keeps the space of the QR image, so the layout does not shift between states.
     */
    private fun showQrLoadFailed() {
        qrCodeLoading.visibility = View.GONE
        tvFail.visibility = View.VISIBLE
        ivQrCode.visibility = View.INVISIBLE
    }

    private fun showQrLoading() {
        qrCodeLoading.visibility = View.VISIBLE
        tvFail.visibility = View.GONE
        ivQrCode.visibility = View.INVISIBLE
    }

    override fun getLayoutResId() = R.layout.mine_renew_pay_confirm_act

    companion object {
        private const val KEY_PRODUCT_ID = "ProductId"
        private const val KEY_IS_FROM_MEMBER_CENTER = "isFromMemberCenter"
        private const val KEY_SHOW_POP = "fromMemberCenterShowPop"

        fun buildIntent(ctx: Context, productId: Long, isFromMemberCenter: Boolean = false, showPop: Boolean = false): Intent {
            return Intent(ctx, RenewPayConfirmActivity::class.java).apply {
                putExtra(KEY_PRODUCT_ID, productId)
                putExtra(KEY_IS_FROM_MEMBER_CENTER, isFromMemberCenter)
                putExtra(KEY_SHOW_POP, showPop)
            }
        }

        /**
         * showPop is left at its default of false, so only launchForResult can turn on the pop
         * flag.
         */
        fun launch(ctx: Context, productId: Long, isFromMemberCenter: Boolean = false) {
            startIntent(buildIntent(ctx, productId, isFromMemberCenter), ctx)
        }

        /**
         * Needs an Activity, because the result set in onBackPressed goes back through
         * startActivityForResult.
         */
        fun launchForResult(ctx: Activity, productId: Long, requestCode: Int, isFromMemberCenter: Boolean, showPop: Boolean) {
            ctx.startActivityForResult(buildIntent(ctx, productId, isFromMemberCenter, showPop), requestCode)
        }
    }
}
