/*
 * Carries an API reply's code, message, data and timestamp, and treats returnCode 200 as success.
 * fromResult turns a Kotlin Result into the same shape, so a thrown failure reads like a server
 * reply with a code.
 */
package com.veldato.ralnono.http.bean

import app.errors.ApiException
import com.veldato.core.http.bean.IHttpRes
import retrofit2.HttpException

data class HttpRes<T>(
    override val returnCode: Int,
    override val returnMsg: String,
    override var data: T?,
    override val timestamp: Long
) : IHttpRes<T> {

    override val httpIsSuccess: Boolean
        get() = returnCode == 200

    companion object {

        fun <R> fromResult(result: Result<R>) : HttpRes<R> {
            return when (val thr = result.exceptionOrNull()) {
                null -> { // success
                    HttpRes(
                        returnCode = 200,
                        returnMsg = "success",
                        data = result.getOrThrow(),
                        timestamp = 0
                    )
                }

                else -> {
                    // An HttpException gives its HTTP status, an ApiException its errorCode, and
                    // anything else -1. For example, a 404 response yields returnCode 404, so
                    // httpIsSuccess is false.
                    val code = when (thr) {
                        is HttpException -> thr.code()
                        is ApiException -> thr.errorCode
                        else -> -1
                    }
                    // On failure, data is null and timestamp is 0, just as on success.
                    @Suppress("UNCHECKED_CAST")
                    HttpRes(
                        returnCode = code,
                        returnMsg = thr.message ?: "",
                        data = null as R,
                        timestamp = 0
                    )
                }
            }
        }
    }
}
