/*
 * Queries renewal results for a list of pre-order ids as a suspend function that returns the
 * service's HttpRes directly instead of using a callback. It must therefore be called from a
 * coroutine or another suspend function.
 */
package app.remote

import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.RenewResultParam
import com.veldato.ralnono.data.rsp.RenewResultRsp
import com.veldato.ralnono.http.bean.HttpRes
import app.account.BaseApiService
import app.account.RalnoNoApiService
import di.ServiceLocator
import mvvm.LoadingToastView

class RenewResultRequest(
    loadingToastView: LoadingToastView) : BaseApiService<RalnoNoApiService>(
    loadingToastView, RalnoNoApiService::class.java) {
    /**
     * 查询续费结果
     */
    suspend fun getRenewResult(preOrderIdList: List<String>): HttpRes<RenewResultRsp> {
        val param = RequestParam<RenewResultParam>()
        // The list is wrapped as given, so an empty list is sent as is.
        param.data = RenewResultParam(preOrderIdList)
        return ServiceLocator[this].getUserRenewResult(param)
    }
}
