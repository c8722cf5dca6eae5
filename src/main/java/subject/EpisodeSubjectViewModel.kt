/*
 * Fetches an episode subject and posts the response to liveData whether the request succeeded or
 * failed, so observers such as EpisodeSubjectObserver decide the outcome from httpIsFailed.
 */
package subject

import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.EpisodeSubjectApi
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.EpisodeSubjectRsp
import androidx.lifecycle.MutableLiveData

class EpisodeSubjectViewModel : BaseViewModel() {
    val repository = EpisodeSubjectApi(this)
    val liveData = MutableLiveData<IHttpRes<EpisodeSubjectRsp>>()

    fun loadSubject(apkChannelId: String, apkColumnId: String, subjectId: String) {

        repository.fetchEpisodeSubject(apkChannelId, apkColumnId, subjectId, object :
            HttpCallback<EpisodeSubjectRsp>() {
            override fun onHttpFail(httpRes: IHttpRes<EpisodeSubjectRsp>) {
                // postValue can run off the main thread; if several posts land before dispatch,
                // observers see only the last.
                liveData.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<EpisodeSubjectRsp>) {
                liveData.postValue(httpRes)
            }

        })
    }

}
