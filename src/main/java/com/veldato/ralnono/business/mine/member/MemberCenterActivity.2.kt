package com.veldato.ralnono.business.mine.member

import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.data.rsp.MyCouponRsp
import com.veldato.ralnono.data.rsp.ProductListRsp
import com.veldato.ralnono.data.rsp.ReceiveReward
import com.veldato.ralnono.data.rsp.RewardCheckResultRsp
import com.veldato.ralnono.data.rsp.RewardListWrapper
import com.veldato.ralnono.data.rsp.UserVipStatusRsp
import com.veldato.ralnono.data.rsp.findRewardByIdAndUserRewardCode
import com.veldato.ralnono.pay.bean.PreOrderRsp
import com.veldato.ralnono.widget.LoadingView
import com.veldato.ralnono.widget.MemberCenterTabView
import com.veldato.ralnono.widget.RewardItemTagView
import com.veldato.ralnono.widget.ScaleTextView
import com.veldato.ralnono.widget.rc.SimpleRcImageView
import com.veldato.tvlog.LogDataUtil
import com.veldato.tvlog.MddLogApi
import com.veldato.tvlog.PlyaerSPUtils
import com.veldato.ui.focus.disableFocusBorder
import com.veldato.ui.focus.disableFocusScale
import com.veldato.ui.recyclerview.FocusAtFrontRecyclerView
import com.veldato.ui.recyclerview.OffsetDecoration
import com.veldato.ui.recyclerview.VOnAdapterListener
import com.veldato.ui.tvlayout.TvConstraintLayout
import com.veldato.ui.tvlayout.TvLinearLayout
import com.veldato.ui.util.animScaleByViewHasFocus
import com.veldato.ui.util.glideLoad
import com.veldato.ui.widget.ticker.TickerView
import app.device.ApkConfig
import app.device.currentAccountId
import app.device.dpToPx
import app.device.isFlagN
import app.member.MemberProductController
import app.reward.RelationProductHolder
import app.user.UserInfoManager

class MemberCenterActivity : TvBaseActivity() {

    companion object {
        private const val TAG = "MemberCenterActivity"
        private const val ENTER_PRODUCT = "productName"
        private const val USER_REWARD_CODE = "userRewardCode"
        private const val PRODUCT_LIST = "productList"

        /**
         * Request code for the renewal consent page, launched from both product and tab clicks.
         */
        private const val REQUEST_CODE_REENEW_PAY_CONFIRM = 10012
    }

    private var relationProducts: List<MyCouponRsp.RelationProduct>? = null
    @Volatile
    var animating: Boolean = false
    private var couponCode: String? = null
    private var initialProductList: List<MyCouponRsp.RelationProduct>? = null
    private var productName: String? = null
    private var userRewardCode: String? = null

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

        // The reward code is saved before any product or reward request is made.
        MemberProductController.saveRewardCode(userRewardCode)
        // as? yields null when the extra is missing or of another type, leaving the product lists
        // null.
        val productList = (intent.getSerializableExtra(PRODUCT_LIST) as? RelationProductHolder)?.productList
        relationProducts = productList
        couponCode = userRewardCode
        initialProductList = productList
        findViewById<TickerView>(R.id.tv_won).apply {
            setCustomFont(R.font.customfont_won)
        }
        val vLeftBg = findViewById<TvConstraintLayout>(R.id.slRootView)
        disableFocusBorder(vLeftBg)
        val mTabView = findViewById<MemberCenterTabView>(R.id.member_center_tab_layout).apply {
            disableFocusScale(this)
        }

