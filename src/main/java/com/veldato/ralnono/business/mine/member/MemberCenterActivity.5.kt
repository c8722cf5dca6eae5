package com.veldato.ralnono.business.mine.member

import app.adapter.ProductAdapter
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.recyclerview.widget.EnhanceLinearLayoutManager
import bus.EventSubscribe
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.data.rsp.Product
import com.veldato.ralnono.data.rsp.ProductListRsp
import com.veldato.ralnono.data.rsp.ProductListRspItem
import com.veldato.ralnono.data.rsp.ReceiveReward
import com.veldato.ralnono.data.rsp.Reward
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.BoundaryShakeHelper
import com.veldato.ui.widget.ticker.TickerView
import app.event.BeforeRenewLoginEvent
import app.event.MemberCouponEvent
import java.text.DecimalFormat
import app.member.MemberProductController
import org.greenrobot.eventbus.ThreadMode
import app.reward.MineAdViewModel
import app.reward.RewardHelper
import util.TimeHelper

/**
 * 会员中心页面。
 */
class MemberCenterActivity : TvBaseActivity() {

    companion object {
        const val TAG = "MemberCenterActivity"
        private var decimalFormat = DecimalFormat("#.##")
    }

    private var enterTimeMillis: Long = 0
    private var currentProduct: Product? = null
    private var userRewardCode: String? = null
    private var lastPosition: Int = 0
    private var currentTabPos = 0
    private var pendingRunnable: Runnable? = null
    private var pendingRunnable2: DelayRecycleItemRunnable? = null
    private var productList: ProductListRsp? = null
    var currentProductPos: Int = 0
    var currentPosition = 0

    private var hasPendingRefresh = false
    private var isBusy = false
    private var isRefreshing = false

    /**
     * Volatile so reads on any thread see the latest value; only this class writes it.
     */
    @Volatile
    var isRenewing: Boolean = false
        private set

    private val authViewModel: Lazy<EnhanceLinearLayoutManager> = lazy {
        EnhanceLinearLayoutManager(this@MemberCenterActivity)
    }

    private val adViewModelLazy: Lazy<MineAdViewModel> = lazy { MineAdViewModel(this) as MineAdViewModel }
    private val rewardHelper: MineAdViewModel
        get() = adViewModelLazy.value

    private val couponViewModel: Lazy<ProductAdapter> = lazy {
        ProductAdapter(this, itemClick = this::selectProduct)
    }
    private val productAdapter: ProductAdapter
        get() = couponViewModel.value

    private val shakeHelperLazy: Lazy<BoundaryShakeHelper> =
        lazy(LazyThreadSafetyMode.NONE) { BoundaryShakeHelper(this) }
    private val boundaryShakeHelper: BoundaryShakeHelper
        get() = shakeHelperLazy.value
    val layoutManager: EnhanceLinearLayoutManager
        get() = authViewModel.value


