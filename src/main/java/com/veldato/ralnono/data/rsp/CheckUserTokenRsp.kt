/*
 * Server verdict on a user token, with an accompanying message.
 */
package com.veldato.ralnono.data.rsp

data class CheckUserTokenRsp(
    val checkResult: Boolean,
    val message: String
)
