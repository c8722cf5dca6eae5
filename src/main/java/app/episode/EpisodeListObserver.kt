/*
 * Turns an episode list response into one of three callbacks, checking in order. A null response
 * or a failed request goes to onError, and missing data or an empty catalog goes to onEmpty.
 * Anything else hands the catalog, rcmdId and page count to onEpisodesLoaded.
 */
package app.episode

import androidx.lifecycle.Observer
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.EpisodeListRsp

abstract class EpisodeListObserver : Observer<IHttpRes<EpisodeListRsp>?> {

    abstract fun onEpisodesLoaded(catalogInfos: List<EpisodeListRsp.CatalogInfo>?, rcmdId: String?, totalPages: Int)
    abstract fun onError(msg: String?, code: Int)
    abstract fun onEmpty()

    override fun onChanged(t: IHttpRes<EpisodeListRsp>?) {
        val data = t ?: run {
            onError("t == null", -1)
            return
        }
        if (data.httpIsFailed) {
            onError(data.returnMsg, data.returnCode)
            return
        }
        val rspData = data.data
        if (rspData == null || rspData.catalogInfos.isNullOrEmpty()) {
            onEmpty()
            return
        }
        onEpisodesLoaded(rspData.catalogInfos, rspData.rcmdId, rspData.totalPages)
    }
}
