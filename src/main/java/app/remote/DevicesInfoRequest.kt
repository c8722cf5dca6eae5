/*
 * Uploads a snapshot of device details for an account. uploadDevicesInfo packs the caller's values
 * into a DevicesInfoParam and hands the service call to request along with the callback, which
 * receives an EmptyRsp.
 */
package app.remote

import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.DevicesInfoParam
import com.veldato.ralnono.data.rsp.EmptyRsp
import app.account.BaseApiService
import app.account.RalnoNoApiService
import di.ServiceLocator
import mvvm.LoadingToastView

/**
 * 上传设备信息
 */
class DevicesInfoRequest(uiActionEvent: LoadingToastView?) :
    BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {

    /**
     * Every value comes from the caller, and macAdr is the only one that may be null. It is
     * forwarded as given.
     */
    fun uploadDevicesInfo(
        accountId: String,
        androidId: String,
        availMemory: Long,
        hardWare: String,
        brand: String,
        macAdr: String?,
        model: String,
        totalMemory: Long,
        cPUMaxFreqKHz: Int,
        numberOfCPUCores: Int,
        callback: DataCallback<EmptyRsp>
    ) {
        request(callback) {
            val apiService = ServiceLocator.get<RalnoNoApiService>(this@DevicesInfoRequest)
            val request = RequestParam<DevicesInfoParam>()

            // Named arguments bind each value to its field by name, so changing the order of the
            // DevicesInfoParam constructor parameters would not swap values here.
            request.data = DevicesInfoParam(
                accountId = accountId,
                androidId = androidId,
                availMemory = availMemory,
                hardWare = hardWare,
                brand = brand,
                macAdr = macAdr,
                model = model,
                totalMemory = totalMemory,
                cPUMaxFreqKHz = cPUMaxFreqKHz,
                numberOfCPUCores = numberOfCPUCores
            )

            apiService.getDevicesInfo(request)
        }
    }

}
