/*
 * Deletes one episode history entry by id through the RalnoNo API service, delivering a Boolean
 * result to the callback.
 */
package app.remote

import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.DeleteEpisodeHistoryParam
import app.account.BaseApiService
import app.account.RalnoNoApiService
import di.ServiceLocator
import mvvm.LoadingToastView

class DeleteEpisodeHistoryRequest(uiActionEvent: LoadingToastView?) :
    BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {
    fun deleteEpisodeHistory(id: Long, callback: DataCallback<Boolean>) {
        request(callback) {
            // The labelled this@DeleteEpisodeHistoryRequest names this request object explicitly,
            // since a bare this inside the block could refer to the lambda's receiver.
            val apiService = ServiceLocator.get<RalnoNoApiService>(this@DeleteEpisodeHistoryRequest)
            val requestParam: RequestParam<DeleteEpisodeHistoryParam> = RequestParam()
            requestParam.data = DeleteEpisodeHistoryParam(id)
            apiService.deleteEpisodeHistory(requestParam)
        }
    }

}
