/*
 * Caches one authorization JSON for the process. getAuthInfo returns the cache at once; otherwise
 * it builds a LoginImplement with a callback, starts it with prod config values, and suspends
 * until the callback reports success, failure or cancel. A successful parse fills the cache, which
 * isAuthed checks.
 */
package com.veldato.ralnono.login

import android.content.Context
import app.errors.ApiException
import com.blankj.utilcode.util.LogUtils
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject

object AuthUtil {

    /**
     * Set only after jsonData parses; nothing here clears it, so later calls skip the login.
     */
    private var authInfo: JSONObject? = null

    private var loginImplement: WeakReference<LoginImplement>? = null

    /**
     * Strong reference to the same object the weak reference points to, so the login is not
     * garbage-collected while it runs.
     */
    private var activeLogin: LoginImplement? = null

    suspend fun getAuthInfo(context: Context): Result<JSONObject> {
        val info = authInfo
        if (info != null) {
            return Result.success(info)
        } else {
            return withContext(Dispatchers.IO) {
                // Every callback checks isActive before resuming, because a second resume throws;
                // late or repeated callbacks are only logged.
                suspendCancellableCoroutine<Result<JSONObject>> { cont ->
                    loginImplement = WeakReference(LoginImplement(context, object : AuthCallback {
                        override fun onSuccess(jsonData: String) {
                            try {
                                val json = JSONObject(jsonData)
                                authInfo = json
                                if (cont.isActive) {
                                    cont.resume(Result.success(json))
                                } else {
                                    LogUtils.e("already resumed!", Throwable())
                                }
                            } catch (e: Exception) {
                                if (cont.isActive) {
                                    cont.resume(Result.failure(e))
                                } else {
                                    LogUtils.e("already resumed!", Throwable())
                                }
                            }
                        }

                        override fun onFailure(code: Int, message: String) {
                            if (cont.isActive) {
                                // Wrapping the code in ApiException lets HttpRes.fromResult carry
                                // it over as returnCode.
                                cont.resume(Result.failure(ApiException(code, message, null)))
                            } else {
                                LogUtils.e("already resumed!", Throwable())
                            }
                        }

                        override fun onCancelled() {
                            if (cont.isActive) {
                                // A cancelled login becomes a failure with code -1.
                                cont.resume(Result.failure(ApiException(-1, "auth canceled", null)))
                            } else {
                                LogUtils.e("already resumed!", Throwable())
                            }
                        }
                    }, this@withContext).also { activeLogin = it })

                    val config: EnvironmentConfig = EnvironmentConfig.prod
                    val authInitData = JSONObject().apply {
                        put("appId", config.appId)
                        put("appKey", config.appKey)
                        put("appSecret", config.appSecret)
                        put("customString", config.customString)
                    }.toString()

                    // init starts only after the callback is in place, so no result can arrive
                    // before the coroutine can receive it.
                    loginImplement?.get()?.init(context, authInitData)
                }
            }
        }
    }

    fun isAuthed(): Boolean {
        return authInfo != null
    }
}
