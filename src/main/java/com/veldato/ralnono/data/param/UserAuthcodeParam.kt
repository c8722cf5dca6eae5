/*
 * Holds only the mobile number sent with an auth code request.
 */
package com.veldato.ralnono.data.param

data class UserAuthcodeParam(
    val mobile: String
    ) : BaseParam()
