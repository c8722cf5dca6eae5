/*
 * Fetches one page of the user's messages of a given type, in the requested order, and hands the
 * UserMessageRsp to a DataCallback.
 */
package app.remote

import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.UserMsgParam
import com.veldato.ralnono.data.rsp.UserMessageRsp
import app.account.BaseApiService
import app.account.RalnoNoApiService
import callback.DataCallback
import di.ServiceLocator
import mvvm.LoadingToastView

class MessageApi(
    uiActionEvent: LoadingToastView
) : BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {

    fun fetchMessages(
        currentPage: Int,
        order: String,
        pageSize: Int,
        msgType: Int,
        callback: DataCallback<UserMessageRsp>
    ) {
        request(callback) {
            val request = ServiceLocator.resolve(this@MessageApi)
            val params = RequestParam<UserMsgParam>().apply {
                // Values go into UserMsgParam by position. currentPage, pageSize and msgType are
                // all Int, so a mismatched order would still compile.
                data = UserMsgParam(currentPage, order, pageSize, msgType)
            }
            request.getUserMsg(params)
        }
    }
}
