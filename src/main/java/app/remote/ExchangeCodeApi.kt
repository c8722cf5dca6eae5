/*
 * Submits a redemption code. exchangeCode wraps the code in an ExchangeCodeParam inside a
 * RequestParam and hands that service call, with the ExchangeCodeRsp callback, to the inherited
 * request helper.
 */
package app.remote

import app.account.BaseApiService
import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.ExchangeCodeParam
import com.veldato.ralnono.data.rsp.ExchangeCodeRsp
import mvvm.LoadingToastView
import app.account.RalnoNoApiService

class ExchangeCodeApi(uiActionEvent: LoadingToastView?)
    : BaseApiService<RalnoNoApiService>(
    uiActionEvent,
    RalnoNoApiService::class.java
) {

    fun exchangeCode(
        code: String,
        callback: DataCallback<ExchangeCodeRsp>
    ) {
        request(callback) {
            getApiService<RalnoNoApiService>().exchangeCode(RequestParam<ExchangeCodeParam>().apply {
                // The code is forwarded as given. An empty string is not checked here.
                data = ExchangeCodeParam(code)
            })
        }
    }
}
