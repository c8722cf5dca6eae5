/*
 * Adds request signing and bearer authentication to OkHttp calls, reads each JSON envelope, and
 * recovers from two kinds of failure. Non-visitor requests are signed through AuthHelper, sent,
 * and their bodies parsed without being consumed. A non-JSON or unparseable body triggers one
 * resend to another host from fallbackHosts, and an envelope returnCode of 4001 on a bearer
 * request goes to refreshAndRetry. That method runs under the shared helper's lock, re-checks the
 * request against the session held by AccountTokenService, calls the refresh endpoint only in the
 * foreground, and applies the outcome chosen by TokenRefreshPolicy before retrying.
 */
package app.account

import app.device.gson
import app.signing.RequestSigner
import app.user.UserInfoManager
import com.google.gson.reflect.TypeToken
import com.blankj.utilcode.util.LogUtils
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.RefreshTokenParam
import com.veldato.ralnono.data.rsp.Oauth
import com.veldato.ralnono.http.bean.HttpRes
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.util.Locale

class AuthInterceptor : Interceptor {
    companion object {
        /**
         * Order matters: retryWithFallback takes the first entry that differs from the failing
         * host, so a request to the first host moves to the second, and any other host moves to
         * the first.
         */
        val fallbackHosts = listOf(
            "primary.service.example", "backup.service.example"
        )
        val helper = AuthHelper()

    }

    /**
     * Visitors get no signature or token. Other requests take one of two branches, and only the
     * bearer branch reacts to returnCode 4001. Envelope codes other than 200 are only logged, and
     * the response is still returned to the caller.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        if (UserInfoManager.isVisitor()) {
            return chain.proceed(originalRequest)
        }
        val accessToken = AccountTokenService.currentTokens().accessToken
        val signatureRequest = chain.request()
        // The signature is computed from the request before Authorization is added, so the added
        // header never takes part in signing.
        val signature = helper.computeSignature(signatureRequest)

        if (accessToken.isNullOrEmpty()) {
            val newRequest = signatureRequest.newBuilder()
                .header("signature", signature)
                .build()
            val response = chain.proceed(newRequest)
            // A non-200 HTTP status is returned before any body parsing, so fallback and refresh
            // only ever act on HTTP 200 responses.
            if (response.code() != 200) {
                helper.reportError("请求失败:${newRequest.url()}:${response.code()}")
                LogUtils.d("okhttp", "请求失败:${newRequest.url()}:${response.code()}")
                return response
            }
            // parseResult reads a copy of the buffered body, so the caller can still read the
            // response returned below.
            val parsed = helper.parseResult(response, PlainResTypeToken())
            if (parsed.nonJson || parsed.bean == null) {
                // If the fallback yields a response, the first response is closed and replaced. If
                // it yields null because it was already tried, there is no other host or the
                // resend threw, the original response is returned.
                chain.retryWithFallback(newRequest, "non-json or parse fail (no token)")
                    ?.let { response.close(); return it }
                if (parsed.nonJson) {
                    helper.reportError("网络异常，建议更换网络或关闭代理/VPN")
                }
                return response
            }
            val bean = parsed.bean
            if (bean.returnCode != 200) {
                helper.reportError("请求失败:${newRequest.url()}:${bean.returnCode}-${bean.returnMsg}")
                LogUtils.d("okhttp",
                    "请求失败:${newRequest.url()}:${bean.returnCode}-${bean.returnMsg}")
            }
            return response
        } else {
            val newRequest = signatureRequest.newBuilder()
                .header("Authorization", "Bearer $accessToken")
                .header("signature", signature)
                .build()
            val response = chain.proceed(newRequest)
            if (response.code() != 200) {
                helper.reportError("请求失败:${newRequest.url()}:${response.code()}")
                LogUtils.d("okhttp", "请求失败:${newRequest.url()}:${response.code()}")
                return response
            }
            // Same checks as the token-less branch, plus the token refresh on 4001.
            val parsed = helper.parseResult(response, BearerResTypeToken())
            if (parsed.nonJson || parsed.bean == null) {
                chain.retryWithFallback(newRequest, "non-json or parse fail")
                    ?.let { response.close(); return it }
                if (parsed.nonJson) {
                    helper.reportError("网络异常，建议更换网络或关闭代理/VPN")
                }
                return response
            }
            val bean = parsed.bean
            // The 4001 response is handed over still open. refreshAndRetry either returns it or
            // closes it when it returns a different response.
            if (bean.returnCode == 4001) {
                return helper.refreshAndRetry(chain, newRequest, response)
            }
            if (bean.returnCode != 200) {
                helper.reportError("请求失败:${newRequest.url()}:${bean.returnCode}-${bean.returnMsg}")
                LogUtils.d("okhttp",
                    "请求失败:${newRequest.url()}:${bean.returnCode}-${bean.returnMsg}")
            }
            return response
        }
    }

    /**
     * Returns null instead of throwing, so callers can fall back to the response they already
     * hold.
     */
    fun Interceptor.Chain.retryWithFallback(
        originalRequest: Request,
        reason: String
    ): Response? {
        val currentHost = originalRequest.url().host()
        // The marker header limits each request to a single fallback hop: a fallback response that
        // is also non-JSON comes back here carrying the header and stops.
        val alreadyAttempted = originalRequest.header("X-Fallback-Attempt") != null
        if (alreadyAttempted) {
            LogUtils.d("okhttp", "fallback skipped (already attempted), reason=$reason, host=$currentHost")
            return null
        }
        val fallbackHost = fallbackHosts.firstOrNull { it != currentHost } ?: return null
        val oldUrl = originalRequest.url()
        val newUrl = oldUrl.newBuilder().host(fallbackHost).build()
        val fallbackRequest = originalRequest.newBuilder()
            .url(newUrl)
            .header("X-Fallback-Attempt", "1")
            .build()
        // The signature is computed from the new URL but without the marker header, mirroring how
        // intercept signs the request before adding its own headers.
        val signatureRequest = originalRequest.newBuilder().url(newUrl).build()
        val signature = helper.computeSignature(signatureRequest)
        val newRequest = fallbackRequest.newBuilder()
            .header("signature", signature)
            .build()

        LogUtils.d("okhttp", "try fallback from $currentHost to $fallbackHost, reason=$reason, url=$newUrl")
        return try {
            proceed(newRequest)
        } catch (e: Exception) {
            LogUtils.e("okhttp", "fallback request failed: ${e.message}")
            null
        }
    }

