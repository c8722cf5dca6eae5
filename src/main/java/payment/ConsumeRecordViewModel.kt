/*
 * Fetches one page of consume records and publishes the raw response, success or failure, on a
 * single LiveData whose type matches what ConsumeRecordObserver observes.
 */
package payment

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.ConsumeRecordApi
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.ConsumeRecordRsp
import androidx.lifecycle.MutableLiveData

/**
 * @description：consume record viewModel
 */
class ConsumeRecordViewModel : BaseViewModel() {
    private val recordRepository: ConsumeRecordApi = ConsumeRecordApi(this)

    private val recordLiveData = MutableLiveData<IHttpRes<
            ConsumeRecordRsp>>()

    fun loadConsumeRecords(currentPage: Int, pageSize: Int) {
        // currentPage and pageSize pass through unchanged, with a fixed empty string between them.
        // Because both callbacks post the same way, failure must be read from the response, not
        // from which LiveData fired.
        recordRepository.getConsumeRecord(currentPage, "",
            pageSize, object : HttpCallback<ConsumeRecordRsp>() {
                override fun onHttpSuccess(httpRes:
                                           IHttpRes<ConsumeRecordRsp>) {
                    getLiveData().postValue(httpRes)
                }

                override fun onHttpFail(httpRes:
                                        IHttpRes<ConsumeRecordRsp>) {
                    getLiveData().postValue(httpRes)
                }
            })
    }

    fun getLiveData(): MutableLiveData<IHttpRes<ConsumeRecordRsp>>
    {
        return recordLiveData
    }
}
