/*
 * Carries a member card reward's image and code, and isUsed() reports the mutable useFlag, which
 * starts false.
 */
package com.veldato.ralnono.data.rsp

data class MemberCardUseRsp(
    val rewardImage: String?,
    val userRewardCode: String?,
    var useFlag: Boolean = false
) {
    fun isUsed(): Boolean = this.useFlag
}
