package callback

import app.errors.ApiException

/**
 * Every hook has an empty default, so implementers override only the ones they need.
 */
interface HttpCallback {
    /**
     * HTTP请求前回调方法
     */
    fun onStart() {}

    /**
     * 请求取消
     */
    fun onCancelled() {}

    /**
     * 请求异常时回调
     */
    fun onError(exception: ApiException) {}

    /**
     * HTTP结束时回调（无论成功还是失败）
     */
    fun onFinally() {}

    /**
     * network.HttpRequester: the request failed (no answer).
     */
    fun onFailure(throwable: Throwable?) {}

    /**
     * network.HttpRequester: the server answered (any status).
     */
    fun onResponse(response: http.HttpResponse?) {}

    /**
     * network.HttpRequester: after onFailure or onResponse; null after a failure.
     */
    fun onFinish(response: http.HttpResponse?) {}
}
