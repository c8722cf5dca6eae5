/*
 * Wraps four activity and message calls: trigger configurations for activities and for messages,
 * coupon claiming, and fetching recommended messages. Each method takes the service from the base
 * class and puts its arguments into a RequestParam envelope. It returns the HttpRes as is, so
 * callers must run in a coroutine and handle failed results themselves. Nothing here catches
 * exceptions.
 */
package app.remote

import app.account.BaseApiService
import app.account.RalnoNoApiService
import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.data.param.DefaultRequestParam
import com.veldato.ralnono.data.param.FetchMsgParam
import com.veldato.ralnono.data.param.ReceiveCouponParam
import com.veldato.ralnono.data.rsp.ActivityTriggerRsp
import com.veldato.ralnono.data.rsp.ReceiveTypeReward
import com.veldato.ralnono.data.rsp.RecommendMsgRsp
import com.veldato.ralnono.http.bean.HttpRes
import mvvm.LoadingToastView

/**
 * 活动数据源
 * 负责获取触发配置/领取奖励/获取消息推荐列表
 */
class ActivityDataSource(
    uiActionEvent: LoadingToastView
) : BaseApiService<RalnoNoApiService>(
    uiActionEvent,
    RalnoNoApiService::class.java
) {

    suspend fun getActivityTriggerConfigs(): HttpRes<List<ActivityTriggerRsp>> {
        val service: RalnoNoApiService = getService()
        val res = RequestParam<DefaultRequestParam>()
        res.data = DefaultRequestParam()
        return service.getActivityTriggerConfigs(res)
    }

    /**
     * Sends the same empty DefaultRequestParam body as getActivityTriggerConfigs; only the service
     * endpoint differs.
     */
    suspend fun getMsgTriggerConfigs(): HttpRes<List<ActivityTriggerRsp>> {
        val service: RalnoNoApiService = getService()
        val res = RequestParam<DefaultRequestParam>()
        res.data = DefaultRequestParam()
        return service.getMsgTriggerConfigs(res)
    }

    suspend fun receiveCoupon(triggerId: Long, activityTypes: List<Int>): HttpRes<List<ReceiveTypeReward>> {
        val service: RalnoNoApiService = getService()
        val res = RequestParam<ReceiveCouponParam>()
        // The trigger id and activity types go into the body unchanged, with no check, so an empty
        // list is sent as is.
        res.data = ReceiveCouponParam(triggerId, activityTypes)
        return service.receiveCoupon(res)
    }

    suspend fun fetchMsgList(ids: List<Long>): HttpRes<List<RecommendMsgRsp>> {
        val service: RalnoNoApiService = getService()
        val res = RequestParam<FetchMsgParam>()
        res.data = FetchMsgParam(ids)
        return service.fetchMsgList(res)
    }
}
