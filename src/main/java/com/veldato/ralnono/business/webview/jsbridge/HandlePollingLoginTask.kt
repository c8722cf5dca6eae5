/*
 * Polls the login result for a web page's login request every five seconds and answers the page
 * through sendResponse on the given callbackId. On status 3 it installs the returned OAuth tokens,
 * fetches the user profile and saves it only while the installed token revision is still current.
 * Any failure or cancellation after installing puts the previous tokens back. Status 1 ends with
 * an expiry message, and every other outcome, including network errors, retries.
 */
package com.veldato.ralnono.business.webview.jsbridge

import app.account.AccountTokenService
import com.blankj.utilcode.util.LogUtils
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import app.user.UserInfoManager

internal class HandlePollingLoginTask(
    private val loginRequestId: String,
    private val jsInterface: MddJavascriptInterface,
    private val callbackId: String,
) {
    suspend operator fun invoke() {
        // A blank id is rejected with code 400 before any network call.
        if (loginRequestId.isBlank()) {
            jsInterface.mWebView.sendResponse(
                MddJsBridgeRspBean("loginRequestId为空", "400"), callbackId
            )
            return
        }

        // The loop has no attempt limit. It ends only on status 3, status 1 or cancellation of the
        // calling coroutine.
        while (true) {
            val loginRsp = try {
                withContext(Dispatchers.IO) {
                    jsInterface.pollLoginRsp(loginRequestId)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LogUtils.eTag("MddJavascriptInterface", "syncGetUserLoginResult error", e)
                null
            }

            val loginBody = loginRsp?.data
            if (loginRsp?.httpIsSuccess == true && loginBody != null) {
                when (loginBody.status) {
                    3 -> {
                        // The current tokens are captured before installing, so they can be
                        // restored if the profile step does not finish.
                        val oldToken = AccountTokenService.currentTokens()
                        val sessionSnapshot = AccountTokenService.installOauth(loginBody.oauth, "webview_login")
                        // This is set only inside the revision-guarded block, and the finally
                        // below uses it to decide whether to roll the tokens back.
                        var completed = false
                        try {
                            val userInfoRsp = try {
                                withContext(Dispatchers.IO) {
                                    jsInterface.pollLoginUserRsp()
                                }
                            } catch (e: CancellationException) {
                                throw e
                            } catch (e: Exception) {
                                LogUtils.eTag("MddJavascriptInterface", "syncGetUserInfo error", e)
                                null
                            }
                            // If the coroutine was cancelled during the profile fetch, this throws
                            // before anything is saved, and the finally restores the old tokens.
                            coroutineContext.ensureActive()
                            val userInfoBody = userInfoRsp?.data
                            if (userInfoRsp?.httpIsSuccess == true && userInfoBody != null) {
                                // The save and the success reply run only while the revision
                                // installed above is still current. Otherwise the page gets 409
                                // instead.
                                val installed = AccountTokenService.runIfRevisionCurrent(sessionSnapshot.revision) {
                                    UserInfoManager.saveUserInfo(userInfoBody, sessionSnapshot.revision, true)
                                    completed = true
                                    jsInterface.mWebView.sendResponse(
                                        MddJsBridgeRspBean("成功", "200", userInfoBody),
                                        callbackId
                                    )
                                }
                                if (!installed) {
                                    jsInterface.mWebView.sendResponse(
                                        MddJsBridgeRspBean("登录状态已变化", "409"),
                                        callbackId
                                    )
                                }
                            } else {
                                AccountTokenService.restoreIfRevisionCurrent(
                                    sessionSnapshot.revision,
                                    oldToken,
                                    "webview_login_user_info_fail"
                                )
                                // With a null response both fields become the text "null", since
                                // toString on a null reference returns that string.
                                jsInterface.mWebView.sendResponse(
                                    MddJsBridgeRspBean(
                                        userInfoRsp?.returnMsg.toString(),
                                        userInfoRsp?.returnCode.toString()
                                    ),
                                    callbackId
                                )
                            }
                        } finally {
                            // This covers cancellation, exceptions and the 409 path, and like the
                            // failure branch it passes the snapshot revision to the restore.
                            if (!completed) {
                                AccountTokenService.restoreIfRevisionCurrent(
                                    sessionSnapshot.revision,
                                    oldToken,
                                    "webview_login_incomplete"
                                )
                            }
                        }
                        return
                    }

                    1 -> {
                        // 该请求不存在或者已过期, 直接返回
                        jsInterface.mWebView.sendResponse(
                            MddJsBridgeRspBean(
                                "该请求不存在或者已过期", loginRsp.returnCode.toString()
                            ), callbackId
                        )
                        return
                    }
                }
            }

            // This is reached for any other status and for failed or empty responses.
            delay(5.seconds)
        }
    }
}
