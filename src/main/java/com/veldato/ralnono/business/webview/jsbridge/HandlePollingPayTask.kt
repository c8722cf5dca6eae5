/*
 * Polls the user's VIP status every five seconds after a payment until the server reports a
 * changed VIP end time with closeFlag set, then applies it through PaymentAppliedAction under the
 * payment session's revision. The revision is checked before and after each fetch. Polling stops
 * with 409 when the revision has changed or the server reports a different account. Failed or
 * unchanged responses keep polling.
 */
package com.veldato.ralnono.business.webview.jsbridge

import app.account.AccountSessionSnapshot
import app.account.AccountTokenService
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.data.rsp.UserInfoRsp
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal class HandlePollingPayTask(
    private val paymentSession: AccountSessionSnapshot,
    private val jsInterface: MddJavascriptInterface,
    private val callbackId: String,
    private val oldUserInfo: UserInfoRsp,
    private val vipEffectEndTime: Long,
    private val productExtId: Long
) {
    suspend operator fun invoke() {
        while (true) {
            // This is checked before each fetch, so a session that changed during the previous
            // delay ends polling without another request.
            if (!AccountTokenService.isRevisionCurrent(paymentSession.revision)) {
                jsInterface.mWebView.sendResponse(
                    MddJsBridgeRspBean("登录状态已变化", "409"),
                    callbackId
                )
                return
            }
            val rsp = try {
                withContext(Dispatchers.IO) {
                    VipStatusFetch(jsInterface).invoke()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LogUtils.eTag("MddJavascriptInterface", "get user vip status error", e)
                null
            }
            // This throws if the coroutine was cancelled during the fetch. The revision is checked
            // again because the session may have changed while the request was in flight.
            coroutineContext.ensureActive()
            if (!AccountTokenService.isRevisionCurrent(paymentSession.revision)) {
                jsInterface.mWebView.sendResponse(
                    MddJsBridgeRspBean("登录状态已变化", "409"),
                    callbackId
                )
                return
            }
            val userVipStatusRsp = rsp?.data
            // 调用接口之前的用户信息与现在的用户信息不一样, 就不执行后续操作
            if (rsp?.httpIsSuccess == true && userVipStatusRsp != null && userVipStatusRsp.accountId != oldUserInfo.accountId) {
                jsInterface.mWebView.sendResponse(
                    MddJsBridgeRspBean("登录状态已变化", "409"),
                    callbackId
                )
                return
            }
            // 实际调用接口时的vipEffectEndTime,和储存的不一样,就返回实际接口值
            if (rsp?.httpIsSuccess == true && userVipStatusRsp != null &&
                vipEffectEndTime != userVipStatusRsp.vipEffectEndTime && userVipStatusRsp.closeFlag == true
            ) {
                // This is reached only when the end time differs and closeFlag is true. For
                // example, a stored 1000 against a returned 1000 keeps polling, while a returned
                // 2000 with closeFlag true applies. The action runs only if the revision is still
                // current, otherwise the page gets 409.
                val installed = AccountTokenService.runIfRevisionCurrent(
                    paymentSession.revision,
                    PaymentAppliedAction(
                        paymentSession,
                        oldUserInfo,
                        jsInterface,
                        callbackId,
                        userVipStatusRsp,
                        productExtId
                    )
                )
                if (!installed) {
                    jsInterface.mWebView.sendResponse(
                        MddJsBridgeRspBean("登录状态已变化", "409"),
                        callbackId
                    )
                }

                // Polling ends after this single apply attempt whether or not the action ran.
                return
            }
            delay(5.seconds)
        }
    }
}
