package episode

import androidx.lifecycle.LiveData
import app.account.HttpResultCallback
import app.base.BaseViewModel
import app.remote.EpisodeCollectionRepository
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.EpisodeCollectionRsp
import app.coroutinescope.n_2
import app.coroutinescope.r_2

class EpisodeCollectionViewModel : BaseViewModel() {
    val repository = EpisodeCollectionRepository(this)
    val liveData = n_2<IHttpRes<EpisodeCollectionRsp>>()
    private val resultLiveData = n_2<IHttpRes<EpisodeCollectionRsp>>()
    /**
     * Only resultLiveData feeds this, so copyIds changes only after loadEpisodes. A response with
     * no data or no result gives an empty list.
     */
    val copyIds: LiveData<List<Long>> = r_2.b(resultLiveData) { r ->
        r.data?.result?.map { it.copyId } ?: emptyList()
    }

    /**
     * Both outcomes go to resultLiveData, which is reachable from outside only through copyIds.
     */
    fun loadEpisodes(episodeNoList: List<String>) {
        repository.getEpisodeCollectionByNos(episodeNoList, object : HttpResultCallback<EpisodeCollectionRsp> {
            override fun onHttpFail(httpRes: IHttpRes<EpisodeCollectionRsp>) {
                resultLiveData.l(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<EpisodeCollectionRsp>) {
                resultLiveData.l(httpRes)
            }
        })
    }

    /**
     * Page responses go to liveData itself, whether they succeed or fail, and are kept apart from
     * the copyIds source.
     */
    fun loadEpisodePage(videoType: String, currentPage: Int, pageSize: Int) {
        repository.getEpisodeCollectionByType(videoType, currentPage, pageSize, object :
            HttpResultCallback<EpisodeCollectionRsp> {
            override fun onHttpFail(httpRes: IHttpRes<EpisodeCollectionRsp>) {
                liveData.l(httpRes)
            }

            override fun onHttpSuccess(httpRes: IHttpRes<EpisodeCollectionRsp>) {
                liveData.l(httpRes)
            }
        })
    }
}
