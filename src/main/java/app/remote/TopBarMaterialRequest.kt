/*
 * Fetches top bar material for a given position. The callback goes to the inherited request
 * helper, and the block gets the service from ServiceLocator and sends a RequestParam.
 */
package app.remote

import app.account.BaseApiService
import app.account.RalnoNoApiService
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.MaterialIndexParam
import com.veldato.ralnono.data.rsp.MaterialTopBarRsp
import callback.DataCallback
import di.ServiceLocator
import mvvm.LoadingToastView

/**
 *  获取 顶部素材数据请求
 */
class TopBarMaterialRequest(uiActionEvent: LoadingToastView) : BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {

    fun loadTopBarMaterialIndex(putPosition:Int, callback: DataCallback<MaterialTopBarRsp>) = request(callback) {
        val apiService = ServiceLocator.get<RalnoNoApiService>(this)
        apiService.getTopBarMaterialIndex(
            RequestParam<MaterialIndexParam>().apply {
                // The same MaterialIndexParam type as the main screen request is used, but a
                // different service method is called.
                data = MaterialIndexParam(putPosition)
            }
        )
    }
}
