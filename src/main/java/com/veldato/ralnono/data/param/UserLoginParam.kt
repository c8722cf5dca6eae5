/*
 * Describes the device and the requested QR code width and height for a login request.
 */
package com.veldato.ralnono.data.param

/**
 * Only model is a var, so it can be reassigned after construction, and callers may omit
 * userRewardCode.
 */
data class UserLoginParam(
    val brand: String,
    val deviceNo: String,
    var model: String,
    val versionId: String,
    val mac: String,
    val qrCodeWidth: Int,
    val qrCodeHeight: Int,
    public val userRewardCode: String = ""
) : BaseParam()
