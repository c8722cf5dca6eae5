/*
 * Adds T-typed result hooks to HttpCallback; all are empty by default, and onSuccessIO suspends,
 * so it needs a coroutine.
 */
package callback

import com.veldato.core.http.bean.IHttpRes

interface DataCallback<T> : HttpCallback {
    /**
     * 获取HTTP返回数据时回调
     */
    fun onHttpResult(httpRes: IHttpRes<T>) {}

    /**
     * 服务器返回失败结果时回调
     */
    fun onFail(httpRes: IHttpRes<T>) {}

    /**
     * 操作成功 回调方法
     */
    fun onSuccess(data: T) {}

    /**
     * 操作成功 回调IO线程 回调方法
     */
    suspend fun onSuccessIO(data: T) {}
}
