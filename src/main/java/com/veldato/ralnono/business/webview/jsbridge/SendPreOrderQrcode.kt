/*
 * Requests an order QR code on the IO dispatcher and reports the outcome to the web page under
 * callbackId. Each path sends one response and ends, except cancellation, which is rethrown.
 */
package com.veldato.ralnono.business.webview.jsbridge

import com.blankj.utilcode.util.LogUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException

internal suspend fun MddJavascriptInterface.sendPreOrderQrcode(
    productExtId: Long,
    callbackId: String,
    data: JSONObject
) {
    // Only the flag read and the request sit inside the try. A thrown exception is logged and
    // answered with its HTTP status for HttpException, otherwise "500".
    val res = try {
        // optBoolean yields false when isRenew is missing or cannot be read as a boolean.
        val isRenew = data.optBoolean("isRenew")
        withContext(Dispatchers.IO) {
            preOrderQrcodeRsp(productExtId = productExtId, isRenew = isRenew)
        }
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation propagates instead of reaching the page as an
        // error.
        throw e
    } catch (e: Exception) {
        LogUtils.eTag("MddJavascriptInterface", "get order qrcode error", e)
        mWebView.sendResponse(
            MddJsBridgeRspBean(
                message = e.toString(),
                code = if (e is HttpException) e.code().toString() else "500",
            ),
            callbackId
        )
        return
    }

    // Success needs both httpIsSuccess and non-null data; any other result falls through to the
    // error response below.
    res.data?.takeIf { res.httpIsSuccess }?.let { preOrder ->
        mWebView.sendResponse(
            MddJsBridgeRspBean(
                message = "成功",
                code = "200",
                data = preOrder
            ),
            callbackId
        )
        return
    }

    // Forwards the HttpRes code and message, so an unrecognised failure mapped to returnCode -1 is
    // sent as code "-1".
    mWebView.sendResponse(
        MddJsBridgeRspBean(
            message = res.returnMsg,
            code = res.returnCode.toString()
        ),
        callbackId
    )
}
