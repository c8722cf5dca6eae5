/*
 * A view contract for loading, toast and close actions. The no-argument showLoading forwards an
 * empty message to showLoading(msg).
 */
package mvvm

import coroutinehost.DownloadCallback

/**
 * 提供加载框、Toast及关闭页面能力的接口
 */
interface LoadingToastView : DownloadCallback {
    fun showLoading() {
        showLoading("")
    }

    fun showLoading(msg: String)
    fun dismissLoading()
    fun showToast(msg: String)
    fun finishView()
}
