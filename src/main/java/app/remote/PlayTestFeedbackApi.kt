/*
 * Reports the settings and outcome of a playback test to RalnoNoApiService through the inherited
 * request, which receives the block and a DataCallback typed to EmptyRsp.
 */
package app.remote

import app.account.BaseApiService
import app.account.RalnoNoApiService
import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.UploadPlayTestFeedBackParam
import com.veldato.ralnono.data.rsp.EmptyRsp
import di.ServiceLocator
import mvvm.LoadingToastView

/*
 * 播放测试结果上报
 */
class PlayTestFeedbackApi(uiActionEvent: LoadingToastView)
    : BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {

    fun uploadPlayTestFeedback(playerType: Int,  resultType: Int, renderType: Int, httpdnsOpen: Int, model: String, vendor: String,
               callback: DataCallback<EmptyRsp>) =
        request(callback) {
            val service = ServiceLocator.getService(this@PlayTestFeedbackApi)
            val requestParam = RequestParam<UploadPlayTestFeedBackParam>()
            // All six values go positionally to UploadPlayTestFeedBackParam in the method's own
            // order; the four integers are forwarded as given, with no range checks here.
            requestParam.data = UploadPlayTestFeedBackParam(playerType, resultType, renderType, httpdnsOpen, model, vendor)
            service.uploadPlayTestFeedback(requestParam)
        }
}
