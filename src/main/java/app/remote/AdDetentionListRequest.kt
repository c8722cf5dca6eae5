/*
 * Requests the ad and detention material list by giving the callback to the inherited request
 * helper. Its block gets the service from ServiceLocator and sends a RequestParam wrapping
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

class AdDetentionListRequest(uiActionEvent: LoadingToastView) : BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {

    //广告、挽留页面列表获取
    fun loadAdDetentionList(callback: DataCallback<MineAdListBeanRsp>) = request(callback) {
        ServiceLocator.get<RalnoNoApiService>(this).getAdDetentionList(
            RequestParam<MaterialIndexParam>().apply {
                // The value is fixed at 11, while AdQuitDetentionListRequest sends 12 with the
                // same parameter type.
                data = MaterialIndexParam(11)
            }
        )
    }

}
