package com.veldato.ralnono.business.mine.member

import app.adapter.ProductAdapter
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.EnhanceLinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.login.LoginActivity
import com.veldato.ralnono.business.mine.consumption.ConsumptionRecordActivity
import com.veldato.ralnono.business.mine.setting.AgreementActivity
import com.veldato.ralnono.data.rsp.MineAdListBeanRsp
import com.veldato.ralnono.data.rsp.MyCouponRsp
import com.veldato.ralnono.data.rsp.Product
import com.veldato.ralnono.data.rsp.ProductListRsp
import com.veldato.ralnono.data.rsp.Reward
import com.veldato.ralnono.data.rsp.UserInfoRsp
import com.veldato.ralnono.widget.MemberCenterTabView
import com.veldato.ralnono.widget.RewardItemTagView
import com.veldato.ralnono.widget.RewardShowView
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.tvlayout.TvConstraintLayout
import app.member.MemberProductController
import dialog.ConfirmDialogFragment
import dialog.RetainDialogFragment
import dialog.TipsDialogFragment
import exchange.CdKeyFragment
import app.user.UserInfoManager
import app.device.startIntent
import app.reward.MemberCenterViewModel
import app.reward.MineAdViewModel
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.LinkedHashSet

class MemberCenterActivity : TvBaseActivity() {

    private var isNewUser = false
    private var hasShownRetainDialog = false
    private var selectedProductPos = 0
    private var currentProductPos = -1
    private var currentCouponId: String? = null
    var lastFocusIndex = 0
    var focusedTabIndex = 0
    var currentTabPos = 0
    private var lastProductPos = -1

    /**
     * HH gives 24-hour time, so afternoon times are not confused with morning ones.
     */
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * 挽留弹窗广告地址
     */
    @Volatile
    private var retainAdUrl = ""

    var focusedView: View? = null
    private var pendingRunnable: Runnable? = null

    @Volatile
    private var isCountdownRunning = false

    @Volatile
    private var animating = false
    private var hasRestoredFocus = false

    private var userInfo: UserInfoRsp? = null

    /**
     * Held as the Lazy itself, so the controller is only built on the first read of value.
     */
    private val adapterLazy = lazy {
        MemberProductController(this)
    }

    private val productAdapter by lazy { ProductAdapter() }
    private val confirmDialog by lazy { ConfirmDialogFragment() }
    private val tipsDialog by lazy { TipsDialogFragment() }
    /**
     * Holds each product id at most once, in the order first added.
     */
    private val reportedProductIds: MutableSet<Long> = LinkedHashSet()
    private var pendingOpenConsumption = false
    private var dialogTag = ""
    private var fromPage = ""
    private var relationProducts: List<MyCouponRsp.RelationProduct>? = null
    private var couponCode: String? = null
    private var pendingRelationProducts: List<MyCouponRsp.RelationProduct>? = null
    private var productListRsp: ProductListRsp? = null
    private var currentReward: Reward? = null
    private var isProductListLoaded = false
    private var isUserInfoLoaded = false
    private var isPayFinished = false
    private var isRewardLoaded = false
    private var enterTimeMillis = 0L
    private var currentProduct: Product? = null
    private var delayRecycleItemRunnable: DelayRecycleItemRunnable? = null

    private val couponViewModel by getViewModel(MineAdViewModel::class.java) { owner ->
        liveData.observe(owner) { res ->
            retainAdUrl = ""
            if (res.httpIsSuccess) {
                val data = res.data
                if (data != null && data.size > 0) {
                    val item = data.getOrNull(0)
                    if (item != null) {
                        val materials = item.materials
                        if (!materials.isNullOrEmpty()) {
                            // Only the first material of the first ad item is used; a null url
                            // also falls back to an empty string.
                            retainAdUrl = materials.getOrNull(0)?.url ?: ""
                        }
                    }
                }
            }
            LogUtils.d("MemberCenterActivity", "挽留弹窗广告AD：$retainAdUrl")
        }
    }

    private val adListLiveData = MutableLiveData<IHttpRes<MineAdListBeanRsp>>()
    private val retainDialog by lazy { RetainDialogFragment() }

    private val dialogHelper by getViewModel(MemberCenterViewModel::class.java) { owner ->
        liveData.observe(owner, MemberCenterObserver(this@MemberCenterActivity))
    }

    /**
     * Runnables posted here run on the main thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val layoutManager by lazy {
        EnhanceLinearLayoutManager(this@MemberCenterActivity)
    }

    /**
     * 向下移动焦点进入商品区时记录当前所在的区域
     */
    private fun onRootFocusSearch(focused: View?, direction: Int, result: View?): View? {
        LogUtils.d("VideoDetailActivity","MemberCenterActivity: RootView","focused $focused","superResult $result","direction $direction")
        // Only downward moves into a TvConstraintLayout are recorded: from the product list the
        // area becomes 1, from the tab layout 0. Other moves leave both indices as they were.
        if (direction == View.FOCUS_DOWN){
            if (focused?.id == R.id.memberCenterProductList && result is TvConstraintLayout){
                focusedTabIndex = 1
                lastFocusIndex = 1
            }else if (focused?.id == R.id.memberCenterTabLayout&& result is TvConstraintLayout){
                focusedTabIndex = 0
                lastFocusIndex = 0
            }
        }
        // The search result is never changed, so this only observes focus movement.
        return result
    }

