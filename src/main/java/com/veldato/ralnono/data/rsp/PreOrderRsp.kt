/*
 * Immutable response holding a pre-order's identifiers, QR code string and expiry value.
 */
package com.veldato.ralnono.data.rsp

data class PreOrderRsp(
    val qrCodeBase64: String,
    val preOrderId: String,
    val expiresIn: Int,
    val productExtId: Int,
    val tvLoginRequestId: String
)
