/*
 * Groups a mobile number, openId and accountId into one login info request.
 */
package com.veldato.ralnono.data.param

data class UserLoginInfoParam(
    val mobile: String,
    val openId: String,
    val accountId: String
    ) : BaseParam()
