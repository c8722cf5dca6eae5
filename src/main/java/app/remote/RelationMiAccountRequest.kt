/*
 * Sends a union id, open id and app id in a RelationMiAccountParam to
 * getRelationMiSdkAccountRequestId through the inherited request helper. The caller's callback is
 * typed to RelationMiAccountResultRsp.
 */
package app.remote

import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.RelationMiAccountParam
import com.veldato.ralnono.data.rsp.RelationMiAccountResultRsp
import app.account.BaseApiService
import app.account.RalnoNoApiService
import callback.DataCallback
import di.ServiceLocator
import mvvm.LoadingToastView

class RelationMiAccountRequest(loadingToastView: LoadingToastView) :
    BaseApiService<RalnoNoApiService>(loadingToastView, RalnoNoApiService::class.java) {

    fun relateMiAccount(
        unionId: String,
        openId: String,
        appId: String,
        callback: DataCallback<RelationMiAccountResultRsp>) {
        request(callback)
        {
            val param = RequestParam<RelationMiAccountParam>()
            // All three ids are positional Strings, so swapping them still compiles but changes
            // the payload.
            param.data = RelationMiAccountParam(unionId, openId, appId)
            ServiceLocator[this].getRelationMiSdkAccountRequestId(param)
        }
    }
}