    class AuthHelper {
        /**
         * Convenience wrapper that drops the raw body and the non-JSON flag and keeps only the
         * parsed envelope, or null.
         */
        fun <T> parseHttpRes(
            response: Response,
            typeToken: TypeToken<HttpRes<T>>
        ): HttpRes<T>? {
            return parseResult(response, typeToken).bean
        }

        /**
         * nonJson separates a body that failed the content-type or shape check (true) from a JSON
         * body that Gson could not parse (false, with a null bean).
         */
        data class ResParseResult<T>(
            val bean: HttpRes<T>?,
            val rawBody: String,
            val nonJson: Boolean
        )

        fun computeSignature(originalRequest: Request): String {
            val url = originalRequest.url().toString()
            /**
             * Requests whose URL contains the log-upload path get an empty signature value and are
             * not passed to RequestSigner.
             */
            return if (url.contains("apk/log/upload")) {
                ""
            } else {
                RequestSigner.getSignValue(originalRequest)
            }
        }

        /**
         * Both checks must pass. For example, application/vnd.api+json with body {"a":1} is
         * accepted, while text/plain with the same body or application/json with an empty body is
         * rejected.
         */
        fun isJsonBody(contentType: MediaType?, body: String): Boolean {
            val subtype = contentType?.subtype()?.lowercase(Locale.getDefault())
            val typeOk = contentType?.type() == "application" &&
                (subtype == "json" || subtype?.endsWith("+json") == true)
            val trimmed = body.trim()
            val basicOk = trimmed.startsWith("{") || trimmed.startsWith("[")
            return typeOk && trimmed.isNotEmpty() && basicOk
        }

