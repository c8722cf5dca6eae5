/*
 * Loads trigger configuration from two server endpoints at once. When a trigger point fires, it
 * claims a coupon and fetches reminder messages for that point, then publishes the results to
 * LiveData. refreshStatus merges the message-trigger list with the activity-trigger list into
 * TriggerHelper.updateConfig, tagging activity entries with Int.MAX_VALUE. onTrigger later reads
 * TriggerHelper.getTriggerMsgTypes and uses that tag to split a point's ids into a coupon id and
 * message ids. A volatile flag with triggerMutex keeps config loads from overlapping, and
 * fetchMutex guards the set of points being served so that repeat triggers are dropped.
 */
package lazyload

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import com.google.gson.stream.MalformedJsonException
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.ralnono.data.rsp.ActivityTriggerRsp
import com.veldato.ralnono.data.rsp.ReceiveReward
import com.veldato.ralnono.data.rsp.RecommendMsgRsp
import app.device.TaskFacade
import app.device.TriggerHelper
import app.device.isTriggerDisabled
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.remote.ActivityDataSource

class AppStatusViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "TriggerHelper"
    }

    val apiService = ActivityDataSource(this)

    /**
     * Set before the task is launched and cleared in the finally block, so any refreshStatus call
     * made while a load is running returns at once without queuing another load.
     */
    @Volatile
    private var fetchInFlight = false

    // 正在请求中的触发点不重复请求
    private val fetchingTriggers = mutableSetOf<String>()

    // 正在请求的触发点集合互斥
    private val fetchMutex = Mutex()

    // 获取服务端触发配置互斥
    private val triggerMutex = Mutex()

    val couponLiveData = MutableLiveData<List<ReceiveReward>>()

    val recommendMsgLiveData = MutableLiveData<List<RecommendMsgRsp>>()

    fun refreshStatus() {
        if (fetchInFlight) {
            LogUtils.dTag(TAG, "skip fetchTriggerConfig: request already in flight")
            return
        }
        fetchInFlight = true
        TaskFacade.launchTask("TriggerViewModel.fetchTriggerConfig") {
            triggerMutex.withLock {
                try {
                    LogUtils.iTag(TAG, "开始获取消息触发服务端配置")
                    // Both requests start before either is awaited, so they run concurrently. Each
                    // catches its own exception and yields null, so one failing endpoint neither
                    // cancels the other nor aborts the merge.
                    val msgTriggerAsync = async {
                        try {
                            apiService.getMsgTriggerConfigs()
                        } catch (e: Exception) {
                            handleFetchError(e, "getMsgTriggerConfigs")
                            LogUtils.eTag(TAG, "获取消息触发服务端配置失败", e)
                            null
                        }
                    }
                    val activityTriggerAsync = async {
                        try {
                            apiService.getActivityTriggerConfigs()
                        } catch (e: Exception) {
                            handleFetchError(e, "getActivityTriggerConfigs")
                            LogUtils.eTag(TAG, "获取活动触发服务端配置失败", e)
                            null
                        }
                    }
                    //获取消息触发点映射
                    val msgTriggerRes = msgTriggerAsync.await()?.takeIf { it.httpIsSuccess && !it.data.isNullOrEmpty() }
                    //获取优惠券触发点映射
                    val activityTriggerRes = activityTriggerAsync.await()?.takeIf { it.httpIsSuccess && !it.data.isNullOrEmpty() }
                    // A response counts only when it is an HTTP success with non-empty data. The
                    // merged list can therefore hold both lists, only one of them, or nothing.
                    val result = mutableListOf<ActivityTriggerRsp>()
                    msgTriggerRes?.data?.let {
                        LogUtils.iTag(TAG, "获取到消息触发配置:$it")
                        result.addAll(it)
                    }
                    // Returning here skips updateConfig, so message triggers already collected in
                    // result are discarded along with the coupon config. The finally block still
                    // resets fetchInFlight.
                    if (isTriggerDisabled()) {
                        TriggerHelper.clearRewardConfig()
                        return@launchTask
                    }
                    activityTriggerRes?.data?.let {
                        // 用 Int.MAX_VALUE 表示优惠券
                        it.forEach { rsp ->
                            rsp.msgType = Int.MAX_VALUE
                        }
                        LogUtils.iTag(TAG, "获取到优惠券触发配置:$it")
                        result.addAll(it)
                    }
                    // Message entries keep their server msgType. Activity entries carry
                    // Int.MAX_VALUE, which is how onTrigger recognises the coupon id.
                    TriggerHelper.updateConfig(result)
                } finally {
                    // 释放飞行标志并允许后续再次请求
                    fetchInFlight = false
                }
            }
        }
    }

    // 返回 true 表示该触发点已在请求中，否则标记为请求中
    private suspend fun tryMarkFetching(mute: Mutex, fetching: MutableSet<String>, triggerPoint: String): Boolean {
        // The membership check and the insert happen under the same lock, so two concurrent
        // triggers for the same point cannot both find it absent.
        return mute.withLock {
            if (fetching.contains(triggerPoint)) {
                true
            } else {
                fetching.add(triggerPoint)
                false
            }
        }
    }

    /**
     * Returns whether the point was present; the only caller ignores the result.
     */
    private suspend fun removeFetching(mute: Mutex, fetching: MutableSet<String>, triggerPoint: String): Boolean {
        return mute.withLock {
            fetching.remove(triggerPoint)
        }
    }

    /**
     * Only malformed-JSON and IllegalStateException errors show a toast; other failures are only
     * logged by the caller. Because both config requests use this handler, two bad responses in
     * one load show the toast twice.
     */
    private fun handleFetchError(e: Exception, from: String) {
        if (e is com.google.gson.stream.MalformedJsonException || e is IllegalStateException) {
            LogUtils.eTag(TAG, "触发配置响应异常($from): ${e.message}")
            ToastUtils.showLong("网络异常，建议更换网络或关闭代理/VPN")
        }
    }

    fun onTrigger(triggerPoint: String) {
        LogUtils.iTag(TAG, "onTrigger: $triggerPoint")
        viewModelScope.launch {
            // 如果当前触发点已经在请求中，直接返回
            if (tryMarkFetching(fetchMutex, fetchingTriggers, triggerPoint)) {
                LogUtils.wTag(TAG, "当前触发点($triggerPoint)正在请求中...")
                return@launch
            }
            // 从触发点映射中获取消息类型ID
            val triggerMsgTypeIds = TriggerHelper.getTriggerMsgTypes(triggerPoint)
            //优惠券
            val couponId = triggerMsgTypeIds?.find { it.second == Int.MAX_VALUE }?.first
            //其他消息提醒
            val msgIds = triggerMsgTypeIds?.filter { it.second != Int.MAX_VALUE }?.map { it.first }?.takeIf { it.isNotEmpty() }
            // Only the first pair tagged Int.MAX_VALUE becomes the coupon id. For example, pairs
            // (5,1), (9,MAX), (7,3) give couponId 9 and msgIds [5,7]. An unmapped point leaves
            // both null, so nothing is requested.
            val couponAsync = couponId?.let {
                async {
                    LogUtils.iTag(TAG, "开始领取优惠券, couponTriggerId:$couponId")
                    try {
                        apiService.receiveCoupon(it, listOf(1, 2))
                    } catch (e: Exception) {
                        LogUtils.eTag(TAG, "领取优惠券请求失败", e)
                        null
                    }.let { rsp ->
                        if (rsp != null && rsp.httpIsSuccess && rsp.data != null) {
                            LogUtils.iTag(TAG, "领取优惠券成功", rsp)
                            // Keeps just the first reward of each returned item, and mapNotNull
                            // drops items with an empty rewardList.
                            rsp.data?.mapNotNull { data ->
                                data.rewardList.firstOrNull()
                            }
                        } else {
                            LogUtils.eTag(TAG, "领取优惠券返回异常, couponRsp:$rsp")
                            null
                        }
                    }
                }
            }
            val msgAsync = msgIds?.let {
                async {
                    LogUtils.iTag(TAG, "开始拉取消息提醒, msgTriggerIds:$it")
                    try {
                        apiService.fetchMsgList(it)
                    } catch (e: Exception) {
                        LogUtils.eTag(TAG, "消息提醒获取失败", e)
                        null
                    }.let { rsp ->
                        val list = rsp?.data?.let { data -> data.sorted() }
                        if (rsp != null && rsp.httpIsSuccess && !list.isNullOrEmpty()) {
                            LogUtils.iTag(TAG, "获取消息提醒成功", list)
                            list
                        } else {
                            LogUtils.eTag(TAG, "获取消息提醒失败, msgListRsp:$rsp")
                            null
                        }
                    }
                }
            }
            // Both requests were started before this await, so the coupon and message calls
            // overlap.
            val couponData: List<ReceiveReward>? = couponAsync?.await()
            val msgData = msgAsync?.await()
            // Messages are split on whether messageType equals 3; the two groups are published at
            // different priorities below.
            val recommendList = msgData?.filter { it.messageType == 3 }
            val emergentList = msgData?.filter { it.messageType != 3 }
            // 在主线程调用
            // 推荐消息 最高优
            if (!recommendList.isNullOrEmpty()) {
                // viewModelScope runs on the main dispatcher, so assigning value directly is
                // allowed here. If both the recommend and other lists are non-empty,
                // recommendMsgLiveData is set twice and ends up holding emergentList.
                recommendMsgLiveData.value = recommendList
            }
            // 优惠券 中级
            if (!couponData.isNullOrEmpty()) {
                couponLiveData.value = couponData
            }
            // 其它消息 最低优
            if (!emergentList.isNullOrEmpty()) {
                recommendMsgLiveData.value = emergentList
            }
            // The point is unmarked only after the results are published, so repeat triggers
            // during the whole round trip are ignored. The early return above skips this step
            // because it never added the point.
            removeFetching(fetchMutex, fetchingTriggers, triggerPoint)
        }
    }
}
