/*
 * Fetches the user profile and VIP status, each in two forms. The callback form runs inside the
 * base request helper, and the suspend form returns the HttpRes directly. Both forms send the same
 * empty DefaultRequestParam to the same service method, so they differ only in how the result
 * reaches the caller. Unlike the other data sources, this constructor accepts a null
 * LoadingToastView.
 */
package app.remote

import app.account.BaseApiService
import app.account.RalnoNoApiService
import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.DefaultRequestParam
import com.veldato.ralnono.data.rsp.UserInfoRsp
import com.veldato.ralnono.data.rsp.UserVipStatusRsp
import com.veldato.ralnono.http.bean.HttpRes
import mvvm.LoadingToastView

/**
 * 用户数据源
 * 负责获取用户信息和用户 VIP 状态信息
 */
class UserDataSource(
    uiActionEvent: LoadingToastView?
) : BaseApiService<RalnoNoApiService>(
    uiActionEvent,
    RalnoNoApiService::class.java
) {

    /**
     * 获取用户信息
     * @param callback 数据回调
     */
    fun getUserInfo(callback: DataCallback<UserInfoRsp>) {
        request(callback) {
            val service: RalnoNoApiService = getService()
            val res = RequestParam<DefaultRequestParam>()
            res.data = DefaultRequestParam()
            service.getUserInfo(res)
        }
    }

    /**
     * 获取用户 VIP 状态信息
     * @param callback 数据回调
     */
    fun getUserVipStatus(callback: DataCallback<UserVipStatusRsp>) {
        request(callback) {
            val service: RalnoNoApiService = getService()
            val res = RequestParam<DefaultRequestParam>()
            res.data = DefaultRequestParam()
            service.getUserVipStatus(res)
        }
    }

    /**
     * Unlike getUserInfo, this form is not wrapped in request, so exceptions from the service call
     * propagate to the calling coroutine.
     */
    suspend fun fetchUserInfo(): HttpRes<UserInfoRsp> {
        val service: RalnoNoApiService = getService()
        val res = RequestParam<DefaultRequestParam>()
        res.data = DefaultRequestParam()
        return service.getUserInfo(res)
    }

    /**
     * This is the suspend counterpart of getUserVipStatus, with the same body and endpoint and the
     * same uncaught exceptions as fetchUserInfo.
     */
    suspend fun fetchUserVipStatus(): HttpRes<UserVipStatusRsp> {
        val service: RalnoNoApiService = getService()
        val res = RequestParam<DefaultRequestParam>()
        res.data = DefaultRequestParam()
        return service.getUserVipStatus(res)
    }
}