    /**
     * 奖励展示视图缩小消失的动画。
     */
    private fun showRewardAnimation() {
        isBusy = true
        val animatorSet = AnimatorSet()
        animatorSet.interpolator = AccelerateInterpolator()
        // Pivot at the logo's horizontal centre and bottom edge, so the view shrinks toward that
        // point.
        rwsAnimator.pivotX = layout_left.x + ivLeftTvbcLogo.width / 2

        rwsAnimator.pivotY = layout_left.y + ivLeftTvbcLogo.height
        animatorSet.playTogether(ObjectAnimator.ofFloat(rwsAnimator, "scaleX", 1f, 0f),
            ObjectAnimator.ofFloat(rwsAnimator, "scaleY", 1f, 0f))
        animatorSet.duration = 800L
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Scale and alpha are restored so the next showing starts at full size.
                rwsAnimator?.run {
                    visibility = View.GONE
                    cancelView()
                    alpha = 1f
                    scaleX = 1f
                    scaleY = 1f
                }
                val curReward = currentRewardOf()
                // The sequence ends when there is no reward, showEndTime isn't 1, or at most 1000
                // ms remain. Otherwise the next reward is shown.
                if (curReward == null || curReward.showEndTime != 1
                    || rwsAnimator.remainingTime <= 1000L
                ) {
                    setBusy(false)
                    currentRewardOf()?.run {
                        tvCoupon.visibility = View.VISIBLE
                        tvCouponUnit.visibility = View.VISIBLE

                        tvCoupon.setPreferredScrollingDirection(TickerView.ScrollingDirection.UP)
                        // discountPrice is in cents, e.g. 1990 is shown as "19.9".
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

    private fun renderProductList(
            list: List<Product>,
            productPos: Int,
            tabPos: Int
    ) {
        productAdapter.data.clear()
        productAdapter.data.addAll(list)
        productAdapter.notifyDataSetChanged()
        productRecyclerView?.scrollToPosition(productPos)

        // Only the latest render's selection runs; one still queued from an earlier render is
        // removed first.
        pendingRunnable?.let { getHandler2().removeCallbacks(it) }
        pendingRunnable =
                Runnable { applyProductSelection(productPos, tabPos) }
        pendingRunnable?.let {
            getHandler2().postDelayed(it, 200)
        }
    }

    /**
     * Stops at the first product in any tab whose rewards hold this code. Only that product's
     * rewards get their check flags changed. Returns false when the code is null, no list is
     * loaded or nothing matches.
     */
    fun locateCoupon(coupon: ReceiveReward): Boolean {
        val rewardCode = coupon.userRewardCode ?: return false

        productList?.let { rsp ->
            rsp.forEachIndexed { tabPos, item ->
                (item.productList ?: emptyList()).forEachIndexed { productPos, product ->
                    val hasReward =
                            (product.rewardList ?: emptyList()).any { it.userRewardCode == rewardCode }
                    if (hasReward) {
                        product.rewardList?.forEach { reward ->
                            reward.check = reward.userRewardCode == rewardCode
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

    private fun syncProductList(rsp: ProductListRsp) {
        RewardHelper.applyRewardCode(rsp, userRewardCode)
    }

    /**
     * 延迟刷新当前商品的二维码.
     */
    private fun refreshItemQRCode(): Boolean {
        // The same position was already scheduled, so nothing is posted again.
        if (currentPosition == lastPosition) {
            return false
        }
        viewModel.setProduct(productAdapter.data.getOrNull(currentPosition))
        LogUtils.d(TAG, "delayRefreshItemQRCode()")
        pendingRunnable2?.let { getHandler2().removeCallbacks(it) }
        pendingRunnable2 = DelayRecycleItemRunnable(currentPosition, this)
        // lastPosition is updated before the post, so repeated calls for one position queue a
        // single refresh.
        lastPosition = currentPosition
        hasPendingRefresh = true
        // Debounced: each call cancels the previous runnable, so only the last position settled on
        // for 700 ms is refreshed.
        return getHandler2().postDelayed(pendingRunnable2!!, 700L)
    }


    private fun markRewardChecked(
        proList: List<ProductListRspItem>,
        rewardCode: String,
        relatedProductId: Long
    ) {
        // Every product with this id, in every tab, gets its resolved reward checked.
        proList.forEach { item ->
            (item.productList ?: emptyList()).forEach { product ->
                if (product.id == relatedProductId) {
                    findRewardForProduct(product, rewardCode)?.check = true
                }
            }
        }
    }


    private fun findProductItem(
        proList: List<ProductListRspItem>,
        rewardCode: String,
        relatedProductId: Long
    ): ProductListRspItem? {
        // Side effect: currentProductPos becomes the product's index within the matched tab. When
        // no tab matches, it keeps its old value and null is returned.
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

    private fun findRewardForProduct(product: Product, rewardCode: String): Reward? =
        resolveReward(product)

    private fun chooseReward(rewardList: MutableList<Reward>?, rewardCode: String): Reward? {
        // A null or empty list yields no reward. If selectReward finds none, the first reward in
        // the list is used instead.
        if (rewardList.isNullOrEmpty()) {
            return null
        }
        // The tab and product are looked up by the first reward's productId.
        val relatedProductId = rewardList.firstOrNull()?.productId
        val tabItem = RewardHelper.findTabItemByProductId(productList, relatedProductId)
        val product =
            tabItem?.productList?.firstOrNull { it.id == relatedProductId }

        return RewardHelper.selectReward(
            product,
            rewardCode,
            tabItem?.mostBenefitReward,
            productList
        ) ?: rewardList.first()
    }

    /**
     * DecimalFormat("#.##") rounds to at most two decimals and drops trailing zeros, e.g. 19.9
     * gives "19.9" and 20.0 gives "20". The suffix checks only match a '.' separator.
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 10011 clears isRenewing before handling success. Request 10012 requests the
        // current product's QR code again, with loading shown.
        if (resultCode == Activity.RESULT_OK && requestCode == 10011) {
            isRenewing = false
            onRenewSuccess()
        } else if (resultCode == Activity.RESULT_OK && requestCode == 10012) {
            viewModel.product?.let {
                layout_loading.visibility = View.VISIBLE
                viewModel.requestProductQrCode(it)
            }
        }
    }

    override fun finish() {
        super.finish()
        // Listeners are cleared once the page is finishing, so later dialog dismissals call
        // nothing back.
        rewardDialog.setDismissListener(null)
        confirmDialog.setDismissListener(null)
        tipsDialog.setDismissListener(null)
    }

    override fun onBackPressed() {
        TimeHelper.setConfigReady(true)
        if (enterTimeMillis != 0L) {
            currentProduct?.let { product ->
                val time = (SystemClock.elapsedRealtime() - this.enterTimeMillis) / 1000
                val salePrice = decimalFormat.format((product.salePrice / 100F).toDouble())
                // Prices are cents divided by 100. A null crossPrice is logged as "0".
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

    @EventSubscribe(threadMode = ThreadMode.MAIN)
    fun onBeforeRenewLogin(event: BeforeRenewLoginEvent) {
        isRefreshing = true
    }

    override fun onDestroy() {
        super.onDestroy()
        MemberProductController.setTvLoginRequestId("")
        rightCountTime.stopTimer()
        viewModel.stopPolling()
    }

    @EventSubscribe(threadMode = ThreadMode.MAIN)
    fun onMemberCenterGetCoupon(event: MemberCouponEvent) {
        // Coupon events are only logged on this page; no dialog is shown.
        LogUtils.i(TAG, "ignore coupon dialog in checkout: coupons=${event.coupons.size}")
    }


}
