/*
 * Wraps one WorkManager enqueue as a no-argument function, so each invoke passes the same request
 * object to enqueue.
 */
package com.veldato.ralnono.business.home

import androidx.work.WorkManager
import f2.l_2

/**
 * 将账号关联任务提交至 WorkManager。
 */
class EnqueueRelationWorkAction(
    private val workManager: WorkManager,
    private val relationWorkRequest: l_2
) : () -> Unit {

    override fun invoke() {
        workManager.enqueue(relationWorkRequest)
    }
}
