/*
 * Holds the single user reward code sent with a member card request.
 */
package com.veldato.ralnono.data.param

data class UseMemberCardParam(
    val userRewardCode: String
) : BaseParam()
