/*
 * Reward check response fields, plus reward code, product id and renew flag that the client sets.
 */
package com.veldato.ralnono.data.rsp

data class RewardCheckResultRsp(
    val discountPrice: String,
    val effectTime: Long,
    val expireFlag: Int,
    val showEndTime: Int
) {
    var userRewardCode = ""
    var productExtId = -1L
    var isRenew = false
}
