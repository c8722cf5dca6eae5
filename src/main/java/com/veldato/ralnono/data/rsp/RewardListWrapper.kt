/*
 * Reward list with return code, message and an HTTP failure flag; productId starts at -1 until
 * set.
 */
package com.veldato.ralnono.data.rsp

data class RewardListWrapper(
    val returnCode: Int?,
    val returnMsg: String?,
    val httpIsFailed: Boolean,
    val rewardList: List<Reward>?
) {
    var productId = -1L
}
