/*
 * Requests one page of episodes through EpisodeApi and publishes the response on liveData, whose
 * type matches what EpisodeListObserver consumes.
 */
package app.episode

import androidx.lifecycle.MutableLiveData
import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.EpisodeApi
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.EpisodeListRsp

class EpisodeListViewModel : BaseViewModel() {

    private val episodeRepository = EpisodeApi(this)
    val liveData = MutableLiveData<IHttpRes<EpisodeListRsp>>()

    /**
     * 加载剧集列表
     */
    fun loadEpisodes(currentPage: Int, pageSize: Int, filters: List<Int>) {
        // Success and failure both post the whole response, leaving the observer to decide between
        // error, empty and loaded.
        episodeRepository.fetchEpisodes(currentPage, pageSize, filters, object : HttpCallback<EpisodeListRsp>() {
            override fun onHttpFail(httpRes: IHttpRes<EpisodeListRsp>) {
                liveData.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<EpisodeListRsp>) {
                liveData.postValue(httpRes)
            }
        })
    }
}
