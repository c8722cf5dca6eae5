/*
 * Requests one page of content columns for a version and channel id by packing all four arguments
 * into a ContentColumnsParam inside a RequestParam. It then runs the RalnoNoApiService call
 * through the inherited request helper.
 */
package app.remote

import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.ContentColumnsParam
import com.veldato.ralnono.data.rsp.ContentColumnsRsp
import app.account.BaseApiService
import app.account.RalnoNoApiService
import callback.DataCallback
import di.ServiceLocator
import mvvm.LoadingToastView

class ContentColumnsRequest(loadingToastView: LoadingToastView) :
    BaseApiService<RalnoNoApiService>(loadingToastView, RalnoNoApiService::class.java) {

    /**
     * Paging values are forwarded as given, with no range check here, and they must follow the
     * ContentColumnsParam constructor order.
     */
    fun getContentColumns(version: String, apkChannelId: Int, currentPage: Int, pageSize: Int,
        callback: DataCallback<ContentColumnsRsp>) {
        request(callback)
        {
            val param = RequestParam<ContentColumnsParam>()
            param.data = ContentColumnsParam(version, apkChannelId, currentPage, pageSize)
            ServiceLocator[this].getContentColumns(param)
        }
    }
}
