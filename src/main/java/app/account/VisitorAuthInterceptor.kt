/*
 * Attaches a visitor token and a request signature to outgoing requests when no user is logged in,
 * and fetches or refreshes that token as needed before resending. intercept signs the request and
 * sends it either bare, when no token is stored, or with an Authorization2 bearer header. With no
 * token, or on business code 4008, it hands over to resolveVisitorToken, which fetches through
 * getToken or renews through refreshToken, stores the result through saveOauth and sends the
 * request again. All token state lives in SpUtils keys shared by the fetch, save and clear
 * helpers.
 */
package app.account

import android.os.Build
import app.device.gson
import com.google.gson.reflect.TypeToken
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.SpUtils
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.business.home.user.login.VisitorUserInfo
import com.veldato.ralnono.data.param.RefreshTokenParam
import com.veldato.ralnono.data.param.VisitorTokenParam
import com.veldato.ralnono.data.rsp.Oauth
import com.veldato.ralnono.http.bean.HttpRes
import com.veldato.tvlog.DeviceUtil
import app.signing.RequestSigner
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import app.user.UserInfoManager

/**
 * 功能: 请求添加游客token拦截器, 游客token失效, 自动获取token, 并重试拦截器
 */
class VisitorAuthInterceptor : Interceptor {

    /**
     * Each failure branch only logs, and some response is always returned to the caller.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // Logged-in users skip every visitor step, including signing.
        if (UserInfoManager.isLoggedIn()) {
            return chain.proceed(originalRequest)
        } else {
            //游客登录状态下,渠道标识不一致则清除游客缓存
            if (SpUtils.getString("visitor_save_channel") != "9f0371aebcbdc723db12492f50b45e11") {
                clearVisitorSession()
            }
        }
        val visitorToken = SpUtils.getString("visitor_access_token")
        // The signature is computed from the original request once and reused for both the bare
        // send and the token-bearing send.
        val getVisitorTokenSignature = signatureFor(originalRequest)
        // With no token yet, the request is sent once without authorization, and
        // resolveVisitorToken then obtains a token and sends it again; if that fails, the first
        // response is what comes back.
        if (visitorToken.isEmpty()) {
            val signedRequest = originalRequest.newBuilder()
                .header("signature", getVisitorTokenSignature)
                .build()
            val firstVisitorResponse = chain.proceed(signedRequest)
            val getVisitorResponse = resolveVisitorToken(chain, signedRequest, firstVisitorResponse)
            // When getting a token fails, resolveVisitorToken returns the very same object it was
            // given, so only a replaced first response is closed.
            if (getVisitorResponse !== firstVisitorResponse) firstVisitorResponse.close()
            if (getVisitorResponse.code() != 200) {
                logFailure("请求失败:${signedRequest.url()}:${getVisitorResponse.code()}")
                LogUtils.d(
                    "AuthTokenInterceptorForVisitor",
                    "请求失败:${signedRequest.url()}:${getVisitorResponse.code()}"
                )
            } else {
                // parseResponse decodes a copy of the buffered body, so the response can still be
                // returned with its body unread.
                val responseBean = parseResponse<Any>(
                    getVisitorResponse,
                    AuthResponseTypeToken()
                )
                if (!(responseBean != null && responseBean.returnCode == 200)) {
                    logFailure("请求失败:${signedRequest.url()}:${responseBean?.returnCode}-${responseBean?.returnMsg}")
                    LogUtils.d(
                        "AuthTokenInterceptorForVisitor",
                        "请求失败:${signedRequest.url()}:${responseBean?.returnCode}-${responseBean?.returnMsg}"
                    )
                }
            }
            return getVisitorResponse
        }
        val authRequest = originalRequest.newBuilder()
            .header("Authorization2", "Bearer $visitorToken")
            .header("signature", getVisitorTokenSignature)
            .build()
        val getVisitorResponse = chain.proceed(authRequest)
        // An HTTP error is returned untouched; only a 200 body is checked for its business code.
        if (getVisitorResponse.code() != 200) {
            logFailure("请求失败:${authRequest.url()}:${getVisitorResponse.code()}")
            LogUtils.d(
                "AuthTokenInterceptorForVisitor",
                "请求失败:${authRequest.url()}:${getVisitorResponse.code()}"
            )
            return getVisitorResponse
        }
        // A body that cannot be parsed is passed on as it is.
        val responseBean: HttpRes<Any>? = parseResponse(
            getVisitorResponse,
            RetryResponseTypeToken()
        )
            ?: return getVisitorResponse

        // token实效 retry
        if (responseBean!!.returnCode == 4008) {
            // Code 4008 marks an expired visitor token. Because a token is stored,
            // resolveVisitorToken skips the fetch and first resends with that same token; only if
            // that send also gets 4008 does it refresh and send a third time. One call can
            // therefore reach the server three times, not counting the refresh request.
            val retriedResponse = resolveVisitorToken(chain, authRequest, getVisitorResponse)
            if (retriedResponse !== getVisitorResponse) getVisitorResponse.close()
            return retriedResponse
        } else if (responseBean.returnCode != 200) {
            logFailure("Visitor请求失败:${authRequest.url()}:${responseBean.returnCode}-${responseBean.returnMsg}")
            LogUtils.d(
                "AuthTokenInterceptorForVisitor",
                "Visitor请求失败:${authRequest.url()}:${responseBean.returnCode}-${responseBean.returnMsg}"
            )
        }
        return getVisitorResponse
    }

    companion object VisitorAuthHelper {
        /**
         * Resends the request with the given token and a signature computed over the request
         * passed in.
         */
        private fun proceedWithToken(chain: Interceptor.Chain, originalRequest: Request, visitorToken: String?): Response {
            return chain.proceed(
                originalRequest.newBuilder()
                    .header("Authorization2", "Bearer $visitorToken")
                    .header("signature", signatureFor(originalRequest))
                    .build()
            )
        }

