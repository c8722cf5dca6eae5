/*
 * Fetches one page of episodes, narrowed by a list of integer filters, and hands the
 * EpisodeListRsp to a DataCallback.
 */
package app.remote

import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.EpisodeListParam
import com.veldato.ralnono.data.rsp.EpisodeListRsp
import app.account.BaseApiService
import app.account.RalnoNoApiService
import callback.DataCallback
import di.ServiceLocator
import mvvm.LoadingToastView

class EpisodeApi(
    uiActionEvent: LoadingToastView
) : BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {

    fun fetchEpisodes(
        currentPage: Int,
        pageSize: Int,
        filters: List<Int>,
        callback: DataCallback<EpisodeListRsp>
    ) {
        request(callback) {
            val request = ServiceLocator.resolve(this@EpisodeApi)
            val params = RequestParam<EpisodeListParam>().apply {
                // currentPage and pageSize are both Int and passed positionally, so swapping them
                // would still compile.
                data = EpisodeListParam(currentPage, pageSize, filters)
            }
            // As the lambda's last expression, this service call is the value the inherited
            // request helper receives along with the callback.
            request.getEpisodeList(params)
        }
    }
}
