/*
 * Pairs a refresh token and reward code, without extending BaseParam.
 */
package com.veldato.ralnono.data.param

data class OneClickLoginParam(
    val refreshToken: String,
    val userRewardCode: String,
)
