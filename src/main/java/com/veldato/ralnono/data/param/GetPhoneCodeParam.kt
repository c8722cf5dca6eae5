/*
 * Request parameters for a mobile number; unlike the other parameter classes here, it does not
 * extend BaseParam.
 */
package com.veldato.ralnono.data.param

data class GetPhoneCodeParam(
    val mobile: String,
)
