/*
 * Handles the user's schedule entries through the RalnoNo API service. deleteSchedule removes one
 * entry for the current account, and fetchScheduleList pages through the list. Both methods build
 * a typed RequestParam inside the block passed to request and end with the service call, whose
 * result reaches the callback.
 */
package app.remote

import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.DeleteScheduleParam
import com.veldato.ralnono.data.param.ScheduleParam
import com.veldato.ralnono.data.rsp.ScheduleListRsp
import com.veldato.ralnono.data.rsp.ScheduleRsp
import com.veldato.ralnono.data.rsp.UserInfoRsp
import app.account.BaseApiService
import app.account.RalnoNoApiService
import app.user.UserInfoManager
import di.ServiceLocator
import mvvm.LoadingToastView

class ScheduleRequest(uiActionEvent: LoadingToastView?) :
    BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {
    fun deleteSchedule(columnContentId: Long, type: Int, callback: DataCallback<ScheduleRsp>) {
        request(callback) {
            val requestParam: RequestParam<DeleteScheduleParam> = RequestParam()
            val apiService = ServiceLocator.get<RalnoNoApiService>(this@ScheduleRequest)

            // The account id is read from UserInfoManager when the call is built. If no user is
            // stored, the id becomes empty and the request is still built.
            val userInfo: UserInfoRsp? = UserInfoManager.loadUserInfo()
            val accountId = userInfo?.accountId ?: ""
            requestParam.data = DeleteScheduleParam(accountId, columnContentId, type);

            apiService.deleteSchedule(requestParam)
        }
    }

    fun fetchScheduleList(currentPage: Int, pageSize: Int, callback: DataCallback<ScheduleListRsp>) {
        request(callback) {
            val requestParam: RequestParam<ScheduleParam> = RequestParam()
            val apiService = ServiceLocator.get<RalnoNoApiService>(this@ScheduleRequest)

            // Only the page number and page size are sent here, and no account id is added.
            requestParam.data = ScheduleParam(currentPage, pageSize);
            apiService.fetchScheduleList(requestParam)
        }
    }
}
