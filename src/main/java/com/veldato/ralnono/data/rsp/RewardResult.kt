/*
 * Immutable holder of one reward's code, name, image, time fields and show settings; only
 * rewardDesc is nullable.
 */
package com.veldato.ralnono.data.rsp

data class RewardResult(
    val beginTime: String,
    val directUrl: String,
    val effectTime: Int,
    val endTime: String,
    val rewardCode: String,
    val rewardDesc: String?,
    val rewardImage: String,
    val rewardName: String,
    val showEndTime: Int,
    val showExpire: Int
)
