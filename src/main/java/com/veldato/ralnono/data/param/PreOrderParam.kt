/*
 * Carries pre-order request fields, including device identity and QR code size; tvLoginRequestId
 * may be null, and showPopup defaults to 1.
 */
package com.veldato.ralnono.data.param

data class PreOrderParam(
    val brand: String,
    val deviceNo: String,
    val mac: String,
    val model: String,
    val productExtId: Long,
    val source: Int,
    val versionId: String,
    val termUnitParam: String,
    val qrCodeWidth: Int,
    val qrCodeHeight: Int,
    val rewardCode: String,
    val tvLoginRequestId: String?,
    val showPopup: Int = 1
): BaseParam()
