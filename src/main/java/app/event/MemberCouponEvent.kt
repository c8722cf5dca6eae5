package app.event

import com.veldato.ralnono.data.rsp.ReceiveReward

/**
 * 续费确认页领取到的奖励列表
 */
data class MemberCouponEvent(val coupons: List<ReceiveReward>)
