/*
 * Feedback parameters with device details; accountId defaults to the loaded user's ID, or an empty
 * string when no user info is loaded.
 */
package com.veldato.ralnono.data.param

import app.user.UserInfoManager

data class FeedbackParam(
    val ip: String?,
    val model: String?,
    val mac: String?,
    val version: String?,
    val brand: String?,
    val accountId: String = UserInfoManager.loadUserInfo()?.accountId.orEmpty(),
) : BaseParam()
