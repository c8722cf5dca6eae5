/*
 * Login result pairing a non-null Oauth value with a status and request id.
 */
package com.veldato.ralnono.data.rsp

data class UserLoginResultRsp(
    val oauth: Oauth,
    val status: Int,
    val tvLoginRequestId: String
)
