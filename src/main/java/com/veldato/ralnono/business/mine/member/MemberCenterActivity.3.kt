package com.veldato.ralnono.business.mine.member

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.base.TvBaseActivity
import com.veldato.ralnono.business.mine.consumption.ConsumptionRecordActivity
import com.veldato.ralnono.data.rsp.MyCouponRsp
import com.veldato.ralnono.data.rsp.Product
import com.veldato.ralnono.data.rsp.ProductListRsp
import com.veldato.ralnono.data.rsp.Reward
import com.veldato.ralnono.data.rsp.UserInfoRsp
import com.veldato.ralnono.widget.LoadingView
import com.veldato.ralnono.widget.RewardItemTagView
import com.veldato.ralnono.widget.RewardShowView
import com.veldato.ralnono.widget.ScaleTextView
import com.veldato.ui.util.glideLoad
import com.veldato.ui.widget.ticker.TickerView
import app.device.isFlagN
import app.device.startIntent
import image.ImageOptions
import app.member.MemberProductController
import app.reward.RewardHelper
import java.text.SimpleDateFormat
import java.util.Date

class MemberCenterActivity : TvBaseActivity() {

    @Volatile
    private var isLoading = false
    private var animating = false
    @Volatile
    private var isRewardRequesting = false
    private var isRewardEnabled = false
    private var userInfo: UserInfoRsp? = null
    private var lastPosition = 0
    private var lastFocusedView: View? = null
    private var userRewardCode: String? = null
    private var isOpenConsumption = false
    private var productListRsp: ProductListRsp? = null

    @SuppressLint("SimpleDateFormat")
    private lateinit var dateFormat: SimpleDateFormat

