/*
 * Requests an episode subject for a channel, column and subject ID. It wraps the three IDs in an
 * EpisodeSubjectParam inside a RequestParam, then passes that service call and the callback to the
 * inherited request helper. The LoadingToastView, which may be null, and the service class go
 * straight to the BaseApiService constructor.
 */
package app.remote

import app.account.BaseApiService
import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.EpisodeSubjectParam
import com.veldato.ralnono.data.rsp.EpisodeSubjectRsp
import mvvm.LoadingToastView
import app.account.RalnoNoApiService

/**
 * 剧集专题接口
 */
class EpisodeSubjectApi(uiActionEvent: LoadingToastView?) : BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {
    /**
     *
     * apkChannelId String - 渠道ID
     *
     * apkColumnId 字符串 - APK栏目ID
     */
    fun fetchEpisodeSubject(apkChannelId: String,
                            apkColumnId: String,
                            subjectId: String,
                            callback: DataCallback<EpisodeSubjectRsp>) {
        request(callback) {
            getApiService<RalnoNoApiService>().getEpisodeSubject(RequestParam<EpisodeSubjectParam>().apply {
                // The IDs are passed by name and unchanged. Empty strings are not rejected here.
                data = EpisodeSubjectParam(
                    apkChannelId = apkChannelId,
                    apkColumnId = apkColumnId,
                    subjectId = subjectId
                )
            })
        }
    }
}
