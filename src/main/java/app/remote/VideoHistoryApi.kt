/*
 * Clears episode history of one video type by sending ClearCollectParam(videoType) to
 * clearEpisodeHistory inside request(callback). It reuses the collection-clearing parameter type,
 * and only the endpoint differs.
 */
package app.remote

import app.account.BaseApiService
import app.account.RalnoNoApiService
import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.ClearCollectParam
import mvvm.LoadingToastView

class VideoHistoryApi(uiActionEvent: LoadingToastView) :
    BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {

    fun clearVideoHistory(videoType: String, callback: DataCallback<Boolean>) {
        request(callback) {
            val services = apiService()
            val param = RequestParam<ClearCollectParam>()
            param.data = ClearCollectParam(videoType)
            services.clearEpisodeHistory(param)
        }
    }
}
