/*
 * Merges watch history records on the server. mergeRecords hands its Boolean callback to the
 * inherited request helper, whose block gets the service from ServiceLocator and sends the
 * histories wrapped in MergeRecordParam.
 */
package app.remote

import app.account.BaseApiService
import app.account.HttpCallback
import app.account.RalnoNoApiService
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.MergeRecordParam
import com.veldato.ralnono.data.param.WatchHistories
import di.ServiceLocator
import mvvm.LoadingToastView

/**
 * 合并观看记录
 */

class MergeRecordRequest(uiActionEvent: LoadingToastView) : BaseApiService<RalnoNoApiService>(uiActionEvent, RalnoNoApiService::class.java) {

    // 合并观看记录
    fun mergeRecords(watchHistories: List<WatchHistories>, callback: HttpCallback<Boolean>) = request(callback) {
        val apiService = ServiceLocator.get<RalnoNoApiService>(this)
        apiService.mergeRecord(
            RequestParam<MergeRecordParam>().apply {
                // toMutableList builds a new list, so later changes to the caller's list do not
                // reach this parameter.
                data = MergeRecordParam(watchHistories.toMutableList())
            }
        )
    }
}
