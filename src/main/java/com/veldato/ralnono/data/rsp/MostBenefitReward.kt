/*
 * Holds one best-value coupon offer as returned data, plus a load timestamp that is set locally.
 */
package com.veldato.ralnono.data.rsp

/**
 * 最优超值卡券
 */
data class MostBenefitReward(
    val beginTime: String,
    val benefit: String,
    val discountPrice: String,
    val effectTime: Int,
    val endTime: String,
    val productId: Int,
    val rewardDesc: String,
    val rewardName: String,
    val showEndTime: Int,
    val type: Int,
    val userRewardCode: String,
    val popStyle: String?,
    val rewardId: String?,
    val prizeType: Int?,
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it; it
     * starts at 0.
     */
    var loadElapsedRealtime: Long = 0L
}
