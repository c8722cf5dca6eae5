/*
 * Request body for ad configuration. accountId is read from stored user info at construction and
 * becomes "" when none is stored.
 */
package com.veldato.ralnono.data.param

import app.user.UserInfoManager

data class AdConfigParam(
    val videoId: String?,
    val episodeNo: String?,
    val position: Int?,
    val accountId: String = UserInfoManager.loadUserInfo()?.accountId ?: ""
):BaseParam()
