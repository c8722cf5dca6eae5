package com.veldato.ralnono.base

import com.veldato.common.utils.EventBusUtils
import com.veldato.ralnono.business.mine.member.MemberCenterActivity
import com.veldato.ralnono.business.mine.member.RenewPayConfirmActivity
import com.veldato.ralnono.data.rsp.RecommendMsgRsp
import event.RecommendMsgEvent
import app.event.RefreshEvent

/**
 * Handle recommend message list.
 * - Type 1: goes through the dialog queue with priority=40
 * - Type 2: goes through the dialog queue with priority=50
 * - Type 3: goes through the dialog queue with priority=10
 * - On MemberCenterActivity / RenewPayConfirmActivity: broadcast via EventBus instead
 */
internal class RecommendMsgListHandler(
    private val activity: TvBaseActivity
) : Function1<List<RecommendMsgRsp>?, Unit> {
    override fun invoke(list: List<RecommendMsgRsp>?) {
        list ?: return

        // Always post refresh event
        EventBusUtils.eventbusPost(RefreshEvent(""))

        // On MemberCenterActivity / RenewPayConfirmActivity,
        // broadcast via EventBus
        if (this.activity is MemberCenterActivity) {
            EventBusUtils.eventbusPost(RecommendMsgEvent(list))
            return
        }
        if (this.activity is RenewPayConfirmActivity) {
            EventBusUtils.eventbusPost(RecommendMsgEvent(list))
            return
        }

        // De-duplicate by messageType
        val seenTypes = HashSet<Int>()
        val tipList = ArrayList<RecommendMsgRsp>()
        for (item in list) {
            if (seenTypes.add(item.messageType)) {
                tipList.add(item)
            }
        }

        tipList.forEach { item ->
            when (item.messageType) {
                3 -> {
                    TvBaseActivity.getDialogQueueOf(this.activity)
                        .enqueueConfigured(RecommendMsgType3Configurer(item, this.activity))
                }
                1 -> {
                    TvBaseActivity.getDialogQueueOf(this.activity)
                        .enqueueConfigured(RecommendMsgType1Configurer(item, this.activity))
                }
                2 -> {
                    TvBaseActivity.getDialogQueueOf(this.activity)
                        .enqueueConfigured(RecommendMsgType2Configurer(item, this.activity))
                }
            }
        }
    }
}