    /**
     * 展示权益倒计时。
     * @param reward 权益。
     */
    fun showRewardTimer(reward: Reward) {
        val showEndTime = reward.lastEffectTime()

        val rewardName = reward.rewardName

        findViewById<RewardItemTagView>(R.id.tvRightLayout).setTime(showEndTime)

        // Names longer than 7 characters are cut to their first 7. Shorter or empty names are used
        // unchanged.
        if (!rewardName.isNullOrEmpty() && rewardName.length > 7) {
            findViewById<RewardItemTagView>(R.id.tvRightLayout).setLeftText("已选" + rewardName.substring(0, 7))
        } else {
            findViewById<RewardItemTagView>(R.id.tvRightLayout).setLeftText("已选$rewardName")
        }
        findViewById<RewardItemTagView>(R.id.tvRightLayout).setOpenTimer(true)
        findViewById<RewardItemTagView>(R.id.tvRightLayout).startTimer()
        findViewById<RewardItemTagView>(R.id.tvRightLayout).setOnTimeOverCallBack(object :
            RewardItemTagView.OnTimeOverCallBack {
            override fun onTimeOver() {
                ToastUtils.showShort("优惠券已过期")
                // When flag N is set and the QR tip is showing, the QR code is marked expired and
                // the reward for the selected product is refreshed. getOrNull skips this when the
                // selected position is out of range. Otherwise the reward is marked expired, the
                // time text is shown and the pay arrow is hidden.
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

    fun selectProduct(product: Product?) {
        if (product == null) return
        pickReward(product)
        showRewardTicker(product)
    }

    fun updateUserInfo(
        userInfo: UserInfoRsp?,
        isLogin: Boolean,
        needRequestReward: Boolean,
        forceSyncQuery: Boolean
    ) {

        this.userInfo = userInfo
        // Products are refreshed before the login check, so this happens for both logged-in and
        // logged-out users. The third argument is the flag set by setSyncEnabled.
        getViewModel().refreshProducts(
            userRewardCode,
            needRequestReward,
            isLoading,
            forceSyncQuery
        )
        if (!isLogin) {
            findViewById<TextView>(R.id.tv_nick_name).visibility = View.GONE
            findViewById<TextView>(R.id.tv_vip_info).visibility = View.VISIBLE
            findViewById<ScaleTextView>(R.id.tv_check_vip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_vip_info).text = resources.getString(R.string.mine_no_login)
        } else {

            findViewById<TextView>(R.id.tv_nick_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_vip_info).visibility = View.VISIBLE
            findViewById<ScaleTextView>(R.id.tv_check_vip).visibility = View.GONE
            // With a null userInfo, the header, nickname and VIP text keep their earlier contents,
            // though they are still made visible.
            userInfo?.let {
                val ivHead = findViewById<ImageView>(R.id.iv_user_header)
                ivHead.glideLoad(
                    userInfo.headUrl,
                    0,
                    R.mipmap.ic_default_header,
                    ImageOptions.avatarOptions()
                )
                findViewById<TextView>(R.id.tv_nick_name).text = userInfo.nickNameOrMobile()
                findViewById<TextView>(R.id.tv_vip_info).text = if (userInfo.isVip()) {
                    "会员到期时间: " + dateFormat.format(Date(userInfo.vipEffectEndTime))
                } else {
                    resources.getString(R.string.mine_not_charged)
                }
            }
            if (isOpenConsumption) {
                // The flag is cleared before starting the activity, so the record screen opens
                // once per request.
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

    private var relationProducts: List<MyCouponRsp.RelationProduct>? = null
    private var backupRewardCode: String? = null
    private var backupRelationProducts: List<MyCouponRsp.RelationProduct>? = null

    fun loadRewardData(userRewardCode: String?, productList: List<MyCouponRsp.RelationProduct>?) {
        this.userRewardCode = userRewardCode
        relationProducts = productList
        // Backups are kept separately because clearRewardData nulls only the live fields. They are
        // what restoreRewardCode copies back.
        backupRewardCode = userRewardCode
        backupRelationProducts = productList
        // Show loading animation while fetching reward
        findViewById<LoadingView>(R.id.loading_view).visibility = View.VISIBLE
        // Passes false, false, true in the places where updateUserInfo passes needRequestReward,
        // isLoading and forceSyncQuery.
        getViewModel().refreshProducts(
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
        relationProducts = null
        // Clearing also resets the code shared through MemberProductController, not just this
        // screen's copy.
        MemberProductController.defaultRewardCode = null
        userRewardCode = null
    }

    /**
     * 权益码或关联商品为空时，从备份中恢复。
     */
    fun restoreRewardCode() {
        // Only fills gaps. A non-empty live code is kept even if the backup differs. The shared
        // defaultRewardCode is rewritten only when the backup is non-empty.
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
        animating = false
        lastPosition = -1
        lastFocusedView = null
        isRewardRequesting = false
        clearRewardData()
        // This must run after clearRewardData. Restore refills the nulled code and products from
        // the values last given to loadRewardData. In the reverse order the fields would stay
        // cleared.
        restoreRewardCode()
        updateUserInfo(userInfo, true, false, true)
    }

    /**
     * 选择权益。
     */
    fun pickReward(product: Product, mostBenefitReward: Reward? = null): Reward? {
        return RewardHelper.selectReward(product, userRewardCode, mostBenefitReward, productListRsp)
    }

    fun setRewardRequesting(isRequesting: Boolean) {
        isRewardRequesting = isRequesting
    }

    fun setRewardEnabled(enabled: Boolean) {
        isRewardEnabled = enabled
    }

    fun setSyncEnabled(enabled: Boolean) {
        isLoading = enabled
    }


    fun showRewardTicker(product: Product) {
        var newReward: Reward? = null

        // return@forEach only moves on to the next element and does not stop the loop. The
        // newReward == null check is what keeps the first checked reward rather than the last.
        product.rewardList?.forEach {
            if (newReward == null && it.isCheck()) {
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
            // With showEndTime of 1, the countdown layout (type 3) starts only while reward_show
            // is hidden. Any other value uses type 1 with the timer stopped and the right text
            // blanked.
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

                if (!rewardName.isNullOrEmpty() && rewardName.length > 7) {
                    findViewById<RewardItemTagView>(R.id.tvRightLayout).setLeftText("已选" + rewardName.substring(0, 7))
                } else {
                    findViewById<RewardItemTagView>(R.id.tvRightLayout).setLeftText("已选$rewardName")
                }
            }
        } else {
            // With no checked reward, the sale price is shown and tvRightLayout is left as it was.
            findViewById<TickerView>(R.id.tickerView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.tv_reward_time_suffix).visibility = View.VISIBLE
            findViewById<TickerView>(R.id.tickerView).setPreferredScrollingDirection(TickerView.ScrollingDirection.UP)
            findViewById<TickerView>(R.id.tickerView).setText(
                formatPrice(product.salePrice.toFloat() / 100), true
            )
        }
    }
}
