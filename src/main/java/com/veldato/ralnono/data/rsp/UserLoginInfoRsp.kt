/*
 * Login response holding tokens and profile fields on top of BaseRsp; the login and VIP checks
 * each treat only the value 1 as true.
 */
package com.veldato.ralnono.data.rsp

data class UserLoginInfoRsp(
    val accessToken: String,
    val refreshToken: String,
    val accountId: String,
    val nickname: String,
    val headUrl: String,
    val loginStatus: Int,
    val vip: Int
) : BaseRsp() {

    fun isLogin(): Boolean = loginStatus == 1

    fun isVip(): Boolean = vip == 1

    override fun toString(): String {
        // Leaves out both tokens; updateTime is inherited from BaseRsp.
        return "UserLoginInfoRsp(updateTime=$updateTime, accountId='$accountId', nickname='$nickname', headUrl='$headUrl', loginStatus=$loginStatus, vip=$vip)"
    }

}
