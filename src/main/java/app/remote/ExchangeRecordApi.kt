/*
 * Fetches one page of exchange records. pageNum and pageSize go into a GetExchangeRecordParam
 * inside a RequestParam, and the service call runs through the inherited request helper with the
 * GetExchangeRecordRsp callback.
 */
package app.remote

import app.account.BaseApiService
import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.GetExchangeRecordParam
import com.veldato.ralnono.data.rsp.GetExchangeRecordRsp
import mvvm.LoadingToastView
import app.account.RalnoNoApiService

class ExchangeRecordApi(uiActionEvent: LoadingToastView?)
    : BaseApiService<RalnoNoApiService>(
    uiActionEvent, RalnoNoApiService::class.java
) {

    /**
     * 获得兑换记录
     */
    fun fetchExchangeRecord(
        pageNum: Int,
        pageSize: Int,
        callback: DataCallback<GetExchangeRecordRsp>
    ) {
        request(callback) {
            getApiService<RalnoNoApiService>().getExchangeRecord(RequestParam<GetExchangeRecordParam>().apply {
                // Both numbers are forwarded unchanged and in this positional order. Zero or
                // negative values are not checked here.
                data = GetExchangeRecordParam(pageNum, pageSize)
            })
        }
    }
}
