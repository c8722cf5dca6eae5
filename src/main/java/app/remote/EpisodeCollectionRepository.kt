/*
 * Builds episode-collection queries and runs them through the inherited request helper, which is
 * handed the caller's DataCallback. Both methods wrap an EpisodeCollectionParam in a RequestParam
 * and call the same getEpisodeCollection endpoint, differing only in which filter fields they
 * fill.
 */
package app.remote

import app.account.BaseApiService
import app.account.RalnoNoApiService
import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.EpisodeCollectionParam
import com.veldato.ralnono.data.rsp.EpisodeCollectionRsp
import mvvm.LoadingToastView

class EpisodeCollectionRepository(uiActionEvent: LoadingToastView) :
    BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {
    fun getEpisodeCollectionByNos(
        episodeNoList: List<String>,
        callback: DataCallback<EpisodeCollectionRsp>,
    ) {
        request(callback) {
            api().getEpisodeCollection(
                RequestParam<EpisodeCollectionParam>().apply {
                    // Paging is fixed at page 1 with size 100 whatever the list length, so only
                    // one page is ever requested and the caller has no way to ask for more.
                    data = EpisodeCollectionParam(currentPage = 1, pageSize = 100, episodeNoList = episodeNoList)
                },
            )
        }
    }
    fun getEpisodeCollectionByType(
        videoType: String,
        page: Int,
        pageSize: Int,
        callback: DataCallback<EpisodeCollectionRsp>,
    ) {
        request(callback) {
            api().getEpisodeCollection(
                RequestParam<EpisodeCollectionParam>().apply {
                    // Page and size are forwarded unchecked, and episodeNoList is left at its
                    // default, so this lookup filters by type alone.
                    data = EpisodeCollectionParam(videoType = videoType, currentPage = page, pageSize = pageSize)
                },
            )
        }
    }
}
