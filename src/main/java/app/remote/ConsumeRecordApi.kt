/*
 * Fetches a page of consumption records from RalnoNoApiService and passes the result to a
 * DataCallback through the inherited request.
 */
package app.remote

import app.account.BaseApiService
import app.account.RalnoNoApiService
import callback.DataCallback
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.ConsumeRecordParam
import com.veldato.ralnono.data.rsp.ConsumeRecordRsp
import di.ServiceLocator
import mvvm.LoadingToastView

/**
 * 获取消费记录
 */
class ConsumeRecordApi(uiActionEvent: LoadingToastView)
    : BaseApiService<RalnoNoApiService>(uiActionEvent,
    RalnoNoApiService::class.java) {

    fun getConsumeRecord(currentPage: Int, order: String, pageSize: Int, callback: DataCallback<ConsumeRecordRsp>)
            = request(callback) {
        val service = ServiceLocator.getService(this@ConsumeRecordApi)
        val requestParam = RequestParam<ConsumeRecordParam>()
        // Paging values and the order string are passed through unchecked; ConsumeRecordParam
        // takes them as currentPage, order, pageSize, matching the method's parameter order.
        requestParam.data = ConsumeRecordParam(currentPage, order, pageSize)
        service.getConsumeRecord(requestParam)
    }

}
