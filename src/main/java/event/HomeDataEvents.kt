package event

import com.veldato.ralnono.data.rsp.ReceiveReward
import com.veldato.ralnono.data.rsp.ScheduleRsp

/** 领到的优惠券，首页延后弹出 */
data class GetCouponEvent(val coupon: List<ReceiveReward>)

/** 预约或取消预约的结果，预约栏目据此更新按钮 */
data class ReservationEvent(val data: ScheduleRsp)
