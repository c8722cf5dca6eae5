/*
 * Fetches the episode filter options through the base class's request helper, which takes a
 * callback instead of returning the response to the caller.
 */
package app.remote

import app.account.BaseApiService
import app.account.RalnoNoApiService
import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.DefaultRequestParam
import com.veldato.ralnono.data.rsp.EpisodeFilterRsp
import mvvm.LoadingToastView

class EpisodeFilterDataSource(
    uiActionEvent: LoadingToastView,
) : BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {

    /**
     * 获取剧集筛选条件
     *
     * @param callback 数据回调
     */
    fun getEpisodeFilter(callback: DataCallback<EpisodeFilterRsp>) {
        request(callback) {
            val service: RalnoNoApiService = getService()
            val res = RequestParam<DefaultRequestParam>()
            res.data = DefaultRequestParam()
            // This is the lambda's last expression, so this service response is the value the
            // request block yields.
            service.getEpisodeFilter(res)
        }
    }
}
