/*
 * Shows the user's current recurring-payment contract on a TV screen and lets them cancel it.
 * initViews styles the buttons, requests a config key and loads the contract detail. The
 * contractViewModel observer then either fills the contract panel and stores contractInfo, or
 * falls back to the empty panel. Cancelling passes through two stacked confirm dialogs, then shows
 * a loading dialog and calls releaseContract; the releaseLiveData observer turns that result into
 * a toast and, on success, the empty panel. dispatchKeyEvent holds focus in place with a shake at
 * the screen's edges.
 */
package com.veldato.ralnono.business.mine.consumption

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import app.config2.ConsumptionObserver
import app.config2.SysConfigViewModel
import payment.ContractViewModel
import app.device.dpToPx
import app.dialog.LoadingDialog
import app.dialog.NetworkLostDialog3
import app.dialog.UnsignedFirstConfirmDialog
import web.H5Fragment
import mvvm.ViewModelHost

import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.data.rsp.ContractInfo
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.disableFocusBorder
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.focus.setFocusScaleRatio
import com.veldato.ui.focus.shake
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.tvlayout.TvLinearLayout
import com.veldato.ui.util.isFinishedOrDestoryed

/**
 * 已有连续商品订单
 */
class SignedContractManagementActivity : TvBaseActivity() {
    /**
     * Observers are attached when the delegate creates the ViewModel. The contractInfo assigned
     * here is what the unsubscribe click reads later, so until a non-null detail arrives that
     * click only shows an error toast.
     */
    private val contractViewModel: ContractViewModel by ViewModelHost.getViewModel(
        this,
        ContractViewModel::class.java
    ) { owner ->
        liveData.observe(owner) {
            // A failed request and a null payload both fall back to the empty panel, so "no
            // contract" and "load failed" look the same on screen.
            if (it.httpIsSuccess) {
                val data = it.data
                if (data == null) {
                    showContentLayout()
                } else {
                    findViewById<TvLinearLayout>(R.id.changelessLayout).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_login_res_id).text =
                        data.productName
                    findViewById<TextView>(R.id.tv_contract_time).text =
                        "签约时间：${data.contractTime}"
                    findViewById<TextView>(R.id.tv_deduction_date).text =
                        "扣费时间：${data.nextApplyTime}"
                    findViewById<TextView>(R.id.tv_deduction_amount).text =
                        "扣费金额：${data.fee}"
                    findViewById<TvConstraintLayout>(R.id.contentLayout).visibility =
                        View.VISIBLE
                    contractInfo = data
                    // Focus is requested only while the activity is still alive, because the
                    // response can arrive after it has finished.
                    if (!isFinishedOrDestoryed()) {
                        findViewById<TextView>(R.id.btnUnSigned).requestFocus()
                    }
                }
            } else {
                showContentLayout()
            }
        }
        releaseLiveData.observe(owner) {
            // Dismissed before the result is checked, so the loading dialog closes on every
            // outcome, including an HTTP failure.
            loadingDialog.dismissAllowingStateLoss()
            if (it.httpIsSuccess) {
                val data = it.data
                if (data != null) {
                    // Success needs both a non-null payload and isSucceed() returning true. Only
                    // then is the contract panel replaced by the empty panel with its H5 button
                    // focused; every other case shows the same failure toast and leaves the panel
                    // as it is.
                    if (data.isSucceed()) {
                        ToastUtils.showShort("解约成功")
                        showContentLayout()
                    } else {
                        ToastUtils.showShort("解约失败")
                    }
                } else {
                    ToastUtils.showShort("解约失败")
                }
            } else ToastUtils.showShort("解约失败")
        }
    }
    private val loadingDialog by lazy {
        LoadingDialog()
    }
    /**
     * fetchConfig is called with the keys list, which holds only APK_PAY_CLOSE_H5_URL by the time
     * it runs.
     */
    private val consumptionViewModel: SysConfigViewModel by ViewModelHost.getViewModel(
        this,
        SysConfigViewModel::class.java
    ) { owner ->
        liveData.observe(owner, ConsumptionObserver())
    }
    /**
     * Filled once in initViews, just before fetchConfig is called.
     */
    private val keys = mutableListOf<String>()
    private val confirmDialog by lazy {
        NetworkLostDialog3()
    }
    private val terminateDialog by lazy {
        UnsignedFirstConfirmDialog()
    }
    private var pageNo = 1
    private var pageSize = 14
    private val maxItems: Int = 6
    private val pageSizeLazy = lazy { dpToPx(10) }
    /**
     * Assigned only in the detail observer; the unsubscribe dialogs read the product name, fee,
     * next charge time and contract code from it.
     */
    private var contractInfo: ContractInfo? = null


    override fun getLayoutResId(): Int = R.layout.activity_signed_contract_management
    /**
     * Only ACTION_DOWN is handled here. Left and right are always consumed with a shake, so focus
     * never moves sideways. Down is consumed on btnUnSigned or btnToH5, and up is consumed on
     * btnRight. Other keys go to the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    currentFocus?.shake(true)
                    return true
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (findViewById<TextView>(R.id.btnUnSigned).hasFocus()) {
                        currentFocus?.shake(false)
                        return true
                    }
                    if (findViewById<TextView>(R.id.btnToH5).hasFocus()) {
                        currentFocus?.shake(false)
                        return true
                    }
                }

                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (findViewById<Button>(R.id.btnRight).hasFocus()) {
                        currentFocus?.shake(false)
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onPause() {
        super.onPause()
        // Sends a page_stay event under bill_record_page with lastTimestamp as a string on each
        // pause.
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            "bill_record_page",
            "page_stay",
            lastTimestamp.toString(),
            LogDataUtil.defaultValue()
        )
    }


    /**
     * Hides the contract panel and shows the panel holding btnToH5. It is used for no contract, a
     * failed load and a successful release.
     */
    private fun showContentLayout() {
        findViewById<TvConstraintLayout>(R.id.contentLayout).visibility = View.GONE
        findViewById<TvLinearLayout>(R.id.changelessLayout).visibility = View.VISIBLE
        if (!isFinishedOrDestoryed()) {
            findViewById<TextView>(R.id.btnToH5).requestFocus()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvPageTitle).text = resources.getString(R.string.werecord_title)
        findViewById<TextView>(R.id.tvPageTitle).isFocusable = false
        findViewById<TextView>(R.id.tv_more_products).text = ""
        findViewById<TextView>(R.id.record_tv2).text = "暂无连续商品订单"
        // contractGroup and tv_more_products are blanked so only this screen's two panels and
        // btnRight remain.
        findViewById<Group>(R.id.contractGroup).visibility = View.GONE
        findViewById<Button>(R.id.btnRight).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnRight).apply {
            text = "历史解约记录"
            disableFocusBorder()
            setFocusScaleRatio(1.05F)
            setFocusBorder(FocusBorderType.ButtonSmall)
        }
        findViewById<TextView>(R.id.btnToH5).apply {
            disableFocusBorder()
            setFocusScaleRatio(1.05F)
            setFocusBorder(FocusBorderType.ButtonMiddle)
        }
        findViewById<TextView>(R.id.btnUnSigned).apply {
            disableFocusBorder()
            setFocusScaleRatio(1.05F)
            setFocusBorder(FocusBorderType.ButtonMiddle)
        }
        findViewById<TextView>(R.id.btnUnSigned).setOnClickListener {
            // The isAdded check stops a quick second press from showing the dialog twice. The
            // listener is set on each show, so it captures the current info.
            if (terminateDialog.isAdded) return@setOnClickListener
            val info = contractInfo
            if (info != null) {
                // Null fields are shown as empty strings rather than blocking the dialog.
                val productName = info.productName ?: ""
                val price = info.fee ?: ""
                val nextTime = info.nextApplyTime ?: ""
                terminateDialog.showWithProduct(supportFragmentManager, productName, price, nextTime)
                terminateDialog.setListener(object : UnsignedFirstConfirmDialog.ConfirmListener {
                    override fun onConfirm() {
                        // Second confirmation step. Only its confirm shows the loading dialog and
                        // sends info.contractCode to releaseContract; the result comes back
                        // through releaseLiveData.
                        if (confirmDialog.isAdded) return
                        confirmDialog.show(supportFragmentManager)
                        confirmDialog.setListener(object : NetworkLostDialog3.ConfirmListener {
                            override fun onConfirm() {
                                loadingDialog.showSafely(supportFragmentManager)
                                contractViewModel.releaseContract(info.contractCode)
                            }
                        })
                    }
                })
            } else {
                ToastUtils.showShort("网络错误,请检查网络后重试")
            }
        }
        findViewById<TextView>(R.id.btnToH5).setOnClickListener {
            // The URL is read from shared preferences, and the click does nothing while the stored
            // value is empty or absent.
            val h5Url = SpUtils.getString("APK_PAY_CLOSE_H5_URL", "")
            if (h5Url.isNotEmpty()) {
                H5Fragment.open(this, h5Url)
            }
        }
        findViewById<Button>(R.id.btnRight).setOnClickListener {
            startActivity(Intent(this, ContractTerminationRecordActivity::class.java))
        }
        // This is the same key that btnToH5 reads from SpUtils.
        keys.add("APK_PAY_CLOSE_H5_URL")
        consumptionViewModel.fetchConfig(keys)
        // The detail response decides which panel is visible and which button gets focus first.
        contractViewModel.loadContractDetail()
    }
}
