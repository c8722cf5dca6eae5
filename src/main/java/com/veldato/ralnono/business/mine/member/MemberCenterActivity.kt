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
import com.veldato.ralnono.business.mine.consumption.SignedContractManagementActivity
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
import exchange.CdKeyFragment
import app.user.UserInfoManager
import app.device.startIntent
import app.reward.MemberCenterViewModel
import app.reward.MineAdViewModel
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.LinkedHashSet
import android.os.SystemClock
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.ralnono.data.rsp.ReceiveReward
import com.veldato.ralnono.data.rsp.RewardCheckResultRsp
import com.veldato.ralnono.data.rsp.RewardListWrapper
import com.veldato.ralnono.data.rsp.UserVipStatusRsp
import com.veldato.ralnono.data.rsp.findRewardByIdAndUserRewardCode
import com.veldato.ralnono.pay.bean.PreOrderRsp
import com.veldato.ralnono.widget.LoadingView
import com.veldato.ralnono.widget.ScaleTextView
import com.veldato.ralnono.widget.rc.SimpleRcImageView
import com.veldato.tvlog.PlyaerSPUtils
import com.veldato.ui.focus.disableFocusBorder
import com.veldato.ui.focus.disableFocusScale
import com.veldato.ui.recyclerview.FocusAtFrontRecyclerView
import com.veldato.ui.recyclerview.OffsetDecoration
import com.veldato.ui.recyclerview.VOnAdapterListener
import com.veldato.ui.tvlayout.TvLinearLayout
import com.veldato.ui.util.animScaleByViewHasFocus
import com.veldato.ui.util.glideLoad
import com.veldato.ui.widget.ticker.TickerView
import app.device.ApkConfig
import app.device.currentAccountId
import app.device.dpToPx
import app.device.isFlagN
import app.reward.RelationProductHolder
import com.bumptech.glide.request.RequestOptions
import app.reward.RewardHelper
import java.util.Date
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.animation.AccelerateInterpolator
import androidx.lifecycle.lifecycleScope
import com.veldato.ralnono.login.AuthUtil
import kotlinx.coroutines.launch
import android.app.Activity
import org.greenrobot.eventbus.Subscribe
import com.veldato.ralnono.data.rsp.ProductListRspItem
import com.veldato.ui.focus.BoundaryShakeHelper
import app.event.BeforeRenewLoginEvent
import app.event.MemberCouponEvent
import org.greenrobot.eventbus.ThreadMode
import app.device.TriggerHelper
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import androidx.core.view.isVisible
import app.device.isFlagE
import app.device.isHitvPlatform
import app.device.isHuantvPlatform
import app.dialog.AdImageDialog
import app.dialog.MemberExitDialog
import app.dialog.RewardListDialog
import event.OauthEvent
import android.content.Context
import androidx.lifecycle.Lifecycle
import app.device.appContext
import app.device.isQrCodeDisabled
import com.veldato.ui.util.glideBigBackground
import java.lang.ref.WeakReference
import kotlin.jvm.JvmOverloads

class MemberCenterActivity : TvBaseActivity() {

    // Views of activity_member_center, looked up by id.
    private val clContainer: TvConstraintLayout get() = findViewById(R.id.clContainer)
    /**
     * Like every view getter here, this calls findViewById on each read, so nothing is cached, and
     * the non-null declared type makes a missing id fail at the moment the getter is read.
     */
    private val layout_left: View get() = findViewById(R.id.layout_left)
    private val ivLeftTvbcLogo: View get() = findViewById(R.id.ivLeftTvbcLogo)
    private val img_auto_pay: View get() = findViewById(R.id.img_auto_pay)
    private val ivAliPay: View get() = findViewById(R.id.ivAliPay)
    private val ivWechatPay: View get() = findViewById(R.id.ivWechatPay)
    private val ivGetQrCodeTips: ImageView get() = findViewById(R.id.ivGetQrCodeTips)
    private val iv_big_qr_code: ImageView get() = findViewById(R.id.iv_big_qr_code)
    private val layout_loading: LoadingView get() = findViewById(R.id.layout_loading)
    private val member_center_tab_layout: MemberCenterTabView get() = findViewById(R.id.member_center_tab_layout)
    /**
     * This is the only nullable view getter; renderProductList scrolls it with a safe call, so a
     * layout without this id skips the scroll instead of failing.
     */
    private val productRecyclerView: FocusAtFrontRecyclerView? get() = findViewById(R.id.productRecyclerView)
    private val recyclerView_product: FocusAtFrontRecyclerView get() = findViewById(R.id.recyclerView_product)
    private val rewardItemTag: RewardItemTagView get() = findViewById(R.id.rewardItemTag)
    private val rightCountTime: RewardItemTagView get() = findViewById(R.id.rightCountTime)
    private val rewardShowView: RewardShowView get() = findViewById(R.id.rewardShowView)
    private val tickerPrice: TickerView get() = findViewById(R.id.tickerPrice)
    private val tvCoupon: TickerView get() = findViewById(R.id.tvCoupon)
    private val tvCouponUnit: View get() = findViewById(R.id.tvCouponUnit)
    private val tvPaySubject: TextView get() = findViewById(R.id.tvPaySubject)
    private val tvProductTips: View get() = findViewById(R.id.tvProductTips)

    private var isNewUser = false
    private var hasShownRetainDialog = false
    /**
     * Adapter position whose product id is refreshed through the controller when the
     * RewardShowView countdown in showRewardView finishes.
     */
    private var selectedProductPos = 0
    /**
     * Index of the product to select inside the chosen tab, where -1 means none; findProductItem
     * writes it as a side effect, and showBenefitList reads it right after that call.
     */
    private var currentProductPos = -1
    private var currentCouponId: String? = null
    /**
     * lastFocusIndex and focusedTabIndex are written together by onRootFocusSearch: 1 after moving
     * down from the product list, 0 after moving down from the tab layout.
     */
    var lastFocusIndex = 0
    var focusedTabIndex = 0
    /**
     * Tab index of the selected product; it is passed to focusProductAndTab, and
     * DelayRecycleItemRunnable copies it into lastTabPos.
     */
    var currentTabPos = 0
    private var lastProductPos = -1

    /**
     * Formats vipEffectEndTime, taken as epoch milliseconds through Date, into the member expiry
     * text in updateUserInfo.
     */
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * 挽留弹窗广告地址
     */
    @Volatile
    private var retainAdUrl = ""

    var focusedView: View? = null
    /**
     * Holds the one pending focus-and-tab step posted by renderProductList; each new render
     * removes it first, so only the latest selection is applied.
     */
    private var pendingRunnable: Runnable? = null

    /**
     * Becomes true the first time showRewardView starts the RewardShowView countdown; while it is
     * true, later calls to showRewardView hide the reward view instead of starting another
     * countdown.
     */
    @Volatile
    private var isCountdownRunning = false

    /**
     * Cleared by resetUserState and when the showRewardTag animation ends; the OauthEvent handler
     * sets it to whether apkShowPopup equals 0.
     */
    @Volatile
    private var animating = false
    private var hasRestoredFocus = false

    /**
     * User info last handed to updateUserInfo; getUserInfo falls back to
     * UserInfoManager.loadUserInfo while this is null.
     */
    private var userInfo: UserInfoRsp? = null

    /**
     * A Lazy whose value is the same MemberProductController as viewModel; the countdown listener
     * in showRewardView reads it to refresh a product.
     */
    private val adapterLazy = lazy {
        viewModel
    }

    private val reportedProductIds: MutableSet<Long> = LinkedHashSet()
    private var dialogTag = ""
    private var fromPage = ""
    /**
     * Products tied to the incoming reward code; showBenefitList tries them in order and sets this
     * to null when none is found, and restoreRewardCode can bring back the copy saved by
     * loadRewardData.
     */
    private var relationProducts: List<MyCouponRsp.RelationProduct>? = null
    /**
     * Reward code from the intent; the OauthEvent handler only fills it when it is still null or
     * empty.
     */
    private var couponCode: String? = null
    private var pendingRelationProducts: List<MyCouponRsp.RelationProduct>? = null
    /**
     * Tab list kept for reward resolution: bindTabs stores it, and pickReward passes it to
     * RewardHelper.resolveReward. The separate productList field holds the same list for the
     * selection code.
     */
    private var productListRsp: ProductListRsp? = null
    /**
     * Reward that showRewardView displays; updateRewardView copies selectedReward into it just
     * before calling showRewardView.
     */
    private var currentReward: Reward? = null
    private var isProductListLoaded = false
    private var isUserInfoLoaded = false
    private var isPayFinished = false
    private var isRewardLoaded = false
    /**
     * elapsedRealtime at the moment the current product's QR code was shown; 0 means no timing is
     * active, and onBackPressed reports a stay time only when it is non-zero.
     */
    private var enterTimeMillis = 0L
    /**
     * Product whose QR code is on screen; it is set by showProductQr and cleared when a product
     * has no usable code.
     */
    private var currentProduct: Product? = null
    private var delayRecycleItemRunnable: DelayRecycleItemRunnable? = null

