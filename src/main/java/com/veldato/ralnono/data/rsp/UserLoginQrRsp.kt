/*
 * Login QR response; all three fields, including the Base64 image, may be null.
 */
package com.veldato.ralnono.data.rsp

data class UserLoginQrRsp(
    val qrCodeBase64: String?,
    val tvLoginRequestId: String?,
    val url: String?
)
