package com.veldato.ralnono.data.rsp

import android.os.Parcelable
import com.veldato.ralnono.business.login.LoginType
import kotlinx.parcelize.Parcelize

/**
 * @param accessToken 访问令牌
 * @param expiresIn 过期时间
 * @param refreshToken 刷新令牌
 * @param tokenType 授权类型
 * @param productId 产品id
 * @param apkShowPopup 登录后apk弹窗标识
 * */
@Parcelize
data class Oauth(
    val accessToken: String,
    val expiresIn: Int,
    val refreshToken: String,
    val tokenType: String,
    val productId: Long? = -1L,
    val apkShowPopup: Int,
    val userRewardCode: String? = "",
    val loginShowPopup: Boolean? = false,
    val transferFlag: Int?,
    @Transient
    var loginType: LoginType? = null
) : Parcelable
