/*
 * Feedback session data with an id, a Base64 QR code, an expiry and an apply time.
 */
package com.veldato.ralnono.data.rsp

data class FeedbackInfoRsp(
    val feedbackId: String,
    val qrCodeBase64: String,
    val expiresIn: String,
    val preLogId: String,
    val applyTime: Long
)
