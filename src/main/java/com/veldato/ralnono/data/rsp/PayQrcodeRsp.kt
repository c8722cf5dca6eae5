/*
 * Immutable response holding a single qrCode string; equality compares that string.
 */
package com.veldato.ralnono.data.rsp

data class PayQrcodeRsp(
    val qrCode: String,
)
