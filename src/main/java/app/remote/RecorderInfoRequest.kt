/*
 * Requests recorder information for one episode number by wrapping the string in a
 * RecorderInfoParam inside a RequestParam. It then runs the RalnoNoApiService call through the
 * inherited request helper with the caller's callback.
 */
package app.remote

import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.RecorderInfoParam
import com.veldato.ralnono.data.rsp.RecorderInfoRsp
import app.account.BaseApiService
import app.account.RalnoNoApiService
import callback.DataCallback
import di.ServiceLocator
import mvvm.LoadingToastView

class RecorderInfoRequest(loadingToastView: LoadingToastView) :
    BaseApiService<RalnoNoApiService>(loadingToastView, RalnoNoApiService::class.java) {

    /**
     * episodeNo is sent exactly as given, with no trimming or checks.
     */
    fun getRecorderInfo(episodeNo: String,
                       callback: DataCallback<RecorderInfoRsp>) {
        request(callback)
        {
            val param = RequestParam<RecorderInfoParam>()
            param.data = RecorderInfoParam(episodeNo)
            ServiceLocator[this].getRecorderInfo(param)
        }
    }
}