        /**
         * Loads the whole body into OkHttp's buffer and decodes a clone of it, which leaves the
         * original buffer unread for the caller. A missing body becomes an empty string, which
         * Gson turns into null, and malformed JSON is logged and also gives null.
         */
        fun <T> parseResponse(response: Response, typeToken: TypeToken<HttpRes<T>>): HttpRes<T>? {
            val body = response.body()
            val bodyStr = body?.source()?.run {
                request(java.lang.Long.MAX_VALUE)
                buffer().clone()
            }?.readUtf8().orEmpty()
            return try {
                gson.fromJson<HttpRes<T>>(bodyStr, typeToken.type)
            } catch (exception: Exception) {
                LogUtils.e("AuthTokenInterceptorForVisitor", "json 解析异常:" + exception.message)
                null
            }
        }

        /**
         * Requests whose URL contains apk/log/upload get an empty signature; every other request
         * is signed by RequestSigner over the request passed in.
         */
        fun signatureFor(originalRequest: Request): String {
            return if (originalRequest.url().toString().contains("apk/log/upload")) {
                ""
            } else {
                RequestSigner.getSignValue(originalRequest)
            }
        }

        /**
         * Builds a getToken POST from device details: brand, Android id, model, device and board
         * joined together, a fixed version string and the MAC address. It starts from the original
         * request, so that request's headers carry over. The signature is taken only after the URL
         * and body are replaced, so it covers the token request. Returns the signed request
         * together with its response.
         */
        private fun requestVisitorToken(originalRequest: Request, chain: Interceptor.Chain): Pair<Request, Response> {
            val visitorTokenParam = VisitorTokenParam(
                Build.BRAND,
                DeviceUtil.getAndroidId(MainApplicationLike.context()),
                Build.MODEL + Build.DEVICE + Build.BOARD,
                "1.8.00.02",
                DeviceUtil.getAddressMAC(MainApplicationLike.context())
            )
            val vParam = RequestParam<VisitorTokenParam>()
            vParam.data = visitorTokenParam
            val httpBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                gson.toJson(vParam)
            )
            val vTokenRequest = originalRequest.newBuilder()
                .url(BaseApiService.serverBaseUrl() + "ott/apk/user/visitor/getToken")
                .post(httpBody)
                .build()
            LogUtils.d("AuthTokenInterceptorForVisitor", "getVisitorToken vTokenRequest:${vParam.data}")
            val afterRequest = vTokenRequest.newBuilder()
                .header("signature", signatureFor(vTokenRequest))
                .build()
            val getVisitorTokenResponse = chain.proceed(afterRequest)
            return Pair(afterRequest, getVisitorTokenResponse)
        }

        /**
         * Any token failure wipes the stored visitor session, so the next intercept finds no token
         * and starts over with getToken.
         */
        private fun onTokenFailure(vTokenRequest: Request, getVisitorTokenResponse: Response) {
            clearVisitorSession()
            logFailure("请求失败:${vTokenRequest.url()}:${getVisitorTokenResponse.code()}")
            LogUtils.d("refreshToken fail:" + getVisitorTokenResponse.code())
        }

        fun logFailure(msg: String) {}

        private fun isTokenExpired(resBean1: HttpRes<Any>): Boolean = resBean1.returnCode == 4008

        /**
         * This checks only the HTTP status and serves both the getToken and the refreshToken
         * response; a non-200 status clears the session before returning true.
         */
        private fun isRefreshFailed(refreshResponse: Response, refreshTokenRequest: Request): Boolean {
            if (refreshResponse.code() != 200) {
                onTokenFailure(refreshTokenRequest, refreshResponse)
                return true
            }
            return false
        }

        /**
         * A 200 response still counts as failed when its body does not parse, is flagged by
         * httpIsFailed or carries no data; the response itself is used only for its status code in
         * the log.
         */
        private fun isRefreshResponseFailed(
            resBean: HttpRes<Oauth>?,
            refreshTokenRequest: Request,
            refreshResponse: Response
        ): Boolean {
            if (resBean == null || resBean.httpIsFailed || resBean.data == null) {
                onTokenFailure(refreshTokenRequest, refreshResponse)
                return true
            }
            return false
        }

        /**
         * Posts the stored refreshVisitorToken value to refreshToken, signing after the URL and
         * body are set as the getToken request does. Returns the signed request, the stored
         * visitor user info and the response.
         */
        private fun refreshVisitorToken(originalRequest: Request, chain: Interceptor.Chain): Triple<Request, VisitorUserInfo?, Response> {
            val refreshTokenParam = RefreshTokenParam(SpUtils.getString("refreshVisitorToken"))
            val vParam = RequestParam<RefreshTokenParam>()
            vParam.data = refreshTokenParam
            val httpBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                gson.toJson(vParam)
            )
            val vTokenRequest = originalRequest.newBuilder()
                .url(BaseApiService.serverBaseUrl() + "ott/apk/user/visitor/refreshToken")
                .post(httpBody)
                .build()
            val userInfo = UserInfoManager.loadVisitorUserInfo()
            val refreshedTokenRequest = vTokenRequest.newBuilder()
                .header("signature", signatureFor(vTokenRequest))
                .build()
            return Triple(refreshedTokenRequest, userInfo, chain.proceed(refreshedTokenRequest))
        }

        /**
         * Fetches a visitor token if none is stored, retries the request with it
         * and refreshes the token when the server answers with error code 4008.
         *
         * @param chain the chain of interceptors
         * @param originalRequest the originally sent request
         * @param originalResponse the original response
         * @return the retried response, or the original response if obtaining a token fails
         */
        @Synchronized
        fun resolveVisitorToken(chain: Interceptor.Chain, originalRequest: Request, originalResponse: Response): Response {
            // The token is read again inside the lock, so a thread that waited while another
            // thread fetched a token finds it stored and skips its own getToken call.
            val visitorToken = SpUtils.getString("visitor_access_token")
            LogUtils.d(
                "AuthTokenInterceptorForVisitor",
                "Visitor VisitorToken:${if (visitorToken.isEmpty()) "empty" else "present"}"
            )
            if (visitorToken.isEmpty()) {
                LogUtils.d("AuthTokenInterceptorForVisitor", "getVisitorToken start")
                val (vTokenRequest, getVisitorTokenResponse) = requestVisitorToken(originalRequest, chain)
                // use closes the token response on every path, and the return inside its lambda
                // leaves resolveVisitorToken with the caller's original response after that close.
                val resBean = getVisitorTokenResponse.use {
                    if (isRefreshFailed(it, vTokenRequest)) return originalResponse
                    parseResponse(it, VisitorTokenTypeToken())
                }
                if (isRefreshResponseFailed(resBean, vTokenRequest, getVisitorTokenResponse)) return originalResponse
                saveOauth(resBean?.data)
            }
            // Sends with whatever token is now stored: either the one just fetched or the one the
            // caller already tried.
            var getVisitorTokenResponse = proceedWithToken(chain, originalRequest, SpUtils.getString("visitor_access_token"))
            val resBean1 = parseResponse(getVisitorTokenResponse, VisitorResponseTypeToken())
            if (resBean1 == null) {
                return getVisitorTokenResponse // Return early if the initial parsing fails
            }

            if (isTokenExpired(resBean1)) {  // 游客token 过期返回此错误码, 执行刷新token
                LogUtils.d("AuthTokenInterceptorForVisitor", "refreshVisitorToken start")

                // The refresh follows the same pattern as the fetch: any failure clears the
                // session and returns the caller's original response.
                val (refreshTokenRequest, _, refreshResponse) = refreshVisitorToken(originalRequest, chain)
                val resBean = refreshResponse.use {
                    if (isRefreshFailed(it, refreshTokenRequest)) return originalResponse
                    parseResponse(it, RefreshTokenTypeToken())
                }
                if (isRefreshResponseFailed(resBean, refreshTokenRequest, refreshResponse)) return originalResponse
                val refreshOauth = resBean?.data
                saveOauth(refreshOauth)

                val resData = refreshOauth
                // The 4008 response is closed before the request goes out again so its connection
                // is released, and the new response is returned as it comes.
                getVisitorTokenResponse.close()
                getVisitorTokenResponse = proceedWithToken(chain, originalRequest, resData?.accessToken)
                LogUtils.d("AuthTokenInterceptorForVisitor", "refreshVisitorToken success")
            } else if (resBean1.returnCode != 200) {
                logFailure("游客请求失败:${originalRequest.url()}:${resBean1.returnCode}-${resBean1.returnMsg}")
                LogUtils.d(
                    "AuthTokenInterceptorForVisitor",
                    "Visitor请求失败:${originalRequest.url()}:${resBean1.returnCode}-${resBean1.returnMsg}"
                )
            }

            return getVisitorTokenResponse
        }


        /**
         * Each TypeToken subclass captures its full generic type so Gson can build HttpRes with
         * the right data type despite erasure; getToken and refreshToken bodies decode their data
         * as Oauth.
         */
        private class VisitorTokenTypeToken: TypeToken<HttpRes<Oauth>>() { }
        private class RefreshTokenTypeToken: TypeToken<HttpRes<Oauth>>() { }
        private class VisitorResponseTypeToken: TypeToken<HttpRes<Any>>() { }

        /**
         * The stored visitor user info is read before the keys are removed, then written back with
         * both tokens blanked and its other fields kept.
         */
        private fun clearVisitorSession() {
            val userInfo = UserInfoManager.loadVisitorUserInfo()
            SpUtils.removeKey("visitor_access_token")
            SpUtils.removeKey("visitor_save_channel")
            SpUtils.removeKey("refreshVisitorToken")
            SpUtils.removeKey("visitor_expiresIn")
            SpUtils.put("visitor_user_info", userInfo?.copy(accessToken = "", refreshToken = ""))
        }

        /**
         * Also writes the fixed channel value that intercept compares against, so a saved session
         * passes that check. User info is rewritten only when a non-empty refresh token arrives;
         * otherwise the earlier user info stays.
         */
        fun saveOauth(oauth: Oauth?) {
            SpUtils.put("visitor_access_token", oauth?.accessToken)
            SpUtils.put("visitor_save_channel", "9f0371aebcbdc723db12492f50b45e11")
            SpUtils.put("refreshVisitorToken", oauth?.refreshToken)
            if(oauth?.refreshToken?.isNotEmpty() == true) {
                SpUtils.put("visitor_user_info",
                    VisitorUserInfo("",oauth.accessToken,oauth.refreshToken))
            }
            SpUtils.put("visitor_expiresIn", oauth?.expiresIn)
        }
    }

    /**
     * Type tokens for the bodies checked in intercept, whose data is left untyped.
     */
    private class AuthResponseTypeToken : TypeToken<HttpRes<Any>>()
    private class RetryResponseTypeToken : TypeToken<HttpRes<Any>>()

}
