package com.veldato.ralnono.data.rsp

//再次购买信息
data class RenewResultRsp(
    val orderId: Long?,//订单id
    val orderNo: String,//订单编号
    val productName: String?,//产品名称
    val vipEffectEndTime: Long,//vip有效期
    val closeFlag: Boolean,
)