        viewModel.setProductListCallback(object : MemberProductController.ProductListCallBack {
            override fun onRewardListLoaded(wrapper: RewardListWrapper) {
                LogUtils.d(TAG, "onSuccessProductRewardList() 优惠券列表加载成功 ")

                this@MemberCenterActivity.productList?.let { productList ->
                    if (productList.isEmpty()) return

                    for (relationProduct in productList) {

                        val products = relationProduct.productList
                        if (products.isNullOrEmpty()) continue

                        for (product in products) {
                            if (product.id != wrapper.productId) continue

                            // 清空原有数据
                            product.rewardList?.clear()

                            // 添加新的数据
                            wrapper.rewardList.let {
                                if (!it.isNullOrEmpty()) {
                                    product.rewardList?.addAll(it)
                                }

                            }

                            // 更新 UI 显示
                            for (index in productAdapter.data.indices) {
                                if (productAdapter.data[index].id == wrapper.productId) {
                                    productAdapter.data[index] = product
                                    productAdapter.notifyItemChanged(index)
                                    LogUtils.d(TAG, "onSuccessProductRewardList() 准备刷新二维码 ")
                                    // This flag is set only by a click that arrived while a QR
                                    // code was loading. It is consumed here once, so that click's
                                    // QR request runs after the fresh rewards are in place.
                                    if (_delayRefreshItemQRCode) {
                                        _delayRefreshItemQRCode = false
                                        LogUtils.d(TAG, "onSuccessProductRewardList() delayRefreshItemQRCode call")
                                        // -1 is the same reset the tab focus handler does before
                                        // calling refreshQrCode.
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
                                    // Only the first adapter row with this id is updated and
                                    // refreshed.
                                    return

                                }


                            }
                            // Stops after the first product whose id matches, even when no adapter
                            // row showed it, so later tabs with the same product id keep their old
                            // rewards.
                            return


                        }

                    }
                }

            }

            override fun onRewardListFailed(message: String) {
                ToastUtils.showShort(message)
            }

            // The tabs are dropped and the adapter is emptied, so later clicks find no product at
            // focusIndex and return early.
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
                // productList must be set before bindTabs and before any tab focus, because both
                // the tab handler and the reward callback read it.
                this@MemberCenterActivity.productList = tabs
                bindTabs(tabs)
                showContentViews()
            }
        }
        )
        viewModel.setRewardCheckCallback(object : MemberProductController.RewardCheckCallback {
            override fun onRewardChecked(result: RewardCheckResultRsp) {
                // The check result only touches the product at focusIndex. A reward not found
                // there is ignored.
                productAdapter.data.getOrNull(focusIndex)?.let { selectProduct ->
                    selectProduct.findRewardByIdAndUserRewardCode(
                        result.productExtId,
                        result.userRewardCode,
                    )?.run {
                        // effectTime is in seconds and effectTimestamp is in wall-clock
                        // milliseconds. Example: an effectTime of 300 gives now + 300,000 ms.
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
                // Rewards are disabled before the product check, so even a response for a product
                // that lost focus turns them off.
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
                    glideLoad(preOrderRsp.qrCodeBase64)
                }
                // The QR image is already shown above, so an out-of-range focusIndex leaves the
                // code visible without reward or product details.
                val selectProduct = productAdapter.data.getOrNull(focusIndex) ?: return

                updateProductReward(selectProduct)

                // A lastQrTime of 0 means no QR code has been shown on this page yet, so there is
                // no stay time to report. Example: 12,500 ms since the last code gives a remain of
                // 12 seconds.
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

                // elapsedRealtime is monotonic, so wall-clock changes cannot make the next stay
                // time negative.
                lastQrTime = SystemClock.elapsedRealtime()

                // 显示商品二维码
                showProductQr(selectProduct)
            }

            override fun onQrCodeFailed(
                message: String,
                code: Int?,
            ) {
                setRewardEnabled(false)
                findViewById<LoadingView>(R.id.layout_loading).visibility = View.GONE
                findViewById<TextView>(R.id.tipsNoScan).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_big_qr_code).visibility = View.INVISIBLE
                ToastUtils.showShort("$message:$code")
                // Code 4001 also closes the page after the toast.
                if (code?.equals(4001) == true) onBackPressed()
            }

            // Showing tipsNoScan makes the next click on a product request a new code.
            override fun onQrCodeExpired(message: String) {
                setRewardEnabled(false)
                isQrFailedState = true
                findViewById<TextView>(R.id.tipsNoScan).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_big_qr_code).visibility = View.INVISIBLE
            }
        }
        )
        viewModel.setPollingCallback(object : MemberProductController.PollingCallback {
            override fun onPollingSucceeded(result: UserVipStatusRsp) {
                getUserInfo()?.let {
                    LogUtils.d(TAG, "会员中心商品结果查询成功:${result.vipEffectEndTime}:${it.vipEffectEndTime}")
                    // Payment counts as done only when the polled end time differs from the cached
                    // one and closeFlag is true. Without cached user info, nothing happens.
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
                                        // The discounted price is logged when a checked reward has
                                        // one. Otherwise salePrice is logged. Both are in cents.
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
                        // Polling stops before the user info is updated, so no second success can
                        // fire the payment event or toast again.
                        viewModel.stopPolling()
                        // accountId goes positionally into the first parameter of copy. The VIP
                        // fields are taken from the poll result.
                        val userInfoRsp = it.copy(
                            result.accountId,
                            vipEffectEndTime = result.vipEffectEndTime,
                            vip = result.vip,
                            vipStatus = result.vipStatus,
                        )
                        UserInfoManager.updateUserInfo(userInfoRsp)
                        PlyaerSPUtils.putString(
                            "UUID",
                            currentAccountId(),
                        )

                        // dismissAllowingStateLoss avoids an IllegalStateException if the activity
                        // state is already saved.
                        if (paySuccessDialog.isVisible) {
                            paySuccessDialog.dismissAllowingStateLoss()
                        }

                        // The ad dialog opens only for alertConfig "1" and only when it is not
                        // already showing. In every other case the page closes.
                        if (!adDialog.isVisible && TextUtils.equals(result.alertConfig, "1")) {
                            adDialog.setClickCallback(MemberCenterVipStatusCallback(result, this@MemberCenterActivity)).showWithImage(supportFragmentManager, result.adMaterialUrl, result.alertUrl)
                        } else {
                            onBackPressed()
                        }
                    }
                }
            }

            override fun onPollingFailed(
                message: String,
                code: Int,
            ) {
            }
        }
        )
        findViewById<FocusAtFrontRecyclerView>(R.id.productRecyclerView).adapter = productAdapter
        findViewById<FocusAtFrontRecyclerView>(R.id.productRecyclerView).layoutManager = layoutManager
        //设置商品列表间隔
        val offsetDecoration = OffsetDecoration()
        // dp values are converted to pixels so the spacing scales with screen density.
        offsetDecoration.addOffsetForType(
            OffsetDecoration.Offset(0, dpToPx(28), dpToPx(4))
        )
        findViewById<FocusAtFrontRecyclerView>(R.id.productRecyclerView).addItemDecoration(offsetDecoration)

        productAdapter.setAdapterListener(object : VOnAdapterListener {
            override fun onItemClicked(
                adapterViewHolder: RecyclerView.ViewHolder,
                view: View,
            ) {
                // Clicks act on the product at focusIndex, not on the clicked holder's position.
                val selectProduct = productAdapter.data.getOrNull(focusIndex) ?: return
                // The renewal consent page opens once per product id for the life of this
                // activity. A repeat click on the same product falls through to the QR logic.
                if (selectProduct.autoPay == 1 && !mAutoPayProductIds.contains(selectProduct.id)) {
                    mAutoPayProductIds.add(selectProduct.id)
                    RenewPayConfirmActivity.launch(
                        this@MemberCenterActivity,
                        selectProduct.id,
                        REQUEST_CODE_REENEW_PAY_CONFIRM, // 自动续款同意书弹窗,
                        true,
                        !isRenewing
                    )
                    return
                }

                // While a QR code is loading, a click refreshes the product's rewards and defers
                // the QR request to onRewardListLoaded.
                if (isLoadingQr) {
                    isLoadingQr = false
                    _delayRefreshItemQRCode = true
                    findViewById<LoadingView>(R.id.layout_loading).visibility = View.VISIBLE
                    viewModel.refreshProductReward(productId = selectProduct.id)
                    return
                }

                // A new QR code is requested when the no-scan tip is showing (failed or expired
                // code) or when isRewardShown is set.
                if (findViewById<TextView>(R.id.tipsNoScan).visibility == View.VISIBLE || isRewardShown) {
                    if (selectProduct.rewardList.isNullOrEmpty()) findViewById<RewardItemTagView>(
                        R.id.vRewardOrPrice,
                    ).visibility = View.GONE
                    findViewById<LoadingView>(R.id.layout_loading).visibility = View.VISIBLE
                    // 请求商品二维码
                    viewModel.requestProductQrCode(selectProduct)
                }
                // On isFlagN devices, a visible get-code tip also triggers a request. This can run
                // on top of the block above, giving two requests for one click.
                if (isFlagN()) {
                    if (findViewById<ImageView>(R.id.ivGetQrCodeTips).visibility == View.VISIBLE) {
                        findViewById<LoadingView>(R.id.layout_loading).visibility = View.VISIBLE
                        viewModel.requestProductQrCode(selectProduct)
                    }
                }
            }

            override fun onItemFocusChange(
                adapterViewHolder: RecyclerView.ViewHolder,
                focusView: View,
                hasFocus: Boolean,
            ) {
                // A negative position means the holder is not bound to an item, so there is
                // nothing to update.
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

                    // The unfocused state uses uncheckMaterialUrl, a different picture from the
                    // focused piconeMaterialUrl.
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
        findViewById<ScaleTextView>(R.id.iv_return).setOnClickListener { view -> onBackClick(view) }
        findViewById<TextView>(R.id.tv_btr).setOnClickListener { view -> onVipInfoClick(view) }
        findViewById<TextView>(R.id.tv_recharge).setOnClickListener { view-> onRechargeClick(view) }
        findViewById<TextView>(R.id.wechat_code).setOnClickListener { view -> onServiceClick(view) }
        findViewById<TextView>(R.id.tvRed).setOnClickListener { view -> onHelpClick(view) }
        mTabView.setOnTabViewFocusListener(object : MemberCenterTabView.OnTabViewFocusListener {

            override fun onTabViewClick(
                isFocus: Boolean,
                position: Int,
                view: View,
            ) {
                // Same flow as a product click, applied to the product at focusIndex.
                val selectProduct = productAdapter.data.getOrNull(focusIndex) ?: return
                if (selectProduct.autoPay == 1 && !mAutoPayProductIds.contains(selectProduct.id)) {
                    mAutoPayProductIds.add(selectProduct.id)
                    RenewPayConfirmActivity.launch(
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

            override fun onTabViewFocusChange(
                isFocus: Boolean,
                position: Int,
                view: View,
            ) {
                if (isFocus) {
                    itemFocusPosition = -1 // 重置焦点位置
                    tabIndex = position
                    // The tab event is logged even when the tab has no products. A missing tab
                    // logs the string "null".
                    productList?.let { tabList ->
                        MddLogApi.eventDot(
                            MainApplicationLike.application(),
                            "vip_page",
                            "vip_page_tab_click",
                            LogDataUtil.getStr(tabList.getOrNull(position)?.id.toString()),
                            LogDataUtil.defaultValue(),
                        )
                        // The adapter data is replaced only when the tab has a product list.
                        // Otherwise the previous tab's products stay visible.
                        tabList.getOrNull(position)?.productList?.let { products ->
                            productAdapter.data.clear()
                            productAdapter.data.addAll(products)
                            productAdapter.notifyDataSetChanged()
                            // Focus resets to the first product of the new tab before its QR code
                            // is requested.
                            focusIndex = 0
                            refreshQrCode()
                        }
                    }
                }
            }
        }
        )

        // The loading view stays visible until a product list or QR callback hides it.
        findViewById<LoadingView>(R.id.layout_loading).visibility = View.VISIBLE
        UserInfoManager.apply {
            refreshLoginState(loadUserInfo(), isLoggedIn(), true)
        }

        // The helpers start last, after every controller callback is registered.
        dialogHelper.start()
        rewardHelper.start()
    }

}