        fun <T> parseResult(
            response: Response,
            typeToken: TypeToken<HttpRes<T>>
        ): ResParseResult<T> {
            val responseBody = response.body()
            val responseMediaType = responseBody?.contentType()
            val bodyString = responseBody?.let {
                val source = it.source()
                // Buffers the whole body, then reads from a clone of the buffer, which leaves the
                // original bytes unread for whoever consumes the response next.
                source.request(Long.MAX_VALUE)
                source.buffer().clone().readUtf8()
            }.orEmpty()

            if (!isJsonBody(responseMediaType, bodyString)) {
                val request = response.request()
                LogUtils.e("okhttp", "响应非 JSON:${request.url()}, contentType=$responseMediaType, body=$bodyString")
                reportError("响应非 JSON:${request.url()}")
                val parsed: HttpRes<T>? = null
                return ResParseResult(parsed, bodyString, true)
            }

            return try {
                // The TypeToken subclass carries the generic type, so Gson builds HttpRes with the
                // intended data type rather than an erased one.
                val parsed = gson.fromJson<HttpRes<T>>(bodyString, typeToken.type)
                ResParseResult(parsed, bodyString, false)
            } catch (e: Exception) {
                LogUtils.e("okhttp", "json 解析异常:${e.message}")
                ResParseResult<T>(null, bodyString, false)
            }
        }
        fun reportError(msg: String) {
        }
        /**
         * The lock is held across every network call below, so concurrent 4001 responses are
         * handled one at a time. A later caller sees the session left by the earlier one.
         */
        @Synchronized
        fun refreshAndRetry(
            chain: Interceptor.Chain,
            originalRequest: Request,
            originalResponse: Response
        ): Response {
            // The snapshot taken on entering the lock is compared with a second one taken after
            // the re-check to detect a refresh or logout done in between.
            val requestSession = AccountTokenService.snapshotSession()
            val requestTokens = requestSession.tokens
            if (requestTokens.accessToken.isBlank()) {
                LogUtils.d("okhttp", "refreshToken skipped: active session already cleared")
                return originalResponse
            }
            // Resends the request with the token current on entry, which may already be a
            // refreshed one. Only a second 4001 leads on to the refresh call.
            val signatureRequest = originalRequest.newBuilder()
                .header("Authorization", "Bearer ${requestTokens.accessToken}")
                .header("signature", computeSignature(originalRequest))
                .build()
            val response = chain.proceed(signatureRequest)
            LogUtils.d("okhttp", "refreshToken start")
            if (response.code() != 200) {
                reportError("请求失败:${originalRequest.url()}:${response.code()}")
                LogUtils.d("okhttp", "请求失败:${originalRequest.url()}:${response.code()}")
                originalResponse.close()
                return response
            }
            val resp = parseHttpRes(response, RawResTypeToken()) ?: run {
                originalResponse.close()
                return response
            }
            // Any code other than 4001, including errors, ends the flow with this fresh response,
            // and the stale 4001 response is closed.
            if (resp.returnCode != 4001) {
                if (resp.returnCode != 200) {
                    reportError("请求失败:${originalRequest.url()}:${resp.returnCode}-${resp.returnMsg}")
                    LogUtils.d("okhttp", "请求失败:${originalRequest.url()}:${resp.returnCode}-${resp.returnMsg}")
                }
                originalResponse.close()
                return response
            }
            response.close()

            val currentSession = AccountTokenService.snapshotSession()
            val currentTokens = currentSession.tokens
            // If the session changed between the two snapshots, no refresh is made: the request is
            // retried with the newer access token, or the 4001 response is returned when the
            // session has been cleared.
            if (currentSession != requestSession) {
                LogUtils.d("okhttp", "refreshToken skipped: token changed after double check")
                return if (currentTokens.accessToken.isBlank()) {
                    originalResponse
                } else {
                    val retry = chain.proceed(
                        originalRequest.newBuilder()
                            .header("Authorization", "Bearer ${currentTokens.accessToken}")
                            .header("signature", computeSignature(originalRequest))
                            .build()
                    )
                    originalResponse.close()
                    retry
                }
            }

            // Without a refresh token the stale 4001 response goes back to the caller unchanged.
            if (!TokenRefreshPolicy.hasRefreshToken(currentTokens)) {
                LogUtils.d("okhttp", "refreshToken skipped: empty refresh token")
                return originalResponse
            }

            val refreshParam = RefreshTokenParam(currentTokens.refreshToken)
            val param = RequestParam<Any>().apply { data = refreshParam }
            val jsonBody = gson.toJson(param)
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonBody
            )

            // Built from the original request, so its headers carry over, while the URL becomes
            // the refresh endpoint and the method becomes POST with the token body.
            val refreshRequest = originalRequest.newBuilder()
                .url(BaseApiService.serverBaseUrl() + "apk/oauth/refresh-token")
                .post(body)
                .build()
            val refreshSignatureRequest = refreshRequest.newBuilder()
                .header("signature", computeSignature(refreshRequest))
                .build()

