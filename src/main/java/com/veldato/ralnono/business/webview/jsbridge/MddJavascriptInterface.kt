/*
 * Takes calls from the H5 page on the WebView's bridge thread, moves them to the main thread and
 * answers through MddWebView.sendResponse. callAndroid parses a JSON message, picks the action by
 * its case-insensitive name, and either acts at once or launches a coroutine in the fragment's
 * lifecycleScope, so pending requests end with the fragment. The login poll and the pay poll each
 * keep one job, and a new request cancels the previous one. Without a fragment, only submitFromWeb
 * and response do anything; response hands page answers to callbacks kept in the shared map.
 */
package com.veldato.ralnono.business.webview.jsbridge

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import androidx.lifecycle.lifecycleScope
import app.account.AccountTokenService
import app.device.startByUrl
import app.remote.LoginApi
import app.remote.UserDataSource
import app.user.UserInfoManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.veldato.ralnono.business.webview.MddWebView
import com.veldato.ralnono.data.rsp.UserInfoRsp
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import web.H5Fragment

/**
 * The JS bridge of the H5 page: the page calls callAndroid(json of MddJsBridgeBean), the answer
 * goes back through mWebView.sendResponse with the bean's id as callback id, while the page shown
 * is on the app's server (H5Fragment.isTrustedPage). Pages without an
 * H5Fragment (agreement, debug jump) use the WebViewJavascriptBridge form: submitFromWeb, and
 * response for the answers to the calls the app made, kept in the web view's callbacks.
 */
