/*
 * Carries a single authcode string returned in a response.
 */
package com.veldato.ralnono.data.rsp

data class UserAuthcodeRsp(
    val authcode: String
)
