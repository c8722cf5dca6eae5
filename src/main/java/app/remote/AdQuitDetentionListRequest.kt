/*
 * Requests the exit detention material list. The callback goes to the inherited request helper,
 * whose block gets the service from ServiceLocator and sends a RequestParam holding a
 * MaterialIndexParam.
 */
package app.remote

import app.account.BaseApiService
import app.account.RalnoNoApiService
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.MaterialIndexParam
import com.veldato.ralnono.data.rsp.MineAdListBeanRsp
import callback.DataCallback
import di.ServiceLocator
import mvvm.LoadingToastView

/**
 * 退出的挽留素材
 */
class AdQuitDetentionListRequest(uiActionEvent: LoadingToastView) : BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {

    //广告、挽留页面列表获取
    fun loadAdQuitDetentionList(callback: DataCallback<MineAdListBeanRsp>) = request(callback) {
        ServiceLocator.get<RalnoNoApiService>(this).getAdQuitDetentionList(
            RequestParam<MaterialIndexParam>().apply {
                // The value is fixed at 12. The two detention request classes differ only by this
                // value and the service method called.
                data = MaterialIndexParam(12)
            }
        )
    }
}
