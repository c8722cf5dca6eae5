/*
 * Runs the pay-page entry sequence inside a view model. When asked, it claims coupons and fetches
 * reminder messages in parallel, then hands the results to callbacks and EventBus. After that it
 * requests the product list. A new coupon sets the sync flag of that request, and the response,
 * failed or not, is posted to liveData after reward timestamps are rebased on local time.
 */
package app.reward

import androidx.lifecycle.viewModelScope
import app.account.HttpCallback
import app.base.BaseViewModel
import app.event.MsgRemindEvent
import app.remote.ActivityDataSource
import app.remote.ProductApi
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.ProductListRsp
import com.veldato.ralnono.data.rsp.ReceiveReward
import com.veldato.ralnono.data.rsp.RecommendMsgRsp
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class TriggerHelper : BaseViewModel() {
    companion object {
        private const val TAG = "TriggerHelper"
    }

    private val productListApi = ProductApi(this)

    private val triggerApi = ActivityDataSource(this)

    /**
     * Receives every product-list response, failures included, so observers must check the result
     * themselves.
     */
    val liveData = MutableLiveData<IHttpRes<ProductListRsp>>()

    /**
     * 按需领取优惠券、拉取消息提醒，然后请求商品列表
     */
    fun requestProductList(
        userRewardCode: String?,
        needRequestReward: Boolean,
        isNotShownAndNoCouponScenes: Boolean,
        notShownAndNoCouponScenesCallback: ((Boolean) -> Unit)?,
        receiveRewardsCallback: ((List<ReceiveReward>) -> Unit)?,
        forceSyncQuery: Boolean
    ) {
        // The coupon and message steps must finish before the product list is requested, because
        // their outcome decides syncQuery.
        viewModelScope.launch {
            var receivedRewards: List<ReceiveReward>? = null
            var msgList: List<RecommendMsgRsp>? = null
            // Stays false when needRequestReward is false, so the list then syncs only if
            // forceSyncQuery is set.
            var hasReceiveNewCoupon = false

            if (needRequestReward) {
                LogUtils.iTag(TAG, "收银台进入领券触发点触发!")

                val msgTriggerTypes =
                    app.device.TriggerHelper.getTriggerMsgTypes("APK_ENTER_PAY_PAGE")
                // 第二项为 Int.MAX_VALUE 的是领券触发点
                val couponTriggerId: Long? =
                    msgTriggerTypes?.firstOrNull { it.second == Int.MAX_VALUE }?.first
                // 消息类型的触发点全集
                val msgTriggerIds: List<Long>? =
                    msgTriggerTypes?.filter { it.second != Int.MAX_VALUE }
                        ?.map { it.first }
                        ?.takeIf { it.isNotEmpty() }

                // Null when no pair has second == Int.MAX_VALUE, which skips claiming; otherwise
                // async lets it run alongside the message fetch.
                val receiveCouponTask: Deferred<List<ReceiveReward>?>? = couponTriggerId?.let {
                    async {
                        LogUtils.iTag(TAG, "开始领取优惠券, couponTriggerId:$couponTriggerId")
                        // Exceptions are caught inside the async block, so a network error yields
                        // null instead of making await throw and aborting the product-list
                        // request.
                        val couponRsp = try {
                            triggerApi.receiveCoupon(couponTriggerId, listOf(1, 2))
                        } catch (e: Exception) {
                            LogUtils.eTag(TAG, "领取优惠券请求失败", e)
                            null
                        }
                        val rewardData = couponRsp?.data
                        // Success needs both the flag and non-null data; entries with a null or
                        // empty rewardList are dropped, so three entries with one empty list yield
                        // two rewards.
                        if (couponRsp?.httpIsSuccess == true && rewardData != null) {
                            LogUtils.iTag(TAG, "领取优惠券成功", couponRsp)
                            // 每个触发点只取第一张奖励
                            val mostBenefitProductIds = rewardData.mapNotNull { it.rewardList?.firstOrNull() }
                            mostBenefitProductIds
                        } else {
                            LogUtils.eTag(TAG, "领取优惠券返回异常, couponRsp:$couponRsp")
                            null
                        }
                    }
                }

                // Created only when at least one non-coupon trigger id exists, since msgTriggerIds
                // is null for an empty list.
                val msgListTask: Deferred<List<RecommendMsgRsp>?>? = msgTriggerIds?.let {
                    async {
                        LogUtils.iTag(TAG, "开始拉取消息提醒, msgTriggerIds:$msgTriggerIds")
                        val msgRsp = try {
                            triggerApi.fetchMsgList(msgTriggerIds)
                        } catch (e: Exception) {
                            LogUtils.eTag(TAG, "消息提醒获取失败", e)
                            null
                        }
                        // Messages are put in RecommendMsgRsp's natural order; an empty result
                        // counts as failure and becomes null.
                        val msgListRsp: List<RecommendMsgRsp>? = msgRsp?.data?.sorted()

                        if (msgRsp?.httpIsSuccess == true && msgListRsp.isNullOrEmpty().not()) {
                            LogUtils.iTag(TAG, "获取消息提醒成功", msgListRsp)
                            msgListRsp
                        } else {
                            LogUtils.eTag(TAG, "获取消息提醒失败, msgListRsp:$msgRsp")
                            null
                        }
                    }
                }

                // Both tasks are already running, so this order only fixes how results are
                // collected; a missing task leaves its result null.
                receivedRewards = receiveCouponTask?.await()
                msgList = msgListTask?.await()

                LogUtils.iTag(
                    TAG,
                    "coupon phase finished: receivedRewards=${receivedRewards?.size ?: 0}; continue product list request"
                )

                // messageType 为 3 的消息先行发送
                val playAlert = msgList?.filter { it.messageType == 3 }
                // 其他类型消息，发送event给有需要的界面进行处理
                val reminds = msgList?.filter { it.messageType != 3 }

                // Up to two events are sent, type 3 first and the other reminders after the reward
                // callback, each only when its list is non-empty.
                playAlert?.takeIf { it.isNotEmpty() }?.let {
                    EventBusUtils.eventbusPost(MsgRemindEvent(it))
                }
                // The callback always gets a list, empty when claiming was skipped or failed.
                val creamGif = receivedRewards ?: emptyList()
                receiveRewardsCallback?.invoke(creamGif)
                // Only a reward of type 1 counts as new; rewards of types 2 and 2 leave the flag
                // false.
                hasReceiveNewCoupon = receivedRewards?.any { it.type == 1 } == true

                reminds?.takeIf { it.isNotEmpty() }?.let {
                    EventBusUtils.eventbusPost(MsgRemindEvent(it))
                }

                LogUtils.iTag(TAG, "收银台每日首次登录触发点处理完成!")
            }

            // Still invoked when the coupon phase was skipped, then with false.
            if (isNotShownAndNoCouponScenes) {
                notShownAndNoCouponScenesCallback?.invoke(hasReceiveNewCoupon)
            }


            // A type-1 coupon or forceSyncQuery gives 1; otherwise 0.
            val syncQuery = if (hasReceiveNewCoupon || forceSyncQuery) 1
            else 0
            LogUtils.iTag(
                TAG,
                "request product list: syncQuery=$syncQuery, hasReceiveNewCoupon=$hasReceiveNewCoupon, forceSyncQuery=$forceSyncQuery"
            )
            productListApi.getProductList(userRewardCode, syncQuery, object : HttpCallback<ProductListRsp>() {
                override fun onHttpFail(httpRes: IHttpRes<ProductListRsp>) {
                    LogUtils.eTag(
                        TAG,
                        "product list http fail: returnCode=${httpRes.returnCode}, returnMsg=${httpRes.returnMsg}"
                    )
                    liveData.postValue(httpRes)
                }

                override fun onHttpSuccess(httpRes: IHttpRes<ProductListRsp>) {
                    LogUtils.iTag(
                        TAG,
                        "product list http success: returnCode=${httpRes.returnCode}, dataTabs=${httpRes.data?.size ?: 0}"
                    )

                    // Timestamps become now plus effectTime seconds before posting; effectTime 30
                    // gives now + 30000 ms, and each clock read is separate.
                    httpRes.data?.forEach { tab ->
                        tab.mostBenefitReward?.run {
                            // 按本地当前时间重新计算生效时间戳
                            effectTimestamp = System.currentTimeMillis() + effectTime * 1000
                        }
                        // Rewards of each product in every tab get the same rebasing as the tab's
                        // mostBenefitReward.
                        tab.productList?.forEach { prd ->
                            prd.rewardList?.forEach {
                                it.effectTimestamp = System.currentTimeMillis() + it.effectTime * 1000
                            }
                        }
                    }

                    liveData.postValue(httpRes)
                }
            })
        }
    }
}
