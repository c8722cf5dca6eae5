/*
 * Fetches the user profile from userInfoDataSource and returns its HttpRes unchanged.
 */
package com.veldato.ralnono.business.webview.jsbridge

import com.veldato.ralnono.data.rsp.UserInfoRsp
import com.veldato.ralnono.http.bean.HttpRes

internal suspend fun MddJavascriptInterface.pollLoginUserRsp(): HttpRes<UserInfoRsp> {
    return userInfoDataSource.fetchUserInfo()
}
