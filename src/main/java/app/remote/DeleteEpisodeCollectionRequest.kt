/*
 * Deletes one episode collection entry by id through the RalnoNo API service, reporting a Boolean
 * result to the caller's callback.
 */
package app.remote

import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.DeleteEpisodeCollectionParam
import app.account.BaseApiService
import app.account.RalnoNoApiService
import di.ServiceLocator
import mvvm.LoadingToastView

class DeleteEpisodeCollectionRequest(uiActionEvent: LoadingToastView?) :
    BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {
    fun deleteEpisodeCollection(id: Long, callback: DataCallback<Boolean>) {
        // The block given to request wraps the id in a RequestParam and ends with the service
        // call, which becomes the block's result.
        request(callback) {
            val apiService = ServiceLocator.get<RalnoNoApiService>(this)
            val requestParam = RequestParam<DeleteEpisodeCollectionParam>()
            requestParam.data = DeleteEpisodeCollectionParam(id)
            apiService.deleteEpisodeCollection(requestParam)
        }
    }

}
