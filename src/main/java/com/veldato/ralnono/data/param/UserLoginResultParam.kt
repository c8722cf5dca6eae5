/*
 * Identifies a TV login request with client and terminal fields; showPopup is 1 when not passed.
 */
package com.veldato.ralnono.data.param

data class UserLoginResultParam(
    val tvLoginRequestId: String,
    val clientType: String,
    val dnum: String,
    val termUnitParam: String,
    val showPopup: Int = 1
) : BaseParam()
