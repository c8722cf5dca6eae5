/*
 * Response holding one non-null QR code string for login.
 */
package com.veldato.ralnono.data.rsp

data class UserWXLoginQrcodeRsp(
    val qrCode: String
)
