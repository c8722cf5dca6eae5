/*
 * Fetches the member center VIP ad data. The callback goes to the inherited request helper, and
 * the block gets the service from ServiceLocator and sends a RequestParam.
 */
package app.remote

import app.account.BaseApiService
import app.account.RalnoNoApiService
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.DefaultRequestParam
import com.veldato.ralnono.data.rsp.MemberCenterVipAdRsp
import callback.DataCallback
import di.ServiceLocator
import mvvm.LoadingToastView

class MemberVipAdRequest(uiActionEvent: LoadingToastView) : BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {

    fun loadMemberCenterVipAd(callback: DataCallback<MemberCenterVipAdRsp>) = request(callback) {
        // The body is a fresh DefaultRequestParam, so this request carries no values supplied by
        // the caller.
        ServiceLocator.get<RalnoNoApiService>(this).getMemberCenterVipAd(
            RequestParam<DefaultRequestParam>().apply { data = DefaultRequestParam() }
        )
    }
}
