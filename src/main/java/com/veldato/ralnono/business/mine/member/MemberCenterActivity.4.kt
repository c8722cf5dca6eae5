package com.veldato.ralnono.business.mine.member

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.data.rsp.MyCouponRsp
import com.veldato.ralnono.data.rsp.ProductListRsp
import com.veldato.ralnono.data.rsp.Reward
import com.veldato.ralnono.login.AuthUtil
import com.veldato.ralnono.widget.RewardItemTagView
import com.veldato.ui.widget.ticker.TickerView
import kotlinx.coroutines.launch
import app.device.dpToPx

class MemberCenterActivity : TvBaseActivity() {

    private var productList: ProductListRsp? = null

    private var productName: String? = null //优惠券包含的商品名称

    private var currentTabPos = 0
    private var currentProductPos = 0
    private var selectedReward: Reward? = null

    private var userRewardCode: String? = null //权益id
    private var relationProducts: List<MyCouponRsp.RelationProduct>? = null //权益关联商品集合


    /**
     * Volatile so a write on one thread is seen by reads on another.
     */
    @Volatile
    private var animating: Boolean = false

    /**
     *显示权益模式
     */
    fun showBenefitList() {
        // Returns silently, with no stage report, until productList has been loaded.
        val productListRsp = productList ?: return

        if (productListRsp.isEmpty()) {
            reportProductStage("showListByBenefit_empty_response", productListRsp)
            return
        }
        reportProductStage("showListByBenefit_start", productListRsp)
        // Cleared first so each branch below sets its own selection. The fallback branch may leave
        // it null.
        selectedReward = null
        //从登录界面
        val targetProductId = viewModel.getTargetProductId()
        // Selection priority is: the login target product, then relation products, then the
        // external reward code, then findAndSelectProduct, then the first checked reward, then the
        // first product, then the empty state. Each branch returns once it renders.
        if (targetProductId > 0) {
            if (viewModel.getUserRewardCode().isNotEmpty())
                userRewardCode = viewModel.getUserRewardCode()

            //优先选中登录跳转的商品
            val loginProductId = viewModel.getTargetProductId()
            markRewardChecked(productListRsp, userRewardCode, loginProductId)
            val productItem = findProductItem(productListRsp, userRewardCode, loginProductId)
            val products = productItem?.productList
            if (productItem != null && products != null) {
                val tabPosition = productListRsp.indexOf(productItem)
                if (tabPosition != -1) {
                    currentTabPos = tabPosition

                    // currentProductPos is not reset here, so the previous position is reused.
                    // getOrNull gives null when it is out of range for this tab; the list is then
                    // rendered without selecting a product.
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
            // No relation product matched, so it is cleared and later calls skip this branch.
            relationProducts = null//未找到，重置
        }


        //优三方
        val externalRewardCode = userRewardCode?.takeIf { it.isNotEmpty() }
        // The external reward code is matched only when no coupon product name is set.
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

        if (findAndSelectProduct(productListRsp)) return

        // Lazily flattens every tab into (tab index, product index, product) and stops at the
        // first product that already has a checked reward.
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

        if (firstProductEntry != null) {
            val product = firstProductEntry.third
            selectProduct(product)
            selectedReward = product.rewardList?.firstOrNull { it.isCheck }
            currentTabPos = firstProductEntry.first
            currentProductPos = firstProductEntry.second
            // With no checked reward on the fallback product, the reward area is hidden instead of
            // updated.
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
        reportProductStage("showListByBenefit_empty", productListRsp)
        showEmptyState()
    }

    fun bindRewardHolder(viewHolder: RecyclerView.ViewHolder, rewardList: List<Reward>?) {
        if (rewardList.isNullOrEmpty()) return
        var find = false
        for (i in rewardList.indices) {
            if (rewardList[i].isCheck) {
                // discountPrice is divided by 100 before formatting. For example, 1990 becomes
                // 19.9.
                val price = formatPrice(rewardList[i].discountPrice.toFloat() / 100)
                val rewardName = rewardList[i].rewardName
                if (rewardName.isNullOrEmpty().not()) {
                    // Names longer than 10 characters are cut to their first 10 characters, with
                    // no ellipsis.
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
            // Marks the preferred reward as checked in the shared list and binds again, so the
            // second pass takes the checked branch above.
            chooseReward(rewardList, userRewardCode)?.isCheck = true
            bindRewardHolder(viewHolder, rewardList)
        }
    }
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
                        // Each retry launches a new coroutine that shows loading again and repeats
                        // the whole request.
                        loadAuthInfo()
                    }
                }
        }
    }


    fun showRewardTag(reward: Reward?) {
        // The tag is made visible and animated even when reward is null. Only the layout type and
        // timer depend on it.
        findViewById<RewardItemTagView>(R.id.reward_item_tag).visibility = View.VISIBLE
        if (reward != null) {
            if (reward.showEndTime == 1) {
                findViewById<RewardItemTagView>(R.id.reward_item_tag).setShowLayoutType(3)
            } else {
                findViewById<RewardItemTagView>(R.id.reward_item_tag).setShowLayoutType(1)
            }
            showRewardTimer(reward)
        }
        // The tag starts 73dp above its place and slides down to 0 while fading from 0 to 1, over
        // 800ms with acceleration.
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
                // Snaps to the final position in case the last animated frame did not land exactly
                // on 0.
                findViewById<RewardItemTagView>(R.id.reward_item_tag).translationY = 0f
                // The flag is cleared only here, on end. onAnimationCancel leaves it unchanged.
                animating = false
                val reward = selectedReward
                if (reward != null) {
                    findViewById<TickerView>(R.id.tv_reward_price).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_header_first_amount).visibility = View.VISIBLE
                    findViewById<TickerView>(R.id.tv_reward_price).setPreferredScrollingDirection(TickerView.ScrollingDirection.UP)
                    // selectedReward is read when the animation ends, not when showRewardTag was
                    // called. If the selection changed meanwhile, the newer reward's price is
                    // shown, and nothing is shown if it was cleared.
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
}
