/*
 * One consumption order record; orderStatuesDesc is the only field allowed to be null.
 */
package com.veldato.ralnono.data.rsp

data class ConsumeRecord(
    val beginTime: String,
    val createTime: String,
    val endTime: String,
    val orderFee: Int,
    val orderNo: String,
    val orderType: Int,
    val productId: String,
    val productName: String,
    val status: Int,
    val showName: String,
    val orderStatuesDesc: String?
)
