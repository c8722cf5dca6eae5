/*
 * Wraps one VIP status request through the bridge's userInfoDataSource and returns the raw
 * response unchanged.
 */
package com.veldato.ralnono.business.webview.jsbridge

import com.veldato.ralnono.data.rsp.UserVipStatusRsp
import com.veldato.ralnono.http.bean.HttpRes

/**
 * 获取用户VIP状态
 */
internal class VipStatusFetch(
    private val jsInterface: MddJavascriptInterface
) {
    suspend fun invoke(): HttpRes<UserVipStatusRsp> {
        return jsInterface.userInfoDataSource.fetchUserVipStatus()
    }
}