            val gateSnapshot = ActivityMonitor.snapshot()
            // While the app is not in the foreground the refresh is deferred, not attempted, and
            // the caller gets the 4001 response. Refresh tokens are passed through
            // TokenLogRedactor before being logged.
            if (!gateSnapshot.isForeground) {
                LogUtils.d(
                    "okhttp",
                    "refresh_gate decision=defer reason=${gateSnapshot.describeState()} " +
                        "started=${gateSnapshot.startedActivityCount} " +
                        "interactive=${gateSnapshot.screenInteractive} " +
                        "revision=${currentSession.revision} " +
                        "refresh=${TokenLogRedactor.redact(currentTokens.refreshToken)}"
                )
                return originalResponse
            }
            LogUtils.d(
                "okhttp",
                "refresh_gate decision=allow started=${gateSnapshot.startedActivityCount} " +
                    "interactive=${gateSnapshot.screenInteractive} " +
                    "revision=${currentSession.revision} " +
                    "refresh=${TokenLogRedactor.redact(currentTokens.refreshToken)}"
            )

            val refreshResponse = chain.proceed(refreshSignatureRequest)
            val refreshCode = refreshResponse.code()
            LogUtils.d(
                "okhttp",
                "refresh_response received http=$refreshCode " +
                    "revision=${currentSession.revision} " +
                    "refresh=${TokenLogRedactor.redact(currentTokens.refreshToken)}"
            )
            val refreshHttpOk = refreshCode == 200
            // The body is parsed only on HTTP 200. Otherwise returnCode is null and hasOauth is
            // false, and TokenRefreshPolicy maps those inputs to an outcome.
            val refreshBody = if (refreshHttpOk) {
                parseHttpRes(refreshResponse, OauthResTypeToken())
            } else {
                null
            }
            val outcome = TokenRefreshPolicy.resolveRefreshOutcome(
                httpSuccessful = refreshHttpOk,
                returnCode = refreshBody?.returnCode,
                hasOauth = refreshBody?.data != null
            )

            when (outcome) {
                TokenSyncOutcome.INVALIDATE -> {
                    refreshResponse.close()
                    // The session is cleared only if it still equals the snapshot, so a session
                    // replaced meanwhile is left intact. A non-null result triggers the
                    // UserInfoManager notification with its revision.
                    val cleared = AccountTokenService.clearIfCurrentSession(
                        currentSession,
                        "refresh_expired",
                        true
                    )
                    cleared?.let { UserInfoManager.onSessionCleared(null, it.revision) }
                    if (cleared != null) {
                        reportError("登录信息已过期:${refreshRequest.url()}:${refreshBody?.returnCode}-${refreshBody?.returnMsg}")
                    }
                    LogUtils.d(
                        "okhttp",
                        "refreshToken invalidated applied=${cleared != null} code=${refreshBody?.returnCode}"
                    )
                    return originalResponse
                }
                // Tokens are kept as they are, and the 4001 response is returned, so a later
                // request can try the refresh again.
                TokenSyncOutcome.PRESERVE -> {
                    refreshResponse.close()
                    if (!refreshHttpOk) {
                        reportError("请求失败:${refreshRequest.url()}:$refreshCode")
                    }
                    LogUtils.d(
                        "okhttp",
                        "refreshToken preserved http=$refreshCode code=${refreshBody?.returnCode}"
                    )
                    return originalResponse
                }
                else -> {
                    // The remaining outcome is expected to carry Oauth data. requireNotNull throws
                    // if refreshBody or its data is null.
                    val oauth = requireNotNull(refreshBody?.data)
                    val replaced = AccountTokenService.replaceOauthIfCurrent(
                        currentSession,
                        oauth,
                        "refresh_success",
                        true
                    )
                    refreshResponse.close()
                    // The retry uses whatever tokens are current after the replace call, not the
                    // Oauth object directly, so it still works when replaced reports that another
                    // session won.
                    val refreshedTokens = AccountTokenService.currentTokens()
                    if (refreshedTokens.accessToken.isBlank()) {
                        LogUtils.d("okhttp", "refreshToken retry skipped: no current access token applied=$replaced")
                        return originalResponse
                    }
                    val retry = chain.proceed(
                        originalRequest.newBuilder()
                            .header("Authorization", "Bearer ${refreshedTokens.accessToken}")
                            .header("signature", computeSignature(originalRequest))
                            .build()
                    )
                    originalResponse.close()
                    LogUtils.d("okhttp", "refreshToken success applied=$replaced")
                    return retry
                }
            }
        }

        /**
         * The raw and Oauth tokens are used for the re-check and refresh envelopes inside
         * AuthHelper.
         */
        class RawResTypeToken : TypeToken<HttpRes<Any>>()

        class OauthResTypeToken : TypeToken<HttpRes<Oauth>>()

    }


    /**
     * Separate token classes for the two branches of intercept. Both describe the same
     * HttpRes<Any> shape.
     */
    class PlainResTypeToken : TypeToken<HttpRes<Any>>()

    class BearerResTypeToken : TypeToken<HttpRes<Any>>()
}
