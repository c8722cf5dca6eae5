/*
 * Loads the user's info through the interface's data source on the IO dispatcher and yields its
 * data, or null when the call fails.
 */
package com.veldato.ralnono.business.webview.jsbridge

import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.data.rsp.UserInfoRsp
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchBridgeUserInfo(jsInterface: MddJavascriptInterface): UserInfoRsp? {
    return try {
        val res = withContext(Dispatchers.IO) {
            jsInterface.userInfoDataSource.fetchUserInfo()
        }
        res.data.takeIf { res.httpIsSuccess }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the caller's coroutine still stops instead of receiving
        // null.
        throw e
    } catch (ex: Exception) {
        LogUtils.eTag("MddJavascriptInterface", "get bridge user info error", ex)
        null
    }
}
