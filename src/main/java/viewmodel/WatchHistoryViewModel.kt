/*
 * Sends a batch of watch-history records through MergeRecordRequest and posts the response, failed
 * or successful alike, to liveData for observers.
 */
package viewmodel

import app.account.HttpCallback
import app.base.BaseViewModel
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.param.WatchHistories
import androidx.lifecycle.MutableLiveData
import app.remote.MergeRecordRequest

class WatchHistoryViewModel : BaseViewModel() {

    private val repo =
        MergeRecordRequest(this)

    /**
     * postValue works from any thread. If several results arrive before the main thread runs,
     * observers see only the last.
     */
    val liveData: MutableLiveData<IHttpRes<Boolean>> = MutableLiveData()

    /**
     * 上报观看记录
     */
    fun reportWatchHistories(
        watchHistories: List<WatchHistories>
    ) {
        repo.mergeRecords(watchHistories, object : HttpCallback<Boolean>() {
            override fun onHttpFail(httpRes: IHttpRes<Boolean>) {
                liveData.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<Boolean>) {
                liveData.postValue(httpRes)
            }

        })
    }
}
