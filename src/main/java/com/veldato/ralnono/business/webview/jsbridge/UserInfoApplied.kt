/*
 * Builds the block that answers the web page's user-info request from the current tokens. A
 * logged-in user with a profile comes first, then a stored visitor account. Either is sent as
 * H5UserInfo with code 200, and code 400 is sent when neither applies.
 */
package com.veldato.ralnono.business.webview.jsbridge

import app.account.AccountTokenService
import com.veldato.ralnono.business.webview.jsbridge.MddJavascriptInterface.H5UserInfo
import com.veldato.ralnono.data.rsp.UserInfoRsp
import app.user.UserInfoManager

/**
 * The expression body returns a lambda, so the response is sent only when the caller invokes it.
 */
internal fun MddJavascriptInterface.userInfoApplied(
    profile: UserInfoRsp?,
    callbackId: String
) = {
    val tokens = AccountTokenService.currentTokens()
    // Logged-in user first, then fall back to the visitor account
    val user = if (tokens.accessToken.isNotBlank() && profile != null) {
        H5UserInfo(
            isVisitor = false,
            refreshToken = tokens.refreshToken,
            accessToken = tokens.accessToken,
            userInfo = profile
        )
    } else if (tokens.accessToken.isBlank() && UserInfoManager.isVisitor()) {
        // Visitor data is used only when there is no access token. A stored visitor without its
        // own access token yields null, and so the 400 response.
        UserInfoManager.loadVisitorUserInfo()
            ?.takeIf { it.accessToken.isNotBlank() }
            ?.let {
                H5UserInfo(
                    isVisitor = true,
                    refreshToken = it.refreshToken,
                    accessToken = it.accessToken,
                    deviceId = it.deviceId
                )
            }
    } else {
        // Reached, for example, with an access token but a null profile, or with no token when the
        // user is not a visitor.
        null
    }
    mWebView.sendResponse(
        if (user == null) {
            MddJsBridgeRspBean(message = "用户信息异常", code = "400")
        } else {
            MddJsBridgeRspBean(
                message = "成功",
                code = "200",
                data = user
            )
        },
        callbackId
    )
}
