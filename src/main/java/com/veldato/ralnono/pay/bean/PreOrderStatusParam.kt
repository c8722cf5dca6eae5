/*
 * Identifies a pre-order by id, with an optional reward code, and inherits channel and version
 * defaults.
 */
package com.veldato.ralnono.pay.bean

data class PreOrderStatusParam(
    val preOrderId: String,
    val rewardCode: String?,
    val extra: String
) : PayBaseParams()
