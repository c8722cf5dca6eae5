package app.remote

import android.os.Build
import app.account.BaseApiService
import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.MainApplicationLike
import com.veldato.ralnono.data.param.FeedbackParam
import com.veldato.ralnono.data.rsp.FeedbackInfoRsp
import com.veldato.tvlog.DeviceUtil
import mvvm.LoadingToastView
import app.account.RalnoNoApiService

/**
 * 反馈接口
 */
class FeedbackInfoApi(uiActionEvent: LoadingToastView?) : BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {
    /**
     * 反馈接口
     */
    fun fetchFeedbackInfo(ip: String?,
                          callback: DataCallback<FeedbackInfoRsp>) {
        request(callback) {
            getApiService<RalnoNoApiService>().fetchFeedbackInfo(RequestParam<FeedbackParam>().apply {
                // name joins model, device and board with no separator, so "X1", "abc" and "b2"
                // give "X1abcb2". brand carries the brand. A null ip passes through unchanged.
                data = FeedbackParam(
                    ip = ip,
                    model = Build.MODEL + Build.DEVICE + Build.BOARD,
                    mac = DeviceUtil.getAddressMAC(MainApplicationLike.context()),
                    version = "1.8.00.02",
                    brand = Build.BRAND
                )
            })
        }
    }
}
