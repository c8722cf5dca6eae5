/*
 * Clears collected episodes of one video type by sending ClearCollectParam(videoType) to
 * clearEpisodeCollection inside request(callback). The Boolean response type carries the outcome
 * back to the callback.
 */
package app.remote

import app.account.BaseApiService
import app.account.RalnoNoApiService
import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.ClearCollectParam
import mvvm.LoadingToastView

class VideoCollectionApi(uiActionEvent: LoadingToastView) :
    BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {

    fun clearVideoCollection(videoType: String, callback: DataCallback<Boolean>) {
        request(callback) {
            val services = apiService()
            val param = RequestParam<ClearCollectParam>()
            param.data = ClearCollectParam(videoType)
            services.clearEpisodeCollection(param)
        }
    }
}
