package com.veldato.ralnono.business.mine.member

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Lifecycle
import common.VipTextConfig
import app.device.appContext
import app.device.isQrCodeDisabled
import app.device.startIntent
import app.reward.RelationProductHolder
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.data.rsp.MyCouponRsp
import com.veldato.ralnono.data.rsp.ProductListRsp
import com.veldato.ralnono.data.rsp.Reward
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.ui.focus.disableFocusBorder
import com.veldato.ui.focus.disableFocusScale
import com.veldato.ui.util.glideBigBackground
import com.veldato.ui.widget.ticker.TickerView
import kotlinx.android.synthetic.main.activity_member_center.*
import java.lang.ref.WeakReference
import kotlin.jvm.JvmOverloads

class MemberCenterActivity : TvBaseActivity() {
    private var currentTabPos: Int = 0
    /******************************页面逻辑缓存 ****************************************/
    private var productName: String = ""
    private var currentProductPos: Int = 0
    /*******************************页面逻辑缓存 ****************************************/
    private var couponCode: String? = null

    private var selectedReward: Reward? = null

    private var isNewUser = false

    private var enterTimeMillis: Long = 0L

    override fun setupListeners() {
        // Left focus never leaves the container. Right is allowed only while the drawer is shown.
        clContainer.setOnFocusSearchListener { focused, direction, next ->
            when (direction) {
                View.FOCUS_LEFT -> return@setOnFocusSearchListener null
                View.FOCUS_RIGHT -> {
                    if (!mTvBcFixShowDrawer.isDrawerShow) null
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

        // The first matching product wins and ends the search with true. return@innerLoop only
        // skips to the next product in the same tab.
        productListRsp.forEachIndexed { index, productListDataItem ->
            val productList = productListDataItem.productList ?: return@forEachIndexed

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
                                // Takes the first reward with isCheck set. This is null when none
                                // is checked.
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
                // Renders the matched tab's list with the match preselected before reporting
                // success.
                renderProductList(productList, proIndex, currentTabPos)
                return true
            }
        }

        // No tab held a matching product, and nothing was selected or rendered.
        return false
    }

    override fun initFocusStyle() {
        super.initFocusStyle()
        // The tab row and product list get no focus scale or border.
        member_center_tab_layout.disableFocusScale()
        member_center_tab_layout.disableFocusBorder()
        recyclerView_product.disableFocusScale()
        recyclerView_product.disableFocusBorder()
    }

    fun handleRewardVisibility(isRewardVisible: Boolean) {
        LogUtils.d("reward_show handleRewardVisibility$isRewardVisible");
        // Hiding the reward view also cancels it, so it does not keep running while gone.
        rewardShowView.visibility = if(!isRewardVisible)View.GONE else View.VISIBLE
        if(!isRewardVisible){
            rewardShowView.cancelView()
        }
    }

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

    companion object {
        /**
         * The product list is added only when non-null, so a receiver can tell "no list" from an
         * empty one. Episode fields default to "-1" and -1.
         */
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

        /**
         * Generates Java overloads for the default arguments so Java callers can omit trailing
         * parameters.
         */
        @JvmOverloads
        fun launch(
            context: Context? = null,
            productName : String? = "",
            userRewardCode: String? = "",
            productList: List<MyCouponRsp.RelationProduct>? = null,
            episodeNo: String? = "-1",
            episodeNum: Int? = -1
        ) {
            // Builds the intent through createIntent, so both entry points put the same extras.
            startIntent(createIntent(productName, userRewardCode, productList, episodeNo, episodeNum), context)
        }
    }

    /**
     * Holds the activity weakly so a queued runnable does not keep a finished activity alive. If
     * it has been collected, run does nothing.
     */
    private class DelayRecycleItemRunnable(
        private val pos: Int, activity: MemberCenterActivity
    ) : Runnable {
        private val activityRef: WeakReference<MemberCenterActivity> = WeakReference(activity)

        override fun run() {
            activityRef.get()?.apply {
                productQrCodeRequesting = false
                // Clears the request flag before the lifecycle check. Below RESUMED nothing is
                // drawn; pendingProductRefresh marks that the product still needs loading.
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    pendingProductRefresh = true
                    return
                }
                LogUtils.d("MemberCenterActivity","it.mMemberCenterController.getProductQrCode,it.currentTabPos :${currentTabPos},it.lastTabPos$lastTabPos")
                // Focus moved on before this ran, so this result is stale. Only the loader is
                // hidden; the new focus position's own run draws its product.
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
                // Stops if pos is no longer within the adapter's data.
                val item = getProductAdapter().data.getOrNull(pos)?:return

                // Prices are in cents. For example, a salePrice of 1990 becomes 19.9 before
                // formatting.
                val nowPayText = getDecimalFormat().format(item.salePrice / 100f)
                // A null crossPrice is shown as 0.
                val useRewardOriginPrice = getDecimalFormat().format((item.crossPrice ?: 0) / 100f)

                val selectReward = getProductAdapter().data.getOrNull(pos)
                LogUtils.d("MemberCenterActivity","DelayRecycleItemRunnable()开始 ")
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



                // Resets the renewal and reward-loading flags for the newly focused product before
                // either payment branch sets up its own state.
                isAutoRenew = false
                isRewardLoading = false
                if(item.autoPay==1){
                    tickerPrice.visibility = View.VISIBLE
                    img_auto_pay.visibility = View.VISIBLE

                    tickerPrice.setPreferredScrollingDirection(TickerView.ScrollingDirection.UP)
                    tickerPrice.setText(nowPayText,true)

                    tvPaySubject.text = VipTextConfig.accountSubject
                    // renewPayIcon 1 shows both icons, 3 shows only Alipay and 2 shows only
                    // WeChat. Any other value hides both.
                    ivAliPay.visibility = if(VipTextConfig.renewPayIcon == 1 || VipTextConfig.renewPayIcon == 3)View.VISIBLE else View.GONE
                    ivWechatPay.visibility = if(VipTextConfig.renewPayIcon == 1 || VipTextConfig.renewPayIcon == 2)View.VISIBLE else View.GONE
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
                            mMemberCenterController.getProductQrCode(item)
                        }
                    } else{
                        // 如果没有任何一个已经点击的二维码商品id是这个商品的话 加载占位二维码
                        ivGetQrCodeTips.visibility = View.VISIBLE
                        ivGetQrCodeTips.setImageResource(R.drawable.icon_mask_qrcode)
                        layout_loading.visibility = View.GONE
                        setRewardEnabled(false)
                        // Reset together with setCurrentProduct(null) whenever no live QR code is
                        // on screen.
                        enterTimeMillis = 0
                        setCurrentProduct(null)
                    }
                }else {
                    tvPaySubject.text = VipTextConfig.defaultAccountSubject
                    bindCurrentProduct(currentFocusItem)
                    // 支付图标控制
                    ivAliPay.visibility = if(VipTextConfig.normalPayIcon == 1 || VipTextConfig.normalPayIcon == 3)View.VISIBLE else View.GONE
                    ivWechatPay.visibility = if(VipTextConfig.normalPayIcon == 1 || VipTextConfig.normalPayIcon == 2)View.VISIBLE else View.GONE
                    if(!isQrCodeDisabled()){
                        ivGetQrCodeTips.visibility = View.GONE
                        mMemberCenterController.getProductQrCode(item)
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


}
