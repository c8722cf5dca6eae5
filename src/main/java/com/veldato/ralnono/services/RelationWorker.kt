/*
 * Runs a blocking WorkManager job that reads three ids from its input data, passes them to
 * RelationMiAccountViewModel.fetchRelationMiAccount, and holds its worker thread on a one-shot
 * latch until the callback answers. Either callback writes the outcome into a shared local result
 * and counts the latch down. doWork then returns that result, with outAccountId on success or
 * status and msg on failure.
 */
package com.veldato.ralnono.services

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.login.RelationMiAccountViewModel
import app.login.ResultCallback
import com.blankj.utilcode.util.LogUtils
import com.veldato.core.http.bean.IHttpRes
import com.veldato.ralnono.data.rsp.RelationMiAccountResultRsp
import java.util.concurrent.CountDownLatch

class RelationWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    private val tag = "RelationWorker"

    override fun doWork(): Result {
        LogUtils.d(tag, "Starting RelationWorker...")

        // If any id is missing, the job fails at once with empty output and no request is sent.
        val unionId = inputData.getString("unionId") ?: return Result.failure()
        val openId = inputData.getString("openId") ?: return Result.failure()
        val appId = inputData.getString("appId") ?: return Result.failure()

        val workCompleteLatch = CountDownLatch(1)
        // Each callback path replaces this value before counting down, and returning from await
        // makes that write visible here.
        var workResult: Result = Result.failure()

        LogUtils.d(tag, "Fetching RelationMiSdkAccount Request ID...")
        RelationMiAccountViewModel().fetchRelationMiAccount(
            unionId,
            openId,
            appId,
            object : ResultCallback<IHttpRes<RelationMiAccountResultRsp>> {
                override fun onError(throwable: Throwable) {
                    LogUtils.e(
                        tag,
                        "Failed to fetch RelationMiSdkAccount Request ID: ${throwable.message}"
                    )
                    // A request error always yields status -2, with the throwable's message or a
                    // fixed fallback text as msg.
                    val errorMessage = throwable.message ?: "转移失败"
                    workResult = Result.failure(
                        androidx.work.Data.Builder()
                            .putInt("status", -2)
                            .putString("msg", errorMessage)
                            .build()
                    )
                    workCompleteLatch.countDown()
                }

                override fun onSuccess(result: IHttpRes<RelationMiAccountResultRsp>) {
                    LogUtils.d(tag, "Successfully fetched RelationMiSdkAccount Request ID.")
                    // Only status 2 counts as success; null data or any other status takes the
                    // failure branch.
                    val isSuccess = result.data?.status == 2
                    if (isSuccess) {
                        LogUtils.d(tag, "同步成功 Successfully synced RelationMiSdkAccount.")
                        workResult = Result.success(
                            Data.Builder()
                                .putString("outAccountId", result.data?.outAccountId)
                                .build()
                        )

                    } else {
                        LogUtils.e(
                            tag,
                            "授权失败 Failed to sync RelationMiSdkAccount. Status: ${result.data?.status}"
                        )
                        // Echoes the server's status (or -2 when data is null), its msg (or an
                        // empty string) and any outAccountId.
                        workResult =
                            Result.failure(
                                androidx.work.Data.Builder()
                                    .putInt("status", result.data?.status ?: -2)
                                    .putString("msg", result.data?.msg ?: "")
                                    .putString("outAccountId", result.data?.outAccountId)
                                    .build()
                            )

                    }
                    // Both branches must count down, because the await below has no timeout.
                    workCompleteLatch.countDown()
                }
            })

        // Wait for the async API call to complete
        workCompleteLatch.await()
        LogUtils.d(tag, "RelationWorker completed. Result: $workResult")
        return workResult
    }
}
