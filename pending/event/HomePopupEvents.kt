package event

import com.veldato.ralnono.data.rsp.ReceiveReward
import com.veldato.ralnono.data.rsp.RecommendMsgRsp

/** 领到的优惠券，首页延后弹出 */
data class GetCouponEvent(val coupon: List<ReceiveReward>)

/** 收到的消息提醒，首页延后弹出 */
data class GetMsgEvent(val msg: List<RecommendMsgRsp>)
