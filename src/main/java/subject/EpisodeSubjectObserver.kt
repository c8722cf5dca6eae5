/*
 * Turns an episode-subject HTTP result into exactly one callback: onError with a message and code,
 * or onSubjectLoaded with the first data item. The checks run in order (null result, failed
 * request, empty data list, empty recommendation list in the first item), and the first one that
 * fails ends the call.
 */
package subject

import androidx.lifecycle.Observer
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.EpisodeSubjectRsp
import com.veldato.ralnono.data.rsp.EpisodeSubjectRspItem

abstract class EpisodeSubjectObserver : Observer<IHttpRes<EpisodeSubjectRsp>> {


    override fun onChanged(t: IHttpRes<EpisodeSubjectRsp>) {

        if (t == null) {
            // A null result has no response code, so -1 is passed.
            onError("t == null", -1)
            return
        }

        if (t.httpIsFailed) {
            onError(t.returnMsg, t.returnCode)
            return
        }


        val episodeSubjectRsp = t.data
        if (episodeSubjectRsp == null || episodeSubjectRsp.isEmpty()) {
            onError("episodeSubjectRsp is null", t.returnCode)
            return
        }

        // Only the first item is checked and delivered; any later items are ignored.
        val episodeSubjectRspItem = episodeSubjectRsp.getOrNull(0)
        val recommendResList = episodeSubjectRspItem?.recommendResList
        if (recommendResList == null || recommendResList.isEmpty()) {
            onError("recommendResList is null", t.returnCode)
            return
        }

        episodeSubjectRspItem?.let { onSubjectLoaded(it) }
    }

    abstract fun onError(msg: String?, returnCode: Int)
    abstract fun onSubjectLoaded(subject: EpisodeSubjectRspItem) // 加载完成

}
