/*
 * Requests a login QR code from userLoginDataSource and returns its HttpRes unchanged.
 */
package com.veldato.ralnono.business.webview.jsbridge

import com.veldato.ralnono.data.rsp.UserLoginQrRsp
import com.veldato.ralnono.http.bean.HttpRes

internal suspend fun MddJavascriptInterface.loginQrcodeRsp(): HttpRes<UserLoginQrRsp> {
    return userLoginDataSource.requestLoginQr()
}
