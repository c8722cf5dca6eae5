/*
 * Wraps three configuration endpoints of RalnoNoApiService as callback-based calls: corner marks,
 * machine configuration and platform configuration. Each method hands a block and its DataCallback
 * to the inherited request. The block looks up the service through ServiceLocator, wraps a
 * parameter object in a RequestParam and returns the service call. The LoadingToastView given to
 * the constructor goes only to the base class.
 */
package app.remote

import app.account.BaseApiService
import app.account.RalnoNoApiService
import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.DefaultRequestParam
import com.veldato.ralnono.data.param.MachineConfigParam
import com.veldato.ralnono.data.rsp.CornerMarkInfo
import com.veldato.ralnono.data.rsp.MachineConfigRsp
import com.veldato.ralnono.data.rsp.SysConfigRsp
import di.ServiceLocator
import mvvm.LoadingToastView

class ConfigApi (uiActionEvent: LoadingToastView)
    : BaseApiService<RalnoNoApiService>(uiActionEvent,
    RalnoNoApiService::class.java) {

    /**
     * 获取角标配置
     */
    fun getCornerMarks(callback: DataCallback<List<CornerMarkInfo>>) = request(callback) {
        val service = ServiceLocator.getService(this@ConfigApi)
        val requestParam = RequestParam<DefaultRequestParam>()
        // Corner marks take no caller input, so the envelope carries a fresh DefaultRequestParam;
        // getSysConfig builds the same empty envelope.
        requestParam.data = DefaultRequestParam()
        service.getCornerMark(requestParam)
    }

    /**
     * 获取机器配置
     */
    fun getMachineConfig(accountId: String, androidID: String, macAdr: String, model: String, vendor: String, eventSource: String,
        callback: DataCallback<MachineConfigRsp>) = request(callback) {
        val service = ServiceLocator.getService(this@ConfigApi)
        val requestParam = RequestParam<MachineConfigParam>()
        // MachineConfigParam takes the six values positionally, in the same order the method
        // receives them, so reordering either list swaps fields without a compile error.
        requestParam.data = MachineConfigParam(accountId, androidID, macAdr, model, vendor, eventSource)
        service.getMachineConfig(requestParam)
    }

    /**
     * 获取平台配置
     */
    fun getSysConfig(callback: DataCallback<SysConfigRsp>) = request(callback) {
        val service = ServiceLocator.getService(this@ConfigApi)
        val requestParam = RequestParam<DefaultRequestParam>()
        requestParam.data = DefaultRequestParam()
        service.getSysConfig(requestParam)
    }
}
