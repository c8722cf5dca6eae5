/*
 * Pairs a Long productId with a userRewardCode string; both are required and non-null.
 */
package com.veldato.ralnono.data.param

data class RewardCheckParam(
    val productId: Long,
    val userRewardCode: String,
) : BaseParam()
