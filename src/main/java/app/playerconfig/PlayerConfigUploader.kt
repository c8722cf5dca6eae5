/*
 * Sends a player configuration test result, together with the device model and vendor, through
 * PlayTestFeedbackApi and exposes the response through liveData. Success and failure are posted
 * alike, so observers must inspect the response itself to tell them apart.
 */
package app.playerconfig

import app.account.HttpCallback
import app.base.BaseViewModel
import app.device.DeviceModelProvider
import app.remote.PlayTestFeedbackApi
import com.veldato.common.utilcode.DevicesInfoUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.EmptyRsp
import androidx.lifecycle.MutableLiveData

/**
 * 播放器配置测试反馈上报。
 */
class PlayerConfigUploader : BaseViewModel() {

    private val api = PlayTestFeedbackApi(this)

    val liveData = MutableLiveData<IHttpRes<EmptyRsp>>()

    /**
     * 上报播放器配置测试反馈。
     *
     * @param playerType 播放器类型
     * @param resultType 测试结果
     * @param renderType 渲染方式
     * @param httpdnsOpen 是否开启HttpDNS
     * @param model 设备型号，默认使用DeviceModelProvider.getDeviceModel()
     * @param vendor 厂商，默认使用DevicesInfoUtils.getBrand()
     */
    fun upload(
        playerType: Int,
        resultType: Int,
        renderType: Int,
        httpdnsOpen: Int,
        model: String = DeviceModelProvider.getDeviceModel(),
        vendor: String = DevicesInfoUtils.getBrand(),
    ) {
        // The model and vendor defaults are evaluated on each call, and only when the caller omits
        // them.
        api.uploadPlayTestFeedback(
            playerType = playerType,
            resultType = resultType,
            renderType = renderType,
            httpdnsOpen = httpdnsOpen,
            model = model,
            vendor = vendor,
            callback = object : HttpCallback<EmptyRsp>() {
                override fun onHttpSuccess(httpRes: IHttpRes<EmptyRsp>) {
                    // postValue can be called from any thread; if several values are posted before
                    // the main thread delivers them, only the latest one reaches observers.
                    liveData.postValue(httpRes)
                }

                override fun onHttpFail(httpRes: IHttpRes<EmptyRsp>) {
                    liveData.postValue(httpRes)
                }
            }
        )
    }
}
