package com.veldato.ralnono.data.param

/**
 * 领取优惠券参数
 * */
data class ReceiveCouponParam(
    val triggerId: Long,
    val activityTypes: List<Int>
): BaseParam()
