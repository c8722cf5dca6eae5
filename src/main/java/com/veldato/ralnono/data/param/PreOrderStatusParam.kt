package com.veldato.ralnono.data.param

/**
 * 二维码订单状态查询参数
 * */
data class PreOrderStatusParam(
    val preOrderId: String
) : BaseParam()
