package viewmodel

import account.HttpCallback
import app.base.BaseViewModel
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.param.WatchHistories
import app.coroutinescope.n_2
import app.remote.MergeRecordRequest

class WatchHistoryViewModel : BaseViewModel() {

    private val repo =
        MergeRecordRequest(this)

    val liveData: n_2<IHttpRes<Boolean>> = n_2()

    /**
     * 上报观看记录
     */
    fun reportWatchHistories(
        watchHistories: List<WatchHistories>
    ) {
        // Failure and success both post the raw response to liveData, so observers must check the
        // result to tell them apart.
        repo.mergeRecords(watchHistories, object : HttpCallback<Boolean> {
            override fun onHttpFail(httpRes: IHttpRes<Boolean>) {
                liveData.l(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<Boolean>) {
                liveData.l(httpRes)
            }

        })
    }
}
