/*
 * Immutable value carrying a pre-order's fields; generated equals, hashCode and copy cover all
 * thirteen properties, so adding one changes equality.
 */
package com.veldato.ralnono.data.rsp

data class PreOrderStatusRsp(
    val createTime: String,
    val orderFee: Int,
    val orderNo: String,
    val ottChannelId: String,
    val preOrderId: String,
    val preOrderStatus: Int,
    val productDesc: String,
    val productExtId: Long,
    val productName: String,
    val quantity: Int,
    val status: Int,
    val totalDiscount: Int,
    val totalPrice: Int,
)
