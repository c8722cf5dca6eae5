/*
 * Backs the code-exchange screen with two network calls: one to redeem a code and one to load the
 * page configuration. Each call publishes its result into its own LiveData through postValue, so
 * the callbacks may run on any thread. Success and failure go into the same LiveData, so observers
 * must inspect the IHttpRes to tell them apart.
 */
package exchange

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.ExchangeCodeApi
import app.remote.ExchangePageConfigApi
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.ExchangeCodeRsp
import com.veldato.ralnono.data.rsp.GetExchangePageConfigRsp
import androidx.lifecycle.MutableLiveData

class ExchangeViewModel : BaseViewModel() {

    /**
     * Created on first use and given this view model, as is pageConfigApi.
     */
    val exchangeApi by lazy { ExchangeCodeApi(this) }
    val exchangeCodeResult by lazy { MutableLiveData<IHttpRes<ExchangeCodeRsp>>() }

    val pageConfigApi by lazy { ExchangePageConfigApi(this) }
    val pageConfigResult by lazy { MutableLiveData<IHttpRes<GetExchangePageConfigRsp>>() }

    /**
     * Each call starts a new request. If results arrive faster than the main thread delivers them,
     * postValue hands only the latest one to observers.
     */
    fun exchange(code: String) {
        exchangeApi.exchangeCode(code, object : HttpCallback<ExchangeCodeRsp>() {
            override fun onHttpSuccess(httpRes: IHttpRes<ExchangeCodeRsp>) {
                exchangeCodeResult.postValue(httpRes)
            }

            override fun onHttpFail(httpRes: IHttpRes<ExchangeCodeRsp>) {
                exchangeCodeResult.postValue(httpRes)
            }
        })
    }

    fun fetchPageConfig() {
        pageConfigApi.fetchExchangePageConfig(object : HttpCallback<GetExchangePageConfigRsp>() {
            override fun onHttpSuccess(httpRes: IHttpRes<GetExchangePageConfigRsp>) {
                pageConfigResult.postValue(httpRes)
            }

            override fun onHttpFail(httpRes: IHttpRes<GetExchangePageConfigRsp>) {
                pageConfigResult.postValue(httpRes)
            }
        })
    }
}
