/*
 * Observes the WorkInfo of the relation work request for the activity's lifecycle and acts once
 * the work reaches a finished state. Every finished state first posts AuthFinishedEvent. Success
 * then stores the returned account id, reloads user info and shows a tip dialog. Failure shows a
 * toast and then keeps or clears the saved account keys depending on the output status. Cancelled
 * work only gets the event.
 */
package com.veldato.ralnono.business.home

import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.blankj.utilcode.util.LogUtils
import com.veldato.common.utilcode.util.ToastUtils
import com.veldato.common.utils.EventBusUtils
import com.veldato.common.utils.SpUtils
import app.event.AuthFinishedEvent
import f2.l_2

/**
 * 订阅 [relationWorkRequest] 的执行状态。
 */
class ObserveRelationWorkAction(
    private val workManager: WorkManager,
    private val relationWorkRequest: l_2,
    private val activity: HomeActivity
) : () -> Unit {

    override fun invoke() {
        // The id comes from a() on the request. The LiveData emits on every state change, so the
        // branches below run only for terminal states.
        workManager.getWorkInfoByIdLiveData(relationWorkRequest.a()).observe(
            activity
        ) { workInfo ->
            if (workInfo != null && workInfo.state.isFinished) {
                LogUtils.d("startAuth workInfo.state.isFinished")

                EventBusUtils.eventbusPost(AuthFinishedEvent())
                when (workInfo.state) {
                    WorkInfo.State.SUCCEEDED -> {
                        LogUtils.d(activity.logTagOf(), "startAuth RelationWorker completed successfully!")
                        // getString returns null when the key is absent, and that value is passed
                        // to SpUtils.put unchanged.
                        val outData = workInfo.outputData.getString("outAccountId")
                        SpUtils.put("SP_ACCOUNT_ID", outData)
                        activity.userInfoViewModel.loadUserInfo()

                        activity.showTipDialog()
                    }

                    WorkInfo.State.FAILED -> {
                        // A missing status defaults to -2, which is in the kept set below, so a
                        // failure without a status keeps the account id.
                        val status: Int = workInfo.outputData.getInt("status", -2)
                        val outData = workInfo.outputData.getString("outAccountId")
                        val msg = workInfo.outputData.getString("msg")
                        // An empty or missing msg falls back to a fixed text. Both toasts use the
                        // same 2000 duration argument.
                        if (msg.isNullOrEmpty()) {
                            ToastUtils.showCrossActivity("账号转移失败", 2000)
                        } else {
                            ToastUtils.showCrossActivity(msg, 2000)
                        }

                        // The account id is written first. For statuses other than -3 and -2 it is
                        // then removed together with SP_UNION_ID; for example, status -1 ends with
                        // neither key stored.
                        SpUtils.put("SP_ACCOUNT_ID", outData)

                        // 状态为 -3 或 -2 时保留账号信息，其余失败清除
                        if (status != -3 && status != -2) {
                            SpUtils.removeKey("SP_ACCOUNT_ID")
                            SpUtils.removeKey("SP_UNION_ID")
                        }
                        LogUtils.e(
                            activity.logTagOf(),
                            "startAuth 账号授权失败 RelationWorker failed!status:$status$msg"
                        )
                    }

                    // These states get no extra handling. ENQUEUED, RUNNING and BLOCKED cannot
                    // reach here, because isFinished is false for them.
                    WorkInfo.State.CANCELLED -> {}
                    WorkInfo.State.ENQUEUED -> {}
                    WorkInfo.State.RUNNING -> {}
                    WorkInfo.State.BLOCKED -> {}
                }
            }
        }
    }
}
