/*
 * Holds channel, mobile and validation code, without extending BaseParam.
 */
package com.veldato.ralnono.data.param

data class PhoneCodeLoginParam(
    val channelId: String,
    val mobile: String,
    val validationCode: String,
    val userRewardCode: String
)
