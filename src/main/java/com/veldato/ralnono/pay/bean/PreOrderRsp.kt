/*
 * Pre-order reply carrying a Base64 QR code, order id, expiry and request ids.
 */
package com.veldato.ralnono.pay.bean

data class PreOrderRsp(
    val qrCodeBase64: String,
    val preOrderId: String,
    val expiresIn: Int,
    val productExtId: Long,
    val tvLoginRequestId: String
)
