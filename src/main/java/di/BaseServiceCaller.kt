/*
 * Runs suspend HTTP calls that return IHttpRes, either as a launched job that reports through a
 * DataCallback or by blocking the caller until the data arrives. A response whose httpIsSuccess is
 * false becomes a ServerException carrying its return code and message. In the async path every
 * failure goes to handleError, then onFinally and the optional loading dismissal run; the sync
 * path rethrows failures through wrapError.
 */
package di

import app.errors.ApiException
import app.errors.ServerException
import callback.DataCallback
import com.veldato.core.http.bean.IHttpRes
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import mvvm.LoadingToastView

abstract class BaseServiceCaller<T>(iUiActionEvent: LoadingToastView?, serviceApiClass: Class<T>) :
    ServiceLocator<T>(iUiActionEvent, serviceApiClass) {

    /**
     * Shorthand for requestWithLoading with showLoading false, so no indicator is shown or
     * dismissed.
     */
    fun <T> request(callback: DataCallback<T>?, block: suspend () -> IHttpRes<T>): Job {
        return requestWithLoading(callback, false, block)
    }

    fun <T> requestWithLoading(
        callback: DataCallback<T>?,
        showLoading: Boolean,
        block: suspend () -> IHttpRes<T>
    ) = launch {
        try {
            if (showLoading) {
                showLoading()
            }
            callback?.onStart()
            try {
                val res = block.invoke()
                if (res.httpIsSuccess) {
                    // A success with null data throws a NullPointerException here, which the catch
                    // below passes to handleError.
                    deliverSuccess(callback, res.data!!)
                } else {
                    throw ServerException(res.returnCode, res.returnMsg)
                }
            } catch (e: Throwable) {
                handleError(e, callback)
            }
        } finally {
            // dismissLoading still runs if onFinally throws
            try {
                callback?.onFinally()
            } finally {
                // Checked again so dismissLoading only pairs with an earlier showLoading call.
                if (showLoading) {
                    dismissLoading()
                }
            }
        }

    }

    suspend fun <T> deliverSuccess(callback: DataCallback<T>?, httpData: T) {
        scope {
            // A null callback ends only this scope block and skips both deliveries.
            val needCallback = callback ?: return@scope
            runOnUi {
                needCallback.onSuccess(httpData)
            }
            runOnIo {

                needCallback.onSuccessIO(httpData)
            }
        }
    }

    // Blocks the calling thread until the request finishes and returns its data
    @Throws(ApiException::class, InterruptedException::class)
    fun <T> executeSync(block: suspend () -> IHttpRes<T>): T {
        return runBlocking {
            val res = try {
                block.invoke()
            } catch (e: Throwable) {
                throw e.wrapError()
            }
            try {
                if (res.httpIsSuccess) {
                    // Null data throws here and is wrapped by the catch below, the same as a
                    // server error.
                    res.data!!
                } else {
                    throw ServerException(res.returnCode, res.returnMsg)
                }
            } catch (e: Throwable) {
                throw e.wrapError()
            }
        }
    }

}
