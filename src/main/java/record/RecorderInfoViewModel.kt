/*
 * Loads recorder info for an episode number through a request object bound to this view model and
 * posts the response, success or failure, to recorderInfoLiveData.
 */
package record

import androidx.lifecycle.MutableLiveData
import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.RecorderInfoRequest
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.RecorderInfoRsp

class RecorderInfoViewModel : BaseViewModel() {
    private val repository = RecorderInfoRequest(this)

    val recorderInfoLiveData: MutableLiveData<IHttpRes<RecorderInfoRsp>> = MutableLiveData()

    fun loadRecorderInfo(episodeNo: String) {
        // Calls are neither tracked nor cancelled, so overlapping loads each deliver in whatever
        // order they complete.
        repository.getRecorderInfo(episodeNo, object : HttpCallback<RecorderInfoRsp>() {
            override fun onHttpSuccess(httpRes: IHttpRes<RecorderInfoRsp>) {
                recorderInfoLiveData.value = httpRes
            }

            override fun onHttpFail(httpRes: IHttpRes<RecorderInfoRsp>) {
                recorderInfoLiveData.value = httpRes
            }
        })
    }


}