    /**
     * Each emission first resets retainAdUrl to an empty string, then, on a successful response,
     * takes the URL of the first material of the first ad item. For example, data [item(materials
     * [m0, m1])] gives m0.url, while an empty list, a null item or no materials leave it empty.
     * loadMineAds is triggered through rewardHelper at the end of realInit.
     */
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
                            retainAdUrl = materials.getOrNull(0)?.url ?: ""
                        }
                    }
                }
            }
            LogUtils.d("MemberCenterActivity", "挽留弹窗广告AD：$retainAdUrl")
        }
    }

    private val adListLiveData = MutableLiveData<IHttpRes<MineAdListBeanRsp>>()

    /**
     * Observes the MemberCenterViewModel live data with a MemberCenterVipAdCallback that holds
     * this activity; realInit starts the load with dialogHelper.loadVipAds().
     */
    private val dialogHelper by getViewModel(MemberCenterViewModel::class.java) { owner ->
        liveData.observe(owner, MemberCenterVipAdCallback(this@MemberCenterActivity))
    }


    /**
     * One layout manager instance shared by the product RecyclerView, focusProductAndTab and the
     * right-key handler; its findViewByPosition returns null for rows that are not laid out.
     */
    private val layoutManager by lazy {
        EnhanceLinearLayoutManager(this@MemberCenterActivity)
    }

    /**
     * 向下移动焦点进入商品区时记录当前所在的区域
     */
    private fun onRootFocusSearch(focused: View?, direction: Int, result: View?): View? {
        LogUtils.d("VideoDetailActivity","MemberCenterActivity: RootView","focused $focused","superResult $result","direction $direction")
        // Only downward moves matter: leaving the product list or the tab layout into a
        // TvConstraintLayout records which area was left. The result is returned unchanged, so
        // focus is never redirected here.
        if (direction == View.FOCUS_DOWN){
            if (focused?.id == R.id.memberCenterProductList && result is TvConstraintLayout){
                focusedTabIndex = 1
                lastFocusIndex = 1
            }else if (focused?.id == R.id.memberCenterTabLayout&& result is TvConstraintLayout){
                focusedTabIndex = 0
                lastFocusIndex = 0
            }
        }
        return result
    }

    /**
     * Bound to tvRed in realInit: logs vip_help_click and then opens the agreement page in TIP
     * mode.
     */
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

    /**
     * Bound to tv_btr in realInit: logs the event, then opens the agreement page in SERVICE mode.
     */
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

    /**
     * Bound to wechat_code in realInit: logs the event and opens CdKeyFragment with the clicked
     * view's context.
     */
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

    /**
     * Starts login for a result with request code 10011; onActivityResult handles a RESULT_OK for
     * that code by clearing isRenewing and reloading user info through onRenewSuccess.
     */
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
            requestCode = 10011,
            jumpFromClass = MemberCenterActivity::class.java,
        )
    }

    /**
     * When the user is logged in, the consumption records open at once. Otherwise the login page
     * opens and isOpenConsumption is set, so the records open one time when updateUserInfo later
     * runs with a logged-in state.
     */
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
            isOpenConsumption = true
            Intent(view.context, LoginActivity::class.java).startIntent(view.context)
        }
    }

    /**
     * 聚焦指定位置的商品，并刷新会员类型标签的选中状态
     */
    private fun focusProductAndTab(position: Int, tabIndex: Int) {
        // findViewByPosition returns null for a row that is not laid out; in that case the focus
        // request is skipped but the tab highlight below still changes.
        val view = layoutManager.findViewByPosition(position)
        view?.requestFocus()
        // Only two tabs are handled: tabIndex 0 selects tab 0 and clears tab 1, and any other
        // value selects tab 1 and clears tab 0. For example, a tabPos of 2 highlights tab 1.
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
        // The tag view is hidden first on every call, whichever branch follows.
        findViewById<RewardItemTagView>(R.id.rewardItemTagView).visibility = View.GONE
        val reward = currentReward
        // With no current reward, setRewardVisibility(false) goes to handleRewardVisibility, which
        // hides the RewardShowView and cancels it.
        if (reward == null) {
            setRewardVisibility(false)
            return
        }
        // The countdown starts only on the first call with a reward. Every later call takes the
        // else branch and hides the view, because isCountdownRunning is not set back in this
        // class.
        if (!isCountdownRunning) {
            LogUtils.d("reward_show show")
            findViewById<RewardShowView>(R.id.rewardItemShowView).visibility = View.VISIBLE
            // The second argument is true only when the reward's showEndTime is 1.
            findViewById<RewardShowView>(R.id.rewardItemShowView).showView(reward, reward.showEndTime == 1)
            findViewById<RewardShowView>(R.id.rewardItemShowView)
                .setOnCountdownFinishedListener(object : RewardShowView.OnCountdownFinishedListener {
                    // When the countdown ends, the view is hidden and the product at
                    // selectedProductPos is refreshed through the controller; an index outside the
                    // data skips the refresh.
                    override fun onCountdownFinished() {
                        findViewById<RewardShowView>(R.id.rewardItemShowView).visibility = View.GONE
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




    private var initialProductList: List<MyCouponRsp.RelationProduct>? = null
    /**
     * Product name from the intent; findAndSelectProduct selects the first product with this exact
     * name when it is non-empty.
     */
    private var productName: String? = null
    /**
     * Reward code the page currently applies; it is changed by loadRewardData, clearRewardData,
     * restoreRewardCode, locateCoupon and the login-target branch of showBenefitList.
     */
    private var userRewardCode: String? = null

    /**
     * Wires the page in a fixed order: intent extras, then static texts, then the controller
     * callbacks, the adapter listener and the tab listener, and only then the user-info refresh
     * and ad loads. This way, responses triggered at the end find every callback already set.
     * initViews calls it directly, or loadAuthInfo calls it through onAuthInfoLoaded after auth
     * succeeds.
     */
    fun realInit() {
        LogUtils.i(
            TAG,
            "realInit start: isLogin=${UserInfoManager.isLoggedIn()}, isVisitor=${UserInfoManager.isVisitor()}, intentProductName=${intent.getStringExtra(
                ENTER_PRODUCT)}, intentRewardCode=${intent.getStringExtra(USER_REWARD_CODE)}",
        )
         productName= intent.getStringExtra(ENTER_PRODUCT)
         userRewardCode= intent.getStringExtra(USER_REWARD_CODE)
        findViewById<TextView>(R.id.tvCopyright).text = ApkConfig.getCopyright()
        findViewById<TextView>(R.id.tvCustomer).text = ApkConfig.getCustomer()
        findViewById<TextView>(R.id.tvNumbers).text = ApkConfig.getNumbers()
        findViewById<TextView>(R.id.top_tvSubject).text = ApkConfig.getDefaultAccountSubject()

        // The intent's reward code goes to MemberProductController before any product request is
        // made.
        MemberProductController.saveRewardCode(userRewardCode)
        // The PRODUCT_LIST extra is expected to be a RelationProductHolder; the safe cast gives
        // null when the extra is missing or of another type, and then no relation products are
        // used.
        val productList = (intent.getSerializableExtra(PRODUCT_LIST) as? RelationProductHolder)?.productList
        relationProducts = productList
        couponCode = userRewardCode
        initialProductList = productList
        findViewById<TickerView>(R.id.tv_won).apply {
            setCustomFont(R.font.customfont_won)
        }
        // The root and the tab view opt out of the framework's focus border and scale effects.
        val vLeftBg = findViewById<TvConstraintLayout>(R.id.slRootView)
        vLeftBg.disableFocusBorder()
        val mTabView = findViewById<MemberCenterTabView>(R.id.member_center_tab_layout).apply {
            disableFocusScale()
        }

        // The product-list callback fills the page with tabs on success and switches to the error
        // view on failure.
        viewModel.setProductListCallback(object : MemberProductController.ProductListCallBack {
            // Finds the product with wrapper.productId in the activity's productList, replaces its
            // reward list in place, and then replaces the matching adapter row. It either runs the
            // QR refresh that a click deferred or requests a fresh QR code. It returns after the
            // first product with that id, whether or not the adapter held it.
            override fun onRewardListLoaded(wrapper: RewardListWrapper) {
                LogUtils.d(TAG, "onSuccessProductRewardList() 优惠券列表加载成功 ")

                // productList here is the activity field, qualified with this@ so it is not taken
                // as the product list of the callback.
                this@MemberCenterActivity.productList?.let { productList ->
                    if (productList.isEmpty()) return

                    for (relationProduct in productList) {

                        val products = relationProduct.productList
                        if (products.isNullOrEmpty()) continue

                        for (product in products) {
                            if (product.id != wrapper.productId) continue

                            // 清空原有数据
                            (product.rewardList as? MutableList<Reward>)?.clear()

                            // 添加新的数据
                            wrapper.rewardList.let {
                                if (!it.isNullOrEmpty()) {
                                    (product.rewardList as? MutableList<Reward>)?.addAll(it)
                                }

                            }

                            // 更新 UI 显示
                            for (index in productAdapter.data.indices) {
                                if (productAdapter.data[index].id == wrapper.productId) {
                                    productAdapter.data[index] = product
                                    productAdapter.notifyItemChanged(index)
                                    LogUtils.d(TAG, "onSuccessProductRewardList() 准备刷新二维码 ")
                                    // _delayRefreshItemQRCode is set by a click while isLoadingQr
                                    // is true. Setting itemFocusPosition to -1 first stops
                                    // refreshQrCode from skipping the current focusIndex.
                                    if (_delayRefreshItemQRCode) {
                                        _delayRefreshItemQRCode = false
                                        LogUtils.d(TAG, "onSuccessProductRewardList() delayRefreshItemQRCode call")
                                        itemFocusPosition = -1
                                        // 刷新二维码
                                        refreshQrCode()
                                    }else{
                                        LogUtils.d(TAG, "onSuccessProductRewardList() getProductQrCode: ${product.id}")
                                        // 更新商品优惠信息
                                        if(product.rewardList.isNullOrEmpty()) findViewById<RewardItemTagView>(
                                                R.id.vRewardOrPrice,
                                            ).visibility =
                                                View.GONE
                                        // 重新请求二维码
                                        viewModel.requestProductQrCode(product)
                                    }
                                    return

                                }


                            }
                            return


                        }

                    }
                }

            }

            // A failed reward list load only shows the message; products and QR state stay as they
            // are.
            override fun onRewardListFailed(message: String) {
                ToastUtils.showShort(message)
            }

            // On failure, productList and the adapter data are cleared, so later selection and key
            // handling see no products. The tabs and action buttons are hidden, and the data area
            // shows the error image.
            override fun onProductListFailed(message: String) {
                LogUtils.e(TAG, "productList callback fail: $message")
                this@MemberCenterActivity.productList = null
                productAdapter.data.clear()
                productAdapter.notifyDataSetChanged()
                ToastUtils.showShort(message)
                mTabView.visibility=View.GONE
                findViewById<TvConstraintLayout>(R.id.cl_tablayout_1080).visibility=View.GONE
                findViewById<FocusAtFrontRecyclerView>(R.id.productRecyclerView).visibility=View.GONE
                findViewById<TextView>(R.id.tv_recharge).visibility=View.GONE
                findViewById<TextView>(R.id.wechat_code).visibility=View.GONE
                findViewById<TextView>(R.id.tv_btr).visibility=View.GONE
                findViewById<TextView>(R.id.tvRed).visibility=View.GONE
                findViewById<LoadingView>(R.id.layout_loading).visibility=View.GONE
                findViewById<TvLinearLayout>(R.id.ll_data_loaded).visibility=View.VISIBLE
                findViewById<ImageView>(R.id.ivEmpty).glideLoad(R.mipmap.mdd_product_error)
            }

            // On success, the tab views and buttons are shown, the tabs go to the tab view, and
            // the selection logic runs.
            override fun onProductListLoaded(
                tabs: ProductListRsp,
                receiveRewards: List<ReceiveReward>,
            ) {
                LogUtils.i(
                    TAG,
                    "productList callback success: tabs=${tabs.size}, nonEmptyTabs=${tabs.count { !it.productList.isNullOrEmpty() }}, receivedRewards=${receiveRewards.size}",
                )
                showSuccessState()
                findViewById<FocusAtFrontRecyclerView>(R.id.productRecyclerView).visibility = View.VISIBLE
                mTabView.visibility = View.VISIBLE
                findViewById<TvConstraintLayout>(R.id.cl_tablayout_1080).visibility = View.VISIBLE
                mTabView.setShowTabData(tabs)
                findViewById<TextView>(R.id.tv_recharge).visibility=View.VISIBLE
                findViewById<TextView>(R.id.wechat_code).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_btr).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tvRed).visibility=View.VISIBLE
                // This has to come before bindTabs, because showBenefitList reads this field and
                // returns at once while it is null.
                this@MemberCenterActivity.productList = tabs
                bindTabs(tabs)
                showContentViews()
            }
        }
        )
        // Updates the matching reward of the focused product with the checked effect time; a
        // failure is ignored.
        viewModel.setRewardCheckCallback(object : MemberProductController.RewardCheckCallback {
            override fun onRewardChecked(result: RewardCheckResultRsp) {
                productAdapter.data.getOrNull(focusIndex)?.let { selectProduct ->
                    selectProduct.findRewardByIdAndUserRewardCode(
                        result.productExtId,
                        result.userRewardCode,
                    )?.run {
                        // effectTime is in seconds, so the timestamp becomes an absolute
                        // wall-clock deadline; for example, an effectTime of 600 puts it 600000 ms
                        // after now.
                        effectTimestamp = System.currentTimeMillis() + result.effectTime * 1000
                        effectTime = result.effectTime
                        showEndTime = result.showEndTime
                    }
                }
            }

            override fun onRewardCheckFailed(
                code: Int?,
                message: String?,
            ) {

            }
        })

        viewModel.setQrCodeCallback(object : MemberProductController.QrCodeCallback {
            override fun onQrCodeReady(preOrderRsp: PreOrderRsp) {
                // Every QR callback first sets isRewardEnabled to false, whatever the outcome.
                setRewardEnabled(false)
                //防错：如果预下单的商品和当前焦点商品不一样，则return
                if (viewModel.getProduct()?.id != preOrderRsp.productExtId) return
                LogUtils.d(
                    TAG,
                    "setOnProductQrCodeCallBack,mMemberCenterController.currentFocusProduct?.id:${viewModel.getProduct()?.id},preOrderRsp.productExtId:${preOrderRsp.productExtId}")
                findViewById<ImageView>(R.id.ivGetQrCodeTips).visibility = View.GONE
                findViewById<LoadingView>(R.id.layout_loading).visibility = View.GONE
                findViewById<TextView>(R.id.tipsNoScan).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_big_qr_code).apply {
                    visibility = View.VISIBLE
                    // The QR image is loaded from the base64 string in the pre-order response.
                    glideLoad(preOrderRsp.qrCodeBase64)
                }
                // If focusIndex no longer points into the data, the QR stays on screen but no
                // reward, timing or stay event is updated.
                val selectProduct = productAdapter.data.getOrNull(focusIndex) ?: return

                updateProductReward(selectProduct)

                // When a QR code was shown before, the whole seconds since then are reported with
                // prices in cents turned into yuan. For example, crossPrice 3000 and salePrice
                // 1990 are reported as 30 and 19.9, and 65500 ms elapsed gives 65.
                if (lastQrTime != 0L) {
                    getSelectedProduct()?.let { product ->
                        val remain = (SystemClock.elapsedRealtime() - lastQrTime) / 1000

                        MddLogApi.eventDot(
                            MainApplicationLike.application(),
                            "vip_page",
                            "vip_item_two_dim_code_stay",
                            LogDataUtil.createLabel4(
                                product.id,
                                decimalFormat.format((product.crossPrice ?: 0) / 100f),
                                decimalFormat.format(product.salePrice / 100f),
                                remain,
                            ),
                            LogDataUtil.defaultValue(),
                        )

                    }
                }

                // Restarts the stay timing from this QR code.
                lastQrTime = SystemClock.elapsedRealtime()

                // 显示商品二维码
                showProductQr(selectProduct)
            }

            // Hides the loading view and the QR image and shows the no-scan tip, which makes the
            // next item click request a new code.
            override fun onQrCodeFailed(
                message: String,
                code: Int?,
            ) {
                setRewardEnabled(false)
                findViewById<LoadingView>(R.id.layout_loading).visibility = View.GONE
                findViewById<TextView>(R.id.tipsNoScan).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_big_qr_code).visibility = View.INVISIBLE
                ToastUtils.showShort("$message:$code")
                // Error code 4001 closes the page through onBackPressed after the toast.
                if (code?.equals(4001) == true) onBackPressed()
            }

            // An expired code is shown as not scannable; the visible tipsNoScan makes the next
            // click on the item request a new code.
            override fun onQrCodeExpired(message: String) {
                setRewardEnabled(false)
                isQrFailedState = true
                findViewById<TextView>(R.id.tipsNoScan).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_big_qr_code).visibility = View.INVISIBLE
            }
        }
        )
        // A poll result counts as a payment only when the returned vipEffectEndTime differs from
        // the cached user's value and closeFlag is true; any other result does nothing here. When
        // no user info is available at all, the result is ignored too.
        viewModel.setPollingCallback(object : MemberProductController.PollingCallback {
            override fun onPollingSucceeded(result: UserVipStatusRsp) {
                getUserInfo()?.let {
                    LogUtils.d(TAG, "会员中心商品结果查询成功:${result.vipEffectEndTime}:${it.vipEffectEndTime}")
                    if (result.vipEffectEndTime != it.vipEffectEndTime && result.closeFlag == true) {
                        getSelectedProduct()?.let { product ->
                            MddLogApi.eventDot(
                                MainApplicationLike.application(),
                                "vip_page",
                                "pay_finish",
                                LogDataUtil.createLabels(
                                    product.id,
                                    decimalFormat.format((product.crossPrice ?: 0) / 100f),
                                    viewModel.checkedReward?.discountPrice?.let {
                                        // The reported paid price is the checked reward's
                                        // discountPrice when one exists, otherwise the sale price,
                                        // both in cents divided by 100.
                                        decimalFormat.format(it.toFloat() / 100f)
                                    } ?: decimalFormat.format(product.salePrice / 100f),
                                    viewModel.checkedReward?.rewardId,
                                    viewModel.checkedReward?.type,
                                    viewModel.checkedReward?.prizeType,  // prize_type
                                    intent?.getStringExtra("episodeNo"),
                                    intent?.getIntExtra("episodeNum", -1),
                                    result.orderId ?: -1L,
                                    0,
                                ),
                                LogDataUtil.defaultValue(),
                            )
                        }
                        ToastUtils.showCrossActivity("支付成功", 1)
                        viewModel.stopPolling()
                        // The first positional argument of copy is result.accountId; the vip
                        // fields come from the poll result, and every other field keeps the old
                        // user value.
                        val userInfoRsp = it.copy(
                            result.accountId,
                            vipEffectEndTime = result.vipEffectEndTime,
                            vip = result.vip,
                            vipStatus = result.vipStatus,
                        )
                        UserInfoManager.updateUserInfo(userInfoRsp)
                        // Stores the current account id under the key UUID.
                        PlyaerSPUtils.putString(
                            "UUID",
                            currentAccountId(),
                        )

                        // paySuccessDialog and adDialog both return the same tipsDialog instance,
                        // so dismissing here and the visibility check below act on one dialog.
                        if (paySuccessDialog.isVisible) {
                            paySuccessDialog.dismissAllowingStateLoss()
                        }

                        // When alertConfig is the string 1 and the dialog is not showing, the ad
                        // dialog is shown with a callback built from this result; in every other
                        // case the page closes.
                        if (!adDialog.isVisible && TextUtils.equals(result.alertConfig, "1")) {
                            adDialog.setClickCallback(MemberCenterVipStatusCallback(result, this@MemberCenterActivity)).showWithImage(supportFragmentManager, result.adMaterialUrl, result.alertUrl)
                        } else {
                            onBackPressed()
                        }
                    }
                }
            }

            // A polling failure is ignored by the page.
            override fun onPollingFailed(
                message: String,
                code: Int,
            ) {
            }
        }
        )
        // The adapter and the shared layoutManager are attached before any data arrives, so
        // renderProductList and focusProductAndTab can use them.
        findViewById<FocusAtFrontRecyclerView>(R.id.productRecyclerView).adapter = productAdapter
        findViewById<FocusAtFrontRecyclerView>(R.id.productRecyclerView).layoutManager = layoutManager
        //设置商品列表间隔
        val offsetDecoration = OffsetDecoration()
        // Item spacing values are given in dp and turned into pixels with dpToPx.
        offsetDecoration.addOffsetForType(
            OffsetDecoration.Offset(0, dpToPx(28), dpToPx(4))
        )
        findViewById<FocusAtFrontRecyclerView>(R.id.productRecyclerView).addItemDecoration(offsetDecoration)

        productAdapter.setAdapterListener(object : VOnAdapterListener {
            // Checks run in order on the focused product, not on the clicked holder. First, an
            // auto-renew product opens its consent page once per product and returns. Next, a
            // deferred refresh is handled while isLoadingQr is true. Then a new QR request is made
            // when the no-scan tip or a reward is showing, and finally the isFlagN check can
            // request again.
            override fun onItemClicked(
                adapterViewHolder: RecyclerView.ViewHolder,
                view: View,
            ) {
                val selectProduct = productAdapter.data.getOrNull(focusIndex) ?: return
                // Example: the first click on auto-renew product 5 opens the consent page with
                // request code 10012 and stores 5; a later click on it goes on to the QR checks. A
                // RESULT_OK for 10012 requests the QR code in onActivityResult.
                if (selectProduct.autoPay == 1 && !mAutoPayProductIds.contains(selectProduct.id)) {
                    mAutoPayProductIds.add(selectProduct.id)
                    RenewPayConfirmActivity.launchForResult(
                        this@MemberCenterActivity,
                        selectProduct.id,
                        REQUEST_CODE_REENEW_PAY_CONFIRM, // 自动续款同意书弹窗,
                        true,
                        !isRenewing
                    )
                    return
                }

                // The reward refresh is requested now and the QR code later; onRewardListLoaded
                // sees _delayRefreshItemQRCode and then calls refreshQrCode.
                if (isLoadingQr) {
                    isLoadingQr = false
                    _delayRefreshItemQRCode = true
                    findViewById<LoadingView>(R.id.layout_loading).visibility = View.VISIBLE
                    viewModel.refreshProductReward(productId = selectProduct.id)
                    return
                }

                // A QR request is made only when the current code cannot be scanned or a reward is
                // showing; otherwise the click changes nothing here.
                if (findViewById<TextView>(R.id.tipsNoScan).visibility == View.VISIBLE || isRewardShown) {
                    if (selectProduct.rewardList.isNullOrEmpty()) findViewById<RewardItemTagView>(
                        R.id.vRewardOrPrice,
                    ).visibility = View.GONE
                    findViewById<LoadingView>(R.id.layout_loading).visibility = View.VISIBLE
                    // 请求商品二维码
                    viewModel.requestProductQrCode(selectProduct)
                }
                // This check is independent of the one above, so it is also evaluated on the same
                // click.
                if (isFlagN()) {
                    if (findViewById<ImageView>(R.id.ivGetQrCodeTips).visibility == View.VISIBLE) {
                        findViewById<LoadingView>(R.id.layout_loading).visibility = View.VISIBLE
                        viewModel.requestProductQrCode(selectProduct)
                    }
                }
            }

            // Switches each row between its image layout and its text layout as focus enters or
            // leaves it, and starts the QR flow for the row that gains focus.
            override fun onItemFocusChange(
                adapterViewHolder: RecyclerView.ViewHolder,
                focusView: View,
                hasFocus: Boolean,
            ) {
                // Holders that are no longer bound have a negative adapterPosition and are
                // ignored, as are events while the adapter is empty.
                if (adapterViewHolder.adapterPosition < 0) return

                if (productAdapter.data.size == 0) return

                // 处理焦点状态变化
                if (hasFocus && focusView == lastFocusView && adapterViewHolder.adapterPosition != 0 && adapterViewHolder.adapterPosition != productAdapter.data.lastIndex) {
                    return
                }
                if (hasFocus) lastFocusView = focusView

                // 处理缩放动画
                adapterViewHolder.itemView.animScaleByViewHasFocus(1.05f)

                val product = productAdapter.data.getOrNull(adapterViewHolder.adapterPosition) ?: return

                // Gaining focus with priceConfig 1 and a focused image switches the row to picture
                // mode; any other product gets the normal text layout.
                if (hasFocus) {
                    // 处理UI显示
                    if (product.priceConfig == 1 && !product.piconeMaterialUrl.isNullOrEmpty()) {
                        adapterViewHolder.itemView.apply {
                            // 隐藏普通商品UI
                            findViewById<TvConstraintLayout>(R.id.constraintLayoutProduct).visibility = View.INVISIBLE
                            findViewById<TvLinearLayout>(R.id.linearLayoutRewardTag).visibility = View.INVISIBLE
                            findViewById<SimpleRcImageView>(R.id.image_one).visibility = View.VISIBLE
                            findViewById<SimpleRcImageView>(R.id.image_one).glideLoad(product.piconeMaterialUrl)

                            if (!product.pictwoMaterialUrl.isNullOrEmpty()) {
                                findViewById<ImageView>(R.id.image_two).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.image_two).glideLoad(product.pictwoMaterialUrl)
                            } else {
                                findViewById<ImageView>(R.id.image_two).visibility = View.GONE
                            }

                            // 隐藏优惠信息
                            findViewById<TvLinearLayout>(R.id.linearLayoutRewardTag).visibility = View.INVISIBLE
                            findViewById<TextView>(R.id.tvPriceBottomTips).visibility = View.INVISIBLE
                            findViewById<TextView>(R.id.tvNn).visibility = View.GONE
                            findViewById<TvConstraintLayout>(R.id.clRewardItemTag).visibility = View.INVISIBLE
                            findViewById<ImageView>(R.id.ivRewardTag).visibility = View.INVISIBLE
                        }
                    } else {
                        adapterViewHolder.itemView.apply {
                            // 显示普通商品UI
                            findViewById<TvConstraintLayout>(R.id.constraintLayoutProduct).visibility = View.VISIBLE
                            findViewById<TvLinearLayout>(R.id.linearLayoutRewardTag).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.ivRewardTag).visibility = View.GONE

                            // 处理优惠券
                            if (product.rewardList.isNullOrEmpty()) {
                                findViewById<TextView>(R.id.tv_AdditionalDesc).visibility = View.GONE
                                findViewById<TvConstraintLayout>(R.id.clRewardItemTag).visibility = View.GONE
                            } else {
                                findViewById<TvConstraintLayout>(R.id.clRewardItemTag).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_AdditionalDesc).visibility = View.VISIBLE
                                bindRewardTags(adapterViewHolder, product.rewardList)
                            }

                            // 隐藏图片素材UI
                            findViewById<SimpleRcImageView>(R.id.image_one).visibility = View.GONE
                            findViewById<ImageView>(R.id.image_two).visibility = View.GONE

                            // 有文案时显示标签
                            val landicon = findViewById<TextView>(R.id.tvNn).text.toString()
                            if (landicon.isNotEmpty()) {
                                findViewById<TextView>(R.id.tvNn).visibility = View.VISIBLE
                            }
                            findViewById<TextView>(R.id.tvPriceBottomTips).visibility = View.VISIBLE
                        }
                    }

                    adapterViewHolder.itemView.findViewById<ImageView>(R.id.product_triangle)
                        .visibility = View.VISIBLE

                    // 更新当前焦点位置
                    focusIndex = adapterViewHolder.adapterPosition

                    refreshQrCode()
                } else {
                    // 状态重置
                    adapterViewHolder.itemView.apply {
                        findViewById<ImageView>(R.id.image_two).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_AdditionalDesc).visibility = View.GONE
                        findViewById<TextView>(R.id.tvNn).visibility = View.GONE
                    }

                    // On losing focus, priceConfig 1 with an unchecked image shows that picture;
                    // otherwise the text layout shows, with only the small reward icon when
                    // rewards exist.
                    if (product.priceConfig == 1 && !product.uncheckMaterialUrl.isNullOrEmpty()) {
                        adapterViewHolder.itemView.apply {
                            // 隐藏普通商品UI
                            findViewById<TvConstraintLayout>(R.id.constraintLayoutProduct).visibility = View.INVISIBLE
                            findViewById<TvLinearLayout>(R.id.linearLayoutRewardTag).visibility = View.INVISIBLE
                            findViewById<SimpleRcImageView>(R.id.image_one).visibility = View.VISIBLE
                            findViewById<SimpleRcImageView>(R.id.image_one).glideLoad(product.uncheckMaterialUrl)

                            // 隐藏优惠信息
                            findViewById<TvLinearLayout>(R.id.linearLayoutRewardTag).visibility = View.INVISIBLE
                            findViewById<TextView>(R.id.tvPriceBottomTips).visibility = View.INVISIBLE
                            findViewById<TextView>(R.id.tvNn).visibility = View.INVISIBLE
                            findViewById<TvConstraintLayout>(R.id.clRewardItemTag).visibility = View.INVISIBLE
                            findViewById<ImageView>(R.id.ivRewardTag).visibility = View.INVISIBLE
                        }
                    } else {
                        adapterViewHolder.itemView.apply {
                            // 显示普通商品UI
                            findViewById<TvConstraintLayout>(R.id.constraintLayoutProduct).visibility = View.VISIBLE
                            findViewById<TvLinearLayout>(R.id.linearLayoutRewardTag).visibility = View.VISIBLE

                            // 隐藏图片素材UI
                            findViewById<SimpleRcImageView>(R.id.image_one).visibility = View.GONE
                            findViewById<ImageView>(R.id.image_two).visibility = View.GONE

                            // 处理优惠券
                            findViewById<TvConstraintLayout>(R.id.clRewardItemTag).visibility = View.GONE
                            if (product.rewardList.isNullOrEmpty()) {
                                findViewById<ImageView>(R.id.ivRewardTag).visibility = View.GONE
                            } else {
                                findViewById<ImageView>(R.id.ivRewardTag).visibility = View.VISIBLE
                            }
                            findViewById<TextView>(R.id.tvPriceBottomTips).visibility = View.VISIBLE
                        }
                    }

                    // 处理底部选中图标
                    if (adapterViewHolder.adapterPosition == productAdapter.data.size - 1) {
                        if (findViewById<TextView>(R.id.wechat_code).isFocused) {
                            adapterViewHolder.itemView.findViewById<ImageView>(R.id.product_triangle)
                                .visibility = View.VISIBLE
                            return
                        }
                    }
                    adapterViewHolder.itemView.findViewById<ImageView>(R.id.product_triangle)
                        .visibility = View.GONE
                }
            }
        })
        // Each bottom button goes to its handler; tv_recharge opens contract management, or the
        // login page when the user is not logged in.
        findViewById<ScaleTextView>(R.id.iv_return).setOnClickListener { view -> onBackClick(view) }
        findViewById<TextView>(R.id.tv_btr).setOnClickListener { view -> onVipInfoClick(view) }
        findViewById<TextView>(R.id.tv_recharge).setOnClickListener { view-> onRechargeClick(view) }
        findViewById<TextView>(R.id.wechat_code).setOnClickListener { view -> onServiceClick(view) }
        findViewById<TextView>(R.id.tvRed).setOnClickListener { view -> onHelpClick(view) }
        // Tab clicks run the same checks as item clicks on the focused product, and tab focus
        // changes reload the adapter with that tab's products.
        mTabView.setOnTabViewFocusListener(object : MemberCenterTabView.OnTabViewFocusListener {

            // It acts on the product at focusIndex, not on the tab at position; with an empty
            // adapter it returns at once.
            override fun onTabViewClick(
                isFocus: Boolean,
                position: Int,
                view: View?,
            ) {
                val selectProduct = productAdapter.data.getOrNull(focusIndex) ?: return
                if (selectProduct.autoPay == 1 && !mAutoPayProductIds.contains(selectProduct.id)) {
                    mAutoPayProductIds.add(selectProduct.id)
                    RenewPayConfirmActivity.launchForResult(
                        this@MemberCenterActivity,
                        selectProduct.id,
                        REQUEST_CODE_REENEW_PAY_CONFIRM, // 自动续款同意书弹窗,
                        true,
                        !isRenewing
                    )
                    return
                }

                if (isLoadingQr) {
                    isLoadingQr = false
                    _delayRefreshItemQRCode = true
                    findViewById<LoadingView>(R.id.layout_loading).visibility = View.VISIBLE
                    viewModel.refreshProductReward(productId = selectProduct.id)
                    return
                }

                if (findViewById<TextView>(R.id.tipsNoScan).visibility == View.VISIBLE || isRewardShown) {
                    if (selectProduct.rewardList.isNullOrEmpty()) findViewById<RewardItemTagView>(
                        R.id.vRewardOrPrice,
                    ).visibility = View.GONE
                    findViewById<LoadingView>(R.id.layout_loading).visibility = View.VISIBLE
                    // 请求商品二维码
                    viewModel.requestProductQrCode(selectProduct)
                }
                if (isFlagN()) {
                    if (findViewById<ImageView>(R.id.ivGetQrCodeTips).visibility == View.VISIBLE) {
                        findViewById<LoadingView>(R.id.layout_loading).visibility = View.VISIBLE
                        viewModel.requestProductQrCode(selectProduct)
                    }
                }
            }

            // Gaining tab focus resets itemFocusPosition, so refreshQrCode runs even when
            // focusIndex is 0 again. It logs the tab id, puts the tab's products in the adapter
            // and refreshes from position 0. A tab with a null productList leaves the adapter
            // unchanged.
            override fun onTabViewFocusChange(
                isFocus: Boolean,
                position: Int,
                view: View?,
            ) {
                if (isFocus) {
                    itemFocusPosition = -1 // 重置焦点位置
                    tabIndex = position
                    this@MemberCenterActivity.productList?.let { tabList ->
                        MddLogApi.eventDot(
                            MainApplicationLike.application(),
                            "vip_page",
                            "vip_page_tab_click",
                            LogDataUtil.getStr(tabList.getOrNull(position)?.id.toString()),
                            LogDataUtil.defaultValue(),
                        )
                        tabList.getOrNull(position)?.productList?.let { products ->
                            productAdapter.data.clear()
                            productAdapter.data.addAll(products)
                            productAdapter.notifyDataSetChanged()
                            focusIndex = 0
                            refreshQrCode()
                        }
                    }
                }
            }
        }
        )

        // The loading view shows until a callback hides it, for example the QR-ready callback or
        // the product-failure callback.
        findViewById<LoadingView>(R.id.layout_loading).visibility = View.VISIBLE
        // refreshLoginState passes needRequestReward as true, so this first refresh of products
        // asks for rewards as well.
        UserInfoManager.apply {
            refreshLoginState(loadUserInfo(), isLoggedIn(), true)
        }

        dialogHelper.loadVipAds()
        rewardHelper.loadMineAds()
    }


    /**
     * Passed as the third argument of refreshProducts by updateUserInfo; setSyncEnabled and the
     * OauthEvent's loginShowPopup set it.
     */
    @Volatile
    private var isLoading = false
    @Volatile
    private var isRewardRequesting = false
    /**
     * Set to false by each QR callback and by DelayRecycleItemRunnable when a product has no QR
     * code.
     */
    private var isRewardEnabled = false
    /**
     * Last position for which refreshItemQRCode posted a runnable; refreshQrCode sets it to -1 so
     * that the equality check there passes.
     */
    private var lastPosition = 0
    private var lastFocusedView: View? = null
    private var isOpenConsumption = false

    /**
     * Writes a countdown on tvRightLayout that ends at reward.lastEffectTime(), labelled with the
     * reward name after the prefix 已选. Names longer than 7 characters are cut to their first 7, so
     * a 10-character name shows only 7 of them.
     */
    @SuppressLint("SimpleDateFormat")

    /**
     * 展示权益倒计时。
     * @param reward 权益。
     */
    fun showRewardTimer(reward: Reward) {
        val showEndTime = reward.lastEffectTime()

        val rewardName = reward.rewardName

        findViewById<RewardItemTagView>(R.id.tvRightLayout).setTime(showEndTime)

        if (!rewardName.isNullOrEmpty() && rewardName.length > 7) {
            findViewById<RewardItemTagView>(R.id.tvRightLayout).setLeftText("已选" + rewardName.substring(0, 7))
        } else {
            findViewById<RewardItemTagView>(R.id.tvRightLayout).setLeftText("已选$rewardName")
        }
        findViewById<RewardItemTagView>(R.id.tvRightLayout).setOpenTimer(true)
        findViewById<RewardItemTagView>(R.id.tvRightLayout).startTimer()
        findViewById<RewardItemTagView>(R.id.tvRightLayout).setOnTimeOverCallBack(object :
            RewardItemTagView.OnTimeOverCallBack {
            // When the time runs out with isFlagN on and the QR tip visible, the QR code is marked
            // expired and the selected product's rewards are refreshed. Otherwise the reward is
            // marked expired and the expiry text replaces the pay icon.
            override fun onTimeOver() {
                ToastUtils.showShort("优惠券已过期")
                if (isFlagN() && findViewById<ImageView>(R.id.ivGetQrCodeTips).visibility == View.VISIBLE) {
                    setQrCodeExpired(this@MemberCenterActivity, true)
                    getProductAdapter(this@MemberCenterActivity).data.getOrNull(getSelectedPosition(this@MemberCenterActivity))?.let {
                        getController(this@MemberCenterActivity).refreshProductReward(it.id)
                    }
                } else {
                    setRewardExpired(this@MemberCenterActivity, true)
                    findViewById<TextView>(R.id.tv_reward_time).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_to_pay).visibility = View.INVISIBLE
                }
            }
        })
    }

    /**
     * A null product is ignored. For any other product, pickReward runs first and then
     * showRewardTicker, which shows the first reward marked isCheck or else the sale price.
     */
    fun selectProduct(product: Product?) {
        if (product == null) return
        pickReward(product)
        showRewardTicker(product)
    }

    /**
     * Stores the user and asks the controller to refresh products on every call, logged in or not,
     * then fills the header for the given login state.
     */
    fun updateUserInfo(
        userInfo: UserInfoRsp?,
        isLogin: Boolean,
        needRequestReward: Boolean,
        forceSyncQuery: Boolean
    ) {

        this.userInfo = userInfo
        viewModel.refreshProducts(
            userRewardCode,
            needRequestReward,
            isLoading,
            forceSyncQuery
        )
        // When not logged in, only the no-login text and the check-vip button show; the given
        // userInfo is not read here.
        if (!isLogin) {
            findViewById<TextView>(R.id.tv_nick_name).visibility = View.GONE
            findViewById<TextView>(R.id.tv_vip_info).visibility = View.VISIBLE
            findViewById<ScaleTextView>(R.id.tv_check_vip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_vip_info).text = resources.getString(R.string.mine_no_login)
        } else {

            findViewById<TextView>(R.id.tv_nick_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_vip_info).visibility = View.VISIBLE
            findViewById<ScaleTextView>(R.id.tv_check_vip).visibility = View.GONE
            userInfo?.let {
                val ivHead = findViewById<ImageView>(R.id.iv_user_header)
                ivHead.glideLoad(
                    userInfo.headUrl,
                    0,
                    R.mipmap.ic_default_header,
                    RequestOptions.circleCropTransform()
                )
                findViewById<TextView>(R.id.tv_nick_name).text = userInfo.nickNameOrMobile()
                // A vip user sees the expiry time formatted with dateFormat; any other user sees
                // the not-charged text.
                findViewById<TextView>(R.id.tv_vip_info).text = if (userInfo.isVip) {
                    "会员到期时间: " + dateFormat.format(Date(userInfo.vipEffectEndTime))
                } else {
                    resources.getString(R.string.mine_not_charged)
                }
            }
            // Opens the consumption records once after a login that onConsumptionClick asked for,
            // then clears the request.
            if (isOpenConsumption) {
                isOpenConsumption = false
                startIntent(
                    Intent(
                        this@MemberCenterActivity,
                        ConsumptionRecordActivity::class.java
                    ),
                    this@MemberCenterActivity
                )
            }
        }
    }

    private var backupRewardCode: String? = null
    private var backupRelationProducts: List<MyCouponRsp.RelationProduct>? = null

    /**
     * Saves the code and products both as current values and as backups, so a later resetUserState
     * can restore them. It then shows loading_view and refreshes products without a reward request
     * but with forceSyncQuery set.
     */
    fun loadRewardData(userRewardCode: String?, productList: List<MyCouponRsp.RelationProduct>?) {
        this.userRewardCode = userRewardCode
        relationProducts = productList
        backupRewardCode = userRewardCode
        backupRelationProducts = productList
        // Show loading animation while fetching reward
        findViewById<LoadingView>(R.id.loading_view).visibility = View.VISIBLE
        viewModel.refreshProducts(
            userRewardCode,
            false,
            false,
            true
        )
    }

    /**
     * 清除权益数据。
     */
    fun clearRewardData() {
        // Only the current values are cleared; the backups stay, so restoreRewardCode can bring
        // them back right away.
        relationProducts = null
        MemberProductController.defaultRewardCode = null
        userRewardCode = null
    }

    /**
     * 权益码或关联商品为空时，从备份中恢复。
     */
    fun restoreRewardCode() {
        // The backup code is used only when the current code is null or empty and the backup is
        // non-empty; the controller's default code is updated too.
        if (userRewardCode.isNullOrEmpty() && !backupRewardCode.isNullOrEmpty()) {
            userRewardCode = backupRewardCode
            MemberProductController.defaultRewardCode = userRewardCode
        }
        if (relationProducts == null && backupRelationProducts != null) {
            relationProducts = backupRelationProducts
        }
    }

    /**
     * 重置用户状态。
     */
    fun resetUserState(userInfo: UserInfoRsp?) {
        // Clearing and then restoring leaves the backup code in place: a current code A with
        // backup B becomes B, and an empty backup leaves the code null. The user is then refreshed
        // as logged in, without a reward request but with a forced sync.
        animating = false
        lastPosition = -1
        lastFocusedView = null
        isRewardRequesting = false
        clearRewardData()
        restoreRewardCode()
        updateUserInfo(userInfo, true, false, true)
    }

    /**
     * 选择权益。
     */
    fun pickReward(product: Product, mostBenefitReward: Reward? = null): Reward? {
        // Delegates to RewardHelper with the current code, the given most-benefit reward and the
        // last tab list from bindTabs.
        return RewardHelper.resolveReward(product, userRewardCode, mostBenefitReward, productListRsp)
    }

    fun setRewardRequesting(isRequesting: Boolean) {
        isRewardRequesting = isRequesting
    }

    fun setRewardEnabled(enabled: Boolean) {
        isRewardEnabled = enabled
    }

    /**
     * The value is stored in isLoading, which updateUserInfo passes on to refreshProducts.
     */
    fun setSyncEnabled(enabled: Boolean) {
        isLoading = enabled
    }


    /**
     * Shows the price of the product's first checked reward, or the sale price when none is
     * checked. Prices are in cents, so a discountPrice of 1990 shows 19.9 and 2000 shows 20.
     */
    fun showRewardTicker(product: Product) {
        var newReward: Reward? = null

        product.rewardList?.forEach {
            // forEach cannot stop early, so the null check keeps the first checked reward and
            // ignores any later ones.
            if (newReward == null && it.isCheck) {
                newReward = it
                return@forEach
            }
        }
        val realNewReward = newReward
        if (realNewReward != null) {
            findViewById<TickerView>(R.id.tickerView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.tv_reward_time_suffix).visibility = View.VISIBLE
            findViewById<TickerView>(R.id.tickerView).setPreferredScrollingDirection(TickerView.ScrollingDirection.UP)
            findViewById<TickerView>(R.id.tickerView).setText(
                formatPrice(realNewReward.discountPrice.toFloat() / 100), true
            )
            // A reward with showEndTime 1 gets layout 3 and a running timer, but only while the
            // reward_show view is not visible. Any other reward gets layout 1 with the timer
            // stopped and only the name.
            if (realNewReward.showEndTime == 1) {
                if (findViewById<RewardShowView>(R.id.reward_show).visibility != View.VISIBLE) {
                    findViewById<RewardItemTagView>(R.id.tvRightLayout).visibility = View.VISIBLE
                    findViewById<RewardItemTagView>(R.id.tvRightLayout).setShowLayoutType(3)

                    showRewardTimer(realNewReward)
                }
            } else {
                findViewById<RewardItemTagView>(R.id.tvRightLayout).visibility = View.VISIBLE
                findViewById<RewardItemTagView>(R.id.tvRightLayout).setOpenTimer(true)
                findViewById<RewardItemTagView>(R.id.tvRightLayout).setShowLayoutType(1)
                findViewById<RewardItemTagView>(R.id.tvRightLayout).stopTimer()
                findViewById<RewardItemTagView>(R.id.tvRightLayout).setRightText("")
                val rewardName = realNewReward.rewardName

                // Names longer than 7 characters are cut to their first 7 after the 已选 prefix, the
                // same rule as in showRewardTimer.
                if (!rewardName.isNullOrEmpty() && rewardName.length > 7) {
                    findViewById<RewardItemTagView>(R.id.tvRightLayout).setLeftText("已选" + rewardName.substring(0, 7))
                } else {
                    findViewById<RewardItemTagView>(R.id.tvRightLayout).setLeftText("已选$rewardName")
                }
            }
        } else {
            findViewById<TickerView>(R.id.tickerView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.tv_reward_time_suffix).visibility = View.VISIBLE
            findViewById<TickerView>(R.id.tickerView).setPreferredScrollingDirection(TickerView.ScrollingDirection.UP)
            findViewById<TickerView>(R.id.tickerView).setText(
                formatPrice(product.salePrice.toFloat() / 100), true
            )
        }
    }

    /**
     * Tab list used for selection and lookups: it is set in onProductListLoaded and cleared in
     * onProductListFailed, and showBenefitList, locateCoupon, chooseReward and
     * checkSelectedProduct read it.
     */
    private var productList: ProductListRsp? = null


    /**
     * Reward the page treats as chosen; updateRewardView shows it, and key handling and the tips
     * events report its fields.
     */
    private var selectedReward: Reward? = null




    /**
     *显示权益模式
     */
    fun showBenefitList() {
        // Chooses the first product to show by trying rules in order, and the first rule that
        // matches renders its tab and returns. The order is: the target product from login, then
        // the relation products, then an external reward code (only when no product name was
        // given), then findAndSelectProduct, then the first product with a checked reward, then
        // the first product at all. When none match, the empty state shows.
        val productListRsp = productList ?: return

        if (productListRsp.isEmpty()) {
            reportProductStage("showListByBenefit_empty_response", productListRsp)
            return
        }
        reportProductStage("showListByBenefit_start", productListRsp)
        selectedReward = null
        //从登录界面
        val targetProductId = viewModel.getTargetProductId()
        // A target product id above 0 takes priority; a non-empty code from the controller
        // replaces userRewardCode first.
        if (targetProductId > 0) {
            if (viewModel.getUserRewardCode().isNotEmpty())
                userRewardCode = viewModel.getUserRewardCode()

            //优先选中登录跳转的商品
            val loginProductId = viewModel.getTargetProductId()
            // markRewardChecked must run before findProductItem so that the chosen reward is
            // already checked. findProductItem sets currentProductPos as a side effect, and the
            // getOrNull below depends on that.
            markRewardChecked(productListRsp, userRewardCode, loginProductId)
            val productItem = findProductItem(productListRsp, userRewardCode, loginProductId)
            val products = productItem?.productList
            if (productItem != null && products != null) {
                val tabPosition = productListRsp.indexOf(productItem)
                if (tabPosition != -1) {
                    currentTabPos = tabPosition

                    // If the position falls outside the list, nothing is selected, but the tab is
                    // still rendered with that position.
                    val product = products.getOrNull(currentProductPos)
                    if (product != null) {
                        selectProduct(product)
                        val rewards = product.rewardList
                        if (!rewards.isNullOrEmpty()) {
                            selectedReward = rewards.firstOrNull { it.isCheck }
                            updateRewardView()
                        }
                    }
                    renderProductList(products, currentProductPos, currentTabPos)
                    reportProductStage("showListByBenefit_login_target", productListRsp)
                    return
                }
            }
        }

        //优先判断权益关联商品是否存在
        if (relationProducts != null) {
            // Relation products are tried in order and the first one found in any tab wins.
            // markRewardChecked also runs for the entries tried before it.
            for (rel in relationProducts!!) {
                markRewardChecked(productListRsp, userRewardCode, rel.id)
                val productItem =
                    findProductItem(productListRsp, userRewardCode, rel.id)
                val products = productItem?.productList
                if (productItem != null && products != null) {
                    val tabPosition = productListRsp.indexOf(productItem)
                    if (tabPosition != -1) {
                        currentTabPos = tabPosition

                        val product = products.getOrNull(currentProductPos)
                        if (product != null) {
                            selectProduct(product)
                            val rewards = product.rewardList
                            if (!rewards.isNullOrEmpty()) {
                                selectedReward = rewards.firstOrNull { it.isCheck }
                                updateRewardView()
                            }
                        }
                        renderProductList(products, currentProductPos, currentTabPos)
                        reportProductStage("showListByBenefit_relation_target", productListRsp)
                        return
                    }
                }
            }
            // Once no relation product matches, the list is dropped, so later calls skip this
            // step.
            relationProducts = null//未找到，重置
        }


        //优三方
        val externalRewardCode = userRewardCode?.takeIf { it.isNotEmpty() }
        // When a code is given but no product name, the first product in tab order that holds a
        // reward with exactly this code is selected, with that reward.
        if (externalRewardCode != null && productName.isNullOrEmpty()) {
            productListRsp.forEachIndexed { tabPosition, item ->
                item.productList?.let { products ->
                    products.forEachIndexed { productPos, product ->
                        val reward = product.rewardList?.firstOrNull { it.userRewardCode == externalRewardCode }
                        if (reward != null) {
                            selectProduct(product)
                            selectedReward = reward
                            updateRewardView()
                            logRewardTipsShow()
                            currentTabPos = tabPosition
                            currentProductPos = productPos
                            renderProductList(products, productPos, tabPosition)
                            reportProductStage("showListByBenefit_external_code_match", productListRsp)
                            return
                        }
                    }
                }
            }
        }

        // findAndSelectProduct renders and returns true when it matches a product by name or by
        // the tab's most-benefit reward.
        if (findAndSelectProduct(productListRsp)) return

        // Walks the tabs in order and yields (tabIndex, productIndex, product) for the first
        // product that has a checked reward. For example, the tabs [[p0], [p1 with a checked
        // reward]] give (1, 0, p1).
        val checkedProductEntry = productListRsp.asSequence()
            .withIndex()
            .flatMap { tabEntry ->
                tabEntry.value.productList.orEmpty().asSequence().withIndex().map { productEntry ->
                    Triple(tabEntry.index, productEntry.index, productEntry.value)
                }
            }
            .firstOrNull { (_, _, product) -> product.rewardList?.any { it.isCheck } == true }

        //优选选中的的商品
        val firstProductEntry = checkedProductEntry ?: productListRsp.asSequence()
                .withIndex()
                .flatMap { tabEntry ->
                    tabEntry.value.productList.orEmpty().asSequence().withIndex().map { productEntry ->
                        Triple(tabEntry.index, productEntry.index, productEntry.value)
                    }
                }
                .firstOrNull()

        // Either fallback selects the product and renders its tab. The reward view shows only when
        // a checked reward exists; otherwise it is hidden.
        if (firstProductEntry != null) {
            val product = firstProductEntry.third
            selectProduct(product)
            selectedReward = product.rewardList?.firstOrNull { it.isCheck }
            currentTabPos = firstProductEntry.first
            currentProductPos = firstProductEntry.second
            if (selectedReward != null) updateRewardView()
            else setRewardVisibility(false)
            renderProductList(
                productListRsp[firstProductEntry.first].productList ?: emptyList(),
                firstProductEntry.second,
                firstProductEntry.first
            )
            reportProductStage("showListByBenefit_fallback", productListRsp)
            return
        }
        // Reached only when every tab has an empty or null product list.
        reportProductStage("showListByBenefit_empty", productListRsp)
        showEmptyState()
    }

    /**
     * Writes the first checked reward's name, cut to 10 characters, and the after-coupon price
     * into the row. For example, discountPrice 990 gives 券后仅需支付9.9元. A null or empty list leaves
     * the row unchanged.
     */
    fun bindRewardHolder(viewHolder: RecyclerView.ViewHolder, rewardList: List<Reward>?) {
        if (rewardList.isNullOrEmpty()) return
        var find = false
        for (i in rewardList.indices) {
            if (rewardList[i].isCheck) {
                val price = formatPrice(rewardList[i].discountPrice.toFloat() / 100)
                val rewardName = rewardList[i].rewardName
                if (rewardName.isNullOrEmpty().not()) {
                    val cutIndex = if (rewardName!!.length > 10)
                        rewardName.substring(0, 10)
                    else
                        rewardName
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_reward_name).text = cutIndex
                } else {
                    viewHolder.itemView.findViewById<TextView>(R.id.tv_reward_name).text = rewardName.toString()
                }
                viewHolder.itemView.findViewById<TextView>(R.id.tv_after_payment_amount).text = "券后仅需支付${price}元"
                find = true
                break
            }
        }
        // no reward checked yet: check the preferred one and bind again
        if (!find && rewardList.isNotEmpty()) {
            chooseReward(rewardList, userRewardCode)?.isCheck = true
            bindRewardHolder(viewHolder, rewardList)
        }
    }
    /**
     * Runs inside lifecycleScope, so the request is cancelled with the activity. Success continues
     * to realInit; failure shows an error state whose retry prints the error and calls
     * loadAuthInfo again.
     */
    fun loadAuthInfo() {
        lifecycleScope.launch {
            showLoadingState()
            AuthUtil.getAuthInfo(this@MemberCenterActivity)
                .onSuccess {
                    showSuccessState()
                    onAuthInfoLoaded()
                }
                .onFailure { e ->
                    showErrorState {
                        e.printStackTrace()
                        loadAuthInfo()
                    }
                }
        }
    }


    /**
     * Shows the reward tag sliding down 73 dp and fading in over 800 ms. Its timer is started
     * through showRewardTimer, which writes to tvRightLayout. When the animation ends, the
     * translation is reset, animating is cleared, and the selected reward's discount price is
     * shown.
     */
    fun showRewardTag(reward: Reward?) {
        findViewById<RewardItemTagView>(R.id.reward_item_tag).visibility = View.VISIBLE
        if (reward != null) {
            if (reward.showEndTime == 1) {
                findViewById<RewardItemTagView>(R.id.reward_item_tag).setShowLayoutType(3)
            } else {
                findViewById<RewardItemTagView>(R.id.reward_item_tag).setShowLayoutType(1)
            }
            showRewardTimer(reward)
        }
        // The start offset is negative, so the tag begins above its layout position and moves down
        // to 0.
        val startY = -dpToPx(73).toFloat()
        val set = AnimatorSet()
        set.interpolator = AccelerateInterpolator()
        val anim = ObjectAnimator.ofFloat(findViewById<RewardItemTagView>(R.id.reward_item_tag), "translationY", startY, 0f)
        val alphaAnim =
            ObjectAnimator.ofFloat(findViewById<RewardItemTagView>(R.id.reward_item_tag), "alpha", 0.0f, 1f)
        set.playTogether(anim, alphaAnim)
        set.duration = 800L
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                findViewById<RewardItemTagView>(R.id.reward_item_tag).translationY = 0f
                animating = false
                val reward = selectedReward
                if (reward != null) {
                    findViewById<TickerView>(R.id.tv_reward_price).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_header_first_amount).visibility = View.VISIBLE
                    findViewById<TickerView>(R.id.tv_reward_price).setPreferredScrollingDirection(TickerView.ScrollingDirection.UP)
                    findViewById<TickerView>(R.id.tv_reward_price).setText(
                        formatPrice(reward.discountPrice.toFloat() / 100.0f), true
                    )
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        set.start()
    }


    /**
     * Latest posted DelayRecycleItemRunnable. refreshItemQRCode removes it before posting a new
     * one, and onResume posts it again when a run was deferred.
     */
    private var pendingRunnable2: DelayRecycleItemRunnable? = null
    /**
     * Position the delayed QR refresh targets; mCurrentFocusRecycleItem reads this value, and the
     * runnable drops its work when its own position no longer matches.
     */
    var currentPosition = 0

    /**
     * Set when a QR refresh is posted; while it is true, the right key on a product shows a
     * too-frequent toast instead of the reward dialog.
     */
    private var hasPendingRefresh = false
    /**
     * While true, superDispatchKeyEvent swallows every key down. showRewardAnimation sets it, and
     * setBusy(false) clears it at the animation end or in showNextReward.
     */
    private var isBusy = false
    /**
     * Set by BeforeRenewLoginEvent, so that the next UserInfoRsp event is skipped once in
     * showUserInfoView.
     */
    private var isRefreshing = false

    /**
     * Readable from outside but set only inside this class; the consent page receives its
     * negation, and a successful login result sets it to false.
     */
    @Volatile
    var isRenewing: Boolean = false
        private set

    /**
     * Another name for couponViewModel, used to start loading the mine ads.
     */
    private val rewardHelper: MineAdViewModel
        get() = couponViewModel

    private val productAdapterLazy: Lazy<ProductAdapter> = lazy {
        ProductAdapter()
    }
    private val productAdapter: ProductAdapter
        get() = productAdapterLazy.value

    /**
     * Uses a lazy without synchronization, which is enough because the key handling that reads it
     * runs on the main thread.
     */
    private val shakeHelperLazy: Lazy<BoundaryShakeHelper> =
        lazy(LazyThreadSafetyMode.NONE) { BoundaryShakeHelper() }
    private val boundaryShakeHelper: BoundaryShakeHelper
        get() = shakeHelperLazy.value


    /**
     * 奖励展示视图缩小消失的动画。
     */
    private fun showRewardAnimation() {
        // Keys are blocked until the animation ends and either setBusy(false) or showNextReward
        // runs.
        isBusy = true
        val animatorSet = AnimatorSet()
        animatorSet.interpolator = AccelerateInterpolator()
        // The view shrinks toward a point at the logo's horizontal centre and bottom edge,
        // measured from layout_left. For example, layout_left.x 100 and a logo width of 200 put
        // pivotX at 200; the width is halved with integer division.
        rwsAnimator.pivotX = layout_left.x + ivLeftTvbcLogo.width / 2

        rwsAnimator.pivotY = layout_left.y + ivLeftTvbcLogo.height
        animatorSet.playTogether(ObjectAnimator.ofFloat(rwsAnimator, "scaleX", 1f, 0f),
            ObjectAnimator.ofFloat(rwsAnimator, "scaleY", 1f, 0f))
        animatorSet.duration = 800L
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // When the animation ends, the view is hidden and cancelled, and its alpha and
                // scale are reset, so the next show starts from full size.
                rwsAnimator?.run {
                    visibility = View.GONE
                    cancelView()
                    alpha = 1f
                    scaleX = 1f
                    scaleY = 1f
                }
                val curReward = currentRewardOf()
                // With no reward, a reward without showEndTime 1, or 1000 ms or less left, the
                // page unblocks keys and shows the coupon price. Otherwise the view's current
                // reward is shown again as a tag.
                if (curReward == null || curReward.showEndTime != 1
                    || rwsAnimator.getRemainingTime() <= 1000L
                ) {
                    setBusy(false)
                    currentRewardOf()?.run {
                        tvCoupon.visibility = View.VISIBLE
                        tvCouponUnit.visibility = View.VISIBLE

                        tvCoupon.setPreferredScrollingDirection(TickerView.ScrollingDirection.UP)
                        tvCoupon.setText(formatPrice(discountPrice.toFloat() / 100f), true)
                    }
                } else {
                    //显示还能显示
                    showNextReward(rwsAnimator.currentReward)
                }


            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animatorSet.start()
    }

    /**
     * Replaces the adapter data, scrolls to the product, and posts the focus and tab step 200 ms
     * later. findViewByPosition only returns rows that are already laid out, so running that step
     * at once would usually find no view.
     */
    private fun renderProductList(
            list: List<Product>,
            productPos: Int,
            tabPos: Int
    ) {
        productAdapter.data.clear()
        productAdapter.data.addAll(list)
        productAdapter.notifyDataSetChanged()
        productRecyclerView?.scrollToPosition(productPos)

        // Removing the previous runnable means that a quick second render focuses only its own
        // position.
        pendingRunnable?.let { getHandler2().removeCallbacks(it) }
        pendingRunnable =
                Runnable { applyProductSelection(productPos, tabPos) }
        pendingRunnable?.let {
            getHandler2().postDelayed(it, 200)
        }
    }

    /**
     * Finds the first product, in tab order, that holds a reward with the coupon's code. That
     * reward becomes the only checked one, and the positions and the code are updated before
     * rendering. It returns false when the code or the list is null, or when nothing matches.
     */
    fun locateCoupon(coupon: ReceiveReward): Boolean {
        val rewardCode = coupon.userRewardCode ?: return false

        productList?.let { rsp ->
            rsp.forEachIndexed { tabPos, item ->
                (item.productList ?: emptyList()).forEachIndexed { productPos, product ->
                    val hasReward =
                            (product.rewardList ?: emptyList()).any { it.userRewardCode == rewardCode }
                    if (hasReward) {
                        // Every other reward of that product is unchecked, so only the coupon's
                        // reward stays selected.
                        product.rewardList?.forEach { reward ->
                            reward.isCheck = reward.userRewardCode == rewardCode
                        }

                        userRewardCode = rewardCode
                        currentTabPos = tabPos
                        currentProductPos = productPos
                        currentPosition = productPos
                        val tabList =
                                item.productList ?: emptyList()
                        renderProductList(tabList, productPos, tabPos)
                        selectProduct(product)
                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * Applies the current reward code to the fresh tab list before showBenefitList chooses a
     * product.
     */
    private fun syncProductList(rsp: ProductListRsp) {
        RewardHelper.applyRewardCode(rsp, userRewardCode)
    }

    /**
     * 延迟刷新当前商品的二维码.
     */
    private fun refreshItemQRCode(): Boolean {
        // Refreshing the same position twice does nothing. For example, focus moving 0 to 1 to 2
        // within 700 ms removes the earlier runnables, and only the one for 2 runs; the method
        // returns the result of postDelayed.
        if (currentPosition == lastPosition) {
            return false
        }
        viewModel.setProduct(productAdapter.data.getOrNull(currentPosition))
        LogUtils.d(TAG, "delayRefreshItemQRCode()")
        pendingRunnable2?.let { getHandler2().removeCallbacks(it) }
        pendingRunnable2 = DelayRecycleItemRunnable(currentPosition, this)
        lastPosition = currentPosition
        hasPendingRefresh = true
        return getHandler2().postDelayed(pendingRunnable2!!, 700L)
    }


    /**
     * Every product with this id, in any tab, gets its resolved reward checked; other rewards are
     * not unchecked here.
     */
    private fun markRewardChecked(
        proList: List<ProductListRspItem>,
        rewardCode: String?,
        relatedProductId: Long
    ) {
        proList.forEach { item ->
            (item.productList ?: emptyList()).forEach { product ->
                if (product.id == relatedProductId) {
                    findRewardForProduct(product, rewardCode)?.isCheck = true
                }
            }
        }
    }


    /**
     * Returns the first tab that contains the product id and, as a side effect, sets
     * currentProductPos to the product's index in that tab; with no match, currentProductPos keeps
     * its old value.
     */
    private fun findProductItem(
        proList: List<ProductListRspItem>,
        rewardCode: String?,
        relatedProductId: Long
    ): ProductListRspItem? {
        return proList.firstOrNull { item ->
            (item.productList ?: emptyList()).any { product ->
                if (product.id == relatedProductId) {
                    currentProductPos = (item.productList ?: emptyList()).indexOf(product)
                    return@any true
                }
                false
            }
        }
    }

    private fun findRewardForProduct(product: Product, rewardCode: String?): Reward? =
        RewardHelper.resolveReward(product, rewardCode, productListRsp = productList)

    /**
     * Resolves the reward for the product named by the first reward's productId, using the tab's
     * most-benefit reward, and falls back to the first reward. It is null only for a null or empty
     * list.
     */
    private fun chooseReward(rewardList: List<Reward>?, rewardCode: String?): Reward? {
        if (rewardList.isNullOrEmpty()) {
            return null
        }
        val relatedProductId = rewardList.firstOrNull()?.productId
        val tabItem = RewardHelper.findTabItemByProductId(productList, relatedProductId)
        val product =
            tabItem?.productList?.firstOrNull { it.id == relatedProductId }

        return RewardHelper.resolveReward(
            product,
            rewardCode,
            tabItem?.mostBenefitReward,
            productList
        ) ?: rewardList.first()
    }

    /**
     * decimalFormat keeps at most two decimals, and any .00 or .0 ending is removed; for example,
     * 19.9 becomes 19.9 and 20.0 becomes 20.
     */
    fun formatPrice(rawPrice: Float): String {
        return decimalFormat.format(rawPrice).let {
            when {
                it.endsWith(".00") -> it.substring(0, it.length - 3)
                it.endsWith(".0") -> it.substring(0, it.length - 1)
                else -> it
            }
        }
    }

    /**
     * Request code 10011 is the login started by onLoginClick. Request code 10012 is the
     * auto-renew consent page, after which the QR code for the controller's current product is
     * requested.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 10011) {
            isRenewing = false
            onRenewSuccess()
        } else if (resultCode == Activity.RESULT_OK && requestCode == 10012) {
            viewModel.getProduct()?.let {
                layout_loading.visibility = View.VISIBLE
                viewModel.requestProductQrCode(it)
            }
        }
    }

    /**
     * Reading tipsDialog here creates the dialog through its lazy if it was never used before.
     */
    override fun finish() {
        super.finish()
        tipsDialog.onDismissListener = null
    }

    /**
     * Sets TriggerHelper.configReady, then reports the seconds since the current QR code was shown
     * when timing is active. For example, entering at 10000 ms and leaving at 75500 ms reports 65.
     */
    override fun onBackPressed() {
        TriggerHelper.configReady = true
        if (enterTimeMillis != 0L) {
            currentProduct?.let { product ->
                val time = (SystemClock.elapsedRealtime() - this.enterTimeMillis) / 1000
                val salePrice = decimalFormat.format((product.salePrice / 100F).toDouble())
                val orgPrice = decimalFormat.format(((product.crossPrice ?: 0) / 100F).toDouble())
                MddLogApi.eventDot(
                    MainApplicationLike.application(),
                    "vip_page",
                    "vip_item_two_dim_code_stay",
                    LogDataUtil.createLabel4(product.id, orgPrice, salePrice, time),
                    LogDataUtil.defaultValue()
                )
            }
        }
        super.onBackPressed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBeforeRenewLogin(event: BeforeRenewLoginEvent) {
        isRefreshing = true
    }

    /**
     * Clears the TV login request id, stops the countdown timer view and stops payment polling.
     */
    override fun onDestroy() {
        super.onDestroy()
        MemberProductController.setTvLoginRequestId("")
        rightCountTime.stopTimer()
        viewModel.stopPolling()
    }

    /**
     * Coupon events are only logged on this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemberCenterGetCoupon(event: MemberCouponEvent) {
        LogUtils.i(TAG, "ignore coupon dialog in checkout: coupons=${event.coupons.size}")
    }



    /**
     * A plain lazy field, so each activity instance creates and keeps its own controller.
     */
    private val viewModel: MemberProductController by lazy { MemberProductController() }
    private val confirmDialog by lazy { MemberExitDialog() }
    private val rewardDialog by lazy { RewardListDialog() }
    /**
     * tipsDialog is the one instance behind both adDialog and paySuccessDialog.
     */
    private val tipsDialog by lazy { AdImageDialog() }



    private var extraText: String? = null


    private var isAutoRenew = false


    /**
     * After an OAuth login, passes the reward code and product id to the controller and fills
     * couponCode if it was empty. It sets animating and isLoading from the popup flags, with a
     * null loginShowPopup read as false, and then resets the user state with the stored user info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRenewLoginSuccessBack(event: OauthEvent) {
        event.oauth.let {
            if (it.userRewardCode != null) {
                viewModel.setUserRewardCode(it.userRewardCode!!)
                if (couponCode.isNullOrEmpty()) {
                    couponCode = it.userRewardCode
                }
            }

            if (it.productId != null) {
                viewModel.productId = it.productId!!.toLong()
            }

            animating = (it.apkShowPopup == 0)
            isLoading = it.loginShowPopup ?: false

            resetUserState(UserInfoManager.loadUserInfo())
        }
    }

    override fun onPause() {
        super.onPause()
        // Reports the base class's lastTimestamp as the page-stay value each time the page pauses.
        val time: Long = lastTimestamp
        MddLogApi.eventDot(
                MainApplicationLike.application(),
                "vip_page",
                "page_stay",
                time.toString(),
                LogDataUtil.defaultValue(),
        )
    }

    override fun onResume() {
        super.onResume()
        // A DelayRecycleItemRunnable that ran while the page was not resumed sets
        // pendingProductRefresh; the same runnable is posted again 700 ms after resuming.
        if (pendingProductRefresh) {
            pendingProductRefresh = false
            pendingRunnable2?.let { getHandler2().postDelayed(it, 700) }
        }
    }

    override fun onStart() {
        super.onStart()
        // Polling follows the page's visibility: it starts again on start and its pending poll is
        // cancelled on stop.
        if (viewModel.isPolling) {
            viewModel.startPolling()
        }
    }

    override fun onStop() {
        super.onStop()
        if (viewModel.isPolling) {
            viewModel.cancelPendingPoll()
        }
        findViewById<LoadingView>(R.id.loadView)?.release()
    }

    override fun beforeSetContent(savedInstanceState: Bundle?) {
        // On API level M and lower, the hardware-acceleration window flag is cleared, because
        // setFlags with 0 and that mask clears the bit.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            window.setFlags(0, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        }
        super.beforeSetContent(savedInstanceState)
        if (isFlagE()) {
            finish()
            return
        }
        // When isHuantvPlatform is true and no user is logged in, the page starts login with this
        // intent and its reward code, then finishes; initViews sees isFinishing and skips setup.
        if (isHuantvPlatform() && !UserInfoManager.isLoggedIn()) {
            LoginActivity.startLogin(
                    this,
                    visitorUseRewardCode = intent.getStringExtra("userRewardCode").orEmpty(),
                    jumpFromClass = MemberCenterActivity::class.java,
                    intent = intent,
            )
            finish()
        }
    }


    /**
     * One event is skipped after BeforeRenewLoginEvent. A logged-in user resets the page state;
     * otherwise the header shows the logged-out state, and products are refreshed without a reward
     * request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showUserInfoView(userInfo: UserInfoRsp) {
        if (isRefreshing) {
            isRefreshing = false
            return
        }
        if (UserInfoManager.isLoggedIn()) {
            resetUserState(userInfo)
        } else {
            updateUserInfo(userInfo, isLogin = false, needRequestReward = false, forceSyncQuery = false)
        }
    }

    override fun superDispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events are filtered; key-up events always go to the default dispatch.
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (isBusy) {
                return true
            }
            val rewardShowView = findViewById<RewardShowView>(R.id.reward_show)
            // While the reward tips view is showing, any key confirms it, logs the tips event and
            // starts the shrink animation; the key itself is consumed.
            if (rewardShowView.isVisible) {
                MddLogApi.eventDot(
                        MainApplicationLike.application(),
                        "vip_page",
                        "reward_tips_sure",
                        LogDataUtil.createLabel4(selectedReward?.userRewardCode, selectedReward?.rewardId, selectedReward?.type, selectedReward?.prizeType),
                        LogDataUtil.defaultValue(),
                )
                showRewardAnimation()
                return true
            }
            when (event.keyCode) {
                // The right key shakes the view at a right edge. On the current product row it
                // opens the reward dialog when the product has rewards and is not auto-renew, and
                // in every case it keeps focus on the row.
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (currentFocus == findViewById<TextView>(R.id.redVouchers)
                            || currentFocus == findViewById<ScaleTextView>(R.id.btn_login)
                    ) {
                        boundaryShakeHelper.shakeView(currentFocus, true)
                        return true
                    }

                    if (currentFocus == layoutManager.findViewByPosition(currentPosition)) {
                        // When currentPosition is outside the data, the key is still consumed.
                        val item = productAdapter.data.getOrNull(currentPosition) ?: return true
                        if (!item.rewardList.isNullOrEmpty() && item.autoPay != 1) {

                            if (hasPendingRefresh) {
                                ToastUtils.showShort("操作频繁，请稍后再试")
                                return true
                            }

                            // A dialog still showing is dismissed before the new callback and
                            // rewards are set.
                            if (rewardDialog.isVisible) {
                                rewardDialog.dismissAllowingStateLoss()
                            }
                            rewardDialog.setCallback(MemberCenterRewardCallback(item, this))
                            val reward = item.rewardList?.firstOrNull { it.isCheck }
                            rewardDialog.showRewards(supportFragmentManager, item.rewardList)
                            MddLogApi.eventDot(
                                MainApplicationLike.application(),
                                "vip_page",
                                "vip_item_reward_click",
                                LogDataUtil.createLabel6(
                                    item.id,
                                    decimalFormat.format((item.crossPrice?.toInt() ?: 0) / 100f),
                                    decimalFormat.format(item.salePrice / 100f),
                                    reward?.rewardId,
                                    reward?.type,
                                    reward?.prizeType,
                                ),
                                LogDataUtil.defaultValue(),
                            )
                        }
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    if (currentFocus == findViewById<ScaleTextView>(R.id.btn_login)) {
                        boundaryShakeHelper.shakeView(currentFocus, false)
                        return true
                    } else if (currentFocus == findViewById<ImageView>(R.id.stateIcon) || currentFocus == findViewById<ImageView>(R.id.stateIcon1)) {
                        val testView = findViewById<ScaleTextView>(R.id.btn_login)
                        if (testView.visibility == View.VISIBLE) {
                            return super.superDispatchKeyEvent(event)
                        } else {
                            return true
                        }
                    }
                }
                // The down key shakes the views in the right column. From the login button it goes
                // to the tab view, and from the state icons it passes on only when products exist.
                // From the last product row it moves focus to rightCard.
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (currentFocus == findViewById<TextView>(R.id.rightCard)
                            || currentFocus == findViewById<TextView>(R.id.openVip)
                            || currentFocus == findViewById<TextView>(R.id.restoreVip)
                            || currentFocus == findViewById<TextView>(R.id.redVouchers)
                    ) {
                        boundaryShakeHelper.shakeView(currentFocus, false)
                        return true
                    }

                    if (currentFocus == findViewById<ScaleTextView>(R.id.btn_login)) {
                        findViewById<MemberCenterTabView>(R.id.tabView).requestCurrentFocus()
                        return true
                    }
                    if (currentFocus == findViewById<ImageView>(R.id.stateIcon) || currentFocus == findViewById<ImageView>(R.id.stateIcon1)) {
                        if (productAdapter.data.size > 0) {
                            return super.superDispatchKeyEvent(event)
                        }
                    }

                    if (currentPosition == productAdapter.data.size - 1) {
                        findViewById<TextView>(R.id.rightCard).requestFocus()
                        return true
                    }
                    return super.superDispatchKeyEvent(event)
                }
                // Back and Escape always open the exit dialog instead of leaving. The dialog
                // reports the chosen index, and only index 2 leaves the page.
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                    confirmDialog.setCallback(
                            object : MemberExitDialog.ClickCallback {
                                override fun callBack(index: Int) {
                                    MddLogApi.eventDot(
                                            MainApplicationLike.application(),
                                            "vip_page",
                                            "vip_cancel_tips_click",
                                            index.toString(),
                                            LogDataUtil.defaultValue(),
                                    )

                                    if (index == 2) {
                                        onBackPressed()
                                    }
                                }
                            },
                    ).showWithImage(supportFragmentManager, dialogTag)
                    return true
                }
                // The left key shakes rightCard or the login button; other views use the default
                // handling.
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (currentFocus == findViewById<TextView>(R.id.rightCard)
                            || currentFocus == findViewById<ScaleTextView>(R.id.btn_login)
                    ) {
                        boundaryShakeHelper.shakeView(currentFocus, true)
                        return true
                    }
                    return super.superDispatchKeyEvent(event)
                }
                else -> {}
            }
        }
        return super.superDispatchKeyEvent(event)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // beforeSetContent may already have called finish, and then no views are set up.
        if (isFinishing) {
            return
        }

        initFocusStyle()
        // Auth info is loaded first only when isHuantvPlatform is true, auth is missing and
        // isHitvPlatform is false; every other case goes straight to realInit.
        if (isHuantvPlatform() && !AuthUtil.isAuthed() && !isHitvPlatform()) {
            loadAuthInfo()
        } else {
            realInit()
        }
    }

    /**
     * Returns false only when productList is null; an index beyond the list makes get throw. With
     * a non-empty code, it checks only the rewards whose code matches, and the result is whether
     * the product name equals productName.
     */
    private fun checkSelectedProduct(index: Int, item: Product): Boolean {
        productList?.get(index) ?: return false

        item.rewardList?.takeIf { it.isNotEmpty() && !userRewardCode.isNullOrEmpty() }
            ?.forEach { it.isCheck = (it.userRewardCode == userRewardCode) }

        return item.productName == productName
    }

    /**
     * Matches only when the tab's most-benefit reward points to this product, has a code, and that
     * code is among the product's rewards. Exactly that reward instance is then checked, compared
     * by identity, and stored in selectedReward.
     */
    private fun selectMostBenefitReward(index: Int, item: Product): Boolean {
        val targetList = productList?.get(index) ?: return false
        val targetMostBenefitRewardItem = targetList.mostBenefitReward ?: return false
        if (targetMostBenefitRewardItem.productId != item.id || targetMostBenefitRewardItem.userRewardCode.isNullOrEmpty()) return false

        val rewardList = item.rewardList ?: return false
        val reward = rewardList.firstOrNull {
            it.userRewardCode == targetMostBenefitRewardItem.userRewardCode
        }

        if (reward == null) return false

        rewardList.forEach { it.isCheck = (it === reward) }

        selectedReward = reward
        return true
    }

    /******************************页面逻辑缓存 ****************************************/
    /*******************************页面逻辑缓存 ****************************************/




    override fun setupListeners() {
        // Focus searches leaving the container to the left are blocked, and to the right they pass
        // only while isDrawerShow is true; other directions keep the normal result.
        clContainer.setOnFocusSearchListener { focused, direction, next ->
            when (direction) {
                View.FOCUS_LEFT -> return@setOnFocusSearchListener null
                View.FOCUS_RIGHT -> {
                    if (!isDrawerShow) null
                    else next
                }
                else -> next
            }
        }
    }

    /**
     * 查找并选择合适的产品和奖励
     * @param productListRsp 商品列表返回对象
     * @return 是否找到符合条件的产品
     */
    private fun findAndSelectProduct(productListRsp: ProductListRsp): Boolean {

        // Picks the first product in tab order: by name when productName is set, otherwise by the
        // tab's most-benefit reward. The return true inside the inline forEachIndexed returns from
        // the whole function after rendering that tab.
        productListRsp.forEachIndexed { index, productListDataItem ->
            val productList = productListDataItem.productList ?: return@forEachIndexed

            // return@innerLoop moves on to the next product. With a product name set,
            // checkSelectedProduct also updates reward checks on every product it visits before a
            // match.
            productList.forEachIndexed innerLoop@{ proIndex, product ->
                when {
                    // 检查商品名称是否匹配
                    !productName.isNullOrEmpty() -> {
                        val selected = checkSelectedProduct(index, product)
                        if (selected) {
                            // 设置选中产品
                            selectProduct(product)
                            // 如果有奖励列表，查找并设置选中的奖励
                            if (!product.rewardList.isNullOrEmpty()) {
                                selectedReward = product.rewardList?.find { it.isCheck }
                                updateRewardView()
                            }
                        } else {
                            return@innerLoop
                        }
                    }
                    // 选择权益最优的奖励
                    else -> {
                        val selected = selectMostBenefitReward(index, product)
                        if (selected) {
                            updateRewardView()
                            selectProduct(product)

                            logRewardTipsShow()

                        } else {
                            return@innerLoop
                        }
                    }
                }

                // 设置当前标签页位置
                if (index != -1) currentTabPos = index
                currentProductPos = proIndex
                renderProductList(productList, proIndex, currentTabPos)
                return true
            }
        }

        return false
    }

    /**
     * The tab layout and the product list drop the framework's focus scale and border.
     */
    private fun initFocusStyle() {
        member_center_tab_layout.disableFocusScale()
        member_center_tab_layout.disableFocusBorder()
        recyclerView_product.disableFocusScale()
        recyclerView_product.disableFocusBorder()
    }

    /**
     * Hiding also cancels the view's countdown; showing only changes visibility.
     */
    fun handleRewardVisibility(isRewardVisible: Boolean) {
        LogUtils.d("reward_show handleRewardVisibility$isRewardVisible");
        rewardShowView.visibility = if(!isRewardVisible)View.GONE else View.VISIBLE
        if(!isRewardVisible){
            rewardShowView.cancelView()
        }
    }

    /**
     * Logs the reward tips event with the selected reward's code, id, type and prize type; all of
     * them are null when no reward is selected.
     */
    private fun logRewardTipsShow() {
        MddLogApi.eventDot(
            MainApplicationLike.application(), "vip_page",
            "reward_tips_show", LogDataUtil.createLabel4(
                selectedReward?.userRewardCode,
                selectedReward?.rewardId,
                selectedReward?.type,
                selectedReward?.prizeType
            ), LogDataUtil.defaultValue()
        )
    }

    override fun getLayoutResId(): Int = R.layout.activity_member_center

    private fun reportProductStage(reportStage: String, rsp: ProductListRsp) {

    }


    /**
     * Holds the activity only through a WeakReference, so a pending post does not keep a closed
     * page in memory, and a run after collection does nothing. When the page is resumed and its
     * position still matches currentPosition, the run logs the click, sets the background, hides
     * the reward tag, and fills the pay area for an auto-renew or a normal product.
     */
    private class DelayRecycleItemRunnable(
        private val pos: Int, activity: MemberCenterActivity
    ) : Runnable {
        private val activityRef: WeakReference<MemberCenterActivity> = WeakReference(activity)

        override fun run() {
            activityRef.get()?.apply {
                productQrCodeRequesting = false
                // When the page is not resumed, the run is only marked pending, and onResume posts
                // it again.
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    pendingProductRefresh = true
                    return
                }
                LogUtils.d("MemberCenterActivity","it.mMemberCenterController.getProductQrCode,it.currentTabPos :${currentTabPos},it.lastTabPos$lastTabPos")
                // A position that no longer matches the focused row is dropped, and the loading
                // view is hidden.
                if (pos != mCurrentFocusRecycleItem) {
                    lastTabPos = currentTabPos
                    layout_loading.visibility = View.GONE
                    LogUtils.d("MemberCenterActivity", "DelayRecycleItemRunnable() index != it.mCurrentFocusRecycleItem  阻断")
                    return
                }
                lastTabPos = currentTabPos

                tvProductTips.visibility = View.GONE
                ivGetQrCodeTips.visibility = View.GONE
                layout_loading.visibility = View.VISIBLE
                val item = getProductAdapter().data.getOrNull(pos)?:return

                val nowPayText = getDecimalFormat().format(item.salePrice / 100f)
                val useRewardOriginPrice = getDecimalFormat().format((item.crossPrice ?: 0) / 100f)

                val selectReward = getProductAdapter().data.getOrNull(pos)
                LogUtils.d("MemberCenterActivity","DelayRecycleItemRunnable()开始 ")
                // The reward resolved for the current code is used only in the click report.
                val reward = resolveReward(selectReward)
                MddLogApi.eventDot(
                    MainApplicationLike.application(), "vip_page",
                    "vip_item_click", LogDataUtil.createLabel6(
                        item.id , useRewardOriginPrice ,nowPayText, reward?.rewardId,reward?.type,reward?.prizeType), LogDataUtil.defaultValue()
                )
                val currentFocusItem = getProductAdapter().data.getOrNull(mCurrentFocusRecycleItem)?:return
                // 设置介绍页背景
                // 如果价格配置配置为 1  则使用配置返回的背景图 如果没有 则使用默认的背景图
                val backGroundUrl = if(currentFocusItem.priceConfig==1 ) currentFocusItem.backgroundMaterialUrl.takeIf { !it.isNullOrEmpty() } ?:defaultBackgroundUrl else defaultBackgroundUrl
                if(backGroundUrl.isNullOrEmpty()) {
                    backgroundManager.glideBigBackground(applicationContext, defaultBackgroundRes)
                }else {
                    backgroundManager.glideBigBackground(applicationContext, backGroundUrl)
                }
                // 关闭权益控件
                rewardItemTag.apply {
                    visibility = View.GONE
                    stopTimer()
                    setRightText("")
                }



                isAutoRenew = false
                isRewardLoading = false
                // Auto-renew products show the price and renew icons. The icon config value 1
                // shows both pay icons, 2 shows only the WeChat icon and 3 shows only the Alipay
                // icon.
                if(item.autoPay==1){
                    tickerPrice.visibility = View.VISIBLE
                    img_auto_pay.visibility = View.VISIBLE

                    tickerPrice.setPreferredScrollingDirection(TickerView.ScrollingDirection.UP)
                    tickerPrice.setText(nowPayText,true)

                    tvPaySubject.text = ApkConfig.getAccountSubject()
                    ivAliPay.visibility = if(ApkConfig.getRenewPayIcon() == 1 || ApkConfig.getRenewPayIcon() == 3)View.VISIBLE else View.GONE
                    ivWechatPay.visibility = if(ApkConfig.getRenewPayIcon() == 1 || ApkConfig.getRenewPayIcon() == 2)View.VISIBLE else View.GONE
                    iv_big_qr_code.visibility = View.INVISIBLE
                    // 该商品已申请过二维码：重新加载二维码
                    if(productRequestedIds.contains(item.id)){
                        if(isQrCodeDisabled()){
                            layout_loading.visibility = View.GONE
                            ivGetQrCodeTips.visibility = View.VISIBLE
                            ivGetQrCodeTips.setImageResource(R.drawable.icon_no_reward) // 展示失败的二维码
                            setRewardEnabled(false)
                        } else {
                            ivGetQrCodeTips.visibility = View.GONE
                            layout_loading.visibility = View.VISIBLE
                            viewModel.getProductQrCode(item)
                        }
                    } else{
                        // 如果没有任何一个已经点击的二维码商品id是这个商品的话 加载占位二维码
                        ivGetQrCodeTips.visibility = View.VISIBLE
                        ivGetQrCodeTips.setImageResource(R.drawable.icon_mask_qrcode)
                        layout_loading.visibility = View.GONE
                        setRewardEnabled(false)
                        enterTimeMillis = 0
                        setCurrentProduct(null)
                    }
                }else {
                    // Normal products request the QR code at once unless QR codes are disabled; in
                    // that case the failed-QR icon shows and stay timing stops.
                    tvPaySubject.text = ApkConfig.getDefaultAccountSubject()
                    bindCurrentProduct(currentFocusItem)
                    // 支付图标控制
                    ivAliPay.visibility = if(ApkConfig.getNormalPayIcon() == 1 || ApkConfig.getNormalPayIcon() == 3)View.VISIBLE else View.GONE
                    ivWechatPay.visibility = if(ApkConfig.getNormalPayIcon() == 1 || ApkConfig.getNormalPayIcon() == 2)View.VISIBLE else View.GONE
                    if(!isQrCodeDisabled()){
                        ivGetQrCodeTips.visibility = View.GONE
                        viewModel.getProductQrCode(item)
                    } else{
                        ivGetQrCodeTips.visibility = View.VISIBLE
                        ivGetQrCodeTips.setImageResource(R.drawable.icon_no_reward)
                        layout_loading.visibility = View.GONE
                        setRewardEnabled(false)
                        enterTimeMillis = 0
                        setCurrentProduct(null)
                    }
                }
                LogUtils.d("MemberCenterActivity","it.mMemberCenterController.getProductQrCode,ID:${item.id}")
            }

        }
    }



    /****************************** 各部分共用的状态与方法 ****************************************/

    private var _delayRefreshItemQRCode = false
    /**
     * Last focusIndex that refreshQrCode handled; -1 forces the next call to refresh even for the
     * same index.
     */
    private var itemFocusPosition = -1
    private var isLoadingQr = false
    /**
     * True while a reward is shown; clicks then request a new QR code, and showProductQr clears
     * it.
     */
    private var isRewardShown = false
    private var lastFocusView: View? = null
    /**
     * Adapter position of the focused product; tab focus resets it to 0, and the clicks, callbacks
     * and reports read the product there.
     */
    private var focusIndex = 0
    private var tabIndex = 0
    /**
     * elapsedRealtime of the last QR code shown; 0 means none yet, and then no stay event is sent.
     */
    private var lastQrTime = 0L
    private var isQrFailedState = false
    private var isQrCodeExpired = false
    private var isRewardExpired = false
    private var isRewardLoading = false
    /**
     * pendingProductRefresh is set by a deferred DelayRecycleItemRunnable and read in onResume.
     */
    private var productQrCodeRequesting = false
    private var pendingProductRefresh = false
    private var lastTabPos = 0
    private var isDrawerShow = false

    /** Products whose QR code was requested on this page, so their code loads again on focus. */
    private val productRequestedIds: MutableSet<Long> = HashSet()

    /** Auto-renew products whose consent page was already opened on this page. */
    private val mAutoPayProductIds: MutableSet<Long> = HashSet()
    private var defaultBackgroundUrl: String? = null
    private val defaultBackgroundRes = R.drawable.img_home_bg
    /**
     * Another name for currentPosition, read by DelayRecycleItemRunnable.
     */
    private val mCurrentFocusRecycleItem: Int
        get() = currentPosition
    /**
     * Looked up on every read, like the view getters at the top of the class.
     */
    private val rwsAnimator: RewardShowView
        get() = findViewById(R.id.reward_show)
    private val adDialog: AdImageDialog
        get() = tipsDialog
    private val paySuccessDialog: AdImageDialog
        get() = tipsDialog

    private fun setRewardVisibility(visible: Boolean) = handleRewardVisibility(visible)

    /**
     * 焦点商品变化时刷新二维码；同一位置只刷新一次（切换tab前会把 itemFocusPosition 置为 -1）
     */
    private fun refreshQrCode() {
        // For example, with focusIndex 3 and itemFocusPosition 3 nothing happens; after a tab
        // focus sets -1, the refresh runs, and lastPosition -1 makes refreshItemQRCode post as
        // well.
        if (itemFocusPosition == focusIndex) return
        itemFocusPosition = focusIndex
        currentPosition = focusIndex
        lastPosition = -1
        refreshItemQRCode()
    }

    private fun updateProductReward(product: Product) = selectProduct(product)

    /**
     * Adding the id lets DelayRecycleItemRunnable fetch the code again when an auto-renew product
     * is focused later; the product also starts stay timing.
     */
    private fun showProductQr(product: Product) {
        isLoadingQr = false
        isRewardShown = false
        isQrFailedState = false
        productRequestedIds.add(product.id)
        setCurrentProduct(product)
    }

    private fun getSelectedProduct(): Product? = productAdapter.data.getOrNull(focusIndex)

    /**
     * Prefers the user passed to updateUserInfo over the stored one.
     */
    private fun getUserInfo(): UserInfoRsp? = userInfo ?: UserInfoManager.loadUserInfo()

    private fun bindRewardTags(holder: RecyclerView.ViewHolder, rewardList: List<Reward>?) =
        bindRewardHolder(holder, rewardList)

    private fun onBackClick(view: View) = onBackPressed()

    /**
     * 续费服务管理（签约管理），未登录先登录
     */
    private fun onRechargeClick(view: View) {
        if (UserInfoManager.isLoggedIn()) {
            Intent(this, SignedContractManagementActivity::class.java).startIntent(this)
        } else {
            onLoginClick(view)
        }
    }

    /**
     * 商品列表到达：按权益、登录目标等选出商品并展示
     */
    private fun bindTabs(tabs: ProductListRsp) {
        // The list is stored for reward resolution and synced with the reward code before
        // showBenefitList chooses a product.
        productListRsp = tabs
        syncProductList(tabs)
        showBenefitList()
    }

    private fun showContentViews() {
        findViewById<View>(R.id.ll_data_loaded).visibility = View.VISIBLE
        findViewById<View>(R.id.ivEmpty).visibility = View.GONE
    }

    /**
     * currentReward must be set before showRewardView, which reads it; isRewardShown makes the
     * next click request a new QR code.
     */
    private fun updateRewardView() {
        currentReward = selectedReward
        isRewardShown = selectedReward != null
        showRewardView()
    }

    private fun onAuthInfoLoaded() = realInit()

    /**
     * 登录状态变化后刷新用户信息与商品列表
     */
    private fun refreshLoginState(userInfo: UserInfoRsp?, isLogin: Boolean, needRequestReward: Boolean) =
        updateUserInfo(userInfo, isLogin, needRequestReward, false)

    private fun currentRewardOf(): Reward? = selectedReward

    private fun setBusy(busy: Boolean) {
        isBusy = busy
    }

    /**
     * Keys are unblocked first, then the reward tag animation starts when a reward is given.
     */
    private fun showNextReward(reward: Reward?) {
        setBusy(false)
        reward?.let { showRewardTag(it) }
    }

    /**
     * Every delayed post and removal here goes through this one handler, so removeCallbacks finds
     * the runnables that were posted before.
     */
    @JvmName("mainHandler2")
    private fun getHandler2(): Handler = mainHandler

    private fun applyProductSelection(productPos: Int, tabPos: Int) = focusProductAndTab(productPos, tabPos)

    private fun resolveReward(product: Product?): Reward? =
        RewardHelper.resolveReward(product, userRewardCode, productListRsp = productList)

    /**
     * Reloads the stored user and refreshes products with a forced sync but no reward request.
     */
    private fun onRenewSuccess() {
        updateUserInfo(UserInfoManager.loadUserInfo(), UserInfoManager.isLoggedIn(), false, true)
    }

    fun showVipAd(url: String?) {
        findViewById<ImageView>(R.id.ivLeftTvbcLogo).glideLoad(url)
    }

    fun reloadVipStatus() = loadAuthInfo()

    fun adapterOf(): ProductAdapter = productAdapter

    fun selectedPositionOf(): Int = focusIndex

    fun updateRewardItem(holder: RecyclerView.ViewHolder, rewardList: List<Reward>) =
        bindRewardHolder(holder, rewardList)

    fun rewardDialogOf(): RewardListDialog = rewardDialog

    fun setProgressVisible(visible: Boolean) {
        layout_loading.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun submitReward(product: Product) = viewModel.requestProductQrCode(product)

    fun presenterOf(): MemberProductController = viewModel

    @JvmName("productAdapterOf")
    private fun getProductAdapter(): ProductAdapter = productAdapter

    private fun getDecimalFormat(): DecimalFormat = decimalFormat

    /**
     * 当前展示二维码的商品；为空时不计停留时长
     */
    private fun setCurrentProduct(product: Product?) {
        currentProduct = product
        if (product != null) enterTimeMillis = SystemClock.elapsedRealtime()
    }

    private fun bindCurrentProduct(product: Product) = selectProduct(product)

    /**
     * decimalFormat is a mutable companion field, so all instances share one DecimalFormat that
     * keeps at most two decimals.
     */
    companion object {
        var decimalFormat = DecimalFormat("#.##")
        private const val TAG = "MemberCenterActivity"

        // These helpers let the anonymous timer callback in showRewardTimer reach private state by
        // passing the activity in explicitly.
        private fun setQrCodeExpired(activity: MemberCenterActivity, expired: Boolean) {
            activity.isQrCodeExpired = expired
        }

        private fun setRewardExpired(activity: MemberCenterActivity, expired: Boolean) {
            activity.isRewardExpired = expired
        }

        @JvmName("productAdapterOf")
        private fun getProductAdapter(activity: MemberCenterActivity): ProductAdapter = activity.productAdapter

        private fun getSelectedPosition(activity: MemberCenterActivity): Int = activity.focusIndex

        private fun getController(activity: MemberCenterActivity): MemberProductController = activity.viewModel
        // The intent keys match the literal strings that createIntent writes.
        private const val ENTER_PRODUCT = "productName"
        private const val USER_REWARD_CODE = "userRewardCode"
        private const val PRODUCT_LIST = "productList"

        // Request code of the auto-renew consent page; onActivityResult requests the QR code again
        // when this code returns RESULT_OK.
        private const val REQUEST_CODE_REENEW_PAY_CONFIRM = 10012
        // Builds the page intent. A non-null product list is wrapped in a RelationProductHolder,
        // and when it is omitted, realInit reads no relation products. The pay_finish report reads
        // episodeNo and episodeNum back from this intent.
        fun createIntent(
            productName: String? = "",
            userRewardCode: String? = "",
            productList: List<MyCouponRsp.RelationProduct>? = null,
            episodeNo: String? = "-1",
            episodeNum: Int? = -1
        ): Intent {
            val intent = Intent(appContext(), MemberCenterActivity::class.java)
            intent.putExtra("productName", productName)
            intent.putExtra("userRewardCode", userRewardCode)
            if (productList != null) {
                intent.putExtra("productList", RelationProductHolder(productList))
            }
            intent.putExtra("episodeNo", episodeNo)
            intent.putExtra("episodeNum", episodeNum)
            return intent
        }

        // @JvmOverloads gives Java callers overloads for the default arguments, so they can call
        // it with fewer parameters.
        @JvmOverloads
        fun launch(
            context: Context? = null,
            productName : String? = "",
            userRewardCode: String? = "",
            productList: List<MyCouponRsp.RelationProduct>? = null,
            episodeNo: String? = "-1",
            episodeNum: Int? = -1
        ) {
            startIntent(createIntent(productName, userRewardCode, productList, episodeNo, episodeNum), context)
        }

        /** The starter MainApplicationLike hands to AdManager: the same as launch(context). */
        fun start(context: Context?) = launch(context)
    }
}

