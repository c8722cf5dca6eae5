/*
 * Routes a received reward list according to the activity it arrives on. A null list is ignored.
 * Any other list, even an empty one, first posts RewardUpdatedEvent. The member center page stops
 * there, and the renew-pay confirmation page gets the whole list as a MemberCouponEvent. Every
 * other page ends in showRewardDialogs with the full list.
 */
package com.veldato.ralnono.base

import com.veldato.common.utils.EventBusUtils
import com.veldato.ralnono.business.mine.coupon.MyCouponActivity
import com.veldato.ralnono.business.mine.member.MemberCenterActivity
import com.veldato.ralnono.business.mine.member.RenewPayConfirmActivity
import com.veldato.ralnono.data.rsp.ReceiveReward
import app.event.MemberCouponEvent
import event.RewardUpdatedEvent

/**
 * 奖励列表处理器
 * 处理奖励列表逻辑
 */
internal class RewardListHandler(
    private val activity: TvBaseActivity
) : Function1<List<ReceiveReward>?, Unit> {
    override fun invoke(rewards: List<ReceiveReward>?) {
        // A null list returns before any event is posted.
        rewards ?: return

        EventBusUtils.eventbusPost(RewardUpdatedEvent())

        val typeTwoRewards = rewards.filter { it.type == 2 }
        val coupons = rewards.filter { it.type == 1 }

        when {
            // The member center page gets only the RewardUpdatedEvent, and no reward dialogs are
            // shown there.
            this.activity is MemberCenterActivity -> return
            this.activity is RenewPayConfirmActivity -> {
                // 续费确认页面 - 通过EventBus广播奖励列表
                EventBusUtils.eventbusPost(MemberCouponEvent(rewards))
                return
            }
            this.activity is MyCouponActivity -> {
                // 重新刷新优惠券列表
                if (coupons.isNotEmpty()) {
                    // Smart cast to MyCouponActivity; the reload runs only when at least one type
                    // 1 coupon arrived, and the reward dialogs below still follow it.
                    this.activity.refresh()
                }
            }
        }
        // 弹出奖励框
        this.activity.showRewardDialogs(rewards)
    }
}
