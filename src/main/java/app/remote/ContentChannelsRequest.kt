/*
 * Requests the content channel list for one version string by wrapping it in a RequestParam and
 * handing the RalnoNoApiService call, with the caller's callback, to the request helper inherited
 * from BaseApiService.
 */
package app.remote

import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.ContentChannelsParam
import com.veldato.ralnono.data.rsp.ContentChannelsRsp
import app.account.BaseApiService
import app.account.RalnoNoApiService
import callback.DataCallback
import di.ServiceLocator
import mvvm.LoadingToastView

class ContentChannelsRequest(loadingToastView: LoadingToastView) :
    BaseApiService<RalnoNoApiService>(loadingToastView, RalnoNoApiService::class.java) {

    fun getContentChannels(version: String,
        callback: DataCallback<ContentChannelsRsp>) {
        // The block ends with the service call, and that call is what request receives; version is
        // passed through unchecked.
        request(callback)
        {
            val param = RequestParam<ContentChannelsParam>()
            param.data = ContentChannelsParam(version)
            ServiceLocator[this].getContentChannels(param)
        }
    }
}
