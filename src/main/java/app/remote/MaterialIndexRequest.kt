/*
 * Loads the main screen's material index for a caller-chosen position. loadMaterialIndex passes
 * its callback to the inherited request helper, and the block gets the service from ServiceLocator
 * and sends the position inside a RequestParam.
 */
package app.remote

import app.account.BaseApiService
import app.account.RalnoNoApiService
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.MaterialIndexParam
import com.veldato.ralnono.data.rsp.MaterialIndexRsp
import callback.DataCallback
import di.ServiceLocator
import mvvm.LoadingToastView

/**
 * 首界面数据请求   MaterialIndexRequest
 */
class MaterialIndexRequest(uiActionEvent: LoadingToastView) : BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {

    // 首界面数据请求
    fun loadMaterialIndex(putPosition:Int, callback: DataCallback<MaterialIndexRsp>) = request(callback) {
        val apiService = ServiceLocator.get<RalnoNoApiService>(this)
        apiService.getMaterialIndex(
            RequestParam<MaterialIndexParam>().apply {
                // putPosition is sent as given, with no range check here.
                data = MaterialIndexParam(putPosition)
            }
        )
    }
}
