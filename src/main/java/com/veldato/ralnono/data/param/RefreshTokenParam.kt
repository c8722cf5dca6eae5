/*
 * Immutable data class holding one non-null refresh token string, extending BaseParam.
 */
package com.veldato.ralnono.data.param

data class RefreshTokenParam(
    val refreshToken : String
) : BaseParam()
