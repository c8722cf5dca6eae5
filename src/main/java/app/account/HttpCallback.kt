/*
 * Adapts DataCallback results into IHttpRes objects so that subclasses handle success and failure
 * through two methods. Success data is wrapped with code 200, an empty message and timestamp 0. An
 * ApiException becomes a failed result carrying its errorCode and errorMessage. A failure result
 * is passed straight to onHttpFail. Each override calls the superclass first.
 */
package app.account

import app.errors.ApiException
import callback.DataCallback
import com.veldato.core.http.bean.IHttpRes

/**
 *  @类的介绍: 更实用的http callback，附带 httpRes 回调及 返回码判断
 */

abstract class HttpCallback<T> : DataCallback<T> {

    abstract fun onHttpSuccess(httpRes: IHttpRes<T>)

    abstract fun onHttpFail(httpRes: IHttpRes<T>)

    override fun onSuccess(data: T) {
        super.onSuccess(data)
        onHttpSuccess(object : IHttpRes<T> {
            override val returnCode = 200
            override val returnMsg: String = ""
            // Always reports the received data; writes only update the backing field
            override var data: T? = data
                get() = data
            override val timestamp: Long = 0
            override val httpIsSuccess: Boolean
                get() = returnCode == 200
        })
    }

    override fun onError(exception: ApiException) {
        super.onError(exception)
        onHttpFail(object : IHttpRes<T> {
            override val returnCode
                get() = exception.errorCode
            override val returnMsg: String
                get() = exception.errorMessage
            // A failure never carries data
            override var data: T? = null
                get() = null
            override val timestamp: Long = 0
            override val httpIsSuccess: Boolean = false
        })
    }

    /**
     * Forwards the received result unchanged, so onHttpFail receives both results built from
     * exceptions and results passed in here.
     */
    override fun onFail(httpRes: IHttpRes<T>) {
        super.onFail(httpRes)
        onHttpFail(httpRes)
    }


}
