/*
 * Fetches episode collections through the repository, either by episode numbers or as one page of
 * a video type, and posts each response whole, failures included. Number lookups go to a private
 * stream published only as copy ids; page lookups go to liveData.
 */
package episode

import androidx.lifecycle.LiveData
import app.account.HttpCallback
import app.base.BaseViewModel
import app.remote.EpisodeCollectionRepository
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.EpisodeCollectionRsp
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

class EpisodeCollectionViewModel : BaseViewModel() {
    val repository = EpisodeCollectionRepository(this)
    val liveData = MutableLiveData<IHttpRes<EpisodeCollectionRsp>>()
    private val resultLiveData = MutableLiveData<IHttpRes<EpisodeCollectionRsp>>()
    /**
     * Null data or result gives an empty list; LiveData.map recomputes only while copyIds has an
     * active observer.
     */
    val copyIds: LiveData<List<Long>> = resultLiveData.map { r ->
        r.data?.result?.map { it.copyId } ?: emptyList()
    }

    fun loadEpisodes(episodeNoList: List<String>) {
        repository.getEpisodeCollectionByNos(episodeNoList, object : HttpCallback<EpisodeCollectionRsp>() {
            override fun onHttpFail(httpRes: IHttpRes<EpisodeCollectionRsp>) {
                resultLiveData.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<EpisodeCollectionRsp>) {
                resultLiveData.postValue(httpRes)
            }
        })
    }

    /**
     * Success and failure post alike, so observers must check the IHttpRes; postValue keeps only
     * the latest if pages arrive before dispatch.
     */
    fun loadEpisodePage(videoType: String, currentPage: Int, pageSize: Int) {
        repository.getEpisodeCollectionByType(videoType, currentPage, pageSize, object :
            HttpCallback<EpisodeCollectionRsp>() {
            override fun onHttpFail(httpRes: IHttpRes<EpisodeCollectionRsp>) {
                liveData.postValue(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<EpisodeCollectionRsp>) {
                liveData.postValue(httpRes)
            }
        })
    }
}
