/*
 * Loads the exchange centre's page configuration. The call takes no caller input, so its body is a
 * DefaultRequestParam inside a RequestParam, run through the inherited request helper.
 */
package app.remote

import app.account.BaseApiService
import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.DefaultRequestParam
import com.veldato.ralnono.data.rsp.GetExchangePageConfigRsp
import mvvm.LoadingToastView
import app.account.RalnoNoApiService

/**
 * 兑换中心 页面配置
 */
class ExchangePageConfigApi(uiActionEvent: LoadingToastView?) : BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {
    /**
     * 获得页面配置
     */
    fun fetchExchangePageConfig(callback: DataCallback<GetExchangePageConfigRsp>) {
        request(callback) {
            // Each call builds a new RequestParam and DefaultRequestParam, so repeated fetches
            // share no request state.
            getApiService<RalnoNoApiService>().getExchangePageConfig(RequestParam<DefaultRequestParam>().apply {
                data = DefaultRequestParam()
            })
        }
    }
}