class MddJavascriptInterface(
    private val fragment: H5Fragment?,
    val mWebView: MddWebView,
) {
    /**
     * Answers that are waiting, keyed by id. The secondary constructor replaces this with the map
     * passed in, so entries its owner adds are found here.
     */
    private var callbacks: MutableMap<String, (String?) -> Unit> = mutableMapOf()

    constructor(webView: MddWebView, callbacks: MutableMap<String, (String?) -> Unit>) : this(null, webView) {
        this.callbacks = callbacks
    }

    /** The page sends a MddJsBridgeBean; only JUMP is handled on these pages. */
    @JavascriptInterface
    fun submitFromWeb(data: String?, callbackId: String?): String {
        // A null data returns "" at once, and every path returns "", so the page gets no result
        // from this call.
        val bean = GsonUtils.fromJson(data ?: return "", MddJsBridgeBean::class.java)
        // Action names match case-insensitively, and any action other than JUMP is ignored. The
        // link comes from data.linkUrl. It falls back to the bean's linkUrl only when there is no
        // data object; a data object without linkUrl gives an empty string.
        if (MddJsBridgeAction.JUMP.name.equals(bean.action, ignoreCase = true)) {
            // The page sends the link as data.linkUrl (the debug page's bridgeJump)
            val linkUrl = JSONObject(data).optJSONObject("data")?.optString("linkUrl") ?: bean.linkUrl
            // This is checked on the main thread when the post runs. With no fragment the jump
            // always happens; with one, isTrustedPage must not be false.
            deliver.post { if (fragment?.isTrustedPage() != false) startByUrl(linkUrl, mWebView.context) }
        }
        return ""
    }

    @JavascriptInterface
    fun response(data: String?, responseId: String?) {
        // Removing the entry makes each callback fire at most once; a null or unknown id is
        // dropped.
        val callback = callbacks.remove(responseId ?: return) ?: return
        // JavascriptInterface methods run off the main thread, so the callback is posted to the
        // main looper.
        deliver.post { callback(data) }
    }
    val userInfoDataSource: UserDataSource = UserInfoDataSourceFactory()
    val userLoginDataSource: LoginApi = LoginApiFactory()

    private val deliver = Handler(Looper.getMainLooper())

    /**
     * Resolves the profile for GET_USER_INFO from a session revision; the last argument calls
     * fetchBridgeUserInfo with this interface.
     */
    private val userInfoResolver = BridgeUserInfoResolver(
        UserInfoRevisionResolver,
        UserInfoLoggedInCheck,
    ) { fetchBridgeUserInfo(this) }

    /** One login poll and one pay poll at a time; a new request replaces the running one. */
    private var loginPollJob: Job? = null
    private var payPollJob: Job? = null

    data class H5UserInfo(
        val isVisitor: Boolean,
        val refreshToken: String,
        val accessToken: String,
        val userInfo: UserInfoRsp? = null,
        val deviceId: String? = null,
    )

    @JavascriptInterface
    fun callAndroid(msg: String?) {
        LogUtils.d("MddJavascriptInterface", msg)
        if (msg == null) return
        /**
         * The trust check runs on the main thread when the post runs, not when the page calls.
         * Without a fragment nothing is handled.
         */
        deliver.post { if (fragment?.isTrustedPage() == true) handle(msg) }
    }

    private fun handle(msg: String) {
        val fragment = fragment ?: return
        // A message that is not JSON is logged and gets no answer, since no callback id can be
        // read from it.
        val json = try {
            JSONObject(msg)
        } catch (e: Exception) {
            LogUtils.eTag("MddJavascriptInterface", "bad bridge message", e)
            return
        }
        // Missing fields read as empty: id and linkUrl become "" and data becomes an empty object,
        // so data.optLong gives 0 and optBoolean gives false.
        val callbackId = json.optString("id")
        val linkUrl = json.optString("linkUrl")
        val data = json.optJSONObject("data") ?: JSONObject()
        val action = MddJsBridgeAction.values().firstOrNull {
            it.name.equals(json.optString("action"), ignoreCase = true)
        }
        val scope = fragment.lifecycleScope
        // Actions without network work answer here at once, and the network ones answer later from
        // their coroutine. An unknown action answers 404.
        when (action) {
            MddJsBridgeAction.JUMP -> startByUrl(linkUrl, fragment.context)
            MddJsBridgeAction.CLOSE -> fragment.activity?.finish()
            MddJsBridgeAction.GET_OPEN_SOURCE -> mWebView.sendResponse(
                MddJsBridgeRspBean("成功", "200", mapOf("isWebView" to true, "isFromExternal" to fragment.isFromExternal)),
                callbackId
            )
            MddJsBridgeAction.GET_DOT_INFO -> mWebView.sendResponse(
                MddJsBridgeRspBean("成功", "200", mapOf("linkUrl" to fragment.linkUrl, "productName" to fragment.productName)),
                callbackId
            )
            MddJsBridgeAction.GET_USER_INFO -> scope.launch {
                val session = AccountTokenService.snapshotSession()
                val profile = userInfoResolver.resolve(session.revision)
                userInfoApplied(profile, callbackId).invoke()
            }
            MddJsBridgeAction.GET_LOGIN_QRCODE -> scope.launch {
                val rsp = try {
                    loginQrcodeRsp()
                } catch (e: java.util.concurrent.CancellationException) {
                    throw e
                } catch (e: Exception) {
                    LogUtils.eTag("MddJavascriptInterface", "get login qrcode error", e)
                    mWebView.sendResponse(MddJsBridgeRspBean(e.toString(), "500"), callbackId)
                    return@launch
                }
                // Only a success with non-null data answers 200 with that data. Otherwise
                // returnMsg and returnCode go back as strings, so a null becomes "null".
                mWebView.sendResponse(
                    if (rsp.httpIsSuccess && rsp.data != null) MddJsBridgeRspBean("成功", "200", rsp.data)
                    else MddJsBridgeRspBean(rsp.returnMsg.toString(), rsp.returnCode.toString()),
                    callbackId
                )
            }
            MddJsBridgeAction.POLLING_LOGIN_RESULT -> {
                // The earlier poll is cancelled before the new one starts, so only the latest
                // callback id is polled for.
                loginPollJob?.cancel()
                loginPollJob = scope.launch {
                    HandlePollingLoginTask(data.optString("loginRequestId"), this@MddJavascriptInterface, callbackId)()
                }
            }
            MddJsBridgeAction.GET_PREORDER_QRCODE -> scope.launch {
                sendPreOrderQrcode(data.optLong("productExtId"), callbackId, data)
            }
            MddJsBridgeAction.POLLING_PAY_RESULT -> {
                // The session and user info are taken before the poll starts. If no user info
                // exists for that revision, the page gets 400 and no poll starts.
                val session = AccountTokenService.snapshotSession()
                val oldUserInfo = UserInfoManager.getUserInfoForRevision(session.revision)
                if (oldUserInfo == null) {
                    mWebView.sendResponse(MddJsBridgeRspBean("用户信息异常", "400"), callbackId)
                    return
                }
                payPollJob?.cancel()
                payPollJob = scope.launch {
                    // The task gets the snapshot session, the user info from before payment with
                    // its vipEffectEndTime, and the product id (0 when missing).
                    HandlePollingPayTask(
                        session, this@MddJavascriptInterface, callbackId, oldUserInfo,
                        oldUserInfo.vipEffectEndTime, data.optLong("productExtId")
                    )()
                }
            }
            MddJsBridgeAction.ENABLE_BACK_HANDLE -> {
                // A missing enable flag reads as false.
                fragment.setBackHandledByPage(data.optBoolean("enable"))
                mWebView.sendResponse(MddJsBridgeRspBean("成功", "200"), callbackId)
            }
            null -> mWebView.sendResponse(MddJsBridgeRspBean("不支持的action", "404"), callbackId)
        }
    }
}