    fun onHelpClick(view: View) {
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            "vip_page",
            "vip_help_click",
            "-1",
            LogDataUtil.defaultValue()
        )
        AgreementActivity.start(AgreementActivity.Page.TIP)
    }

    fun onVipInfoClick(view: View) {
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            "vip_page",
            "vip_info_click",
            "-1",
            LogDataUtil.defaultValue()
        )
        AgreementActivity.start(AgreementActivity.Page.SERVICE)
    }

    fun onServiceClick(view: View) {
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            "vip_page",
            "vip_info_click",
            "-1",
            LogDataUtil.defaultValue()
        )
        CdKeyFragment.start(view.context)
    }

    private fun onLoginClick(view: View) {
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            "vip_page",
            "go_login_page_click",
            "-1",
            LogDataUtil.defaultValue()
        )
        LoginActivity.startLoginForResult(
            activity = this,
            fromType = 10011,
            fromMemberCenter = true,
        )
    }

    fun onConsumptionClick(view: View) {
        MddLogApi.eventDot(
            MainApplicationLike.application(),
            "vip_page",
            "vip_info_click",
            "-1",
            LogDataUtil.defaultValue()
        )
        if (UserInfoManager.isLoggedIn()) {
            Intent(this, ConsumptionRecordActivity::class.java).startIntent(this)
        } else {
            // Records that the consumption record page was requested while logged out before the
            // login page opens.
            pendingOpenConsumption = true
            Intent(view.context, LoginActivity::class.java).startIntent(view.context)
        }
    }

    /**
     * 聚焦指定位置的商品，并刷新会员类型标签的选中状态
     */
    private fun focusProductAndTab(position: Int, tabIndex: Int) {
        // findViewByPosition returns null when that position is not laid out. Focus then stays
        // where it is, but the tab selection below is still updated.
        val view = layoutManager.findViewByPosition(position)
        view?.requestFocus()
        // Only 0 selects the first tab; any other value selects the second.
        if (tabIndex == 0) {
            findViewById<MemberCenterTabView>(R.id.memberCenterTabView)
                .tabShowSelect(0, MemberCenterTabView.SelectType.SELECT)
            findViewById<MemberCenterTabView>(R.id.memberCenterTabView)
                .tabShowSelect(1, MemberCenterTabView.SelectType.NORMAL)
        } else {
            findViewById<MemberCenterTabView>(R.id.memberCenterTabView)
                .tabShowSelect(1, MemberCenterTabView.SelectType.SELECT)
            findViewById<MemberCenterTabView>(R.id.memberCenterTabView)
                .tabShowSelect(0, MemberCenterTabView.SelectType.NORMAL)
        }
    }

    /**
     * 展示奖励倒计时，倒计时只启动一次
     */
    fun showRewardView() {
        // The tag view is hidden on every call, including when there is no reward.
        findViewById<RewardItemTagView>(R.id.rewardItemTagView).visibility = View.GONE
        val reward = currentReward
        if (reward == null) {
            setRewardVisibility(false)
            return
        }
        // The countdown is set up only once. Once the flag is set, a later call takes the else
        // branch and hides the reward area instead of restarting it.
        if (!isCountdownRunning) {
            LogUtils.d("reward_show show")
            findViewById<RewardShowView>(R.id.rewardItemShowView).visibility = View.VISIBLE
            // The second argument is true only when showEndTime equals 1; any other value passes
            // false.
            findViewById<RewardShowView>(R.id.rewardItemShowView).showView(reward, reward.showEndTime == 1)
            findViewById<RewardShowView>(R.id.rewardItemShowView)
                .setOnCountdownFinishedListener(object : RewardShowView.OnCountdownFinishedListener {
                    override fun onCountdownFinished() {
                        findViewById<RewardShowView>(R.id.rewardItemShowView).visibility = View.GONE
                        // getOrNull skips the refresh when selectedProductPos is outside the
                        // current adapter data.
                        val product = productAdapter.data.getOrNull(selectedProductPos)
                        if (product != null) {
                            adapterLazy.value.refreshProduct(product.id)
                        }
                    }
                })
            isCountdownRunning = true
        } else {
            LogUtils.d("reward_show hide")
            setRewardVisibility(false)
        }
    }

    companion object{
        /**
         * Prints at most two decimals and drops trailing zeros, e.g. 12.50 becomes "12.5" and 30.0
         * becomes "30".
         */
        var decimalFormat = DecimalFormat("#.##")
    }

}
