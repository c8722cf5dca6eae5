/*
 * Queries userLoginDataSource for the result of the login request named by loginRequestId and
 * returns its HttpRes unchanged.
 */
package com.veldato.ralnono.business.webview.jsbridge

import com.veldato.ralnono.data.rsp.UserLoginResultRsp
import com.veldato.ralnono.http.bean.HttpRes

internal suspend fun MddJavascriptInterface.pollLoginRsp(loginRequestId: String): HttpRes<UserLoginResultRsp> {
    return userLoginDataSource.queryLoginResult(loginRequestId)
}
