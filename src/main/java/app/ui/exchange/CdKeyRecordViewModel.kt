/*
 * Fetches one page of exchange records and publishes each result, successful or failed, on
 * resultLiveData for the observing fragment.
 */
package app.ui.exchange

import androidx.lifecycle.MutableLiveData
import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.ExchangeRecordApi
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.GetExchangeRecordRsp

class CdKeyRecordViewModel : BaseViewModel(){

    val repository by lazy { ExchangeRecordApi(this) }

    val resultLiveData by lazy { MutableLiveData<IHttpRes<GetExchangeRecordRsp>>() }

    /**
     * Both callbacks assign value directly, so LiveData requires them to run on the main thread.
     */
    fun requestRecords(pageNum: Int, pageSize: Int) {
        repository.fetchExchangeRecord(pageNum, pageSize, object : HttpCallback<GetExchangeRecordRsp>() {
            override fun onHttpFail(httpRes: IHttpRes<GetExchangeRecordRsp>) {
                resultLiveData.value = httpRes
            }

            override fun onHttpSuccess(httpRes: IHttpRes<GetExchangeRecordRsp>) {
                resultLiveData.value = httpRes
            }
        })
    }
}
