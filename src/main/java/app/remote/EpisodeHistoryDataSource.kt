/*
 * Requests one page of episode play history. The call runs inside the base class's request helper,
 * which takes a callback instead of returning the response.
 */
package app.remote

import app.account.BaseApiService
import app.account.RalnoNoApiService
import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.EpisodeHistoryParam
import com.veldato.ralnono.data.rsp.EpisodeHistoryRsp
import mvvm.LoadingToastView

/**
 * 剧集播放历史数据源
 * 负责获取剧集播放历史
 */
class EpisodeHistoryDataSource(
    uiActionEvent: LoadingToastView
) : BaseApiService<RalnoNoApiService>(
    uiActionEvent,
    RalnoNoApiService::class.java
) {
    /**
     * 获取剧集播放历史分页列表
     *
     * @param videoType 视频类型
     * @param currentPage 当前页
     * @param order 排序方式
     * @param pageSize 分页大小
     * @param callback 数据回调
     */
    fun getEpisodeHistory(
        videoType: String,
        currentPage: Int,
        order: String,
        pageSize: Int,
        callback: DataCallback<EpisodeHistoryRsp>
    ) {
        request(callback) {
            val service: RalnoNoApiService = getService()
            val res = RequestParam<EpisodeHistoryParam>()
            // All four arguments are copied by name into EpisodeHistoryParam without validation.
            // Page number, page size, order and video type reach the server exactly as the caller
            // gave them.
            res.data = EpisodeHistoryParam(
                videoType = videoType,
                currentPage = currentPage,
                order = order,
                pageSize = pageSize
            )
            // This is the lambda's last expression, so this response is what request receives.
            service.getEpisodeHistory(res)
        }
    }
}
