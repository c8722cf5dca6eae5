/*
 * Holds a user's account, profile and membership fields, turning the numeric order type and vip
 * flag into a label and a Boolean.
 */
package com.veldato.ralnono.data.rsp

data class UserInfoRsp(
    var accountId: String,
    var beginTime: String?,
    var vipEffectEndTime: Long,
    var updateTime: String?,
    var mobile: String?,
    var nickName: String?,
    var userName: String,
    var headUrl: String,
    var vip: Int,
    var vipStatus: Int,
    var h5QrCodeBase64: String?,
    var orderType: Int = -1
) {
/**
 * For example, orderType 5 gives the quarterly renewal label, while the default -1 gives the plain
 * label.
 */
fun getSubscribeType(): String =
    when (orderType) {
        4 -> "连续包月会员"
        5 -> "连续包季会员"
        6 -> "连续包年会员"
        else -> "会员"
    }

    val vipStatusEnum: VipStatus?
        get() = VipStatus.fromInt(vipStatus)

    val isVip: Boolean
        get() = vip == 1

    fun nickNameOrMobile(): String? {
        // An empty nickname also falls back to mobile, which may itself be null.
        return if (nickName.isNullOrEmpty()) {
            mobile
        } else {
            nickName
        }
    }
}
